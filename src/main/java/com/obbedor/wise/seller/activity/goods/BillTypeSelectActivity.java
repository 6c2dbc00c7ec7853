/*
 * Shows three sale-type choices (all, retail or wholesale) with the current one ticked, and
 * returns the pick. The "Id" extra read in initView drives updateSelection. onClick answers with
 * the chosen Id and display Name under result code 30, then closes.
 */
package com.obbedor.wise.seller.activity.goods;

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
 * 销售类型 0 零售，1 批发 ""全部
 */
public class BillTypeSelectActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar = null;
	private String id = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bill_type_select);
		
		initView();
	}
	
	private void initView(){
		id = getIntent().getStringExtra("Id");
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("销售类型");
		
		findViewById(R.id.all_ll).setOnClickListener(this);
		findViewById(R.id.sale_ll).setOnClickListener(this);
		findViewById(R.id.pf_ll).setOnClickListener(this);
		
		updateSelection();
	}
	
	/**
	 * An empty Id ticks "all", "0" ticks retail and "1" ticks wholesale; any other value ticks
	 * nothing.
	 */
	private void updateSelection(){
		if(StringUtil.isStringEmpty(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.all_select);
			allSelect.setVisibility(View.VISIBLE);
		}
		else if("0".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.sale_select_img);
			allSelect.setVisibility(View.VISIBLE);
		}
		else if("1".equals(id)){
			ImageView allSelect = (ImageView) findViewById(R.id.pf_select_img);
			allSelect.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before handling it.
		VdsAgent.onClick(this, v);
		Intent data = new Intent();
		
		switch(v.getId()){
		case R.id.all_ll:
			data.putExtra("Id", "");
			data.putExtra("Name", "全部");
			break;
		case R.id.sale_ll:
			data.putExtra("Id", "0");
			data.putExtra("Name", "零售");
			break;
		case R.id.pf_ll:
			data.putExtra("Id", "1");
			data.putExtra("Name", "批发");
			break;
		}
		
		// All three choices return result code 30, so callers tell them apart by the Id extra.
		setResult(30, data);
		
		this.finish();
	}
}
