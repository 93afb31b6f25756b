/*
 * Makes TLS sockets for Apache HttpClient's connection layer from one lazily built SSLContext per
 * factory, whose sole trust manager is an EasyX509TrustManager. connectSocket binds if asked,
 * connects with the configured timeout, sets the read timeout, then checks the host name against
 * the server certificate, closing the socket on failure. The layered createSocket wraps an already
 * connected socket in TLS and applies the same host check.
 */
package com.meldavik.pelcomobile.utility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Socket factory for the https scheme whose SSL context checks server
 * certificates with EasyX509TrustManager (the platform's trust checks).
 */
public class EasySSLSocketFactory implements LayeredSocketFactory {

    /**
     * Null until the first getSSLContext call; later calls reuse it.
     */
    private SSLContext sslcontext = null;

    private static final X509HostnameVerifier hostnameVerifier = new BrowserCompatHostnameVerifier();

    private SSLContext getSSLContext() throws IOException {
        if (this.sslcontext == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Null key managers send no client certificate; null randomness takes the default
                // source.
                context.init(null, new TrustManager[] { new EasyX509TrustManager(null) }, null);
                this.sslcontext = context;
            } catch (Exception e) {
                // Any setup failure reaches callers as an IOException.
                throw new IOException(e);
            }
        }
        return this.sslcontext;
    }

    public Socket createSocket() throws IOException {
        return getSSLContext().getSocketFactory().createSocket();
    }

    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException {
        Socket sslsock = (sock != null) ? sock : createSocket();
        if ((localAddress != null) || (localPort > 0)) {
            // A negative localPort becomes 0, an ephemeral port; e.g. an address with port -1
            // binds port 0.
            sslsock.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
        }
        sslsock.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        sslsock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        try {
            // A socket passed in must be an SSLSocket for this cast.
            hostnameVerifier.verify(host, (SSLSocket) sslsock);
        } catch (IOException e) {
            // Close errors are dropped so the verification failure is what propagates.
            try { sslsock.close(); } catch (Exception ignore) { }
            throw e;
        }
        return sslsock;
    }

    public boolean isSecure(Socket sock) {
        // Every socket this factory returns is TLS.
        return true;
    }

    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // autoClose decides whether closing the TLS socket also closes the wrapped socket.
        SSLSocket sslSocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        hostnameVerifier.verify(host, sslSocket);
        return sslSocket;
    }
}
