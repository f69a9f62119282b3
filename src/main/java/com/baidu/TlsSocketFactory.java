/*
 * Supplies TLS sockets to the Apache HTTP client from an SSLContext built with the platform
 * default key and trust managers. Layered sockets also get a host name check from the verifier
 * inherited from SSLSocketFactory. The keystore passed in goes only to the superclass constructor,
 * and both overrides take their sockets from this context.
 */
package com.baidu;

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

class TlsSocketFactory extends SSLSocketFactory {
    private SSLContext sslContext;

    public TlsSocketFactory(KeyStore truststore) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        super(truststore);
        this.sslContext = SSLContext.getInstance("TLS");
        // Platform default trust managers verify the server certificate chain
        this.sslContext.init(null, null, null);
    }

    public Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // verify throws an IOException when the certificate does not match host, so the socket is
        // returned only after the name check passes.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
