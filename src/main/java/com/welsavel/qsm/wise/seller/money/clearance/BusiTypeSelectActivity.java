/*
 * Presents a single-choice list of clearance business types and returns the chosen one to the
 * screen that opened it. The caller passes the current selection as the "Id" extra and may also
 * pass "AddBill" and "BranchId". initView uses these extras to hide rows, then marks the current
 * selection. onClick puts the tapped row's Id and display Name into a result intent, returns it
 * with code 30 and closes the screen.
 */
package com.welsavel.qsm.wise.seller.money.clearance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;

/**
 * 核销单据筛选界面
 */
public class BusiTypeSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView titleBar = null;
	/**
	 * Selection received from the caller. Empty means all types, and "0", "1" and "2" map to the
	 * three type rows, matching the ids that onClick writes back.
	 */
	private String selectedId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clearance_busi_type_select);
		initView();
	}

	private void initView() {
		selectedId = this.getIntent().getStringExtra("Id");
		
		// 添加单据时不显示“全部”选项；非本机构时只保留第一种业务类型
		if (1 == getIntent().getIntExtra("AddBill", 0)) {
			findViewById(R.id.all_ll).setVisibility(View.GONE);
			findViewById(R.id.all_ll_line).setVisibility(View.GONE);
			
			String tmpBranchId = "";
			if (getIntent().hasExtra("BranchId") && StringUtil.isStringNotEmpty(getIntent().getStringExtra("BranchId"))) {
				tmpBranchId = getIntent().getStringExtra("BranchId");
				// This applies to an admin-branch user choosing for a branch other than the login
				// branch. Only the first type row stays visible, so the only possible result is
				// "0" with 预收冲应收.
				if (UserLoginInfo.getInstances().getIsSysBranch() && !tmpBranchId.equals(UserLoginInfo.getInstances().getBranchId())) {
					findViewById(R.id.lineThree).setVisibility(View.GONE);
					findViewById(R.id.lineTwo).setVisibility(View.GONE);
					findViewById(R.id.two_ll).setVisibility(View.GONE);
					findViewById(R.id.three_ll).setVisibility(View.GONE);
				}
			}
		}
		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("业务类型");
		this.findViewById(R.id.all_ll).setOnClickListener(this);
		this.findViewById(R.id.one_ll).setOnClickListener(this);
		this.findViewById(R.id.two_ll).setOnClickListener(this);
		this.findViewById(R.id.three_ll).setOnClickListener(this);

		showSelectedMark();
	}

	private void showSelectedMark() {
		// At most one check mark is shown. Any other value, for example "5", leaves every mark
		// hidden.
		if (StringUtil.isStringEmpty(selectedId)) {
			ImageView imgOne = (ImageView) findViewById(R.id.all_select);
			imgOne.setVisibility(ImageView.VISIBLE);
		} else if ("0".equals(selectedId)) {
			ImageView imgTwo = (ImageView) findViewById(R.id.one_select_img);
			imgTwo.setVisibility(ImageView.VISIBLE);
		} else if ("1".equals(selectedId)) {
			ImageView imgThree = (ImageView) findViewById(R.id.two_select_img);
			imgThree.setVisibility(ImageView.VISIBLE);
		} else if ("2".equals(selectedId)) {
			ImageView imgFour = (ImageView) findViewById(R.id.three_select_img);
			imgFour.setVisibility(ImageView.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent result = new Intent();
		int viewId = v.getId();
		if (viewId == R.id.all_ll) {
			result.putExtra("Id", "");
			result.putExtra("Name", "全部");
		} else if (viewId == R.id.one_ll) {
			result.putExtra("Id", "0");
			result.putExtra("Name", "预收冲应收");
		} else if (viewId == R.id.two_ll) {
			result.putExtra("Id", "1");
			result.putExtra("Name", "预付冲应付");
		} else if (viewId == R.id.three_ll) {
			result.putExtra("Id", "2");
			result.putExtra("Name", "应收冲应付");
		}
		// Code 30 is returned for every row, so the caller tells the choices apart only by the Id
		// and Name extras.
		setResult(30, result);
		finish();
	}
}
