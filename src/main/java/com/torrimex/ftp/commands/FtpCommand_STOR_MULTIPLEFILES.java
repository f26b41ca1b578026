package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.exceptions.WrongPathException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;
import com.torrimex.ftp.utils.SystemFilesFilter;
import com.torrimex.ftp.utils.SystemFilesOnlyFilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * This command will upload multiple files to ftp server.<br>
 */
public class FtpCommand_STOR_MULTIPLEFILES extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command
	 *            Command
	 * @param parameters
	 *            Contains 2 entries.
	 *            First: the path from which the all files has to be get.
	 *            Second: the path where the files should be sent to on the
	 *            distant server.
	 */
	public FtpCommand_STOR_MULTIPLEFILES(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new STOR_MULTIPLEFILES command object using the attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_STOR_MULTIPLEFILES} object.
	 */
	public FtpCommand_STOR_MULTIPLEFILES(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		StringBuilder response = new StringBuilder();

		// removing quotes
		String parameter0 = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
		String parameter1 = FtpUtils.removeFirstAndLastQuotes(getParameters()[1]);

		// We test if the given file path is not null
		if (parameter0 == null) {
			// The local name to get is null
			FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception);
			return;
		}

		// In case of pattern is not present, then invoke STOR
		if (!parameter0.contains("*") && !parameter0.contains("?") && !parameter0.endsWith("/") && !parameter0.endsWith("\\")
				&& !parameter0.equals("./")) {
			FtpCommand<FTPClient> ftpCmd = new FtpCommand_STOR(this);
			ftpCmd.executeCommand(ftpCli, localPath, verbose, commandHandler, statisticsListeners);
			return;
		}


		// For example in case of request STOR "C:/testFiles/*.csv" "customers/" <br>
		// 	We will have a sourceFolder: "C:/testFiles/"
		//	and an expectedFilePattern: "*.csv"
		//	and a remote destination folder: "customers/"


		// Retrieve which separator is used depending on the filepath
		String serverSeparator;
		// Any forward slash makes "/" the separator. A path is split on backslashes only when it
		// has no slash at all.
		if (parameter0.contains("/")) {
			serverSeparator = "/";
		} else {
			serverSeparator = "\\";
		}

		// calculate the folder pathname without the expected file pattern
		int serverSeparatorLastIndex = parameter0.lastIndexOf(serverSeparator);
		String filePath = localPath;
		// With no separator, e.g. "*.csv", the index is -1. The folder stays localPath and the
		// whole parameter becomes the pattern below.
		if (serverSeparatorLastIndex >= 0) {
			// Here we have in case of request: STOR "C:/testFiles/*.csv" "customers/"
			// The sourceFolder is equal to "C:/testFiles/"
			filePath = FtpUtils.retrievePath(parameter0, localPath);
		}

		// Make sure the destination folder ends with /
		String filePathToSend;
		// The remote folder always ends with "/" so a file name can be appended: null gives "./"
		// and "customers" gives "customers/".
		if (parameter1 == null) {
			filePathToSend = "./";
		} else {
			if (parameter1.endsWith("/")) {
				filePathToSend = parameter1;
			} else {
				filePathToSend = parameter1 + "/";
			}
		}

		// Check if folder exists
		File sourceFolder = new File(FtpUtils.buildPath(filePath, localPath));
		// A missing or non-directory source is reported through the handler, and nothing is
		// uploaded.
		if (!sourceFolder.isDirectory()) {
			FtpCommandException e = new WrongPathException(sourceFolder.getAbsolutePath());
			commandHandler.handleError("", e);
			return;
		}

		// If the local path is only containing a folder without a filename
		if (parameter0.endsWith("/") || parameter0.endsWith("\\"))  {
			// A trailing separator means the whole folder, so every file that
			// SystemFilesOnlyFilter accepts is sent.
			appendResponse(ftpCli, verbose, commandHandler, response, filePathToSend, sourceFolder, statisticsListeners,
					new SystemFilesOnlyFilter(), parameter0);
			return;
		}


		// In case of file pattern is not present in the folder path and pattern is for example: //myFile.csv
		if (!parameter0.contains("*") && !parameter0.contains("?")) {
			FtpCommandException exception = new BadSyntaxException(parameter0);
			commandHandler.handleError(parameter0, exception);
			return;
		}

		// Here the region is only containing a folder with a pattern as C:/testFiles/*.csv
		String wordPattern = parameter0.substring(serverSeparatorLastIndex + 1);
		appendResponse(ftpCli, verbose, commandHandler, response, filePathToSend, sourceFolder, statisticsListeners,
				new SystemFilesFilter(wordPattern), parameter0);
	}

	/**
	 * Uploads every file in sourceFolder that fileFilter accepts into filePathToSend. An empty or
	 * unreadable listing throws an IOException naming remotePath before anything is counted or
	 * sent.
	 */
	private void appendResponse(final FTPClient ftpCli, final boolean verbose, final FtpCommandHandler commandHandler, StringBuilder response,
			String filePathToSend, File sourceFolder, List<FtpStatisticListener> statisticsListeners, final FileFilter fileFilter,
			String remotePath) throws IOException, FtpCommandException {
		// list files based on the filter.
		File[] fileList = sourceFolder.listFiles(fileFilter);
		if (fileList == null || fileList.length == 0) {
			throw new IOException(Messages.getString("FtpCommand_STOR_MULTIPLEFILES.0") + remotePath); //$NON-NLS-1$
		}

		// The count is reported once, before any upload, so it also covers files that are never
		// sent if the loop stops early.
		fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.STORED_FILES_NUMBER, fileList.length);

		for (File file : fileList) {
			fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.STORED_FILES_SIZE, file.length());
			// remote pathname must contain the filename
			try (InputStream inputStream = new FileInputStream(file)) {
				// For example, "customers/" plus "a.csv" gives "customers/a.csv".
				final String destinationFilePath = filePathToSend + file.getName();
				ftpCli.storeFile(destinationFilePath, inputStream);
			}
			// Each file gets its own reply handling after its stream is closed. An IOException on
			// one file stops the loop, and earlier uploads stay on the server.
			defaultResponseManager(ftpCli, verbose, commandHandler);
		}
	}



}
