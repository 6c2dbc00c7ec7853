/*
 * Static helpers shared by the app's screens: dp/px conversion and screen metrics, WebView and
 * soft-keyboard setup, modal confirm dialogs, toasts, round bitmap cropping, asset copying,
 * per-user flags kept in SharedPreferences and the login database, network checks, and channel
 * lookup from the installed package. The methods are called independently, but many read static
 * state held elsewhere (BaseActivity.baseAct and baseContext, the UserLoginInfo and LocalUserInfo
 * singletons, BaseActivity menu ids), so that state must already be set when they run. The class
 * also keeps static state of its own. It holds one reused Toast with the last text and time for
 * throttling, a cached channel string, and a per-run map of database files already found
 * downloaded. The dialog builders inflate a layout and wire two buttons to the caller's listeners,
 * and some of them also raise and clear BaseActivity.IsDialogShow.
 */
package com.obbedor.app.core.common;

import android.net.Uri;
import android.database.Cursor;
import android.provider.ContactsContract;
import com.google.gson.JsonObject;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.LocalUserInfo;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.app.core.db.LoginUserDBHelper;
import com.obbedor.app.core.views.CustomWebViewClient;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.meituan.android.walle.WalleChannelReader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtil {
	private static final String TAG = "AndroidUtil";
	//相同提示两次显示的最短间隔（毫秒）
	private static int TimeSpacing = 2000;
	
	/**
	 * One Toast shared by the three-argument showToastMessage. Reusing it makes a new message
	 * replace the one on screen instead of queueing behind it.
	 */
	private static Toast toast = null;
	/**
	 * Last text passed to showToast(String) and the time it was last actually shown. Together they
	 * suppress repeats that arrive within TimeSpacing.
	 */
	private static String oldMsg;
	private static long time=0;  

	/**
	 *  获取assets 目录
	 * @return assets 目录
	 */
    public static String getAssetsPath(){
    	
    	// getDir creates the folder on demand under the app's private data directory, and Android
    	// prefixes such folders with "app_". The result is a writable copy location, not the
    	// package's read-only assets. The trailing slash lets callers append a file name directly,
    	// and BaseActivity.baseAct must be set.
    	return BaseActivity.baseAct.getDir("assets", Context.MODE_PRIVATE).getAbsolutePath()+"/";
    }

    public static String getDeviceId(Context context) {
        
        String id = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		
		// Without READ_PHONE_STATE the method returns the empty string at once and does not fall
		// back to ANDROID_ID.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) 
			return id;
		
        // Prefers the telephony device id. When that id is null or empty, it falls back to the
        // ANDROID_ID value read from settings.
        if (tm.getDeviceId() != null && StringUtil.isStringNotEmpty(tm.getDeviceId())) {
            id = tm.getDeviceId();
            LogUtil.d("UTIL", "deviceID:"+id);
        }
        else {
            id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        
        return id;
    }
    
    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 11 dp at density 1.5 gives 16.5 + 0.5 = 17.0, which becomes 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    
	/**  
     * 根据手机的分辨率从px(像素)的单位 转成dp  
     */
    public static int px2dip(Context context, float pxValue) {   
        final float scale = context.getResources().getDisplayMetrics().density;   
        // Uses the same rounding in reverse: 25 px at density 1.5 is 16.67, plus 0.5 gives 17.17,
        // which is cast to 17 dp.
        return (int) (pxValue / scale + 0.5f);   
    } 
    
    public static int sp2px(Context context, float spValue) {  
        // applyDimension applies the user's font scale as well as density, and the int cast
        // truncates. For example, 14 sp at a scaled density of 2.625 gives 36.75, which becomes
        // 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());  
    } 
    /**
     * 获取手机操作系统版本
     */
    public static String getOSVersion(Context context){
    	// The context argument is not used; only the platform release string is returned.
    	return Build.VERSION.RELEASE;
    }
    public static Display getDisplay(Activity activity){
    	// 获取屏幕管理器    
		WindowManager wm = activity.getWindowManager();    
		        
		// 获取屏幕大小    
		Display display = wm.getDefaultDisplay();  
		return display;
    }
    
    /**
     * Sets the list's height so that every row shows at once. It measures each row, sums the
     * heights and adds count-1 dividers between count rows. For example, 3 rows of 40 px with a 2
     * px divider give 120 + 2*2 = 124. Each row is built fresh through getView(i, null, ...), so
     * the cost grows with the item count.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
      
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
            View listItem = listAdapter.getView(i, null, listView);  
            // measure(0, 0) passes UNSPECIFIED for both width and height, so each row reports its
            // natural height without any width limit.
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
      
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));  
        listView.setLayoutParams(params);  
    }
    /**
     * Grows view so that view, firstView and secondView together fill the screen height, and it
     * never shrinks view; a null secondView counts as 0. For example, a 1920 px screen with
     * firstView at 100 gives a target of 1820. A current height of 600 becomes 1820, while a
     * height of 2000 is left alone.
     */
    public static void setViewHightByDriver(Activity activity,View view,View firstView,View secondView){
    	ViewGroup.LayoutParams params=view.getLayoutParams();
    	if(params.height<AndroidUtil.getScreenHeight(activity)-firstView.getLayoutParams().height-(secondView==null?0:secondView.getLayoutParams().height)){
    		params.height = AndroidUtil.getScreenHeight(activity)-firstView.getLayoutParams().height-(secondView==null?0:secondView.getLayoutParams().height);
        	view.setLayoutParams(params);
	    	}
    }
    /**
     * Works like the overload above, but adds divHeight to every row on top of the list's own
     * dividers. For example, 3 rows of 40 px with divHeight 5 and a 2 px divider give 135 + 4 =
     * 139.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView,int divHeight) {  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
      
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight()+divHeight;  
        }  
      
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));  
        listView.setLayoutParams(params);  
    }
    public static void loadHtml(WebView view,String htmlData){

    	// Calls setWebView first so that the transparent background and UTF-8 default are in place
    	// before the content loads. The null base URL means relative links have no page to resolve
    	// against.
    	setWebView(view);
    	view.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8",null);//这种写法可以正确解码
    }
    public static void loadTransparentHtml(WebView webview,String htmlData) {
    	setWebView(webview);
		// Wraps the caller's HTML in a font element, so any text without its own colour renders in
		// one fixed grey. The markup is inserted exactly as given.
		String customHtml = "<font color='#a6a8ac'>"+ htmlData +"</font>";
		webview.loadDataWithBaseURL(null, customHtml, "text/html", "UTF-8",null);
	}
    public static void setWebViewClient(WebView view,Context context){

    	// Prepares the WebView for full web pages. It turns on JavaScript and zoom controls, uses
    	// a wide viewport with overview mode so pages open fitted to the width, and applies
    	// single-column layout. Page events go to a CustomWebViewClient built with the given
    	// context.
    	setWebView(view);
    	view.setScrollBarStyle(0);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上 
    	view.getSettings().setJavaScriptEnabled(true);
    	view.getSettings().setBuiltInZoomControls(true);
    	view.getSettings().setUseWideViewPort(true);
    	view.getSettings().setLoadWithOverviewMode(true);
    	//修改加载的显示顺序
    	view.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    	view.setWebViewClient(new CustomWebViewClient(context));
		
    }
    private static void setWebView(WebView view){
    	// Both HTML loaders and setWebViewClient run this. A background colour of 0 is fully
    	// transparent ARGB, so the parent's background shows through.
    	view.setBackgroundColor(0); // 设置背景色  
		view.getSettings().setDefaultTextEncodingName("utf-8"); //设置编码格式
    }
    /**
     * 隐藏键盘
     */
    public static void hideSoftInputFromWindow(Activity activity){

    	// Acts only on the focused view, so it does nothing when no view has focus. The show
    	// request is followed by a hide request, and the last request leaves the keyboard hidden.
    	InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    	View v = activity.getCurrentFocus();
    	if (v != null){
    		inputMethodManager.showSoftInput(v, 0);
    		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    	}
	}
    /**
     * 打开软键盘
     */
    public static void showSoftInputFromWindow(Activity activity){
    	// Reverse order of hideSoftInputFromWindow: the final request is to show the keyboard for
    	// the focused view. Nothing happens when no view has focus.
    	InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    	View v = activity.getCurrentFocus();
    	if(v != null){
    		inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    		inputMethodManager.showSoftInput(v, 0);
    	}
	}
    /**
     * 隐藏键盘
     */
    public static void hideSoftInput(Activity activity, View view){
    	InputMethodManager inputMethodmanager = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    	// Uses the window token of the given view, not the focused one, so it does not depend on
    	// which view currently holds focus.
    	inputMethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 获取版本名string
     * 
     * @return versionString
     */
    public static String getVersionName(Context context) {
    	// Delegates to getAppVersionName.
    	return getAppVersionName(context);
    }

    /**
     * Returns "" when versionName is missing or empty, and also when the lookup fails; a failure
     * is logged. The result is therefore never null.
     */
    public static String getAppVersionName(Context context) {
        String versionString = "";
        try {
            versionString = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            if ((versionString == null) || (versionString.length() <= 0)) {
                return "";
            }

        } catch (Exception e) {
            LogUtil.e("VersionInfo", "Exception", e);
        }
        return versionString;
    }
    /**
     * 判断应用程序是否存在
     */
    public static boolean existApp(Context context, String packageName){
    	// A null or empty name returns false without asking the package manager.
    	if (packageName == null || "".equals(packageName)) 
            return false; 
    	
    	try
    	{
    		// GET_UNINSTALLED_PACKAGES also matches packages that were removed but still keep a
    		// data directory. NameNotFoundException is the only signal for false.
    		context.getPackageManager().getApplicationInfo(packageName,
    				PackageManager.GET_UNINSTALLED_PACKAGES);
    	}
    	catch (PackageManager.NameNotFoundException e)
    	{
    		return false;
    	}
    	return true;
    }
    // 是否英文版
    public static boolean isEnglishLangu()
    {
    	// Only the language code is compared, so every English region counts; en_US and en_GB both
    	// return true.
    	String lang = Locale.getDefault().getLanguage();
    	return lang.equalsIgnoreCase("en") ;
    }
    
    public static Bitmap getImageBitmapByURL(String url)
    {
    	// Blocking download and decode on the caller's thread. Returns null for a malformed URL,
    	// for an I/O failure, or for bytes that BitmapFactory cannot decode.
    	Bitmap bitmap = null;
    	URL url2;
    	try
        {
    		url2 = new URL(url);
    		bitmap = BitmapFactory.decodeStream(url2.openStream());
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    	return bitmap;
    }
    
	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Activity activity){
	        DisplayMetrics dm = new DisplayMetrics();  
	        // Fills DisplayMetrics from the Activity's default display; the width is in pixels.
	        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        return dm.widthPixels;
	}
	
	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context){
	        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
	        // Context variant that uses the deprecated Display.getWidth through the system
	        // WindowManager.
	        return wm.getDefaultDisplay().getWidth();
	}
	
	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Activity activity){
	        DisplayMetrics dm = new DisplayMetrics();  
	        // Height in pixels from the same DisplayMetrics source as getScreenWidth(Activity).
	        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        return dm.heightPixels;
	}
	
	/**
	 * 获取屏幕高度
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenHeight(Context context){
	        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
	        // Uses the deprecated Display.getHeight, hence the suppressed warning.
	        return wm.getDefaultDisplay().getHeight();
	}
	
	/**
	 * 获取状态栏的高度
	 */
	public static int getStatusBarHeight(Activity activity) {     
	        int statusBarHeight = 0;     
	        try     
	        {     
	            // Finds the framework's private dimension status_bar_height through reflection.
	            // The field on the internal R$dimen class holds a resource id, and
	            // getDimensionPixelSize turns that id into pixels. Any failure, such as a missing
	            // class or field, is printed and 0 is returned.
	            Class<?> c = Class.forName("com.android.internal.R$dimen");     
	            Object obj = c.newInstance();     
	            Field field = c.getField("status_bar_height");     
	            int x = Integer.parseInt(field.get(obj).toString());     
	            
	            statusBarHeight = activity.getResources().getDimensionPixelSize(x);//单位为px而不是dip  
	        }     
	        catch (Exception e)     
	        {     
	            e.printStackTrace();     
	        }     
	        return statusBarHeight;     
	} 
	
	public static String getProgramName(Activity act)
    {
    	String name = "";
    	try
        {
    	    PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
    	    // Returns ApplicationInfo.className, the Application class declared in the manifest,
    	    // not the app's visible label. Returns "" if the lookup throws.
    	    name = info.applicationInfo.className;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    	
    	return name;
    }
    public static String getProgramVersionName(Activity act)
    {
    	String versionName = "";
		try
		{
			PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
		    // Unlike getAppVersionName, this passes versionName through unchanged, so it can be
		    // null when the manifest sets none.
		    versionName = info.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return versionName;
    }
    public static String getPakeageName(){
    	// Returns this fixed package string when BaseActivity.baseAct is not set or the lookup
    	// fails; otherwise it returns the running package's name.
    	String pname = "com.obbedor.wise.seller";
    	try{
    		Context context = BaseActivity.baseAct;
    		if(context != null){
    			PackageManager packageManager = context.getPackageManager();
    			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
    			if(packageInfo != null)
    				pname = packageInfo.packageName;
    		}
    	}
    	catch(PackageManager.NameNotFoundException e){
    		e.printStackTrace();
    	}
    	catch(NullPointerException e){
    		e.printStackTrace();
    	}
    	return pname;
    }
    /**
     * 获取当前网络类型
     * 
     */
    public static String getNetWorkType(Context context) {
        String netType = null;
        ConnectivityManager cm =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo anInfo = cm.getActiveNetworkInfo();
        // With no active network the method returns null, so callers must check for null before
        // comparing.
        if(anInfo == null){
            return null;
        }
        else{
            netType = anInfo.getTypeName().toLowerCase();
            // Wi-Fi keeps its type name "wifi". Other types switch to the network's extra info,
            // lowercased, and fall back to the lowercased type name when the extra info is empty.
            // For example, a mobile network with empty extra info yields "mobile".
            if("wifi".equals(netType)){
                
            }
            else{
                netType = anInfo.getExtraInfo();
                if(StringUtil.isStringEmpty(netType)){
                    netType = anInfo.getTypeName().toLowerCase();
                }
            }
            netType = netType.toLowerCase();
        }
        return netType;
    }
    
    /**
     * 判断是否能够加载web图片
     * @return
     */
    public static boolean isCanLoadWebPicture() {
    	 boolean isCanLoad = false;
    	 // When BaseActivity.isJustWifi is on, pictures load only over Wi-Fi, as reported by
    	 // getNetWorkType. When it is off, pictures always load.
    	 if(BaseActivity.isJustWifi){
    		 if("wifi".equals(AndroidUtil.getNetWorkType(BaseActivity.baseAct))){
    			//wifi
        		isCanLoad = true;
	        }
    		 else{
    			//非wifi
         		isCanLoad = false;
	         }
         }
    	 else{
    		isCanLoad = true;
    	 }
    	 return isCanLoad;
    }
    
    
    public static Dialog initDialog(Activity activity, String alertMsg, String titleMsg, String okButtonMsg,
			String cancelButtonMsg, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener,boolean isShowCancelButton ) {
	    // Standard confirm dialog on the alert_queren layout. It passes no tip text and colorFlag
	    // 1 to the eleven-argument initDialogWithLayout.
	    return initDialogWithLayout(R.layout.alert_queren,activity,alertMsg,null,titleMsg,okButtonMsg,cancelButtonMsg,
	    		confirmListener,cancelListener,isShowCancelButton,1);
	}
    public static Dialog initSureDialog(int alertDialogType,Activity activity, String alertMsg, String okButtonMsg,
			String cancelButtonMsg, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener,boolean isShowCancelButton ) {
	    // Uses the sure_alert_dialog layout with colorFlag 1. alertDialogType 1 switches the
	    // header image and the message colour.
	    return initDialogWithLayout(alertDialogType,R.layout.sure_alert_dialog,activity,alertMsg,okButtonMsg,cancelButtonMsg,
	    		confirmListener,cancelListener,isShowCancelButton,1);
	}
    public static Dialog initDialogWithLayout(int alertDialogType,int layoutId,Activity activity, String alertMsg, String okButtonMsg,
			String cancelButtonMsg, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener,boolean isShowCancelButton,int colorFlag) {
	// Marks a dialog as showing as soon as it is built. Either button click clears the mark again.
	BaseActivity.IsDialogShow = true;
	LayoutInflater inflater = activity.getLayoutInflater();
	View view = inflater.inflate(layoutId, null);
	final Dialog dialog;
	dialog=new Dialog(activity,R.style.dialog);
	
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	dialog.setContentView(view);
	
	// The dialog cannot be closed by the back key or an outside touch, so the two buttons are the
	// only way to close it.
	dialog.setCanceledOnTouchOutside(false); 
	dialog.setCancelable(false); 
	
	
	TextView title = (TextView) view.findViewById(R.id.alert_content);
	
	ImageView iv_title_img = (ImageView) view.findViewById(R.id.title_img);
	if(alertDialogType==1){
		iv_title_img.setImageResource(R.drawable.delete_icon);
		title.setTextColor(activity.getResources().getColor(R.color.about_value));
	}
	title.setText(alertMsg);
	
	// The variable names run opposite to the button roles. okButton is alert_btn_no and acts as
	// the negative button with cancelButtonMsg and cancelListener. cancelButton is alert_btn_yes,
	// the positive button with okButtonMsg and confirmListener.
	final TextView okButton = (TextView) view.findViewById(R.id.alert_btn_no);
	final TextView cancelButton = (TextView) view.findViewById(R.id.alert_btn_yes);
	final LinearLayout midLine = (LinearLayout) view.findViewById(R.id.line_mid);
	if (cancelButtonMsg != null) {
		okButton.setText(cancelButtonMsg);
	}
	okButton.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// The listener runs before dismiss, so it still sees the dialog showing. IsDialogShow
			// is cleared only after the dialog is dismissed.
			if(cancelListener != null)
				cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			
			dialog.dismiss();
			BaseActivity.IsDialogShow = false;
		}
	});
	
	cancelButton.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(confirmListener != null)
				confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			
			dialog.dismiss();
			BaseActivity.IsDialogShow = false;
		}
	});
	
	if (okButtonMsg != null) {
		cancelButton.setText(okButtonMsg);
	}
	
	// colorFlag 1 applies the resource colours to the positive and negative buttons. Any other
	// value keeps the colours from the layout.
	switch (colorFlag) {
	case 1:
		cancelButton.setTextColor(activity.getResources().getColor(R.color.btn_select_color));
		okButton.setTextColor(activity.getResources().getColor(R.color.dialog_title));
		break;
	default:
		break;
	}
	
	// When there is no confirm listener, or when isShowCancelButton is true, the negative button
	// and the middle divider are hidden. The positive button is then recoloured, which leaves a
	// single-button alert.
	if(confirmListener==null||isShowCancelButton){
		okButton.setVisibility(View.GONE);
		midLine.setVisibility(View.GONE);
		cancelButton.setTextColor(activity.getResources().getColor(R.color.text_color_two));
	}
	
	return dialog;
}
    public static Dialog initDialogWithLayout(int layoutId,Activity activity, String alertMsg, String titleMsg, String okButtonMsg,
			String cancelButtonMsg, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener,boolean isShowCancelButton) {
	
	// Variant for any layout that provides alert_title, alert_content, and alert_btn_no and
	// alert_btn_yes as Buttons. It does not touch IsDialogShow, and it sends clicks to
	// onCancelClick and onConfirmClick, which dismiss the dialog after calling the listener.
	LayoutInflater inflater = activity.getLayoutInflater();
	View view = inflater.inflate(layoutId, null);
	final Dialog dialog;
	dialog=new Dialog(activity,R.style.dialog);
	
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	dialog.setContentView(view);
	
	dialog.setCanceledOnTouchOutside(false); 
	dialog.setCancelable(false); 
	
	TextView title = (TextView) view.findViewById(R.id.alert_title);
	// A null title keeps the title text from the layout; null button texts below behave the same
	// way.
	if (titleMsg != null) {
		title.setText(titleMsg);
	}
	TextView alertContent = (TextView) view.findViewById(R.id.alert_content);
	alertContent.setText(alertMsg);
	Button okButton = (Button) view.findViewById(R.id.alert_btn_no);
	if (cancelButtonMsg != null) {
		okButton.setText(cancelButtonMsg);
	}
	okButton.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
        	onCancelClick(cancelListener, dialog, v);
		}
	});
	// Only the negative button is hidden here; this layout path has no divider to handle.
	if(confirmListener==null||isShowCancelButton){
		okButton.setVisibility(View.GONE);
	}
	Button cancelButton = (Button) view.findViewById(R.id.alert_btn_yes);
	cancelButton.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v) {
			onConfirmClick(confirmListener, dialog, v);
		}
	});
	if (okButtonMsg != null) {
		cancelButton.setText(okButtonMsg);
	}
	
	return dialog;
}
    
    /**
     * Click handler shared by the layout variant above. The listener, if any, receives the dialog
     * and BUTTON_NEGATIVE, and then the dialog is dismissed whether or not there was a listener.
     */
    final static void onCancelClick(DialogInterface.OnClickListener cancelListener,
			Dialog dialog, View v) {
		if(cancelListener != null)
			cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    	dialog.dismiss();
	}

	/**
	 * Positive counterpart of onCancelClick: it reports BUTTON_POSITIVE, then dismisses.
	 */
	final static void onConfirmClick(DialogInterface.OnClickListener confirmListener,
			Dialog dialog, View v) {
		if(confirmListener != null)
			confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);

    	dialog.dismiss();
	}
	
	public static Dialog initDialog(Activity activity, String alertMsg,String tipMsg, String titleMsg, String okButtonMsg,
			String cancelButtonMsg, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener,boolean isShowCancelButton,int colorflag) {
	    // Confirm dialog on the alert_queren layout with an optional tip line under the message.
	    // The caller chooses colorFlag.
	    return initDialogWithLayout(R.layout.alert_queren,activity,alertMsg,tipMsg,titleMsg,okButtonMsg,cancelButtonMsg
	    		,confirmListener,cancelListener,isShowCancelButton,colorflag);
	}
	public static Dialog initDialogWithLayout(int layoutId,Activity activity, String alertMsg,String tipMsg, String titleMsg, String okButtonMsg,
			String cancelButtonMsg, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener,boolean isShowCancelButton,int colorFlag) {
	// Built the same way as the alertDialogType variant, with a settable title and a tip line
	// added. This variant also raises IsDialogShow and clears it on either click.
	BaseActivity.IsDialogShow = true;
	LayoutInflater inflater = activity.getLayoutInflater();
	View view = inflater.inflate(layoutId, null);
	final Dialog dialog;
	dialog=new Dialog(activity,R.style.dialog);
	
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	dialog.setContentView(view);
	
	dialog.setCanceledOnTouchOutside(false); 
	dialog.setCancelable(false); 
	
	
	TextView title = (TextView) view.findViewById(R.id.alert_title);
	if (titleMsg != null) {
		title.setText(titleMsg);
	}
	
	TextView title_content = (TextView) view.findViewById(R.id.alert_content);
	
	TextView tipContent = (TextView) view.findViewById(R.id.alert_content_tip);
	
	title_content.setText(alertMsg);
	tipContent.setText(tipMsg);
	
	final TextView okButton = (TextView) view.findViewById(R.id.alert_btn_no);
	final TextView cancelButton = (TextView) view.findViewById(R.id.alert_btn_yes);
	final LinearLayout midLine = (LinearLayout) view.findViewById(R.id.line_mid);
	// The tip view is only ever made visible here, never hidden. A null tip therefore keeps the
	// visibility set in the layout, with its text cleared.
	if(tipMsg!=null){
		tipContent.setVisibility(View.VISIBLE);
	}
	if (cancelButtonMsg != null) {
		okButton.setText(cancelButtonMsg);
	}
	okButton.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
				if(cancelListener != null)
					cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				
				dialog.dismiss();
				BaseActivity.IsDialogShow = false;
		}
	});
	
	cancelButton.setOnClickListener(new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(confirmListener != null)
				confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			
			dialog.dismiss();
			BaseActivity.IsDialogShow = false;
		}
	});
	
	if (okButtonMsg != null) {
		cancelButton.setText(okButtonMsg);
	}
	
	switch (colorFlag) {
		case 1:
			cancelButton.setTextColor(activity.getResources().getColor(R.color.btn_select_color));
			okButton.setTextColor(activity.getResources().getColor(R.color.dialog_title));
			break;
		default:
			break;
	}
	
	// Same single-button rule as the other variants: a missing confirm listener or
	// isShowCancelButton true hides the negative button and the divider.
	if(confirmListener==null||isShowCancelButton){
		okButton.setVisibility(View.GONE);
		midLine.setVisibility(View.GONE);
		cancelButton.setTextColor(activity.getResources().getColor(R.color.text_color_two));
	}
	
	return dialog;
	}
    
    /**
     * 创建定制的Dialog，带有回调
     * @param alertMsg 提示内容
     * @param titleMsg 标题
     * @param okButtonMsg 确定按钮文字
     * @param cancelButtonMsg 取消按扭文字
     * @param confirmListener 确定的回调
     * @param cancelListener 取消的回调 
     * @param isShowCancelButton 是否显示取消按钮
     * @return dialog
     */
    public static Dialog initDialogWithLayout(Activity activity, String alertMsg, String titleMsg, String okButtonMsg,
			String cancelButtonMsg, DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener,boolean isShowCancelButton) {
	
	// Uses the fixed alert_kaizhang layout. Its buttons use AlertCancelListener and
	// AlertConfirmListener, which call the listener but never dismiss, so the caller's listener
	// has to close the dialog.
	LayoutInflater inflater = activity.getLayoutInflater();
	View view = inflater.inflate(R.layout.alert_kaizhang, null);
	final Dialog dialog;
	dialog=new Dialog(activity,R.style.dialog);
	
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
	dialog.setContentView(view);
	
	dialog.setCanceledOnTouchOutside(false); 
	dialog.setCancelable(false); 
	
	TextView title = (TextView) view.findViewById(R.id.alert_title);
	if (titleMsg != null) {
		title.setText(titleMsg);
	}
	TextView alertContent = (TextView) view.findViewById(R.id.alert_content);
	alertContent.setText(alertMsg);
	Button okButton = (Button) view.findViewById(R.id.alert_btn_no);
	if (cancelButtonMsg != null) {
		okButton.setText(cancelButtonMsg);
	}
	okButton.setOnClickListener(new AlertCancelListener(cancelListener,dialog));
	if(confirmListener==null||isShowCancelButton){
		okButton.setVisibility(View.GONE);
	}
	Button cancelButton = (Button) view.findViewById(R.id.alert_btn_yes);
	cancelButton.setOnClickListener(new AlertConfirmListener(confirmListener,dialog));
	if (okButtonMsg != null) {
		cancelButton.setText(okButtonMsg);
	}
	
	return dialog;
}
    
 // 点击取消后执行 listener 的方法
	private static class AlertCancelListener implements View.OnClickListener
	{
		/**
		 * Holds the caller's listener and the dialog that is passed back to it. A click only
		 * forwards BUTTON_NEGATIVE and leaves the dialog open.
		 */
		private DialogInterface.OnClickListener listener;
		private Dialog dialog;
		public AlertCancelListener(DialogInterface.OnClickListener listener,Dialog dialog){
			this.listener = listener;
			this.dialog = dialog;
		}
		public void onClick(View v) 
		{
			if(listener != null)
				listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}

	/// 点击确定后执行 listener 的方法
	private static class AlertConfirmListener implements View.OnClickListener
	{
		/**
		 * Positive counterpart: a click forwards BUTTON_POSITIVE and leaves the dialog open.
		 */
		private DialogInterface.OnClickListener listener;
		private Dialog dialog;
		public AlertConfirmListener(DialogInterface.OnClickListener listener,Dialog dialog){
			this.listener = listener;
			this.dialog = dialog;
		}
		public void onClick(View v) 
		{
			if(listener != null)
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
	}
    
    public static Dialog initAlertDialog(Activity activity, String titleMsg,String alertMsg,
			DialogInterface.OnClickListener confirmListener) {
    	// Single-button alert. Null button texts keep the labels from the layout, there is no
    	// cancel listener, and passing true hides the negative button. confirmListener fires from
    	// the remaining button.
    	return initDialog(activity, alertMsg, titleMsg, null, null, confirmListener, null, true);
	}
    
    /**
     * 取得系统设置中的日期格式
     * @param mContext
     * @return
     */
    public static String getSystemDateFormat(Context mContext){
    	 // Reads the date format from system settings and returns "" instead of null when it is
    	 // unset.
    	 String dateStr = android.provider.Settings.System.getString(mContext.getContentResolver(), 
    				android.provider.Settings.System.DATE_FORMAT);
    	 if(dateStr==null){
    		 dateStr="";
    	 }
    	 return dateStr;
    }
    // 是否是前台运行和是否为本应用
    public static boolean getAppIsRunning(Context mContext){
    	ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
    	// Checks at most 100 running tasks. Returns true when one task's top activity and base
    	// activity both belong to APPConstants.APP_PACKAGE. getRunningTasks is deprecated, and
    	// newer Android versions return only the caller's own tasks.
    	List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(APPConstants.APP_PACKAGE) 
            		&& info.baseActivity.getPackageName().equals(APPConstants.APP_PACKAGE)) {
                isAppRunning = true;
                break;
            }
        }
        
        return isAppRunning;
    }
    
    // 检测Sdcard是否存在
    @SuppressLint("SdCardPath")
	public static boolean hasSdcard()
    {
	    String state = Environment.getExternalStorageState();
	    // Only MEDIA_MOUNTED counts, so storage that is mounted read-only returns false.
	    if (state.equals(Environment.MEDIA_MOUNTED)) {
	      return true;
	    } else {
	      return false;
	    }
    }
    
    public static String getSDDir() {
    	File rootDir = null;
    	 String state = Environment.getExternalStorageState();
 	    // Uses the external storage root when it is mounted, and otherwise the internal cache
 	    // directory of BaseActivity.baseContext. The returned path therefore depends on the
 	    // storage state at call time.
 	    if (state.equals(Environment.MEDIA_MOUNTED)) {
 	    	rootDir = Environment.getExternalStorageDirectory();
 	    } else {
 	    	rootDir = BaseActivity.baseContext.getCacheDir();
 	    }
    	return rootDir.toString();
    }
    
    public static int getSdkVersion() {
    	// Delegates to getSDKVersion, which returns Build.VERSION.SDK_INT.
    	return getSDKVersion();
    }

    public static int getSDKVersion() {  
    	int version = 0;  
    	version = android.os.Build.VERSION.SDK_INT;  
    	return version;  
    } 
    
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		// Crops to a centred square on the shorter side. roundPx is half of that side, computed
		// with integer division before it becomes a float, so a 101 px wide image gets radius 50.
		// For example, 200x100 gives clip 50, src (50,0,150,100) and dst (0,0,100,100).
		if (width <= height) {
			roundPx = width / 2;
			left = 0;
			top = 0;
			right = width;
			bottom = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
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
	
		Bitmap output = createBitmap(width,height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
	
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int)dst_left, (int)dst_top, (int)dst_right, (int)dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		
		// Clears the canvas to transparent and draws an opaque rounded rectangle whose radius is
		// half the side, which makes a circle. The bitmap is then drawn with SRC_IN, so only
		// pixels inside the circle keep their source colour; the paint colour serves only as mask
		// alpha.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		
		return output;
	}
    public static Bitmap createBitmap(int w, int h, Bitmap.Config config)
    {
    	Bitmap bitmap = null;
    	try
    	{
    		 // Catches OutOfMemoryError, so the result is null instead of an error when the bitmap
    		 // cannot be allocated.
    		 bitmap = Bitmap.createBitmap(w, h, config);
    	}
    	catch (OutOfMemoryError e)
    	{
    		e.printStackTrace();
    	}
    	
    	return bitmap;
    }
    
    public static Drawable getRectIcon(Context context,Activity activity){
	    AsyncImageLoader imageLoader = new AsyncImageLoader(context,BaseActivity.isHidePicture);
        // The icon URL is stored in APPConstants.SharedPreferences_URL under loginName +
        // "_Circle_ContactLogo". The login name comes from UserLoginInfo, or from LocalUserInfo
        // when that one is empty.
        SharedPreferences sp = context.getSharedPreferences(APPConstants.SharedPreferences_URL, context.MODE_PRIVATE);
        String loginName = UserLoginInfo.getInstances().getUserLoginName();
        if(StringUtil.isStringEmpty(loginName))
        	loginName = LocalUserInfo.getInstances(activity).getLoginName();
        String iconUrl = sp.getString(loginName+"_Circle_ContactLogo", "");
        Drawable drawable=null;
        try 
        {
        	if (!"".equals(iconUrl) && iconUrl.contains("."))
			{
				// The local file name keeps the URL's extension only when the URL contains .jpg or
				// .png; otherwise ".jpg" is used. For user u1, a URL ending in a.png gives
				// "u1_Circle_LOGO.png", and one ending in a.gif gives "u1_Circle_LOGO.jpg".
				String logoNamePng = loginName+"_Circle_LOGO"+iconUrl.substring(iconUrl.lastIndexOf("."));
	        	String logoNamePng1 = loginName+"_Circle_LOGO.jpg";
		    	String logoName = iconUrl.contains(".jpg") || iconUrl.contains(".png") ? logoNamePng : logoNamePng1 ;
				
		        drawable = imageLoader.getLogoFromPhone(logoName);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// When the URL is empty or the logo cannot be loaded, the method falls back to a bundled
		// drawable chosen by BusiUtil.getProductType(). getDefaultIcon uses the same rule.
		if(drawable==null){
			if(BusiUtil.getProductType()==51)
				drawable = context.getResources().getDrawable(R.drawable.order_default_logo);
			else
				drawable = context.getResources().getDrawable(R.drawable.icon_logo);
		}
		return drawable;
	}
    public static Drawable getRectIcon(Context context,String loginName){
	    AsyncImageLoader imageLoader = new AsyncImageLoader(context,BaseActivity.isHidePicture);
        SharedPreferences sp = context.getSharedPreferences(APPConstants.SharedPreferences_URL, context.MODE_PRIVATE);
        // Variant for an explicit login name. It takes whatever follows the last dot in the URL,
        // with no .jpg or .png check.
        String iconUrl = sp.getString(loginName+"_Circle_ContactLogo", "");
        Drawable drawable=null;
        try 
        {
			if(StringUtil.isStringNotEmpty(iconUrl)){
				// For a non-empty URL with no dot, lastIndexOf gives -1 and substring(-1) throws.
				// The catch turns that into the default icon.
				String logoName = loginName+"_Circle_LOGO"+iconUrl.substring(iconUrl.lastIndexOf("."));
		        drawable = imageLoader.getLogoFromPhone(logoName);
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		if(drawable==null){
			if(BusiUtil.getProductType()==51)
				drawable = context.getResources().getDrawable(R.drawable.order_default_logo);
			else
				drawable = context.getResources().getDrawable(R.drawable.icon_logo);
		}
		return drawable;
	}
    public static String getIconUrl(Context context){
	    SharedPreferences sp = context.getSharedPreferences(APPConstants.SharedPreferences_URL, context.MODE_PRIVATE);
        String loginName = UserLoginInfo.getInstances().getUserLoginName();
        if(StringUtil.isStringEmpty(loginName))
        	loginName = LocalUserInfo.getInstances(context).getLoginName();
        // Reads the same key that getRectIcon(Context, Activity) uses and returns "" when nothing
        // is stored.
        String iconUrl = sp.getString(loginName+"_Circle_ContactLogo", "");
        return iconUrl;
	}
    public static Integer getDefaultIcon(){
    	if(BusiUtil.getProductType()==51)
			return R.drawable.order_default_logo;
		else
			return R.drawable.icon_logo;
    }
    public static Bitmap getRoundIcon(Context context,Activity activity){
    	Drawable drawable = getRectIcon(context, activity);
		if(drawable==null)
			return null;
		// The cast assumes the loaded logo or the bundled default is a BitmapDrawable.
		BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
		Bitmap bmp = bmpDraw.getBitmap();
		Bitmap roundBitmap = toRoundBitmap(bmp);
		return roundBitmap;
	}
    public static Bitmap getIcon(Context context,Activity activity){
    	Drawable drawable = getRectIcon(context, activity);
		if(drawable==null)
			return null;
		BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
		Bitmap bmp = bmpDraw.getBitmap();
		return bmp;
	}
    public static Bitmap getIcon(Context context,String loginName){
    	Drawable drawable = getRectIcon(context, loginName);
		if(drawable==null)
			return null;
		BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
		Bitmap bmp = bmpDraw.getBitmap();
		return bmp;
	}
    public static Bitmap getRoundIcon(Context context,String loginName){
    	Drawable drawable = getRectIcon(context, loginName);
		if(drawable==null)
			return null;
		BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
		Bitmap bmp = bmpDraw.getBitmap();
		Bitmap roundBitmap = toRoundBitmap(bmp);
		return roundBitmap;
	}
    public static void copy(Context context ,String fileName , String path, String targetFileName,boolean isOverride){
		// path and targetFileName are joined directly, so path must end with a separator. mkdir
		// creates only the last directory level. With isOverride the old file is deleted first;
		// otherwise an existing target is left as it is.
		String filePath = path + targetFileName;
		InputStream is = null;
		FileOutputStream ie = null;
		File file = new File(path);
		if (!file.exists())
			file.mkdir();
		try {
			if(isOverride){
				File f = new File(filePath);
				if(f.exists())
					f.delete();
			}
			 
			if (!new File(filePath).exists()) {
				LogUtil.d(TAG, "copy "+fileName+" 文件开始");
				LogUtil.d(TAG, "文件目标路径 "+path);
				is = context.getResources().getAssets()
						.open(fileName);
				ie = new FileOutputStream(filePath);
			
				byte[] buffer = new byte[1024 * 10];
				int length = 0;
			
				// Copies in 10 KB chunks. A read result of -1 at end of stream stops the loop
				// because it is not above 0.
				while ((length = is.read(buffer)) > 0) {
					ie.write(buffer, 0, length);
				}
				ie.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ie != null)
					ie.close();
				if (is != null)
					is.close();
				
				// Logged in the finally block, so this message appears even when the copy failed
				// or was skipped.
				LogUtil.d(TAG, "copy "+fileName+" 文件结束");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
    public static void copyFileFromAssets(Context context ,String fileName , String path, String targetFileName){
		String filePath = path + targetFileName;
		InputStream is = null;
		FileOutputStream ie = null;
		File file = new File(path);
		if (!file.exists())
			file.mkdir();
		
		// The whole copy is skipped when any file in path has APPConstants.LuaFileName in its
		// name. A single earlier copy therefore blocks every later copy into that directory.
		String[] fileNames = file.list();
		for (String name : fileNames) {
			if(name.indexOf(APPConstants.LuaFileName) > -1){
				return;
			}
		}
		  
		try {
			if (!new File(filePath).exists()) {
				LogUtil.d(TAG, "copy "+fileName+" 文件开始");
				LogUtil.d(TAG, "文件目标路径 "+path);
				is = context.getResources().getAssets()
						.open(fileName);
				ie = new FileOutputStream(filePath);
			
				byte[] buffer = new byte[1024 * 10];
				int length = 0;
			
				while ((length = is.read(buffer)) > 0) {
					ie.write(buffer, 0, length);
				}
				ie.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ie != null)
					ie.close();
				if (is != null)
					is.close();
				
				LogUtil.d(TAG, "copy "+fileName+" 文件结束");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    // 转义SQL字符串中的单引号
    private static String escapeSqlValue(String value) {
        // Doubles single quotes so the value can sit inside a '...' SQL literal; for example, a'b
        // becomes a''b. A null value stays null, and string concatenation then writes it as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    public static boolean getIsShowTip(Context context){
    	
    	String sql = "select IsShowTip from sys_local_user where login_name = '"+ escapeSqlValue(UserLoginInfo.getInstances().getUserLoginName())+"'";
    	
    	JSONObject jsonObject = null;
		try {
			jsonObject = LoginUserDBHelper.queryJSONObject(sql, null);
			
			// An IsShowTip value of "1" returns true and any other value returns false. No row, or
			// a JSON error, returns true. saveIsShowTip writes '1', after which this method
			// returns true.
			if(jsonObject != null){
	    		String isShowTip = jsonObject.getString("IsShowTip");
	    		if("1".equals(isShowTip))
	    			return true;
	    		else
	    			return false;
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
    }
    
    public static boolean getIsShowTabTip(Context context){
    	
    	String sql = "select IsShowTabTip from sys_local_user where login_name = '"+ escapeSqlValue(UserLoginInfo.getInstances().getUserLoginName())+"'";
    	
    	JSONObject jsonObject = null;
		try {
			jsonObject = LoginUserDBHelper.queryJSONObject(sql, null);
			
			if(jsonObject != null){
	    		String IsShowTabTip = jsonObject.getString("IsShowTabTip");
	    		// Works in the opposite sense to getIsShowTip: IsShowTabTip "1" returns false and
	    		// anything else returns true. No row, or a JSON error, returns false. After
	    		// saveIsShowTabTip this method returns false.
	    		if(!"1".equals(IsShowTabTip))
	    			return true;
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
    }
    
    
    public static void saveIsShowTip(Context context){
    	
    	// Updates only the row for the current login name; when no such row exists, nothing
    	// changes.
    	String sql = "update sys_local_user set IsShowTip = '1' where login_name ='"+ escapeSqlValue(UserLoginInfo.getInstances().getUserLoginName())+"'";
		
		LoginUserDBHelper.exeSQL(sql);
    }
    
    public static void saveIsShowTabTip(Context context){
	    	
	    	String sql = "update sys_local_user set IsShowTabTip = '1' where login_name ='"+ escapeSqlValue(UserLoginInfo.getInstances().getUserLoginName())+"'";
			
			LoginUserDBHelper.exeSQL(sql);
    }
    
    public static void showToastMessage(Context context, String msg, int ShowTime) 
	{ 
        try{
           // The first call creates the shared toast, centred, with the caller's context. Later
           // calls only change its text and duration, so the first context stays in use for the
           // life of the process. The toast is shown through VdsAgent.showToast, and any exception
           // is silently dropped.
           if(toast == null){
        	   toast = Toast.makeText(context, msg, ShowTime); 
        	   toast.setGravity(Gravity.CENTER, 0, 0);
           }
           else{
        	   toast.setText(msg);
        	   toast.setDuration(ShowTime);
           }
           VdsAgent.showToast(toast);
        }
        catch(Exception ex){
        		
	    }
	}
    public static void showToast(Context context, String msg, int showTime)
    {
        showToastMessage(context, msg, showTime);
    }

    /**
     * 防止连点弹出框显示
     * @param msg
     * @Description:
     */
    public static void showToast(String msg)  
    {  
        try{
           //如果当前信息和上一条相同，判断两条信息的时间间隔  
        	if(!msg.equals(oldMsg)) {  
    	        showToastMessage(JoyinWiseApplication.getContext(),msg,Toast.LENGTH_SHORT);  
    	        time = System.currentTimeMillis();   
    	    }  
    	    else {  
    	        long nowTime = System.currentTimeMillis();  
    	        if(nowTime - time > TimeSpacing) {  
    	        	showToastMessage(JoyinWiseApplication.getContext(),msg,Toast.LENGTH_SHORT);  
    	            time = System.currentTimeMillis();   
    	        }  
    	    }  
    	    // The text is recorded whether or not it was shown, so a different text in between
    	    // resets the throttle.
    	    oldMsg = msg;  
        }
        catch(Exception ex){
        	LogUtil.e(TAG, "showToast()异常"+ex.toString());
	    }
    }
    
    private static String channelName = "";
    /**
     * 获取下载渠道
     * 仅在Activity可用
     */
	public static String getChannelName(Activity context) {
		// Reads the channel through WalleChannelReader on every call, with no caching, unlike
		// getChannel.
		String channelName = WalleChannelReader.getChannel(context);

		return channelName;
	}
	/**
     * 获取下载渠道
     * 在Activity和Application均可用
     */
	public static String getChannelName(Context context)
	{
		String channelName = WalleChannelReader.getChannel(context);
		
		return channelName;
	}
	
    private static String channel = null;
	public static String getChannel(Context context) {
		// Reads the channel from a different source than getChannelName. It scans the installed
		// package's zip for the first entry whose name contains "META-INF/channel_" and keeps the
		// rest of that name; for example, "META-INF/channel_abc" gives "abc". The result is cached
		// in the static field, including the fixed default used when no entry is found or the file
		// cannot be read.
		if (channel != null) {
			return channel;
		}
		String sourceDir = context.getApplicationInfo().sourceDir;
		ZipFile zipfile = null;
	    try {
	        zipfile = new ZipFile(sourceDir);
	        Enumeration<?> entries = zipfile.entries();
	        while (entries.hasMoreElements()) {
	            ZipEntry entry = ((ZipEntry)entries.nextElement());
	            String entryName = entry.getName();
	            if (entryName.contains("META-INF/channel_")) {
	                channel = entryName.replace("META-INF/channel_", "");
	                break;
	            }
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }finally {
	        if (zipfile != null) {
	            try {
	                zipfile.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    if(channel == null || channel.length() <= 0) {
	        channel = "app.joyinwise";
	    }

	    return channel;
	}
    public static int getMenuItemIcon(int type){
    	// Maps a menu type code to a drawable id, and unknown codes keep icon_101. Some codes
    	// share images: 503 uses icon_502, 702 uses icon_801, 900 uses icon_111 and 901 uses
    	// icon_112.
    	int iconId = R.drawable.icon_101;
		
		switch (type) {
		case 101:
			iconId = R.drawable.icon_101;
			break;
		case 102:
			iconId = R.drawable.icon_102;
			break;
		case 103:
			iconId = R.drawable.icon_103;
			break;
		case 104:
			iconId = R.drawable.icon_104;
			break;
		case 105:
			iconId = R.drawable.icon_105;
			break;
		case 106:
			iconId = R.drawable.icon_106;
			break;
		case 107:
			iconId = R.drawable.icon_107;
			break;
		case 108:
			iconId = R.drawable.icon_108;
			break;
		case 109:
			iconId = R.drawable.icon_109;
			break;
		case 110:
			iconId = R.drawable.icon_110;
			break;
		case 111:
			iconId = R.drawable.icon_111;
			break;
			
		case 112:
			iconId = R.drawable.icon_112;
			break;
			
		case 201:
			iconId = R.drawable.icon_201;
			break;
		case 202:
			iconId = R.drawable.icon_202;
			break;
		case 203:
			iconId = R.drawable.icon_203;
			break;
		case 204:
			iconId = R.drawable.icon_204;
			break;
		case 206:
			iconId = R.drawable.icon_206;
			break;
		case 205:
			iconId = R.drawable.icon_205;
			break;
		case 207:
			iconId = R.drawable.icon_207;
			break;
		case 301:
			iconId = R.drawable.icon_301;
			break;
		case 302:
			// The icon for code 302 depends on the product type, following the same test as the
			// default logo.
			if(BusiUtil.getProductType()==51){
				iconId=R.drawable.supplier_icon;
			}
			else
				iconId = R.drawable.icon_302;
			break;
		case 401:
			iconId = R.drawable.icon_401;
			break;
		case 402:
			iconId = R.drawable.icon_402;
			break;
		case 403:
			iconId = R.drawable.icon_403;
			break;
		case 404:
			iconId = R.drawable.icon_404;
			break;
		case 405:
			iconId = R.drawable.icon_405;
			break;
		case 406:
			iconId = R.drawable.icon_406;
			break;
		case 407:
			iconId = R.drawable.icon_407;
			break;
		case 408:
			iconId = R.drawable.icon_408;
			break;
		case 409:
			iconId = R.drawable.icon_409;
			break;
		case 450:
			iconId = R.drawable.icon_450;
			break;
		case 451:
			iconId = R.drawable.icon_451;
			break;
		case 452:
			iconId = R.drawable.icon_452;
			break;
		case 501:
			iconId = R.drawable.icon_501;
			break;
		case 502:
			iconId = R.drawable.icon_502;
			break;
		case 503:
			iconId = R.drawable.icon_502;
			break;
		case 504:
			iconId = R.drawable.icon_504;
			break;
		case 505:
			iconId = R.drawable.icon_505;
			break;
		case 506:
			iconId = R.drawable.icon_506;
			break;
		case 507:
			iconId = R.drawable.icon_507;
			break;
		case 508:
			iconId = R.drawable.icon_508;
			break;
		case 601:
			iconId = R.drawable.icon_601;
			break;
		case 700:
			iconId = R.drawable.icon_700;
			break;
		case 701:
			iconId = R.drawable.icon_701;
			break;
		case 702:
			iconId = R.drawable.icon_801;
			break;
		case 801:
			iconId = R.drawable.icon_801;
			break;
		case 802:
			iconId = R.drawable.icon_802;
			break;
		case 803:
			iconId = R.drawable.icon_803;
			break;
		case 804:
			iconId = R.drawable.icon_804;
			break;
		case 805:
			iconId = R.drawable.icon_805;
			break;
		case 806:
			iconId = R.drawable.icon_806;
			break;
		case 900:
			iconId = R.drawable.icon_111;
			break;
		case 901:
			iconId = R.drawable.icon_112;
			break;
		case 902:
			iconId = R.drawable.icon_902;
			break;
		case 903:
			iconId = R.drawable.icon_903;
			break;
		case 904:
			iconId = R.drawable.icon_904;
			break;
		case 905:
			iconId = R.drawable.icon_905;
			break;
		case 906:
			iconId = R.drawable.icon_906;
			break;
		case 907:
			iconId = R.drawable.icon_907;
			break;
		case 911:
			iconId = R.drawable.promotion_icon;
			break;
		case 912:
			iconId = R.drawable.analyse_icon;
			break;
		case 913:
			iconId = R.drawable.finance_icon;
			break;
		
		default:
			break;
		}
		return iconId;
		
    }
    public static String getMenuIdByType(int type){
    	// Maps a type code to a menu id string. Several entries are BaseActivity static fields
    	// read at call time, so they return whatever has been assigned to those fields. Codes 601
    	// and 806, and any unknown code, give "".
    	String menuId = "";
    	switch (type) {
		case 101:
			menuId = BaseActivity.saleMenuId;//销售开单
			break;
		case 102:
			menuId = BaseActivity.saleReturnMenuId;//退货管理
			break;
		case 103:
			menuId = BaseActivity.buyMenuId;//采购管理
			break;
		case 104:
			menuId = BaseActivity.buyReturnMenuId;//采购退货
			break;
		case 105:
			menuId = BaseActivity.invMenuId;//商品库存
			break;
		case 106:
			menuId = "100302";//商品调价
			break;
		case 107:
			menuId = "100303";//商品报损
			break;
		case 108:
			menuId = "100304";//商品报溢
			break;
		case 109:
			menuId = "100305";//商品调拨
			break;
		case 110:
			menuId = "100306";//商品盘点
			break;
		case 111:
			menuId = BaseActivity.outMenuId;//出库管理
			break;
		case 112:
			menuId = BaseActivity.inMenuId;//入库管理
			break;
		case 201:
			menuId = "110101";//应收款项
			break;
		case 202:
			menuId ="110102";//应付款项
			break;
		case 203:
			menuId = BaseActivity.receiveMenuId;//收款单
			break;
		case 204:
			menuId = BaseActivity.payMenuId;//付款单
			break;
		case 205:
			menuId = "110203";//付款单
			break;
		case 206:
			menuId = "110204";//费用支出
			break;
		case 207:
			menuId =BaseActivity.clearanceMenuId;//清账
			break;
		case 301:
			menuId = "120101";//往来单位
			break;
		case 302:
			menuId ="120102";//供应商
			break;
		case 401:
			menuId = "130101";//今日销售
			break;
		case 402:
			menuId = "130102";//销售汇总表
			break;
		case 403:
			menuId = "130103";//按商品分类
			break;
		case 404:
			menuId = "130104";//按商品品牌
			break;
		case 405:
			menuId = "130201";//今日采购
			break;
		case 406:
			menuId ="130202";//采购汇总表
			break;
		case 407:
			menuId = "130203";//按商品分类
			break;
		case 408:
			menuId = "130204";//按商品品牌
			break;
		case 409:
			menuId = "130301";//商品走势图
			break;
		case 501:
			menuId = "140101";//每日收支
			break;
		case 502:
			menuId ="140102";//收支汇总表
			break;
		case 503:
			menuId = "140103";//按明细类别
			break;
		case 504:
			menuId = "140104";//按经手人
			break;
		case 505:
			menuId = "140201";//分类收支分析
			break;
		case 506:
			menuId = "140301";//资产负债表
			break;
		case 507:
			menuId = "140302";//利润表
			break;
		case 508:
			menuId = "140401";//现金流量表
			break;
		case 601:
			menuId = "";//宏掌柜
			break;
		case 700:
			menuId = BaseActivity.saleOrderMenuId;//销售订货
			break;
		case 701:
			menuId = BaseActivity.buyOrderMenuId;//采购订货
			break;
		case 801:
			menuId = "180101";//账号设置
			break;
		case 802:
			menuId = "160101";//单据设置
			break;
		case 803:
			menuId = "160401";//数据维护
			break;
		case 804:
			menuId = "160501";//关于
			break;
		case 805:
			menuId = "160301";//联系我们
			break;
		case 806:
			//清空本地数据
			break;
		case 907:
			menuId = "1001001";//打印机管理
			break;
		case 908:
			menuId = "100400";//商品库存
			break;
		default:
			break;
		}
		return menuId;
    }
    
    public static void saveAlreadyReadTip(){
    	// The flag is stored per user under userId + APPConstants.Already_Read_Tip. commit writes
    	// synchronously, so getIsReadTip sees the value straight away; getIsReadTip defaults to
    	// false.
    	SharedPreferences sp = BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, BaseActivity.baseAct.MODE_PRIVATE);
    	String userId = UserLoginInfo.getInstances().getUserId();
    	sp.edit().putBoolean(userId+APPConstants.Already_Read_Tip, true).commit();
    }
    
    public static boolean getIsReadTip(){
    	SharedPreferences sp = BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, BaseActivity.baseAct.MODE_PRIVATE);
    	String userId = UserLoginInfo.getInstances().getUserId();
    	return sp.getBoolean(userId + APPConstants.Already_Read_Tip, false);
    }
    
    //本次运行中记录哪些数据库已经下载了
    private static Map<String,Boolean> dbIsDownloadMap = new HashMap<String,Boolean>();
    /**
     * 清空当前数据库的下载记录
     */
    public static void clearDbDownloadRecord(){
    	// Uses the same key as getNowVersionDBIsExist, which is DBHelper.PATH plus the current
    	// database name. Removing the entry forces a fresh check of the disk and database next
    	// time.
    	String dbName =DBHelper.PATH +UserLoginInfo.getInstances().getAllDbName();
    	dbIsDownloadMap.remove(dbName);
    }
    public static boolean getNowVersionDBIsExist(){
    	String dbName =DBHelper.PATH +UserLoginInfo.getInstances().getAllDbName();
    	// Only a cached true returns early, and a cached false is checked again on every call.
    	// Otherwise the result is true only when the file exists and cp_sys_config_m holds a
    	// non-blank DownLoadTime value; that result is cached. An exception returns false and
    	// caches nothing.
    	if(dbIsDownloadMap.containsKey(dbName)&&dbIsDownloadMap.get(dbName)){
    		return true;
    	}
    	
    	File dbFile = new File(dbName);
    	try {
			JSONObject downloadTimeJObj = dbFile.exists() ? DBHelper.queryJSONObject("select value from cp_sys_config_m where key = 'DownLoadTime'", null) : null;
			if(dbFile.exists()&&downloadTimeJObj!=null&&downloadTimeJObj.has("Value")&&downloadTimeJObj.getString("Value").trim().length()>0){
				dbIsDownloadMap.put(dbName, true);
        		return true;
        	}else{
        		dbIsDownloadMap.put(dbName, false);
        		return false;
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return false;
    }
    
    /** 记下或清掉当前数据库已下载的标记 */
    public static void setDbVersionFlag(boolean downloaded){
    	// Passing true does not force the flag; it reruns the check, which caches whatever the
    	// database currently shows. Passing false drops the cache entry.
    	if(downloaded)
    		getNowVersionDBIsExist();
    	else
    		clearDbDownloadRecord();
    }

    public static boolean isDbVersionFlag(){
    	return getNowVersionDBIsExist();
    }

    public static void saveSysTime(String time){
    	saveUpdateDBTime(time);
    }

    public static String getSysTime(){
    	return getUpdateDBTime();
    }

    /**
     * 保存已同步时间
     * @param time
     */
    public static void saveUpdateDBTime(String time){
    	SharedPreferences sp = BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, BaseActivity.baseAct.MODE_PRIVATE);
    	String sobId = UserLoginInfo.getInstances().getSobId();
    	// The sync time is stored per sobId under sobId + "SYS_TIME". getUpdateDBTime reads the
    	// same key, and saveSysTime and getSysTime delegate to these two methods.
    	sp.edit().putString(sobId+"SYS_TIME", time).commit();
    }
    
    /**
     * 获得已同步时间
     * @return
     */
    public static String getUpdateDBTime(){
    	SharedPreferences sp = BaseActivity.baseAct.getSharedPreferences(APPConstants.SharedPreferences_URL, BaseActivity.baseAct.MODE_PRIVATE);
    	String sobId = UserLoginInfo.getInstances().getSobId();
    	// The default text is not a date. hasMoreThan7DaysNotSynced therefore fails to parse it
    	// and returns false until a sync time has been saved.
    	return sp.getString(sobId+"SYS_TIME", "无同步记录");
    }
    
    /**
     * 提示同步信息时，判断是否应该提醒
     * 规则1、是否有离线单据
     * 规则2、上次同步时间是否7天前
     * 
     * @return
     */
    public static boolean hasMoreThan7DaysNotSynced(){
    	String firstUpdateTime = getUpdateDBTime();
    	// Expects the saved time as yyyy-MM-dd HH:mm:ss. Date.compareTo returns exactly 1 when now
    	// is later than DateUtil.addDay(last, 7). For example, a sync 8 days ago with one offline
    	// record gives true. A sync 6 days ago, zero offline records, or any parse or database
    	// error gives false.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try {
			Date userLastUpdateTime10 = sdf.parse(firstUpdateTime);
			
			LogUtil.d("上次同步时间", userLastUpdateTime10.toString());

			Date now = new Date();
			if (now.compareTo(DateUtil.addDay(userLastUpdateTime10,7))== 1
					&& DBHelper.getOffLineDataCountExLogs()>=1)
			     //如果当前时间大于上次同步时间7天以上，返回true，提示用户
				return true;
		} catch (Exception e) {
		}
    	
    	return false;
    }
    public static Bitmap drawableToBitamp(Drawable drawable)
    {
       // Renders the drawable at its intrinsic size. Opaque drawables get RGB_565 at 2 bytes per
       // pixel, and all others get ARGB_8888 at 4 bytes. setBounds is needed because draw paints
       // only within the drawable's bounds.
       int w = drawable.getIntrinsicWidth();
       int h = drawable.getIntrinsicHeight();
       Bitmap bitmap = Bitmap
                 .createBitmap(
                          w,
                         h,
                          drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                  : Bitmap.Config.RGB_565);
       Canvas canvas = new Canvas(bitmap);
       drawable.setBounds(0, 0, w, h);
       drawable.draw(canvas);
       return bitmap;
    }
    /**
      * 获取 AndroidManifest.xml <application> 节点下指定 <meta-data> 的值
      * @param context
      * @param metaKey
      * @return
      */
    public static String getMetaValue(Context context, String metaKey) {
        Bundle metaData = null;
        String metaValue = null;
        // Returns null for a null argument, an unknown package, a package with no meta-data, or a
        // missing key.
        if (context == null || metaKey == null) {
            return null;
        }
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                metaValue = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaValue;
    }
    /**
     * 记录是否已经注销
     * @param context
     * @param flag
     */
    public static void setIsLogout(Context context, boolean flag) {
        SharedPreferences.Editor sPrefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        sPrefEditor.putBoolean("IsLogout", flag);
        sPrefEditor.commit();
    }
    
    public static boolean getIsLogout(Context context) {
        SharedPreferences sPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key gives false, and so does the getBoolean default; the same holds for
        // getIsSetedAliasSuccess.
        if (sPrefs.contains("IsLogout")) {
            return sPrefs.getBoolean("IsLogout", false);
        }
        return false;
    }

    /**
     * 记录是否成功设置了别名
     * @param context
     * @param flag
     */
    public static void setIsSetedAliasSuccess(Context context, boolean flag) {
    	SharedPreferences.Editor sPrefEditor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
    	sPrefEditor.putBoolean("IsSetedAliasSuccess", flag);
    	sPrefEditor.commit();
    }
    
    public static boolean getIsSetedAliasSuccess(Context context) {
        SharedPreferences sPrefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        if (sPrefs.contains("IsSetedAliasSuccess")) {
            return sPrefs.getBoolean("IsSetedAliasSuccess", false);
        }
        return false;
    }
    /**
     * 获取手机型号
     * 
     * @return
     */
    public static String getPhoneMode(){
    	 return Build.MODEL;
    }
    /**
     * 获取手机品牌
     * @return
     */
   public static String getDeviceBrand(){
     return android.os.Build.BRAND;
    }
   
  //获取ip地址和地点位置  
	public static void  getIPAddress(){
		
		// Blocking POST on the caller's thread, so it has to run off the main thread, where
		// Android rejects network calls. Only a 200 response is processed; any other status is
		// ignored without a message.
		HttpClient client = new DefaultHttpClient();  
		HttpPost post = new HttpPost(JoyinWiseApplication.getContext().getString(R.string.ip_address_url));  
		try {  
		    HttpResponse response = client.execute(post);  
		    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
		    	    InputStream inputStream = null;
		            HttpEntity entity = response.getEntity();
		            inputStream = entity.getContent();
		            // 当从服务器返回的流首部如果包含gzip字样
		            try {
		                // With no Content-Encoding header, getContentEncoding returns null and the
		                // resulting exception is caught. The raw stream is then read as it is,
		                // just as when the header does not mention gzip.
		                if (entity.getContentEncoding().getValue().contains("gzip")) {
		                    inputStream = new GZIPInputStream(inputStream);
		                }
		            } catch (Exception e) {
		                LogUtil.d("MessageSender", "当前环境已支持自动解压");
		            }
		            BufferedInputStream bis = new BufferedInputStream(inputStream);
		            StringBuilder sb = new StringBuilder();
		            String line;
		            // Reads with the platform default charset and joins lines with no separator
		            // between them.
		            BufferedReader br = new BufferedReader(new InputStreamReader(bis));
		            try {
		                while ((line = br.readLine()) != null) {
		                    sb.append(line);
		                }
		            } catch (IOException e1) {
		                e1.printStackTrace();
		            } finally {
		                try {
		                    if (inputStream != null) {
		                        inputStream.close();
		                    }
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		            String rpstr = sb.toString();
		            LogUtil.d("TAG", "rpstr:"+rpstr);
		            // Cuts from the first "{" to the first "}", so a wrapper such as var x =
		            // {...}; leaves only the object. If either brace is missing, the whole text
		            // goes to the JSON parser, and any parse error is printed.
		            int start = rpstr.indexOf("{");
		            int end = rpstr.indexOf("}");
		            if (start > -1 && end > start) {
		                rpstr = rpstr.substring(start, end + 1);
		            }
		            JSONObject obj;
					try {
						obj = new JSONObject(rpstr);				
						 String cip = obj.getString("cip");
						 String cname = obj.getString("cname");
						 
						 // The results go only into APPConstants static fields. Nothing is
						 // returned, and the fields keep their old values on any failure.
						 APPConstants.ip=cip;
						 APPConstants.ipAddress=cname;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				   			    
		    }  
		} catch (ClientProtocolException e) {  
		    e.printStackTrace();  
		} catch (IOException e) {  
		    e.printStackTrace();  
		} 
	}
	
	/***
	 * 获得给定年度的第一天时间戳
	 * @return
	 */
	public static long getYearFirst(int year){ 
		Calendar calendar = Calendar.getInstance(); 
		// clear zeroes every field, so setting YEAR gives 1 January at 00:00:00.000 of that year
		// in the default time zone, in ms since the epoch.
		calendar.clear(); 
		calendar.set(Calendar.YEAR, year); 
		long ts =calendar.getTimeInMillis();
		return ts; 
	} 
	
	/**
	 * 获得给定年度的最后一天（12月31日）时间戳。
	 * @param year
	 * @return
	 */
	public static long getYearLast(int year){ 
		Calendar calendar = Calendar.getInstance(); 
		calendar.clear(); 
		calendar.set(Calendar.YEAR, year); 
		// roll changes the day without carrying into the year, so -1 from day 1 wraps to the last
		// day of the same year (day 365 or 366). The result is midnight at the start of 31
		// December, not its end.
		calendar.roll(Calendar.DAY_OF_YEAR, -1); 
		long ts =calendar.getTimeInMillis();
		return ts; 
	} 
	
    /**
     * QQ是否已安装
     * @param context
     * @return
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Walks every installed package looking for one fixed package name and returns true on the
        // first match.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
	        for(int i = 0; i < pinfo.size(); i++){
	            String pn = pinfo.get(i).packageName;
	            if(pn.equals("com.tencent.mobileqq")){
	            	return true;
	            }
	        }
        }
        return false;
}
    public static boolean isAppRunBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Returns true when the app's own process is not foreground, and also when that process is
        // not in the list at all.
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
            if (procInfo.processName.equals(context.getPackageName())) {
                if (procInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return true;
    }
    
    /** 
     * 判断网络是否可用
     * 
     * @param activity 
     * @return 
     */  
    public static boolean isNetworkAvailable(Activity activity) {  
        Context context = activity.getApplicationContext();  
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）  
        ConnectivityManager connectivity = (ConnectivityManager) context  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (connectivity == null) {  
            return false;  
        } else {  
            // 获取网络连接管理的对象  	
               NetworkInfo[] info = connectivity.getAllNetworkInfo();  
            // Returns true if any network reports CONNECTED. getAllNetworkInfo is deprecated.
            if (info != null) {  
                for (int i = 0; i < info.length; i++) {  
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {  
                        return true;  
                    }  
                }  
            } 
            
            return false;  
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
			// An empty listing is treated as a file and copied. Otherwise a directory is created,
			// and each entry is copied recursively with paths joined by "/". Each level catches
			// its own errors, so a failure in one entry does not stop its siblings.
			String[] fileNames = context.getAssets().list(assetName);
			// file
			if (fileNames.length <= 0)
			{
				InputStream is = context.getAssets().open(assetName);
				FileOutputStream fos = null;
				try
				{
					fos = new FileOutputStream(new File(targetPath));
					byte[] buffer = new byte[1024];
					int byteCount;
					while ((byteCount = is.read(buffer)) != -1)
					{
						fos.write(buffer, 0, byteCount);
					}
					fos.flush();
				}
				finally
				{
					// The nested finally closes fos even when is.close throws.
					try
					{
						is.close();
					}
					finally
					{
						if (fos != null)
							fos.close();
					}
				}
				return;
			}
			// folder
			else
			{
				File outFile = new File(targetPath);
				outFile.mkdirs();
				for (String fileName : fileNames)
				{
					copyFilesFromAssets(context, assetName + "/" + fileName, targetPath + "/" + fileName);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static JsonObject getContact(Context context, Uri contactUri) {
		String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.CONTACT_ID};
		Cursor cursor = context.getContentResolver().query(contactUri, projection,
				null, null, null);
		JsonObject returnObject = new JsonObject();
		// Builds a Gson object from the first row of contactUri: id and ClientName, then phone
		// numbers and an address. The result is an empty object when the cursor is null or has no
		// rows.
		if (cursor != null && cursor.moveToFirst()) {
			Long id = cursor.getLong(0);
			String name = cursor.getString(1);
			Long contactId = cursor.getLong(2);
			String[] phoneProjection = { ContactsContract.CommonDataKinds.Phone.NUMBER};
			returnObject.addProperty("id",id);
			returnObject.addProperty("ClientName",name);
			// Phone rows are selected where Phone._ID equals the contact row's _ID. Only the first
			// three rows become LinkPhone, BackupLinkPhoneOne and BackupLinkPhoneTwo, and any
			// further rows are skipped.
			Cursor phoneCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneProjection, ContactsContract.CommonDataKinds.Phone._ID+"="+id, null, null);
			int i=0;
			if (phoneCursor != null && phoneCursor.moveToFirst()) {
				do {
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

			// Address rows match on CONTACT_ID. Each row overwrites ClientAddrss, so the last
			// address found wins.
			Cursor cursorAddr = context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = " + contactId, null,null);
			if (cursorAddr != null && cursorAddr.moveToFirst()) {
				do {
					String addrss = cursorAddr.getString(cursorAddr.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
					returnObject.addProperty("ClientAddrss",addrss);
				}while(cursorAddr.moveToNext());
			}
			cursorAddr.close();
		}
		if (cursor != null)
			cursor.close();
		return returnObject;
	}

	public static void insertGrowingLog(String logString) {
	}

	public static boolean checkAppIsExist(String appPackNema){//包名
		if (StringUtil.isStringEmpty(appPackNema))
			return false;
		// Same check as existApp, but it uses BaseActivity.baseContext instead of a passed-in
		// context.
		PackageManager pm = BaseActivity.baseContext.getPackageManager();
		try {
			pm.getApplicationInfo(appPackNema,PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		}catch (PackageManager.NameNotFoundException e){
			return  false;
		}
	}

	public static void showToastMessage(Context context, String msg){
		// Independent of the shared toast: each call makes a new long toast, with no throttling,
		// and any error is dropped.
		Toast t = null;
		try{
			t = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			t.setText(msg);
			t.setGravity(Gravity.CENTER, 0, 0);
			t.show();
		}catch (Exception e) {
		}
	}
}
