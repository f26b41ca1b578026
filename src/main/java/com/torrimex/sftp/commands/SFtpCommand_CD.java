/*
 * Changes the remote working directory of the SFTP channel to parameter 0, with its outer quotes
 * stripped, and reports success only in verbose mode.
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

public class SFtpCommand_CD extends FtpCommand<ChannelSftp> {

    public SFtpCommand_CD(String command, String[] parameters) {
        super(command, parameters);
    }

    public SFtpCommand_CD(FtpCommand<ChannelSftp> ftpCmd) {
        super(ftpCmd);
    }

    @Override
    public void executeCommand(final ChannelSftp ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
        final List<FtpStatisticListener> statisticsListeners) throws IOException,FtpCommandException {
        String directory = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
        // Built before the cd call, so the message names the directory as requested rather than as
        // the server resolves it.
        String replyString = Messages.getString("SFtpCommand_CD.0") + directory + "\"\n";
        try {
            ftpCli.cd(directory);
            if (verbose) {
                commandHandler.handleResponse(replyString);
            }
        } catch (SftpException e) {
        	// Failures are reported through handleError with an empty first argument instead of
        	// propagating, so the caller carries on normally.
        	FtpCommandException ftpCommandException = new FtpCommandException(e.getMessage());
        	commandHandler.handleError("", ftpCommandException);
        }
    }

}
