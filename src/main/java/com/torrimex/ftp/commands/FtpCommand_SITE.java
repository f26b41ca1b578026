package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * The site command is the feature which allows remote users to run commands on the remote server.
 * The return code won't be used.
 * 
 */
public class FtpCommand_SITE extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command Command
	 * @param parameters Parameters
	 */
	public FtpCommand_SITE(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new Site command object, using the attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_SITE} object.
	 */
	public FtpCommand_SITE(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		// Only the first parameter is forwarded, after its outer quotes are removed. Any further
		// entries are not sent. The reply goes to defaultResponseManager like the other commands.
		ftpCli.sendCommand("SITE", FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
