/*
 * Checks on a background thread whether the app's server answers an HTTP request with status 200.
 * canConnectServer builds the URL from string resources, using the Beijing server address when
 * ExchangeServiceDialog.iconState is "1" and the default address otherwise. Before connecting it
 * installs a process-wide default TLS socket factory. It stores the outcome in
 * JoyinWiseApplication and fills in the device IP if it is still unset. onPostExecute hands the
 * result to handleResult, which subclasses override to react on the UI thread.
 */
package com.welsavel.qsm.app.core.task;

import android.os.AsyncTask;

import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.ExchangeServiceDialog;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class CheckNetTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Shared by every instance; it defers to the platform's default hostname verifier through
	 * verifyHost.
	 */
	static final HostnameVerifier hostnameVerifier = (hostname, session) -> verifyHost(hostname, session);

	@Override
	public Boolean doInBackground(String... params) {
		// Parameters are optional; only the first is logged, and it does not affect the check.
		if (params != null && params.length > 0) {
			LogUtil.d("检测说明", params[0]);
		}
		return canConnectServer();
	}

	@Override
	protected void onPostExecute(Boolean canConnect) {
		handleResult(canConnect);

	}

	/**
	 * Override point for subclasses; the base version only calls AsyncTask's onPostExecute, which
	 * does nothing by default.
	 */
	protected void handleResult(Boolean canConnect) {
		super.onPostExecute(canConnect);
	}

	/**
	 * 检测与服务器是否可以连通
	 */
	public static boolean canConnectServer() {
		boolean canConnect = false;
		HttpURLConnection connection = null;
		try {
			// If iconState is null, the equals call throws, the catch below handles it, and the
			// result is false.
			String default_ip = JoyinWiseApplication.getContext().getResources().getString(R.string.http_server_ip);
			//iconState 北京服务器状态
			String ip = ExchangeServiceDialog.iconState.equals("1") ?
					JoyinWiseApplication.getContext().getResources().getString(R.string.http_beijing_server_ip) :
					default_ip;
			// The result is the protocol resource, then the chosen ip, then the fixed path, e.g.
			// protocol + ip + "/User/Common/CheckServerCanUse".
			String target_url = JoyinWiseApplication.getContext().getResources().getString(R.string.server_protocol)
					+ ip + "/User/Common/CheckServerCanUse";
			URL url = new URL(target_url);
			// 先安装默认的SSL配置，再进行后面操作
			installDefaultSsl();
			// 判断连接是否用了https协议
			if (url.getProtocol().toLowerCase().equals("https")) {
				// The cast is needed so the custom hostname verifier can be set on HTTPS
				// connections.
				connection = (HttpsURLConnection) url.openConnection();
				((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
				
			} else {
				// 打开连接
				connection = (HttpURLConnection) url.openConnection();
			}
			// Connecting and reading the response are each limited to 10 seconds.
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			connection.connect();
			// Any other status code, or an exception before this line, leaves canConnect false.
			if (200 == connection.getResponseCode()) {
				canConnect = true;
			}
		} catch (Exception e) {
			// A malformed URL, timeout or I/O error is swallowed, so the method reports false.
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}		
		// The outcome is stored whether it is true or false, so the application flag always
		// reflects the latest check.
		JoyinWiseApplication.setServer_can_connection(canConnect);
		// The device IP is looked up only while APPConstants.ip is still empty.
		if(StringUtil.isStringEmpty(APPConstants.ip)) {
			AndroidUtil.getIPAddress();
		}
		return canConnect;
	}
	
	/**
	 * 使用系统默认的证书校验
	 */
	private static void installDefaultSsl() {
		try {
			// Passing null key and trust managers makes JSSE use its default ones, i.e. the system
			// trust store.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());

			// This changes the default for every HttpsURLConnection opened afterwards in the
			// process, not only this one.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

		} catch (Exception e) {
			// If the setup fails, the previous default socket factory stays in place and the check
			// still proceeds.
			e.printStackTrace();
		}
		
	}
    //在https安全模式下,按默认策略校验主机名
	private static boolean verifyHost(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
