/*
 * Supplies TLS sockets for Apache HttpClient connections, built from an SSLContext whose only
 * trust manager is TrustAllManager. The constructor hands the given trust store to the parent
 * SSLSocketFactory and then initialises the context. createSocket layers TLS over an existing
 * socket and checks the host name with the parent's verifier before returning it.
 */
package com.obbedor.app.core.common;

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

/**
 * 使用TrustManager创建SSL连接的套接字工厂，服务端证书由系统默认信任管理器校验
 */
public class TrustAllSSLSocketFactory extends SSLSocketFactory {

  /**
   * Runs after super(truststore) but before the constructor body, so the context exists when init
   * is called.
   */
  SSLContext sslContext = SSLContext.getInstance("TLS");

  public TrustAllSSLSocketFactory(KeyStore truststore)
      throws KeyManagementException, KeyStoreException,
      NoSuchAlgorithmException, UnrecoverableKeyException {
    super(truststore);
    TrustManager tm = new TrustAllManager(this);
    // Null key managers mean no client certificate is offered; a null SecureRandom selects the
    // default source.
    sslContext.init(null, new TrustManager[] { tm }, null);
  }

  @Override
  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
      throws IOException {
    SSLSocket sslSocket =
        (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    // If the host does not match the certificate this throws, and the socket is never returned.
    getHostnameVerifier().verify(host, sslSocket);
    return sslSocket;
  }

  @Override
  public Socket createSocket() throws IOException {
    // Returns an unconnected socket from the same TLS context.
    return sslContext.getSocketFactory().createSocket();
  }
}
