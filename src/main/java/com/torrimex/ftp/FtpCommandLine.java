package com.torrimex.ftp;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.IFtpSession;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;

/**
 * Create a FTP session from the command line
 * 
 * This command handles normal FTP session and TLS FTP Session
 * 
 * 
 * Options:
 * -v disables the verbose system message responses - verbose by default
 * -e throw exception in case of command syntax error - default false
 * -p sets the protocol 
 * -i sets the mode implicit for the SSL/TLS protocol
 * 
 */
public class FtpCommandLine {

	/**
	 * Flags may appear in any order and unknown arguments are ignored. Verbose output is on and
	 * exceptions are off unless -v or -e is given.
	 */
	public static void main(String[] args) throws FileNotFoundException, NoSuchAlgorithmException {
		boolean raiseException = false;
		boolean verbose = true;
		String protocol = "NONE";
		boolean isImplicit = false;

		// Parameters check
		for (int i = 0; i < args.length; i++) {
			if (args[i] != null) {
				if (args[i].equals("-v")) {
					verbose = false;
				} else if (args[i].equals("-e")) {
					raiseException = true;
				} else if (args[i].equals("-p")) {
					// The value after -p is not skipped, so it is also tested as a flag. For
					// example, "-p -v" sets the protocol to "-v" and also turns verbose off. A
					// trailing -p leaves "NONE".
					if (i + 1 < args.length) {
						protocol = args[i + 1];
					}
				} else if (args[i].equals("-i")) {
					isImplicit = true;
				}
			}
		}

		// init the Reader and the FTPClient
		InputStreamReader inputStreamReader = new InputStreamReader(System.in);
		BufferedReader reader = new BufferedReader(inputStreamReader);
		IFtpSession session = new FtpSession(protocol, isImplicit);
		session.setOutputStream(System.out);
		session.setVerbose(verbose);
		session.setRaiseException(raiseException);

		String line = "";
		System.out.print(Messages.getString("FtpCommandLine.0"));
		// The loop stops at end of input or after the line "exit". "exit" is still passed to
		// executeCommand first.
		while (line != null && !line.equals("exit")) {
			try {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				session.executeCommand(line);

				if (line != null && !line.contentEquals("exit")) {
					System.out.print(">");
				}
			} catch (IOException e) {
				e.printStackTrace(System.out);
			} catch (NumberFormatException e) {
				// thrown when the CONNECT port parameter is not an integer
				e.printStackTrace(System.out);
			} catch (FtpCommandException e) {
				e.printStackTrace(System.out);
			}
		}
	}
}
