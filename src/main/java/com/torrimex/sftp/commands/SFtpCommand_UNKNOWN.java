package com.torrimex.sftp.commands;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * This Class executes “the UNKNOWN” command.
 * It is a special case used to handle unidentified commands by executing the unknown command using SSH (Secure
 * SHell) port.
 *  
 */
public class SFtpCommand_UNKNOWN extends FtpCommand<ChannelSftp> {

	/**
	 * Construct a new SFtpCommand_UNKNOWN object.
	 * 
	 * @param command the command to execute
	 * @param parameters the command parameters
	 */
	public SFtpCommand_UNKNOWN(String command, String[] parameters) {
		super(command, parameters);
	}

	/**
	 * Construct a new SFtpCommand_UNKNOWN object.
	 * Constructor copy.
	 * 
	 * @param ftpCmd the FtpCommand from which to create this SFtpCommand_UNKNOWN (Copy)
	 */
	public SFtpCommand_UNKNOWN(FtpCommand<ChannelSftp> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(ChannelSftp ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		String replyString = "";
		String command = "";
		
		// The parameters array must hold at least two slots. Only the first two are joined, each
		// passed through FtpUtils.removeFirstAndLastQuotes, e.g. "du" with {"-sh", "/tmp"} becomes
		// "du -sh /tmp".
		if (getParameters()[0] != null) {
			String parametersString = "";
			if (getParameters()[1] == null) {
				parametersString = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
			}else{
				parametersString = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]) + " " + FtpUtils.removeFirstAndLastQuotes(getParameters()[1]);
			}
			
			command = getCommand() + " " + parametersString;
			
		} else {
			command = getCommand();
		}

		ChannelExec channel =null;
		ByteArrayOutputStream responseStream = null;
		ByteArrayOutputStream errorStream = null;
		try {

			// open an exec channel whose output and error streams are captured
			channel = (ChannelExec)ftpCli.getSession().openChannel("exec");

			channel.setCommand(command);

		
			responseStream = new ByteArrayOutputStream();
			errorStream = new ByteArrayOutputStream();
			
			
			channel.setOutputStream(responseStream);
			channel.setErrStream(errorStream);

			channel.connect();

			// Polls every 100 ms with no upper bound until the remote command ends and the channel
			// closes; only then are both buffers complete.
			while (channel.isConnected()) {
				Thread.sleep(100);
			}

			replyString = new String(responseStream.toByteArray(), StandardCharsets.UTF_8);
			String errorResponse = new String(errorStream.toByteArray(), StandardCharsets.UTF_8);
			
			// Any stderr output, even a warning, makes the whole call an error and the stdout text
			// is dropped.
			if (!errorResponse.isEmpty()) {
				commandHandler.handleError(errorResponse, new BadSyntaxException(errorResponse));
				return;
			}
			commandHandler.handleResponse(replyString);
		} catch(Exception e){
			// Restores the interrupt flag for the caller. Every failure reaches the handler as an
			// FtpCommandException with an empty reply instead of being thrown.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
				}
			FtpCommandException ftpCommandException = new FtpCommandException(e.getMessage());
			commandHandler.handleError("", ftpCommandException);
			
		} finally {
			if (responseStream != null) {
					responseStream.close();
			}
			if (errorStream != null) {
				errorStream.close();
			}
			if (channel != null) {
				channel.disconnect();
				}
		} 
	}
}
