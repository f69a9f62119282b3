/*
 * Adapts Apache HttpClient's SSLSocketFactory so that sockets come from its own TLS SSLContext,
 * which trusts only what SystemTrustManager accepts. The key store reaches only the superclass
 * constructor. The context gets no key managers and the default random source.
 */
package com.baidu.input.network;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory
{
	SSLContext sslContext;

	public TlsSocketFactory( KeyStore keyStore) throws KeyManagementException, KeyStoreException,
			UnrecoverableKeyException, NoSuchAlgorithmException
	{
		super(keyStore);
		sslContext = SSLContext.getInstance("TLS");
		SystemTrustManager tm = new SystemTrustManager(this);
		sslContext.init(null, new TrustManager[] { tm }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException
	{
		// A layered socket is wrapped over the existing connection and then checked against host
		// by the inherited hostname verifier, which throws on a mismatch instead of returning the
		// socket.
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket()  throws IOException
	{
		return sslContext.getSocketFactory().createSocket();
	}
}
