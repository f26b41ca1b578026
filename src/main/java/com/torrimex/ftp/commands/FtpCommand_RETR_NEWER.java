/*
 * Downloads a remote file only when its MDTM time is later than the local file's last-modified
 * time. Both times become yyyyMMddHHmmss numbers and are shifted by optional zones, the third
 * parameter for the remote side and the fourth for the local, then compared as longs. An equal or
 * older remote time, a rejected MDTM or a null remote name is reported to the handler as a
 * BadSyntaxException.
 */
package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Appends command NEWER to RETR
 */
public class FtpCommand_RETR_NEWER extends FtpCommand<FTPClient> {

	public FtpCommand_RETR_NEWER(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_RETR_NEWER(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		if (getParameters()[0] != null) {
			String localTimeZone = getTimeZone(getParameters()[3]);
			String remoteTimeZone = getTimeZone(getParameters()[2]);

			String newLocalPath;
			File localFile;
			if (getParameters()[1] == null) {
				newLocalPath = localPath + FtpUtils.getFileName(getParameters()[0]);
				localFile = new File(newLocalPath);
			} else {
				// With a second parameter, the local file name is taken from that parameter rather
				// than from the remote path.
				newLocalPath = FtpUtils.buildPath(getParameters()[1], localPath)
						+ FtpUtils.getFileName(getParameters()[1]);
				localFile = new File(newLocalPath);
			}

			ftpCli.sendCommand("MDTM", FtpUtils.removeFirstAndLastQuotes(getParameters()[0]));
			if (isResponseFine(ftpCli)) {
				// Parsing of modification time
				String remoteDateRaw = ftpCli.getReplyString().substring(4, 18);

				// A local file that does not exist gives lastModified 0, which formats as the
				// epoch, so any later remote time counts as newer.
				Date date = new Date(localFile.lastModified());
				DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				// The digits have a fixed width, so their numeric order matches time order and
				// comparing the longs compares the times.
				Long localDate = Long.parseLong(formatter.format(date), 10);

				localDate = setTimeZone(localDate, localTimeZone);
				Long remoteDate = setTimeZone(Long.parseLong(remoteDateRaw), remoteTimeZone);

				if (remoteDate > localDate) {
					try (OutputStream local = new FileOutputStream(newLocalPath)) {
						ftpCli.retrieveFile(FtpUtils.removeFirstAndLastQuotes(getParameters()[0]), local);
					}
					defaultResponseManager(ftpCli, verbose, commandHandler);
					fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.RETRIEVED_FILES_SIZE, localFile.length());
				} else {
					FtpCommandException exception = new BadSyntaxException(
							FtpCommandResponses.NEWER_RESPONSE_NOT_MORE_RECENT);
					commandHandler.handleError("", exception);
				}
			} else {
				String errorMessage = ftpCli.getReplyString();
				commandHandler.handleError(errorMessage, new BadSyntaxException(errorMessage));
			}
		} else {
			FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception);
		}
	}

	/**
	 * One hour is 10000 in yyyyMMddHHmmss form, so "+2" subtracts 20000 and "-3" adds 30000. Only
	 * the text after the sign is parsed, with CR and LF removed. A zone with neither sign, such as
	 * "default", leaves the value unchanged.
	 */
	private Long setTimeZone(Long localDate, String timeZone) {
		if (timeZone.contains("+")) {
			return localDate - 10000
					* Long.parseLong(timeZone.substring(timeZone.indexOf("+") + 1).replace("\n", "").replace("\r", ""));
		} else if (timeZone.contains("-")) {
			return localDate + 10000
					* Long.parseLong(timeZone.substring(timeZone.indexOf("-") + 1).replace("\n", "").replace("\r", ""));
		}

		return localDate;
	}

	/**
	 * Get time zone from parameters of the task, "default" when none is given
	 */
	public String getTimeZone(String timeZone) {
		if (timeZone == null) {
			return "default";
		} else {
			return timeZone;
		}
	}

}
