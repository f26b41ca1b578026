package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * @description Rename to: informs the FTP server that the old file needs to be replaced by a new one
 * @syntax Usage using multiples parameters: RNTO new Name.Format of this command: RNTO {parameter_1}
 *         parameter_1
 *         	New name of the renamed file
 *         Example: RNTO c:\testFiles\fileToRename.csv
 * @return {Server Response}
 *         Example: RNTO c:\testFiles\fileToRename.csv
 * -250 Requested file action okay, completed
 */
public class FtpCommand_RNTO extends FtpCommand<FTPClient> {

	/**
	 * Builds the command from its script word and parameters. The first entry is the new name of
	 * the file.
	 */
	public FtpCommand_RNTO(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new Rename to command object, using the attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_RNTO} object.
	 */
	public FtpCommand_RNTO(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		// Must follow an accepted RNFR on the same connection, because the server pairs the two.
		// Sent alone it gets an error reply. Outer quotes are stripped, as for RNFR.
		ftpCli.sendCommand("RNTO", FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
