/*
 * Asks the server for help text by sending HELP with all non-null parameters joined, each followed
 * by a space. For example, parameters {"RETR", null} send "RETR ", and with none the argument is
 * an empty string. The reply goes through defaultResponseManager.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

public class FtpCommand_HELP extends FtpCommand<FTPClient> {

	public FtpCommand_HELP(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_HELP(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {
		StringBuilder commandParameter = new StringBuilder("");
		for (String param : getParameters()) {
			if (param != null) {
				commandParameter.append(param).append(' ');
			}
		}

		ftpCli.sendCommand("HELP", commandParameter.toString());
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
