/*
 * Deletes one or many remote files. A path with a wildcard or a trailing separator is split into a
 * directory and a filter; that directory is listed with the filter and each match is deleted in
 * turn. Any other path is handed to FtpCommand_DELE. Listeners get the match count once, then each
 * file's size after its DELE.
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

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

public class FtpCommand_DELE_MULTIPLEFILES extends FtpCommand<FTPClient> {

	public FtpCommand_DELE_MULTIPLEFILES(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_DELE_MULTIPLEFILES(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {

		StringBuilder response = new StringBuilder();

		String parameter0 = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);

		if (parameter0 != null) {
			if (parameter0.contains("*") || parameter0.contains("?") || parameter0.endsWith("/") || parameter0.endsWith("\\") || parameter0.equals("./")) {
				String serverSeparator;
				if (parameter0.contains("/")) {
					serverSeparator = "/";
				} else {
					serverSeparator = "\\";
				}
				int serverSeparatorLastIndex = parameter0.lastIndexOf(serverSeparator);

				String filePath = ".";
				if (serverSeparatorLastIndex > 0) {
					filePath = parameter0.substring(0, serverSeparatorLastIndex); // directory path
				} else if (serverSeparatorLastIndex == 0) {
					filePath = serverSeparator; // root directory
				}

				// A trailing separator deletes every entry FtpFilesOnlyFilter accepts. A wildcard
				// keeps only names FtpFilesFilter matches against the text after the last
				// separator.
				if (parameter0.endsWith("/") || parameter0.endsWith("\\")) {
					appendResponse(ftpCli, verbose, commandHandler, response, filePath, statisticsListeners, new FtpFilesOnlyFilter(), parameter0);
				} else if (parameter0.contains("*") || parameter0.contains("?")) {
					String filePattern = parameter0.substring(serverSeparatorLastIndex + 1);
					appendResponse(ftpCli, verbose, commandHandler, response, filePath, statisticsListeners, new FtpFilesFilter(filePattern), parameter0);
				} else {
					FtpCommandException e = new BadSyntaxException(parameter0);
					commandHandler.handleError(parameter0, e);
				}
			} else {
				// The copy constructor shares this command's name and parameters, so the
				// single-file command sees the same first parameter.
				FtpCommand<FTPClient> ftpCmd = new FtpCommand_DELE(this);
				ftpCmd.executeCommand(ftpCli, localPath, verbose, commandHandler, statisticsListeners);
			}
		} else {
			FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception);
		}
	}

	private void appendResponse(FTPClient ftpCli, boolean verbose, FtpCommandHandler commandHandler, StringBuilder response, String filePath,
			List<FtpStatisticListener> statisticsListeners, FTPFileFilter fileFilter, String remotePath) throws IOException, FtpCommandException {
		FTPFile[] fileList = ftpCli.listFiles(filePath, fileFilter);
		if (fileList != null && fileList.length != 0) {
			fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.DELETED_FILES_NUMBER, fileList.length);
			for (FTPFile file : fileList) {
				String fileName = file.getName();

				// Each file is addressed as directory plus "/" plus its name. Each reply is
				// checked on its own, so a refusal is reported and the loop goes on unless the
				// handler throws.
				ftpCli.sendCommand("DELE", filePath + "/" + fileName);
				defaultResponseManager(ftpCli, verbose, commandHandler);
				fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.DELETED_FILES_SIZE, file.getSize());
			}
		} else {
			// A null or empty listing becomes an IOException naming the requested path.
			throw new IOException(Messages.getString("FtpCommand_DELE_MULTIPLEFILES.0") + remotePath);
		}
	}
}
