/*
 * Lets the user pick a serial-number state filter of all, enabled or disabled and returns the
 * choice to the caller. The incoming Id extra marks the current choice; a tap returns Id and Name
 * extras with result code 30 and closes the screen.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class SNOpenStateSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView titleBar = null;
	private String stateId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sn_open_state_select);
		initView();
	}

	private void initView() {
		stateId = getIntent().getStringExtra("Id");
        LogUtil.d(TAG,"Id" +stateId);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("序列号状态");
		showSelectedState();

		findViewById(R.id.all_ll).setOnClickListener(this);
		findViewById(R.id.open_ll).setOnClickListener(this);
		findViewById(R.id.stop_ll).setOnClickListener(this);

	}

	/**
	 * An empty Id marks all, "1" enabled and "0" disabled; any other value shows no check mark.
	 */
	private void showSelectedState(){
		if(StringUtil.isStringEmpty(stateId))
		    findViewById(R.id.all_select).setVisibility(View.VISIBLE);
		else if("1".equals(stateId))
			findViewById(R.id.open_select_img).setVisibility(View.VISIBLE);
		else if("0".equals(stateId))
			findViewById(R.id.stop_select_img).setVisibility(View.VISIBLE);
	}


	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.all_ll:
			// All is encoded as an empty Id, matching how showSelectedState reads it.
			intent.putExtra("Id", "");
			intent.putExtra("Name", "全部");
			break;
		case R.id.open_ll:
			intent.putExtra("Id", "1");
			intent.putExtra("Name", "启用");
			break;
		case R.id.stop_ll:
			intent.putExtra("Id", "0");
			intent.putExtra("Name", "停用");
			break;
		// Any other view still returns result code 30, with an intent carrying no extras.
		default:
		    break;
		}

		setResult(30, intent);
		finish();
	}

}
