package com.torrimex.ftp.utils;

import com.torrimex.ftp.exceptions.FtpCommandException;

import java.io.IOException;

public interface FtpCommandHandler {

    /**
     * Append a new text to the response
     *
     * @param line
     */
    public void handleResponse(String line);

    /**
     * Both overloads declare the same exception type they receive, so a handler may rethrow it
     * unchanged.
     */
    public void handleError(String line, FtpCommandException e) throws FtpCommandException;

    public void handleError(String line, IOException e) throws IOException;

}
