/*
 * Sets permission bits on a remote path: parameter 0 is an octal mode and parameter 1 the path,
 * both with outer quotes removed. The mode is parsed before the path is checked, so an invalid
 * mode is reported even when the path is also missing. SFTP failures go to the handler instead of
 * being thrown.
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

public class SFtpCommand_CHMOD extends FtpCommand<ChannelSftp> {

    public SFtpCommand_CHMOD(String command, String[] parameters) {
        super(command, parameters);
    }

    public SFtpCommand_CHMOD(FtpCommand<ChannelSftp> ftpCmd) {
        super(ftpCmd);
    }

    @Override
    public void executeCommand(final ChannelSftp ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
        final List<FtpStatisticListener> statisticsListeners) throws IOException,FtpCommandException {
        String replyString = Messages.getString("SFtpCommand_CHMOD.0");
        String arg0 = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
        // Stays -1 only when arg0 is null, and then the missing-parameter branch runs, so -1 never
        // reaches chmod.
        int permissions = -1;
        if (arg0 != null) {
            try {
                // Base 8, as in the chmod tool: "755" becomes 7*64 + 5*8 + 5 = 493, while any
                // digit 8 or 9 fails the parse.
                permissions = Integer.parseInt(arg0, 8);
            } catch (NumberFormatException e) {
                commandHandler.handleError("", new BadSyntaxException(arg0));
                return;
            }
        }
        String arg1 = FtpUtils.removeFirstAndLastQuotes(getParameters()[1]);

        if (arg0 != null && arg1 != null) {

            try {
                ftpCli.chmod(permissions, arg1);
                if (verbose) {
                    commandHandler.handleResponse(replyString);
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
