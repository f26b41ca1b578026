/*
 * Signals a failed connection; the detail constructor joins the localized connection-failed text
 * and the detail with the shared " : " separator.
 */
package com.torrimex.ftp.exceptions;

public class ConnectionFailedException extends FtpCommandException {

    public ConnectionFailedException() {
        super(FtpCommandExceptionMessages.CONNECTION_FAILED);
    }

    public ConnectionFailedException(String message) {
        super(FtpCommandExceptionMessages.CONNECTION_FAILED + FtpCommandExceptionMessages.SEPARATOR + message);
    }

}
