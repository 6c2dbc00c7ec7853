/*
 * Lets the user pick a clearance business type, either all types or one of the three listed in the
 * class comment, and returns it to the caller. The incoming Id extra marks the current choice, and
 * the AddBill and BranchId extras hide rows that are not offered. A tap on any row returns result
 * code 30 with the chosen Id and display Name, then closes the screen.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

/**
 * attr 0-预收冲应收 1:预付冲应付 2:应收冲应付
 */
public class BusiTypeSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView titleBar = null;
	private String selectedId = "";// 当前选择的业务类型

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clearance_busi_type_select);
		initView();
	}

	private void initView() {
		selectedId = this.getIntent().getStringExtra("Id");
		// From a new bill, the all option and its divider are hidden, so only a concrete type can
		// be returned.
		if (1 == this.getIntent().getIntExtra("AddBill", 0)) {//如果是新增单据过来的，那么隐藏不必要的布局显示
			findViewById(R.id.all_ll).setVisibility(View.GONE);
			findViewById(R.id.all_ll_line).setVisibility(View.GONE);

			if (this.getIntent().hasExtra("BranchId")//新增单据跳转过来，如果来源分公司不是当前分公司且当前为总部，则隐藏部分业务类型
					&& StringUtil.isStringNotEmpty(this.getIntent().getStringExtra("BranchId"))) {
				String SourceBranchId = this.getIntent().getStringExtra("BranchId");
				// Only when the user is at the system branch and the bill's branch differs from
				// theirs are the two_ll and three_ll rows and their lines hidden, which leaves
				// one_ll as the sole choice.
				if (UserLoginInfo.getInstances().getIsSysBranch() && !SourceBranchId.equals(UserLoginInfo.getInstances().getBranchId())) {
					findViewById(R.id.lineThree).setVisibility(View.GONE);
					findViewById(R.id.lineTwo).setVisibility(View.GONE);
					findViewById(R.id.two_ll).setVisibility(View.GONE);
					findViewById(R.id.three_ll).setVisibility(View.GONE);
				}
			}
		}

		titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
		titleBar.setTitle("业务类型");

		findViewById(R.id.all_ll).setOnClickListener(this);
		findViewById(R.id.one_ll).setOnClickListener(this);
		findViewById(R.id.two_ll).setOnClickListener(this);
		findViewById(R.id.three_ll).setOnClickListener(this);
		showSelectedIcon();
	}

	private void showSelectedIcon() {//展示选中的图标
		// An Id other than empty, "0", "1" or "2" leaves every check icon hidden.
		if (StringUtil.isStringEmpty(selectedId)) {//如果当前id为空则显示全部，即id为空则是全部
			((ImageView) findViewById(R.id.all_select)).setVisibility(View.VISIBLE);
		} else if ("0".equals(selectedId)) {//如果当前id为0则是预收冲应收
			((ImageView) findViewById(R.id.one_select_img)).setVisibility(View.VISIBLE);
		} else if ("1".equals(selectedId)) {//如果当前id为1则是预付冲应付
			((ImageView) findViewById(R.id.two_select_img)).setVisibility(View.VISIBLE);
		} else if ("2".equals(selectedId)) {//如果当前id为2则是应收冲应付
			((ImageView) findViewById(R.id.three_select_img)).setVisibility(View.VISIBLE);
		}
	}

	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO analytics agent before handling it.
		VdsAgent.onClick(this, v);
		Intent it = new Intent();
		switch (v.getId()) {
			case R.id.all_ll:
				it.putExtra("Id", "");
				it.putExtra("Name", "全部");
				break;
			case R.id.one_ll:
				it.putExtra("Id", "0");
				it.putExtra("Name", "预收冲应收");
				break;
			case R.id.two_ll:
				it.putExtra("Id", "1");
				it.putExtra("Name", "预付冲应付");
				break;
			case R.id.three_ll:
				it.putExtra("Id", "2");
				it.putExtra("Name", "应收冲应付");
				break;
		}
		// The empty Id returned for all matches the empty-id check in showSelectedIcon, so passing
		// the returned Id back in reselects the same row.
		setResult(30, it);
		finish();

	}

}
