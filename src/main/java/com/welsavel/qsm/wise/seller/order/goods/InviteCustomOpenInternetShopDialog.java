/*
 * Shows a share panel that invites customers to an online shop, or promotes a product or an
 * activity, through WeChat, Moments, QQ, QQ Zone, a copied link or a QR-code screen. onCreate
 * picks the layout and texts from intent extras and sends a short-URL request or a QR-code query.
 * handle later stores the reply in invitationUrl and qrCodeImageUrl, which the share methods read.
 * The four share buttons check the editable title and the connection flag, while the link button
 * checks only the title; each share then issues a contact-point report. Until a reply arrives, the
 * link fields stay empty strings.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.share.ShareUtil;
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteCustomOpenInternetShopDialog extends BaseActivity implements Handler.Callback{
    private TextView wxButton = null;			//微信按钮
    private TextView momentsButton = null;		//朋友圈按钮
    private TextView qqButton = null;			//qq按钮
    private TextView linkButton = null;			//链接按钮
    private TextView qqZoneButton = null;		//qq空间按钮
    private TextView gzhInviteButton = null;
    private FormRemarkEditText titleEdit = null;
    /**
     * Filled only by handle, so shares sent before the reply carry an empty link.
     */
    private String invitationUrl = "";			//分享链接地址
    /**
     * Set only by the QR-code reply and passed on to the QR screen.
     */
    private String qrCodeImageUrl = "";			//二维码地址
    private String logoUrl = "";				//分享展示图标地址
    private TextView topTitle;
    private CustomBusiness customBusiness;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the layout so every branch below can load images using
		// BaseActivity.isHidePicture.
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader(InviteCustomOpenInternetShopDialog.this,BaseActivity.isHidePicture);
		// FromMain uses a full-page layout with a title bar and the app icon. It shortens the
		// shop's share URL, built from View=3 and the user id, right away.
		if(getIntent().hasExtra("FromMain")){
			setContentView(R.layout.invite_open_internet_shop_dialog_2);
			((FormRemarkEditText)findViewById(R.id.title)).hideBottomLine();
			((FormRemarkEditText)findViewById(R.id.title)).hideTopLine();
			((TitleBarView)findViewById(R.id.titleBar)).setTitle("店铺推广");
			((ImageView)findViewById(R.id.iv_logo)).setImageBitmap(AndroidUtil.getIcon(InviteCustomOpenInternetShopDialog.this, InviteCustomOpenInternetShopDialog.this));
			
			// In FromMain mode this shortened URL becomes invitationUrl; an activity-id extra also
			// shortens its own activity URL below.
			String shareUrl =UserLoginInfo.getInstances().getOrderShopShareUrl()+"?View=3&UserId=" +UserLoginInfo.getInstances().getUserId();
			ReportBusiness genqrcodebiz = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
			try {
				genqrcodebiz.getGenShortUrlByUrl(shareUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			// Otherwise a dialog layout is used, which closes when its top area is tapped. The
			// contact logo loads here only in plain shop-invite mode.
			setContentView(R.layout.invite_open_internet_shop_dialog);
			findViewById(R.id.ll_top).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					closeDialog(v);
				}
			});
			if(!getIntent().hasExtra("ProductName") && !getIntent().hasExtra("IsFromPromotion")){
				asyncImageLoader.loadDrawableByPicasso((ImageView)findViewById(R.id.iv_logo), UserLoginInfo.getInstances().getContactLogo(),R.drawable.icon_logo);
			}
		}
		// This is the default share icon for every mode; the promotion and product branches
		// replace it later.
		logoUrl = UserLoginInfo.getInstances().getContactLogo();
    	// The QR-code query runs only in plain shop-invite mode, so only that mode gets
    	// qrCodeImageUrl and an invitation URL from it.
    	if(!getIntent().hasExtra("ProductName") && !getIntent().hasExtra("IsFromPromotion") && !getIntent().hasExtra("FromMain"))
    	{
    		customBusiness = new CustomBusiness(InviteCustomOpenInternetShopDialog.this);
    		customBusiness.queryQRCodeImg();
    	} 
		wxButton = (TextView)findViewById(R.id.wx_btn);
		momentsButton = (TextView)findViewById(R.id.pyq_btn);
		qqButton = (TextView)findViewById(R.id.qq_btn);
		linkButton = (TextView)findViewById(R.id.link_btn);
		qqZoneButton = (TextView)findViewById(R.id.qqkj_btn);
		titleEdit = (FormRemarkEditText)findViewById(R.id.title);
		// Caps the share title at 50 characters.
		titleEdit.setMaxLength(50);
		topTitle = (TextView) findViewById(R.id.top_title);
		// Promotion mode hides the official-account button, then builds a share URL for the
		// activity and shortens it. When ActivityName is present, it replaces the default title.
		if(getIntent().hasExtra("IsFromPromotion"))
		{
			topTitle.setText("活动推广");
			findViewById(R.id.gzh_invite_btn).setVisibility(View.GONE);
			// ActivityId and ActivityType are read as strings and placed straight into the URL.
			String activityId = getIntent().getStringExtra("ActivityId");
			String activityType = getIntent().getStringExtra("ActivityType");
			titleEdit.setText("月末冲刺，特惠扫货，赶快围观!");
			if(getIntent().hasExtra("ActivityName"))
				titleEdit.setText(getIntent().getStringExtra("ActivityName")+",赶快围观");
			titleEdit.requestFocus();
			asyncImageLoader.loadDrawableByPicasso((ImageView)findViewById(R.id.iv_logo), getIntent().getStringExtra("ActivityImage"),R.drawable.no_photo);
			String url = "";
			// ActivityType "1" gives ShareType activitydetail_tj, and any other type gives
			// activitydetail_tc; the rest of the URL is the same.
			if(activityType.equals("1"))
			{
				url = UserLoginInfo.getInstances().getOrderShopShareUrl()+"?View=2&UserId=" +UserLoginInfo.getInstances().getUserId()+ "&Rqurl=home/?IsShare=1&UserId="+UserLoginInfo.getInstances().getUserId()
						+"&ActivityId="+activityId+"&LoginUserid="+UserLoginInfo.getInstances().getUserId()+"&GestModeLogin=1&ShareType=activitydetail_tj";
			}else
			{
				url = UserLoginInfo.getInstances().getOrderShopShareUrl()+"?View=2&UserId=" +UserLoginInfo.getInstances().getUserId()+ "&Rqurl=home/?IsShare=1&UserId="+UserLoginInfo.getInstances().getUserId()
						+"&ActivityId="+activityId+"&LoginUserid="+UserLoginInfo.getInstances().getUserId()+"&GestModeLogin=1&ShareType=activitydetail_tc";
			}
			
			ReportBusiness genqrcodebiz = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
			try {
				genqrcodebiz.getGenShortUrlByUrl(url);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			logoUrl = getIntent().getStringExtra("ActivityImage");
			// A missing activity image hides the logo view, and logoUrl still goes to the share
			// calls as it is.
			if(StringUtil.isStringEmpty(logoUrl))
				findViewById(R.id.iv_logo).setVisibility(View.GONE);
		}else if(getIntent().getBooleanExtra("IsFromClient", false) && BusiUtil.getProductType() == 51){
			logoUrl = UserLoginInfo.getInstances().getContactLogo();
			topTitle.setText("发送网店和账号");
			linkButton.setVisibility(View.GONE);
			qqZoneButton.setVisibility(View.GONE);
			momentsButton.setVisibility(View.GONE);
			if(StringUtil.isStringNotEmpty(getIntent().getStringExtra("UserLoginName")))
				titleEdit.setText("嗨，我已为您开通网店账号！");
			else
				titleEdit.setText("嗨，我已开通线上订货，大家可以来我网店看看哦！");
			
		}else{
			titleEdit.setText("嗨，我已开通线上订货，大家可以来我网店看看哦！");
		}
		
		// The hint is cleared because every mode has already filled the title.
		titleEdit.setTextHint("");
		wxButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onWechatClick(v);
			}
		});
		qqButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onQQClick(v);
			}
		});
		linkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLinkClick(v);
			}
		});
		qqZoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onQZoneClick(v);
			}
		});
		momentsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onMomentsClick(v);
			}
		});
		
		findViewById(R.id.gzh_invite_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openQRCodeActivity(v);
			}
		});
		// Product mode runs after the branches above, so its title, image and shortened ProductUrl
		// override whatever they set.
		if(getIntent().hasExtra("ProductName"))
		{
			topTitle.setText("商品推广");
			findViewById(R.id.gzh_invite_btn).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.iv_logo)).setImageResource(R.drawable.no_photo);
			titleEdit.setText(getIntent().getStringExtra("ProductName")+"，新品上架，赶快围观！");
			asyncImageLoader.loadDrawableByPicasso((ImageView)findViewById(R.id.iv_logo), getIntent().getStringExtra("ProductImageUrl"),R.drawable.no_photo);
			String productUrl =getIntent().getStringExtra("ProductUrl"); 
			ReportBusiness genqrcodebiz = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
			try {
				genqrcodebiz.getGenShortUrlByUrl(productUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			logoUrl = getIntent().getStringExtra("ProductImageUrl");
			LogUtil.d("分享地址", invitationUrl);
		}
	}
	
	private void closeDialog(View view)
	{
		finish();
	}
	
	private void onWechatClick(View view)
	{
		// Both checks run before sharing: an empty title or a false connection flag shows a toast
		// and stops.
		if(StringUtil.isStringEmpty(titleEdit.getText()))
		{
			AndroidUtil.showToastMessage(this, "标题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if(!JoyinWiseApplication.isServer_can_connection())
		{
			AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
			return;
		}
		shareToWeChat();
	}
	
	private void onQQClick(View view)
	{
		if(StringUtil.isStringEmpty(titleEdit.getText()))
		{
			AndroidUtil.showToastMessage(this, "标题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if(!JoyinWiseApplication.isServer_can_connection())
		{
			AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
			return;
		}
		shareMarketingToQQ();
	}
	
	private void onLinkClick(View view)
	{
		if(StringUtil.isStringEmpty(titleEdit.getText()))
		{
			AndroidUtil.showToastMessage(this, "标题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// Copying to the clipboard needs no network, so only the title is checked.
		copyContent();
	}
	
	private void onQZoneClick(View view)
	{
		if(StringUtil.isStringEmpty(titleEdit.getText()))
		{
			AndroidUtil.showToastMessage(this, "标题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if(!JoyinWiseApplication.isServer_can_connection())
		{
			AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
			return;
		}
		shareToQZone();
	}
	
	private void onMomentsClick(View view)
	{
		if(StringUtil.isStringEmpty(titleEdit.getText()))
		{
			AndroidUtil.showToastMessage(this, "标题不能为空", Toast.LENGTH_SHORT);
			return;
		}
		if(!JoyinWiseApplication.isServer_can_connection())
		{
			AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
			return;
		}
		shareToMoments();
	}
	
	/**
	 * Opens the QR-code screen with qrCodeImageUrl, which stays empty until the QR query has
	 * answered, and then closes this panel.
	 */
	private void openQRCodeActivity(View view)
	{
		if(!JoyinWiseApplication.isServer_can_connection())
		{
			AndroidUtil.showToastMessage(this, "没有网络，请检查网络链接", Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("PhotoUrl", qrCodeImageUrl);
		intent.setClass(InviteCustomOpenInternetShopDialog.this, QRcodeOpenInternetShopActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Returning false leaves each message to the Handler's own handling.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Only successful BusinessData replies are used. A QR reply sets invitationUrl and
	 * qrCodeImageUrl, and a short-URL reply sets invitationUrl alone. A JSONException is printed
	 * and stops further updates.
	 */
	@Override
	public void handle(Object obj, MessageType mt) {
		try {
			if (!(obj instanceof BusinessData)) {
				return;
			}else
			{
				BusinessData data = (BusinessData) obj;
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if ("CustomBusiness.ACT_QueryQRCodeImg".equals(data.getActionName())){
						// Keeps a QR reply from replacing the product or activity link produced by
						// the short-URL request.
						if(getIntent().hasExtra("ProductName") || getIntent().hasExtra("IsFromPromotion"))
							return;
						JSONObject jsonData = data.getData().getJSONObject("Data");
						// A missing key throws JSONException. If only QRCodeImageUrl is missing,
						// invitationUrl has already been updated.
						invitationUrl = jsonData.get("InvitationUrl").toString(); 
						qrCodeImageUrl = jsonData.get("QRCodeImageUrl").toString();
					}else if("ACT_GenShortUrlByUrl".equals(data.getActionName()))
					{
						// The short-URL reply's Data is the shortened link itself.
						invitationUrl = data.getData().getString("Data");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 
	private void shareToWeChat()
	{
		String nameStr = this.getIntent().getStringExtra("UserLoginName");
		String pwStr = this.getIntent().getStringExtra("UserLoginPassword");
		String wxStr = this.getIntent().getStringExtra("UserLoginWX");
		String pwdAndAccount = "";
		// The description depends on which extras are non-empty. Name and WeChat id give account,
		// password and WeChat; name alone gives account and password; WeChat id alone gives
		// WeChat; neither leaves it empty.
		if(StringUtil.isStringNotEmpty(nameStr) && StringUtil.isStringNotEmpty(wxStr))
			pwdAndAccount = "账号："+nameStr+" 密码："+pwStr + " 微信："+wxStr;
		else if(StringUtil.isStringEmpty(wxStr) && StringUtil.isStringNotEmpty(nameStr))
			pwdAndAccount = "账号："+nameStr+" 密码："+pwStr;
		else if(StringUtil.isStringNotEmpty(wxStr) && StringUtil.isStringEmpty(nameStr))
			pwdAndAccount = "微信："+wxStr;
		ShareUtil.shareToWeChartFriend(titleEdit.getText(), pwdAndAccount, invitationUrl, logoUrl,null);
		ReportBusiness reportbiz = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
    	try {
			// After the share call, a contact-point report is sent; a JSONException from it is
			// only printed.
			reportbiz.getContactPoint();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void shareToQZone()
	{
		// QQ Zone and Moments send an empty description, so account details go out only through
		// the WeChat and QQ friend shares.
		ShareUtil.shareByQQZone(titleEdit.getText(), "", invitationUrl, logoUrl,"","");
		ReportBusiness reportbiz = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
    	try {
			reportbiz.getContactPoint();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void shareToMoments()
	{
		ShareUtil.shareToWeChartMFriend(titleEdit.getText(), "", invitationUrl, logoUrl,null);
		ReportBusiness reportbiz = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
    	try {
			reportbiz.getContactPoint();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    public void shareMarketingToQQ(){
    	String nameStr = this.getIntent().getStringExtra("UserLoginName");
		String pwStr = this.getIntent().getStringExtra("UserLoginPassword");
		String wxStr = this.getIntent().getStringExtra("UserLoginWX");
		// Chosen as in the WeChat share, except that the fixed default text is kept when neither
		// name nor WeChat id is set.
		String pwdAndAccount = "来自示例ERP的分享";
		if(StringUtil.isStringNotEmpty(nameStr) && StringUtil.isStringNotEmpty(wxStr))
			pwdAndAccount = "账号："+nameStr+" 密码："+pwStr + " 微信："+wxStr;
		else if(StringUtil.isStringEmpty(wxStr) && StringUtil.isStringNotEmpty(nameStr))
			pwdAndAccount = "账号："+nameStr+" 密码："+pwStr;
		else if(StringUtil.isStringNotEmpty(wxStr) && StringUtil.isStringEmpty(nameStr))
			pwdAndAccount = "微信："+wxStr;
		ShareUtil.shareToQQFriend(titleEdit.getText(), pwdAndAccount, invitationUrl, logoUrl, null);
		ReportBusiness reportbiz = new ReportBusiness(InviteCustomOpenInternetShopDialog.this);
    	try {
			reportbiz.getContactPoint();
		} catch (JSONException e) {
			e.printStackTrace();
		}
    } 
    
    public void copyContent() { 
        // 得到剪贴板管理器 
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The title and link are joined with no separator; for example, title "A" and link "B" are
        // copied as "AB".
        cmb.setText(titleEdit.getText()+invitationUrl); 
        AndroidUtil.showToastMessage(this, "复制成功", Toast.LENGTH_LONG);
    } 
    
    @Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
    	switch (keycode) {
    	// Back finishes this screen and applies the push_bottom_out exit animation, then still
    	// passes the key event to super.
    	case KeyEvent.KEYCODE_BACK:
			finish();
			baseAct.overridePendingTransition(R.anim.push_bottom_out, 0);
			break;
		}
    	return super.onKeyDown(keycode, event);
	}
}
