/*
 * Shows nine trade rows and, depending on the LaunchType extra, either forwards the choice to role
 * selection or saves it as the merchant's trade. In mode 1 a tap starts SelectRoleActivity with
 * the row index. In mode 2 the index is mapped to a trade code and sent through
 * SettingBusiness.updateTrade, and handle stores that code in UserLoginInfo when the response
 * arrives. When the intent carries FromLogin, success starts the main screen with the account,
 * password and deadline extras, and back opens LoginRegisterActivity. Otherwise success returns
 * result code 1 and finishes.
 */
package com.obbedor.wise.seller.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectTradeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 1 forwards to role selection and 2 updates the stored trade; it is read from the intent in
	 * onCreate before the views are built.
	 */
	private int launchType = 1;
	/**
	 * Holds the trade code, not the row index, and is set only in mode 2 so handle can store the
	 * code that was sent.
	 */
	private int selectedTrade = 0;

	/**
	 * Keyed by trade code, not by row index, for the nine trades that have rows.
	 */
	public static Map<Integer, String> tradeCodeToStrMap = new HashMap<Integer, String>();
	/**
	 * Maps row index 0–8 to a trade code in row order; for example, row 3 maps to code 18 and row
	 * 8 maps to code 15.
	 */
	private static Map<Integer, Integer> indexToTradeCode = new HashMap<Integer, Integer>();

	static {
		tradeCodeToStrMap.put(3, "烟酒食品");
		tradeCodeToStrMap.put(8, "家电数码");
		tradeCodeToStrMap.put(4, "服装箱包");
		tradeCodeToStrMap.put(18, "家装建材");
		tradeCodeToStrMap.put(11, "母婴玩具");
		tradeCodeToStrMap.put(6, "日化用品");
		tradeCodeToStrMap.put(7, "文体图书");
		tradeCodeToStrMap.put(16, "汽修汽配");
		tradeCodeToStrMap.put(15, "其他行业");

		indexToTradeCode.put(0, 3);
		indexToTradeCode.put(1, 8);
		indexToTradeCode.put(2, 4);
		indexToTradeCode.put(3, 18);
		indexToTradeCode.put(4, 11);
		indexToTradeCode.put(5, 6);
		indexToTradeCode.put(6, 7);
		indexToTradeCode.put(7, 16);
		indexToTradeCode.put(8, 15);
	}

	@Override
	public void onCreate(Bundle p)
	{
		super.onCreate(p);
		setContentView(R.layout.activity_select_trade);
		readLaunchType();
		setupViews();
	}

	private void readLaunchType()
	{
		launchType = getIntent().getIntExtra("LaunchType", 1);
	}

	private void setupViews()
	{
		TitleBarView titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		titleBar.setTitle("选择行业");
		if(getIntent().hasExtra("FromLogin")){
			titleBar.setTitleArrowVisible();
			titleBar.setBtnLeftOnClickListener(null);
		}
		LinearLayout mTrade0 = (LinearLayout)findViewById(R.id.ll_select_trade_0);
		mTrade0.setOnClickListener(this);
		LinearLayout mTrade1 = (LinearLayout)findViewById(R.id.ll_select_trade_1);
		mTrade1.setOnClickListener(this);
		LinearLayout mTrade2 = (LinearLayout)findViewById(R.id.ll_select_trade_2);
		mTrade2.setOnClickListener(this);
		LinearLayout mTrade3 = (LinearLayout)findViewById(R.id.ll_select_trade_3);
		mTrade3.setOnClickListener(this);
		LinearLayout mTrade4 = (LinearLayout)findViewById(R.id.ll_select_trade_4);
		mTrade4.setOnClickListener(this);
		LinearLayout mTrade5 = (LinearLayout)findViewById(R.id.ll_select_trade_5);
		mTrade5.setOnClickListener(this);
		LinearLayout mTrade6 = (LinearLayout)findViewById(R.id.ll_select_trade_6);
		mTrade6.setOnClickListener(this);
		LinearLayout mTrade7 = (LinearLayout)findViewById(R.id.ll_select_trade_7);
		mTrade7.setOnClickListener(this);
		LinearLayout mTrade8 = (LinearLayout)findViewById(R.id.ll_select_trade_8);
		mTrade8.setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Rows 0–8 pass their index, and other ids are ignored.
		switch (v.getId())
		{
		case R.id.ll_select_trade_0:
			onClickSelectTrade(0);
			break;
		case R.id.ll_select_trade_1:
			onClickSelectTrade(1);
			break;
		case R.id.ll_select_trade_2:
			onClickSelectTrade(2);
			break;
		case R.id.ll_select_trade_3:
			onClickSelectTrade(3);
			break;
		case R.id.ll_select_trade_4:
			onClickSelectTrade(4);
			break;
		case R.id.ll_select_trade_5:
			onClickSelectTrade(5);
			break;
		case R.id.ll_select_trade_6:
			onClickSelectTrade(6);
			break;
		case R.id.ll_select_trade_7:
			onClickSelectTrade(7);
			break;
		case R.id.ll_select_trade_8:
			onClickSelectTrade(8);
			break;
		default:
			break;
		}
	}

	public void onClickSelectTrade(int index)
	{
		// Mode 1 passes the raw row index as the trade with request code 1, while mode 2 converts
		// it to a code first. For example, row 1 is sent as 1 in mode 1 but as code 8 in mode 2.
		// In mode 2 the index must be 0–8, because get returns null for any other key and unboxing
		// that into selectedTrade throws.
		if(launchType == 1){
			int tradeCode = index;
			SelectRoleActivity.launchActivityForSelectRole(this, tradeCode, 1);
		} else if(launchType == 2)
		{
			//选择完了行业后，调用接口更新商户信息
			selectedTrade = indexToTradeCode.get(index);
			new SettingBusiness(this).updateTrade(selectedTrade);  
		}
	}

	/**
	 * Uses startActivity, so the caller receives no result.
	 */
	public static void launchActivityForDemoAccount(Activity currentActivity)
	{
		Intent intent = new Intent(currentActivity, SelectTradeActivity.class);
		intent.putExtra("LaunchType", 1);
		currentActivity.startActivity(intent);
	}

	/**
	 * Uses a request code, so on success the caller receives result code 1.
	 */
	public static void launchActivityForUpdateTrade(Activity currentActivity,int requestCode){
		Intent intent = new Intent(currentActivity,SelectTradeActivity.class);
		intent.putExtra("LaunchType", 2);
		currentActivity.startActivityForResult(intent, requestCode);
	}

	@Override
	public void handle(Object responseObj, MessageType messageType) {
		try {
			if (responseObj instanceof BusinessData) {
				BusinessData responseData = (BusinessData) responseObj;
				JSONObject dataObj = responseData.getData();
				// A failed response of any action shows the server's message in a dialog rather
				// than a toast.
				if(dataObj.getBoolean(BusinessData.RP_IsSuccess))
				{
					// Only the trade-update action is handled, and other successful responses are
					// ignored.
					if ("ACT_UPDATE_TRADE".equals(responseData.getActionName())) 
					{
						// The stored trade id is the code, for example 18 for row 3; code 8 (row
						// 1) also sets IsOpenSN to true.
						UserLoginInfo.getInstances().setTradeId(selectedTrade);
						//选择完行业后 ，更新行业
						if(this.selectedTrade == 8)
							UserLoginInfo.getInstances().setIsOpenSN(true);
						// After login the flow goes straight to the main screen using the
						// credentials passed in the intent; otherwise the caller gets result code
						// 1 and this screen closes.
						if(getIntent().hasExtra("FromLogin")){
							LoginUtil.startMainActivity(this, getIntent().getStringExtra("account"), getIntent().getStringExtra("password"), getIntent().getStringExtra("deadline"), "");
						}else{
							AndroidUtil.showToastMessage(this, "更新商户行业成功",1);
							UserLoginInfo.getInstances().setTradeId(selectedTrade);
							setResult(1);
							finish();
						}
					}
				}
				else
				{
					sendMessageToActivity(dataObj.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// From login, back opens LoginRegisterActivity and consumes the key. Otherwise back finishes
		// this activity before the default handling runs; other keys leave it open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getIntent().hasExtra("FromLogin")){
				Intent it = new Intent();  
				it.setClass(this, LoginRegisterActivity.class);  
				startActivity(it);
				return true;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
