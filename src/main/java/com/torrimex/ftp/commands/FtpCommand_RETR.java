/*
 * Downloads one remote file, named by the first parameter, into a local file. It then reports the
 * local file's size to the statistics listeners and passes the reply to defaultResponseManager.
 * The optional second parameter picks the local target: an existing directory gets the file under
 * its remote name, and any other value becomes a path through FtpUtils.buildFilePath. A null first
 * parameter is reported as a BadSyntaxException.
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
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Class implementing FTP command RETR
 */
public class FtpCommand_RETR extends FtpCommand<FTPClient> {

	public FtpCommand_RETR(String command, String[] parameters) {
		super(command, parameters);
	}

	public FtpCommand_RETR(FtpCommand<FTPClient> ftpCmd) {
		super(ftpCmd);
	}

	@Override
	public void executeCommand(FTPClient ftpCli, String localPath, boolean verbose, FtpCommandHandler commandHandler, List<FtpStatisticListener> statisticsListeners) throws IOException, FtpCommandException {
		if (getParameters()[0] != null) {
			// This is plain concatenation, so localPath must end with a separator for the file to
			// land inside that directory.
			File localFile = new File(localPath + FtpUtils.getFileName(getParameters()[0]));
			if (getParameters()[1] == null) {
				try (OutputStream local = new FileOutputStream(localFile)) {
					ftpCli.retrieveFile(FtpUtils.removeFirstAndLastQuotes(getParameters()[0]), local);
				}
			} else {
				// The second parameter is resolved against localPath, so a relative value lands
				// below it and an absolute value replaces it.
				File localFolder = new File(localPath).toPath().resolve(FtpUtils.removeFirstAndLastQuotes(getParameters()[1])).toFile();
				if (localFolder.isDirectory()) {
					localFile = new File(localFolder, FtpUtils.getFileName(getParameters()[0]));
				} else {
					localFile = new File(FtpUtils.buildFilePath(getParameters()[1], localPath));
				}
				try (OutputStream local = new FileOutputStream(localFile)) {
					ftpCli.retrieveFile(FtpUtils.removeFirstAndLastQuotes(getParameters()[0]), local);
				}
			}
			// try-with-resources has closed the stream by this point, so the length is read from
			// the completed local file.
			fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.RETRIEVED_FILES_SIZE, localFile.length());
			defaultResponseManager(ftpCli, verbose, commandHandler);
		} else {
			FtpCommandException exception = new BadSyntaxException(FtpCommandResponses.MISSING_PARAMETER);
			commandHandler.handleError("", exception);
		}
	}
}
