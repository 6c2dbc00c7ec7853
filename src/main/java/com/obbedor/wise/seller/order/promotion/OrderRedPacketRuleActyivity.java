/*
 * Lets the seller set a maximum red-packet amount and choose which payment methods qualify, then
 * saves both as an opened red-packet config. onCreate loads the stored amount and the
 * comma-separated type list from UserLoginInfo and highlights the matching payment buttons. It
 * also adds a watcher that rolls the amount field back to its last accepted text. The shared click
 * listener toggles five selection fields between their codes "1" to "5" and empty. saveRule joins
 * the selected codes, validates them, sends the request and, on success, writes the values back to
 * UserLoginInfo. When not editing, it then opens the red-packet list and closes itself once that
 * screen returns on request code 12.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.setting.config.Config;
import com.obbedor.wise.seller.activity.setting.config.ConfigUtil;
import com.obbedor.wise.seller.activity.setting.config.ConfigValue;

/**
 * 设置红包规则
 */
public class OrderRedPacketRuleActyivity extends BaseActivity {
	private String initialType = "";
	/**
	 * Holds the stored comma-separated codes after onCreate, and the joined selection after
	 * saveRule, which the success callback then stores.
	 */
	private String redPacketTypes = "";
	private TextView alipayView;
	private TextView wechatView;
	private TextView cashView;
	private TextView overdueView;
	private TextView otherView;

	/**
	 * Each selection field is either its fixed code (alipay "1", wechat "2", cash "3", overdue
	 * "4", other "5") or empty. The click listener and saveRule both treat empty as not selected.
	 */
	private String alipaySelected = "";
	private String wechatSelected = "";
	private String cashSelected = "";
	private String overdueSelected = "";
	private String otherSelected = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.red_packet_rule);
		
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("设置红包规则");
		// The watcher below captures its first rollback value from this field when it is built.
		FormEditText Amt = (FormEditText) findViewById(R.id.Amt);

		findViewById(R.id.alert).setOnClickListener(this::showPayTypeHint);
		alipayView = (TextView) findViewById(R.id.zfb);
		wechatView = (TextView) findViewById(R.id.wx);
		cashView = (TextView) findViewById(R.id.hdfk);
		overdueView = (TextView) findViewById(R.id.xxzz);
		otherView = (TextView) findViewById(R.id.qkjs);

		alipayView.setOnClickListener(paymentTypeClickListener);
		wechatView.setOnClickListener(paymentTypeClickListener);
		cashView.setOnClickListener(paymentTypeClickListener);
		overdueView.setOnClickListener(paymentTypeClickListener);
		otherView.setOnClickListener(paymentTypeClickListener);
		
		titleBar.setBtnRightFirst(R.drawable.title_save_btn, this::saveRule, "保存");
		
		((FormEditText)findViewById(R.id.Amt)).setText(UserLoginInfo.getInstances().getRedPacketAmt());
		((FormEditText)findViewById(R.id.Amt)).addTextChangedListener(new TextWatcher() {
			// This is initialised after the stored amount is set on the line above, so the saved
			// amount is the first rollback target.
			String lastValidText = Amt.getText().toString();

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Values above 100 show a toast and restore lastValidText, e.g. typing a 0 after
				// "15" gives "150", which is reverted to "15". setText re-enters this watcher with
				// the restored text.
				if (StringUtil.strToDouble(s.toString()) > 100) {
					AndroidUtil.showToastMessage(OrderRedPacketRuleActyivity.this, "请输入0-100的数字", 0);
					((FormEditText)findViewById(R.id.Amt)).setText(lastValidText);
				}else if (StringUtil.isStringNotEmpty(s.toString())
						&&!StringUtil.isInputNumberAllowZero(((FormEditText) findViewById(R.id.Amt)).getText().toString())){
					((FormEditText)findViewById(R.id.Amt)).setText(lastValidText);
				}
				else{
					// More than two decimal places is rolled back. For "12.345", the length 6
					// minus the dot index 2 gives 4 > 3, so it is reverted; "12.34" gives 3 and is
					// kept.
					if (s.toString().contains(".")&&s.length()-s.toString().indexOf(".")>3){
						((FormEditText)findViewById(R.id.Amt)).setText(lastValidText);
						return;
					}
					// Only text that passed every check above becomes the rollback target.
					lastValidText = s.toString();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		redPacketTypes = UserLoginInfo.getInstances().getRedPacketType();
		// A stored value of "1,3," splits into "1" and "3", because split drops trailing empty
		// elements. An empty string yields one empty element that matches no code, so nothing is
		// preselected.
		String[] typeArray = redPacketTypes.split(",");
		for(String type : typeArray){
			if (type.equals("1"))
			{
				alipaySelected = "1";
				alipayView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
			}else if (type.equals("2"))
			{
				wechatSelected = "2";
				wechatView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
			}else if (type.equals("3")){
				cashSelected = "3";
				cashView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
			}else if (type.equals("4")){
				overdueSelected = "4";
				overdueView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
			}else if (type.equals("5")){
				otherSelected = "5";
				otherView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
			}
		}

		// This puts the cursor after the preloaded amount.
		EditText txtValue = (EditText) Amt.findViewById(R.id.txtValue);
		txtValue.setSelection(Amt.getText().length());
	}
	final void showPayTypeHint(View view){
		alert("此处选择支付方式后，仅当客户使用该方式支付成功后才可领取红包，支持多选。");
	}
	/**
	 * Each click flips one method between selected and not selected, swapping its background to
	 * match. The state lives only in the selection fields until saveRule reads them.
	 */
	View.OnClickListener paymentTypeClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			switch (v.getId()){
				case R.id.zfb:
					if (alipaySelected.equals("1"))
					{
						alipayView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
						alipaySelected = "";
					}else {
						alipaySelected = "1";
						alipayView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
					}
					break;
				case R.id.wx:
					if (wechatSelected.equals("2"))
					{
						wechatView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
						wechatSelected = "";
					}else {
						wechatSelected = "2";
						wechatView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
					}
					break;
				case R.id.hdfk:
					if (cashSelected.equals("3")){
						cashSelected = "";
						cashView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					}else {
						cashSelected = "3";
						cashView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
					}
					break;
				case R.id.xxzz:
					if (overdueSelected.equals("4")){
						overdueSelected = "";
						overdueView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					}else {
						overdueSelected = "4";
						overdueView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
					}
					break;
				case R.id.qkjs:
					if (otherSelected.equals("5")){
						otherSelected = "";
						otherView.setBackground(getResources().getDrawable(R.drawable.order_uncheck_date));
					}else {
						otherSelected = "5";
						otherView.setBackground(getResources().getDrawable(R.drawable.order_check_date));
					}
					break;
			}
		}

	};
	
	/**
	 * The codes are joined in fixed order 1 to 5, each followed by a comma, e.g. alipay plus cash
	 * gives "1,3,". The checks run in order: empty amount, no method, then amount <= 0. The
	 * request is sent only if all three pass.
	 */
	final void saveRule(View view){
		redPacketTypes = (StringUtil.isStringEmpty(alipaySelected)?"":alipaySelected+",") +
		(StringUtil.isStringEmpty(wechatSelected)?"":wechatSelected+",") +
		(StringUtil.isStringEmpty(cashSelected)?"":cashSelected+",") +
		(StringUtil.isStringEmpty(overdueSelected)?"":overdueSelected+",") +
		(StringUtil.isStringEmpty(otherSelected)?"":otherSelected+",");
		if(StringUtil.isStringEmpty(((FormEditText)findViewById(R.id.Amt)).getText()))
			AndroidUtil.showToastMessage(this, "请填写红包最大金额", 0);
		else if(StringUtil.isStringEmpty(redPacketTypes))
			AndroidUtil.showToastMessage(this, "请选择支付方式", 0);
		else if(StringUtil.strToDouble(((FormEditText)findViewById(R.id.Amt)).getText()) <= 0){
			// The rejected zero is cleared so the seller must enter a new amount.
			AndroidUtil.showToastMessage(this, "红包最大金额不允许输入0", 0);
			((FormEditText)findViewById(R.id.Amt)).setText("");
		}
		else{
			AsyncRequestUtil
					.getInstance(this).
					request(resultData -> {
								// The amount is re-read from the field when the response arrives,
								// not taken from the value that was sent.
								AndroidUtil.showToastMessage(OrderRedPacketRuleActyivity.this, "订单红包启用成功", 0);
								UserLoginInfo.getInstances().setIsOpenRedPacket("1");
								UserLoginInfo.getInstances().setRedLargeAmt(((FormEditText)findViewById(R.id.Amt)).getText());
								UserLoginInfo.getInstances().setRedPacketSupportAccountId(redPacketTypes);
								// With "IsEdit", the screen just closes. Otherwise it opens the
								// list with "IsFromRule" under request code 12, which
								// onActivityResult handles.
								if(getIntent().hasExtra("IsEdit"))
									finish();
								else
								{
									Intent intent = new Intent();
									intent.putExtra("IsFromRule", true);
									intent.setClass(OrderRedPacketRuleActyivity.this, OrderRedPacketListActivity.class);
									OrderRedPacketRuleActyivity.this.startActivityForResult(intent, 12);
								}
							},
							ConfigUtil.getRqJsonForRedPacket(Config.REDPACKET, ConfigValue.OPEN, redPacketTypes, ((FormEditText)findViewById(R.id.Amt)).getText())
							,APPUrl.URL_SaveSysConfig);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result for request 12 sets result 11 and closes this screen, whatever resultCode the
		// list returned.
		if(requestCode == 12)
		{
			setResult(11);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
