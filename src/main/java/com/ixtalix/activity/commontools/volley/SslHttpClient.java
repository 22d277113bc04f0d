/*
 * Builds an Apache HTTP client whose TLS trust comes from a PKCS12 store supplied as a stream. The
 * constructor turns the store into an SSLContext, and the connection manager registers a socket
 * factory holding that context for https. Each https connection is opened as a TLS socket, or
 * layered over an existing plain one. It is then handshaken explicitly and checked against the
 * platform's default hostname verifier before the client uses it.
 */
package com.ixtalix.activity.commontools.volley;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Apache HttpClient whose https connections (default port: the given one) trust the certificates
 * of the given PKCS12 key store, and check that the certificate names the host; http goes to
 * port 80 as usual. (The SSL socket factory is written here because Android's own
 * org.apache.http.conn.ssl classes hide the library's.)
 */
@SuppressWarnings("deprecation")
public class SslHttpClient extends DefaultHttpClient {

	/**
	 * Holds only trust managers; no key managers are given, so no client certificate is offered.
	 */
	private final SSLContext sslContext;
	private final int port;

	public SslHttpClient(InputStream keyStore, String password, int port) {
		this.port = port;
		try {
			KeyStore trustStore = KeyStore.getInstance("PKCS12");
			// A wrong password or a stream that is not PKCS12 fails here and surfaces as
			// IllegalStateException.
			trustStore.load(keyStore, password.toCharArray());
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			sslContext = SSLContext.getInstance("TLS");
			// A null SecureRandom lets the provider choose its default.
			sslContext.init(null, tmf.getTrustManagers(), null);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the key store", e);
		} finally {
			try {
				// The stream is closed even when loading fails, and a failing close is ignored.
				keyStore.close();
			} catch (IOException ignored) {
			}
		}
	}

	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", port, new TrustStoreSocketFactory(sslContext)));
		// A pooling manager lets several requests share and reuse connections across threads.
		return new PoolingClientConnectionManager(registry);
	}

	private static class TrustStoreSocketFactory implements SchemeLayeredSocketFactory {
		private final SSLContext context;

		TrustStoreSocketFactory(SSLContext context) {
			this.context = context;
		}

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			// Returns an unconnected TLS socket; the handshake waits until connectSocket.
			return context.getSocketFactory().createSocket();
		}

		@Override
		public Socket connectSocket(Socket socket, InetSocketAddress remote, InetSocketAddress local,
									HttpParams params) throws IOException {
			// The caller may pass a socket from createSocket or none; in the second case one is
			// made here.
			Socket sock = socket != null ? socket : createSocket(params);
			if (local != null) {
				sock.bind(local);
			}
			// Connect and read timeouts come from the client's HttpParams, and a zero connect
			// timeout means waiting without limit.
			sock.connect(remote, HttpConnectionParams.getConnectionTimeout(params));
			sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			if (sock instanceof SSLSocket) {
				verify((SSLSocket) sock, remote.getHostName());
				return sock;
			}
			// A plain socket here is upgraded to TLS over the same connection.
			return createLayeredSocket(sock, remote.getHostName(), remote.getPort(), params);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
				throws IOException {
			// autoClose true makes closing the TLS socket also close the underlying one.
			SSLSocket ssl = (SSLSocket) context.getSocketFactory().createSocket(socket, target, port, true);
			verify(ssl, target);
			return ssl;
		}

		@Override
		public boolean isSecure(Socket sock) {
			return sock instanceof SSLSocket;
		}

		private static void verify(SSLSocket socket, String host) throws IOException {
			// The handshake is forced now so that the session and its peer certificates exist for
			// the name check.
			socket.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
				// The socket is closed before throwing, so a rejected connection is not left open
				// or reused.
				socket.close();
				throw new SSLPeerUnverifiedException("certificate does not name " + host);
			}
		}
	}
}
