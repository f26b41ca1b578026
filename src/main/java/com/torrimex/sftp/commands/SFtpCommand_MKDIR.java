/*
 * Creates one remote directory, named by the first parameter with its outer quotes removed. A
 * success message goes to the handler only in verbose mode. An SFTP failure is passed to the
 * handler as an FtpCommandException instead of being thrown to the caller.
 */
package com.torrimex.sftp.commands;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

/**
 * to create a directory
 */
public class SFtpCommand_MKDIR extends FtpCommand<ChannelSftp> {

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param command
	 * @param parameters
	 */
	public SFtpCommand_MKDIR(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param ftpCmd
	 */
	public SFtpCommand_MKDIR(final FtpCommand<ChannelSftp> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(
			final ChannelSftp ftpCli,
			final String localPath,
			final boolean verbose,
			final FtpCommandHandler commandHandler,
			final List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {
		// The success text is fixed and does not contain the directory name.
		String replyString = Messages.getString("SFtpCommand_MKDIR.0"); //$NON-NLS-1$
		try {
			ftpCli.mkdir(FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
			// In quiet mode a successful mkdir sends nothing at all.
			if (verbose) {
				commandHandler.handleResponse(replyString);
			}
		} catch (SftpException e) {
			// Converting the exception lets the caller carry on with its next command.
			FtpCommandException ftpCommandException = new FtpCommandException(
					e.getMessage());
			commandHandler.handleError("", ftpCommandException); //$NON-NLS-1$
		}
	}
}
