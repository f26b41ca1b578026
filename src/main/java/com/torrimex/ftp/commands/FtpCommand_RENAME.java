/*
 * Renames a remote file in the two steps FTP requires. RNFR names the source from the first
 * parameter and RNTO the target from the second, both after FtpUtils.removeFirstAndLastQuotes.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Class implementing FTP command RENAME
 */
public class FtpCommand_RENAME extends FtpCommand<FTPClient> {

	public FtpCommand_RENAME(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_RENAME(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		ftpCli.sendCommand("RNFR", FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
		defaultResponseManager(ftpCli, verbose, commandHandler);

		// RNTO is sent only when isResponseFine accepts the RNFR reply, so a rejected source ends
		// the command once that reply has been handled.
		if (isResponseFine(ftpCli)) {
			ftpCli.sendCommand("RNTO", FtpUtils.removeFirstAndLastQuotes(getParameters()[1]));
			defaultResponseManager(ftpCli, verbose, commandHandler);
		}
	}

}
