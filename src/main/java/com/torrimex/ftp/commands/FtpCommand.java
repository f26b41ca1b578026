package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpStatisticListener;

import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Class represents a FTP command
 * 
 *
 * @param <T> The class to execute the command
 */
public abstract class FtpCommand<T> {

	/**
	 * The command name
	 */
	private String command;

	/**
	 * The command parameters
	 */
	private String[] parameters;

	/**
	 * The array is kept as given, not copied. Subclasses read fixed slots such as [0] and [1], so
	 * it must have at least that many entries.
	 */
	public FtpCommand(String command, String[] parameters) {
		setCommand(command);
		setParameters(parameters);
	}

	/**
	 * Shares the same parameters array with ftpCmd. This lets one command hand its arguments to
	 * another command type, as DELE_MULTIPLEFILES does with DELE.
	 */
	public FtpCommand(FtpCommand<T> ftpCmd) {
		setCommand(ftpCmd.getCommand());
		setParameters(ftpCmd.getParameters());
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String _command) {
		command = _command;
	}

	public String[] getParameters() {
		return parameters;
	}

	public void setParameters(String[] _parameters) {
		parameters = _parameters;
	}

	/**
	 * Print the command
	 */
	public void showCommand() {
		System.out.println("Command: " + command);
	}

	/**
	 * Print the command parameters
	 */
	public void showParameters() {
		System.out.println("Parameters:");
		// Requires a non-null parameters array.
		for (int i = 0; i < parameters.length; i++) {
			System.out.println(parameters[i]);
		}
	}

	/**
	 * Reads the client's last reply code. It must therefore be called straight after the command
	 * whose result is wanted.
	 */
	protected boolean isResponseFine(FTPClient ftpCli) {
		if (ftpCli.getReplyCode() < FtpCommandResponses.FIRST_ERROR_CODE) {
			return true;
		} else {
			return false;
		}
	}

	protected void defaultResponseManager(FTPClient ftpCli, boolean verbose, FtpCommandHandler handler) throws FtpCommandException {
		boolean fineResponse = isResponseFine(ftpCli);

		int replyCode = ftpCli.getReplyCode();
		String replyString = ftpCli.getReplyString();
		// In non-verbose mode only replies from FIRST_COMPLETION_CODE to LAST_COMPLETION_CODE
		// reach the handler. Other successful replies are dropped without output.
		if (fineResponse && (verbose || (!verbose && replyCode >= FtpCommandResponses.FIRST_COMPLETION_CODE && replyCode <= FtpCommandResponses.LAST_COMPLETION_CODE))) {
			handler.handleResponse(replyString);
		} else if (!fineResponse) {
			FtpCommandException exception = new FtpCommandException(replyString);
			handler.handleError(replyString, exception);
		}
	}

	/**
	 * This method will remove the replyCode and the next character fill with
	 * extraChar in the beginning of the replyString<br>
	 * If the replyString is something like "replyCodeextraChartInformation",
	 * then the result will be "Information"
	 * 
	 * @param replyCode
	 *            the code to remove
	 * @param replyString
	 *            the String to handle
	 * @param extraChar
	 *            the following character not used
	 * @return String without the reply code
	 */
	@SuppressWarnings("unused")
	@Deprecated
	private String removeReplyCode(int replyCode, String replyString, String extraChar) {
		String replyCodeStart = replyCode + extraChar;
		if (replyString.startsWith(replyCodeStart)) {
			replyString = replyString.replaceFirst(replyCodeStart, "");
		}
		return replyString;
	}


	/**
	 * Fired statisticEvent for all Statistic listeners
	 * 
	 * @param statisticsListeners
	 * @param name
	 * @param value
	 */
	protected void fireStatisticEvent(List<FtpStatisticListener> statisticsListeners, FtpStatisticListener.Statistic name, long value) {
		// A null list means there are no listeners, and null entries in the list are skipped.
		if (statisticsListeners == null) {
			return;
		}
		for (FtpStatisticListener statisticListener : statisticsListeners) {
			if (statisticListener != null) {
				statisticListener.statisticEvent(name, value);
			}
		}
	}

	/**
	 * Launch a command
	 * 
	 * @param verbose
	 *            print all the reply code or not
	 * @param commandHandler
	 *            the handler
	 */

	public void executeCommand(T ftpCli, boolean verbose, FtpCommandHandler commandHandler) throws IOException, FtpCommandException {
		// Uses "./" as the local path and passes no listeners, so no statistics events are fired.
		executeCommand(ftpCli, "./", verbose, commandHandler, null);
	}

	/**
	 * Launch a command
	 * 
	 * @param localPath
	 *            Local path, used for multiple files command
	 * @param verbose
	 *            print all the reply code or not
	 * @param commandHandler
	 *            the handler
	 * @param statisticsListeners
	 *            the statistics listeners
	 */
	public abstract void executeCommand(T ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException;
}
