package com.torrimex.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfiguration;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * In-process Apache FtpServer for the tests: one user whose home is a temp folder, and
 * listeners on free 127.0.0.1 ports for plain FTP, explicit FTPS and implicit FTPS
 * (with a keystore made by keytool in the temp folder).
 */
class FtpTestServer implements AutoCloseable {

	static final String USER = "tester";
	static final String PASSWORD = "secret";

	final Path home;
	private final DefaultFtpServer server;

	FtpTestServer(Path folder) throws Exception {
		home = Files.createDirectories(folder.resolve("home"));
		Path keystore = folder.resolve("keystore.jks");
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-keyalg", "RSA", "-alias", "ftpserver", "-dname", "CN=127.0.0.1", "-validity", "2", "-keystore", keystore.toString(),
				"-storepass", PASSWORD, "-keypass", PASSWORD).start();
		// A nonzero keytool exit fails the test at once, before the server is built on that
		// keystore.
		assertEquals(0, keytool.waitFor());
		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(keystore.toFile());
		ssl.setKeystorePassword(PASSWORD);
		SslConfiguration sslConfiguration = ssl.createSslConfiguration();

		FtpServerFactory factory = new FtpServerFactory();
		// These three names are the ones port() looks up.
		factory.addListener("default", listener(null, false));
		factory.addListener("explicit", listener(sslConfiguration, false));
		factory.addListener("implicit", listener(sslConfiguration, true));
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName(USER);
		user.setPassword(PASSWORD);
		user.setHomeDirectory(home.toString());
		user.setAuthorities(List.of(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		ConnectionConfigFactory connections = new ConnectionConfigFactory();
		// The login limit is raised because the tests open many sessions against this one server,
		// and some never quit.
		connections.setMaxLogins(1000);
		factory.setConnectionConfig(connections.createConnectionConfig());
		server = (DefaultFtpServer) factory.createServer();
		server.start();
	}

	private static Listener listener(SslConfiguration ssl, boolean implicit) {
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port; the real one is known only after start,
		// through port().
		listener.setPort(0);
		listener.setSslConfiguration(ssl);
		listener.setImplicitSsl(implicit);
		return listener.createListener();
	}

	/**
	 * @param protocol NONE for plain FTP, TLS for FTPS
	 * @return the port of the listener for that protocol and mode
	 */
	int port(String protocol, boolean implicit) {
		// For example, TLS with implicit false maps to explicit, while NONE maps to default
		// whatever implicit is.
		String name = protocol.equals("NONE") ? "default" : implicit ? "implicit" : "explicit";
		return server.getListener(name).getPort();
	}

	@Override
	public void close() {
		server.stop();
	}
}
