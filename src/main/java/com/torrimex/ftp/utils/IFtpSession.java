/*
 * Contract for an FTP command session: callers set the output stream, verbosity, exception raising
 * and statistic listeners, run commands through executeCommand, which returns a response string,
 * and release the session with dispose.
 */
package com.torrimex.ftp.utils;

import com.torrimex.ftp.exceptions.FtpCommandException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * main interface to execute an ftp session
 *
 */
public interface IFtpSession {

    String executeCommand(String commandString) throws IOException, FtpCommandException;

    void setOutputStream(OutputStream outputStream);

    void setVerbose(boolean verbose);

    void setRaiseException(boolean raiseException);

    void dispose() throws IOException;

    void addListener(FtpStatisticListener listener) throws Exception;

}
