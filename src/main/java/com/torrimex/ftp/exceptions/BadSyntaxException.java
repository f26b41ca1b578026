/*
 * Signals a malformed command; an optional detail is appended straight after the localized
 * bad-syntax text.
 */
package com.torrimex.ftp.exceptions;

public class BadSyntaxException extends FtpCommandException {

    public BadSyntaxException() {
        super(FtpCommandExceptionMessages.BAD_SYNTAXE);
    }

    public BadSyntaxException(String message) {
        super(FtpCommandExceptionMessages.BAD_SYNTAXE + message);
    }

}
