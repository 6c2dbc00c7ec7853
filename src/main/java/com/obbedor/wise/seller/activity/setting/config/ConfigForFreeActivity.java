/*
 * Screen for a single switch, the sale default-received setting. On a tap, it sends the inverted
 * value to the server and updates the cached login flag and the button icon only after the request
 * succeeds. launchActivity opens the screen only when data can be edited and the app is in online
 * mode.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

public class ConfigForFreeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_for_free);
		initTitleBar();
		initAutoCompleteButton();
	}

	private void initTitleBar(){
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("功能设置");
	}

	private void initAutoCompleteButton(){
		// 销售默认已收
		ImageButton ibSaleAutoComplteAmt = (ImageButton) findViewById(R.id.ib_sale_auto_complete_amt);
		// When the flag is off, the button keeps the background set in the layout.
		if(UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt()){
			ibSaleAutoComplteAmt.setBackground(getResources().getDrawable(R.drawable.able));
		}

		ibSaleAutoComplteAmt.setOnClickListener(new SaleAutoCompleteClickListener(this,ibSaleAutoComplteAmt));
	}

	final void toggleAutoCompleteSaleAmt(ImageButton ibSaleAutoComplteAmt, View view){
		// Computed before the request, so the callback stores and shows the same value that was
		// sent.
		final boolean newValue = !UserLoginInfo.getInstances().getIsOpenAutoCompleteSaleReceiveAmt();
		// The local flag and icon change only in the success callback, so the old state stays on
		// screen until the server replies.
		AsyncRequestUtil.getInstance(this).request(data -> {
			UserLoginInfo.getInstances().setIsOpenAutoCompleteSaleReceiveAmt(newValue);
			ibSaleAutoComplteAmt.setBackground(getResources().getDrawable(newValue?R.drawable.able:R.drawable.unable));

			showToastMessage("系统设置更新成功");
		}, ConfigUtil.getRqJson(Config.SALE_AUTO_COMPLETE_AMT,newValue?ConfigValue.OPEN:ConfigValue.CLOSE), APPUrl.URL_SaveSysConfig);

	}

	@Instrumented
	public void onClick(View v) {
		// Passes the click to the GrowingIO agent before handling it.
		VdsAgent.onClick(this, v);
		ConfigActivity.launchActivityForMobilePay(this);
	}

	/**
	 * Editing must be allowed before online mode is checked; each failed check shows its own toast
	 * instead of opening the screen.
	 */
	public static void launchActivity(Activity activity) {
		if(!LoginActivity.IsCanEditData){
			AndroidUtil.showToast(baseContext.getString(R.string.balance_sob_no_edit));
		}else if(!BusiUtil.isOnlinePattern()){
			AndroidUtil.showToast(baseContext.getString(R.string.notOnline_pattern));
		} else {
			Intent intent = new Intent(activity,ConfigForFreeActivity.class);
			activity.startActivity(intent);
		}
	}

}
