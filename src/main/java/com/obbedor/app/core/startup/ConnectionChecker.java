/*
 * Runs a reachability probe off the main thread: doInBackground calls checkServerConnection, which
 * builds the server root URL from three string resources of BaseActivity.baseAct. It opens a plain
 * or TLS connection and treats only status 200 as reachable. onPostExecute then hands the Boolean
 * to handleConnectionResult on the main thread. BaseActivity.baseAct must be set before the task
 * executes.
 */
package com.obbedor.app.core.startup;

import android.os.AsyncTask;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * Background reachability probe of the configured server root. The outcome is pushed to
 * JoyinWiseApplication.setOnline and also returned as a Boolean.
 */
public class ConnectionChecker extends AsyncTask {

    /**
     * Captured once at class load from the platform default and applied to every HTTPS connection
     * this class opens.
     */
    static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    protected Object doInBackground(Object[] params) {
        return checkServerConnection();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleConnectionResult((Boolean) result);
    }

    protected Boolean checkServerConnection(String... args) {
        boolean connected = false;
        HttpURLConnection connection = null;
        try {
            String baseUrl = BaseActivity.baseAct.getResources().getString(R.string.server_protocol)
                    + BaseActivity.baseAct.getResources().getString(R.string.http_server_ip) + ":"
                    + BaseActivity.baseAct.getResources().getString(R.string.http_server_port) + "/";
            URL url = new URL(baseUrl);
            connection = url.getProtocol().toLowerCase().equals("https")
                    ? (HttpsURLConnection) url.openConnection()
                    : (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setHostnameVerifier(hostnameVerifier);
            }
            // A connect that takes longer than 10 seconds throws and lands in the catch, leaving
            // connected false.
            connection.setConnectTimeout(10000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // Any other status, including redirects and 204, counts as offline.
            if (200 == responseCode) {
                connected = true;
                LogUtil.debug("连接服务器状态", "成功");
            } else {
                LogUtil.debug("连接服务器状态", "失败--" + responseCode);
                connected = false;
            }
        } catch (Exception e) {
            // Any failure, from a malformed URL to a timeout, leaves connected at false.
            e.printStackTrace();
            LogUtil.debug("连接服务器状态", "api接口无法访问");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        JoyinWiseApplication.setOnline(connected);
        if (FormatUtil.isEmpty(AppConfig.clientIp)) {
            AndroidUtil.getIPAddress();
        }
        return connected;
    }

    protected void handleConnectionResult(Boolean result) {
        // Calls AsyncTask's base onPostExecute rather than this class's override, so there is no
        // recursion; subclasses can override this hook to react to the result.
        super.onPostExecute(result);
    }
}
