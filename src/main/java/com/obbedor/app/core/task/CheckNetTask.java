/*
 * Checks whether the app's HTTP server answers, either as an AsyncTask or by calling the static
 * canConnectServer directly. The server address comes from string resources, with the alternate
 * ip/port pair used when ExchangeServiceDialog.iconState is "1". The outcome is stored through
 * JoyinWiseApplication.setServer_can_connection and then returned.
 */
package com.obbedor.app.core.task;

import android.os.AsyncTask;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.ExchangeServiceDialog;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class CheckNetTask extends AsyncTask<String, Integer, Boolean> {
    @Override
    public Boolean doInBackground(String... strings) {
        if(strings != null && strings.length > 0) {
            LogUtil.d("检测说明",strings[0]);
        }
        return canConnectServer();
    }

    /**
     * Blocks on network I/O on the calling thread, so direct calls belong off the main thread. If
     * BaseActivity.baseAct or a resource is missing, the exception is thrown inside the try, so
     * the result is false.
     */
    public static boolean canConnectServer(){
        boolean result = false;
        HttpURLConnection urlConnection = null;
        try {
            String server_ip = BaseActivity.baseAct.getResources().getString(R.string.http_server_ip);
            String server_port = BaseActivity.baseAct.getResources().getString(R.string.http_server_port);
            if(ExchangeServiceDialog.iconState.equals("1")) {
                server_ip = BaseActivity.baseAct.getResources().getString(R.string.http_beijing_server_ip);
                server_port = BaseActivity.baseAct.getResources().getString(R.string.http_beijing_server_port);
            }
            String url = BaseActivity.baseAct.getResources().getString(R.string.server_protocol) + server_ip + ":" + server_port + "/";
            URL u = new URL(url);

            urlConnection = (HttpURLConnection) u.openConnection();

            urlConnection.setConnectTimeout(10000);//超过10秒，则判定服务器无法连接
            urlConnection.setReadTimeout(10000);
            urlConnection.connect();

            // Only status 200 counts as reachable; other codes, timeouts and exceptions leave
            // result false.
            if(HttpURLConnection.HTTP_OK == urlConnection.getResponseCode())
                result = true;
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        // The result is stored whether or not the check succeeded.
        JoyinWiseApplication.setServer_can_connection(result);
        if(StringUtil.isStringEmpty(APPConstants.ip))
            AndroidUtil.getIPAddress();
        return result;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }
}
