/*
 * Prints the SFTP help text. Forty-one localized message entries, keys SFtpCommand_HELP.0 through
 * SFtpCommand_HELP.40, are concatenated in key order and sent to the command handler as a single
 * response.
 */
package com.torrimex.sftp.commands;

import com.jcraft.jsch.ChannelSftp;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.util.List;

/**
 * Never calls the channel and never reads its own parameters, so its output depends only on the
 * message entries.
 */
public class SFtpCommand_HELP extends FtpCommand<ChannelSftp> {

    /**
     * Created with a command name and its parameter array, like the other commands; the array is
     * not read by executeCommand here.
     */
    public SFtpCommand_HELP(String command, String[] parameters) {
        super(command, parameters);
    }

    /**
     * Built from an existing command object through the FtpCommand constructor.
     */
    public SFtpCommand_HELP(FtpCommand<ChannelSftp> ftpCmd) {
        super(ftpCmd);
    }

    /**
     * localPath, statisticsListeners and verbose are ignored, so no statistic is fired and the
     * text is sent even in quiet mode.
     */
    @Override
    public void executeCommand(final ChannelSftp ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
        final List<FtpStatisticListener> statisticsListeners) throws IOException,FtpCommandException {
        // The entries are joined with no separator, so any line breaks must be part of the message
        // values themselves. Adding a help line means adding the next key both to this chain and
        // to the messages the Messages class reads.
        String help = Messages.getString("SFtpCommand_HELP.0")
            + Messages.getString("SFtpCommand_HELP.1") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.2") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.3") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.4") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.5") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.6") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.7") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.8") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.9") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.10") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.11") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.12") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.13") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.14") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.15") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.16") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.17") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.18") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.19") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.20") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.21") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.22") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.23") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.24") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.25") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.26") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.27") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.28") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.29") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.30") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.31") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.32") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.33") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.34") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.35") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.36") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.37") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.38") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.39") //$NON-NLS-1$
            + Messages.getString("SFtpCommand_HELP.40") //$NON-NLS-1$
        ;//$NON-NLS-1$
        // Sent through handleResponse as one string.
        commandHandler.handleResponse(help);
    }

}
