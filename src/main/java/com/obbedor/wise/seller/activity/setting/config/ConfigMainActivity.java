/*
 * Entry screen for the function settings. Each row shows whether its feature is on, read from the
 * cached UserLoginInfo, and a tap opens the matching ConfigActivity or preferences screen. The
 * status texts are refreshed in onResume rather than onCreate, so a change made on a child screen
 * shows when the user comes back. Some rows are hidden by product type, and launchActivity opens
 * the screen only for editable data in online mode.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

public class ConfigMainActivity extends BaseActivity {
	/**
	 * These views are looked up once in initViews and are read by refreshStatusTexts on every
	 * resume.
	 */
	private SelectView ioSelectView, multiWarehouseSelectView, snSelectView, writeOffSelectView, accountPeriodSelectView,
			clientRankSelectView, oddSelectView, saleDetailDiscountSelectView;

	/**
	 * The checks run in order: no editable data shows the balance toast; otherwise offline mode
	 * shows the online toast; only when both pass does the screen open.
	 */
	public static void launchActivity(Activity activity) {
		if (!LoginActivity.IsCanEditData) {
			AndroidUtil.showToast(baseContext.getString(R.string.balance_sob_no_edit));
		} else if (!BusiUtil.isOnlinePattern()) {
			AndroidUtil.showToast(baseContext.getString(R.string.notOnline_pattern));
		} else {
			Intent intent = new Intent(activity,ConfigMainActivity.class);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_main);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show and on every return from a sub-setting, so labels follow the
		// latest cached flags.
		refreshStatusTexts();
	}

	private void initViews() {
		TitleBarView titleBar = findViewById(R.id.titleBar);
		titleBar.setTitle("功能设置");
		ioSelectView = findViewById(R.id.sv_io);
		multiWarehouseSelectView = findViewById(R.id.sv_multi_warehouse);
		snSelectView = findViewById(R.id.sv_sn);
		writeOffSelectView = findViewById(R.id.sv_hx);
		accountPeriodSelectView = findViewById(R.id.sv_zq);
		clientRankSelectView = findViewById(R.id.sv_cl);
		oddSelectView = findViewById(R.id.sv_odd);
		saleDetailDiscountSelectView = findViewById(R.id.sv_sale_detail_discount);
		// 产品类型为1或2时不显示客户价格等级、抹零和订单折扣明细
		if (BusiUtil.getProductType() == 2 || BusiUtil.getProductType() == 1) {
			clientRankSelectView.setVisibility(View.GONE);
			oddSelectView.setVisibility(View.GONE);
			saleDetailDiscountSelectView.setVisibility(View.GONE);
		}
		// 产品类型为1时不显示移动支付和多仓库
		if (BusiUtil.getProductType() == 1) {
			findViewById(R.id.sv_mobile_pay).setVisibility(View.GONE);
			multiWarehouseSelectView.setVisibility(View.GONE);
		}

	}

	private void refreshStatusTexts() {
		// For each on/off row, the label is "已开启" when the flag is set and empty when it is not.
		if (UserLoginInfo.getInstances().isOpenClientRankPrice()) { //客户价格等级
			clientRankSelectView.setText("已开启");
		} else {
			clientRankSelectView.setText("");
		}
		if (UserLoginInfo.getInstances().getIsOpenIO()) {
			ioSelectView.setText("已开启");
		} else {
			ioSelectView.setText("");
		}
		if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
			multiWarehouseSelectView.setText("已开启");
		} else {
			multiWarehouseSelectView.setText("");
		}
		if (UserLoginInfo.getInstances().getIsOpenSN()) {
			snSelectView.setText("已开启");
		} else {
			snSelectView.setText("");
		}
		if (UserLoginInfo.getInstances().getIsOpenWriteOff()) {
			writeOffSelectView.setText("已开启");
		} else {
			writeOffSelectView.setText("");
		}

		if (UserLoginInfo.getInstances().getIsOpenAccountPeriod()) {
			accountPeriodSelectView.setText("已开启");
		} else {
			accountPeriodSelectView.setText("");
		}

		// 抹零
		int oddProcess = UserLoginInfo.getInstances().getOddProcess();
		// Codes 1 to 4 each map to one rounding label. Any other value, including 0, clears the
		// text.
		if (oddProcess == 1) {
			oddSelectView.setText("抹掉零头“分”");
		} else if (oddProcess == 2) {
			oddSelectView.setText("抹掉零头“角”");
		} else if (oddProcess == 3) {
			oddSelectView.setText("四舍五入到“角”");
		} else if (oddProcess == 4) {
			oddSelectView.setText("四舍五入到“元”");
		} else {
			oddSelectView.setText("");
		}

		if (UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount()) {// 订单折扣明细
			saleDetailDiscountSelectView.setText("已开启");
		} else {
			saleDetailDiscountSelectView.setText("");
		}
	}

	@Instrumented
	public void onClick(View v) {
		// Reported to the GrowingIO agent before dispatch. Ids not matched below, such as any row
		// without a case, do nothing.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.sv_mobile_pay:
			ConfigActivity.launchActivityForMobilePay(this);
			break;
		case R.id.sv_cl:// 客户价格等级
			ConfigActivity.launchActivityForCL(this);
			break;
		case R.id.sv_odd:// 抹零方式
			ConfigActivity.launchActivityForOdd(this);
			break;
		case R.id.sv_sale_detail_discount:// 订单商品折扣明细
			ConfigActivity.launchActivityForSaleDetailDiscount(this);
			break;
		case R.id.sv_io:
			ConfigActivity.launchActivityForIO(this);
			break;
		case R.id.sv_multi_warehouse:
			ConfigActivity.launchActivityForMultiWarehouse(this);
			break;

		case R.id.sv_sn:
			ConfigActivity.launchActivityForSN(this);
			break;
		case R.id.sv_hx:
			ConfigActivity.launchActivityForHX(this);
			break;
		case R.id.sv_zq:
			ConfigActivity.launchActivityForZQ(this);
			break;
		// sv_tax and sv_config are not looked up in initViews; they are matched only by id here.
		case R.id.sv_tax:
			ConfigActivity.launchActivityForTax(this);
			break;
		case R.id.sv_config:
			ConfigPreferencesActivity.launchActivity(this);
			break;

		default:
			break;
		}
	}

}
