/*
 * Checked base type that the failure exceptions in this package extend, carrying only a message.
 */
package com.torrimex.ftp.exceptions;

public class FtpCommandException extends Exception {

    public FtpCommandException(String message) {
        super(message);
    }

}
