/*
 * Lets the user pick an account-period status filter from three choices: all, normal or overdue.
 * The caller passes the current choice as the "Type" extra, and onCreate shows the check image on
 * the matching row. Tapping a row returns that row's code as "Type" and its label as "TypeStr"
 * with result code 1, then closes the screen.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * ***********************************
 * 功能描述：选择账期的类型界面，有全部、正常、逾期未还三个类型
 * **********************************
 */
public class SelectAccountTypeActivity extends
		BaseActivity implements View.OnClickListener {

	private TitleBarView titleBar;
	private RelativeLayout allLayout;
	private RelativeLayout normalLayout;
	private RelativeLayout overdueLayout;
	private ImageView allCheck;
	private ImageView normalCheck;
	private ImageView overdueCheck;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.select_account_type);

		 allLayout = (RelativeLayout) findViewById(R.id.rl_all);
		 normalLayout = (RelativeLayout) findViewById(R.id.rl_normal);
		 overdueLayout = (RelativeLayout) findViewById(R.id.rl_overdue);
		 allLayout.setOnClickListener(this);
		 normalLayout.setOnClickListener(this);
		 overdueLayout.setOnClickListener(this);
		 
		 allCheck = (ImageView) findViewById(R.id.iv_all_check);
		 normalCheck = (ImageView) findViewById(R.id.iv_normal_check);
		 overdueCheck = (ImageView) findViewById(R.id.iv_overdue_check);

		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);

		titleBar.setTitle("选择账期状态");
		// The codes are "" for all, "0" for normal and "1" for overdue; any other value leaves
		// every check hidden.
		String selectType = getIntent().getStringExtra("Type");
		if(selectType.equals(""))
		{
			allCheck.setVisibility(View.VISIBLE);
		}else if(selectType.equals("0"))
		{
			normalCheck.setVisibility(View.VISIBLE);
		}else if(selectType.equals("1"))
		{
			overdueCheck.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent = new Intent();
		// Each case sets the check images so that only the chosen row is marked, then sets the
		// result and finishes in the same step.
		switch (v.getId()) {
		case R.id.rl_all:
			intent.putExtra("Type", "");
			intent.putExtra("TypeStr", "全部");
			allCheck.setVisibility(View.VISIBLE);
			normalCheck.setVisibility(View.GONE);
			overdueCheck.setVisibility(View.GONE);
			// All three rows return the same result code 1, so the caller must read the "Type"
			// extra to learn which status was chosen.
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_normal:
			intent.putExtra("Type", "0");
			intent.putExtra("TypeStr", "正常");
			allCheck.setVisibility(View.GONE);
			normalCheck.setVisibility(View.VISIBLE);
			overdueCheck.setVisibility(View.GONE);
			setResult(1, intent);
			finish();
			break;
		case R.id.rl_overdue:
			intent.putExtra("Type", "1");
			intent.putExtra("TypeStr", "逾期未还");
			allCheck.setVisibility(View.GONE);
			normalCheck.setVisibility(View.GONE);
			overdueCheck.setVisibility(View.VISIBLE);
			setResult(1, intent);
			finish();
			break;
		}
	}
}
