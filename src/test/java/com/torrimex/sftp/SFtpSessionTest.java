/*
 * Runs the SFTP client's commands against an in-process SSH server, started anew for each test.
 * SFTP is served from a virtual root at the home folder, and other commands run through the local
 * shell. Before each test, the server's host key is written to a known_hosts file so the client
 * can connect with strict host key checking. An SFtpSession is then opened over an sftp channel,
 * with the local folder as its directory. Tests compare returned logs, files on both sides and
 * listener statistics, and each test ends by disconnecting and stopping the server.
 */
package com.torrimex.sftp;

import static com.torrimex.ftp.FtpSessionTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.torrimex.ftp.FtpSessionTest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of SFtpCommandLine, through SFtpSession on a JSch session made as SFtpCommandLine.main makes it,
 * against an in-process Apache MINA sshd (SFTP, and exec through the local shell) on a free 127.0.0.1 port.
 */
class SFtpSessionTest {

	/**
	 * A new temp folder for each test holds home, local, the host key and known_hosts.
	 */
	@TempDir
	Path folder;
	Path home;
	Path local;
	SshServer server;
	Session session;
	SFtpSession sftp;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@BeforeEach
	void connect() throws Exception {
		home = Files.createDirectories(folder.resolve("home"));
		local = Files.createDirectories(folder.resolve("local"));
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(folder.resolve("hostkey")));
		// Only the user name and password stored in the sftp bundle are accepted; these are the
		// same entries the JSch session below logs in with.
		server.setPasswordAuthenticator((user, password, serverSession) -> user.equals(Messages.getString("SFtpCommandLine.0"))
				&& password.equals(Messages.getString("SFtpCommandLine.2")));
		server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// Remote paths resolve under home, so the SFTP root / is the home folder, which is why pwd
		// shows /.
		server.setFileSystemFactory(new VirtualFileSystemFactory(home));
		// Commands that aren't SFTP requests run as processes on this machine's shell;
		// runsUnknownCommandsOnTheServer relies on this for echo.
		server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
		server.start();
		Path knownHosts = folder.resolve("known_hosts");
		String host = Messages.getString("SFtpCommandLine.1");
		// The host is written in brackets with the port because the server isn't on port 22,
		// followed by the server's first public key in known_hosts form.
		Files.writeString(knownHosts, "[" + host + "]:" + server.getPort() + " "
				+ PublicKeyEntry.toString(server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n");

		// as SFtpCommandLine.main, on the server's port
		JSch jsch = new JSch();
		jsch.setKnownHosts(knownHosts.toString());
		session = jsch.getSession(Messages.getString("SFtpCommandLine.0"), host, server.getPort());
		Properties config = new Properties();
		// With strict checking, the connection fails unless the known_hosts entry written above
		// matches the server's key.
		config.put("StrictHostKeyChecking", "yes");
		session.setConfig(config);
		session.setPassword(Messages.getString("SFtpCommandLine.2"));
		session.connect();
		sftp = open();
	}

	/**
	 * @return an SFtpSession over a new sftp channel of the session, set up as SFtpCommandLine.main sets it up, with the
	 *         test's folder as local directory
	 */
	SFtpSession open() throws Exception {
		Channel channel = session.openChannel("sftp");
		channel.connect();
		SFtpSession sftpSession = new SFtpSession(session, (ChannelSftp) channel);
		sftpSession.setOutputStream(printed);
		sftpSession.setVerbose(true);
		sftpSession.setRaiseException(false);
		sftpSession.executeCommand("lcd " + local);
		return sftpSession;
	}

	@AfterEach
	void stop() throws IOException {
		session.disconnect();
		// Stops the server immediately rather than waiting for open sessions to end.
		server.stop(true);
	}

	/**
	 * @return the logs of the commands, one a line
	 */
	String run(String... commands) throws Exception {
		return FtpSessionTest.run(sftp, commands);
	}

	String remote(String name) throws IOException {
		return Files.readString(home.resolve(name));
	}

	List<String> remoteNames(String dir) {
		return List.of(home.resolve(dir).toFile().list()).stream().sorted().toList();
	}

	@Test
	void showsAndChangesWorkingDirectories() throws Exception {
		Files.createDirectories(home.resolve("d"));
		Path sub = Files.createDirectories(local.resolve("sub"));

		String log = run("pwd", "cd d", "pwd", "cwd /", "lpwd", "lcd " + sub, "lpwd");

		// The cd and lcd results already end with a newline, and run adds another, which gives the
		// blank lines after each "now" message.
		assertEquals("/\nRemote directory now \"d\"\n\n/d\nRemote directory now \"/\"\n\n" + local + "\nLocal directory now \"" + sub
				+ "\"\n\n" + sub + "\n", log);
	}

	@Test
	void listsNamesAndLongForms() throws Exception {
		write(home.resolve("a.txt"), "a");
		write(home.resolve("d/x.txt"), "x");

		for (String list : new String[] { "list", "ls", "dir", "mlsd", "mlst", "nlst" }) {
			// Each alias with no argument lists only a.txt; the folder d doesn't appear in this
			// short form.
			assertEquals("a.txt\n\n", run(list), list);
			assertTrue(run(list + " d").contains("x.txt\n"), list);
		}
		// The long form is expected to start with a -rw permission string and a link count of 1,
		// and to end with the name.
		assertTrue(run("ls -l").matches("-rw\\S+ +1 .* a\\.txt\n\n"), run("ls -l"));
		assertTrue(run("ls d -l").contains(" x.txt\n"), run("ls d -l"));
	}

	@Test
	void putsAndAppendsFiles() throws Exception {
		write(local.resolve("a.txt"), "aa");
		write(local.resolve("b.txt"), "b");

		// c.txt is written as aa by the stor ending in 0, grows by b through the put ending in 2,
		// and by b again through appe, giving aabb. The two appends of b.txt build remote b.txt,
		// which starts out missing, into bb.
		run("put a.txt", "send a.txt s.txt", "stor a.txt c.txt 0", "put b.txt c.txt 2", "appe b.txt c.txt", "append b.txt",
				"append b.txt");

		assertEquals("aa", remote("a.txt"));
		assertEquals("aa", remote("s.txt"));
		assertEquals("aabb", remote("c.txt"));
		assertEquals("bb", remote("b.txt"));
	}

	@Test
	void getsFilesAndPatterns() throws Exception {
		write(home.resolve("r.txt"), "r");
		write(home.resolve("s.csv"), "s");
		write(home.resolve("d/x.txt"), "x");
		write(home.resolve("d/e/z.txt"), "z");
		Path all = Files.createDirectories(local.resolve("all"));
		Path csv = Files.createDirectories(local.resolve("csv"));
		Path dir = Files.createDirectories(local.resolve("dir"));

		run("get r.txt", "recv d/x.txt copy.txt", "retr r.txt r2.txt 0", "get * " + all, "get *.csv " + csv, "get d/ " + dir);

		assertEquals("r", Files.readString(local.resolve("r.txt")));
		assertEquals("x", Files.readString(local.resolve("copy.txt")));
		assertEquals("r", Files.readString(local.resolve("r2.txt")));
		assertEquals(List.of("r.txt", "s.csv"), List.of(all.toFile().list()).stream().sorted().toList());
		assertEquals(List.of("s.csv"), List.of(csv.toFile().list()));
		assertEquals(List.of("x.txt"), List.of(dir.toFile().list()));
	}

	@Test
	void removesFiles() throws Exception {
		write(home.resolve("a.txt"), "a");
		write(home.resolve("b.txt"), "b");
		write(home.resolve("c.txt"), "c");

		// rm, dele and delete each return File removed.
		assertEquals("File removed\n".repeat(3), run("rm a.txt", "dele b.txt", "delete c.txt"));
		assertEquals(List.of(), remoteNames("."));
	}

	@Test
	void makesAndRemovesDirectoriesWithTheirContent() throws Exception {
		write(home.resolve("full/a.txt"), "a");
		write(home.resolve("full/sub/b.txt"), "b");

		// rmdir removes full even though it still holds a file and a subfolder, so only m remains.
		run("mkdir m", "mkd n", "rmdir full", "rmd n");

		assertEquals(List.of("m"), remoteNames("."));
	}

	@Test
	void renamesPlainAndWithWildcards() throws Exception {
		write(home.resolve("a.txt"), "a");
		write(home.resolve("b.txt"), "b");
		write(home.resolve("c.csv"), "c");
		write(home.resolve("e.log"), "e");
		write(home.resolve("sub/x.txt"), "x");

		assertEquals("c.csv renamed to d.csv\n", run("rename c.csv d.csv"));
		// \0 stands for the part the wildcard matched: *.txt to \0.bak turns a.txt into a.bak,
		// **.log to \0.old turns e.log into e.old, and the same works inside sub.
		run("rename *.txt \\0.bak", "rename **.log \\0.old", "rename sub/*.txt sub/\\0.bak");
		// A rename into a missing folder returns the server's no-such-file error as text.
		assertEquals("SSH_FX_NO_SUCH_FILE: No such file or directory\n", run("rename *.csv missing/\\0.csv"));

		assertEquals(List.of("a.bak", "b.bak", "d.csv", "e.old", "sub"), remoteNames("."));
		assertEquals(List.of("x.bak"), remoteNames("sub"));
	}

	@Test
	void changesModeOwnerAndGroup() throws Exception {
		Path file = write(home.resolve("f"), "f");

		run("chmod 640 f", "chown 1 f", "chgrp 2 f");
		// A group given as a name instead of a number is refused as bad syntax, with the name as
		// the message.
		assertEquals("Bad syntax : staff\n", run("chgrp staff f"));

		assertEquals("rw-r-----", PosixFilePermissions.toString(Files.getPosixFilePermissions(file)));
		assertEquals(1, Files.getAttribute(file, "unix:uid"));
		assertEquals(2, Files.getAttribute(file, "unix:gid"));
	}

	@Test
	void statsFilesAndLinks() throws Exception {
		write(home.resolve("f"), "12345");
		Files.createSymbolicLink(home.resolve("link"), Path.of("f"));

		String stat = run("stat link");
		// stat follows the link, so it shows the target's permissions and size 5. lstat describes
		// the link itself, with lrwxrwxrwx and size 1, the length of the target name f.
		assertTrue(stat.matches("Access time: .*\nModification time: .*\nPermissions: -rw.*\nSize: 5\nDirectory: false\n"), stat);
		assertEquals(stat, run("status link"));
		assertTrue(run("lstat link").contains("Permissions: lrwxrwxrwx\nSize: 1\n"), run("lstat link"));
	}

	@Test
	void tellsTheProtocolVersion() throws Exception {
		assertEquals("3\n", run("version"));
	}

	@Test
	void helpsWithItsOwnCommands() throws Exception {
		String help = run("help");
		assertTrue(help.startsWith("Commands of the client:") && help.contains("chmod") && help.contains("lstat"), help);
		assertFalse(help.contains("mget"), help);

		String rhelp = run("rhelp");
		// split drops the trailing empty strings, so the reply counts as 41 lines.
		assertEquals(42, rhelp.split("\n").length + 1, rhelp);
		assertTrue(rhelp.contains("chmod MODE FILE") && rhelp.contains("any other command is run on the server over SSH"), rhelp);
	}

	@Test
	void switchesVerboseMode() throws Exception {
		write(local.resolve("a.txt"), "a");

		// With verbose off, put returns an empty string; with verbose on, it returns File sent.
		assertEquals("Verbose mode off\n\nVerbose mode on\nFile sent\n", run("verbose n", "put a.txt", "verbose y", "put a.txt"));
	}

	@Test
	void runsUnknownCommandsOnTheServer() throws Exception {
		// echo runs through the server's shell, and its output is followed by a blank line.
		assertEquals("hello there\n\n", run("echo hello there"));
		assertTrue(run("no-such-command").startsWith("Bad syntax : "));
	}

	@Test
	void quitsInEachWay() throws Exception {
		for (String quit : new String[] { "quit", "close", "exit", "disconnect", "bye" }) {
			// A new channel is opened for each alias because every quit closes the channel it runs
			// on.
			SFtpSession quitting = open();
			quitting.executeCommand(quit);

			assertTrue(quitting.getChannelSftp().isClosed(), quit);
		}
		// dispose goes further than quit and disconnects the whole SSH session.
		sftp.dispose();
		assertFalse(session.isConnected());
	}

	@Test
	void reportsTheMistakesItChecks() throws Exception {
		// An empty command is reported as Missing parameter : Command, unlike put and get without
		// names.
		assertEquals("Missing parameter : Command\nBad syntax : Missing parameter\nBad syntax : Missing parameter\n", run("", "put", "get"));
		assertTrue(run("put missing.txt").startsWith("File not found : "));
		assertEquals("SSH_FX_NO_SUCH_FILE: No such file or directory\n".repeat(2), run("get missing.txt", "rm missing.txt"));
	}

	@Test
	void servesCallersWithLogsListsAndStatistics() throws Exception {
		write(local.resolve("a.txt"), "aaa");
		List<String> events = new ArrayList<>();
		sftp.addListener((statistic, value) -> events.add(statistic + "=" + value));

		assertEquals("File sent", sftp.executeCommand("put a.txt"));
		run("ls", "rm a.txt");
		// The order is checked here as given: the put's 3 bytes, then the ls size and count, then
		// the rm's 3 bytes.
		assertEquals(List.of("STORED_FILES_SIZE=3", "LISTED_FILES_SIZE=3", "LISTED_FILES_NUMBER=1", "DELETED_FILES_SIZE=3"), events);

		// The list is split on the backslash-n pair as well as the real newline, echo z runs
		// through the shell, and the SSH session ends disconnected afterwards.
		sftp.executeCommandList("mkdir x\\nmkdir y\necho z");
		assertEquals("Directory created\nDirectory created\nz\n\n", sftp.getLog());
		assertEquals(List.of("x", "y"), remoteNames("."));
		assertFalse(session.isConnected());
	}
}
