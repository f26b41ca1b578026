/*
 * Lists a remote directory, or the current one when there is no first parameter, and reports the
 * server reply followed by one file name per line. Unlike defaultResponseManager, it reports a
 * fine reply whether or not verbose is set. A failing reply becomes a ConnectionFailedException.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.ConnectionFailedException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FtpCommand_LIST extends FtpCommand<FTPClient> {

	public FtpCommand_LIST(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_LIST(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {
		StringBuilder response = new StringBuilder();
		FTPFile[] fileList;
		if (getParameters()[0] == null) {
			fileList = ftpCli.listFiles();
		} else {
			fileList = ftpCli.listFiles(FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
		}
		if (isResponseFine(ftpCli)) {
			// The count is fired once, then each entry's size. A listing of three files yields one
			// LISTED_FILES_NUMBER of 3 and three LISTED_FILES_SIZE events.
			fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.LISTED_FILES_NUMBER, fileList.length);
			response.append(ftpCli.getReplyString()).append(System.lineSeparator());

			for (FTPFile file : fileList) {
				fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.LISTED_FILES_SIZE, file.getSize());
				response.append(file.getName() + System.lineSeparator());
			}
			commandHandler.handleResponse(response.toString());
		} else {
			FtpCommandException exception = new ConnectionFailedException(ftpCli.getReplyString());
			commandHandler.handleError(ftpCli.getReplyString(), exception);
		}
	}

}
