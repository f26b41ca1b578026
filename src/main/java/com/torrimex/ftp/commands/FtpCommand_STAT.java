package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * The STAT command will show the status of the current connection.
 * The return code won't be used.
 * 
 */
public class FtpCommand_STAT extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command Command
	 * @param parameters Parameters
	 */
	public FtpCommand_STAT(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new Stat command object, using the attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_STAT} object.
	 */
	public FtpCommand_STAT(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		// Sent without arguments, so any script parameters are ignored. The server reports on the
		// current connection rather than on a path.
		ftpCli.sendCommand("STAT");
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
