/*
 * Message prefixes for the command exceptions, each built once when the class loads, and all but
 * two resolved from the localized bundle.
 */
package com.torrimex.ftp.exceptions;

public class FtpCommandExceptionMessages {

    /**
     * Placed between a prefix and its detail by the exceptions that join them.
     */
    public static final String SEPARATOR = " : ";
    public static final String USE_CONNECT_FUNCTION = Messages.getString("FtpCommandExceptionMessages.0");
    public static final String CONNECTION_FAILED = Messages.getString("FtpCommandExceptionMessages.1");
    public static final String BAD_SYNTAXE = Messages.getString("FtpCommandExceptionMessages.2");
    public static final String WRONG_PATH = Messages.getString("FtpCommandExceptionMessages.3");
    public static final String WRONG_FILE = Messages.getString("FtpCommandExceptionMessages.4");
    /**
     * Not looked up in the bundle, unlike the other prefixes.
     */
    public static final String SOCKET_ERROR = "";
    public static final String UNKNOWN_HOST = Messages.getString("FtpCommandExceptionMessages.5");
}
