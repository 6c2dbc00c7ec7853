/*
 * Shows a three-option picker for serial-number state (all, in stock, shipped out) and returns the
 * tapped option to the caller. initViews reads the current choice from the "Id" extra, marks the
 * matching row with a visible check image and wires the three rows to onClick. onClick then packs
 * the chosen "Id" and "Name" into a result Intent and finishes with result code 66.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * 序列号状态选择
 */
public class SNStateSelectActivity extends BaseActivity implements View.OnClickListener{
	
	private String tag = "SNStateSelectActivity";
	
	private String stateId = "";
	
	private TitleBarView titleBarView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sn_state_select);
		
		initViews();
	}
	
	private void initViews(){
		stateId = this.getIntent().getStringExtra("Id"); 
		titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("序列号状态");
		
		// An empty or null id marks "all", and "1" marks the not_in row. Any other value falls to
		// the last branch, so "0" marks the in row.
		if(StringUtil.isStringEmpty(stateId))
		{
			((ImageView)findViewById(R.id.all_select)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.not_in)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.in)).setVisibility(View.INVISIBLE);
		}else if("1".equals(stateId)){
			((ImageView)findViewById(R.id.not_in)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.all_select)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.in)).setVisibility(View.INVISIBLE);
		}else
		{
			((ImageView)findViewById(R.id.not_in)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.all_select)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.in)).setVisibility(View.VISIBLE);
		}
		
		this.findViewById(R.id.ll_all).setOnClickListener(this);
		this.findViewById(R.id.ll_in).setOnClickListener(this);
		this.findViewById(R.id.ll_not_in).setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);

		Intent data = new Intent();
		switch(v.getId())
		{
		case R.id.ll_all:
			// The ids returned here ("", "0", "1") are the same ones initViews tests. Passing a
			// result back in as the "Id" extra therefore re-marks the same row when the picker is
			// reopened.
			data.putExtra("Id", "");
			data.putExtra("Name", "全部");
			break;
		case R.id.ll_in:
			data.putExtra("Id", "0");
			data.putExtra("Name", "在库");
			break;
		case R.id.ll_not_in:
			data.putExtra("Id", "1");
			data.putExtra("Name", "已出库");
			break;
		}
		// The caller must check for result code 66 to read the "Id" and "Name" extras.
		this.setResult(66,data);
		finish();
	}

}
