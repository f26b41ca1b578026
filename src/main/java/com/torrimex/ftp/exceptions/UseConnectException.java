/*
 * Carries only the fixed localized use-connect message; no detail can be attached.
 */
package com.torrimex.ftp.exceptions;

public class UseConnectException extends FtpCommandException {

    public UseConnectException() {
        super(FtpCommandExceptionMessages.USE_CONNECT_FUNCTION);
    }

}
