/*
 * An Apache HttpClient SSLSocketFactory that makes its sockets from its own TLS SSLContext, set up
 * with the default key managers, trust managers and random source. Wrapping an existing socket
 * then runs the parent's hostname verifier against the requested host.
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

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 
 * 基于TLS上下文的SSLSocketFactory
 * 
 *
 */
public class SSLSocketFactoryEx extends SSLSocketFactory 
{

	/**
	 * Built in a field initializer, so the constructor has to declare NoSuchAlgorithmException
	 * from getInstance.
	 */
	SSLContext sslContext = SSLContext.getInstance ("TLS");

	public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException 
	{
	super(truststore);

		// 使用系统默认的信任管理器校验服务端证书
		sslContext.init (null, null, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException 
	{
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket (socket, host, port, autoClose);
		// verify throws an IOException when the peer certificate does not match host, so the
		// socket is returned only after the check passes.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException 
	{
		// Returns an unconnected socket from the same TLS context.
		return sslContext.getSocketFactory().createSocket();
	}   

}
