/*
 * Static Android helpers the rest of the app calls directly: unit conversion, screen and package
 * queries, WebView setup, confirmation and loading dialogs, toasts, bitmap cropping, asset
 * copying, file deletion, contact lookup, JSON-driven navigation and sharing, and device vendor
 * detection. Most methods are independent and stateless, but a few share static state. The dialog
 * builders set BaseActivity.IsDialogShow to true, and their button and close handlers set it back
 * to false. showToast keeps the last message, its time and one reused Toast in static fields to
 * throttle repeats. getIPAddress writes its results into APPConstants, and the vendor checks cache
 * their answers in shared preferences so that build.prop is read at most once per result.
 */
package com.welsavel.qsm.app.core.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.CustomWebViewClient;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtil {
	private static final String TAG = "AndroidUtil";
	/**
	 * Build property keys read from build.prop by isMIUI; if any one of the three is present, the
	 * check answers true.
	 */
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";//设备名称
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";//版本名称
	private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";//内部存储大小

	/**
	 * Build property keys read from build.prop by isHuaWei; as with the keys above, the presence
	 * of any one of the three is enough.
	 */
	private static final String KEY_EMUI_VERSION = "ro.build.version.emui";//华为版本号
	private static final String KEY_EMUI_API_LEVEL = "ro.build.hw_emui_api_level";//华为系统版本
	private static final String KEY_EMUI_CONFIG_HW_SYS_VERSION = "ro.confg.hw_systemversion";//华为应用版本

	/**
	 * Constant false, so any caller that gates behaviour on this never takes its debug branch.
	 */
	public static boolean isDebug(){
		return false;
	}

	/** 获取设备唯一标识 */
	@SuppressLint("HardwareIds")
	public static String getDeviceId(Context context){
		String deviceId = "" ;
		// The OAID held by the application is preferred whenever support is reported and the value
		// is non-empty; on that path no phone-state permission is needed.
		if (JoyinWiseApplication.isSupportOaid() && StringUtil.isStringNotEmpty(JoyinWiseApplication.getOaid())) {
			deviceId = JoyinWiseApplication.getOaid();
			LogUtil.d("AndroidUtil", "支持获取oaid：" + deviceId);
		}else{
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Only the telephony fallback needs READ_PHONE_STATE; without it the method returns ""
			// at once instead of reaching getDeviceId, which would throw.
			if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return "";
			}
			// A null or empty telephony id falls back to the secure ANDROID_ID setting, so the
			// result is empty only when that setting is empty too.
			if(telephonyManager.getDeviceId() == null || !StringUtil.isStringNotEmpty(telephonyManager.getDeviceId())){
				deviceId = Settings.Secure.getString(context.getContentResolver(),//获取android_Id
						Settings.Secure.ANDROID_ID);
			}else {
				deviceId = telephonyManager.getDeviceId();
			}
			LogUtil.d("AndroidUtil", "不支持获取oaid：" + deviceId);
		}
		return deviceId;
	}

	/**
	 * Multiplies by the display density and adds 0.5 before the int cast, which rounds half up for
	 * positive values: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
	 */
	public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The inverse of dip2px with the same +0.5 rounding: 28 px at density 2.75 gives 10.18 + 0.5,
	 * which truncates to 10 dp.
	 */
	public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

	/**
	 * applyDimension scales by the metrics' scaled density, which follows the user's font size
	 * setting; the int cast truncates instead of rounding.
	 */
	public static int sp2px(Context context, float spVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,spVal, context.getResources().getDisplayMetrics());
	}

	/**
	 * The context is not used; the result is the release string from Build.VERSION.
	 */
	public static String getOSVersion(Context context) {
		return Build.VERSION.RELEASE;
	}

	/** 根据所有子项的高度设置ListView的高度 */
	public static void setListViewHeightBasedOnChildren(ListView listView){
		// A ListView without an adapter is left untouched.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh view for each position, so every
			// row is measured on its own rather than through a recycled view.
			View listItem = adapter.getView(i, null, listView);
			// Measure specs of 0 mean UNSPECIFIED, so each row reports its natural height without
			// being limited by the list's size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();  //计算所有子项的高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: 3 rows of 100 px with a 2 px divider give
		// 300 + 2 × 2 = 304 px.
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		//listView.getDividerHeight()获取子项间分隔符占用的高度
		//params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Shared by setWebViewClient and loadTransparentHtml. Colour 0 is fully transparent ARGB, so
	 * the view shows whatever lies behind it, and text without a declared charset is decoded as
	 * UTF-8.
	 */
	private static void setWebView(WebView webView){
		webView.setBackgroundColor(0);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebViewClient(WebView webView, final Context context){
		setWebView(webView);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);

		webView.getSettings().setUseWideViewPort(true);		//设置此属性，可任意比例缩放。

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebViewClient(new CustomWebViewClient(context));
	}

	/**  载入背景透明的html */
	public static void loadTransparentHtml(WebView webView, String html){
		setWebView(webView);
		// The fragment is wrapped as-is in a grey font tag without escaping, so callers pass
		// markup, not plain text.
		html = "<font color='#a6a8ac'>"+ html+"</font>" ;
		// A null base URL means relative links and resources in the fragment have no origin to
		// resolve against.
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}

	public static void hideSoftInputFromWindow(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Only the focused view's window is affected; with nothing focused the method does
		// nothing.
		View view=activity.getCurrentFocus();
		if (view!=null) {
			// Show is requested first and hide second on the same token, so the last request,
			// hide, is the one that takes effect.
			imm.showSoftInput(view, 0);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInputFromWindow(Activity activity){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view=activity.getCurrentFocus();
		if (view!=null) {
			// Mirror of hideSoftInputFromWindow: hide is requested first and show second, so the
			// keyboard ends up shown for the focused view.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			imm.showSoftInput(view, 0);
		}
	}

	public static void hideSoftInput(Activity activity, View view){
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token, so the view should be attached to a window when this
		// runs.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static String getAppVersionName(Context context){
		String versionName = "";
		try{
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			versionName = pi.versionName;
			// A null or empty versionName is turned into "". Exceptions also leave "", so this
			// method never returns null, unlike getProgramVersionName.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		}catch (Exception e) {
			LogUtil.e("VersionInfo","Exception",e);
		}
		return versionName;
	}

	/** Return the screen width */
	public static int getScreenWidth(Activity activity){
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}

	public static int getScreenWidth(Context context){
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		return display.getWidth();
	}

	public static int getScreenHeight(Activity activity){
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}

	/**
	 * 获取屏幕真实高度
	 */
	public static int getScreenRealHeight(Activity activity){
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(metric);//全屏模式下，获取屏幕全部的尺寸，用来计算Diff值
		return metric.heightPixels;
	}

	/** 获得APK版本名称 */
	public static String getProgramVersionName(Context context){
		String verionName = "";
	    PackageManager pm = context.getPackageManager();
	    PackageInfo pi;
		try {
			pi = pm.getPackageInfo( context.getPackageName(), 0 );
			// If the package has no versionName, the null is returned as is; only
			// NameNotFoundException leaves the initial "".
			verionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verionName;
	}

	/** 获得APK包名 */
	public static String getPakeageName(){
		PackageInfo pi;
		String packageName = "";
		try {
			// Uses the application context rather than a passed-in one; a null context raises
			// NullPointerException, which the catch below turns into "".
			pi = JoyinWiseApplication.getContext().getPackageManager().getPackageInfo(JoyinWiseApplication.getContext().getPackageName(), 0);
			if(pi!=null)
				packageName = pi.packageName;
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	public static String getNetWorkType(Context context){
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network gives null rather than a string, so callers comparing against "wifi"
		// must put the constant first, as isCanLoadWebPicture does.
		if (info == null) return null;
		String type = info.getTypeName().toLowerCase();
		// For non-wifi networks the lower-cased extra info (for a mobile network, typically its
		// access point name) is preferred, e.g. extra "Internet" gives "internet"; when the extra
		// is empty the lower-cased type name is kept.
		if (!"wifi".equals(type)) {
			String extra = info.getExtraInfo();
			if (StringUtil.isStringEmpty(extra)) {
				type = info.getTypeName().toLowerCase();
			}else {
				type = extra.toLowerCase();
			}
		}
		return type;
	}

	public static boolean isCanLoadWebPicture(){
		// When the wifi-only setting is off, pictures load on any network. Otherwise they load
		// only if the current network type, looked up through the current base activity, is
		// exactly "wifi".
		if (!BaseActivity.isJustWifi){
			return true;
		}
		if("wifi".equals(getNetWorkType(BaseActivity.baseAct))){
			return true;
		}
		return false;
	}

	public static Dialog initDialog(Activity activity, String content, String title, String yesTxt, String noTxt, DialogInterface.OnClickListener yesBtnListener, DialogInterface.OnClickListener noBtnListener, boolean isINit) {
		// Uses the alert_queren layout with no content tip, colour type 1 and no close icon.
		return initDialogWithLayout(R.layout.alert_queren, activity, content, null, title, yesTxt, noTxt, yesBtnListener, noBtnListener, isINit, 1,false);
	}

	public static Dialog initDialog(Activity activity, String content, String title, String yesTxt, String noTxt, DialogInterface.OnClickListener yesBtnListener, DialogInterface.OnClickListener noBtnListener, boolean isINit,int type) {
		// Same as the overload above, but the caller chooses the colour type.
		return initDialogWithLayout(R.layout.alert_queren, activity, content, null, title, yesTxt, noTxt, yesBtnListener, noBtnListener, isINit, type,false);
	}

	public static Dialog initDialog(Activity activity, String content, String title, String yesTxt, String noTxt, DialogInterface.OnClickListener yesBtnListener, DialogInterface.OnClickListener noBtnListener, boolean isINit,int type,boolean showClose) {
		// Adds control of the close icon; like the other initDialog overloads, it ends in the
		// twelve-argument initDialogWithLayout.
		return initDialogWithLayout(R.layout.alert_queren, activity, content, null, title, yesTxt, noTxt, yesBtnListener, noBtnListener, isINit, type,showClose);
	}

	public static Dialog initSureDialog(int type, Activity activity, String content, String yesTxt, String noTxt, DialogInterface.OnClickListener yesBtnListener, DialogInterface.OnClickListener noBtnListener, boolean isINit) {
		// The first argument goes to iconType, not to the colour type, which is fixed at 1, and
		// the layout is sure_alert_dialog.
		return initDialogWithLayout(type, R.layout.sure_alert_dialog, activity, content, yesTxt, noTxt, yesBtnListener, noBtnListener, isINit, 1);
	}

	public static Dialog initDialogWithLayout(int iconType, int layoutId, Activity activity, String content, String yesTxt, String noTxt, DialogInterface.OnClickListener yesBtnListener, DialogInterface.OnClickListener noBtnListener, boolean isINit,int type) {
		// The flag is raised as soon as the dialog is built, before it is shown, and only the
		// button handlers below lower it again.
		BaseActivity.IsDialogShow = true;
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(layoutId, null);
		final Dialog dialog = new Dialog(activity,R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// The dialog can be closed neither by an outside touch nor by Back, so the two buttons are
		// the only way out and the only place the flag is reset.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		TextView alertContent = (TextView) layout.findViewById(R.id.alert_content);
		ImageView titleImg = (ImageView) layout.findViewById(R.id.title_img);
		// 提示类型的弹框显示提示图标
		if(iconType==1){
			titleImg.setImageResource(R.drawable.dialog_tip_icon);
			alertContent.setTextColor(activity.getResources().getColor(R.color.about_value));
		}
		alertContent.setText(content);

		TextView btnNo = (TextView) layout.findViewById(R.id.alert_btn_no);
		TextView btnYes = (TextView) layout.findViewById(R.id.alert_btn_yes);
		LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.line_mid);

		if(noTxt!=null){btnNo.setText(noTxt);}
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DialogInterface.OnClickListener cancelListener = noBtnListener;
				// -2 is DialogInterface.BUTTON_NEGATIVE. The listener runs before dismiss, so it
				// still sees the dialog showing; the flag is cleared after dismiss whether or not
				// a listener was given.
				if (cancelListener != null)cancelListener.onClick(dialog, -2);
				dialog.dismiss();
				BaseActivity.IsDialogShow = false;
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DialogInterface.OnClickListener okListener = yesBtnListener;
				// -1 is DialogInterface.BUTTON_POSITIVE, and the order is the same as for the no
				// button: listener, dismiss, clear the flag.
				if (okListener != null) okListener.onClick(dialog, -1);
				dialog.dismiss();
				BaseActivity.IsDialogShow = false;
			}
		});
		if(yesTxt!=null){btnYes.setText(yesTxt);}
		// Colour type 1 gives the yes button the selected colour and the no button the title
		// colour; other values keep the layout colours.
		if(type==1){
			btnYes.setTextColor(activity.getResources().getColor(R.color.btn_select_color));
			btnNo.setTextColor(activity.getResources().getColor(R.color.dialog_title));
		}
		// Single-button mode applies when there is no yes listener or isINit is set: the no button
		// and the line_mid separator are hidden.
		if (yesBtnListener==null || isINit) {
			btnNo.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			// In isINit mode the yes text is greyed, except for the four labels listed here, which
			// keep their colour; this list is shorter than the one in the twelve-argument
			// overload.
			if(isINit && !"立即使用".equals(yesTxt) && !"下载客户端".equals(yesTxt) && !"立即升级".equals(yesTxt) && !"联系客服".equals(yesTxt)){
				btnYes.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}
		}
		return dialog;
	}
	public static Dialog initDialog(Activity activity, String content, String contentTip,String title, String yesTxt, String noTxt, DialogInterface.OnClickListener yesBtnListener, DialogInterface.OnClickListener noBtnListener, boolean isINit,int type) {
		// Like the short initDialog overloads, but with a tip line under the content.
		return initDialogWithLayout(R.layout.alert_queren, activity, content,contentTip, title, yesTxt, noTxt, yesBtnListener, noBtnListener, isINit, type,false);
	}
	public static Dialog initDialog(Activity activity, String content, String contentTip,String title, String yesTxt, String noTxt, DialogInterface.OnClickListener yesBtnListener, DialogInterface.OnClickListener noBtnListener, boolean isINit,int type,boolean showClose) {
		return initDialogWithLayout(R.layout.alert_queren, activity, content,contentTip, title, yesTxt, noTxt, yesBtnListener, noBtnListener, isINit, type,showClose);
	}
	public static Dialog initDialogWithLayout(int layoutId, Activity activity, String content, String contentTip,String title, String yesTxt, String noTxt, DialogInterface.OnClickListener yesBtnListener, DialogInterface.OnClickListener noBtnListener, boolean isINit,int type,boolean showClose) {
		// Same build steps and flag handling as the ten-argument initDialogWithLayout, plus an
		// optional title, tip line and close icon.
		BaseActivity.IsDialogShow = true;
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(layoutId, null);
		final Dialog dialog = new Dialog(activity,R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		TextView alertTitle = (TextView) layout.findViewById(R.id.alert_title);
		// A null title leaves whatever text the layout defines.
		if(title!=null){
			alertTitle.setText(title);
		}
		if(showClose) {
			layout.findViewById(R.id.iv_close).setVisibility(View.VISIBLE);
			// The close icon dismisses the dialog and clears the flag, and neither button listener is called.
			layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					BaseActivity.IsDialogShow = false;
				}
			});
		}

		TextView alertContent = (TextView) layout.findViewById(R.id.alert_content);
		TextView alertContentTip = (TextView) layout.findViewById(R.id.alert_content_tip);
		alertContent.setText(content);
		// The tip is parsed as HTML only if it is non-empty and contains a closing-tag marker
		// "</"; otherwise, including null, it is set as plain text.
		if(StringUtil.isStringNotEmpty(contentTip) && contentTip.indexOf("</")>-1){
			// From API 24 the two-argument Html.fromHtml is used, and flag 0 is the legacy mode,
			// which matches the output of the one-argument form used on older versions.
			if(Build.VERSION.SDK_INT>= 24) {
				alertContentTip.setText(Html.fromHtml(contentTip, 0));
			} else {
				alertContentTip.setText(Html.fromHtml(contentTip));
			}
		}else{
			alertContentTip.setText(contentTip);
		}
		TextView btnNo = (TextView) layout.findViewById(R.id.alert_btn_no);
		TextView btnYes = (TextView) layout.findViewById(R.id.alert_btn_yes);
		LinearLayout layout1 = (LinearLayout) layout.findViewById(R.id.line_mid);

        // Any non-null tip, even an empty one, makes the tip view visible; for a null tip its
        // visibility stays as the layout sets it.
        if (contentTip != null) {
            alertContentTip.setVisibility(View.VISIBLE);
        }

		if(noTxt!=null){btnNo.setText(noTxt);}
		btnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DialogInterface.OnClickListener cancelListener = noBtnListener;
				if (cancelListener != null)cancelListener.onClick(dialog, -2);
				dialog.dismiss();
				BaseActivity.IsDialogShow = false;
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DialogInterface.OnClickListener okListener = yesBtnListener;
				if (okListener != null) okListener.onClick(dialog, -1);
				dialog.dismiss();
				BaseActivity.IsDialogShow = false;
			}
		});
		if(yesTxt!=null){btnYes.setText(yesTxt);}
		if(type==1){
			btnYes.setTextColor(activity.getResources().getColor(R.color.btn_select_color));
			btnNo.setTextColor(activity.getResources().getColor(R.color.dialog_title));
		}
		if (yesBtnListener==null || isINit) {
			btnNo.setVisibility(View.GONE);
			layout1.setVisibility(View.GONE);
			// Same greying rule as the short overload but with a longer list of exempt labels. The
			// update label is matched as a substring, so any text containing it keeps its colour,
			// and a null yesTxt is never greyed.
			if(isINit && yesTxt!=null && !"申请注销".equals(yesTxt) && !"立即使用".equals(yesTxt) && yesTxt.indexOf("立即更新")<0 && !"知道了".equals(yesTxt)&& !"下载客户端".equals(yesTxt) && !"立即升级".equals(yesTxt)&& !"重新登录".equals(yesTxt) && !"联系客服".equals(yesTxt)){
				btnYes.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}
		}
		return dialog;
	}

	/**
	 * Builds a loading dialog that cannot be cancelled, with a constantly spinning image. It does
	 * not touch IsDialogShow, and nothing in it dismisses the dialog, so the caller must dismiss
	 * it when its work ends.
	 */
	public static Dialog initDialogForSyn(int layoutId, Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(layoutId, null);
		final Dialog dialog = new Dialog(activity,R.style.dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Animation rotate = AnimationUtils.loadAnimation(activity, R.anim.sync_round);
		// A linear interpolator keeps the rotation at a constant speed, with no easing at the
		// start or end of each turn.
		LinearInterpolator lir = new LinearInterpolator();
		rotate.setInterpolator(lir);//设置动画的旋转速率
		View asyImg = layout.findViewById(R.id.iv_syn_load);
		asyImg.startAnimation(rotate);
		return dialog;
	}

	public static String getSystemDateFormat(Context context){
		String format = null;
		ContentResolver cv = context.getContentResolver();
		// Reads the device's date format setting; when it is unset, "" is returned instead of
		// null.
		format = Settings.System.getString(cv, Settings.System.DATE_FORMAT);
		if(format==null){
			format="";
		}
		return format;
	}

	public static int getSDKVersion() {
		int myVersion = Build.VERSION.SDK_INT;
		return myVersion;
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
		// A portrait or square image is cropped to its top square (0,0 to width,width), not its
		// centre; a landscape image is cropped to its centred square.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
		    bottom = width;
		    left = 0;
		    right = width;
		    height = width;
		    dst_left = 0;
		    dst_top = 0;
		    dst_right = width;
		    dst_bottom = width;
		} else {
			// Integer division is used for both the radius and the clip: 301×200 gives radius 100
			// and clip 50, so the source rect is x 50 to 251. Those 201 px are scaled into the 200
			// px output square.
			roundPx = height / 2;
			float clip = (width - height) / 2;
		    left = clip;
		    right = width - clip;
		    top = 0;
		    bottom = height;
		    width = height;
		    dst_left = 0;
		    dst_top = 0;
		    dst_right = height;
		    dst_bottom = height;
		}
		Bitmap output = AndroidUtil.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// Only the alpha of this paint colour matters: it draws the opaque disc that SRC_IN then
		// uses as a mask.
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int)left, (int)top, (int)right, (int)bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// A radius of half the side turns the rounded rectangle into a full circle inscribed in
		// the output square.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap's pixels only where the disc is already drawn, so the result is
		// a circle with transparent corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	@SuppressWarnings("UnusedAssignment")
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config){
		Bitmap bitmap = null;
		try {
	        bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
        	bitmap = null;
        	e.printStackTrace();
        }
		return bitmap;
	}

	public static Drawable getRectIcon(Context context, Activity activity){
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
		SharedPreferences sharedPreferences = context.getSharedPreferences(APPConstants.SharedPreferences_URL, android.content.Context.MODE_PRIVATE);
		// The name from the current login session is preferred; an empty one falls back to the
		// locally stored login name for this activity.
		String userName = UserLoginInfo.getInstances().getUserLoginName();
		if(StringUtil.isStringEmpty(userName)){
			userName = LocalUserInfo.getInstances(activity).getLoginName();
		}
		Drawable drawable = null;
        // The stored logo value only decides whether to look for a file: the image itself is
        // loaded from the fixed file name userName + "_Circle_LOGO.jpg".
        String contactLogo = sharedPreferences.getString(userName+"_Circle_ContactLogo", "");
		try {
			// This overload needs the stored value to contain a dot, the other only needs it to be
			// non-empty.
			if(!"".equals(contactLogo) && contactLogo.contains(".")){
				drawable = asyncImageLoader.getLogoFromPhone(userName+"_Circle_LOGO.jpg");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// A missing file, a loader exception or a skipped lookup all end with the app's default
		// icon_logo.
		if(drawable==null){
			drawable = context.getResources().getDrawable(R.drawable.icon_logo);
		}
		return drawable;
	}
	public static Drawable getRectIcon(Context context,String userName){
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(context, BaseActivity.isHidePicture);
		SharedPreferences sharedPreferences = context.getSharedPreferences(APPConstants.SharedPreferences_URL, android.content.Context.MODE_PRIVATE);
		Drawable drawable = null;
		String contactLogo = sharedPreferences.getString(userName+"_Circle_ContactLogo", "");
		try {
			// Unlike the activity overload, a non-empty logo value is enough; a dot is not
			// required.
			if(StringUtil.isStringNotEmpty(contactLogo))
			{
				drawable = asyncImageLoader.getLogoFromPhone(userName+"_Circle_LOGO.jpg");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(drawable==null){
			drawable = context.getResources().getDrawable(R.drawable.icon_logo);
		}
		return drawable;
	}

	public static Integer getDefaultIcon(){
		return R.drawable.icon_logo;
	}

	public static Bitmap getIcon(Context context, Activity activity){
		// getRectIcon falls back to icon_logo instead of returning null. The cast needs the
		// drawable to be a BitmapDrawable; any other kind throws ClassCastException.
		Drawable drawable = getRectIcon(context,activity);
		if(drawable == null)
			return null;
		return ((BitmapDrawable)drawable).getBitmap();
	}
	public static Bitmap getIcon(Context context, String userName){
		Drawable drawable = getRectIcon(context, userName);
		if(drawable == null)
			return null;
		return ((BitmapDrawable)drawable).getBitmap();
	}

	/**
	 * 将asset中的文件复制到文件夹
	 * @param isCover 如果已经存在是否覆盖
	 */
	public static void copy(Context con, String ass, String path ,String filename,boolean isCover) {
		// Because the file name is appended directly, path must end with a separator. mkdir
		// creates only the last directory level, so its parent must already exist.
		String filePath = path + filename;//path must end with /
		File fdir = new File(path);
		if (!fdir.exists()) {
			fdir.mkdir();
		}
		InputStream myInput = null;
		OutputStream myOutput = null;
		try
		{
			// 判断 文件是否需要替换
			if(isCover){
				File dest = new File(filePath);// 如果文件已经存在，
				if (dest.exists()) {
					dest.delete();
				}
			}
			//判断 文件是否存在
			File dest = new File(filePath);// 如果文件已经存在，
			if (!dest.exists()) {
				LogUtil.d(TAG, "copy "+ass+" 文件开始");
				LogUtil.d(TAG, "文件目标路径 " + path);
				myInput = con.getResources().getAssets().open(ass);
				myOutput = new FileOutputStream(filePath);
				byte[] buffer = new byte[1024 * 10];
				int length;
				// Copies in 10 KB chunks until read returns 0 or -1.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
			}
		}
		catch (Exception e)
		{
			// Exceptions are only printed, so the caller cannot tell whether the copy succeeded.
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// The output is closed before the input, and the end log is written even when no
				// copy took place.
				if(myOutput != null){
					myOutput.close();
				}
				if(myInput != null){
					myInput.close();
				}
				LogUtil.d(TAG, "copy "+ass+" 文件结束");
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将asset中的 assetName文件夹拷贝到outdir下
	 *
	 * 例如：copyFilesFromAssets(Context,"public/html/","/data/data/包名/files/public/html") 将public/html文件下的所有文件和文件夹拷贝到 /data/data/包名/files/public/html中
	 */
	public static void copyFilesFromAssets(Context context, String assetName, String targetPath)
	{
		try
		{
			// list returns no entries for a plain asset file, so an empty result is treated as a
			// single file to copy; a non-empty result is treated as a folder and each entry is
			// copied by recursion.
			String[] fileNames = context.getAssets().list(assetName);
			// file
			if (fileNames.length <= 0)
			{
				InputStream is = context.getAssets().open(assetName);
				FileOutputStream fos = new FileOutputStream(new File(targetPath));
				byte[] buffer = new byte[1024];
				int byteCount;
				while ((byteCount = is.read(buffer)) != -1)
				{
					fos.write(buffer, 0, byteCount);
				}
				fos.flush();
				is.close();
				fos.close();
				return;
			}
			// folder
			else
			{
				File outFile = new File(targetPath);
				// mkdirs creates every missing level of the target before the children are written
				// into it.
				outFile.mkdirs();
				for (String fileName : fileNames)
				{
					copyFilesFromAssets(context, assetName + "/" + fileName, targetPath + "/" + fileName);
				}
			}
		}
		catch (Exception e)
		{
			// A failure anywhere, including in a nested call, is only printed, so part of the tree
			// may already have been copied.
			e.printStackTrace();
		}
	}

	public static void showToastMessage(Context context, String msg){
		Toast t = null;
		try{
			// Makes a new long, centred toast on every call; any exception is swallowed, and then
			// no toast appears.
			t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        	t.setText(msg);
        	t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}catch (Exception e) {
		}
	}

	public static void showToastMessage(Context context, String msg,int duration){
		try{
			// A single static Toast is reused: the first call creates it with the context given,
			// and later calls change only its text and duration. Rapid calls therefore replace the
			// text on screen rather than queueing new toasts.
			if (null == toast){
				toast = Toast.makeText(context, msg, duration);
				toast.setText(msg);
				toast.setGravity(Gravity.CENTER, 0, 0);
			}else {
				toast.setText(msg);
				toast.setDuration(duration);
			}
			toast.show();
		}catch (Exception e) {
		}
	}
	//oldMsg保存上一次弹出的信息
	private static String oldMsg;
	private static Toast toast = null;
	private static long time = 0;
	private static int TimeSpacing = 2000;
	/*
     * 弹出提示语
     */
	public static void showToast(String msg) {
		// Null or empty messages are ignored, and the application context is used, so callers need
		// no activity.
		if(StringUtil.isStringNotEmpty(msg)){
			try {
				// A different message is always shown. The same message is shown again only after
				// more than 2000 ms: "A" at 0 ms is shown, "A" at 1500 ms is skipped, and "A" at
				// 2500 ms is shown. time changes only when a toast is shown.
				if (!msg.equals(oldMsg)) {
					AndroidUtil.showToastMessage(JoyinWiseApplication.getContext(), msg, Toast.LENGTH_LONG);
					time = System.currentTimeMillis();
				}else{
					if(System.currentTimeMillis()-time>TimeSpacing){
						AndroidUtil.showToastMessage(JoyinWiseApplication.getContext(), msg, Toast.LENGTH_LONG);
						time = System.currentTimeMillis();
					}
				}
				// oldMsg is updated even when the toast was skipped, so only a change of text
				// resets the throttle.
				oldMsg = msg;
			} catch (Exception e) {
				LogUtil.e("AndroidUtil","showToast()异常"+e.toString());
			}
		}
	}

	/*
     * 获取渠道码
     */
	public static String getChannelName(Activity act){
		// Reads the channel written into the APK by the Walle channel reader; an empty value falls
		// back to the fixed default channel string.
		String channelName = WalleChannelReader.getChannel(act);
		if(StringUtil.isStringEmpty(channelName)){
			return  "app.joyinwise";
		}
		return channelName;
	}

	/*
     * 获取渠道码
     */
	public static String getChannelName(Context context){
		// Same as the Activity overload, accepting any Context.
		String channelName = WalleChannelReader.getChannel(context);
		if(StringUtil.isStringEmpty(channelName)){
			return  "app.joyinwise";
		}
		return channelName;
	}

	/** 根据菜单类型取图标 */
	public static int getMenuItemIcon(int menuType){
		// Starts with icon_101, so any menu type without a case below also gets icon_101.
		int resId = R.drawable.icon_101;
		switch (menuType) {
		case 101:
			resId = R.drawable.icon_101;
			break;
		case 102:
			resId = R.drawable.icon_102;
			break;
		case 103:
			resId = R.drawable.icon_103;
			break;
		case 104:
			resId = R.drawable.icon_104;
			break;
		case 105:
			resId = R.drawable.icon_105;
			break;
		case 106:
			resId = R.drawable.icon_106;
			break;
		case 107:
			resId = R.drawable.icon_107;
			break;
		case 109:
			resId = R.drawable.icon_109;
			break;
		case 110: //sn管理
			resId = R.drawable.icon_110;
			break;
		case 111:
			resId = R.drawable.icon_111;
			break;
		case 112:
			resId = R.drawable.icon_112;
			break;
		case 113:
			resId = R.drawable.icon_113;
			break;
		case 114:
			resId = R.drawable.icon_114;
			break;
		case 115:
			resId = R.drawable.icon_115;
			break;
		case 116:
			resId = R.drawable.icon_116;
			break;
		case 117:
			resId = R.drawable.icon_117;
			break;
		case 118:
			resId = R.drawable.icon_118;
			break;
		case 203:
			resId = R.drawable.icon_203;
			break;
		case 204:
			resId = R.drawable.icon_204;
			break;
		case 205:
			resId = R.drawable.icon_205;
			break;
		case 206:
			resId = R.drawable.icon_206;
			break;
		case 207:
			resId = R.drawable.icon_207;
			break;
		case 208:
			resId = R.drawable.icon_208;
			break;
		case 209:
			resId = R.drawable.icon_209;
			break;
		case 210:
			resId = R.drawable.icon_210;
			break;
		case 301:
			resId = R.drawable.icon_301;
			break;
		case 302:
			resId = R.drawable.icon_302;
			break;
		case 303:
			resId = R.drawable.icon_303;
			break;
		case 450:
			resId = R.drawable.icon_450;
			break;
		case 451:
			resId = R.drawable.icon_451;
			break;
		case 505:
			resId = R.drawable.icon_505;
			break;
		case 506:
			resId = R.drawable.icon_506;
			break;
		case 507:
			resId = R.drawable.icon_507;
			break;
		case 508:
			resId = R.drawable.icon_508;
			break;
		case 509:
			resId = R.drawable.icon_509;
			break;
		case 510:
			resId = R.drawable.icon_510;
			break;
		case 511:
			resId = R.drawable.icon_511;
			break;
		case 512:
			resId = R.drawable.icon_512;
			break;
		case 513:
			resId = R.drawable.icon_513;
			break;
		case 514:
			resId = R.drawable.icon_514;
			break;
		case 515:
			resId = R.drawable.icon_515;
			break;
		case 555:
			resId = R.drawable.gift_icon;
			break;
		case 556:
			resId = R.drawable.icon_556;
			break;
		case 557:
			resId = R.drawable.icon_557;
			break;
		case 558:
			resId = R.drawable.icon_558;
			break;
		case 559:
			resId = R.drawable.icon_559;
			break;
		case 560:
			resId = R.drawable.icon_560;
			break;
		case 561:
			resId = R.drawable.icon_561;
			break;
		case 562:
			resId = R.drawable.icon_562;
			break;
		case 563:
			resId = R.drawable.icon_563;
			break;
		case 564:
			resId = R.drawable.store_set_icon;
			break;
		case 565:
			resId = R.drawable.icon_565;
			break;
		case 700:
			resId = R.drawable.icon_700;
			break;
		case 701:
			resId = R.drawable.icon_701;
			break;
		case 801:
			resId = R.drawable.icon_801;
			break;
		case 802:
			resId = R.drawable.icon_802;
			break;
		case 805:
			resId = R.drawable.icon_805;
			break;
		case 806:
			resId = R.drawable.icon_806;
			break;
		case 807:
			resId = R.drawable.icon_807;
			break;
		case 900:
			resId = R.drawable.icon_900;
			break;
		case 901:
			resId = R.drawable.icon_901;
			break;
		case 902:
			resId = R.drawable.icon_902;
			break;
		case 903:
			resId = R.drawable.icon_903;
			break;
		case 904:
			resId = R.drawable.icon_904;
			break;
		case 905:
			resId = R.drawable.icon_905;
			break;
		case 906:
			resId = R.drawable.icon_906;
			break;
		case 907:
			resId = R.drawable.icon_907;
			break;
		case 908:
			resId = R.drawable.icon_908;
			break;
		case 909:
			resId = R.drawable.icon_909;
			break;
		case 914:
			resId = R.drawable.icon_914;
			break;
		case 915:
			resId = R.drawable.icon_915;
			break;
		case 916:
			resId = R.drawable.icon_916;
			break;
		case 917:
			resId = R.drawable.icon_917;
			break;
		case 918:
			resId = R.drawable.icon_918;
			break;
		case 919:
			resId = R.drawable.icon_919;
			break;
		case 130101:
			resId = R.drawable.icon_130101;
			break;
		case 130102:
			resId = R.drawable.icon_130102;
			break;
		case 130103:
			resId = R.drawable.icon_130103;
			break;
		case 130104:
			resId = R.drawable.icon_130104;
			break;
		case 130105:
			resId = R.drawable.icon_130105;
			break;
		case 130106:
			resId = R.drawable.icon_130106;
			break;
		case 130107:
			resId = R.drawable.icon_130107;
			break;
		case 130108:
			resId = R.drawable.icon_130108;
			break;
		case 130201:
			resId = R.drawable.icon_130201;
			break;
		case 130202:
			resId = R.drawable.icon_130202;
			break;
		case 130203:
			resId = R.drawable.icon_130203;
			break;
		case 130204:
			resId = R.drawable.icon_130204;
			break;
		case 130205:
			resId = R.drawable.icon_130205;
			break;
		case 130301:
			resId = R.drawable.icon_130301;
			break;
		case 130302:
			resId = R.drawable.icon_130302;
			break;
		case 130303:
			resId = R.drawable.icon_130303;
			break;
		case 130304:
			resId = R.drawable.icon_130304;
			break;
		case 130305:
			resId = R.drawable.icon_130305;
			break;
		case 130306:
			resId = R.drawable.icon_130306;
			break;
		case 130401:
			resId = R.drawable.icon_130401;
			break;
		case 130402:
			resId = R.drawable.icon_130402;
			break;
		case 130403:
			resId = R.drawable.icon_130403;
			break;
		case 130404:
			resId = R.drawable.icon_130404;
			break;
		case 130501:
			resId = R.drawable.icon_130501;
			break;
		case 130502:
			resId = R.drawable.icon_130502;
			break;
		case 130503:
			resId = R.drawable.icon_130503;
			break;
		case 130504:
			resId = R.drawable.icon_130504;
			break;
		case 130601:
			resId = R.drawable.icon_130601;
			break;
		case 130602:
			resId = R.drawable.icon_130602;
			break;
		case 130603:
			resId = R.drawable.icon_130603;
			break;
		case 130604:
			resId = R.drawable.icon_130604;
			break;
		case 201:
			resId = R.drawable.icon_201;
			break;
		case 501:
			resId = R.drawable.icon_501;
			break;
		case 810:
			resId = R.drawable.icon_810;
			break;
		case 2031:
			resId = R.drawable.icon_2031;
			break;
		case 2041:
			resId = R.drawable.icon_2041;
			break;
		case 100103:
			resId = R.drawable.icon_100103;
			break;
		case 100701:
			resId = R.drawable.icon_100701;
			break;
		case 130609:
			resId = R.drawable.icon_130609;
			break;
		case 130701:
			resId = R.drawable.icon_130701;
			break;
		case 130999:
			resId = R.drawable.icon_130999;
			break;
		case 170101:
			resId = R.drawable.icon_170101;
			break;
		default:
			break;
		}
		return resId;
	}

	/** 根据菜单类型取菜单Id */
	public static String getMenuIdByType(int menuType){
		// Types without a case, and type 601, give ""; some types map to MenuId constants and
		// others to fixed string ids.
		String menuId = "";
		switch (menuType) {
		case 101:
			menuId = MenuId.saleMenuId;
			break;
		case 102:
			menuId = MenuId.saleReturnMenuId;
			break;
		case 103:
			menuId = MenuId.buyMenuId;
			break;
		case 104:
			menuId = MenuId.buyReturnMenuId;
			break;
		case 105:
			menuId = MenuId.invMenuId;
			break;
		case 106:
			menuId = MenuId.transferMenuId;
			break;
		case 107:
			menuId = "100303";
			break;
		case 108:
			menuId = "100304";
			break;
		case 109:
			menuId = MenuId.querystockcountMenuId;
			break;
		case 110:
			menuId = MenuId.snMenuId;
			break;
		case 111:
			menuId = MenuId.outMenuId;
			break;
		case 112:
			menuId = MenuId.inMenuId;
			break;
		case 203:
			menuId = MenuId.clientReceiveMenuId;
			break;
		case 204:
			menuId = MenuId.supplierPayMenuId;
			break;
		case 205:
			menuId = MenuId.fundFlowMenuId;
			break;
		case 206:
			menuId = MenuId.accountTranMunuId;
			break;
		case 207:
			menuId = MenuId.clearanceMenuId;
			break;
		case 208:
			menuId = MenuId.saleInvoiceMenuId;
			break;
		case 209:
			menuId = MenuId.costSharingMenuId;
			break;
		case 301:
			menuId = MenuId.clientMenuId;
			break;
		case 302:
			menuId = MenuId.supplierMenuId;
			break;
		case 303:
			menuId = MenuId.royaltyMenuId;
			break;
		case 501:
			menuId = MenuId.productMenuId;
			break;
		case 502:
			menuId = "140102";
			break;
		case 503:
			menuId = "140103";
			break;
		case 505:
			menuId = MenuId.accountMenuId;
			break;
		case 506:
			menuId = MenuId.branchMenuId;
			break;
		case 507:
			menuId = MenuId.warehouseMenuId;
			break;
		case 508:
			menuId = MenuId.initMenuId;
			break;
		case 700:
			menuId = MenuId.saleOrderMenuId;
			break;
		case 701:
			menuId = MenuId.buyOrderMenuId;
			break;
		case 801:
			menuId = "180101";
			break;
		case 802:
			menuId = "160101";
			break;
		case 803:
			menuId = "160401";
			break;
		case 804:
			menuId = "160501";
			break;
		case 805:
			menuId = "160301";
			break;
		case 907:
			menuId = "1001001";
			break;
		case 908:
			menuId = "100400";
			break;
		case 130101:
			menuId = MenuId.saleTrendReportMenuId;
			break;
		case 130102:
			menuId = MenuId.productSaleRankReportMenuId;
			break;
		case 130103:
			menuId = MenuId.clientSaleRateReportMenuId;
			break;
		case 130104:
			menuId = MenuId.saleDetailReportMenuId;
			break;
		case 130105:
			menuId = MenuId.saleGiftReportMenuId;
			break;
		case 130201:
			menuId = MenuId.buyTrendReportMenuId;
			break;
		case 130202:
			menuId = MenuId.productBuyRankReportMenuId;
			break;
		case 130203:
			menuId = MenuId.supplierBuyRateMenuId;
			break;
		case 130204:
			menuId = MenuId.buyGiftReportMenuId;
			break;
		case 130301:
			menuId = MenuId.saleBuyMenuId;
			break;
		case 130302:
			menuId = MenuId.productStockChanageReportMenuId;
			break;
		case 130303:
			menuId = MenuId.stockTurnAnalyseMenuId;
			break;
		case 130304:
			menuId = MenuId.stockKeepAnalyseReportMenuId;
			break;
		case 130501:
			menuId = MenuId.productBestSaleMenuId;
			break;
		case 130502:
			menuId = MenuId.productUnableSaleMenuId;
			break;
		case 201:
			menuId = MenuId.incomeAndPayMenuId;
			break;
		case 513:
			menuId = MenuId.netProductMenuId;
			break;
		case 556:
			menuId = MenuId.noticeMenuId;
			break;
		case 601:
			menuId = "";
			break;
		case 807:
			menuId = MenuId.messageMenuId;
			break;
		case 810:
			menuId = "180102";
			break;
		case 916:
			menuId = MenuId.QPBMenuId;
			break;
		case 919:
			menuId = MenuId.qpbtrackMenuId;
			break;
		case 2031:
			menuId = MenuId.receiveMenuId;
			break;
		case 2041:
			menuId = MenuId.payMenuId;
			break;
		case 100103:
			menuId = MenuId.saleExchangeMenuId;
			break;
		case 100701:
			menuId = MenuId.clientVisitMenuId;
			break;
		case 130401:
			menuId = MenuId.emReportMenuId;
			break;
		case 130404:
			menuId = MenuId.profitReportMenuId;
			break;
		case 130601:
			menuId = MenuId.rfmReportMenuId;
			break;
		case 130701:
			menuId = MenuId.moneyClearMenuId;
			break;
		case 170101:
			menuId = MenuId.clientLineMenuId;
			break;
		default:
			break;
		}
		return menuId;
	}

	/** 根据menuId取图标 */
	public static int getMenuItemIconByMenuId(String menuId){
		// Returns icon_101 whatever menuId is passed.
		int resId = R.drawable.icon_101;
		return resId;
	}

	/** Drawable转换为Bitmap */
	public static Bitmap drawableToBitamp(Drawable drawable) {
		// The intrinsic size is used directly, so the drawable must report a positive width and
		// height; Bitmap.createBitmap throws for sizes of 0 or less.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Drawables that are not opaque get ARGB_8888 to keep their alpha; opaque ones use
		// RGB_565, which takes half the memory.
		Bitmap.Config config =  drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must cover the whole bitmap before draw, or the drawable paints with whatever
		// bounds it had before.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static void setIsLogout(Context context,boolean isLogout)
	{
		SharedPreferences.Editor editor=PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("IsLogout", isLogout);
		// commit writes synchronously and blocks until the default preferences are saved, so the
		// "IsLogout" flag is on disk when this returns.
		editor.commit();
	}

	public static String getPhoneMode(){
		return Build.MODEL;
	}
	public static String getDeviceBrand(){
		return Build.BRAND;
	}

	public static void getIPAddress() {
		// Blocking HTTP POST to a public IP lookup service; it must run off the main thread. Its
		// results are written into APPConstants.ip and APPConstants.ipAddress, and a non-200
		// status leaves both unchanged.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost("http://pv.sohu.com/cityjson?ie=utf-8");
		try {
			HttpResponse result = httpClient.execute(httppost);
			String rpstr = "";
			if (result.getStatusLine().getStatusCode() ==200 ) {
				HttpEntity entity = result.getEntity();
				InputStream ins = entity.getContent();

				try {
					// Without a Content-Encoding header, getContentEncoding is null and the
					// NullPointerException lands in this catch, which logs it and reads the stream
					// as it is.
					if(entity.getContentEncoding().getValue().contains("gzip")){
						ins = new GZIPInputStream(ins);
					}
				} catch (Exception e) {
					LogUtil.d("MessageSender", "当前环境已支持自动解压");
				}
				BufferedInputStream ibs= new BufferedInputStream(ins);
				StringBuilder b = new StringBuilder();
				BufferedReader rd = new BufferedReader( new InputStreamReader(ibs));
				try {
					String line =null;
					while( (line=rd.readLine()) != null) {
					b.append(line);
					}

				}catch (IOException e) {
					e.printStackTrace();
				}finally {
					try {
						ins.close();
					}catch (IOException e) {
						e.printStackTrace();
					}
				}
				rpstr = b.toString();
				LogUtil.d("TAG","rpstr:"+rpstr);
				String responsejsonstr =  "";
				// The response may wrap JSON in other text, so only the part from the first "{" to
				// the first "}" is parsed: 'x = {"cip":"a","cname":"b"};' becomes
				// '{"cip":"a","cname":"b"}'.
				if(rpstr.indexOf("{")>-1){
					responsejsonstr  = rpstr.substring(rpstr.indexOf("{"),rpstr.indexOf("}")+1);
				}else{
					responsejsonstr  =rpstr;
				}
				JSONObject responsejson = new JSONObject(responsejsonstr);
				APPConstants.ip = responsejson.getString("cip");
				APPConstants.ipAddress = responsejson.getString("cname");
			}
		} catch (ClientProtocolException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		} catch (JSONException e) {
		e.printStackTrace();
		}
	}

	/**获取指定年份第一天日期*/
	public static long getYearFirst(int year){
		Calendar calendar = Calendar.getInstance();
		// clear resets every field, so the result is 00:00:00.000 on 1 January of the given year
		// in the default time zone.
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		return calendar.getTimeInMillis();
	}

	/**
	* 获取指定年份最后一天日期
	*/
	public static long getYearLast(int year){
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// roll changes only the day of the year and never the year, so rolling day 1 back by one
		// wraps to the last day of the same year (day 366 in a leap year), still at 00:00.
		calendar.roll(Calendar.DAY_OF_YEAR, -1);
		return calendar.getTimeInMillis();
	}

	/** 程序是否在后台运行 */
	public static boolean isAppRunBackground(Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
	    for (ActivityManager.RunningAppProcessInfo appProcess : tasks) {
	        // Only the process named exactly like the package counts; it is in the foreground only
	        // at IMPORTANCE_FOREGROUND. Any other importance, or no matching process, counts as
	        // background.
	        if (appProcess.processName.equals(context.getPackageName())) {
	            return !(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
	        }
	    }
	    return true;
	}

	public static boolean isNetworkAvailable(Activity activity){
		ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			// True as soon as any network, of any type, is CONNECTED; a null manager or list gives
			// false.
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (NetworkInfo anInfo : info) {
					if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * Lower-case brand names, filled once in the static block below, against which isPda compares
	 * the device brand.
	 */
	private static Set<String> pdaSet;
	static {
		pdaSet = new HashSet<>();
		pdaSet.add("idata");
		pdaSet.add("zebra");
		pdaSet.add("urovo");
		pdaSet.add("sunmi");
		pdaSet.add("comet");
		pdaSet.add("newland");
		pdaSet.add("supoin");
		pdaSet.add("autoid");
		pdaSet.add("kaicom");
		pdaSet.add("tang");
		pdaSet.add("heroje");
		pdaSet.add("seuic");
		pdaSet.add("aibao");
	}

	public static boolean isPda(){
		String devicebrand = AndroidUtil.getDeviceBrand();
		devicebrand = devicebrand.toLowerCase();
		// The brand must match a set entry exactly after lower-casing; a brand that only contains
		// an entry does not match.
		return pdaSet.contains(devicebrand);
	}

	@SuppressWarnings("unused")
	public static boolean delete(String targetPath) {
		// A missing path gives false. A file goes to deleteSingleFile, anything else to
		// deleteDirectory, which removes the tree recursively.
		boolean flag = false;
		File file = new File(targetPath);
		if (!file.exists()) {
			return flag;
		} else {
			if (file.isFile()) {
				return deleteSingleFile(targetPath);
			} else {
				return deleteDirectory(targetPath);
			}
		}
	}
	private static boolean deleteSingleFile(String filePath) {
		File file = new File(filePath);
		// True only if the path is an existing regular file and the delete succeeds.
		if (file.exists() && file.isFile()) {
			if (file.delete()) { //删除单个文件
				LogUtil.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件" + filePath + "成功！");
				return true;
			}
		}
		return false;
	}
	private static boolean deleteDirectory(String filePath) {
		boolean flag = true;
		// A trailing separator is appended before the File is built, so both path forms name the
		// same directory.
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		File[] files = dirFile.listFiles();
		// Children are deleted depth-first, and the loop stops at the first failure, leaving the
		// remaining entries and this directory in place and returning false.
		for (File file : files) {
			if (file.isFile()) {
				flag = deleteSingleFile(file.getAbsolutePath());
				if (!flag) break;
			} else if (file.isDirectory()) {
				flag = deleteDirectory(file.getAbsolutePath());
				if (!flag) break;
			}
		}
		if (!flag) return false;

		// The directory itself is removed last, once all its children are gone.
		if (dirFile.delete()) {	 //删除当前目录
			LogUtil.e("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + filePath + "成功！");
			return true;
		} else {
			return false;
		}
	}


	public static JsonObject getContact(Context context, Uri contactUri) {
		// Looks up the picked contact's id and display name, then its phone numbers and postal
		// addresses by that id, and builds a JsonObject from them. A missing contact gives an
		// empty object.
		String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME};
		Cursor cursor = context.getContentResolver().query(contactUri, projection,
				null, null, null);
		JsonObject returnObject = new JsonObject();
		if (cursor != null && cursor.moveToFirst()) {
			Long id = cursor.getLong(0);
			String name = cursor.getString(1);
			String[] phoneProjection = { ContactsContract.CommonDataKinds.Phone.NUMBER};
			returnObject.addProperty("id",id);
			returnObject.addProperty("ClientName",name);
			// The numeric contact id is joined directly into the selection string.
			Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+"="+id, null, null);
			int i=0;
			if (phoneCursor != null && phoneCursor.moveToFirst()) {
				do {
					// The first three numbers fill LinkPhone, BackupLinkPhoneOne and
					// BackupLinkPhoneTwo in cursor order; any further numbers are ignored.
					if(i==0){
						String number = phoneCursor.getString(0);
						returnObject.addProperty("LinkPhone",number);
					}else if(i==1){
						String number = phoneCursor.getString(0);
						returnObject.addProperty("BackupLinkPhoneOne",number);
					}else if(i==2){
						String number = phoneCursor.getString(0);
						returnObject.addProperty("BackupLinkPhoneTwo",number);
					}
					i++;
				}while(phoneCursor.moveToNext());
			}
			phoneCursor.close();

			Cursor cursorAddr = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + id, null,null);
			if (cursorAddr != null && cursorAddr.moveToFirst()) {
				do {
					String addrss = cursorAddr.getString(cursorAddr.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
					// Each address row overwrites the same property, so when a contact has several
					// addresses only the last one is kept.
					returnObject.addProperty("ClientAddrss",addrss);
				}while(cursorAddr.moveToNext());
			}
			cursorAddr.close();
		}
		if (cursor != null) cursor.close();
		return returnObject;
	}

	public static void openPage(JSONObject obj) throws JSONException {
		// Without "Type" nothing happens. Type 1 opens a screen from an intent action, type 2
		// shares through ShareUtil, and other values are ignored.
		if(obj.has("Type")){
			int type = obj.getInt("Type");
			if(1==type){   //1点击跳转菜单
				Intent routeActivity = new Intent();
				String action = obj.getString("Action");
				routeActivity.setAction(action);
				if(obj.has("Param")&&obj.getJSONObject("Param")!=null){
					JSONObject paramObj = obj.getJSONObject("Param");
					Iterator<String> keys = paramObj.keys();
					while(keys.hasNext()){
						String key = keys.next();
						// The value type of each extra is chosen by its key: the five listed keys
						// are read as ints and isoverduepay as a boolean; everything else becomes
						// a string. A non-numeric value for an int key throws JSONException to the
						// caller.
						if(key.equals("BusiType")||key.equals("LaunchType")||key.equals("ReportType")||key.equals("RadType")||key.equals("ModelType")){
							routeActivity.putExtra(key,paramObj.getInt(key));
						}else if(key.equals("isoverduepay")){
							routeActivity.putExtra(key,paramObj.getBoolean(key));
						}else{
							routeActivity.putExtra(key,paramObj.getString(key));
						}

						if(key.equals("IndexPath")){
							String path = paramObj.getString(key);
						}

					}
				}
				// Before an H5WebActivity action is started, existing H5WebActivity instances in
				// activityList are finished, so the new page opens in place of the old one.
				if(action.indexOf("H5WebActivity")>-1){
					for(Activity activity : BaseActivity.activityList){
						if(activity instanceof  H5WebActivity){
							BaseActivity.activityList.remove(activity);
							activity.finish();
						}
					}
				}else if(action.indexOf("customSupplierList")>-1){
					routeActivity.putExtra("isFromMenu",true);
				}
				// The intent is started from the current base activity with an implicit action, so
				// that activity must exist and some activity must match the action.
				BaseActivity.baseAct.startActivity(routeActivity);
			}else if(2==type){  //点击分享
				JSONObject paramObj = obj.getJSONObject("Param");
				LogUtil.d("AndroidUtil", "分享请求参数：" + paramObj.toString());
				// Title, Content and Url are required even for share types that do not use them; a
				// missing key throws JSONException to the caller.
				int sharetype = paramObj.getInt("ShareType");
				String title = paramObj.getString("Title");
				String content = paramObj.getString("Content");
				String url = paramObj.getString("Url");
				String imageUrl = "";
				if(paramObj.has("ImageUrl"))
					imageUrl = paramObj.getString("ImageUrl");
				// Types 1 and 2 share only the image, with empty title and content; types 3 to 6
				// pass title, content or URL; type 4 also requires PageUrl.
				if(1==sharetype){ //分享到微信好友
					ShareUtil.shareImageToWeChartFriend("","",imageUrl);
				}else if(2==sharetype){//分享到微信朋友圈
					ShareUtil.shareImageToWeChartMFriend("","",imageUrl);
				}else if(3==sharetype){ //分享到QQ手机好友
					ShareUtil.shareToQQFriend(title,content, url,imageUrl,null);
				}else if(4==sharetype){ //分享到微信小程序
					ShareUtil.shareMiniProgram(title, url,imageUrl,paramObj.getString("PageUrl"),null,true);
				}else if(5==sharetype){  //分享到微信朋友
					ShareUtil.shareToWeChartFriend(title,content,url, imageUrl,null);
				}else if(6==sharetype){  //分享到微信朋友圈
					ShareUtil.shareToWeChartMFriend(title,content,url, imageUrl,null);
				}
			}
		}
	}

	/*判断app是否安装*/
	public static boolean isInstalled(String uri) {
		boolean found = true;
		// Only packages visible to this app appear in the list; an exact package-name match
		// returns true at once.
		List<PackageInfo> packages = JoyinWiseApplication.getContext().getPackageManager().getInstalledPackages(0);
		if (packages != null) {
			for (PackageInfo packageInfo : packages) {
				if (packageInfo.packageName.equals(uri)) {
					return  found;
				}
			}
		}
		found = false;
		return found;
	}

	@SuppressWarnings("unchecked")
	public static boolean isTranslucentOrFloating(Activity activity) {
		boolean isTranslucentOrFloating = false;
		try {

			// Reads the platform's internal Window styleable array and calls the hidden
			// ActivityInfo.isTranslucentOrFloating by reflection. Any failure is printed and gives
			// false.
			int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
			final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
			try {
			Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			m.setAccessible(true);
			isTranslucentOrFloating = (boolean) m.invoke(null, ta);
			m.setAccessible(false);
			} finally {
				// The TypedArray is recycled in finally, even when the reflective call throws.
				ta.recycle();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isTranslucentOrFloating;
	}

	@SuppressLint("SourceLockedOrientationActivity")
	public static boolean fixOrientation(Activity activity) {
		try {
			// Sets the private mActivityInfo.screenOrientation to -1, which is
			// SCREEN_ORIENTATION_UNSPECIFIED. Returns true if the field was written and false if
			// reflection failed.
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo o = (ActivityInfo) field.get(activity);
			o.screenOrientation = -1;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean checkAppIsExist(String appPackNema){//包名
		if (StringUtil.isStringEmpty(appPackNema))
			return false;
		PackageManager pm = BaseActivity.baseContext.getPackageManager();
		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package;
			// GET_UNINSTALLED_PACKAGES also matches apps that were removed but kept their data.
			pm.getApplicationInfo(appPackNema,PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}catch (PackageManager.NameNotFoundException e){
			return  false;
		}
	}

	/** 判断当前是否是小米设备 */
	public static boolean isMIUI(){
		// The first call reads build.prop from the system root directory and stores the answer
		// under "IsMIUI"; later calls return the stored value without touching the file. A read
		// failure stores false.
		boolean flag = BusiUtil.getSharedPreferencesHasKey(JoyinWiseApplication.getContext(),"IsMIUI");
		if(flag){
			return BusiUtil.getSharedPreferencesValue(JoyinWiseApplication.getContext(),"IsMIUI",false);
		}else{
			Properties prop = new Properties();
			try{
				FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(),"build.prop"));
				try { prop.load(fis); } finally { fis.close(); }
			}catch(IOException e){
				e.printStackTrace();
				BusiUtil.setSharedPreferencesValue(JoyinWiseApplication.getContext(),"IsMIUI",false);
				return false;
			}
			boolean flag1 = prop.getProperty(KEY_MIUI_VERSION_CODE, null) !=null
					|| prop.getProperty(KEY_MIUI_VERSION_NAME, null) !=null
					|| prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null)!=null;
			BusiUtil.setSharedPreferencesValue(JoyinWiseApplication.getContext(),"IsMIUI",flag1);
			return flag1;
		}
	}

	/** 判断当前是否是华为设备 */
	public static boolean isHuaWei(){
		// Same pattern as isMIUI with the key "IsHuaWei" and the three EMUI build properties; once
		// a value is stored, it is never read from the file again.
		boolean flag = BusiUtil.getSharedPreferencesHasKey(JoyinWiseApplication.getContext(),"IsHuaWei");
		if(flag){
			return BusiUtil.getSharedPreferencesValue(JoyinWiseApplication.getContext(),"IsHuaWei",false);
		}else{
			Properties prop = new Properties();
			try{
				FileInputStream fis = new FileInputStream(new File(Environment.getRootDirectory(),"build.prop"));
				try { prop.load(fis); } finally { fis.close(); }
			}catch(IOException e){
				e.printStackTrace();
				BusiUtil.setSharedPreferencesValue(JoyinWiseApplication.getContext(),"IsHuaWei",false);
				return false;
			}
			boolean flag1 = prop.getProperty(KEY_EMUI_API_LEVEL, null) !=null
					|| prop.getProperty(KEY_EMUI_VERSION, null) !=null
					|| prop.getProperty(KEY_EMUI_CONFIG_HW_SYS_VERSION, null)!=null;
			BusiUtil.setSharedPreferencesValue(JoyinWiseApplication.getContext(),"IsHuaWei",flag1);
			return flag1;
		}
	}

	public static void insertGrowingLog(String logString) {
	}
}
