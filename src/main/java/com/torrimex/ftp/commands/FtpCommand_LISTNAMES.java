/*
 * Lists the names in a remote directory and reports them as one block of text. The optional first
 * parameter, after FtpUtils.removeFirstAndLastQuotes, picks the directory; when it is null the
 * server's current directory is listed. If isResponseFine accepts the reply, the name count goes
 * to the statistics listeners and the reply plus the names go to the handler. Otherwise a
 * ConnectionFailedException carrying the reply text is passed to handleError.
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

/**
 * Class implementing FTP command LISTNAMES
 */
public class FtpCommand_LISTNAMES extends FtpCommand<FTPClient> {

	public FtpCommand_LISTNAMES(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_LISTNAMES(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		StringBuilder response = new StringBuilder();
		String[] fileList;
		if (getParameters()[0] == null) {
			fileList = ftpCli.listNames();
		} else {
			fileList = ftpCli.listNames(FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
		}
		if (isResponseFine(ftpCli)) {
			fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.LISTED_FILES_NUMBER, fileList.length);
			// The server reply comes first and then each name on its own line, so a listing of two
			// names yields three lines.
			response.append(ftpCli.getReplyString()).append(System.lineSeparator());
			for (String file : fileList) {
				response.append(file + System.lineSeparator());
			}
			commandHandler.handleResponse(response.toString());
		} else {
			FtpCommandException exception = new ConnectionFailedException(ftpCli.getReplyString());
			commandHandler.handleError(ftpCli.getReplyString(), exception);
		}
	}

}
