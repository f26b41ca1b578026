package com.torrimex.sftp.commands;

import com.jcraft.jsch.ChannelSftp;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.util.List;

/**
 * This Class executes “the VERSION” command.
 * It returns the SFTP protocol version of the channel.
 *  
 */
public class SFtpCommand_VERSION extends FtpCommand<ChannelSftp> {

	/**
	 * Construct a new SFtpCommand_VERSION object.
	 * 
	 * @param command VERSION
	 * @param parameters the command parameters
	 */
	public SFtpCommand_VERSION(String command, String[] parameters) {
		super(command, parameters);
	}

	/**
	 * Construct a new SFtpCommand_VERSION object.
	 * Constructor copy.
	 * 
	 * @param ftpCmd the FtpCommand from which to create this SFtpCommand_VERSION (Copy)
	 */
	public SFtpCommand_VERSION(FtpCommand<ChannelSftp> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(ChannelSftp ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
			// Reports the version of the already open channel. The parameters, localPath, verbose
			// flag and statistics listeners are not read, and the reply goes to the handler
			// unchanged.
			final String replyString = ftpCli.version();
			commandHandler.handleResponse(replyString);
	}
}
