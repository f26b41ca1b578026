/*
 * Downloads several remote files when the first parameter holds * or ? or ends with a separator.
 * The remote directory and the pattern are split off that parameter, and the matching files are
 * listed through an FTPFileFilter and copied into one local folder. Count and size statistics go
 * to the listeners. Any other name goes to the single-file retrieve command, and a null name is
 * reported as a BadSyntaxException.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpFilesFilter;
import com.torrimex.ftp.utils.FtpFilesOnlyFilter;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

/**
 * Class implementing FTP command RETR used to retrieve multiple files following a pattern
 */
public class FtpCommand_RETR_MULTIPLEFILES extends FtpCommand<FTPClient> {

	public FtpCommand_RETR_MULTIPLEFILES(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_RETR_MULTIPLEFILES(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		StringBuilder response = new StringBuilder();

		String parameter0 = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
		String parameter1 = FtpUtils.removeFirstAndLastQuotes(getParameters()[1]);

		if (parameter0 != null) {
			if (parameter0.contains("*") || parameter0.contains("?") || parameter0.endsWith("/")
					|| parameter0.endsWith("\\") || parameter0.equals("./")) {
				String serverSeparator;
				// Any "/" in the path makes it the server separator; otherwise a backslash is
				// assumed.
				if (parameter0.contains("/")) {
					serverSeparator = "/";
				} else {
					serverSeparator = "\\";
				}

				// Server path to listFiles
				int serverSeparatorLastIndex = parameter0.lastIndexOf(serverSeparator);
				String filePath = ".";
				if (serverSeparatorLastIndex > 0) {
					// Server path to listFiles, without filename following
					// separator
					filePath = parameter0.substring(0, serverSeparatorLastIndex);
				} else if (serverSeparatorLastIndex == 0) {
					// root directory
					filePath = serverSeparator;
				}

				// File path to retrieve where we will store the retrieved
				// file(s)
				String filePathToRetrieve;
				if (parameter1 == null) {
					filePathToRetrieve = localPath + "/";
				} else {
					filePathToRetrieve = FtpUtils.buildPath(getParameters()[1], localPath);
				}
				// The trailing separator is forced because each file name is later appended
				// directly to this path.
				if (!filePathToRetrieve.endsWith(File.separator)) {
					filePathToRetrieve += File.separator;
				}

				if (parameter0.endsWith("/") || parameter0.endsWith("\\")) {
					appendResponse(ftpCli, verbose, commandHandler, response, filePathToRetrieve, filePath,
							statisticsListeners, new FtpFilesOnlyFilter(), parameter0);
				} else if (parameter0.contains("*") || parameter0.contains("?")) {
					String filePattern = parameter0.substring(serverSeparatorLastIndex + 1);
					appendResponse(ftpCli, verbose, commandHandler, response, filePathToRetrieve, filePath,
							statisticsListeners, new FtpFilesFilter(filePattern), parameter0);
				} else {
					FtpCommandException e = new BadSyntaxException(parameter0);
					commandHandler.handleError(parameter0, e);
				}
			} else {
				// A plain path is handled by an FtpCommand_RETR built from this command, so the
				// single-file rules apply to it.
				FtpCommand<FTPClient> ftpCmd = new FtpCommand_RETR(this);
				ftpCmd.executeCommand(ftpCli, localPath, verbose, commandHandler, statisticsListeners);
			}
		} else {
			FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception);
		}
	}

	/**
	 * Lists filePath through the filter and throws an IOException naming remotePath when the
	 * listing is null or empty. Otherwise it reports the file count once, then each file's listed
	 * size before fetching that file into filePathToRetrieve. Each reply goes through
	 * defaultResponseManager and is appended to response.
	 */
	private void appendResponse(FTPClient ftpCli, boolean verbose, FtpCommandHandler commandHandler,
			StringBuilder response, String filePathToRetrieve, String filePath,
			List<FtpStatisticListener> statisticsListeners, FTPFileFilter fileFilter, String remotePath)
					throws FtpCommandException, IOException {
		FTPFile[] fileList = ftpCli.listFiles(filePath, fileFilter);
		if (fileList == null || fileList.length == 0) {
			throw new IOException(Messages.getString("FtpCommand_RETR_MULTIPLEFILES.0") + remotePath);
		} else {
			fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.RETRIEVED_FILES_NUMBER, fileList.length);
			for (FTPFile file : fileList) {
				fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.RETRIEVED_FILES_SIZE, file.getSize());
				String fileName = file.getName();
				// Names come from the server, so a name such as "../x" that would resolve outside
				// the target folder stops the rest of the batch before anything is written for it.
				if (!isInsideDirectory(filePathToRetrieve, filePathToRetrieve + fileName)) {
					throw new IOException("Invalid file name: " + fileName);
				}
				try (OutputStream local = new FileOutputStream(filePathToRetrieve + fileName)) {
					ftpCli.retrieveFile(filePath + "/" + fileName, local);
					defaultResponseManager(ftpCli, verbose, commandHandler);
					response.append(ftpCli.getReplyString());
				}
			}
		}
	}

	/**
	 * Both paths are made canonical, which resolves "..". The directory gets a trailing separator
	 * so that "/data/out" does not count as containing "/data/outside/f".
	 */
	private boolean isInsideDirectory(String directory, String filePath) throws IOException {
		String dir = new File(directory).getCanonicalPath();
		if (!dir.endsWith(File.separator)) {
			dir += File.separator;
		}
		return new File(filePath).getCanonicalPath().startsWith(dir);
	}

}
