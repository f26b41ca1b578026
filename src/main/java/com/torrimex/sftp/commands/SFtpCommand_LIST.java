/*
 * Lists a remote directory over the SFTP channel and sends the result to the command handler as
 * one text response. With no argument, or just "-l", it lists the path passed in as localPath;
 * otherwise parameter 0 is the path and parameter 1 may be "-l". The "-l" flag selects JSch's long
 * ls-style lines instead of bare names. In quiet mode the raw Vector string is returned instead of
 * a formatted list.
 */
package com.torrimex.sftp.commands;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpException;
import com.torrimex.ftp.commands.FtpCommand;
import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.FtpCommandHandler;
import com.torrimex.ftp.utils.FtpStatisticListener;
import com.torrimex.ftp.utils.FtpUtils;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class SFtpCommand_LIST extends FtpCommand<ChannelSftp> {

    public SFtpCommand_LIST(String command, String[] parameters) {
        super(command, parameters);
    }

    public SFtpCommand_LIST(FtpCommand<ChannelSftp> ftpCmd) {
        super(ftpCmd);
    }

    @Override
    public void executeCommand(final ChannelSftp ftpCli, final String localPath, final boolean verbose, final FtpCommandHandler commandHandler,
        final List<FtpStatisticListener> statisticsListeners) throws IOException,FtpCommandException {
    	StringBuilder response = new StringBuilder();
        // Counts only non-directory entries, and only in the verbose path of the first branch;
        // otherwise it stays 0 when reported.
        int listSize = 0;
        String parameter0 = FtpUtils.removeFirstAndLastQuotes(getParameters()[0]);
        if (parameter0 == null) {
            parameter0 = "";
        }
        String parameter1 = FtpUtils.removeFirstAndLastQuotes(getParameters()[1]);
        if (parameter1 == null) {
            parameter1 = "";
        }
        
        // Case-sensitive: "-L" or "-la" is taken as a path and goes to the second branch.
        if ( parameter0.equals("") || parameter0.equals("-l")) {

            try {
                // Lists localPath on the server, so the caller's path value names a remote
                // directory here.
                @SuppressWarnings("unchecked")
                Vector<ChannelSftp.LsEntry> fileList = ftpCli.ls(localPath);
                // Printing the list along with other details of the files
                if (verbose) {
                    for (int i = 0; i < fileList.size(); i++) {
                        ChannelSftp.LsEntry ls = fileList.elementAt(i);
                        // Directories are left out of both the output and the statistics in this
                        // branch.
                        if (!ls.getAttrs().isDir()) {
                            fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.LISTED_FILES_SIZE, ls.getAttrs().getSize());
                            if (parameter0.equals("-l") ) {
                                response.append(ls.getLongname() + "\n");
                            } else {
                                response.append(ls.getFilename() + "\n");
                            }
                            listSize++;
                        }
                    }
                } else {
                    // Quiet mode emits the Vector's toString, a bracketed, comma-separated form
                    // such as [a, b], and fires no size events.
                    response.append(fileList.toString());
                }
                // Fired even in quiet mode, and then with 0.
                fireStatisticEvent(statisticsListeners, FtpStatisticListener.Statistic.LISTED_FILES_NUMBER, listSize);
            }

            catch (SftpException e) {
                FtpCommandException ftpCommandException = new FtpCommandException(e.getMessage());
                commandHandler.handleError("", ftpCommandException);
            }
        }
        else {

            try {
                // Check remote file exist
                @SuppressWarnings("unchecked")
				Vector<ChannelSftp.LsEntry> fileList = ftpCli.ls(parameter0);
                // Printing the list along with other details of the files
                if (verbose) {
                    // This branch lists every entry, directories included, and fires no
                    // statistics.
                    if (parameter1.equals("-l")) {
                        for (int i = 0; i < fileList.size(); i++) {
                            response.append(fileList.elementAt(i).getLongname() + "\n");
                        }
                    }
                    else {
                        for (int i = 0; i < fileList.size(); i++) {
                            response.append(fileList.elementAt(i).getFilename() + "\n");
                        }
                    }
                }
                else {
                    response.append( fileList.toString());
                }
            } catch (SftpException e) {
                FtpCommandException ftpCommandException = new FtpCommandException(e.getMessage());
                commandHandler.handleError("", ftpCommandException);
            }
        }
        	// Runs after either branch, including after an error was handed to handleError; in
        	// that case it sends the text gathered so far, which may be empty.
        	commandHandler.handleResponse(response.toString());

    }
}
