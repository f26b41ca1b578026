package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * The XMKD command creates a directory on the remote server.<br>
 * 
 * 
 */
public class FtpCommand_XMKD extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command Command
	 * @param parameters 0 Parameter needed
	 */
	public FtpCommand_XMKD(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new XMKD command object, using the attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_XMKD} object.
	 */
	public FtpCommand_XMKD(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {

		// The directory name goes out as the first parameter without its outer quotes, and any
		// further entries are ignored.
		ftpCli.sendCommand("XMKD", FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
