/*
 * Lets the user pick an inbound or outbound stock-state filter and returns the choice to the
 * calling screen. The caller passes the current state code in "Id" and the direction in "IsIn".
 * initViews shows only the matching block of rows and registers click handlers for its four rows,
 * then marks the current choice. A tap on any row sends back a code and a display name with result
 * code 30 and closes the screen.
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

public class InventoryTakingStateSelectActivity extends BaseActivity implements View.OnClickListener {
	private TitleBarView titleBar = null;
	/**
	 * Current state code from the caller. The empty string means all, "1" means none done, "2"
	 * means partial and "0" means all done.
	 */
	private String stateId = "";
	/**
	 * Chooses the inbound layout and titles when true. It defaults to true when the caller leaves
	 * out "IsIn".
	 */
	private boolean isIn = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.io_state_select);
		initViews();
	}

	private void initViews() {
		stateId = getIntent().getStringExtra("Id");
		isIn = getIntent().getBooleanExtra("IsIn", true);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		// Only the rows of the chosen direction get this activity as their click listener, so
		// onClick only ever receives IDs from that block.
		if (isIn) {
			titleBar.setTitle("入库状态");
			findViewById(R.id.in_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.out_ll).setVisibility(View.GONE);
			findViewById(R.id.all_ll_in).setOnClickListener(this);
			findViewById(R.id.not_in_ll).setOnClickListener(this);
			findViewById(R.id.partial_in_ll).setOnClickListener(this);
			findViewById(R.id.all_in_ll).setOnClickListener(this);
		} else {
			titleBar.setTitle("出库状态");
			findViewById(R.id.out_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.in_ll).setVisibility(View.GONE);
			findViewById(R.id.all_ll_out).setOnClickListener(this);
			findViewById(R.id.not_out_ll).setOnClickListener(this);
			findViewById(R.id.partial_out_ll).setOnClickListener(this);
			findViewById(R.id.all_out_ll).setOnClickListener(this);
		}

		// Must run after the direction is known, because it picks the marker images from the block
		// that was just made visible.
		showSelectedState();
	}

	private void showSelectedState() {
		if (isIn) {
			// For example, stateId "2" on the inbound side makes only partial_in_select_img
			// visible. A code outside "", "0", "1" and "2" leaves every marker untouched.
			if (StringUtil.isStringEmpty(stateId)) {
				((ImageView) findViewById(R.id.all_select_in)).setVisibility(View.VISIBLE);
			} else if ("1".equals(stateId)) {
				((ImageView) findViewById(R.id.not_in_select_img)).setVisibility(View.VISIBLE);
			} else if ("0".equals(stateId)) {
				((ImageView) findViewById(R.id.all_in_select_img)).setVisibility(View.VISIBLE);
			} else if ("2".equals(stateId)) {
				((ImageView) findViewById(R.id.partial_in_select_img)).setVisibility(View.VISIBLE);
			}
		} else {
			if (StringUtil.isStringEmpty(stateId)) {
				((ImageView) findViewById(R.id.all_select_out)).setVisibility(View.VISIBLE);
			} else if ("1".equals(stateId)) {
				((ImageView) findViewById(R.id.not_out_select_img)).setVisibility(View.VISIBLE);
			} else if ("0".equals(stateId)) {
				((ImageView) findViewById(R.id.all_out_select_img)).setVisibility(View.VISIBLE);
			} else if ("2".equals(stateId)) {
				((ImageView) findViewById(R.id.partial_out_select_img)).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent = new Intent();
		// The codes here match those read in showSelectedState, so a returned Id shows the same
		// row as selected the next time this screen opens.
		switch (v.getId()) {
		case R.id.all_ll_in:
			// An empty Id stands for no filter. Both directions use the same "全部" label for it.
			intent.putExtra("Id", "");
			intent.putExtra("Name", "全部");
			break;
		case R.id.not_in_ll:
			intent.putExtra("Id", "1");
			intent.putExtra("Name", "未入库");
			break;
		case R.id.partial_in_ll:
			intent.putExtra("Id", "2");
			intent.putExtra("Name", "部分入库");
			break;
		case R.id.all_in_ll:
			intent.putExtra("Id", "0");
			intent.putExtra("Name", "全部入库");
			break;
		case R.id.all_ll_out:
			intent.putExtra("Id", "");
			intent.putExtra("Name", "全部");
			break;
		case R.id.not_out_ll:
			intent.putExtra("Id", "1");
			intent.putExtra("Name", "未出库");
			break;
		case R.id.partial_out_ll:
			intent.putExtra("Id", "2");
			intent.putExtra("Name", "部分出库");
			break;
		case R.id.all_out_ll:
			intent.putExtra("Id", "0");
			intent.putExtra("Name", "全部出库");
			break;

		// An unmatched view still reaches setResult below, with an intent that has no extras.
		default:
			break;
		}

		// The caller tells this result apart from others by code 30.
		setResult(30, intent);
		finish();
	}

}
