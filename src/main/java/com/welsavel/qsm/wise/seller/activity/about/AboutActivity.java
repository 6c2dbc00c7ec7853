/*
 * Shows the help/about screen: it fills in the app name, version, support phone and which sections
 * are visible from the logged-in user's flags and product type, then wires taps to calls, help
 * pages, guides and the feedback list. During creation it logs the page and requests the feedback
 * count through SalePayBusiness. The reply arrives in handle, which shows or hides a red dot and
 * stores the count in shared preferences. An accelerometer listener is registered in onResume and
 * removed in onStop, and it posts to sharkHandler, which opens a help page unless IsOpenHelpPage
 * is set. onRestart queries the count again when the shared reload flag is set.
 */
package com.welsavel.qsm.wise.seller.activity.about;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.h5.H5WebActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpCenterActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.help.HelpTipActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;
import com.welsavel.qsm.wise.seller.activity.pay.ProductPayActivity;
import com.welsavel.qsm.wise.seller.activity.register.PrivacyActivity;
import com.welsavel.qsm.wise.seller.activity.register.UseTipActivity;
import com.welsavel.qsm.wise.seller.business.SalePayBusiness;
import com.welsavel.qsm.wise.seller.h5.PageUtils;

import org.json.JSONException;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

	/**最新留言数量*/
	public static final int PARAM_Last_Feed_Count = 0;
	/**
	 * Created on the activity's thread, this handler reacts only to messages whose what is 10, and
	 * it skips sharkAction while IsOpenHelpPage is true so that no help page is started.
	 */
	Handler sharkHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				if (IsOpenHelpPage)
					return;
				sharkAction();
			}
		};
	};
	private SalePayBusiness salePayBusiness = null;
	/**
	 * Last known feedback count; it starts at 0 and is replaced from preferences only when a
	 * stored value exists, so with nothing stored any positive count shows the red dot.
	 */
	private int feedBackCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonBusiness businessNew = new CommonBusiness(baseAct);
		businessNew.savePageLog("MB106");
		// The listener is built here around sharkHandler, but it only receives events after
		// onResume registers it, and only when sensorManager is non-null.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.about);
		this.initView();
		loadFeedBackCount();
		// One-time tip for non-admin users: the flag is keyed by contact id plus Help_Tip_Key and
		// is set to true before HelpTipActivity starts, so a contact whose flag is already stored
		// never sees it again.
		if (!UserLoginInfo.getInstances().getIsAdmin() && !BusiUtil.getSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId()+APPConstants.Help_Tip_Key,false)) {
			BusiUtil.setSharedPreferencesValue(baseContext,UserLoginInfo.getInstances().getContactId()+APPConstants.Help_Tip_Key,true);
			Intent intent = new Intent();
			intent.setClass(baseContext, HelpTipActivity.class);
			baseAct.startActivity(intent);
		}
	}

	private void initView() {
		TitleBarView titleBar = ((TitleBarView) this.findViewById(R.id.titleBar));
		// Product type 51 replaces the guide title and description texts.
		if (BusiUtil.getProductType() == 51) {
			((TextView)this.findViewById(R.id.tv_guide)).setText("新手向导");
			((TextView)this.findViewById(R.id.tv_guide_content)).setText("手把手教您如何使用软件");
		}
		((TextView) findViewById(R.id.dialog_number)).setText(UserLoginInfo.getInstances().getKFTel());
		// The app name takes the first open edition in the order quick sale, clothing, household,
		// hardware, with ERP wording for product type 51 and 进销存 wording otherwise. With no
		// edition, type 51 shows ERP, type 1 shows basic or professional according to
		// getIsBasicVersion, and any other type shows the free label.
		if(UserLoginInfo.getInstances().getIsOpenQuickSale()){
			if (BusiUtil.getProductType() == 51) {
				((TextView) findViewById(R.id.tv_app_name)).setText("ERP快消版");
			}else{
				((TextView) findViewById(R.id.tv_app_name)).setText("进销存快消版");
			}
		}else if(UserLoginInfo.getInstances().getIsOpenClothing()){
			if (BusiUtil.getProductType() == 51) {
				((TextView) findViewById(R.id.tv_app_name)).setText("ERP服装版");
			}else{
				((TextView) findViewById(R.id.tv_app_name)).setText("进销存服装版");
			}
		}else if(UserLoginInfo.getInstances().getIsOpenHousehold()){
			if (BusiUtil.getProductType() == 51) {
				((TextView) findViewById(R.id.tv_app_name)).setText("ERP家电数码版");
			}else{
				((TextView) findViewById(R.id.tv_app_name)).setText("进销存家电数码版");
			}
		}else if(UserLoginInfo.getInstances().getIsOpenHardware()){
			if (BusiUtil.getProductType() == 51) {
				((TextView) findViewById(R.id.tv_app_name)).setText("ERP五金建材版");
			}else{
				((TextView) findViewById(R.id.tv_app_name)).setText("进销存五金建材版");
			}
		}else{
			if (BusiUtil.getProductType() == 51) {
				((TextView) findViewById(R.id.tv_app_name)).setText("ERP");
			}else if (BusiUtil.getProductType() == 1) {
				if (UserLoginInfo.getInstances().getIsBasicVersion()) {
					((TextView) findViewById(R.id.tv_app_name)).setText(""+ "进销存基础版");
				}else{
					((TextView) findViewById(R.id.tv_app_name)).setText(""+ "进销存专业版");
				}
			} else {
				((TextView) findViewById(R.id.tv_app_name))
				.setText(""+ "进销存免费版");
			}
		}
		
/* 显示版本号 */
		((TextView) findViewById(R.id.version_no)).setText("V"
				+ AndroidUtil.getAppVersionName(this)); 
		findViewById(R.id.ll_init).setOnClickListener(this);
		
		// The init area is hidden when editing is not allowed. Below, it is also hidden for
		// product type 3 when login_flag is false and the bill count has reached MaxBillCount, and
		// for other types when getIsDeadLine is true. Each check only hides, so a later check
		// never shows it again.
		if(!LoginActivity.IsCanEditData){
			findViewById(R.id.ll_init_area).setVisibility(View.GONE);
		}
		if(3 == BusiUtil.getProductType()){
			if(!login_flag && UserLoginInfo.getInstances().getNowBillCount() >= APPConstants.MaxBillCount){
				findViewById(R.id.ll_init_area).setVisibility(View.GONE);
			}
		}else{
			if(!(!UserLoginInfo.getInstances().getIsDeadLine())){
				findViewById(R.id.ll_init_area).setVisibility(View.GONE);
			}
		}
		
		
		titleBar.setTitle("帮助中心");		
		// 渠道商显示帮助中心
		if(UserLoginInfo.getInstances().getIsChannelClient()){
			findViewById(R.id.service_name).setVisibility(View.GONE);
			findViewById(R.id.ll_online_consult).setVisibility(View.GONE);
			// Channel clients see the channel phone in place of the support number set earlier;
			// when that phone is empty the number is cleared and the phone row hidden, so no blank
			// number is offered for dialing.
			if(StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getClientChannelPhone())){
				((TextView)findViewById(R.id.dialog_number)).setText(UserLoginInfo.getInstances().getClientChannelPhone());
			}else{
				((TextView)findViewById(R.id.dialog_number)).setText("");
				findViewById(R.id.phone_ll).setVisibility(View.GONE);
			}
			findViewById(R.id.tv_service_time).setVisibility(View.GONE);
			((TextView) findViewById(R.id.dialog_tv)).setText("客服热线");
		}else{
			
			// 微服套餐显示小助手微信
			if(3 == BusiUtil.getProductType()){
				findViewById(R.id.ll_wx_service).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_wx_service_line).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_wx_service).setOnClickListener(this);
			}
			
			// For non-channel users with no nickname and a product type other than 51, the service
			// name, its divider and the phone row are hidden; type 51 keeps the phone row but
			// always hides the name.
			if(!StringUtil.isStringNotEmpty(UserLoginInfo.getInstances().getNickName()) && BusiUtil.getProductType() != 51){
				findViewById(R.id.service_name).setVisibility(View.GONE);
				findViewById(R.id.kefu_line).setVisibility(View.GONE);
				findViewById(R.id.phone_ll).setVisibility(View.GONE);
			}else{
				//ERP不需要显示专属客服名称
				if(BusiUtil.getProductType() == 51){
					findViewById(R.id.service_name).setVisibility(View.GONE);
				}else{
					((TextView)findViewById(R.id.service_name)).setText("专属客服："+ UserLoginInfo.getInstances().getNickName());
				}
			}
		}
		// Listeners are attached even to rows hidden above; a view set to GONE receives no taps.
		findViewById(R.id.phone_ll).setOnClickListener(this);
		findViewById(R.id.version).setOnClickListener(this);
		findViewById(R.id.help_center).setOnClickListener(this);
		findViewById(R.id.ll_online_consult).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.yijian_ll)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonBusiness businessNew = new CommonBusiness(baseAct);
				businessNew.savePageLog("MB10603");
				// 进入我的反馈
				Intent intent = new Intent(baseContext,ProductPayActivity.class);
				intent.putExtra("IsFeedBackList", true);
				String payUrl = getResources().getString(R.string.feedback_html);
				// The list URL is the feedback_html resource followed by list4mobile.htm with
				// contact id, user id, product type and app id as query parameters, joined as
				// plain strings without encoding.
				String url = payUrl+ "list4mobile.htm?ContactId="
						+ UserLoginInfo.getInstances().getContactId() + "&UserId="
						+ UserLoginInfo.getInstances().getUserId() + "&ProductType="
						+ BusiUtil.getProductType() + "&AppId="+BusiUtil.getAppId();
				intent.putExtra("Url", url);
				startActivity(intent);
			}
		});
		findViewById(R.id.tv_use_tip).setOnClickListener(this);
		findViewById(R.id.tv_use_tip1).setOnClickListener(this);
	}

	@Override
	public void handle(Object resultObj, MessageType messageType) {
		if (resultObj instanceof BusinessData) {
			BusinessData businessData = (BusinessData) resultObj;
			String actionName=businessData.getActionName();
			if(SalePayBusiness.ACT_QueryFeedBackCount.equals(actionName)){
				try {
					// The count is read from Data.Count in the reply; a missing key throws
					// JSONException, caught below, which leaves the dot, the stored count and the
					// reload flags untouched.
					int newCount = StringUtil.StringToInt(businessData.getData().getJSONObject("Data").getString("Count"));
					SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
					if(sharedPreferences.contains(PARAM_Last_Feed_Count + suffix)){
						feedBackCount = sharedPreferences.getInt(PARAM_Last_Feed_Count + suffix, 0);
					}
					
					LinearLayout redIcon = (LinearLayout)findViewById(R.id.red_icon);
					// Example: stored 5 and IsNoShowRedIcon true, a new count of 5 hides the dot
					// and 7 shows it; a new count of 0 hides it in every case. All three branches
					// keep newCount, so the next reply is compared against it.
					if(newCount <= feedBackCount && IsNoShowRedIcon){
						redIcon.setVisibility(View.GONE);
						// 更新最新留言数量
						feedBackCount = newCount;
					}else if(newCount == 0){
						redIcon.setVisibility(View.GONE);
						// 更新最新留言数量
						feedBackCount = newCount;
					}else{
						redIcon.setVisibility(View.VISIBLE);
						// 更新最新留言数量
						feedBackCount = newCount;
					}
								
					// 更新最新留言数量
					SharedPreferences sp = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
					// Same key as the read above, the constant joined with suffix; commit writes
					// synchronously before the flags below are set.
					sp.edit().putInt(PARAM_Last_Feed_Count + suffix, feedBackCount).commit();
					
					// 判断是否在别的页面或者本页显示红点，影响页面
					BaseListActivity.isRunReloadOnce = true;
					// Setting isRunReloadOnce makes the next onRestart query again, and
					// noShowRedIcon is also saved under IsShowedRedDotHelp plus suffix.
					MainWithFragmentsActivity.noShowRedIcon = true;
					sp.edit().putBoolean("IsShowedRedDotHelp" + suffix, MainWithFragmentsActivity.noShowRedIcon).commit();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**查询反馈数量*/
	private void loadFeedBackCount() {
		try {
			// A new SalePayBusiness is built on every call; its reply comes back through handle
			// under ACT_QueryFeedBackCount.
			salePayBusiness = new SalePayBusiness(AboutActivity.this);
			salePayBusiness.queryFeedBackCount(JoyinWiseApplication.feed_back_url);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.phone_ll) {
			// From API 23 on, CALL_PHONE must be granted at runtime; without it the permission is
			// requested with code 200 and the method returns, so no call is placed on this tap.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// 没有通话权限，申请权限
				if (checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
					requestPermissions(new String[] { Manifest.permission.CALL_PHONE },
							200);
					return;
				}
			}
			// Dials whatever text the number view holds, which initView set to the support,
			// channel or empty number.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ ((TextView) findViewById(R.id.dialog_number)).getText()));
			startActivity(intent);	
		} else if (id == R.id.help_center) {
			CommonBusiness businessNew2 = new CommonBusiness(baseAct);
			businessNew2.savePageLog("MB10601");
			// 帮助中心
			Intent intent1 = new Intent();
			intent1.setClass(baseContext, HelpCenterActivity.class);
			startActivity(intent1);
		} else if (id == R.id.ll_init) {
			Intent intent2 = new Intent();
			// Product type 51 opens a different guide path in the web page than all other types.
			if(BusiUtil.getProductType() == 51){
				intent2.putExtra("IndexPath", "/other/newGuide/main");
			}else{
				intent2.putExtra("IndexPath", "/other/guide/index");
			}
			intent2.setClass(baseContext, H5WebActivity.class);
			startActivity(intent2);
		} else if (id == R.id.ll_online_consult) {
			CommonBusiness businessNew3 = new CommonBusiness(baseAct);
			businessNew3.savePageLog("MB10602");
			PageUtils.toOnlineAsk();
		} else if (id == R.id.ll_wx_service) {
			// 微信复制
		    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		    // Copies a fixed text under a label of the developer's choosing, then alerts the user
		    // to paste it into WeChat.
		    ClipData clipData = ClipData.newPlainText("Label", "13800000000");//这里必须传参2个,Label可以随意命名
		    cmb.setPrimaryClip(clipData);
		    alert("微信号已复制至剪切板，请前往微信粘贴微信号后查询并添加为好友。");
		} else if (id == R.id.tv_use_tip) {
			startActivity(new Intent(this,UseTipActivity.class));
		} else if (id == R.id.tv_use_tip1) {
			startActivity(new Intent(this,PrivacyActivity.class));
		}
	}
	
	public void onRestart() {
		// The flag is cleared here, so each set gives one re-query; handle sets it again after
		// every successful reply, so restarts keep refreshing the count.
		if(BaseListActivity.isRunReloadOnce){
			BaseListActivity.isRunReloadOnce = false;
			loadFeedBackCount();
		}
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(sensorManager != null)
			sensorManager.registerListener(sensorEventListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Unregistering in onStop pairs with registration in onResume, so the listener stays
		// active between onPause and onStop.
		if(sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}
	
	public void sharkAction() {
		Intent intent = new Intent();
		intent.setClass(baseContext, HelpPageActivity.class);
		// When Main_Service is empty the method returns and the intent built above is discarded
		// without starting anything.
		if(StringUtil.isStringEmpty(HelpCenterModuleIdConstant.Main_Service))
			return;
		intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Main_Service);
		startActivity(intent);
	}
}
