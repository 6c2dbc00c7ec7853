/*
 * Logs in to a demo account chosen by role, either as a first selection or to switch roles. The
 * two static launchers start it for a result with the trade and a launch type, and onCreate reads
 * those extras before wiring the four role rows. A row click stores the role index and sends a
 * phone login with credentials looked up by product group, role and trade. handle receives the
 * reply and, on success, passes the same credentials to LoginUtil.executeDemoLogin; in switch mode
 * it first finishes every other tracked activity.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.JoyinWiseApplication;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择角色界面 管理员， 财务， 仓管， 销售
 * 每个角色对应一个体验账号，点击角色后使用该账号登录
 */
public class SelectRoleActivity extends BaseActivity implements View.OnClickListener {

	/**1-选择角色，2-切换角色*/
	private int launchType;
	/**
	 * Trade index used as the last index into the demo-account tables; 1 when the extra is
	 * missing.
	 */
	private int selectedTrade;
	/**
	 * Role index 0 to 3, matching the four rows; loginDemoAccount sets it before the request so
	 * handle looks up the same account.
	 */
	private int selectedRole;

	/**
	 * Launch type 1: no role is marked as current and all four rows stay clickable.
	 */
	public static void launchActivityForSelectRole(Activity context, int selectedTrade, int requestCode) {
		Intent intent = new Intent(context, SelectRoleActivity.class);
		intent.putExtra("SelectedTrade", selectedTrade);
		intent.putExtra("LaunchType", 1);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Launch type 2: the passed role is shown checked and its row cannot be picked again.
	 */
	public static void launchActivityForChangeRole(Activity context, int selectedTrade, int selectedRole,
												   int requestCode) {
		Intent intent = new Intent(context, SelectRoleActivity.class);
		intent.putExtra("SelectedTrade", selectedTrade);
		intent.putExtra("SelectedRole", selectedRole);
		intent.putExtra("LaunchType", 2);
		context.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_role);
		readIntentExtras();
	}

	private void readIntentExtras() {
		launchType = getIntent().getIntExtra("LaunchType", 1);
		selectedTrade = getIntent().getIntExtra("SelectedTrade", 1);
		selectedRole = getIntent().getIntExtra("SelectedRole", 1);

		setupRoleViews();
	}

	private void setupRoleViews() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择角色");
		
		RelativeLayout rlRole0 = (RelativeLayout) findViewById(R.id.rl_select_role_0);
		rlRole0.setOnClickListener(this);
		
		RelativeLayout rlRole1 = (RelativeLayout) findViewById(R.id.rl_select_role_1);
		rlRole1.setOnClickListener(this);
		
		RelativeLayout rlRole2 = (RelativeLayout) findViewById(R.id.rl_select_role_2);
		rlRole2.setOnClickListener(this);
		
		RelativeLayout rlRole3 = (RelativeLayout) findViewById(R.id.rl_select_role_3);
		rlRole3.setOnClickListener(this);

		switch (launchType) {
			case 1:
				break;
			case 2:
				// A role outside 0 to 3 marks nothing and leaves all four rows clickable.
				if (selectedRole == 0) {
					findViewById(R.id.iv_select_role_check_0).setVisibility(View.VISIBLE);
					rlRole0.setClickable(false);
				} else if (selectedRole == 1) {
					findViewById(R.id.iv_select_role_check_1).setVisibility(View.VISIBLE);
					rlRole1.setClickable(false);
				} else if (selectedRole == 2) {
					findViewById(R.id.iv_select_role_check_2).setVisibility(View.VISIBLE);
					rlRole2.setClickable(false);
				} else if (selectedRole == 3) {
					findViewById(R.id.iv_select_role_check_3).setVisibility(View.VISIBLE);
					rlRole3.setClickable(false);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_select_role_0:
				// Each row passes its fixed role index, the same index used by the check-mark ids
				// above.
				roleName = "管理员";
				loginDemoAccount(0);
				break;
			case R.id.rl_select_role_1:
				roleName = "财务";
				loginDemoAccount(1);
				break;
			case R.id.rl_select_role_2:
				roleName = "仓管";
				loginDemoAccount(2);
				break;
			case R.id.rl_select_role_3:
				roleName = "销售";
				loginDemoAccount(3);
				break;
		}
	}

	/**登录*/
	private void loginDemoAccount(int selectedRole) {
		this.selectedRole = selectedRole;
		// The network check is started first, then the application's connection flag decides
		// whether to go on; when it is false a toast appears and no login is sent.
		new CheckNetTask().execute("");
		if (!JoyinWiseApplication.isServer_can_connection()) {
			AndroidUtil.showToastMessage(baseContext, "请检查网络后重试", Toast.LENGTH_LONG);
			return;
		}

		// 按产品类型选择体验账号组
		int productIndex = 1;
		if (51 == BusiUtil.getProductType()) {
			productIndex = 2;
		}
		// 体验账号
		String username = DemoAccountConstant.DEMO_ACCOUNTS[productIndex][this.selectedRole][selectedTrade];
		String password = DemoAccountConstant.DEMO_ACCOUNTS_PASSWORD[productIndex][this.selectedRole][selectedTrade];

		LoginBusiness loginBusinessObj = new LoginBusiness(this);
		try {
			login_flag = true;

			// 自动登录
			loginBusinessObj.phoneLogin(username, password, 1, AndroidUtil.getDeviceId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handle(Object o, MessageType messageType) {
		try {
			if (o instanceof BusinessData) {
				BusinessData businessData = (BusinessData) o;
				JSONObject data = businessData.getData();

				boolean success = data.getBoolean(BusinessData.RP_IsSuccess);
				if (success) {
					// Only the phone-login action is processed; other successful replies are
					// ignored.
					if (LoginBusiness.ACT_PhoneLogin.equals(businessData.getActionName())) {
						//切换角色成功，则关闭原有的界面
						if (launchType == 2) {
							// Done before the hand-off so that, when switching roles, this
							// activity is the only one left in the tracked list.
							finishOtherActivity();
						}
						// 按产品类型选择体验账号组
						int productIndex = 1;
						if (51 == BusiUtil.getProductType()) {
							productIndex = 2;
						}
						// 体验账号
						String username = DemoAccountConstant.DEMO_ACCOUNTS[productIndex][this.selectedRole][selectedTrade];
						String password = DemoAccountConstant.DEMO_ACCOUNTS_PASSWORD[productIndex][this.selectedRole][selectedTrade];
						LoginUtil.executeDemoLogin(this, data, username, password, selectedRole, selectedTrade);
					}
				} else {
					// A failure of any action shows the server message as a long toast and keeps
					// this screen open.
					String messageStr = data.getString(BusinessData.RP_Message);
					AndroidUtil.showToastMessage(this, messageStr, Toast.LENGTH_LONG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes every tracked activity except this one, then resets the shared list so it holds
	 * only this activity.
	 */
	public void finishOtherActivity() {
		for (Activity act : activityList) {
			if (act != this) {
				act.finish();
			}
		}
		activityList.clear();
		activityList.add(this);
	}
}
