/*
 * Lets the user edit a message and share it to Sina Weibo or QZone through ShareSDK, with the
 * platform chosen by the WEIBOTYPE extra. shareToPlatform rejects empty text, shows a progress bar
 * and passes control to the platform-specific method. That method starts the SDK, sets up the
 * share parameters and a result listener, and calls share. Each result callback puts a "msg"
 * string in a Bundle and posts it to ShareHandler. ShareHandler closes the progress bar and shows
 * an alert whose confirm button finishes the activity. onDestroy stops the SDK.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.IntegralBusiness;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;

public class ShareActivity extends BaseActivity {
	EditText shareContent;
	ShareHandler shareHandler;
	IntegralBusiness integralBusiness = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share);
		initViews();
	}

	private void initViews() {
		this.integralBusiness = new IntegralBusiness(this);
		
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		this.shareContent = (EditText) findViewById(R.id.share_content);

		// Product type 1 gets a different default message; every other type uses the general one.
		if (1 == BusiUtil.getProductType())
			this.shareContent.setText(getResources().getString(R.string.manystore_weibo_tip));
		else
			this.shareContent.setText(getResources().getString(R.string.weibo_tip));

		this.shareHandler = new ShareHandler(); 
		Intent intent = getIntent();
		// Only "sina" and "qzone" set a title; the same value is given to ShareClickListener as
		// the platform.
		String weibotype = intent.getStringExtra("WEIBOTYPE");
		
		if ("sina".equals(weibotype))
			titleBarView.setTitle("新浪微博分享");
		else if ("qzone".equals(weibotype))
			titleBarView.setTitle("QQ空间分享");
		
		titleBarView.setBtnRightFirst(R.drawable.search_finish, new ShareClickListener(this, weibotype), "分享");
	}

	final void shareToPlatform(String platform, View v){
		String content = this.shareContent.getText().toString();
		// Empty text only raises an alert, and no progress bar is shown.
		if(content == null || "".equals(content)){
			alert("分享内容不能为空");
		}
		else{
			// The progress bar opened here is closed by ShareHandler when a result arrives, or by
			// onRestart.
			sendMessageToActivity("正在分享,请稍后...", MessageType.SHOW_PROGRESS_BAR);
			
			if ("sina".equals(platform))
				shareToSina(content);
			else if ("qzone".equals(platform))
				shareToQzone(content);
		}
	}
	
	/**
	 * Stays empty until prepareShareImage runs, and becomes null if preparing the image fails.
	 */
	private String imagePath = "";
	private void prepareShareImage(){
		try{
			// The external storage root is used when mounted; otherwise the app's internal files
			// directory is used.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()){
				imagePath = Environment.getExternalStorageDirectory().getAbsolutePath() +"/weibo_image_new.jpg";
			}else{
				imagePath = getApplication().getFilesDir().getAbsolutePath() + "/weibo_image_new.jpg";
			}
			File file = new File(imagePath);
			// An existing file is reused as is, so the bundled image is written only on the first
			// share.
			if(!file.exists()){
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.weibo_image);
				FileOutputStream fos = new FileOutputStream(file);
				// If compress returns false or throws, finally deletes the partly written file so
				// the next call tries again, then closes the stream.
				boolean written = false;
				try{
					if(!pic.compress(Bitmap.CompressFormat.JPEG, 100, fos))
						throw new IOException("image compress failed");
					fos.flush();
					written = true;
				}finally{
					if(!written)
						file.delete();
					fos.close();
				}
			}
		}
		catch(Throwable t){
			t.printStackTrace();
			imagePath = null;
		}
	}
	
	@Override
	public void onDestroy(){
		try{
			// This matches the initSDK call in each share method; a failure is only logged so
			// super.onDestroy still runs.
			ShareSDK.stopSDK(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * 分享到新浪微博
	 */
	void shareToSina(String content){
		ShareSDK.initSDK(this);
		
		this.prepareShareImage();
		Platform.ShareParams sp = new SinaWeibo.ShareParams();
		// The link is appended right after the user's text, with no separator.
		sp.text = content + "http://m.seller.example";
		sp.imagePath = imagePath;
 
		final Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				String message = "分享失败";
				
				 // An error message containing "repeat" is shown as duplicate content; every other
				 // error gets the generic failure text.
				 if (t.getMessage() != null && t.getMessage().indexOf("repeat") > -1)
					 message = "分享失败:该内容您已分享";
				
				 Message m = new Message();
				 Bundle b = new Bundle();
				 b.putString("msg", message);
				 m.setData(b);
				 
				 // The stored account is removed after every result, before the message is posted.
				 weibo.removeAccount();
				 shareHandler.sendMessage(m);
			}
 
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// Points are awarded only when canOperatePoints returns 1; a JSONException there
				// is logged and the success message is still sent.
				if(1 == BusiUtil.canOperatePoints()){
					try {
						integralBusiness.overTask("49");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString("msg", "分享成功");
				m.setData(b);
				
				weibo.removeAccount();
				shareHandler.sendMessage(m);
			}
 
			// A cancel posts no message, so the progress bar stays until onRestart closes it.
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
 
		weibo.share(sp);
	}
	
	/**
	 * 分享到QQ空间
	 */
	void shareToQzone(String content){
		ShareSDK.initSDK(this);
		
		// QZone takes a remote image URL, so no local image file is prepared for this platform.
		QZone.ShareParams sp = new QZone.ShareParams();
		if (1 == BusiUtil.getProductType())
			sp.title = "智慧商贸进销存连锁版";
		else 
			sp.title = "智慧商贸进销存";
		
		sp.titleUrl = "http://m.seller.example";  // 标题的链接
		sp.text = content;
		sp.imageUrl = "http://seller.example/TempImages/seller_weibo_image.jpg";
		sp.comment = "";
		sp.site = "智慧商贸进销存";
		sp.siteUrl = "http://m.seller.example";
		
		final Platform qzone = ShareSDK.getPlatform(this, QZone.NAME);
		qzone.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform platform, int action, Throwable t) {
				String message = "分享失败";
				
				// The error text is not used: every QZone failure shows the same generic message.
				t.getMessage();
				
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString("msg", message);
				m.setData(b);
				
				qzone.removeAccount();
				shareHandler.sendMessage(m);
			}
 
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				if(1 == BusiUtil.canOperatePoints()){
					try {  
						integralBusiness.overTask("49");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				 
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString("msg", "分享成功");
				m.setData(b);
				
				qzone.removeAccount();
				shareHandler.sendMessage(m);
			}
 
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
 
		qzone.share(sp);
	}
	
	class ShareHandler extends Handler{
		final ShareActivity shareActivity = ShareActivity.this;
		
		public ShareHandler(){
			
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message carries its text under "msg", as set by both platforms' listeners.
			String content = msg.getData().getString("msg");
			ShareActivity.this.sendMessageToActivity("", MessageType.CLOSE_PROGRESS_BAR);
			// Confirming closes the activity whether the share succeeded or failed.
			alert(content, "确定", 
				(dialog, which) -> onConfirm(dialog, which));
		}
		
		final void onConfirm(DialogInterface dialog, int which) {
			ShareActivity.this.finish();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Closes any progress bar left open when the user returns without a callback message, such
		// as after a cancel.
		sendMessageToActivity("",MessageType.CLOSE_PROGRESS_BAR);
	}
}
