package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * USER The {@link FtpCommand_USER} command is the first to sent to connect to a server. It will sent the login's user.
 * 
 */
public class FtpCommand_USER extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command
	 *            Command
	 * @param parameters
	 *            0 parameter
	 */
	public FtpCommand_USER(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new User command object, using the attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_USER} object.
	 */
	public FtpCommand_USER(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {

		// Outer quotes are removed so a quoted login is sent bare. Under the FTP protocol, PASS is
		// expected next unless the server accepts the user at once.
		ftpCli.sendCommand("USER", FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
