/*
 * Lets the user filter by stock-in or stock-out state and returns the choice. initView reads the
 * "Id" and "IsIn" extras, shows only the matching panel and wires its four rows to onClick.
 * updateSelection then ticks the current state. onClick returns the chosen Id and display Name
 * under result code 30 and closes. Ids mean the same in both directions: empty is all, "1" is none
 * yet, "2" is partial and "0" is complete.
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
 *  0=全部入库（全部出库）,1=未入（未出库）, 2=部分入（部分出库）
 */
public class IOStateSelectActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar = null;
	private String id = "";
	/**
	 * True for stock-in, and defaults to true when the caller omits "IsIn".
	 */
	private boolean isIn = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.io_state_select);
		
		initView();
	}
	
	private void initView(){
		id = getIntent().getStringExtra("Id");
		isIn = getIntent().getBooleanExtra("IsIn",true);
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// Only the visible panel's rows get click listeners, so rows in the hidden panel never
		// answer.
		if(isIn){
			titleBar.setTitle("入库状态");
			findViewById(R.id.in_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.out_ll).setVisibility(View.GONE);
			
			findViewById(R.id.all_ll_in).setOnClickListener(this);
			findViewById(R.id.not_in_ll).setOnClickListener(this);
			findViewById(R.id.partial_in_ll).setOnClickListener(this);
			findViewById(R.id.all_in_ll).setOnClickListener(this);
		}
		else { 
			titleBar.setTitle("出库状态");
			findViewById(R.id.out_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.in_ll).setVisibility(View.GONE);
			findViewById(R.id.all_ll_out).setOnClickListener(this);
			findViewById(R.id.not_out_ll).setOnClickListener(this);
			findViewById(R.id.partial_out_ll).setOnClickListener(this);
			findViewById(R.id.all_out_ll).setOnClickListener(this);
		}

		updateSelection();
	}
	
	/**
	 * Checks the current Id against the panel that isIn selects and ticks one image. Each branch
	 * returns at its match, and an unknown Id ticks nothing. For example, an outbound screen with
	 * Id "2" ticks partial_out_select_img.
	 */
	private void updateSelection(){
		if(isIn){
			if(StringUtil.isStringEmpty(id)){
				ImageView allSelect = (ImageView) findViewById(R.id.all_select_in);
				allSelect.setVisibility(View.VISIBLE);
				return;
			}
			
			if ("1".equals(id)) {
				ImageView allSelect = (ImageView) findViewById(R.id.not_in_select_img);
				allSelect.setVisibility(View.VISIBLE);
				return;
			}
			
			if ("0".equals(id)) {
				ImageView allSelect = (ImageView) findViewById(R.id.all_in_select_img);
				allSelect.setVisibility(View.VISIBLE);
				return;
			}
			
			if ("2".equals(id)) {
				ImageView allSelect = (ImageView) findViewById(R.id.partial_in_select_img);
				allSelect.setVisibility(View.VISIBLE);
				return;
			}
			
		}else{
			if(StringUtil.isStringEmpty(id)){
				ImageView allSelect = (ImageView) findViewById(R.id.all_select_out);
				allSelect.setVisibility(View.VISIBLE);
				return;
			}
			if ("1".equals(id)) {
				ImageView allSelect = (ImageView) findViewById(R.id.not_out_select_img);
				allSelect.setVisibility(View.VISIBLE);
				return;
			}
			
			if ("0".equals(id)) {
				ImageView allSelect = (ImageView) findViewById(R.id.all_out_select_img);
				allSelect.setVisibility(View.VISIBLE);
				return;
			}
			
			if ("2".equals(id)) {
				ImageView allSelect = (ImageView) findViewById(R.id.partial_out_select_img);
				allSelect.setVisibility(View.VISIBLE);
				return;
			}
		}
	}
	
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent data = new Intent();
		
		// Inbound and outbound rows map to the same Id values and differ only in the Name text, so
		// callers can read the Id without knowing the direction.
		switch(v.getId()){
		case R.id.all_ll_in:
			data.putExtra("Id", "");
			data.putExtra("Name", "全部");
			break;
		case R.id.not_in_ll:
			data.putExtra("Id", "1");
			data.putExtra("Name", "未入库");
			break;
		case R.id.partial_in_ll:
			data.putExtra("Id", "2");
			data.putExtra("Name", "部分入库");
			break;
		case R.id.all_in_ll:
			data.putExtra("Id", "0");
			data.putExtra("Name", "全部入库");
			break;
			
		case R.id.all_ll_out:
			data.putExtra("Id", "");
			data.putExtra("Name", "全部");
			break;
		case R.id.not_out_ll:
			data.putExtra("Id", "1");
			data.putExtra("Name", "未出库");
			break;
		case R.id.partial_out_ll:
			data.putExtra("Id", "2");
			data.putExtra("Name", "部分出库");
			break;
		case R.id.all_out_ll:
			data.putExtra("Id", "0");
			data.putExtra("Name", "全部出库");
			break;
		}
		
		// Code 30 is shared by every choice in both directions.
		setResult(30, data);
		
		this.finish();
	}
}
