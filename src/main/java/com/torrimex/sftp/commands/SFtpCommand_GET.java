/*
 * Downloads one remote file, or each entry of a remote directory listing that matches a simple
 * pattern, into a local destination over the SFTP channel. Parameters are the remote source, an
 * optional local destination and an optional numeric transfer mode. The mode is narrowed to JSch's
 * OVERWRITE, RESUME or APPEND. Each downloaded file raises a size statistic, and pattern downloads
 * also report how many files were fetched; errors go to the command handler without being thrown.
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

public class SFtpCommand_GET extends FtpCommand<ChannelSftp>{

	public SFtpCommand_GET(String command, String[] parameters) {
		super(command, parameters);
	}
	public SFtpCommand_GET(FtpCommand<ChannelSftp> ftpCmd) {
        super(ftpCmd);
    }

	@Override
	public void executeCommand(final ChannelSftp ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
	    final List<FtpStatisticListener> statisticsListeners) throws IOException,FtpCommandException {
		
		// RECUPERATION DES ELEMENTS SYNTAXIQUES

		String replyString = Messages.getString("SFtpCommand_GET.0");
		// -1 means no mode was given; it is replaced by OVERWRITE below.
		int mode = -1;
		// paramètre 1 = fichier distant
		String remoteSource = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);

		// paramètre 2 = fichier local
		String localDest = FtpUtils.removeFirstAndLastQuotes(getParameters()[1]);

		// paramètre 3 = mode de transfert
		if (getParameters()[2] != null) {
			try {
				// A non-numeric mode ends the command before any transfer, even when the source is
				// missing.
				mode = Integer.valueOf(getParameters()[2]);
			} catch (NumberFormatException e) {
				commandHandler.handleError("", new BadSyntaxException(getParameters()[2]));
				return;
			}
		}

		// on ne peut executer la commande si la source est missing
		if (remoteSource != null) {
			// cas ou la destination est missing on place le résultat dans le répertoire local courannt
			if(localDest == null) {
				// No destination means the channel's local working directory, and any requested
				// mode is discarded, so the transfer overwrites.
				localDest = ftpCli.lpwd();
				mode = -1;
			}

			try {

				// Si le mode n'est pas précisé on utilise le mode non reprennable par défaut
				if (mode == ChannelSftp.RESUME || mode == ChannelSftp.APPEND || mode == ChannelSftp.OVERWRITE) {
				} else {
					// Any other number, e.g. 7, also falls back to OVERWRITE.
					mode = ChannelSftp.OVERWRITE;
				}

				// Treated as a pattern when the source has an asterisk or names a directory with a
				// trailing separator.
				if(remoteSource.contains("*") || remoteSource.endsWith("/") || remoteSource.endsWith("\\") || remoteSource.equals("./")) {
					String filePath = FtpUtils.retrievePath(remoteSource, "./");
					Vector<ChannelSftp.LsEntry> fileList = ftpCli.ls(filePath);
					// the name before the wildcard, as in r*.txt
					String namePattern = remoteSource.substring(remoteSource.lastIndexOf("/") + 1);
					// For "logs/r*.txt" the pattern is "r*.txt" and the prefix "r"; for "logs/"
					// both are empty, so every file passes the prefix test.
					String namePrefix = namePattern.contains("*") ? namePattern.substring(0, namePattern.indexOf("*")) : "";
					int retrievedFiles = 0;
					// on recupère tous les fichiers
					if(remoteSource.endsWith("*") || remoteSource.endsWith("/") || remoteSource.endsWith("\\")){
						for (ChannelSftp.LsEntry file : fileList) {
							String fileName = file.getFilename();
							// Directories in the listing are skipped, and matching files are
							// fetched one at a time with the same mode.
							if(!file.getAttrs().isDir() && fileName.startsWith(namePrefix)) {
								fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.RETRIEVED_FILES_SIZE, file.getAttrs().getSize());
								retrievedFiles++;
								ftpCli.get(filePath + "/" + fileName, localDest, null, mode);
								if (verbose) {
						            commandHandler.handleResponse(replyString);
								}
							}
						}
					}else if (remoteSource.contains("*")) {
						// Text after the first asterisk of the whole source: "logs/r*.txt" yields
						// ".txt", so a file must start with "r" and end with ".txt".
						String extension = remoteSource.substring(remoteSource.indexOf("*")+1);
						// on recupère le(s) bon(s) fichier
						for (ChannelSftp.LsEntry file : fileList) {
							String fileName = file.getFilename();
							if (fileName.endsWith(extension) && fileName.startsWith(namePrefix)) {
								fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.RETRIEVED_FILES_SIZE, file.getAttrs().getSize());
								retrievedFiles++;
								ftpCli.get(filePath + "/" + fileName, localDest, null, mode);
								if (verbose) {
									commandHandler.handleResponse(replyString);
								}
							}
						}
					}else {
						FtpCommandException e = new BadSyntaxException(remoteSource);
	                    commandHandler.handleError(remoteSource, e);
					}	
					// Sent once per pattern download with the number of matches, which may be 0.
					fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.RETRIEVED_FILES_NUMBER, retrievedFiles);
				}else {
					ftpCli.get(remoteSource, localDest, null, mode);
					// The size is read with stat after the transfer, which costs one more request
					// to the server.
					fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.RETRIEVED_FILES_SIZE, ftpCli.stat(remoteSource).getSize());
					if (verbose) {
			            commandHandler.handleResponse(replyString);
					}
				}
			} catch (SftpException e) {
            	FtpCommandException ftpCommandException = new FtpCommandException(e.getMessage());
            	commandHandler.handleError("", ftpCommandException);
            }
		} else {
        	FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
        	commandHandler.handleError("", exception);
        }
			
	}

}
