/*
 * Hosts a web page in a WebView, loaded from the intent's URL with the token appended, and
 * connects it to native features. Page script calls SysClientJsImpl through the "SysClientJs"
 * object to show or close a wait view, alert, toast, close the activity, open a browser or share
 * through the title bar. Share results come back to a ShareResultHandler on the main thread. Page
 * file inputs go through onShowFileChooser to a system picker and are answered in
 * onActivityResult. A download path writes a remote file to a per-user cache folder while
 * fileDownloadHandler drives a progress dialog, then offers the file through a send chooser.
 */
package com.obbedor.wise.seller.activity.marketing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FileUtils;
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

/**
 * 营销-配音阁
 */
public class LittleBiggerActivity extends BaseActivity {

	private WebView webView = null;
	Handler handler = null;
	private String token = "";
	private String url = "";
	private String appid = "";
	/**
	 * Starts true, so back finishes the activity until a link is loaded inside the WebView; the
	 * WebViewClient sets it true again on a load error or an external-app link.
	 */
	boolean isError = true;
	private TitleBarView titleBar;
	/**
	 * Static and shared by downloadFile, shareFile, the cancel button and initFileDownloadDialog;
	 * downloadFile sets both before the dialog is built or the file is shared.
	 */
	static String localFilePath = "";
	private static String localFileName = "";

	//文件下载进度条
	static ProgressBar fileDownloadProgressBar = null;
	//文件下载提示框
	Dialog fileDownDialog = null;
	/**
	 * Pending callbacks from the page's file input; onActivityResult answers them and then clears
	 * them.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessages;

	//关闭文件下载提示框
	Runnable runnableUi = new Runnable() {
		public void run() {
			fileDownDialog.dismiss();
		}
	};
	/**
	 * Written by downloadFile and by the cancel button; the read loop checks isCancle after each
	 * read and stops once it is true.
	 */
	int now_progress = 0;
	boolean isCancle = false;
	
	/**
	 * Message 1 builds and shows the dialog; any other value copies now_progress into the bar.
	 * Both kinds go through the same queue in order, so the 1 sent before streaming is handled
	 * before the progress messages and the static bar already exists when they arrive.
	 */
	private Handler fileDownloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (1 == msg.what) {
					fileDownDialog = initFileDownloadDialog(baseAct,
							"下载进度", "取消",
							new View.OnClickListener() {
								public void onClick(View v) {
									isCancle = true;
									// Cancelling stops the read loop at its next check and deletes
									// the partly written file.
									now_progress = 0;
									//取消下载 清除文件
									File file = new File(localFilePath);
									file.delete();
									fileDownDialog.dismiss();
									fileDownDialog = null;
								}
							});
					fileDownDialog.show();
				} else {
					fileDownloadProgressBar.setProgress(now_progress);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.mustLogin = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pyg);
		token = getIntent().getStringExtra("Token");
		url = getIntent().getStringExtra("URL");
		appid = getIntent().getStringExtra("APPId");
		init();
		// Created on the main thread; downloadFile posts runnableUi through it.
		handler = new Handler();
	}

	/**
	 * 初始化
	 */
	public void init()
	{
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("慧视秀");
		titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick(v);
			}
		});

		webView = (WebView) findViewById(R.id.webView);
		// The token is concatenated directly onto the URL with no separator added.
		url = url + token;
		LogUtil.e("WBGActivity", "慧视秀页面URL=" + url);
		initWebView(url);
	}

	final void onBackClick(View v) {
		goBack();
	}

	void goBack()
	{
		if (isError)
		{
			finish();
		}
		else
		{
			if (webView.canGoBack())
			{
				webView.goBack();
			}
			else
			{
				finish();
			}
		}
	}

	/**
	 * Back is always consumed here, with goBack choosing between page history and finishing; other
	 * keys fall through to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean ret = false;

		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:
				goBack();
				ret = true;
				break;
		}
		ret = ret || super.onKeyDown(keyCode, event);
		return ret;
	}

	private void initWebView(String url)
	{
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setDomStorageEnabled(true);

		// Exposes SysClientJsImpl to page script as window.SysClientJs; its methods run on a
		// WebView background thread, not the UI thread.
		webView.addJavascriptInterface(new SysClientJsImpl(), "SysClientJs");

		// Clears all cookies before the first load, so the page starts without a session from
		// earlier visits and relies on the token in the URL.
		try {
			CookieSyncManager.createInstance(baseAct.getApplicationContext());
			CookieManager.getInstance().removeAllCookie();
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}

		WebChromeClient mWebChromeClient =  new WebChromeClient() {

			// Stores the callback and opens a picker for any openable file type with request code
			// 1; returning true tells the WebView that the app will answer the callback.
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 WebChromeClient.FileChooserParams fileChooserParams) {
				mUploadMessages = filePathCallback;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i,"File Chooser"), 1);
				return true;
			}
		};

		webView.setWebChromeClient(mWebChromeClient);

		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();

			}

			// Always returns true, so the WebView never loads a link on its own. Ordinary links
			// are loaded again through view.loadUrl and make back step through history. Links that
			// parseScheme accepts are parsed as intent URIs instead. The browsable category and
			// the cleared component and selector limit the launch to apps that accept browsable
			// links; a parse or launch failure is only logged.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = true;
				//非启动外部应用的链接在webview组件中打开
				if (!parseScheme(url))
				{
					isError = false;

					view.loadUrl(url);
				}
				else
				{
					isError = true;

					try
					{
						Uri uri = Uri.parse(url);
						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						intent.addCategory("android.intent.category.BROWSABLE");
						intent.setComponent(null);
						intent.setSelector(null);
						startActivity(intent);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				return result;
			}
			//在页面加载完毕后才执行
			public void onPageFinished(WebView view,
									   String url) {
				super.onPageFinished(view, url);
			}

			//在页面开始加载时才执行
			@Override
			public void onPageStarted(WebView view,
									  String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			// Any load error makes back finish the activity instead of stepping through history.
			public void onReceivedError(WebView view, int errorCode, String description,
										String failingUrl) {
				isError = true;
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

	}

	/**
	 * Matches the marker anywhere in the URL, path or query alike; every other URL returns false
	 * and stays in the WebView.
	 */
	public boolean parseScheme(String url) {
		if (url.contains("platformapi/startApp")) {
			return true;
		}
		return false;
	}

	private void shareToQQFriend(String filePath){
		LogUtil.e("PYGActivity","QQ:filePath=" + filePath);
		ShareSDK.initSDK(baseContext);
		final Platform qqPlatform = ShareSDK.getPlatform(baseAct, QQ.NAME);

		// When no usable client is installed, only a toast is shown and nothing is shared.
		if (!qqPlatform.isClientValid()) {
			AndroidUtil.showToastMessage(baseContext, baseContext.getString(R.string.qq_client_inavailable), Toast.LENGTH_LONG);
		} else {
			final Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle("智慧商贸配音阁分享");
			sp.setTitleUrl(filePath); // 标题的超链接
			sp.setText("");
			sp.setImageUrl("http://shop.example/images/logo.png");
			qqPlatform.share(sp);

			// Clears the stored authorization after success or error; a cancel leaves it in place.
			qqPlatform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					qqPlatform.removeAccount();
				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
					qqPlatform.removeAccount();
				}

				@Override
				public void onCancel(Platform platform, int i) {

				}
			});

		}

	}

	private void shareToWeChartFriend(String filePath){
		LogUtil.e("PYGActivity","微信:filePath=" + filePath);
		ShareSDK.initSDK(baseContext);


		final Platform.ShareParams sp = new Platform.ShareParams();
		// The file path is sent as the message text rather than as a link.
		sp.setText(filePath);
		sp.setShareType(1);
		sp.setTitle("智慧商贸配音阁分享");
		sp.setImageUrl("http://shop.example/images/logo.png");

		final Platform wechatPlatform = ShareSDK.getPlatform(baseAct, Wechat.NAME);
		if (!wechatPlatform.isClientValid()) {
			AndroidUtil.showToastMessage(baseContext, baseContext.getString(R.string.wechat_client_inavailable), Toast.LENGTH_LONG);
		} else {
			wechatPlatform.share(sp);

			wechatPlatform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int i, Throwable throwable) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("msg", "分享失败");
					msg.setData(data);
					wechatPlatform.removeAccount();
				}

				@Override
				public void onComplete(Platform platform, int i, HashMap<String, Object> map) {
					// As with QQ, the authorization is cleared after completion or error but kept
					// on cancel.
					wechatPlatform.removeAccount();
				}

				@Override
				public void onCancel(Platform platform, int i) {

				}
			});
		}
	}
	
	/**
	 * 分享结果处理
	 */
	class ShareResultHandler extends Handler
	{
    	 
		// Built in the page's script calls, off the main thread; the result is shown on the main thread.
		public ShareResultHandler()
    	{
			super(Looper.getMainLooper());
    	}
    	
    	/**
    	 * Reads the "msg" string from the message data, closes the wait view at once, and shows
    	 * the text as an alert two seconds later unless the activity is finishing by then.
    	 */
    	@Override
        public void handleMessage(android.os.Message msg) 
        {
        	super.handleMessage(msg);
        	
        	String message = msg.getData().getString("msg");
        	sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);

			postDelayed(() -> {
				if (!isFinishing())
					alert(message, "确定", (dialog, which) -> {});
			}, 2000);
        	
        }
	}

	@Override
	public void handle(Object obj, MessageType messageType)
	{
		BusinessData data;
		try {
			if(obj instanceof BusinessData)
			{
				data = (BusinessData) obj;

				data.getData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class SysClientJsImpl
	{
		@JavascriptInterface
	    public void showWaitView()
	    {
	        baseAct.sendMessageToActivity("正在请求服务器，请稍候...", MessageType.SHOW_PROGRESS_BAR);
	    }

	    @JavascriptInterface
	    public void closeWaitView()
	    {
	        baseAct.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
	    }

	    @JavascriptInterface
	    public void showAlert(String msg)
	    {
	    	alert(msg);
	    }
	    
	    @JavascriptInterface
	    public void showToast(final String msg)
	    {
	    	AndroidUtil.showToastMessage(baseContext, msg,Toast.LENGTH_LONG);
	    }
	    
	    @JavascriptInterface
	    public void closePage()
	    {
	    	LogUtil.e(TAG, "调用了关闭界面");
	    	finish();
	    }

	    /**
	     * Hands the URL to whichever app handles ACTION_VIEW; if none does, startActivity throws
	     * back to the calling script thread.
	     */
	    @JavascriptInterface
	    public void openWebBrowser(String url)
	    {
	        Intent intent = new Intent();
	        intent.setAction("android.intent.action.VIEW");
	        Uri content_url = Uri.parse(url);
	        intent.setData(content_url);
	        startActivity(intent);
	    }

		/**
		 * Each share call creates a fresh main-thread handler and registers it on the title bar
		 * before sharing. The title-bar methods take url before icon, so the last two arguments
		 * are passed in the reverse order of this method's parameters.
		 */
		@JavascriptInterface
	    public void shareToQQ(String title, String message, String icon, String url) 
	    {
			ShareResultHandler sh = new ShareResultHandler();
			titleBar.setShareHandler(sh);
			titleBar.shareMarketingToQQ(title, message, url, icon);
	    }

	    @JavascriptInterface
	    public void shareToWeChat(String title, String message, String icon, String url) 
	    {
	    	ShareResultHandler sh = new ShareResultHandler();
			titleBar.setShareHandler(sh);
			titleBar.shareMarketingToWeChat(title, message, url, icon);
	    }
	    
	    @JavascriptInterface
	    public void shareToQZone(String title, String message, String icon, String url) 
	    {
	    	ShareResultHandler sh = new ShareResultHandler();
			titleBar.setShareHandler(sh);
			titleBar.shareMarketingToQZone(title, message, url, icon);
	    }

	    @JavascriptInterface
	    public void shareToWeChatMoments(String title, String message, String icon, String url) 
	    {
	    	ShareResultHandler sh = new ShareResultHandler();
			titleBar.setShareHandler(sh);
			titleBar.shareMarketingToWeXinMoments(title, message, url, icon);
	    }
	}

	/**
	 * Performs blocking network reads, which Android does not allow on the main thread, and
	 * reports status through toasts and fileDownloadHandler.
	 */
	private void downloadFile(String downUrl, String fileName) {

		URL url = null;
		InputStream inputStream = null;
		OutputStream fileOutputStream = null;
		URLConnection uc;
		// The extension comes from the URL's last dot: fileName "demo" with a URL ending
		// "voice.mp3" gives "demo.mp3". A URL without a dot makes substring(-1) throw before the
		// try block, so that exception reaches the caller.
		localFileName = fileName + downUrl.substring(downUrl.lastIndexOf("."));
		// Each user gets a separate folder: the cache path plus the lowercase contact id.
		String cacheDir = this.getCachePath() + UserLoginInfo.getInstances().getContactId().toLowerCase();
		localFilePath = cacheDir + "/" + localFileName;
		//创建文件夹
		File downFile = new File(cacheDir);
		if (!downFile.exists()) {
			downFile.mkdirs();
		}

		isCancle = false;
		File file = null;
		int downloadLength = 0;
		int fileLength = 0;
		try {

			url = new URL(downUrl);
			uc = url.openConnection();//打开远程连接
			// 300000 ms is a five-minute connect timeout.
			uc.setConnectTimeout(300000);
			file = new File(localFilePath);

			//如果文件存在，并且长度与网络一致 则不需要继续下载，解决重复下载问题
			if (file.exists() && file.length() == uc.getContentLength()) {
				LogUtil.e("PYGActivity", "文件本地已存在");
				shareFile();
			} else {
				AndroidUtil.showToastMessage(baseContext, "开始下载文件", Toast.LENGTH_LONG);
				// Sent before streaming so the dialog exists ahead of the first progress update.
				fileDownloadHandler.sendEmptyMessage(1);

				file.createNewFile();
				inputStream = uc.getInputStream();
				byte[] buffer = new byte[1024 * 10];

				fileLength = uc.getContentLength();

				fileOutputStream = new FileOutputStream(file);

				int readLength;
				while ((readLength = inputStream.read(buffer)) != -1 && !isCancle) {
					downloadLength += readLength;
					fileOutputStream.write(buffer, 0, readLength);
					// Worked example: 5120 of 20480 bytes gives 5120 * 1.0 / 20480 * 100 = 25.0,
					// stored as 25. The value reaches 100 only once every reported byte has been
					// read.
					now_progress = Double.valueOf(
							downloadLength * 1.0 / fileLength * 100)
							.intValue();
					fileDownloadHandler.sendEmptyMessage(0);
				}

				fileOutputStream.flush();

				// Only a complete download is shared; a cancelled or short transfer leaves
				// progress below 100, so the file is not offered.
				if(100 == now_progress) {
					// 通过主线程的 Handler 关闭下载提示框
					new Thread() {
						public void run() {
							handler.post(runnableUi);
						}
					}.start();

					shareFile();
				}
				LogUtil.e("PYGActivity", "文件下载完成");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			AndroidUtil.showToastMessage(baseContext, "下载文件链接错误", Toast.LENGTH_LONG);
		} catch (IOException e) {
			e.printStackTrace();
			AndroidUtil.showToastMessage(baseContext, "下载文件出现错误", Toast.LENGTH_LONG);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// 关闭资源
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}

				if (inputStream != null) {
					inputStream.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		LogUtil.i("PYGActivity", "DownloadFile end");
	}

	/**
	 * Sends the file at the static localFilePath as a file Uri with an audio MIME type, so
	 * downloadFile must have set that path first.
	 */
	private void shareFile(){
		File file = new File(localFilePath);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(file));
		share.setType("audio/x-mpeg");
		baseContext.startActivity(Intent.createChooser(share, "选择导出途径"));
	}

	/**
	 * Static, so it reaches activity state only through static fields. It stores the bar in
	 * fileDownloadProgressBar for the handler and shows localFileName. A maximum of 100 matches
	 * the percentage kept in now_progress. Because the dialog is not cancelable, only the button
	 * closes it.
	 */
	public static Dialog initFileDownloadDialog(final Activity activity,
												String title, String btnNoStr, View.OnClickListener noLs) {
		View v = activity.getLayoutInflater().inflate(R.layout.file_download_dialog, null);
		Dialog alertDialog = new Dialog(activity);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(v);

		titleDown = (TextView) v.findViewById(R.id.alert_title);

		if (title != null) {
			titleDown.setText(title);
		}

		fileDownloadProgressBar = (ProgressBar) v.findViewById(R.id.downloadProgressBar);

		fileDownloadProgressBar.setMax(100);
		fileDownloadProgressBar.setProgress(0);


		Button btnNo = (Button) v.findViewById(R.id.alert_btn_no);
		TextView tv_fileName = (TextView)v.findViewById(R.id.tv_fileName);
		tv_fileName.setText(localFileName);
		if(btnNoStr != null)
			btnNo.setText(btnNoStr);
		btnNo.setOnClickListener(noLs);

		if (alertDialog != null)
			alertDialog.setCancelable(false);

		return alertDialog;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Request code 1 matches onShowFileChooser. A picked content Uri is converted through
		// FileUtils.getPath into a file Uri. A cancel or missing data delivers null, so the page
		// still gets an answer. Both callbacks are then cleared so the next chooser stores a fresh
		// one.
		if (requestCode == 1) {
			if (null != mUploadMessage) {
				Uri result = null;
				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}
				if(null != result){
					Uri cur_Url = Uri.fromFile(new File(FileUtils.getPath(this,
							result)));
					LogUtil.d("Url", FileUtils.getPath(this, result));
					mUploadMessage.onReceiveValue(cur_Url);
				}else{
					mUploadMessage.onReceiveValue(null);
				}
			}
			if(null != mUploadMessages){
				Uri result = null;
				if (intent != null && resultCode == RESULT_OK) {
					result = intent.getData();
				}
				if(null != result){
					Uri cur_Url = Uri.fromFile(new File(FileUtils.getPath(this,
							result)));
					LogUtil.d("Url", FileUtils.getPath(this, result));
					mUploadMessages.onReceiveValue(new Uri[]{cur_Url});
				}else{
					mUploadMessages.onReceiveValue(null);
				}
			}
			mUploadMessage = null;
			mUploadMessages = null;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
