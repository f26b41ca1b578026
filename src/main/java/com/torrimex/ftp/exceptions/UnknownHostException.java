package com.torrimex.ftp.exceptions;

public class UnknownHostException extends FtpCommandException {

	public UnknownHostException() {
		super(FtpCommandExceptionMessages.UNKNWON_HOST);
	}

	public UnknownHostException(String message) {
		super(FtpCommandExceptionMessages.UNKNWON_HOST + FtpCommandExceptionMessages.SEPARATOR + message);
	}
}
