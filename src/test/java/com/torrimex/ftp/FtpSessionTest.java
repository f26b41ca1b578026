/*
 * Exercises the FTP client's commands against one in-process server that all tests of the class
 * share; it is started before the first test and stopped after the last. Each test gets a fresh
 * local temp folder and an emptied server home. It then drives a session either through
 * executeCommand one line at a time or through the command-line main with typed input. Results are
 * checked against exact reply texts, file contents on both sides, and the statistics sent to a
 * listener. The static run and write helpers are also used by the SFTP tests.
 */
package com.torrimex.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrimex.ftp.exceptions.FtpCommandException;
import com.torrimex.ftp.utils.IFtpSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The jobs of FtpCommandLine, through FtpSession as FtpCommandLine sets it up, or through FtpCommandLine.main,
 * against an in-process Apache FtpServer (plain FTP, explicit and implicit FTPS).
 */
public class FtpSessionTest {

	/**
	 * Static so the folder lasts for the whole class, matching the single server made in
	 * startServer.
	 */
	@TempDir
	static Path serverFolder;
	static FtpTestServer server;

	/**
	 * Per-test local folder; session() points lcd here, so relative local names such as a.txt
	 * resolve inside it.
	 */
	@TempDir
	Path local;
	/**
	 * Collects what sessions print, apart from the text executeCommand returns; only the last test
	 * reads it.
	 */
	ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@BeforeAll
	static void startServer() throws Exception {
		server = new FtpTestServer(serverFolder);
	}

	@AfterAll
	static void stopServer() {
		server.close();
	}

	@BeforeEach
	void emptyServerHome() throws IOException {
		try (Stream<Path> files = Files.walk(server.home)) {
			// Deletes the deepest paths first by sorting in reverse order, so each directory is
			// already empty when its own delete runs; the home folder itself is kept for the next
			// test.
			files.sorted(Comparator.reverseOrder()).filter(file -> !file.equals(server.home)).forEach(file -> file.toFile().delete());
		}
	}

	/**
	 * @return a session made as FtpCommandLine makes it, not connected yet
	 */
	FtpSession newSession(String protocol, boolean implicit) throws Exception {
		// Mirrors the command-line setup: replies are verbose, and errors come back as text
		// instead of being thrown, which the exact log comparisons below depend on.
		FtpSession session = new FtpSession(protocol, implicit);
		session.setOutputStream(printed);
		session.setVerbose(true);
		session.setRaiseException(false);
		return session;
	}

	/**
	 * @return a plain FTP session, connected, logged in, and with the test's folder as local directory
	 */
	FtpSession session() throws Exception {
		FtpSession session = newSession("NONE", false);
		run(session, "connect 127.0.0.1 " + server.port("NONE", false), "login " + FtpTestServer.USER + " " + FtpTestServer.PASSWORD,
				"lcd " + local);
		return session;
	}

	/**
	 * @return the logs of the commands, one a line
	 */
	public static String run(IFtpSession session, String... commands) throws Exception {
		StringBuilder log = new StringBuilder();
		for (String command : commands) {
			// Every command's result gets a trailing newline, so a command that returns an empty
			// string still shows as an empty line, as in the "Verbose mode off\n\n" check.
			log.append(session.executeCommand(command)).append('\n');
		}
		return log.toString();
	}

	Path localFile(String name, String content) throws IOException {
		return write(local.resolve(name), content);
	}

	Path remoteFile(String name, String content) throws IOException {
		return write(server.home.resolve(name), content);
	}

	public static Path write(Path file, String content) throws IOException {
		// Missing parent folders are created first, so names such as d/x.txt or sub/t(1).txt can
		// be written in one call.
		Files.createDirectories(file.getParent());
		return Files.writeString(file, content);
	}

	String remote(String name) throws IOException {
		return Files.readString(server.home.resolve(name));
	}

	@ParameterizedTest
	@CsvSource({ "NONE, false, 220 Service ready", "TLS, false, 234 Command AUTH okay", "TLS, true, 220 Service ready" })
	void transfersInEachProtocolAndMode(String protocol, boolean implicit, String welcome) throws Exception {
		localFile("a.txt", "aaaaa");
		// The trailing empty string in the join makes the typed input end with a newline after
		// exit.
		String printed = FtpCommandLineTest.run(String.join("\n", "connect 127.0.0.1 " + server.port(protocol, implicit),
				"login " + FtpTestServer.USER + " " + FtpTestServer.PASSWORD, "lcd " + local, "put a.txt", "ls", "active",
				"get a.txt b.txt", "exit", ""), implicit ? new String[] { "-p", protocol, "-i" } : new String[] { "-p", protocol });

		assertTrue(printed.contains(welcome), printed);
		// The PROT reply is expected exactly when TLS is in use: present for both TLS rows and
		// absent for NONE.
		assertEquals(!protocol.equals("NONE"), printed.contains("200 Command PROT okay."), printed);
		assertEquals("aaaaa", remote("a.txt"));
		assertTrue(printed.contains("226 Closing data connection." + System.lineSeparator() + "a.txt"), printed);
		assertEquals("aaaaa", Files.readString(local.resolve("b.txt")));
	}

	@Test
	void logsInWithUserAndPassOrLogin() throws Exception {
		// Three ways to log in are tried: USER then PASS, USER then PASSWORD, and one login
		// command followed by pwd. Each must yield both the 331 and the 230 replies.
		for (String[] login : new String[][] { { "user " + FtpTestServer.USER, "pass " + FtpTestServer.PASSWORD },
				{ "user " + FtpTestServer.USER, "password " + FtpTestServer.PASSWORD },
				{ "login " + FtpTestServer.USER + " " + FtpTestServer.PASSWORD, "pwd" } }) {
			FtpSession session = newSession("NONE", false);
			run(session, "connect 127.0.0.1 " + server.port("NONE", false));
			String log = run(session, login);

			assertTrue(log.contains("331 User name okay") && log.contains("230 User logged in"), log);
		}
	}

	@Test
	void listsNamesAndDetails() throws Exception {
		remoteFile("d/x.txt", "xx");
		FtpSession session = session();

		// Each listing alias is run once on the folder d, where it must show x.txt, and once
		// without an argument, where it must show d.
		for (String list : new String[] { "list", "ls", "dir", "mlsd", "mlst", "nlst" }) {
			assertTrue(run(session, list + " d").contains("x.txt"), list);
			assertTrue(run(session, list).contains("d"), list);
		}
		assertTrue(run(session, "nlst \"d\"").contains("x.txt"));
	}

	@Test
	void managesRemoteDirectories() throws Exception {
		FtpSession session = session();

		// mkd, mkdir and xmkd make a, b and c. The pwd after cwd a and the pwd after cd b give the
		// two 257 replies checked below. rmd and rmdir then remove a and b, leaving only c.
		String log = run(session, "mkd a", "mkdir b", "xmkd c", "cwd a", "pwd", "cdup", "cd b", "pwd", "cdup", "rmd a", "rmdir b");

		assertTrue(log.contains("257 \"/a\" is current directory.") && log.contains("257 \"/b\" is current directory."), log);
		assertTrue(Files.isDirectory(server.home.resolve("c")));
		assertFalse(Files.exists(server.home.resolve("a")) || Files.exists(server.home.resolve("b")));
	}

	@Test
	void changesTheLocalDirectory() throws Exception {
		remoteFile("x.txt", "xx");
		Path sub = Files.createDirectories(local.resolve("sub"));
		FtpSession session = session();

		String log = run(session, "lcd " + sub, "get x.txt", "lcd");

		assertEquals("xx", Files.readString(sub.resolve("x.txt")));
		// lcd with no argument reports the current local directory with a trailing slash; here
		// that is sub, set by the earlier lcd.
		assertTrue(log.endsWith("Local directory : " + sub + "/\n"), log);
	}

	@Test
	void storesFilesAndPatterns() throws Exception {
		localFile("a.txt", "aa");
		localFile("b.txt", "b");
		localFile("c.csv", "c");
		localFile("sub/s.txt", "s");
		localFile("sub/t(1).txt", "t");
		Files.createDirectories(server.home.resolve("d"));
		FtpSession session = session();

		// Trace: put makes a.txt; send to d/ keeps the name inside d; stor writes c.txt as aa;
		// stou with a name makes u.txt; appe adds b to c.txt, giving aab; append b.txt creates
		// b.txt. mput *.txt and mput sub/ fill up, mput sub/t*(1).txt copies only t(1).txt to pre,
		// and the last stou is refused because it targets a directory.
		String log = run(session, "put a.txt", "send a.txt d/", "stor a.txt c.txt", "stou a.txt", "stou a.txt u.txt",
				"appe b.txt c.txt", "append b.txt", "mkd up", "mput *.txt up", "mput sub/ up", "mkd pre", "mput sub/t*(1).txt pre",
				"stou a.txt d/");

		assertEquals("aa", remote("a.txt"));
		assertEquals("aa", remote("d/a.txt"));
		assertEquals("aab", remote("c.txt"));
		assertEquals("b", remote("b.txt"));
		assertEquals("aa", remote("u.txt"));
		assertTrue(log.contains("226 /a.txt."), log);
		assertEquals(List.of("a.txt", "b.txt", "s.txt", "t(1).txt"), List.of(server.home.resolve("up").toFile().list()).stream().sorted().toList());
		assertEquals(List.of("t(1).txt"), List.of(server.home.resolve("pre").toFile().list()));
		assertTrue(log.endsWith("Bad syntax : stou takes a remote file name, not a directory\n"), log);
	}

	@Test
	void retrievesFilesAndPatterns() throws Exception {
		remoteFile("d/x.txt", "xx");
		remoteFile("d/y.txt", "yy");
		remoteFile("d/z.csv", "zz");
		remoteFile("d/w(1).txt", "w");
		Path into = Files.createDirectories(local.resolve("into"));
		Path all = Files.createDirectories(local.resolve("all"));
		FtpSession session = session();

		run(session, "get d/x.txt", "recv d/y.txt " + into, "retr d/z.csv copy.csv", "get d/z.csv into/", "mget d/x.txt into",
				"mget d/*.txt all/", "mget d/*(1).txt into/", "mget d/");

		assertEquals("xx", Files.readString(local.resolve("x.txt")));
		assertEquals("yy", Files.readString(into.resolve("y.txt")));
		assertEquals("zz", Files.readString(local.resolve("copy.csv")));
		assertEquals(List.of("w(1).txt", "x.txt", "y.txt", "z.csv"), List.of(into.toFile().list()).stream().sorted().toList());
		assertEquals(List.of("w(1).txt", "x.txt", "y.txt"), List.of(all.toFile().list()).stream().sorted().toList());
		assertEquals("zz", Files.readString(local.resolve("z.csv")));
	}

	@Test
	void retrievesOnlyNewerFiles() throws Exception {
		remoteFile("n.txt", "new");
		// The local n.txt and the remote m.txt are both backdated. As a result, newer fetches
		// n.txt but refuses m.txt with the message checked at the end.
		localFile("n.txt", "old").toFile().setLastModified(Instant.parse("2000-01-01T00:00:00Z").toEpochMilli());
		localFile("m.txt", "mine");
		Files.setLastModifiedTime(remoteFile("m.txt", "theirs"), FileTime.from(Instant.parse("2000-01-01T00:00:00Z")));
		FtpSession session = session();

		String log = run(session, "newer n.txt", "newer m.txt");

		assertEquals("new", Files.readString(local.resolve("n.txt")));
		assertEquals("mine", Files.readString(local.resolve("m.txt")));
		assertTrue(log.endsWith("Bad syntax : the remote file is not newer than the local one\n"), log);
	}

	@Test
	void deletesFilesAndPatterns() throws Exception {
		remoteFile("a.txt", "a");
		remoteFile("b.txt", "b");
		remoteFile("d/x.txt", "x");
		remoteFile("d/y.csv", "y");
		remoteFile("e/z.txt", "z");
		remoteFile("r.txt", "r");
		FtpSession session = session();

		run(session, "dele a.txt", "delete b.txt", "mdelete d/*.txt", "mdelete e/", "cd d", "mdelete /*.txt");

		assertEquals(List.of("y.csv"), List.of(server.home.resolve("d").toFile().list()));
		assertEquals(List.of("d", "e"), List.of(server.home.toFile().list()).stream().sorted().toList());
		assertEquals(0, server.home.resolve("e").toFile().list().length);
	}

	@Test
	void renamesInTwoStepsOrOne() throws Exception {
		remoteFile("a.txt", "a");
		FtpSession session = session();

		run(session, "rnfr a.txt", "rnto b.txt", "rename b.txt c.txt");

		assertEquals(List.of("c.txt"), List.of(server.home.toFile().list()));
	}

	@Test
	void tellsSizeAndModificationTime() throws Exception {
		Files.setLastModifiedTime(remoteFile("a.txt", "12345"), FileTime.from(Instant.parse("2020-02-03T04:05:06Z")));

		String log = run(session(), "size a.txt", "mdtm a.txt", "modtime a.txt");

		// size gives 5, the byte count of 12345. mdtm and its alias modtime give the same 213
		// reply, with the time written as digits followed by milliseconds.
		assertEquals("213 5\n213 20200203040506.000\n213 20200203040506.000\n", log);
	}

	@Test
	void setsTheTransferType() throws Exception {
		String log = run(session(), "type", "type A", "type I", "type binary", "type E", "ascii", "binary");

		assertEquals("Missing parameter\n" + "200 Command TYPE okay.\n".repeat(3) + "504 Command TYPE not implemented for the parameter E.\n"
				+ "200 Command TYPE okay.\n".repeat(2), log);
	}

	@Test
	void showsServerInformationAndHelp() throws Exception {
		FtpSession session = session();

		assertTrue(run(session, "syst", "system").startsWith("215 UNIX Type: Apache FtpServer\n215"));
		assertTrue(run(session, "stat").contains("Logged in as tester"));
		assertTrue(run(session, "status").contains("211 End of status."));
		assertTrue(run(session, "site HELP").contains("200-SITE Commands"));
		String help = run(session, "help");
		assertTrue(help.startsWith("Commands of the client:"), help);
		// Client help comes first, and the server's 214 list appears after the "Commands of the
		// server:" heading.
		assertTrue(help.contains("mdelete") && help.indexOf("Commands of the server:") < help.indexOf("214-The following commands"), help);
		assertEquals("Help of the server:\n 214 Syntax: STOR <sp> <pathname>\n", run(session, "rhelp STOR"));
	}

	@Test
	void switchesVerboseAndDataConnectionModes() throws Exception {
		remoteFile("a.txt", "a");
		FtpSession session = session();

		// With verbose off, the rnfr reply isn't returned, so the log shows an empty line; with
		// verbose on again, the 350 reply comes back.
		assertEquals("Verbose mode off\n\n", run(session, "verbose n", "rnfr a.txt"));
		assertEquals("Verbose mode on\n350 Requested file action pending further information.\n", run(session, "verbose", "rnfr a.txt"));
		assertEquals("Passive mode on\nPassive mode on\n", run(session, "pasv", "passive"));
		assertTrue(run(session, "active", "ls").startsWith("Active mode on\n226 Closing data connection."));
	}

	@Test
	void sendsQuotedAndUnknownCommandsAsTyped() throws Exception {
		String log = run(session(), "quote NOOP", "noop", "quote", "quote foo", "mkd");

		// quote NOOP and noop get the same reply, and quote alone lacks a parameter. An unknown
		// command sent through quote is reported as bad syntax carrying the server's 502. mkd
		// without a name still reaches the server and gets its 501.
		assertEquals("200 Command NOOP okay.\n200 Command NOOP okay.\nMissing parameter\nBad syntax : 502 Command FOO not implemented.\n"
				+ "501 Syntax error in parameters or arguments.\n", log);
	}

	@Test
	void quitsInEachWay() throws Exception {
		for (String quit : new String[] { "quit", "close", "exit", "disconnect", "bye" }) {
			// A new session is made for each alias, since every quit closes the connection and the
			// following pwd is refused locally.
			assertEquals("221 Goodbye.\nConnection is not open\n", run(session(), quit, "pwd"), quit);
		}
	}

	@Test
	void reportsTheMistakesItChecks() throws Exception {
		int refusedPort;
		// A port that was bound and at once released is expected to refuse the connection, which
		// exercises the Connection refused message.
		try (ServerSocket socket = new ServerSocket(0)) {
			refusedPort = socket.getLocalPort();
		}
		FtpSession notConnected = newSession("NONE", false);
		assertEquals("Connection is not open\n", run(notConnected, "pwd"));
		// The .invalid domain is a reserved name that doesn't resolve, which gives the Unknown
		// host message.
		assertEquals("Unknown host : nonexistent.invalid\n", run(notConnected, "connect nonexistent.invalid"));
		assertTrue(run(notConnected, "connect 127.0.0.1 " + refusedPort).startsWith("Connection failed : Connection refused"));

		// An empty line, put without a name and get without a name each give Missing parameter. A
		// missing local file, a nonexistent lcd path and a missing mput folder are each reported
		// with the path they resolved to.
		String log = run(session(), "", "put", "get", "put missing.txt", "lcd /nonexistent", "mput missing/");
		assertEquals("Bad syntax : Missing parameter\n".repeat(3) + "File not found : " + local + "/missing.txt\n"
				+ "Wrong path : /nonexistent\n" + "Wrong path : " + local + "/missing\n", log);
	}

	@Test
	void quietAndThrowingOptions() throws Exception {
		// Per the assertions, -v stops the 220 and 331 replies from printing while 230 still
		// shows. With -e the error is thrown, and its stack trace is printed.
		String printed = FtpCommandLineTest.run(String.join("\n", "connect 127.0.0.1 " + server.port("NONE", false),
				"login " + FtpTestServer.USER + " " + FtpTestServer.PASSWORD, "put", "exit", ""), "-v", "-e");

		assertFalse(printed.contains("220 Service ready") || printed.contains("331 User name okay"), printed);
		assertTrue(printed.contains("230 User logged in"), printed);
		assertTrue(printed.contains("com.torrimex.ftp.exceptions.BadSyntaxException: Bad syntax : Missing parameter"
				+ System.lineSeparator() + "\tat com.torrimex.ftp"), printed);

		FtpSession throwing = newSession("NONE", false);
		throwing.setRaiseException(true);
		// With raising on, pwd on an unconnected session throws IOException and an empty command
		// throws FtpCommandException.
		assertThrows(IOException.class, () -> throwing.executeCommand("pwd"));
		assertThrows(FtpCommandException.class, () -> throwing.executeCommand(""));
	}

	@Test
	void servesCallersWithLogsListsStatisticsAndDispose() throws Exception {
		localFile("a.txt", "aaaaa");
		localFile("b.txt", "bb");
		remoteFile("r.txt", "rrr");
		FtpSession session = session();
		List<String> events = new ArrayList<>();
		session.addListener((statistic, value) -> events.add(statistic + "=" + value));

		run(session, "put a.txt", "appe b.txt a.txt", "get r.txt", "mget r*", "ls", "dele r.txt", "mdelete a*");

		// Remote a.txt ends at 7 bytes (5 stored plus 2 appended), next to r.txt at 3 bytes; this
		// explains the listed sizes 3 and 7 and the deleted sizes 3 and 7. r.txt is retrieved by
		// both get and mget, hence RETRIEVED_FILES_SIZE=3 twice. Events are sorted, so their order
		// isn't checked.
		assertEquals(List.of("APPEND_ADDED_FILE_SIZE=2", "DELETED_FILES_NUMBER=1", "DELETED_FILES_SIZE=3", "DELETED_FILES_SIZE=7",
				"LISTED_FILES_NUMBER=2", "LISTED_FILES_SIZE=3", "LISTED_FILES_SIZE=7", "RETRIEVED_FILES_NUMBER=1", "RETRIEVED_FILES_SIZE=3",
				"RETRIEVED_FILES_SIZE=3", "STORED_FILES_SIZE=5"), events.stream().sorted().toList());

		String returned = session.executeCommand("pwd");
		assertEquals("257 \"/\" is current directory.", returned);
		// The returned reply is also printed to the output stream, followed by the platform line
		// separator.
		assertTrue(printed.toString(StandardCharsets.UTF_8).endsWith(returned + System.lineSeparator()));

		// executeCommandList splits on a real newline here and on a backslash followed by n below,
		// and its log ends with 221 Goodbye in both cases.
		session.executeCommandList("mkd x\nmkd y");
		assertTrue(session.getLog().endsWith("221 Goodbye.\n"), session.getLog());
		assertTrue(Files.isDirectory(server.home.resolve("y")));
		FtpSession listed = session();
		listed.executeCommandList("mkd v\\nmkd w");
		assertEquals("257 \"/v\" created.\n257 \"/w\" created.\n221 Goodbye.\n", listed.getLog());

		FtpSession disposed = session();
		disposed.dispose();
		// After dispose, the session behaves as unconnected.
		assertEquals("Connection is not open", disposed.executeCommand("pwd"));
	}
}
