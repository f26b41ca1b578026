/*
 * Moves the server's working directory to its parent by sending CDUP with no argument. Parameters
 * and localPath are ignored, and the reply is reported through defaultResponseManager like the
 * other single-command classes.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

public class FtpCommand_CDUP extends FtpCommand<FTPClient> {

	public FtpCommand_CDUP(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_CDUP(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {
		ftpCli.sendCommand("CDUP");
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
