/*
 * Shows a web page in a WebView, whose address is built from the base URL, token and app id passed
 * in the launching intent, and gives that page a "jsObj" bridge. Through the bridge the page can
 * show or close a wait view, show alerts and toasts, share a link to QQ or WeChat through
 * ShareSDK, download a file and pass it to a share chooser, close the screen or open the browser.
 * The back key and the title-bar button both go through goBack, which reads the isError flag that
 * the WebViewClient sets on each navigation. Download progress is kept in fields shared with
 * fileDownloadHandler: message 1 builds the dialog, any other message moves its bar, and the
 * dialog's cancel button sets isCancle, which the copy loop checks.
 */
package com.obbedor.wise.seller.activity.pyg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class PYGActivity extends BaseActivity{
	
	/**
	 * 配音阁首页，页面采用webview
	 */
	private WebView webView = null;
	Handler handler = null;
	private String token = "";
	private String url = "";
	private String appid= "";
	/**
	 * Starts true because the first loadUrl does not pass through shouldOverrideUrlLoading, so
	 * back closes the screen until a same-host link has been followed.
	 */
	boolean isError=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pyg);	
		token = getIntent().getStringExtra("Token");
		url = getIntent().getStringExtra("PYGURL");
		appid = getIntent().getStringExtra("APPId");
		
		init();
		handler = new Handler();
	}

	public void init(){
		TitleBarView tb = (TitleBarView) this.findViewById(R.id.titleBar);
		tb.setTitle("慧吆喝");
		tb.setBtnLeftOnClickListener(view -> goBack());
		webView=(WebView) this.findViewById(R.id.webView);
		// No separator is added, so the base must end with one; for example ".../pyg/" becomes
		// ".../pyg/index?token=T&appid=A".
		url += "index?token=" + token + "&appid=" + appid;
		LogUtil.e("PYGActivity","配音阁页面URL=" + url);
		initWebView(url);
	}
	
	/**
	 * When the last navigation failed or left the page, the screen closes; otherwise the page's
	 * own androidback() handles back, and the screen closes only if that call throws.
	 */
	void goBack(){
		if(isError){
			finish();
		}else{
			try{
				webView.loadUrl("javascript:androidback();");
			}catch(Exception e){
				e.printStackTrace();
				finish();
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Returns true so the base class never sees back and cannot finish the screen before the
	    // page has handled it.
	    if (keyCode == KeyEvent.KEYCODE_BACK ) {  
	    	goBack();
	      return true;    
	    }    
	    return super.onKeyDown(keyCode, event);
	}  
	
	/**
	 * Registered as "jsObj", so the page calls these as jsObj.showToast(...) and so on; WebView
	 * runs them on its own bridge thread, not on the UI thread.
	 */
	public class SysClientJsImpl {

		@JavascriptInterface
		public void showWaitView() {
			baseAct.sendMessageToActivity("正在请求服务器，请稍候...",
					MessageType.SHOW_PROGRESS_BAR);
		}

		@JavascriptInterface
		public void closeWaitView() {
			baseAct.sendMessageToActivity("",
					MessageType.CLOSE_PROGRESS_BAR);
		}

		@JavascriptInterface
		public void showAlert(final String msg) {
			alert(msg);
		}

		@JavascriptInterface
		public void showToast(final String msg) {
			AndroidUtil.showToastMessage(baseContext,msg, 1);
		}
		
		@JavascriptInterface
		public void shareqqpath(String path){
			shareToQQFriend(path);
		}
		
		@JavascriptInterface
		public void shareweixinpath(String path){
			shareToWeChartFriend(path);
		}
		
		@JavascriptInterface
		public void sharefile(String name,String path){
			// The page passes (name, path), but downloadFile takes (url, name), hence the swapped
			// order here.
			downloadFile(path,name);
		}
		
		@JavascriptInterface
		public void closePage(){
			LogUtil.e(TAG,"调用了关闭界面");
			finish();
		}
		
		@JavascriptInterface
		public void openWebBrowser(String url){
			Intent it=new Intent();
			it.setAction("android.intent.action.VIEW");
		    it.setData(Uri.parse(url));
		    startActivity(it);
		}
	}
	
	private void initWebView(final String url) {
		// 0 is SCROLLBARS_INSIDE_OVERLAY.
		this.webView.setScrollBarStyle(0);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setSaveFormData(false);
		this.webView.getSettings().setSupportZoom(false);
		this.webView.getSettings().setDomStorageEnabled(true);
		this.webView.addJavascriptInterface(new SysClientJsImpl(), "jsObj");
		
		try {
			// Clears all cookies before the first load, so each visit starts with no earlier
			// cookies; failures are only printed.
			CookieSyncManager.createInstance(baseAct
					.getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		VdsAgent.setWebChromeClient(this.webView, new WebChromeClient());
		this.webView.loadUrl(url);
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Cancelling means a page with a certificate error never loads; isError is left as
				// it was.
				handler.cancel();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Chooses one of three routes, and the method always returns true so WebView never
				// loads a URL by itself. A URL containing "platformapi/startApp" is parsed as an
				// intent: URI and started. A URL on the same host as the page is loaded here. Any
				// other URL goes to an outside viewer, and only if one resolves.
				if(parseScheme(url)){
					isError = true;
					try {
						Uri.parse(url);
						Intent intent = Intent.parseUri(url,
								Intent.URI_INTENT_SCHEME);
						// The BROWSABLE category and the cleared component and selector limit the
						// parsed intent to activities that accept browsable links.
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						intent.setSelector(null);
						PYGActivity.this.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}else if(String.valueOf(Uri.parse(PYGActivity.this.url).getHost()).equalsIgnoreCase(Uri.parse(url).getHost())){
					isError = false;
					view.loadUrl(url);
				}else{
					Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if(browser.resolveActivity(getPackageManager()) != null)
						PYGActivity.this.startActivity(browser);
				}
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// After a load error, back closes the screen instead of calling into the broken
				// page.
				isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.webView.destroy();
	}
	
	/**
	 * 判断链接是否需要调起外部应用
	 * @param url
	 * @return
	 */
	public boolean parseScheme(String url) {
		// A plain substring test, so the marker matches anywhere in the URL, query included.
		return url.contains("platformapi/startApp");
	}
	
	/**
	 * 分享到QQ好友
	 * @param filePath
	 */
	@SuppressWarnings("deprecation")
	private void shareToQQFriend(String filePath){
		LogUtil.e("PYGActivity","QQ:filePath=" + filePath);
		// QQ分享
		ShareSDK.initSDK(baseContext);
		final Platform qqPlatform = ShareSDK.getPlatform(baseAct, QQ.NAME);

		// 判断QQ客户端是否可用
		if (!qqPlatform.isClientValid()) {
			AndroidUtil.showToastMessage(baseContext,
					baseContext.getString(R.string.qq_client_inavailable),
					Toast.LENGTH_LONG);
			return;
		}

		ShareParams sp = new ShareParams();
		sp.setTitle("智慧商贸配音阁分享");
		// The shared link is the path the page passed in; the text is left empty.
		sp.setTitleUrl(filePath); // 标题的超链接
		sp.setText("");
		sp.setImageUrl("http://share-logo.example/images/logo.png");
		qqPlatform.share(sp);

		qqPlatform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// Both on error and on completion the stored authorization is removed, so the next
				// share starts fresh.
				qqPlatform.removeAccount();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				qqPlatform.removeAccount();
			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
	}

	
	
	/**
	 * 分享到微信好友
	 * @param filePath
	 */
	@SuppressWarnings("deprecation")
	private void shareToWeChartFriend(String filePath){
		LogUtil.e("PYGActivity","微信:filePath=" + filePath);
		ShareSDK.initSDK(baseContext);
		ShareParams wx = new ShareParams();
		wx.setText(filePath);
		// Unlike QQ, WeChat receives the path as plain text.
		wx.setShareType(Platform.SHARE_TEXT);
		wx.setTitle("智慧商贸配音阁分享");
		wx.setImageUrl("http://share-logo.example/images/logo.png");
		// 微信分享
		final Platform wechatPlatform = ShareSDK.getPlatform(baseAct, Wechat.NAME);

		// 判断微信客户端是否可用
		if (!wechatPlatform.isClientValid()) {
			AndroidUtil.showToastMessage(baseContext,
					baseContext.getString(R.string.wechat_client_inavailable),
					Toast.LENGTH_LONG);
			return;
		}
		wechatPlatform.share(wx);
		wechatPlatform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("msg", "分享失败");
				msg.setData(data);
				wechatPlatform.removeAccount();
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				wechatPlatform.removeAccount();
			}

			@Override
			public void onCancel(Platform platform, int action) {

			}
		});
	}

	@Override
	public void handle(Object result,MessageType opType) {
		try{
			if(result instanceof BusinessData){
				BusinessData bd = (BusinessData)result;
				bd.getData();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Static paths shared by downloadFile, shareFile, the cancel button and the dialog's file-name
	 * label.
	 */
	static String localFilePath = "";
	private static String localFileName = "";
	private void downloadFile(final String fileUrl, String fileName){
		//创建下载到本地文件的完整路径
		localFileName = fileName+fileUrl.substring(fileUrl.lastIndexOf("."));
		// Each contact gets its own subfolder: the cache path plus the lower-cased contact id.
		String path = this.getCachePath()+UserLoginInfo.getInstances().getContactId().toLowerCase();
		localFilePath = path+"/"+localFileName;
		File file = new File(path);
		if(!file.exists())
		file.mkdirs();
		InputStream in = null;
		OutputStream out = null;
		File newFile = null;
		isCancle = false;
		/*
		 * 首先判断本地文件是否已经存在
		 * 如果存在的话判断大小是否正确
		 * 大小正确则直接使用
		 */
		try {
			// Canonical paths reject a name such as "../x" that would land outside the folder; the
			// IOException reaches the error toast below.
			if (!isInsideFolder(file, new File(localFilePath))) {
				throw new IOException("file path outside download folder: " + localFilePath);
			}
			URL url = new URL(fileUrl);
			//打开链接
			URLConnection con = url.openConnection();
			//设置请求超时为5分钟
			con.setConnectTimeout(300*1000);
			newFile = new File(localFilePath);
			boolean isExist = newFile.exists();
			// getContentLength gives -1 when the size is unknown, and no file has that length, so
			// an unknown size always downloads again.
			if(isExist && newFile.length()==con.getContentLength())
			{
				LogUtil.e("PYGActivity","文件本地已存在");
				shareFile();
				LogUtil.i("PYGActivity", "DownloadFile end");
				return ;
			}
			AndroidUtil.showToastMessage(baseContext, "开始下载文件",Toast.LENGTH_LONG);
			// The handler belongs to the main thread, so the dialog is built there while this loop
			// keeps running on the calling thread.
			fileDownloadHandler.sendEmptyMessage(1);//打开进度条
			//创建新文件
			newFile.createNewFile();
			//输入流
			in = con.getInputStream();
			//文件大小
			int fileSize = con.getContentLength();
			//输出流
			out = new FileOutputStream(newFile);
			//定义缓存区
			byte [] buffer = new byte[1024*10];
			int len = 0;
			int now_filesize = 0;
			// Cancel is checked after each read; the partial file is deleted by the dialog's
			// button, not here.
			while((len=in.read(buffer))!=-1){
				if(isCancle){
					break;
				}
				now_filesize +=len;
				out.write(buffer,0,len);
				if(fileSize>0)
					now_progress = Double.valueOf((now_filesize*1.0/(fileSize*1.0))*100).intValue();
				fileDownloadHandler.sendEmptyMessage(0);//更新进度条
			}
			out.flush();
			// With no known size, a download that was not cancelled counts as complete.
			if(fileSize<=0 && !isCancle)
				now_progress = 100;
			// Sharing happens only at exactly 100. A cancel resets progress to 0, and a stream
			// that ends short of the stated size stays below 100, so neither is shared.
			if(100==now_progress){
				new Thread(){
					public void run() {
						// Posts the dialog dismissal to the main-thread handler created in
						// onCreate.
						handler.post(runnableUi);
					}
				}.start();	
				shareFile();
			}
			LogUtil.e("PYGActivity","文件下载完成");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			AndroidUtil.showToastMessage(baseContext, "下载文件链接错误",Toast.LENGTH_LONG);
		} catch (IOException e) {
			e.printStackTrace();
			AndroidUtil.showToastMessage(baseContext, "下载文件出现错误",Toast.LENGTH_LONG);
		}catch (Exception e) {
			e.printStackTrace();
		} finally{
			// Runs after success, failure and early return alike, so both streams are closed in
			// every case.
			try {
				if(out!=null)
					out.close();
				if(in!=null)
					in.close();
		
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogUtil.i("PYGActivity", "DownloadFile end");
	}
	
	/**
	 * Adding the separator stops a sibling from matching: base "/c/ab" must not accept "/c/abc/x".
	 */
	private static boolean isInsideFolder(File folder, File target) throws IOException {
		String base = folder.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		return targetPath.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Sends the downloaded file as a file URI with an audio MIME type through a system chooser.
	 */
	private void shareFile(){
		File file = new File(localFilePath);
		Intent intent = new Intent("android.intent.action.SEND");
		intent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(file));
		intent.setType("audio/x-mpeg");
		baseContext.startActivity(Intent.createChooser(intent, "选择导出途径"));
	
	}
	//关闭下载进度提示框
	Runnable runnableUi = new Runnable(){
		@Override
		public void run(){
			//更新界面
			fileDownDialog.dismiss();
		}
	};
	
	/**
	 * Progress from 0 to 100, written by the copy loop and read by fileDownloadHandler.
	 */
	int now_progress = 0;
	static ProgressBar fileDownloadProgressBar = null;
	boolean isCancle = false;
	Dialog fileDownDialog = null;
	private Handler fileDownloadHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				// Message 1 builds and shows the dialog; every other message only moves the bar.
				if(1==msg.what){
					fileDownDialog = initFileDownloadDialog(baseAct, "下载进度", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Sets the flag the copy loop reads, resets progress so no share
							// follows, deletes the partial file and drops the dialog.
							isCancle = true;
							now_progress = 0;
							File delete_file = new File(localFilePath);
							delete_file.delete();
							fileDownDialog.dismiss();
							fileDownDialog = null;
						}
					});
					VdsAgent.showDialog(fileDownDialog);
				}
				else
					fileDownloadProgressBar.setProgress(now_progress);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	};
	
	/**
	 * Builds a titleless dialog that back cannot close, with a 0–100 bar, the current file name
	 * and one button. It also stores the bar and title in static fields, so later progress
	 * messages update this dialog.
	 */
	public static Dialog initFileDownloadDialog(Activity context, String msg, String btn_msg, OnClickListener clickListener){
		LayoutInflater inflater = context.getLayoutInflater();	 
		View layout = inflater.inflate(R.layout.file_download_dialog, null);
		Dialog alert = new Dialog(context);
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alert.setContentView(layout);
		
		titleDown = (TextView) layout.findViewById(R.id.alert_title);
			if (msg != null)
			titleDown.setText(msg);
		
		fileDownloadProgressBar = (ProgressBar) layout.findViewById(R.id.downloadProgressBar);
		fileDownloadProgressBar.setMax(100);
		fileDownloadProgressBar.setProgress(0);
		Button alert_btn_no = (Button) layout.findViewById(R.id.alert_btn_no);
		TextView file_name = (TextView) layout.findViewById(R.id.tv_fileName);
		file_name.setText(localFileName);
		if(btn_msg!=null)
			alert_btn_no.setText(btn_msg);
		alert_btn_no.setOnClickListener(clickListener);
		if(alert!=null)
		alert.setCancelable(false);
		return alert;
	}
	
}
