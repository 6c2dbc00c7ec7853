/*
 * Shows the settings screen and hides or reveals its entries by the user's permissions, product
 * type, admin flag and online mode. Most click handlers open another screen, either by class or by
 * an action string. A version check sends a JSON request and passes the reply's Data object to
 * updateAppVersion. An accelerometer listener is registered in onResume and unregistered in
 * onStop. Shake events reach messageHandler, which opens the help page for product type 51.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.FirstNoticeActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigForFreeActivity;
import com.obbedor.wise.seller.activity.setting.config.ConfigMainActivity;
import com.obbedor.wise.seller.activity.setting.view.ShareToFriendDialog;
import com.obbedor.wise.seller.business.SettingBusiness;
import com.obbedor.wise.seller.order.setting.onlinestore.OnlineStoreSettingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
	SettingBusiness sysConfigBusiness = new SettingBusiness(this);
	int stateFlag = 0;//是否允许负库存
	int snStateFlag = 0;//是否启用商品序列号

	// 数据重置：清空本地数据库，退出到登录页，重新登录后再同步
	void resetDatabase() {
		logout(true);
	}

	/**
	 * 在这里处理感应器的变化事件
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case BaseActivity.SENSOR_SHAKE:
					// The IsOpenHelpPage check keeps repeated shakes from stacking help pages
					// while one is already open.
					if (!IsOpenHelpPage) {
						sharkAction();
					}
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.activity_order_setting);
		//开始定义震动的消息处理器
		sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
		setImmersion();
		initViews();
	}
	
	private void initViews(){
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("设置");

		LinearLayout printView = (LinearLayout)findViewById(R.id.print);

		// The print entry is hidden only when the user lacks the print-setting permission and also
		// the print permission on every listed document menu. Any one of these permissions keeps
		// it visible.
		if(!BusiUtil.getPermByMenuId(PrintSetMenuId, BusiUtil.PERM_SET) && !BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_PRINT) &&
				!BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_PRINT) && !BusiUtil.getPermByMenuId(orderSaleMunuId, BusiUtil.PERM_PRINT) &&
				!BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_PRINT) && !BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_PRINT) &&
				!BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_PRINT) && !BusiUtil.getPermByMenuId(payMenuId, BusiUtil.PERM_PRINT) &&
				!BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_PRINT) && !BusiUtil.getPermByMenuId(inMenuId, BusiUtil.PERM_PRINT) &&
		    !BusiUtil.getPermByMenuId(transferMenuId,BusiUtil.PERM_PRINT)){
			printView.setVisibility(View.GONE);
		}else {
			printView.setVisibility(View.VISIBLE);
		}
		// The flag is stored per suffix and defaults to true, so the red dot shows until
		// onClickRecommendApp writes false for that suffix.
		boolean red_show = BusiUtil.getSharedPreferencesValue(this,"IsShowedRedDotAppRecommend" + suffix,true);

		if(red_show)
		{
			findViewById(R.id.tips_red_dot_slide).setVisibility(View.VISIBLE);
		}else
		{
			findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
		}

		// The online-store entry appears only for admins on product type 51; otherwise its layout
		// visibility stays unchanged.
		if(BusiUtil.getProductType() == 51 && UserLoginInfo.getInstances().getIsAdmin())
		{
			findViewById(R.id.ll_set_online_store).setVisibility(View.VISIBLE);
		}

		if(UserLoginInfo.getInstances().getIsAdmin()){
			findViewById(R.id.ll_config_setting).setVisibility(View.VISIBLE);
		}
		// The balance entry needs all five conditions: product type 0, 1 or 2, admin, online mode,
		// data editing allowed, and login_flag false.
		if((BusiUtil.getProductType() == 0 || BusiUtil.getProductType() == 1 || BusiUtil.getProductType() == 2)
				&& UserLoginInfo.getInstances().getIsAdmin()
				&& BusiUtil.isOnlinePattern()
				&& LoginActivity.IsCanEditData
				&& !LoginActivity.login_flag){
			findViewById(R.id.balance).setVisibility(View.VISIBLE);
		}
		// Product type 51 keeps the layout's own text; every other type shows this address label.
		if(BusiUtil.getProductType() != 51){
			TextView tv_web_visit = (TextView)this.findViewById(R.id.tv_web_visit);
			tv_web_visit.setText("访问网页版      web.seller.example");
		}
	}

	public void onClickWD(View v)
	{
		// Not being in online pattern counts as compatibility mode, so only a toast is shown and
		// no screen opens.
		if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToastMessage(this,"兼容模式不支持该操作",Toast.LENGTH_SHORT);
		}else{
			startActivity(new Intent(this,OnlineStoreSettingActivity.class));
		}
	}
	
	public void onClickConfigSetting(View v){
		// Product type 2 gets its own configuration screen; every other type opens the main one.
		if(BusiUtil.getProductType() == 2){
			ConfigForFreeActivity.launchActivity(this);
		}else{
			ConfigMainActivity.launchActivity(this);
		}
	}

	public void onClickUpdateVersion(View v){
		JSONObject requestObject = new JSONObject();
		// A JSONException is only logged, and the request is still sent with whatever fields were
		// put before the failure.
		try {
			requestObject.put("APPid", BusiUtil.getAppId());
			requestObject.put("AppVers",AndroidUtil.getAppVersionName(this));
			requestObject.put("IsAutoCheck", false);
			requestObject.put("ChannelId", AndroidUtil.getDeviceId(baseAct));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The callback reads the Data object and passes false to updateAppVersion, matching
		// IsAutoCheck false above to mark a manual check.
		AsyncRequestUtil.getInstance(this).request(
				responseObject -> {
					JSONObject mObject = responseObject.getJSONObject("Data");
					baseAct.updateAppVersion(mObject,false);
				} , requestObject, "Mobile/GetMobileVersion");
	}
	public void onClickSystemSetting(View v){
		startActivity(new Intent(this,SystemSettingActivity.class));
	}
	public void onClickRecommendApp(View view) {
		// The dot is hidden and the preference saved before the launch, so it stays hidden when
		// the user comes back.
		findViewById(R.id.tips_red_dot_slide).setVisibility(View.GONE);
		BusiUtil.setSharedPreferencesValue(this,"IsShowedRedDotAppRecommend" + suffix,false);
		Intent mIntent = new Intent();
		mIntent.setAction(WiseActions.RecommendApp_Action);
		startActivity(mIntent);
	}

	public void onClickPrintSetting(View v){
		Intent mIntent = new Intent();
		mIntent.setAction(WiseActions.PrintSelectListView_Action);
		startActivity(mIntent);
	}
	
	public void onClickVisitWeb(View v){
		Intent intent = new Intent();        
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse("http://web.seller.example"); 
		intent.setData(content_url);  
		// For product type 51 this replaces the URI set just above; other types keep the first
		// one.
		if(BusiUtil.getProductType() == 51){
			intent.setData(Uri.parse("http://plus.sellershop.example/web"));
		}
		startActivity(intent);
	}

	public void onClickNotice(View v){
		Intent intent = new Intent();
		intent.setClass(this,FirstNoticeActivity.class);
		startActivity(intent);
	}

	public void onClickBalance(View v){
		Intent mIntent = new Intent();
		mIntent.setAction(WiseActions.BalanceActivity_Action);
		startActivity(mIntent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registering here and unregistering in onStop ties shake detection to the time the screen
		// is in the foreground.
		if(sensorManager!=null){
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);		
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if(sensorManager!=null){
			sensorManager.unregisterListener(sensorEventListener);
		}
	}
	/**
     * 如果进行了震动，应该执行的动作
     */
    public void sharkAction(){
        Intent i = new Intent();
		// Only product type 51 reacts to a shake; for other types the empty intent is never
		// started.
		if(BusiUtil.getProductType() == 51){
			i.setClass(baseContext, HelpPageActivity.class);
			i.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Setting);
			startActivity(i);
		}
    }

	public void onClickShare(View v){
		ShareToFriendDialog d = new ShareToFriendDialog(this);
		d.show();
	}
}
