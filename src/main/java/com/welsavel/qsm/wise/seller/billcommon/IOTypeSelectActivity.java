/*
 * Lets the user pick a business-type filter for a stock record. The caller passes the current type
 * as "Id" and a business type "7" to "10" as "Type". showTransferOptions reveals the rows that fit
 * that business type, and updateSelection checks the current one. A tap returns the chosen "Id"
 * and "Name" with a result code derived from the business type, then closes the screen.
 */
package com.welsavel.qsm.wise.seller.billcommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;

public class IOTypeSelectActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "IOTypeSelectActivity";

	private String typeId="";
	private TitleBarView titleBar = null;
	/**
	 * The default is overwritten by the "Type" extra in initViews.
	 */
	private String businessType = "7";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.io_type_select);
		initViews();
	}
	
	private void initViews()
	{

		typeId = getIntent().getStringExtra("Id");
		businessType = getIntent().getStringExtra("Type");
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("业务类型");
		// Rows are revealed before listeners are attached to all eleven. Rows that
		// showTransferOptions leaves alone keep the visibility the layout gives them.
		showTransferOptions();

		updateSelection();
		findViewById(R.id.ll_all).setOnClickListener(this);
		findViewById(R.id.ll_zero).setOnClickListener(this);
		findViewById(R.id.ll_one).setOnClickListener(this);
		findViewById(R.id.ll_two).setOnClickListener(this);
		findViewById(R.id.ll_three).setOnClickListener(this);
		findViewById(R.id.ll_four_).setOnClickListener(this);
		findViewById(R.id.ll_seven).setOnClickListener(this);
		findViewById(R.id.ll_eight).setOnClickListener(this);
		findViewById(R.id.ll_nine).setOnClickListener(this);
		findViewById(R.id.ll_ten).setOnClickListener(this);
		findViewById(R.id.ll_eleven).setOnClickListener(this);
		
	}
	
	/**
	 * Valid ids are "" and "0" to "4" and "7" to "11". Any other value, such as "5", leaves every
	 * check image untouched.
	 */
	private void updateSelection() {
		if(StringUtil.isStringEmpty(typeId))
		{
			((ImageView)findViewById(R.id.all)).setVisibility(View.VISIBLE);
		}
		else if("0".equals(typeId))
		{
			((ImageView)findViewById(R.id.zero)).setVisibility(View.VISIBLE);
		}
		else if("1".equals(typeId))
		{
			((ImageView)findViewById(R.id.one)).setVisibility(View.VISIBLE);
		}
		else if("2".equals(typeId))
		{
			((ImageView)findViewById(R.id.two)).setVisibility(View.VISIBLE);
		}
		else if("3".equals(typeId))
		{
			((ImageView)findViewById(R.id.three)).setVisibility(View.VISIBLE);
		}
		else if("4".equals(typeId))
		{
			((ImageView)findViewById(R.id.four)).setVisibility(View.VISIBLE);
		}
		else if("7".equals(typeId))
		{
			((ImageView)findViewById(R.id.seven)).setVisibility(View.VISIBLE);
		}
		else if("8".equals(typeId))
		{
			((ImageView)findViewById(R.id.eight)).setVisibility(View.VISIBLE);
		}
		else if("9".equals(typeId))
		{
			((ImageView)findViewById(R.id.nine)).setVisibility(View.VISIBLE);
		}
		else if("10".equals(typeId))
		{
			((ImageView)findViewById(R.id.ten)).setVisibility(View.VISIBLE);
		}
		else if("11".equals(typeId))
		{
			((ImageView)findViewById(R.id.eleven)).setVisibility(View.VISIBLE);
		}
	}

	// 按业务类型显示可选项：7、8 为调入方向，9、10 为调出方向
	private void showTransferOptions()
	{

		// "7" and "8" reveal the same five rows (Ids 1, 4, 11, 8 and 7), and "9" and "10" reveal
		// Ids 3, 2, 10, 9 and 7. Any other type reveals nothing and keeps the layout's text for
		// tv_seven.
		if("7".equals(businessType)) {
			findViewById(R.id.ll_one).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_four_).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_eleven).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_eight).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_seven).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_seven)).setText("库存调拨-调入");
		}else if("8".equals(businessType))
		{
			findViewById(R.id.ll_one).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_four_).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_eleven).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_eight).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_seven).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_seven)).setText("库存调拨-调入");

		}else if("9".equals(businessType))
		{
			findViewById(R.id.ll_three).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_two).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_ten).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_nine).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_seven).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_seven)).setText("库存调拨-调出");
		}else if("10".equals(businessType))
		{
			findViewById(R.id.ll_three).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_two).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_ten).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_nine).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_seven).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_seven)).setText("库存调拨-调出");
		}
	}

	/**
	 * Each row maps to a fixed Id and Name pair; only row Id 7 takes its Name from the business
	 * type.
	 */
	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		int id = v.getId();
		if (id == R.id.ll_all) {
			data.putExtra("Id","");
			data.putExtra("Name", "全部");
		} else if (id == R.id.ll_zero) {
			data.putExtra("Id", "0");
			data.putExtra("Name", "期初");
		} else if (id == R.id.ll_one) {
			data.putExtra("Id", "1");
			data.putExtra("Name", "进货");
		} else if (id == R.id.ll_two) {
			data.putExtra("Id", "2");
			data.putExtra("Name", "进货退货");
		} else if (id == R.id.ll_three) {
			data.putExtra("Id", "3");
			data.putExtra("Name", "销售");
		} else if (id == R.id.ll_four_) {
			data.putExtra("Id", "4");
			data.putExtra("Name", "销售退货");
		} else if (id == R.id.ll_seven) {
			data.putExtra("Id", "7");
			// Matches the label set in showTransferOptions, so the returned Name equals what the
			// user saw. For a business type outside "7" to "10", no Name extra is added.
			if(businessType.equals("7") || businessType.equals("8")) {
				data.putExtra("Name", "库存调拨-调入");
			}else if(businessType.equals("9")
					|| businessType.equals("10")) {
				data.putExtra("Name", "库存调拨-调出");
			}
		} else if (id == R.id.ll_eight) {
			data.putExtra("Id", "8");
			data.putExtra("Name", "借入");
		} else if (id == R.id.ll_nine) {
			data.putExtra("Id", "9");
			data.putExtra("Name", "借出");
		} else if (id == R.id.ll_ten) {
			data.putExtra("Id", "10");
			data.putExtra("Name", "借入归还");
		} else if (id == R.id.ll_eleven) {
			data.putExtra("Id", "11");
			data.putExtra("Name", "借出归还");
		}
		// The result code is 20 plus the business type: "7" gives 27 and "10" gives 30. For any
		// other type setResult is never called, so the caller gets the activity's default canceled
		// result.
		if("7".equals(businessType)) {
			this.setResult(27, data);
		}else if("8".equals(businessType)) {
			this.setResult(28, data);
		}else if("9".equals(businessType)) {
			this.setResult(29, data);
		}else if("10".equals(businessType)) {
			this.setResult(30, data);
		}
		finish();
	}
}
