/*
 * Lets the user pick one of four roles and logs in with a built-in demo account for that role.
 * Intent extras set the launch mode, trade and current role before the row listeners are wired. A
 * tapped row stores the role, checks the connection, looks up the account and password in
 * DemoAccountConstant by product type, role and trade, and sends a phone login through
 * LoginBusiness. The response comes back through handle, which reads the same selectedRole and
 * selectedTrade fields to pass the credentials to LoginUtil. In change-role mode the current role
 * is pre-checked and locked, and a successful login finishes the other activities in activityList.
 */
package com.obbedor.wise.seller.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.task.CheckNetTask;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.LoginBusiness;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectRoleActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Third index into the demo account tables, from the SelectedTrade extra with default 1; it
	 * must not change between the login request and handle.
	 */
	private int selectedTrade;
	/**
	 * 1 is first-time selection and 2 is changing an existing role; any value other than 2 gets no
	 * pre-checked row and no closing of other activities.
	 */
	private int launchType;
	/**
	 * Role index 0–3 and the second index into the demo account tables; it is seeded from the
	 * SelectedRole extra and overwritten on each tap.
	 */
	private int selectedRole;

	@Override
	public void onCreate(Bundle p)
	{
		super.onCreate(p);
		setContentView(R.layout.activity_select_role);
		// The extras are read first and then setupViews runs, so launchType and selectedRole are
		// known before it decides what to pre-check.
		readIntentExtras();
	}

	private void readIntentExtras()
	{
		launchType = getIntent().getIntExtra("LaunchType", 1);
		selectedTrade = getIntent().getIntExtra("SelectedTrade", 1);
		selectedRole = getIntent().getIntExtra("SelectedRole",1);
		setupViews();
	}

	private void setupViews()
	{
		TitleBarView titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		titleBar.setTitle("选择角色");
		RelativeLayout mRlSelectRole0 = (RelativeLayout)findViewById(R.id.rl_select_role_0);
		mRlSelectRole0.setOnClickListener(this);
		RelativeLayout mRlSelectRole1 = (RelativeLayout)findViewById(R.id.rl_select_role_1);
		mRlSelectRole1.setOnClickListener(this);
		RelativeLayout mRlSelectRole2 = (RelativeLayout)findViewById(R.id.rl_select_role_2);
		mRlSelectRole2.setOnClickListener(this);
		RelativeLayout mRlSelectRole3 = (RelativeLayout)findViewById(R.id.rl_select_role_3);
		mRlSelectRole3.setOnClickListener(this);
		// Mode 1 leaves all four rows tappable with no check mark.
		if(launchType == 1)
		{
		}
		else if(launchType == 2)
		{
			// The current role's check icon is shown and its row made unclickable, so only a
			// different role can be chosen. This must follow setOnClickListener, which makes a
			// view clickable again. A role outside 0–3 leaves every row open.
			if(selectedRole == 0)
			{
				findViewById(R.id.iv_select_role_check_0).setVisibility(View.VISIBLE);
				mRlSelectRole0.setClickable(false);
			}
			else if(selectedRole == 1)
			{
				findViewById(R.id.iv_select_role_check_1).setVisibility(View.VISIBLE);
				mRlSelectRole1.setClickable(false);
			}
			else if(selectedRole == 2)
			{
				findViewById(R.id.iv_select_role_check_2).setVisibility(View.VISIBLE);
				mRlSelectRole2.setClickable(false);
			}
			else if(selectedRole == 3)
			{
				findViewById(R.id.iv_select_role_check_3).setVisibility(View.VISIBLE);
				mRlSelectRole3.setClickable(false);
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Each row maps to its role index 0–3, and unknown ids are ignored.
		switch (v.getId())
		{
		case R.id.rl_select_role_0:
			loginDemoAccount(0);
			break;
		case R.id.rl_select_role_1:
			loginDemoAccount(1);
			break;
		case R.id.rl_select_role_2:
			loginDemoAccount(2);
			break;
		case R.id.rl_select_role_3:
			loginDemoAccount(3);
			break;
		default:
			break;
		}
	}

	private void loginDemoAccount(int selectedRole)
	{
		// Stored before the request so handle can rebuild the same credentials when the response
		// arrives.
		this.selectedRole = selectedRole;
		new CheckNetTask().execute("");
		// When the inherited LoginIsOnLinePattern flag is set and JoyinWiseApplication reports no
		// server connection, a toast is shown and no request is sent.
		if(LoginIsOnLinePattern && !JoyinWiseApplication.isServer_can_connection()){
			AndroidUtil.showToastMessage(baseContext, "请检查网络后重试", 1);
			return;
		}
		// Indexed as [product type][role][trade]. For example, product 0, role 2 and trade 1 read
		// DEMO_ACCOUNTS[0][2][1], and any index past the table bounds throws
		// ArrayIndexOutOfBoundsException.
		String demoAccount = DemoAccountConstant.DEMO_ACCOUNTS[BusiUtil.getProductType()][selectedRole][selectedTrade];
		String demoAccountPassword =  DemoAccountConstant.DEMO_ACCOUNTS_PASSWORD[BusiUtil.getProductType()][selectedRole][selectedTrade];
		LoginBusiness loginBusiness = new LoginBusiness(this);
		try {
			// A JSONException while sending is only printed, and no toast is shown.
			login_flag = true;
			loginBusiness.phoneLogin(demoAccount, demoAccountPassword, null, 1, AndroidUtil.getDeviceId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void handle(Object responseObj, MessageType messageType) {
		try {
			// Responses that are not BusinessData are ignored, and a JSONException from a missing
			// field is only printed.
			if (responseObj instanceof BusinessData) {
				BusinessData responseData = (BusinessData) responseObj;
				JSONObject dataObj = responseData.getData();
				if(dataObj.getBoolean(BusinessData.RP_IsSuccess))
				{
					if (LoginBusiness.ACT_PhoneLogin.equals(responseData.getActionName())) 
					{
						// In change-role mode the other tracked activities are finished first,
						// which leaves this one as the only entry in activityList.
						if(launchType == 2){
							finishOtherActivity();
						}
						// The account and password are recomputed from the fields set in
						// loginDemoAccount, so both reads hit the same table cell.
						LoginUtil.executeDemoLogin(this, dataObj, DemoAccountConstant.DEMO_ACCOUNTS[BusiUtil.getProductType()][selectedRole][selectedTrade], DemoAccountConstant.DEMO_ACCOUNTS_PASSWORD[BusiUtil.getProductType()][selectedRole][selectedTrade],selectedRole,selectedTrade);
					}
				}
				else
				{
					// Any failed response, whatever its action, shows the server's message as a
					// toast.
					AndroidUtil.showToastMessage(this, dataObj.getString(BusinessData.RP_Message),1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mode 1 sends no SelectedRole extra, so selectedRole falls back to 1 until a row is tapped.
	 */
	public static void launchActivityForSelectRole(Activity currentActivity, int tradeCode, int requestCode)
	{
		Intent intent = new Intent(currentActivity, SelectRoleActivity.class);
		intent.putExtra("SelectedTrade", tradeCode);
		intent.putExtra("LaunchType", 1);
		currentActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Mode 2 passes the current role so its row is pre-checked and locked.
	 */
	public static void launchActivityForChangeRole(Activity currentActivity, int tradeCode, int roleCode, int requestCode)
	{
		Intent intent = new Intent(currentActivity, SelectRoleActivity.class);
		intent.putExtra("SelectedTrade", tradeCode);
		intent.putExtra("SelectedRole", roleCode);
		intent.putExtra("LaunchType", 2);
		currentActivity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Finishes each activity in activityList except this one, then resets the list so it holds
	 * only this activity.
	 */
	public void finishOtherActivity()
	{
		for(Activity a : activityList)
		{
			if(a != this)
			{
				a.finish();
			}
		}
		activityList.clear();
		activityList.add(this);
	}
}
