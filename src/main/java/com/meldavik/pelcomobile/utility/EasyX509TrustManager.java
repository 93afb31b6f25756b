/*
 * Wraps one X509TrustManager taken from a TrustManagerFactory of the platform's default algorithm,
 * initialised with the keystore given to the constructor, and forwards all three X509TrustManager
 * calls to it. Every check therefore gives the same result and throws the same
 * CertificateException as that wrapped manager; with a null keystore the factory falls back to the
 * platform's default trust store.
 */
package com.meldavik.pelcomobile.utility;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager that delegates server certificates, client certificates and
 * accepted issuers to the platform's default trust manager.
 */
public class EasyX509TrustManager implements X509TrustManager {

    /**
     * Set once in the constructor and never reassigned; every interface method dereferences it.
     */
    private X509TrustManager standardTrustManager = null;

    /**
     * Constructor for EasyX509TrustManager.
     */
    public EasyX509TrustManager(KeyStore keystore) throws NoSuchAlgorithmException,
            KeyStoreException {
        super();
        TrustManagerFactory factory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing null here makes the factory use the platform's default trust store instead of a
        // caller-supplied one.
        factory.init(keystore);
        TrustManager[] trustManagers = factory.getTrustManagers();
        // An empty result is reported as NoSuchAlgorithmException so callers handle it with the
        // factory lookup failure.
        if (trustManagers.length == 0) {
            throw new NoSuchAlgorithmException("no trust manager found");
        }
        // Only the first manager is used; the cast throws ClassCastException if the factory
        // returns a non-X509 manager first.
        this.standardTrustManager = (X509TrustManager) trustManagers[0];
    }

    /**
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(X509Certificate[],
     * String authType)
     */
    public void checkClientTrusted(X509Certificate[] certificates, String authType)
            throws CertificateException {
        standardTrustManager.checkClientTrusted(certificates, authType);
    }

    /**
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(X509Certificate[],
     * String authType)
     */
    public void checkServerTrusted(X509Certificate[] certificates, String authType)
            throws CertificateException {
        standardTrustManager.checkServerTrusted(certificates, authType);
    }

    /**
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    public X509Certificate[] getAcceptedIssuers() {
        return this.standardTrustManager.getAcceptedIssuers();
    }
}
