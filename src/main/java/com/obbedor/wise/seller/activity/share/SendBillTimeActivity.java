/*
 * Lets the user choose the date range of an electronic statement for one client, then opens
 * SendBillActivity with it. onCreate wires the views and fills both date pickers from the
 * "StartDate" extra. onClick switches billRangeType between 1, all time using the caller's
 * StartDate and EndDate extras, and 2, a period picked on this screen. The create button checks a
 * period with validatePeriod before createWebBill forwards the dates, the range type and the
 * client extras through Intent extras.
 */
package com.obbedor.wise.seller.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import java.util.Date;

public class SendBillTimeActivity extends BaseActivity implements
		View.OnClickListener {
	private TitleBarView titleBar = null;
	private ImageView selectAllTimeIcon = null; // 全部时间选择图标
	private ImageView selectPeriodTimeIcon = null; // 按照时间段选择
	private LinearLayout periodTimeLayout = null; // 按照时间段选择布局
	private DropDownView startDateView = null; // 开始时间
	private DropDownView endDateView = null; // 结束时间
	private Button createBillButton = null; // 创建电子对账单
	/**
	 * Only onClick changes this, to 1 or 2; createWebBill reads it to choose where the dates come
	 * from and passes it on as "RadType".
	 */
	private int billRangeType = 1; // 对账单类型(1:所有时间 2：时间段 默认1)

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_bill_time);

		initViews();
		initData();
	}

	private void initViews() {
		titleBar = ((TitleBarView) findViewById(R.id.titleBar));
		selectAllTimeIcon = (ImageView) findViewById(R.id.select_all_time);
		selectPeriodTimeIcon = (ImageView) findViewById(R.id.select_period_time);
		periodTimeLayout = (LinearLayout) findViewById(R.id.period_time_ll);
		startDateView = (DropDownView) findViewById(R.id.start_date);
		endDateView = (DropDownView) findViewById(R.id.end_date);
		createBillButton = (Button) findViewById(R.id.create_web_bill_btn);
		
		selectPeriodTimeIcon.setOnClickListener(this);
		selectAllTimeIcon.setOnClickListener(this);
		createBillButton.setOnClickListener(this);
	}

	private void initData(){
		titleBar.setTitle("发送账单");
		
		String firstOverdueDate = StringUtil.formatDateTimeStr(this.getIntent()
				.getStringExtra("StartDate"));

		// String compareTo is lexicographic, so dates order correctly only when both strings share
		// one fixed-width format. A result below 1 means the first overdue date sorts at or before
		// getLastMonth(), and the start picker then shows getLastMonth() instead.
		if(firstOverdueDate.compareTo(DateUtil.getLastMonth())<1){
			startDateView.setText(DateUtil.getLastMonth());
		}else{
			startDateView.setText(firstOverdueDate);
		}
		// Both pickers get the first overdue date as their lower bound, even when the start picker
		// shows the later last-month default.
		startDateView.setMinDate(firstOverdueDate);
		endDateView.setMinDate(firstOverdueDate);
		endDateView.setText(StringUtil.toDateStr(new Date()));
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// Passes the click to the analytics agent before the view id is handled.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.select_all_time:
			billRangeType = 1;
			selectAllTimeIcon
					.setImageDrawable(getResources().getDrawable(R.drawable.on));
			selectPeriodTimeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.off));
			// Hides the pickers; their values stay, but createWebBill ignores them while the type
			// is 1.
			periodTimeLayout.setVisibility(View.GONE);
			break;
		case R.id.select_period_time:
			billRangeType = 2;
			selectAllTimeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.off));
			selectPeriodTimeIcon.setImageDrawable(getResources().getDrawable(
					R.drawable.on));
			periodTimeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.create_web_bill_btn:
			boolean canCreate = true;
			// All-time ranges skip the check because their dates come straight from the caller's
			// extras.
			if(billRangeType == 2){
				canCreate = validatePeriod();
			}
			if(canCreate){
				createWebBill();
			}
			
		default:
			break;
		}
	}

	/**
	 * 校验时间段
	 * 
	 * 返回 ： true：时间段合法    false：时间段存在非法时间
	 */
	private boolean validatePeriod() {
		// The checks run in order and stop at the first failure, which shows one alert; only when
		// every check passes does this become true.
		boolean canCreate = false;
		String startTime = startDateView.getText();
		String endTime = endDateView.getText();

		String firstOverdueDate = StringUtil.formatDateTimeStr(this.getIntent()
				.getStringExtra("StartDate"));
		String lastOverdueDate = StringUtil.formatDateTimeStr(this.getIntent()
				.getStringExtra("EndDate"));

		if (StringUtil.isStringEmpty(startTime)) {
			alert("请选择开始时间");
		} else if (StringUtil.isStringEmpty(endTime)) {
			alert("请选择结束时间");
		} else if (StringUtil.isStringNotEmpty(startTime)
				&& StringUtil.isStringNotEmpty(endTime)
				&& startTime.compareTo(endTime) > 0) {
			alert("开始时间不能大于结束时间");
		} else if (firstOverdueDate.compareTo(startTime) > 0) { // 开始时间小于第一次欠款时间
			alert("开始时间不能低于第一次欠款时间" + firstOverdueDate);
		}else {
			canCreate = true;
		}
		return canCreate;
	}

	public void createWebBill() {
		String startDate = "",endDate = "";
		
		String clientName = this.getIntent().getStringExtra("ClientName");
		String clientId = this.getIntent().getStringExtra("ClientId"); 
		
		// A type other than 1 or 2 would leave both dates as empty strings before formatting.
		if(billRangeType == 1){
			// 开始时间
			startDate = this.getIntent().getStringExtra("StartDate");
			endDate = this.getIntent().getStringExtra("EndDate");
		}else if(billRangeType == 2){
			startDate = startDateView.getText();
			endDate = endDateView.getText();
		}
		// Both sources pass through formatDateTimeStr, so the next screen gets dates in one form
		// whichever branch supplied them.
		startDate = StringUtil.formatDateTimeStr(startDate);
		endDate = StringUtil.formatDateTimeStr(endDate);

		Intent intent = new Intent(SendBillTimeActivity.this,SendBillActivity.class);
		intent.putExtra("StartDate", startDate);
		intent.putExtra("EndDate", endDate);
		intent.putExtra("ClientName", clientName); // 客户
		intent.putExtra("ClientId", clientId); // 客户Id
		intent.putExtra("RadType", billRangeType); // 对账单类型
		intent.putExtra("ClientCode", this.getIntent().getStringExtra("ClientCode")); // 客户ClientCode
		// Tells the next screen which activity launched it.
		intent.putExtra("classType", SendBillTimeActivity.class.getName());
		intent.putExtra("isoverduepay", this.getIntent().getBooleanExtra("isoverduepay",false)); // 是否欠款
		startActivity(intent);
	}
}
