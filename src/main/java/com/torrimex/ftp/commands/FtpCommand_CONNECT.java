/*
 * Opens the control connection to an FTP server, taking the port from the second parameter or from
 * the client type. For an SSLSessionReuseFTPSClient it then sets the protection buffer size and
 * data channel protection. Callers must use connect, because executeCommand always throws
 * UseConnectException. Unknown hosts and refused connections go to the handler as project
 * exceptions.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.FtpSession;
import com.torrimex.ftp.SSLSessionReuseFTPSClient;
import com.torrimex.ftp.exceptions.ConnectionFailedException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.exceptions.UseConnectException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Command CONNECT
 */
public class FtpCommand_CONNECT extends FtpCommand<FTPClient> {

	public FtpCommand_CONNECT(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_CONNECT(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	/*
	 * For this command, the executeCommand method is not used.
	 */
	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners)
			throws FtpCommandException {
		throw new UseConnectException();
	}

	/**
	 * Method to connect to a FTP server
	 * 
	 * @param isImplicit
	 *            Check if implicit connection
	 * @param verbose
	 *            print all the reply code or not
	 * @param handler
	 *            the handler
	 */
	public void connect(FTPClient ftpCli, boolean isImplicit, boolean verbose, FtpCommandHandler handler) throws NumberFormatException, SocketException, IOException,
			FtpCommandException {

		int port;
		// A missing second parameter, or one of two message-defined values, selects a default
		// port. Any other value is parsed as the port: "2121" connects to 2121, while "abc" throws
		// NumberFormatException to the caller.
		if (getParameters()[1] == null || getParameters()[1].equals(Messages.getString("FtpCommand_CONNECT.0")) || getParameters()[1].equals(Messages.getString("FtpCommand_CONNECT.1"))) {
			// Only the FTPS client looks at implicit mode, which uses FtpSession.FTPS_PORT.
			// Explicit FTPS and plain FTP both use FtpSession.FTP_PORT.
			if (ftpCli instanceof SSLSessionReuseFTPSClient) {
				if (isImplicit) {
					port = FtpSession.FTPS_PORT;
				} else {
					port = FtpSession.FTP_PORT;
				}
			} else {
				port = FtpSession.FTP_PORT;
			}
		} else {
			port = Integer.parseInt(getParameters()[1]);
		}

		try {
			ftpCli.connect(getParameters()[0], port);
			// In verbose mode the greeting and the security replies are reported together. In
			// quiet mode the connection is still secured but success is not reported. A failing
			// reply is reported either way.
			if (verbose) {
				if (isResponseFine(ftpCli)) {
					handler.handleResponse(ftpCli.getReplyString() + System.lineSeparator() + secureConnection(ftpCli));
				} else {
					FtpCommandException exception = new ConnectionFailedException(ftpCli.getReplyString());
					handler.handleError(ftpCli.getReplyString(), exception);
				}
			} else {
				if (isResponseFine(ftpCli)) {
					secureConnection(ftpCli);
				} else {
					FtpCommandException exception = new ConnectionFailedException(ftpCli.getReplyString());
					handler.handleError(ftpCli.getReplyString(), exception);
				}
			}
		} catch (UnknownHostException ue) {
			// The java.net exception is wrapped in the project's own UnknownHostException so the
			// handler gets an FtpCommandException.
			FtpCommandException e = new com.torrimex.ftp.exceptions.UnknownHostException(ue.getMessage());
			handler.handleError(Messages.getString("FtpCommand_CONNECT.2"), e);
		} catch (ConnectException ce) {
			FtpCommandException e = new ConnectionFailedException(ce.getMessage());
			handler.handleError(Messages.getString("FtpCommand_CONNECT.3"), e);
		}
	}

	/**
	 * This method called after the connection to a SSL FTPS server
	 * 
	 * The commands 'PBSZ 0' and 'PROT' are sent and their reply strings
	 * are returned
	 * 
	 * @throws SSLException
	 */
	public String secureConnection(FTPClient ftpCli) throws SSLException, IOException {
		// For an FTPS client, returns the PBSZ and PROT replies joined by a line separator. For a
		// plain client it returns a fixed message string, so the verbose connect output always has
		// a second part.
		StringBuilder response = new StringBuilder();
		if (ftpCli instanceof SSLSessionReuseFTPSClient) {
			((SSLSessionReuseFTPSClient) ftpCli).execPBSZ(0L); // Set protection buffer size
			response.append(ftpCli.getReplyString()).append(System.lineSeparator());
			((SSLSessionReuseFTPSClient) ftpCli).execPROT(Messages.getString("FtpCommand_CONNECT.4")); // Set data channel protection
			response.append(ftpCli.getReplyString());
			return response.toString();
		} else
			return Messages.getString("FtpCommand_CONNECT.5");
	}
}
