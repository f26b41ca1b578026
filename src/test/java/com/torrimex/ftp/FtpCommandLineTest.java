/*
 * Runs the FTP command-line program end to end. Typed lines are fed to it as standard input and
 * its printed output is captured, then the test checks both the file that reached the in-process
 * server and the listing it printed.
 */
package com.torrimex.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FtpCommandLineTest {

	/**
	 * Runs FtpCommandLine.main with the typed lines as standard input
	 *
	 * @return what it printed
	 */
	static String run(String typed, String... args) throws Exception {
		// The real streams are kept so the finally block can restore them even when main throws;
		// otherwise later tests would read and print through the swapped streams.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(typed.getBytes(StandardCharsets.UTF_8)));
			System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
			FtpCommandLine.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	@Test
	void putsAndListsAFile(@TempDir Path folder) throws Exception {
		try (FtpTestServer server = new FtpTestServer(folder)) {
			Path local = Files.writeString(folder.resolve("hello.txt"), "hello");
			String printed = run("connect 127.0.0.1 " + server.port("NONE", false) + "\nlogin " + FtpTestServer.USER + " "
					+ FtpTestServer.PASSWORD + "\nput " + local + "\nls\nexit\n");

			assertEquals("hello", Files.readString(server.home.resolve("hello.txt")));
			// ls prints hello.txt on the line after the server's 226 reply. The platform line
			// separator is used because the captured output is compared exactly as printed.
			assertTrue(printed.contains("226 Closing data connection." + System.lineSeparator() + "hello.txt"), printed);
		}
	}
}
