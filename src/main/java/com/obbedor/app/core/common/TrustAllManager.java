/*
 * Wraps the platform's default X509 trust manager and forwards every certificate check and issuer
 * query to it, so chain validation follows the system trust store. The constructor keeps a
 * reference to the owning socket factory and loads the delegate once.
 */
package com.obbedor.app.core.common;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 交由系统默认信任管理器校验证书的信任管理器
 */
class TrustAllManager implements X509TrustManager {
  final TrustAllSSLSocketFactory socketFactory;
  private final X509TrustManager defaultManager;

  TrustAllManager(TrustAllSSLSocketFactory trustAllSSLSocketFactory) {
    socketFactory = trustAllSSLSocketFactory;
    defaultManager = loadDefaultManager();
  }

  private static X509TrustManager loadDefaultManager() {
    try {
      TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the platform's default trust store.
      factory.init((KeyStore) null);
      for (TrustManager manager : factory.getTrustManagers()) {
        if (manager instanceof X509TrustManager) {
          // Only the first X509TrustManager returned by the factory is used.
          return (X509TrustManager) manager;
        }
      }
    } catch (GeneralSecurityException e) {
      // Failures are wrapped in an unchecked exception, so they surface from the constructor.
      throw new IllegalStateException(e);
    }
    // Reached only when the factory offers no X509 manager at all.
    throw new IllegalStateException("No X509TrustManager available");
  }

  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return defaultManager.getAcceptedIssuers();
  }

  @Override
  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    defaultManager.checkClientTrusted(chain, authType);
  }

  @Override
  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    defaultManager.checkServerTrusted(chain, authType);
  }
}
