/*
 * Shows three share-state choices (all, shared and not shared), marks the one matching the
 * incoming Id extra, and returns the tapped choice to the caller. initViews sets the marks and
 * registers this activity as the click listener on the three rows. onClick then builds the result
 * intent and finishes.
 */
package com.obbedor.wise.seller.activity.contacts;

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

public class CustomSupplierShareSelectActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "CustomSupplierShareSelectActivity";
	private String selectedId = "";
	private TitleBarView titleBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_supplier_share_select);

		initViews();
	}

	private void initViews() {
		selectedId = getIntent().getStringExtra("Id");

		titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("共享状态");
        
        // An empty or missing Id marks "all" and "0" marks "not shared"; any other value,
        // including "1", marks "shared".
        if (StringUtil.isStringEmpty(selectedId))	{
			((ImageView) findViewById(R.id.all_select)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.not_share)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.share)).setVisibility(View.INVISIBLE);
		}
		else if ("0".equals(selectedId))	{
			((ImageView) findViewById(R.id.not_share)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.all_select)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.share)).setVisibility(View.INVISIBLE);
		}
		else {
			((ImageView) findViewById(R.id.not_share)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.all_select)).setVisibility(View.INVISIBLE);
			((ImageView) findViewById(R.id.share)).setVisibility(View.VISIBLE);
		}
		
		// Only these three rows use this listener, so the switch in onClick sees only their ids.
		findViewById(R.id.ll_all).setOnClickListener(this);
		findViewById(R.id.ll_share).setOnClickListener(this);
		findViewById(R.id.ll_not_share).setOnClickListener(this);
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent = new Intent();// 创建Intent对象
		// The returned Id values match those checked in initViews: empty for all, "1" for shared,
		// "0" for not shared. Name carries the label to display.
		switch (v.getId()) {
			case R.id.ll_all:
				intent.putExtra("Id", "");
				intent.putExtra("Name", "全部");
				break;
			case R.id.ll_share:
				intent.putExtra("Id", "1");
				intent.putExtra("Name", "共享");
				break;
			case R.id.ll_not_share:
				intent.putExtra("Id", "0");
				intent.putExtra("Name", "未共享");
				break;
		}
		
		// The result code is 6 rather than RESULT_OK, so the caller must test for 6 to read the
		// choice.
		setResult(6, intent);
		finish();
	}
}
