/*
 * Signals a socket failure; a detail is concatenated directly onto the socket-error prefix, with
 * no separator between them.
 */
package com.torrimex.ftp.exceptions;

public class SocketErrorException extends FtpCommandException {

	public SocketErrorException() {
		super(FtpCommandExceptionMessages.SOCKET_ERROR);
	}

	public SocketErrorException(String message) {
		super(FtpCommandExceptionMessages.SOCKET_ERROR + message);
	}

}
