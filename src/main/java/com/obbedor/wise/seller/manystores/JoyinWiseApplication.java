/*
 * Android application class. At startup it reads server, storage and database-version strings from
 * resources into APPConstants, caches three URLs in public static fields and installs the crash
 * handler. It also holds process-wide static flags for network state, server reachability and
 * whether local user data exists. Other screens read and set these flags through the static
 * accessors; WXPayEntryActivity, for example, clears the local-user-data flag after a payment.
 */
package com.obbedor.wise.seller.manystores;

import android.app.Application;

import com.obbedor.app.core.common.APPConstants;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.crash.CrashHandler;

public class JoyinWiseApplication extends Application {

	/**
	 * These URL fields stay null until onCreate runs. Android calls onCreate before it creates any
	 * activity or receiver in the process.
	 */
	public static String order_url;
	public static String sale_pay_url;
	public static String submit_feed_back_url;
	
	private static boolean online;    //是否联网
	/**
	 * This flag is read and written only through isHasLoalUserData and setHasLoalUserData, and it
	 * is false until something sets it.
	 */
	private static boolean hasLocalUserData;
	private static boolean serverCanConnection=false;//服务器是否能连接，true为能连接，false为不能连接
	
	public static boolean isServer_can_connection() {
		return serverCanConnection;
	}

	public static void setServer_can_connection(boolean server_can_connection) {
		JoyinWiseApplication.serverCanConnection = server_can_connection;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		String bucket = getApplicationContext().getResources().getString(R.string.bucket);
		String endpoint = getApplicationContext().getResources().getString(R.string.endpoint);
		String protocol = getApplicationContext().getResources().getString(R.string.server_protocol);
		String ip = getApplicationContext().getResources().getString(R.string.http_server_ip);
		String port = getApplicationContext().getResources().getString(R.string.http_server_port);
		String datebasever = getApplicationContext().getResources().getString(R.string.Date_Base_Ver);
		// All six values come from string resources, so changing the target server or bucket means
		// editing resources, not code.
		APPConstants.init(getApplicationContext(),bucket,endpoint,protocol,ip,port,datebasever);
		
		order_url = getString(R.string.order_url);
		submit_feed_back_url = getString(R.string.submit_feed_back_url);
		sale_pay_url = getString(R.string.sale_pay_url);
		// The crash handler is installed last, after the constants above have been set up.
		CrashHandler.getInstance().init(getApplicationContext());
		
	}
	
	public static boolean isOnline() {
		return online;
	}

	public static void setOnline(boolean online) {
		JoyinWiseApplication.online = online;
	}
	
	public static boolean isHasLoalUserData() {
		return hasLocalUserData;
	}

	public static void setHasLoalUserData(boolean hasLocalUserData) {
		JoyinWiseApplication.hasLocalUserData = hasLocalUserData;
	}
}
