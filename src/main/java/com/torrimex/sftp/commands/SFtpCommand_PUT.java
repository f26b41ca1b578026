/*
 * Uploads a local file, or a wildcard pattern, to the remote server with ChannelSftp.put.
 * Parameter 0 is the local source, parameter 1 is the remote destination, and parameter 2 is an
 * optional numeric transfer mode. The source must exist as given, or relative to the session's
 * local directory, unless it contains '*'. A missing destination falls back to the remote working
 * directory. After a successful upload, the local file's size is reported to the statistics
 * listeners.
 */
package com.torrimex.sftp.commands;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FileNotFoundException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Command puts (uploads) file to the ftp server.
 */
public class SFtpCommand_PUT extends FtpCommand<ChannelSftp> {

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param command
	 * @param parameters
	 */
	public SFtpCommand_PUT(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param ftpCmd
	 */
	public SFtpCommand_PUT(final FtpCommand<ChannelSftp> ftpCmd) {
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
		String replyString = Messages.getString("SFtpCommand_PUT.0"); //$NON-NLS-1$
		String localSource = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
		String remoteDest = FtpUtils.removeFirstAndLastQuotes(getParameters()[1]);
		// -1 means that no mode was given; only APPEND, OVERWRITE or RESUME later selects the
		// three-argument put.
		int mode = -1;
		if (getParameters()[2] != null) {
			try {
				// A value such as "abc" gives a BadSyntaxException, and the method returns before
				// anything is uploaded.
				mode = Integer.valueOf(getParameters()[2]);
			} catch (NumberFormatException e) {
				commandHandler.handleError("", new BadSyntaxException(getParameters()[2])); //$NON-NLS-1$
				return;
			}
		}
		if (localSource != null) {
			File localFile = new File(localSource);

			// Three checks, in order: the path as given from the JVM's working directory, then the
			// path joined to lpwd (for example "data.txt" with lpwd "/home/u" checks
			// "/home/u/data.txt"), then any '*', which skips the check and leaves the matching to
			// put.
			if (localFile.isFile() || new File(ftpCli.lpwd() +  "/" + localSource).isFile() || localSource.contains("*")) { //$NON-NLS-1$
				// With no destination, the mode is reset so that the two-argument put is used with
				// the remote pwd; if pwd fails, the error is reported.
				if (remoteDest == null) {
					mode = -1;
					try {
						remoteDest = ftpCli.pwd();
					} catch (SftpException e) {
						FtpCommandException ftpCommandException = new FtpCommandException(
								e.getMessage());
						commandHandler.handleError("", ftpCommandException); //$NON-NLS-1$
					}
				}
				try {
					// Any other number, for example 7, falls through to the two-argument put.
					if(mode == ChannelSftp.APPEND || mode == ChannelSftp.OVERWRITE || mode == ChannelSftp.RESUME){
						ftpCli.put(localSource, remoteDest, mode);
					}else{
						ftpCli.put(localSource, remoteDest);
					}
					// A relative source is measured against lpwd, to match where put read it from.
					fireStatisticEvent(statisticsListeners,
							FtpStatisticListener.Statistic.STORED_FILES_SIZE,
							(localFile.isAbsolute() ? localFile : new File(ftpCli.lpwd(), localSource)).length());
					if (verbose) {
						commandHandler.handleResponse(replyString);
					}
				} catch (SftpException e) {
					FtpCommandException ftpCommandException = new FtpCommandException(
							e.getMessage());
					commandHandler.handleError("", ftpCommandException); //$NON-NLS-1$
				}
			} else {
				// The error shows the path resolved against the JVM's working directory, not
				// against lpwd.
				FtpCommandException e = new FileNotFoundException(
						localFile.getAbsolutePath());
				commandHandler.handleError("", e); //$NON-NLS-1$
			}
		} else {
			// A null source after quote removal is reported as a missing parameter.
			FtpCommandException exception = new BadSyntaxException(
					FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception); //$NON-NLS-1$
		}
	}
}
