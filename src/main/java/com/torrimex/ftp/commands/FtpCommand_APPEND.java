/*
 * Appends a local file to a remote file over an FTPClient. The first parameter names the local
 * file, resolved against localPath. The optional second parameter names the remote target; without
 * it, the local file name in the server's current directory is used. The file size goes to
 * statistics listeners, and the server reply goes through defaultResponseManager.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

public class FtpCommand_APPEND extends FtpCommand<FTPClient> {

	public FtpCommand_APPEND(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_APPEND(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {

		if (getParameters()[0] != null) {
			File file = new File(FtpUtils.buildFilePath(getParameters()[0], localPath));
			// Fired before the stream is opened, so listeners get the size even if the upload then
			// fails.
			fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.APPEND_ADDED_FILE_SIZE, file.length());
			try (InputStream fileStream = new FileInputStream(file)) {
				if (getParameters()[1] != null && !getParameters()[1].isEmpty()) {
					ftpCli.appendFile(FtpUtils.removeFirstAndLastQuotes(getParameters()[1]), fileStream);
				} else {
					ftpCli.appendFile("./" + file.getName(), fileStream);
				}
			}
			// Runs after the try block, so the local stream is already closed when the reply is
			// checked.
			defaultResponseManager(ftpCli, verbose, commandHandler);
		} else {
			FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception);
		}
	}

}
