package com.torrimex.ftp.commands;

import com.torrimex.ftp.exceptions.BadSyntaxException;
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
 * STOU command will upload a single file to the server, similar to STOR, but
 * will avoid to overwrite any existing file on the server and will rename the
 * file if there is one with the same name.
 * 
 */
public class FtpCommand_STOU extends FtpCommand<FTPClient> {

	/**
	 * Constructor
	 * 
	 * @param command
	 *            Command
	 * @param parameters
	 *            Contains 2 entries.
	 *            First: the path from which the file has to be get.
	 *            Second (optional): the path where the file should be sent to
	 *            on the distant server.
	 */
	public FtpCommand_STOU(final String command, final String[] parameters) {
		super(command, parameters);
	}

	/**
	 * This constructor will create a new STOU command object, using the attributes of this one.
	 * 
	 * @param ftpCmd
	 *            FtpCommand to transform to a {@link FtpCommand_STOU} object.
	 */
	public FtpCommand_STOU(FtpCommand<FTPClient> ftpCmd) {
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
			// As in STOR, the size is reported before the file is opened. File.length() gives 0
			// for a missing file.
			fireStatisticEvent(statisticsListeners,FtpStatisticListener.Statistic.STORED_FILES_SIZE, file.length());

			// A missing local file makes FileInputStream throw java.io.FileNotFoundException. That
			// leaves this method as an IOException instead of going through the handler.
			try (InputStream inputStream = new FileInputStream(file)) {
				if (getParameters()[1] == null) {
					// The local file name is sent through addQuotes. No remote target is given, so
					// the upload lands in the server's current directory.
					ftpCli.storeUniqueFile(FtpUtils.addQuotes(file.getName()), inputStream);
				} else {
					// if the directory is specified in the parameters, it means we
					// doesn't know the file name. It's not authorized in this case
					if (FtpUtils.isDirectory(FtpUtils.removeFirstAndLastQuotes(getParameters()[1]))) {
						FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.STOU_RESPONSE_ISDIRECTORY);
						commandHandler.handleError("", exception);
						// Returning here skips defaultResponseManager. The stream is still closed
						// by the try-with-resources block.
						return;
					} else {
						ftpCli.storeUniqueFile(FtpUtils.addQuotes(getParameters()[1]), inputStream);
					}
				}
			}
			defaultResponseManager(ftpCli, verbose, commandHandler);
		} else {
			// The local name to get is null
			FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception);
		}

	}

}
