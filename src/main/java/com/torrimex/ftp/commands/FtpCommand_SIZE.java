package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * The SIZE command will show the size of the distant files.There is no way to
 * return the folder's size from this command.
 * 
 */
public class FtpCommand_SIZE extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command
	 *            Command
	 * @param parameters
	 *            Contains 1 entry.
	 *            First: the path of the file to check.
	 */
	public FtpCommand_SIZE(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new Size command object, using the
	 * attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_SIZE} object.
	 */
	public FtpCommand_SIZE(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		// The path goes out as the first parameter without its outer quotes, and later entries are
		// ignored. A folder path gets an error reply rather than a size, which
		// defaultResponseManager then handles.
		ftpCli.sendCommand("SIZE", FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
		defaultResponseManager(ftpCli, verbose, commandHandler);
	}

}
