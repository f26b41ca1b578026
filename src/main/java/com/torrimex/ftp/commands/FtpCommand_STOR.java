package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.BadSyntaxException;
import com.torrimex.ftp.exceptions.FileNotFoundException;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpCommandResponses;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * <p>
 * STOR command will upload a single file to the FTP server. Destination name
 * can be the same as the source or another, as it is defined in the parameters.
 * </p>
 * 
 */
public class FtpCommand_STOR extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command
	 *            Command
	 * @param parameters
	 *            Contains 2 entry. First: the path from which the file has to
	 *            be taken. Second: the name of the file (if null, the local
	 *            file name is used)
	 */
	public FtpCommand_STOR(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new STOR command object, using the
	 * attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_STOR} object.
	 */
	public FtpCommand_STOR(FtpCommand<FTPClient> ftpCmd) {
		// FtpCommand_STOR_MULTIPLEFILES uses this to hand over a request without a pattern,
		// keeping the same command and parameters.
		super(ftpCmd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void executeCommand(final FTPClient ftpCli, final String localPath,
			final boolean verbose, final FtpCommandHandler commandHandler,
			List<FtpStatisticListener> statisticsListeners)
			throws IOException, FtpCommandException {
		// We test if the given name is not null
		if (getParameters()[0] != null) {
			// Retrieving the file
			final File file = new File(FtpUtils.buildPath(getParameters()[0],
					localPath) + FtpUtils.getFileName(getParameters()[0]));
			// The size is reported before the existence check. File.length() gives 0 for a missing
			// file, so a missing file adds 0 to the statistic.
			fireStatisticEvent(statisticsListeners,
					FtpStatisticListener.Statistic.STORED_FILES_SIZE, file.length());

			// If the file exists
			if (file.exists()) {
				try (InputStream inputStream = new FileInputStream(file)) {
					// With no second parameter the upload goes to the server's current directory
					// under the local name, e.g. "./report.csv".
					if (getParameters()[1] == null) {
						ftpCli.storeFile("./" + file.getName(), inputStream);
					} else {
						// If the filename specified in parameters is actually a
						// directory, append the file name anyway to save it in the
						// directory
						if (FtpUtils
								.isDirectory(FtpUtils
										.removeFirstAndLastQuotes(getParameters()[1]))) {
							// A directory target gets the local name appended, e.g. "out/" plus
							// "report.csv" gives "out/report.csv". Otherwise the second parameter
							// is the full remote name.
							ftpCli.storeFile(FtpUtils
									.removeFirstAndLastQuotes(getParameters()[1])
									+ file.getName(), inputStream);
						} else {
							ftpCli.storeFile(FtpUtils
									.removeFirstAndLastQuotes(getParameters()[1]),
									inputStream);
						}
					}
				}

				// Called after the try block, so the local stream is already closed when the reply
				// is handled.
				defaultResponseManager(ftpCli, verbose, commandHandler);
			} else {
				// If the file do not exists
				FtpCommandException e = new FileNotFoundException(file
						.getAbsolutePath());
				commandHandler.handleError("", e);
			}
		} else {
			// The local name to get is null
			FtpCommandException exception = new BadSyntaxException(
					FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception);
		}
	}

}
