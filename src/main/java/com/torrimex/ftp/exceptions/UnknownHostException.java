/*
 * Signals an unknown host with the localized text and an optional detail after the shared
 * separator; it is not the java.net exception of the same name.
 */
package com.torrimex.ftp.exceptions;

public class UnknownHostException extends FtpCommandException {

	public UnknownHostException() {
		super(FtpCommandExceptionMessages.UNKNOWN_HOST);
	}

	public UnknownHostException(String message) {
		super(FtpCommandExceptionMessages.UNKNOWN_HOST + FtpCommandExceptionMessages.SEPARATOR + message);
	}
}
