/*
 * Supplies the X509 trust manager that TlsSocketFactory installs in its TLS context. The
 * constructor initialises the default TrustManagerFactory with a null KeyStore, which selects the
 * platform's installed trust anchors, and keeps its X509TrustManager. It throws KeyStoreException
 * if there is none. The three interface methods forward to that instance, so a rejected chain
 * surfaces as its CertificateException.
 */
package com.baidu.input.network;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every check is delegated to the platform's default X509 trust manager; nothing is accepted that
 * it rejects.
 */
class SystemTrustManager implements X509TrustManager
{
    final TlsSocketFactory factory;

    // platform trust manager that performs the actual certificate checks
    private final X509TrustManager systemTrust;

    SystemTrustManager(TlsSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException
    {
        this.factory = factory;
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        X509TrustManager found = null;
        // Only the first X509TrustManager returned is used; any later ones are ignored.
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                found = (X509TrustManager) tm;
                break;
            }
        }
        if (found == null) {
            throw new KeyStoreException("No X509TrustManager available");
        }
        systemTrust = found;
    }
    
    public void checkClientTrusted(
        X509Certificate[] chain, String authType) throws CertificateException
    {
        systemTrust.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(
        X509Certificate[] chain, String authType) throws CertificateException
    {
        systemTrust.checkServerTrusted(chain, authType);
    }
    
    public X509Certificate[] getAcceptedIssuers()
    {
        return systemTrust.getAcceptedIssuers();
    }
}
