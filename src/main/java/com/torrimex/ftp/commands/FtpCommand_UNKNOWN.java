package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * UNKNOWN will manage all wrong commands sent by the user.
 * 
 */
public class FtpCommand_UNKNOWN extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command Command
	 * @param parameters Parameters
	 */
	public FtpCommand_UNKNOWN(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new Unknown command object, using the attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_UNKNOWN} object.
	 */
	public FtpCommand_UNKNOWN(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {

		// The user's own command word is forwarded. The second parameter is joined with one space
		// only when the first is present, e.g. "foo" and "bar" give "foo bar".
		if (getParameters()[0] != null) {
			String parametersString = "";
			if (getParameters()[1] == null)
				parametersString = getParameters()[0];
			else
				parametersString = getParameters()[0] + " " + getParameters()[1];
			ftpCli.sendCommand(getCommand(), parametersString);
		} else
			ftpCli.sendCommand(getCommand());

		// The reply is handled here instead of by defaultResponseManager, so verbose has no
		// effect. A failed reply is wrapped in a BadSyntaxException that carries the server text.
		if (isResponseFine(ftpCli)) {
			commandHandler.handleResponse(ftpCli.getReplyString());
		} else {
			String errorMessage = ftpCli.getReplyString();
			commandHandler.handleError(errorMessage, new BadSyntaxException(errorMessage));
		}
	}

}
