/*
 * Signals a missing file with the localized wrong-file text, plus an optional detail after the
 * shared separator; this is a command exception, not the java.io type.
 */
package com.torrimex.ftp.exceptions;

public class FileNotFoundException extends FtpCommandException {

    public FileNotFoundException() {
        super(FtpCommandExceptionMessages.WRONG_FILE);
    }

    public FileNotFoundException(String message) {
        super(FtpCommandExceptionMessages.WRONG_FILE + FtpCommandExceptionMessages.SEPARATOR + message);
    }
}
