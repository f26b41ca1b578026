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
import java.util.Vector;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * to remove a directory
 */
public class SFtpCommand_RMDIR extends FtpCommand<ChannelSftp> {
	private final Logger logger = LogManager.getLogger(SFtpCommand_RMDIR.class);

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param command
	 * @param parameters
	 */
	public SFtpCommand_RMDIR(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param ftpCmd
	 */
	public SFtpCommand_RMDIR(final FtpCommand<ChannelSftp> ftpCmd) {
		super(ftpCmd);
	}
	/**
	 * Removes the files and subdirectories of a remote directory, then the directory itself.
	 * 
	 * @param path
	 * @param ftpCli
	 * @throws SftpException when a file or directory can't be removed
	 */
	private void recursiveFolderDelete(String path, ChannelSftp ftpCli) throws SftpException {
		try {
			Vector<ChannelSftp.LsEntry> fileList = ftpCli.ls(path);
			for (ChannelSftp.LsEntry file : fileList) {
				if (!file.getAttrs().isDir()) {
					// Plain files are removed directly.
					ftpCli.rm(path + "/" + file.getFilename()); //$NON-NLS-1$
				} else if (!(".".equals(file.getFilename()) || "..".equals(file //$NON-NLS-1$
						.getFilename()))) {
					try {
						// rmdir is tried first. It succeeds on an empty subdirectory; any failure
						// is taken to mean it has content and triggers recursion.
						ftpCli.rmdir(path + "/" + file.getFilename()); //$NON-NLS-1$ 
					} catch (Exception e) {
						recursiveFolderDelete(path + "/" + file.getFilename(), //$NON-NLS-1$
								ftpCli);
					}
				}
			}
			ftpCli.rmdir(path);
		} catch (SftpException e) {
			// The exception is logged and rethrown at every level, so a failure three directories
			// deep is logged three times.
			logger.warn("Error while removing directory  ", e); //$NON-NLS-1$
			throw e;
		}
	}

	/**
	 * Removes the named remote directory together with everything inside it.
	 */
	@Override
	public void executeCommand(
			final ChannelSftp ftpCli,
			final String localPath,
			final boolean verbose,
			final FtpCommandHandler commandHandler,
			final List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {
		String remoteSource = FtpUtils
				.removeFirstAndLastQuotes(getParameters()[0]);
		
		//Sometimes, it is necessary to delete a directory with files inside. 
		//To delete files inside we mus't use recursiveFolderDelete :
		
		String replyString = Messages.getString("SFtpCommand_RMDIR.0"); //$NON-NLS-1$
		try {
			// The top level repeats the loop in recursiveFolderDelete, so its children go before
			// the directory itself.
			Vector<ChannelSftp.LsEntry> fileList = ftpCli.ls(remoteSource);
			for (ChannelSftp.LsEntry file : fileList) {
				if (!file.getAttrs().isDir()) {
					ftpCli.rm(remoteSource + "/" + file.getFilename()); //$NON-NLS-1$
				} else if (!(".".equals(file.getFilename()) || "..".equals(file //$NON-NLS-1$
						.getFilename()))) {
					try {
						ftpCli.rmdir(remoteSource + "/" + file.getFilename()); //$NON-NLS-1$ 
					} catch (Exception e) {
						recursiveFolderDelete(remoteSource + "/" + file.getFilename(), //$NON-NLS-1$
								ftpCli);
					}
				}
			}
			
			//we delete the path witch was our base path
			ftpCli.rmdir(remoteSource);
			if (verbose) {
				commandHandler.handleResponse(replyString);
			}
		} catch (SftpException e) {
			// Entries removed before the failure stay removed. The handler only gets the error
			// message.
			FtpCommandException ftpCommandException = new FtpCommandException(
					e.getMessage());
			commandHandler.handleError("", ftpCommandException); //$NON-NLS-1$
		}
	}
}
