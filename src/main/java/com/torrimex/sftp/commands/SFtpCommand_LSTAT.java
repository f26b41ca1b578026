/*
 * Looks up the attributes of one remote path with lstat and sends them to the command handler as a
 * single text of labelled fields. The path is the first parameter with its outer quotes removed.
 * Under the SFTP protocol, lstat describes a symbolic link itself rather than the file it points
 * to. When the lookup fails, the handler receives an error and no response.
 */
package com.torrimex.sftp.commands;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;

/**
 * to obtain a file information
 */
public class SFtpCommand_LSTAT extends FtpCommand<ChannelSftp> {

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param command
	 * @param parameters
	 */
	public SFtpCommand_LSTAT(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param ftpCmd
	 */
	public SFtpCommand_LSTAT(final FtpCommand<ChannelSftp> ftpCmd) {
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
		// The text is built up only after lstat returns, so a failed lookup never sends part of
		// it.
		StringBuilder response = new StringBuilder();
		try {
			SftpATTRS sftpATTRS = ftpCli.lstat(FtpUtils
					.removeFirstAndLastQuotes(getParameters()[0]));
			// Labels from the message bundle alternate with values in a fixed order: access time,
			// modification time, permissions string, size in bytes, then the directory flag as
			// true or false.
			response.append(Messages.getString("SFtpCommand_LSTAT.0")); //$NON-NLS-1$
			response.append(sftpATTRS.getAtimeString());
			response.append(Messages.getString("SFtpCommand_LSTAT.1")); //$NON-NLS-1$
			response.append(sftpATTRS.getMtimeString());
			response.append(Messages.getString("SFtpCommand_LSTAT.2")); //$NON-NLS-1$
			response.append(sftpATTRS.getPermissionsString());
			response.append(Messages.getString("SFtpCommand_LSTAT.3")); //$NON-NLS-1$
			response.append(sftpATTRS.getSize());
			response.append(Messages.getString("SFtpCommand_LSTAT.4")); //$NON-NLS-1$
			response.append(sftpATTRS.isDir());
		} catch (SftpException e) {
			FtpCommandException ftpCommandException = new FtpCommandException(
					e.getMessage());
			// The SFTP failure becomes an FtpCommandException and goes to the handler instead of
			// being thrown, and the return stops handleResponse from also running.
			commandHandler.handleError("", ftpCommandException); //$NON-NLS-1$
			return;
		}
		// The attributes are sent whatever the verbose flag is, because showing them is the
		// purpose of the command.
		commandHandler.handleResponse(response.toString());
	}
}
