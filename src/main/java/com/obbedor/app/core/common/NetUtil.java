/*
 * Holds two HTTP helpers. request opens a URL and returns the response stream, and getEncodeURL
 * encodes a whole URL as UTF-8, then restores colons, slashes and parentheses.
 */
package com.obbedor.app.core.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 联网类
 *
 */
public class NetUtil {
	/**
	 * 发出请求直接返回InputStream，否则抛异常。这里就只设置了连接超时6s
	 */
	public InputStream request(String url) throws IOException{
		InputStream is = null;
		try {
			HttpURLConnection httpConn = (HttpURLConnection)new URL(url).openConnection();
			// Only the connect timeout is set; reads use the connection's default timeout. The
			// caller owns the returned stream and must close it.
			httpConn.setConnectTimeout(6000);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			is = httpConn.getInputStream();
		} catch (IOException e) {
			LogUtil.w("NetUtil","request("+url+") error!");		
			throw e;
		}
		return is;
	}

    public static String getEncodeURL(String url){
        String result = "";
        try {
            result = URLEncoder.encode(url, "utf-8");
            result = result.replace("%3A",":");
            result = result.replace("%2F","/");
            result = result.replace("%28","(");
            result = result.replace("%29",")");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
