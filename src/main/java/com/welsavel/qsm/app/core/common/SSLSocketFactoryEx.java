/*
 * Adapts Apache HttpClient's SSLSocketFactory so that sockets come from its own TLS SSLContext,
 * initialized with the platform default key managers, trust managers and random source. The
 * superclass's hostname verifier still checks each layered socket before it is returned.
 */
package com.welsavel.qsm.app.core.common;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 基于 TLS SSLContext 创建套接字的 SSLSocketFactory
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    /**
     * SSLContext.getInstance can throw NoSuchAlgorithmException in this field initializer, which
     * is why the constructor declares it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public SSLSocketFactoryEx(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // 使用系统默认的证书校验
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // Hostname checking happens here, after the socket is layered over the existing
        // connection. An IOException from verify propagates, and the socket is not returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the same TLS context. No hostname check is made at
        // this point.
        return sslContext.getSocketFactory().createSocket();
    }
}
