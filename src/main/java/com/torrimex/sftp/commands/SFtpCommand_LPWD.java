package com.torrimex.sftp.commands;

import com.jcraft.jsch.ChannelSftp;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.util.List;

/**
 * to display the current local directory
 */
public class SFtpCommand_LPWD extends FtpCommand<ChannelSftp> {
  
  /**
   * Constructor based in superClass {@link FtpCommand}
   * @param command
   * @param parameters
   */
  public SFtpCommand_LPWD(final String command, final String[] parameters) {
    super(command, parameters);
  }
  
  /**
   * Constructor based in superClass {@link FtpCommand}
   * @param ftpCmd
   */
  public SFtpCommand_LPWD(final FtpCommand<ChannelSftp> ftpCmd) {
    super(ftpCmd);
  }
  
  /**
   * Replies with the channel's local working directory. Neither localPath nor the parameters are
   * used.
   */
  @Override
  public void executeCommand(final ChannelSftp ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler, final List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
    // The reply is sent whether or not verbose is set. No SftpException is caught, because lpwd
    // declares none.
    String replyString = ftpCli.lpwd();
    commandHandler.handleResponse(replyString);
  }
}
