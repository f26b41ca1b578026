package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Rename from : informs the FTP server that the old file needs to be replaced by the new one. This command will then ask for the name of the new
 * file.
 * 
 */
public class FtpCommand_RNFR extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command
	 *            Command
	 * @param parameters
	 *            First entry: the path of the file that has to be renamed.
	 */
	public FtpCommand_RNFR(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new Rename from command object, using the attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_RNFR} object.
	 */
	public FtpCommand_RNFR(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		// Only the first parameter is sent, with one pair of surrounding quotes removed so a
		// quoted path reaches the server as a bare name. Under the FTP protocol the server expects
		// RNTO next, and this object keeps no rename state between the two.
		ftpCli.sendCommand("RNFR", FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
