/*
 * Lets the user pick a stock-in or stock-out state filter. The caller passes the current state as
 * "Id" and the direction as "IsIn". Only that direction's group of four rows is shown and wired,
 * and the current choice gets a check image. A tap returns the chosen "Id" and "Name" with result
 * code 30 and closes the screen.
 */
package com.welsavel.qsm.wise.seller.billcommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;

public class IOStateSelectActivity extends BaseActivity implements View.OnClickListener{

	private TitleBarView titleBar = null;
	private String stateId = "";
	/**
	 * Defaults to the stock-in direction when the caller omits "IsIn".
	 */
	private boolean isIn = true;//true 入库状态 false 为出库状态
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.io_state_select);
		initViews();
	}
	
	private void initViews()
	{
		stateId = getIntent().getStringExtra("Id");
		isIn = getIntent().getBooleanExtra("IsIn",true);
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		
		// Each branch shows one group, hides the other, and wires only its own four rows, so taps
		// on the hidden group's rows never arrive.
		if(isIn){
			titleBar.setTitle("入库状态");
			findViewById(R.id.in_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.out_ll).setVisibility(View.GONE);
			
			findViewById(R.id.all_ll_in).setOnClickListener(this);
			findViewById(R.id.not_in_ll).setOnClickListener(this);
			findViewById(R.id.partial_in_ll).setOnClickListener(this);
			findViewById(R.id.all_in_ll).setOnClickListener(this);
		}else{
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
	 * Maps the incoming state to a check mark: empty means all, "1" means none moved, "0" means
	 * fully moved and "2" means partial. Any other value marks nothing. It only ever makes an
	 * image visible, so it is meant to run once on the freshly inflated layout.
	 */
	private void updateSelection() {
		if(isIn){
			if(StringUtil.isStringEmpty(stateId))
			{
				((ImageView)findViewById(R.id.all_select_in)).setVisibility(View.VISIBLE);
			}
			else if("1".equals(stateId))
			{
				((ImageView)findViewById(R.id.not_in_select_img)).setVisibility(View.VISIBLE);
			}
			else if("0".equals(stateId))
			{
				((ImageView)findViewById(R.id.all_in_select_img)).setVisibility(View.VISIBLE);
			}
			else if("2".equals(stateId))
			{
				((ImageView)findViewById(R.id.partial_in_select_img)).setVisibility(View.VISIBLE);
			}
		}else{
			if(StringUtil.isStringEmpty(stateId))
			{
				((ImageView)findViewById(R.id.all_select_out)).setVisibility(View.VISIBLE);
			}
			else if("1".equals(stateId))
			{
				((ImageView)findViewById(R.id.not_out_select_img)).setVisibility(View.VISIBLE);
			}
			else if("0".equals(stateId))
			{
				((ImageView)findViewById(R.id.all_out_select_img)).setVisibility(View.VISIBLE);
			}
			else if("2".equals(stateId))
			{
				((ImageView)findViewById(R.id.partial_out_select_img)).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both directions use the same Id codes: "" all, "1" none, "2" partial, "0" complete. Only the
	 * Name label differs, for example "未入库" or "未出库" for "1". A view matching no branch returns an
	 * empty intent.
	 */
	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		int id = v.getId();
		if (id == R.id.all_ll_in) {
			data.putExtra("Id","");
			data.putExtra("Name", "全部");
		} else if (id == R.id.not_in_ll) {
			data.putExtra("Id", "1");
			data.putExtra("Name", "未入库");
		} else if (id == R.id.partial_in_ll) {
			data.putExtra("Id", "2");
			data.putExtra("Name", "部分入库");
		} else if (id == R.id.all_in_ll) {
			data.putExtra("Id", "0");
			data.putExtra("Name", "全部入库");
		} else if (id == R.id.all_ll_out) {
			data.putExtra("Id","");
			data.putExtra("Name", "全部");
		} else if (id == R.id.not_out_ll) {
			data.putExtra("Id", "1");
			data.putExtra("Name", "未出库");
		} else if (id == R.id.partial_out_ll) {
			data.putExtra("Id", "2");
			data.putExtra("Name", "部分出库");
		} else if (id == R.id.all_out_ll) {
			data.putExtra("Id", "0");
			data.putExtra("Name", "全部出库");
		}
		// The result code is 30 whichever row is tapped and whichever direction is shown.
		this.setResult(30, data);
		finish();
	}
}
