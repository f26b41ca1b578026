/*
 * Renames remote files. A plain old name is renamed directly. An old name containing '*', '?' or
 * '[' is split into literal segments and wildcard groups, the matching remote files are listed,
 * and for each match the text under every wildcard group is substituted into placeholders "\0",
 * "\1" and so on in the new name. The wildcard path logs its progress, returns without sending a
 * success response, and leaves an empty match list unreported to the handler.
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * to rename a file
 */
public class SFtpCommand_RENAME extends FtpCommand<ChannelSftp> {
	/**
	 * Used only on the wildcard path, for progress and failures.
	 */
	private final Logger logger = LogManager.getLogger(SFtpCommand_RENAME.class);

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param command
	 * @param parameters
	 */
	public SFtpCommand_RENAME(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * Constructor based in superClass {@link FtpCommand}
	 * 
	 * @param ftpCmd
	 */
	public SFtpCommand_RENAME(final FtpCommand<ChannelSftp> ftpCmd) {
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
		String oldName = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
		String newName = FtpUtils.removeFirstAndLastQuotes(getParameters()[1]);
		String replyString = oldName + Messages.getString("SFtpCommand_RENAME.0") + newName; //$NON-NLS-1$
		// A null new name is reported as a missing parameter.
		if (newName != null) {
			if (oldName.contains("?") || oldName.contains("*") || oldName.contains("[")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				StringBuilder stringPattern = new StringBuilder();
				int i = 0, cursor = 0, tabs = 0;
				boolean isInGroup = true;
				// Counts alternating runs of literals and wildcards; for example "a*b.txt" gives
				// 3, and "a**b" also gives 3, because only '*' and '?' count as wildcards here.
				while (i < oldName.length()) {
					if (oldName.charAt(i) == '*' || oldName.charAt(i) == '?') {
						// wildcards next to each other make one group
						if (i == 0 || !isInGroup) {
							tabs++;
						}
						i++;
						isInGroup = true;
						continue;
					} else {
						if (isInGroup) {
							tabs++;
							isInGroup = false;
						}
					}
					i++;
				}
				// tab holds the runs in order; "a*b.txt" becomes ["a", "*", "b.txt"].
				String[] tab = new String[tabs];
				i = 0;
				int j = 0;
				while (i < oldName.length()) {
					switch (oldName.charAt(i)) {
					case '*':
						// A wildcard directly after another has i equal to cursor, so nothing is
						// added, which keeps the array in step with the count.
						if (i != cursor) {
							tab[j++] = oldName.substring(cursor, i);
						}
						if (i == 0 || i != cursor) {
							tab[j++] = "*"; //$NON-NLS-1$
						}
						stringPattern.append(oldName.substring(cursor, i));
						stringPattern.append("*"); //$NON-NLS-1$
						cursor = i + 1;
						break;
					case '?':
						if (i != cursor) {
							tab[j++] = oldName.substring(cursor, i);
						}
						if (i == 0 || i != cursor) {
							tab[j++] = "?"; //$NON-NLS-1$
						}
						stringPattern.append(oldName.substring(cursor, i));
						stringPattern.append("?"); //$NON-NLS-1$
						cursor = i + 1;
						break;
					default:
						break;
					}
					i++;
				}
				// Stores the trailing literal, such as "b.txt".
				if (cursor != i) {
					stringPattern.append(oldName.substring(cursor, i));
					tab[j] = oldName.substring(cursor, i);
				}
				try {
					// The pattern itself is passed to ls; JSch matches globs in the last path
					// component.
					Vector<ChannelSftp.LsEntry> fileList = ftpCli.ls(oldName);

					if (fileList.isEmpty()) {
						logger.info(Messages.getString("SFtpCommand_RENAME.1")); //$NON-NLS-1$
						return;
					} else {
						logger.info(Messages.getString("SFtpCommand_RENAME.2")); //$NON-NLS-1$
					}
					for (ChannelSftp.LsEntry file : fileList) {
						String[] tab2 = new String[tabs];
						String replacement = newName;
						// Puts back the directory part of the old name so that fileName lines up
						// with the segments; with no '/' the prefix is empty.
						String fileName = oldName.substring(0, oldName.lastIndexOf('/') + 1) + file.getFilename();
						// Each wildcard's text lies between the first occurrences of its literal
						// neighbours; for "a*b.txt" and "aXYb.txt", the middle group is "XY".
						// Literal runs get "".
						for (int k = 0; k < tabs; k++) {
							if ("*".equals(tab[k]) || "?".equals(tab[k])) { //$NON-NLS-1$ //$NON-NLS-2$
								if (k == 0) {
									if (tabs == 1) {
										tab2[k] = fileName;
									} else {
										tab2[k] = fileName.substring(0,
												fileName.indexOf(tab[1]));
									}
								} else if (k == tabs - 1) {
									tab2[k] = fileName.substring(fileName
											.indexOf(tab[k - 1])
											+ tab[k - 1].length());
								} else {
									tab2[k] = fileName.substring(fileName
											.indexOf(tab[k - 1])
											+ tab[k - 1].length(), fileName
											.indexOf(tab[k + 1]));
								}
							} else {
								tab2[k] = ""; //$NON-NLS-1$
							}
						}
						int l = 0;
						// Placeholders are numbered by non-empty captures in order, so
						// "new_\0.txt" becomes "new_XY.txt".
						for (int k = 0; k < tabs; k++) {
							if (newName.contains("\\" + l) && !tab2[k].isEmpty()) { //$NON-NLS-1$
								replacement = replacement.replace("\\" + l, //$NON-NLS-1$
										tab2[k]);
								l++;
							}
						}
						logger.info(Messages.getString("SFtpCommand_RENAME.3"), fileName, //$NON-NLS-1$
								replacement);
						// Each match is renamed separately; an exception stops the loop and keeps
						// the earlier renames.
						ftpCli.rename(fileName, replacement);
					}
					return;
				} catch (SftpException e) {
					logger.warn("unexpected", e); //$NON-NLS-1$
					commandHandler.handleError("", new FtpCommandException(e.getMessage())); //$NON-NLS-1$
					return;
				}
			}
			// Only names without wildcards reach this point, because the wildcard branch always
			// returns.
			try {
				ftpCli.rename(oldName, newName);
				if (verbose) {
					commandHandler.handleResponse(replyString);
				}
			} catch (SftpException e) {
				FtpCommandException ftpCommandException = new FtpCommandException(
						e.getMessage());
				commandHandler.handleError("", ftpCommandException); //$NON-NLS-1$
			}
		} else {
			FtpCommandException exception = new BadSyntaxException(
					FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception); //$NON-NLS-1$
		}
	}
}
