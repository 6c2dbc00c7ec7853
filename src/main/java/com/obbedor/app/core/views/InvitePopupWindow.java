/*
 * A bottom popup that offers an invite message through SMS, email and several ShareSDK platforms.
 * The constructor inflates the buttons, gives the close button to the caller's listener, and
 * routes the others to onClick, which calls one share method per button. The default message is
 * the ActivityShare entry of the ActivitySlideMenuData preference JSON, followed by the user's
 * contact code. setShareInfo, if called before a button is tapped, replaces that text and the
 * default link for most channels. Share callbacks remove the platform account and report results
 * to handler as Message objects carrying a msg string.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友分享弹窗
 *
 */

public class InvitePopupWindow extends PopupWindow implements View.OnClickListener {

	private Context context ;
	private Activity activity ;
	private View contentView;
	private String downloadUrl = "";
	private String shareContent = "";
	private String shareTitle = "智慧商贸邀请好友送现金";
	private String contactCode = "" ;
	/**
	 * Receives the result messages built in the share callbacks. Only the QZone success path
	 * checks it for null before sending.
	 */
	private Handler handler;
	/**
	 * Override text and link set by setShareInfo; empty values keep the defaults.
	 */
	private String shareText = "";
	private String shareUrl = "";


	public InvitePopupWindow(Activity context, OnClickListener l) {
		super();
		
		this.context = context ;
		// The Activity is used for the layout inflater, string resources, shared preferences and
		// starting the SMS intents.
		activity = (Activity) this.context;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.invite_popup_window, null);
		
		setContentView(contentView);
		// Full screen width, with the height taken from the layout content.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		setAnimationStyle(R.style.AnimBottom);
       
        // A fully transparent background lets the inflated layout's own background show through.
        ColorDrawable dw = new ColorDrawable(0x00000000);  
        setBackgroundDrawable(dw );
        
		downloadUrl = activity.getString(R.string.apkdownload_url);

		// Only the finish button goes to the caller's listener, so the caller decides how the
		// popup closes.
		contentView.findViewById(R.id.finish_btnLL).setOnClickListener(l);

		contentView.findViewById(R.id.invite_smsLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_mailLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_qqLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_qzone).setOnClickListener(this);
		contentView.findViewById(R.id.invite_wechatLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_wechat_circle).setOnClickListener(this);

		// If the stored preference is not valid JSON, the exception is printed and shareContent
		// stays empty. The default message is then just the contact code.
		String activitySlideMenuData = BusiUtil.getSharedPreferencesValue(activity, "ActivitySlideMenuData"); ;
		
		try {
			JSONObject json = new JSONObject(activitySlideMenuData) ;
			shareContent = BusiUtil.getValue(json, "ActivityShare");
		} catch (JSONException e) {
			e.printStackTrace();
		} ;
		
		contactCode = UserLoginInfo.getInstances().getContactCode();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the analytics agent before handling it.
		VdsAgent.onClick(this, v);

		switch (v.getId()) {
		case R.id.invite_wechatLL :
			shareByWechat();
			break;
			case R.id.invite_wechat_circle :
				shareByWechatMoments();
				break;
		case R.id.invite_qqLL :
			shareByQQ();
			break;
		case R.id.invite_qzone :
			shareByQZone();
			break;
		case R.id.invite_smsLL :
			// An empty number opens the messaging app without a recipient.
			shareBySMS("");
			break;
		case R.id.invite_mailLL :
			shareByEmail();
			break;
		}
	}

	public void setShareInfo(String shareText,String shareUrl){

		this.shareText = shareText;
		this.shareUrl = shareUrl;
	}
	/**
	 * 调用系统短信发送界面
	 * @param mobileNo  可以为空
	 */
	public void shareBySMS(String mobileNo) {
		// When shareText is set, it replaces the whole default text, contact code included.
		String content = shareContent + contactCode;
		if (StringUtil.isStringNotEmpty(shareText)) {
			content = shareText;
		}
		// With a number, ACTION_SENDTO to an smsto URI addresses the message. Without one,
		// ACTION_VIEW with the MMS-SMS type opens a composer with no recipient. In both cases the
		// body goes in the sms_body extra.
		if (StringUtil.isStringNotEmpty(mobileNo)) {
			Uri smsToUri = Uri.parse("smsto:" + mobileNo);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", content);
			activity.startActivity(intent);
		}else{
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.putExtra("sms_body", content);
			it.setType("vnd.android-dir/mms-sms");
			activity.startActivity(it);
		}

	}

	
	private void shareByEmail(){
		ShareSDK.initSDK(activity);
		
		final Email.ShareParams sp = new Email.ShareParams();
		
		String shareContent2 = shareContent + contactCode;
		if (StringUtil.isStringNotEmpty(shareText)) {
			shareContent2 = shareText;
		}
        // The email gets the fixed invite title and the same text rule as SMS.
        sp.title = shareTitle;
        sp.setText(shareContent2);
        
        final Platform sharePlatform = ShareSDK.getPlatform(activity, Email.NAME); 
        sharePlatform.share(sp);
        
        // On error, the account is removed and a failure message is posted to handler. Success
        // only removes the account, and cancel does nothing.
        sharePlatform.setPlatformActionListener(new PlatformActionListener()
        {
            public void onError(Platform platform, int action, Throwable t)
            {
            	
            	String errMsg = t.getMessage();
           	 
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("msg", "分享失败");
                msg.setData(data);
				// 移除授权
				sharePlatform.removeAccount();
                handler.sendMessage(msg);
            }
            
            public void onComplete(Platform platform, int action,
            		HashMap<String, Object> hash)
            {

				sharePlatform.removeAccount();
            }

            public void onCancel(Platform platform, int action)
            {
            }

        });
	}
	
	private void shareByQQ(){
		ShareSDK.initSDK(activity);
		
		Platform sharePlatform = ShareSDK.getPlatform(activity,QQ.NAME);

		// If the platform's client app is not valid on the device, a long toast is shown and
		// nothing is shared.
		if (!sharePlatform.isClientValid()) {
			AndroidUtil.showToastMessage(context,context.getString(R.string.qq_client_inavailable), Toast.LENGTH_LONG);

		}else{

			QQ.ShareParams sp = new QQ.ShareParams();
			String shareContent2 = shareContent + contactCode;
			if (StringUtil.isStringNotEmpty(shareText)) {
				shareContent2 = shareText;
			}
			sp.setText(shareContent2);

			sp.setTitle(shareTitle);
			// A non-empty shareUrl replaces the default title link set just above.
			sp.setTitleUrl("http://app.example");
			if (StringUtil.isStringNotEmpty(shareUrl)) {
				sp.setTitleUrl(shareUrl);
			}
			sp.setImageUrl("http://app.example/images/logo.png");
			sharePlatform.share(sp);


			sharePlatform.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {

					sharePlatform.removeAccount();

				}

				@Override
				public void onComplete(Platform arg0, int arg1,	HashMap<String, Object> arg2) {

					sharePlatform.removeAccount();
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {

				}
			});
		}
	}
	
	/**
	 * 空间
	 */
	private void shareByQZone() {
		ShareSDK.initSDK(activity);
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = shareTitle;
      sp.titleUrl = "http://m.app.example"; // 标题的超链接
      // Unlike the other channels, the QZone text is always the preference text plus contact code
      // and ignores shareText. shareUrl still replaces the title link.
      sp.text = shareContent+ contactCode;
      sp.imageUrl = "http://app.example/TempImages/seller_weibo_image.jpg";
		if (StringUtil.isStringNotEmpty(shareUrl)) {
			sp.titleUrl = shareUrl;
		}
      sp.comment = "";
      sp.site = "智慧商贸进销存";
      sp.siteUrl = "http://m.app.example";

		final Platform sharePlatform = ShareSDK.getPlatform(activity,QZone.NAME);
		// Here the listener is attached before share is called. Both error and success send a msg
		// string to handler; on error, the exception text is logged first.
		sharePlatform.setPlatformActionListener(new PlatformActionListener() {

		    @Override
		    public void onError(Platform arg0, int arg1, Throwable t) {
		        //失败的回调，arg0:平台对象，arg1:表示当前的动作，t:异常信息

		    	String errMsg = t.getMessage();
		    	LogUtil.d("ShareActivity", errMsg);
		        LogUtil.d("ShareActivity", "ERROR");
		        Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("msg", "分享失败");
                msg.setData(data);
				// 移除授权
				sharePlatform.removeAccount();
                handler.sendMessage(msg);
		    }

		    @Override
		    public void onComplete(Platform platform, int arg1,
		    		HashMap<String, Object> arg2) {
		        //分享成功的回调  

		    	LogUtil.d("ShareActivity", "SUCCESS");
		    	
		    	Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("msg", "分享成功");
                msg.setData(data);
				// 移除授权
				sharePlatform.removeAccount();
                if (handler != null) {
                    handler.sendMessage(msg);
                }
		    	
		    	
		    }
		    @Override
		    public void onCancel(Platform arg0, int arg1){
		        //取消的回调  
		    }
		});
		// 执行图文分享  
		sharePlatform.share(sp);
	}

    private void shareByWechat(){
		ShareSDK.initSDK(activity);
		String shareContent2 = shareContent + contactCode;
		if (StringUtil.isStringNotEmpty(shareText)) {
			shareContent2 = shareText;
		}
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setText(shareContent2);
		// SHARE_WEBPAGE sends a link card built from the title, text, image and URL, with shareUrl
		// replacing the default URL.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(shareTitle);
		sp.setImageUrl("http://app.example/images/logo.png");
		sp.setUrl("http://app.example");
		if (StringUtil.isStringNotEmpty(shareUrl)) {
			sp.setUrl(shareUrl);
		}

		final Platform sharePlatform = ShareSDK.getPlatform(activity, Wechat.NAME);

		// The client app must be valid before sharing; otherwise a toast is shown and no share
		// starts.
		if (!sharePlatform.isClientValid()) {
			AndroidUtil.showToastMessage(context,context.getString(R.string.wechat_client_inavailable), Toast.LENGTH_LONG);

		}else{
			sharePlatform.share(sp);
			sharePlatform.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable t) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("msg", "分享失败");
					msg.setData(data);
					// 移除授权
					sharePlatform.removeAccount();
					handler.sendMessage(msg);
				}

				@Override
				public void onComplete(Platform arg0, int arg1,	HashMap<String, Object> arg2) {
					// 移除授权
					sharePlatform.removeAccount();
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {


				}
			});
		}



	}

	private void shareByWechatMoments(){
		ShareSDK.initSDK(activity);
		String shareContent2 = shareContent + contactCode;
		if (StringUtil.isStringNotEmpty(shareText)) {
			shareContent2 = shareText;
		}
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setText(shareContent2);
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(shareTitle);
		sp.setImageUrl("http://app.example/images/logo.png");
		sp.setUrl("http://app.example");
		if (StringUtil.isStringNotEmpty(shareUrl)) {
			sp.setUrl(shareUrl);
		}

		// Same flow as shareByWechat, but targets the WechatMoments platform instead of Wechat.
		final Platform sharePlatform = ShareSDK.getPlatform(activity, WechatMoments.NAME);

		if (!sharePlatform.isClientValid()) {
			AndroidUtil.showToastMessage(context,context.getString(R.string.wechat_client_inavailable), Toast.LENGTH_LONG);

		}else {
			sharePlatform.share(sp);
			sharePlatform.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable t) {

					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("msg", "分享失败");
					msg.setData(data);
					// 移除授权
					sharePlatform.removeAccount();
					handler.sendMessage(msg);
				}

				@Override
				public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
					// 移除授权
					sharePlatform.removeAccount();
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {

				}
			});
		}
	}


	
}
