/*
 * Bottom popup that lets the user send an invitation by SMS, email, QQ, QZone, WeChat friend or
 * WeChat moments. The constructor inflates the layout, sizes it to full width, sends the close
 * button to the caller's listener and every channel button to onClick, and loads the share text
 * from the stored ActivitySlideMenuData JSON plus the user's contact code. onClick picks the
 * matching share method; most build the body as shareContent + contactCode and swap in shareUrl
 * when setShareInfo has supplied one, so setShareInfo must be called before the user taps a
 * channel.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请分享弹窗
 */
public class InvitePopupWindow extends PopupWindow implements View.OnClickListener{
	private Context context;
	private View contentView;
	private Activity activity;

	private String apkDownloadUrl = ""; // app 下载地址
	private String shareContent = ""; // 分享的内容
	/**
	 * Built when the object is created, from BaseActivity.baseAct resources, so baseAct must
	 * already be set.
	 */
	private String shareTitle = BaseActivity.baseAct.getResources().getString(R.string.produceName)+"邀请好友送现金"; // 分享的标题
	private String contactCode = ""; // 吸粉码
	private String shareUrl = "";
	private String shareImageUrl = "";
	
	public InvitePopupWindow(Activity context, View.OnClickListener listener) {  
        this.context = context;

		activity = (Activity) this.context;	

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.invite_popup_window, null);
        
        // 设置弹出窗体的View  
        this.setContentView(contentView);
        // 设置弹出窗体的宽  
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高  
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果  
        this.setAnimationStyle(R.style.AnimBottom);
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		apkDownloadUrl = this.activity.getString(R.string.apkdownload_url);

		// The close button uses the caller's listener, so the caller decides how the popup is
		// dismissed.
		contentView.findViewById(R.id.finish_btnLL).setOnClickListener(listener);
		contentView.findViewById(R.id.invite_smsLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_mailLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_qqLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_qzone).setOnClickListener(this);
		contentView.findViewById(R.id.invite_wechatLL).setOnClickListener(this);
		contentView.findViewById(R.id.invite_wechat_circle).setOnClickListener(this);

		// If the stored text is not valid JSON the exception is caught and shareContent stays
		// empty.
		String data = BusiUtil.getSharedPreferencesValue(this.activity, "ActivitySlideMenuData");
		try {
			shareContent = BusiUtil.getValue(new JSONObject(data), "ActivityShare");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		contactCode = UserLoginInfo.getInstances().getContactCode();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.invite_smsLL) { // 短信邀请
			// An empty phone number makes shareBySMS open a compose screen with no recipient.
			shareBySMS("");
		} else if (id == R.id.invite_mailLL) { // 邮件邀请
			shareByEmail();
		} else if (id == R.id.invite_qqLL) { // QQ好友邀请
			shareByQQFriend();
		} else if (id == R.id.invite_qzone) { // QQ空间邀请
			shareByQZone();
		} else if (id == R.id.invite_wechatLL) { // 微信好友邀请
			shareByWeChatFriend();
		} else if (id == R.id.invite_wechat_circle) { // 微信朋友圈邀请
			shareByWeChatMoments();
		}
	}

	/**
	 * 设置分享信息
	 * @param shareUrl
	 * @param shareImageUrl
	 */
	public void setShareInfo(String shareUrl, String shareImageUrl){
		this.shareUrl = shareUrl;
		this.shareImageUrl = shareImageUrl;
	}
	
	/**
	 * 分享到短信
	 */
	public void shareBySMS(String phone){
		String shareConent = shareContent+contactCode;
		// shareUrl replaces the whole body rather than being appended; content "Join " with code
		// "A1" sends "Join A1" unless shareUrl is non-empty.
		if (StringUtil.isStringNotEmpty(shareUrl)){
			shareConent = shareUrl;
		}
		// With a phone number, ACTION_SENDTO on an smsto: URI addresses the message; otherwise
		// ACTION_VIEW with the mms-sms type opens a blank compose screen.
		if(StringUtil.isStringNotEmpty(phone)){
			Uri smsToUri = Uri.parse("smsto:"+phone);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", shareConent);
			activity.startActivity(intent);
		} else {
			Intent sms_intent = new Intent(Intent.ACTION_VIEW);
			sms_intent.putExtra("sms_body", shareConent);
			sms_intent.setType("vnd.android-dir/mms-sms");
			activity.startActivity(sms_intent);
		}
	}

	/**
	 * 分享到邮件
	 */
	private void shareByEmail(){
		String shareConent = shareContent+contactCode;
		if (StringUtil.isStringNotEmpty(shareUrl)){
			shareConent = shareUrl;
		}
		// Email uses the shared title and the same body rule as SMS.
		ShareUtil.shareByEmail(shareTitle, shareConent, "");
	}

	/**
	 * 分享到QQ
	 */
	private void shareByQQFriend(){
		String shareConent = shareContent+contactCode;
		if (StringUtil.isStringNotEmpty(shareUrl)){
			shareConent = shareUrl;
		}
		String targetUrl = "http://vendor.example";
		// When shareImageUrl is set it becomes the target link passed to the QQ share.
		if (StringUtil.isStringNotEmpty(shareImageUrl)){
			targetUrl = shareImageUrl;
		}

		String imageUrl = "http://vendor.example/images/app_logo.png";
		ShareUtil.shareToQQFriend(shareTitle, shareConent, targetUrl, imageUrl, null);
	}

	/**
	 * 分享到QQ空间
	 */
	private void shareByQZone(){
		String imageUrl = "http://vendor.example/TempImages/seller_weibo_image.jpg";
		if (StringUtil.isStringNotEmpty(shareImageUrl)){
			imageUrl = shareImageUrl;
		}
		// The site link passed to QZone depends on BusiUtil.isZHSMApp.
		String site = BusiUtil.isZHSMApp() ? "http://m.vendor.example" : "http://m.brand.example";
		// Unlike the other channels, QZone always sends shareContent + contactCode and ignores
		// shareUrl, and shareImageUrl sets the image here.
		ShareUtil.shareByQQZone(shareTitle, shareContent+contactCode, site, imageUrl, BaseActivity.baseAct.getResources().getString(R.string.produceName) + "进销存", "http://m.vendor.example");
	}

	/**
	 * 分享微信好友
	 */
	private void shareByWeChatFriend(){
		String content = shareContent+contactCode;
		if (StringUtil.isStringNotEmpty(shareUrl)){
			content = shareUrl;
		}
		String targetUrl = "http://vendor.example";
		if (StringUtil.isStringNotEmpty(shareImageUrl)){
			targetUrl = shareImageUrl;
		}

		String logoUrl = "http://vendor.example/images/app_logo.png";
		ShareUtil.shareToWeChartFriend(shareTitle, content, targetUrl, logoUrl, null);
	}

	/**
	 * 分享朋友圈
	 */
	private void shareByWeChatMoments(){
		// Same body and target rules as shareByWeChatFriend, but it sends through the moments
		// share call.
		String content = shareContent+contactCode;
		if (StringUtil.isStringNotEmpty(shareUrl)){
			content = shareUrl;
		}
		String targetUrl = "http://vendor.example";
		if (StringUtil.isStringNotEmpty(shareImageUrl)){
			targetUrl = shareImageUrl;
		}

		String imageUrl = "http://vendor.example/images/app_logo.png";
		ShareUtil.shareToWeChartMFriend(shareTitle, content, targetUrl, imageUrl, null);
	}
}
