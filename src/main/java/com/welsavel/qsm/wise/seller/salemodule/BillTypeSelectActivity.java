/*
 * Lets the user pick a sale-type filter and hands the choice back to the caller. The screen reads
 * the current choice from the "Id" extra and ticks the matching row. A tap on a row returns result
 * code 30 with an Id and Name pair and closes. An empty Id means all, "0" means retail and "1"
 * means wholesale.
 */
package com.welsavel.qsm.wise.seller.salemodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;

public class BillTypeSelectActivity extends BaseActivity implements View.OnClickListener{
	private TitleBarView titleBar = null;//标题栏
	private String selectedType = ""; //选中的数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化页面
		setContentView(R.layout.bill_type_select);
		initView();
	}
	
	private void initView(){
		//初始化页面数据
		selectedType = getIntent().getStringExtra("Id");
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("销售类型");
		
		findViewById(R.id.all_ll).setOnClickListener(this);//点击事件
		findViewById(R.id.sale_ll).setOnClickListener(this);
		findViewById(R.id.pf_ll).setOnClickListener(this);
		
		//显示选中的数据
		showSelectedType();
	}
	
	/**
	 * A null or empty selectedType ticks the "all" row. An unknown value such as "2" leaves every
	 * tick hidden.
	 */
	private void showSelectedType(){
		//显示选中的数据
		if(StringUtil.isStringEmpty(selectedType)){
			((ImageView)findViewById(R.id.all_select)).setVisibility(View.VISIBLE);
		}else if("0".equals(selectedType)){
			((ImageView)findViewById(R.id.sale_select_img)).setVisibility(View.VISIBLE);
		}else if("1".equals(selectedType)){
			((ImageView)findViewById(R.id.pf_select_img)).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		//点击事件
		Intent intent = new Intent();
		int id = v.getId();
		// Each branch returns the same Id strings that showSelectedType checks, so reopening with
		// the returned Id ticks the tapped row.
		if (id == R.id.all_ll) {
			intent.putExtra("Id", "");
			intent.putExtra("Name", "全部");
		} else if (id == R.id.sale_ll) {
			intent.putExtra("Id", "0");
			intent.putExtra("Name", "零售");
		} else if (id == R.id.pf_ll) {
			intent.putExtra("Id", "1");
			intent.putExtra("Name", "批发");
		}
		// Callers must match result code 30 in onActivityResult to read the Id and Name extras.
		setResult(30, intent);
		finish();
	}
}
