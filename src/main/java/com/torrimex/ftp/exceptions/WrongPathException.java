/*
 * Signals a bad path with the localized wrong-path text, optionally followed by the shared
 * separator and a detail.
 */
package com.torrimex.ftp.exceptions;

public class WrongPathException extends FtpCommandException {

    public WrongPathException() {
        super(FtpCommandExceptionMessages.WRONG_PATH);
    }

    public WrongPathException(String message) {
        super(FtpCommandExceptionMessages.WRONG_PATH + FtpCommandExceptionMessages.SEPARATOR + message);
    }

}
