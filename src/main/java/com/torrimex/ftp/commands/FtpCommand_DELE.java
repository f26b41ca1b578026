/*
 * Deletes one remote file by sending DELE with the cleaned first parameter. First it lists that
 * path, only to learn the file size, which it reports as DELETED_FILES_SIZE.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

public class FtpCommand_DELE extends FtpCommand<FTPClient> {

	public FtpCommand_DELE(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_DELE(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {
		String remoteFilePath = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
		// The size comes from the first listing entry and is fired before DELE is sent, so it
		// counts even if the server refuses the delete. An empty listing fires nothing.
		FTPFile[] filesList = ftpCli.listFiles(remoteFilePath);
		if (filesList != null && filesList.length > 0) {
			FTPFile file = filesList[0];
			fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.DELETED_FILES_SIZE, file.getSize());
		}
		ftpCli.sendCommand("DELE", remoteFilePath);
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
