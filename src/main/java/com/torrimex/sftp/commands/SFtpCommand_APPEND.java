/*
 * Appends a local file to a file on the SFTP server through the JSch channel. The local name is
 * used as given if it exists, otherwise it is resolved against the channel's local working
 * directory. Parameter 0 is the local source and parameter 1 an optional remote target. Outcomes
 * go to the command handler rather than being thrown, and listeners receive the appended byte
 * count.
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
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class SFtpCommand_APPEND extends FtpCommand<ChannelSftp> {

    public SFtpCommand_APPEND(String command, String[] parameters) {
        super(command, parameters);
    }

    public SFtpCommand_APPEND(FtpCommand<ChannelSftp> ftpCmd) {
        super(ftpCmd);
    }

    @Override
    public void executeCommand(final ChannelSftp ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
        final List<FtpStatisticListener> statisticsListeners) throws IOException,FtpCommandException {
        String replyString = Messages.getString("SFtpCommand_APPEND.0");
        String localSource = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
        String remoteDest = FtpUtils.removeFirstAndLastQuotes(getParameters()[1]);

        if (localSource != null) {
            File localFile = new File(localSource);
            // Accepts the source if it exists as given, exists under lpwd(), or contains an
            // asterisk; in the asterisk case no existence check is made here.
            if (localFile.isFile() || new File(ftpCli.lpwd() + "/" + localSource).isFile() || localSource.contains("*")) {
                // A path valid as given wins; otherwise the name is joined to lpwd(), e.g. lpwd()
                // /home/u and source a.txt give /home/u/a.txt.
                File appendedFile = localFile.isFile() ? localFile : new File(ftpCli.lpwd(), localSource);

                try {
                    if (remoteDest != null && !remoteDest.isEmpty()) {
                        // ChannelSftp.APPEND writes after any content the remote file already has
                        // instead of replacing it.
                        ftpCli.put(localSource, remoteDest, ChannelSftp.APPEND);
                    } else {

                        // Without a target, the stream is appended to a remote file named after
                        // the local file's bare name, in the channel's remote working directory;
                        // try-with-resources closes the stream even when put throws.
                        try (FileInputStream fileInputStream = new FileInputStream(appendedFile);) {
                            ftpCli.put(fileInputStream, localFile.getName(), ChannelSftp.APPEND);

                        }
                    }
                    // Fired only after put returns, and the length is read from the local file,
                    // not from the server.
                    fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.APPEND_ADDED_FILE_SIZE, appendedFile.length());
                    if (verbose) {
                        commandHandler.handleResponse(replyString);
                    }
                } catch (SftpException e) {
                    FtpCommandException ftpCommandException = new FtpCommandException(e.getMessage());
                    commandHandler.handleError("", ftpCommandException);
                }
            } else {
                FtpCommandException ftpCommandException = new FileNotFoundException(Messages.getString("SFtpCommand_APPEND.1"));
                commandHandler.handleError("", ftpCommandException);
            }
        } else {
            FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
            commandHandler.handleError("", exception);
        }
    }

}
