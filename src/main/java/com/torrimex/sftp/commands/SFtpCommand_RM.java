/*
 * Deletes one remote file named by the first parameter. Before the deletion, it lists the remote
 * directory given by localPath and fires DELETED_FILES_SIZE with the size of each entry whose name
 * equals the parameter exactly. The confirmation is sent only in verbose mode, and SFTP failures
 * go to the handler.
 */
package com.torrimex.sftp.commands;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * to remove a file
 */
public class SFtpCommand_RM extends FtpCommand<ChannelSftp> {
	
	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * @param command
	 * @param parameters
	 */
	public SFtpCommand_RM(final String command, final String[] parameters) {
		super(command, parameters);
	}
	
	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * @param ftpCmd
	 */
	public SFtpCommand_RM(final FtpCommand<ChannelSftp> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(final ChannelSftp ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler, final List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		String replyString = Messages.getString("SFtpCommand_RM.0"); //$NON-NLS-1$
		String toRemove = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
		if (toRemove != null) {
			try {
				// Matching uses the bare entry name, so a parameter such as "dir/x.txt" never
				// equals an entry "x.txt"; in that case no statistic is fired, but rm still runs.
				Vector<ChannelSftp.LsEntry> fileList = ftpCli.ls(localPath);
				for (int i = 0; i < fileList.size(); i++) {
					if (fileList.elementAt(i).getFilename().equals(toRemove)) {
						// This is fired before the removal is attempted.
						fireStatisticEvent(statisticsListeners,
								FtpStatisticListener.Statistic.DELETED_FILES_SIZE,
								fileList.elementAt(i).getAttrs().getSize());
	
					}
				}
				// A relative name is resolved by the server against the remote working directory,
				// not against localPath.
				ftpCli.rm(toRemove);
				if (verbose) {
					commandHandler.handleResponse(replyString);
				}
			} catch (SftpException e) {
				FtpCommandException ftpCommandException = new FtpCommandException(e.getMessage());
				commandHandler.handleError("", ftpCommandException); //$NON-NLS-1$
			}
		} else {
			// A null name after quote removal is reported as a missing parameter.
			FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception); //$NON-NLS-1$
		}
	}
}
