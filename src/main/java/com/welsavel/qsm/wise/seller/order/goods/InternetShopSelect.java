/*
 * Offers a three-option picker that serves as an online-shop account filter. When the
 * "IsSaleRange" extra is present, it serves instead as a sales-range filter, with relabelled
 * options and a different id scheme. initViews reads the current "Id" and ticks a row. onClick
 * returns "Id" plus the tapped row's visible text and closes with result code 815.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 *  选择网店账号或销售范围
 */
public class InternetShopSelect extends BaseActivity implements View.OnClickListener{
	private TextView optionOne;//选项1
	private TextView optionTwo;//选项2
	private TextView optionThree;//选项3
	private TitleBarView titleBar = null;	
	private String selectedId = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.internet_shop_select);
		initViews();
	}

	private void initViews() {
		selectedId = this.getIntent().getStringExtra("Id");
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("网店账号");
		optionOne = (TextView) findViewById(R.id.one);
		optionTwo = (TextView) findViewById(R.id.two);
		optionThree = (TextView) findViewById(R.id.three);
		// Only the presence of IsSaleRange matters, not its value. The same check recurs in the
		// tick logic and in onClick, so both use the same id scheme.
		if(this.getIntent().hasExtra("IsSaleRange")){
			titleBar.setTitle("销售范围");
			optionOne.setText("全部");
			optionTwo.setText("网店");
			optionThree.setText("门店");
		}
		findViewById(R.id.none_audit).setOnClickListener(this);
		findViewById(R.id.already_audit).setOnClickListener(this);
		findViewById(R.id.all_audit).setOnClickListener(this);

		// Without IsSaleRange the ids are "", "0" and "1" for the three rows; with it they are "",
		// "1" and "2". Any other id, including null, falls to the final branch and ticks the third
		// row.
		if("".equals(selectedId)){
			findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
		}else if (!this.getIntent().hasExtra("IsSaleRange") && "0".equals(selectedId)) {
			findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
		}else if(this.getIntent().hasExtra("IsSaleRange") && "1".equals(selectedId)) {
			findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
		}else if(this.getIntent().hasExtra("IsSaleRange") && "2".equals(selectedId)) {
			findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
		}else{
        	findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent dataIntent = new Intent();
		switch (v.getId()) {
		case R.id.all_audit:
			dataIntent.putExtra("Id", "");
			// Name is read from the label, so it follows the relabelling done in initViews.
			dataIntent.putExtra("Name", optionOne.getText().toString());
			break;
		case R.id.none_audit:  
			dataIntent.putExtra("Id", this.getIntent().hasExtra("IsSaleRange")?"1":"0");
			dataIntent.putExtra("Name", optionTwo.getText().toString());
			break;
		case R.id.already_audit:
			dataIntent.putExtra("Id", this.getIntent().hasExtra("IsSaleRange")?"2":"1");
			dataIntent.putExtra("Name", optionThree.getText().toString());
			
			break;
		default:
			break;
		}

		setResult(815, dataIntent);
		finish();
	}
}
