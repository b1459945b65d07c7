/*
 * Apache SSLSocketFactory subclass that creates its sockets from its own TLS SSLContext instead of
 * the parent's. The context is initialised with null key managers, null trust managers and a null
 * random source, which selects the platform defaults.
 */
package br.com.bellalio.http.client;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {

	/**
	 * Created during field initialisation, before the constructor body runs. getInstance may throw
	 * NoSuchAlgorithmException, which the constructor declares.
	 */
	SSLContext sslContext = SSLContext.getInstance("TLS");
	
	public TrustAllSocketFactory(KeyStore keystore) throws KeyManagementException,
			KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException {
		super(keystore);
		sslContext.init(null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
				autoClose);
		// A layered socket is checked against the host with the parent's hostname verifier, which
		// throws an IOException on mismatch. The unconnected socket from the no-argument method is
		// not checked here.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

}
