/*
 * Bottom popup that offers invite sharing over SMS, email, QQ, QZone, WeChat and WeChat Moments.
 * The constructor inflates invite_popup_window, binds the six channel rows to onClick and the
 * finish row to the caller's listener, and loads the share text from preferences plus the
 * session's contact code. onClick dispatches by view id to one share method. Each method builds
 * its text from those fields, or from setCustomShare's values when they are valid, and hands it to
 * ShareSDK or to an SMS intent. ShareSDK results come back through per-channel listener classes,
 * some of which post a message to messageHandler.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请分享PopupWindow
 */
public class InviteSharePopupWindow extends PopupWindow implements OnClickListener {
	private View contentView;
	private Activity activity;
	private Context context;
	private String downloadUrl = "";
	/**
	 * Filled from the "ActivityShare" entry of the stored JSON; it stays empty if that JSON fails
	 * to parse.
	 */
	private String shareText = "";
	private String shareTitle = "智慧商贸邀请好友送现金";
	/**
	 * Contact code of the logged-in session, appended after shareText in every default text.
	 */
	private String appInfo = "";
	/**
	 * Set by setCustomShare; when FormatUtil.isValidText accepts it, it replaces the whole default
	 * text, appInfo included, in every channel except QZone.
	 */
	private String customText = "";
	/**
	 * Also set by setCustomShare; when valid it replaces the link for QQ, QZone, WeChat and
	 * Moments, while the email and SMS texts carry no link.
	 */
	private String customUrl = "";
	
	/**
	 * Package-private so the email, QZone and WeChat listener classes can post their result
	 * messages to it.
	 */
	Handler messageHandler;

	
	/**
	 * The activity serves both as the context for resources and toasts and as the starter of SMS
	 * intents.
	 */
	public InviteSharePopupWindow(Activity activity,OnClickListener clickListener) {
		this.context = activity;
		activity = (Activity) context;
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.invite_popup_window, null);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimBottom);
		// A ColorDrawable of color 0 gives the window a background with no visible fill.
		setBackgroundDrawable(new ColorDrawable(0));
		
		downloadUrl = activity.getString(R.string.apkdownload_url);
		
		// Only the finish row goes to the caller's listener, so closing the popup is the caller's
		// job; the six channel rows are handled by onClick.
		contentView.findViewById(R.id.finish_btnLL).setOnClickListener(clickListener);
		
		contentView.findViewById(R.id.invite_smsLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_mailLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_qqLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_qzone).setOnClickListener(this);
		contentView.findViewById(R.id.invite_wechatLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_wechat_circle).setOnClickListener(this);
		
		// The stored value is parsed as a JSON object string; if it is malformed, JSONException is
		// caught and shareText keeps its empty default.
		String slideMenuData = AppCommonHelper.getPrefString(activity, "ActivitySlideMenuData");
		try {
			JSONObject object = new JSONObject(slideMenuData);
			shareText = AppCommonHelper.getJsonString(object, "ActivityShare");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		appInfo = LoginSession.getInstance().getContactCode();
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.invite_wechatLL:
			shareToWechat();
			break;
		case R.id.invite_wechat_circle:
			shareToWechatMoments();
			break;
		case R.id.invite_qqLL:
			shareToQQ();
			break;
		case R.id.invite_qzone:
			shareToQZone();
			break;
		case R.id.invite_smsLL:
			// An empty number makes sendSms open the generic messaging screen instead of
			// addressing a recipient.
			sendSms("");
			break;
		case R.id.invite_mailLL:
			shareByEmail();
			break;
		}
	}
	
	/**
	 * Must be called before a channel is tapped, since each share method reads these fields only
	 * when it builds its parameters.
	 */
	public void setCustomShare(String customText,String customUrl)
	{
		this.customText = customText;
		this.customUrl = customUrl;
	}
	
	public void sendSms(String number){
		// The default text is shareText followed by appInfo: "Join now " and "C0012" give "Join
		// now C0012". A valid customText replaces the whole string.
		String sendSMSText = "";
		sendSMSText = shareText + appInfo;
		
		if(FormatUtil.isValidText(customText))
			sendSMSText = customText;
		
		// With a number, ACTION_SENDTO on an smsto: URI addresses that recipient. Otherwise
		// ACTION_VIEW with the MMS-SMS type opens the composer with only the body filled in.
		if(FormatUtil.isValidText(number)){
			Uri smsToUri = Uri.parse("smsto:"+number);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri); 
			sendIntent.putExtra("sms_body", sendSMSText); 
			activity.startActivity(sendIntent); 
		}else{
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", sendSMSText); 
			sendIntent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(sendIntent);
		}
	}
	
	private void shareByEmail()
	{
	    ShareSDK.initSDK(activity);
	    Email.ShareParams sp = new Email.ShareParams();
		
	    String sendSMSText = "";
		sendSMSText = shareText + appInfo;
		
		if(FormatUtil.isValidText(customText))
			sendSMSText = customText;
		
	    // Email takes shareTitle as the subject and the same text choice as SMS; customUrl plays
	    // no part here.
	    sp.title = shareTitle;//邮件标题
	    sp.setText(sendSMSText); //邮件内容
	   
	    Platform email = ShareSDK.getPlatform(activity, Email.NAME);
	    // 执行分享
	    email.share(sp);
		email.setPlatformActionListener(new EmailShareListener(this, email));
	}

	private void shareToQQ() {

		ShareSDK.initSDK(activity);
		Platform platform = ShareSDK.getPlatform(activity, QQ.NAME);	
		// Without a usable QQ client the method only shows a toast and builds no share parameters.
		if (!platform.isClientValid()){
			AndroidUtil.showToast(context, context.getString(R.string.qq_client_inavailable), 1);
		
		}else{
			QQ.ShareParams sp = new QQ.ShareParams();

			String sendSMSText = "";
			sendSMSText = shareText + appInfo;

			if (FormatUtil.isValidText(customText))
				sendSMSText = customText;

			sp.setText(sendSMSText);
			sp.setTitle(shareTitle);
			// A fixed title URL is set first and replaced only when customUrl is valid, so the QQ
			// share always carries a link.
			sp.setTitleUrl("http://vendor.example");		

			if (FormatUtil.isValidText(customUrl))
				sp.setTitleUrl(customUrl);
			
			String imageUrl = "http://vendor.example/images/logo.png";
			sp.setImageUrl(imageUrl);

			// 执行图文分享
			platform.share(sp);
			platform.setPlatformActionListener(new QQShareListener(this, platform));
		}

	}

	private void shareToQZone() {
		ShareSDK.initSDK(activity);
		// QZone has no client check, unlike QQ and WeChat. Its text is always shareText plus
		// appInfo, so customText is ignored here.
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.title = shareTitle;
		sp.titleUrl = "http://m.vendor.example"; 

		sp.text = shareText + appInfo;
		sp.imageUrl = "http://vendor.example/TempImages/seller_weibo_image.jpg";

		if (FormatUtil.isValidText(customUrl))
			sp.titleUrl = customUrl;
		
		sp.comment = "";
		sp.site = "智慧商贸进销存";
		sp.siteUrl = "http://m.vendor.example";

		Platform qzone = ShareSDK.getPlatform(activity, QZone.NAME);
		// Here the listener is attached before share is called, whereas the QQ, WeChat and email
		// methods attach it after.
		qzone.setPlatformActionListener(new QZoneShareListener(this, qzone));
		qzone.share(sp);
	}

	private void shareToWechat() {
		ShareSDK.initSDK(activity);

		String sendSMSText = "";
		sendSMSText = shareText + appInfo;

		if (FormatUtil.isValidText(customText))
			sendSMSText = customText;

		// The WeChat share carries a fixed image and a fixed link; customUrl overrides only the
		// link, and customText the text as in SMS.
		Wechat.ShareParams wechat = new Wechat.ShareParams();
		wechat.setText(sendSMSText);
		wechat.setShareType(4);
		wechat.setTitle(shareTitle);
		String imageUrl = "http://vendor.example/images/logo.png";
		wechat.setImageUrl(imageUrl);

		wechat.setUrl("http://vendor.example");

		if (FormatUtil.isValidText(customUrl))
			wechat.setUrl(customUrl);
		
		Platform weChat = ShareSDK.getPlatform(activity, Wechat.NAME);
		// When the client is missing, only a toast shows and the prepared params are dropped.
		if (!weChat.isClientValid()){
			AndroidUtil.showToast(context, context.getString(R.string.wechat_client_inavailable), 1);
		
		}else{
			weChat.share(wechat);
			weChat.setPlatformActionListener(new WechatShareListener(this, weChat));
		}
	}

	/**
	 * Follows the same text, title, image and link rules as shareToWechat, differing only in the
	 * platform name and the listener class.
	 */
	private void shareToWechatMoments() {
		ShareSDK.initSDK(activity);

		String sendSMSText = "";
		sendSMSText = shareText + appInfo;

		if (FormatUtil.isValidText(customText))
			sendSMSText = customText;

		WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
		wechatMoments.setText(sendSMSText);
		wechatMoments.setShareType(4);
		wechatMoments.setTitle(shareTitle);
		String imageUrl = "http://vendor.example/images/logo.png";
		wechatMoments.setImageUrl(imageUrl);

		wechatMoments.setUrl("http://vendor.example");

		if (FormatUtil.isValidText(customUrl))
			wechatMoments.setUrl(customUrl);
		
		Platform weChat = ShareSDK.getPlatform(activity, WechatMoments.NAME);
		if (!weChat.isClientValid()) {
			AndroidUtil.showToast(context, context.getString(R.string.wechat_client_inavailable), 1);
		
		} else {
			weChat.share(wechatMoments);
			weChat.setPlatformActionListener(new WechatMomentsShareListener(this, weChat));
		}
	}
}
