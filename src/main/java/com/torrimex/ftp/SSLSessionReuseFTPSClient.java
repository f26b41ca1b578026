package com.torrimex.ftp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Locale;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocket;

import org.apache.commons.net.ftp.FTPSClient;

/**
 * FTPS client whose data connections reuse the TLS session of the control connection,
 * as servers such as vsftpd (require_ssl_reuse=YES) demand.
 *
 * Before each data connection, the session of the control connection is put into the
 * client session cache of the SSL context under the host:port keys of the data socket,
 * so that the data connection resumes it. This needs the JVM options
 * --add-opens=java.base/sun.security.ssl=ALL-UNNAMED --add-exports=java.base/sun.security.util=ALL-UNNAMED
 * and -Djdk.tls.client.enableSessionTicketExtension=false, and TLSv1.2: a TLS 1.3 session
 * can't be resumed this way.
 */
public class SSLSessionReuseFTPSClient extends FTPSClient {

	public SSLSessionReuseFTPSClient(String protocol, boolean isImplicit) {
		super(protocol, isImplicit);
		setEnabledProtocols(new String[] { "TLSv1.2" }); //$NON-NLS-1$
	}

	@Override
	protected void _prepareDataSocket_(final Socket socket) throws IOException {
		if (socket instanceof SSLSocket) {
			final SSLSession session = ((SSLSocket) _socket_).getSession();
			if (session.isValid()) {
				final SSLSessionContext context = session.getSessionContext();
				try {
					final Field cacheField = context.getClass().getDeclaredField("sessionHostPortCache"); //$NON-NLS-1$
					cacheField.setAccessible(true);
					final Object cache = cacheField.get(context);
					final Method put = Class.forName("sun.security.util.Cache").getMethod("put", Object.class, Object.class); //$NON-NLS-1$ //$NON-NLS-2$
					put.invoke(cache, cacheKey(socket.getInetAddress().getHostName(), socket.getPort()), session);
					put.invoke(cache, cacheKey(socket.getInetAddress().getHostAddress(), socket.getPort()), session);
				} catch (ReflectiveOperationException | InaccessibleObjectException e) {
					throw new IOException(e);
				}
			}
		}
	}

	private static String cacheKey(String host, int port) {
		return (host + ":" + port).toLowerCase(Locale.ROOT); //$NON-NLS-1$
	}
}
