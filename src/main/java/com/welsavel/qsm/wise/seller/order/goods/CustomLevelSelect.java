/*
 * Lets the user pick one of five customer-level filters and hands the choice back to the calling
 * screen. onCreate inflates the layout, and initViews reads the current "Id" extra to tick the
 * matching row. Each row click then builds a result intent with "Id" and "Name" and closes with
 * result code 814.
 */
package com.welsavel.qsm.wise.seller.order.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

/**
 *  选择客户等级
 */
public class CustomLevelSelect extends BaseActivity implements View.OnClickListener{

	private TitleBarView titleBar = null;	
	private String selectedId = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_level_select);
		initViews();
	}

	private void initViews() {
		// The caller's current choice. An empty string means the "all" row, "0" to "3" mean the
		// four levels, and null or any other value ticks no row.
		selectedId = this.getIntent().getStringExtra("Id");
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择客户等级");
		findViewById(R.id.none_audit).setOnClickListener(this);
		findViewById(R.id.already_audit).setOnClickListener(this);
		findViewById(R.id.all_audit).setOnClickListener(this);
		findViewById(R.id.ll_partToSale).setOnClickListener(this);
		findViewById(R.id.ll_allToSale).setOnClickListener(this);
		// With an "add" extra, the "all" row is hidden and a tip row is shown, so only a concrete
		// level can be chosen.
		if(getIntent().hasExtra("add")){
			findViewById(R.id.all_audit).setVisibility(View.GONE);
			findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
		}
		if("".equals(selectedId)){
			findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
		}else if ("0".equals(selectedId)) {
			findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
		}else if ("1".equals(selectedId)) {
			findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
		}else if ("2".equals(selectedId)) {
			findViewById(R.id.iv_check_partToSale).setVisibility(View.VISIBLE);
		}else if ("3".equals(selectedId)) {
			findViewById(R.id.iv_check_allToSale).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The chosen Id and Name are returned to the caller. For example, tapping ll_partToSale
		// yields Id "2" and Name 二级客户.
		Intent dataIntent = new Intent();
		switch (v.getId()) {
		case R.id.all_audit:
			dataIntent.putExtra("Id", "");
			dataIntent.putExtra("Name", "全部");
			break;
		case R.id.none_audit:  
			dataIntent.putExtra("Id", "0");
			dataIntent.putExtra("Name", "普通客户");
			break;
		case R.id.already_audit:
			dataIntent.putExtra("Id", "1");
			dataIntent.putExtra("Name", "一级客户");
			break;
		case R.id.ll_partToSale://二级客户
			dataIntent.putExtra("Id", "2");
			dataIntent.putExtra("Name", "二级客户");
			break;
		case R.id.ll_allToSale://三级客户
			dataIntent.putExtra("Id", "3");
			dataIntent.putExtra("Name", "三级客户");
			break;
		default:
			break;
		}

		setResult(814, dataIntent);
		finish();
	}
}
