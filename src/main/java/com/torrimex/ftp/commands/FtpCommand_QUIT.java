/*
 * Ends the session by sending QUIT and passing its reply to defaultResponseManager. A socket, SSL
 * or other I/O failure along the way becomes a SocketErrorException, which is reported to the
 * handler with an empty reply text instead of being thrown. The finally block disconnects the
 * client in every case, including after a failure.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.exceptions.SocketErrorException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Class implementing FTP command QUIT
 */
public class FtpCommand_QUIT extends FtpCommand<FTPClient> {

	public FtpCommand_QUIT(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_QUIT(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		try {
			ftpCli.sendCommand("QUIT");
			defaultResponseManager(ftpCli, verbose, commandHandler);
		} catch (SocketException se) {
			FtpCommandException e = new SocketErrorException(se.getMessage());
			commandHandler.handleError("", e);
		} catch (SSLException se) {
			FtpCommandException e = new SocketErrorException(se.getMessage());
			commandHandler.handleError("", e);
		} catch (IOException ioe) {
			FtpCommandException e = new SocketErrorException(ioe.getMessage());
			commandHandler.handleError("", e);
		} finally {
			ftpCli.disconnect();
		}
	}

}
