// Stand-in for the video-ad SDK's utilities (the SDK and its ad service are not in the tree): the device facts the
// ad request carries, read from Android, and a request that never reaches an ad service, so no ad is served.
package com.jalnotra.video.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

public class AdUtils {
    /** No ad service here: requests go nowhere. */
    public static final String REQUEST_URL = "";
    public static final int VERSION = 1;

    public static void logInfo(String msg) {
        Log.i("AdUtils", msg);
    }

    /** The ad service is a stand-in that serves no ad: there is never an answer. */
    public static String sendRequest(String url, String content) {
        return null;
    }

    public static int[] getScreenSize(Activity activity, boolean portrait) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return portrait ? new int[]{dm.widthPixels, dm.heightPixels} : new int[]{dm.heightPixels, dm.widthPixels};
    }

    public static String[] getDeviceInfo(Context context) {
        return new String[]{Build.MODEL, getUserAgent(context)};
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getChannel(Context context) {
        return 0;
    }

    public static String getSignature(Context context) {
        return "";
    }

    public static int[] getCellInfo(Context context) {
        return null;
    }

    public static String getOperator() {
        return "";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getNetType(Context context) {
        return isConnectInternet(context) ? "wifi" : "";
    }

    public static String getCpuInfo() {
        return Build.HARDWARE;
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getSdkVersion(Context context) {
        return String.valueOf(VERSION);
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getIpAddress(Context context) {
        return "";
    }

    public static String getUserAgent(Context context) {
        return String.valueOf(System.getProperty("http.agent"));
    }

    public static String getMacAddress(Context context) {
        return "";
    }

    public static double getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String generateToken(Object request) {
        return "";
    }

    public static boolean isConnectInternet(Context context) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }
}
