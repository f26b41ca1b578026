package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * The {@link FtpCommand_TYPE} aims to handle the TYPE FTP command.<br>
 * It will simply send the command to the server and handle the response<br>
 * <br>
 * The command is the following:<br>
 * TYPE [A | I]<br>
 * <ul>
 * <li>A: for ASCII</li>
 * <li>I: for Image (binary)</li>
 * </ul>
 * 
 */
public class FtpCommand_TYPE extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command
	 *            Command
	 * @param parameters
	 *            0 parameter (A or I)
	 */
	public FtpCommand_TYPE(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new TYPE command object, using the
	 * attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_TYPE} object.
	 */
	public FtpCommand_TYPE(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli,
			final String localPath, final boolean verbose,
			final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {

		// Unlike most commands here, the parameter is sent as given, without quote removal. It
		// should therefore already be a bare type code such as A or I.
		ftpCli.sendCommand("TYPE", getParameters()[0]);
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
