/*
 * Lets the user pick a bill processing-state filter and hands it back to the calling screen.
 * setupViews reads the current state Id and the IsSale, IsBuy and hasSelectShowClosedButton
 * extras, along with BusiUtil.getProductType(). From these it decides which rows are shown, how
 * they are labelled, and which row carries a checkmark. onClick maps the tapped row to an Id and
 * display Name and returns them to the caller with result code 107, then closes.
 */
package com.welsavel.qsm.wise.seller.billcommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;

/**
 * 选择单据处理状态
 */
public class OrderAuditStateSelect extends BaseActivity implements
		View.OnClickListener {

	/** 标题栏 */
	private TitleBarView titleBar = null;

	/**
	 * Id of the currently selected state, taken from the launching intent. It stays null if the
	 * caller did not pass one, in which case no checkmark is shown.
	 */
	private String stateId = null;// 状态Id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_audit_state);
		setupViews();
	}

	private void setupViews() {

		stateId = getIntent().getStringExtra("Id");

		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择处理状态");
		findViewById(R.id.none_audit).setOnClickListener(this);
		findViewById(R.id.already_audit).setOnClickListener(this);
		findViewById(R.id.all_audit).setOnClickListener(this);
		findViewById(R.id.ll_partToSale).setOnClickListener(this);
		findViewById(R.id.ll_allToSale).setOnClickListener(this);
		// IsSale is tested first, so an intent with both IsSale and IsBuy set gets the sale layout
		// and keeps the layout's default labels.
		if (getIntent().getBooleanExtra("IsSale", false)) {
			findViewById(R.id.ll_partToSale).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_allToSale).setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
		} else if (getIntent().getBooleanExtra("IsBuy", false)
				&& (BusiUtil.getProductType() == 0 || BusiUtil
						.getProductType() == 51)) {
			findViewById(R.id.ll_partToSale).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_allToSale).setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
			// On the buy side the layout texts are relabelled for purchase conversion. This
			// happens only for product types 0 and 51; every other type falls through to the else
			// branch and hides both conversion rows.
			final TextView partReturnView = (TextView) findViewById(R.id.tv_partReturn);
			final TextView allReturnView = (TextView) findViewById(R.id.tv_allReturn);
			final TextView auditTxtView = (TextView) findViewById(R.id.audit_txt);
			partReturnView.setText("部分转进货");
			allReturnView.setText("全部转进货");
			auditTxtView.setText("已审核未转进货");
		} else {
			findViewById(R.id.ll_partToSale).setVisibility(View.GONE);
			findViewById(R.id.ll_allToSale).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);

		}
		
        // Runs after the branch above and only changes the audited row's text. Because type 1
        // never enters the relabelling branch, the two texts cannot conflict.
        if (BusiUtil.getProductType() == 1) {
            if (getIntent().getBooleanExtra("IsBuy", false)) {
                final TextView auditTxtView = (TextView) findViewById(R.id.audit_txt);
                auditTxtView.setText("已审核");
            }
        }
		
		// The Id codes are "" (all), "0", "1", "2" and "3", matching what onClick returns. Any
		// other value, including null, leaves every checkmark hidden.
		if ("".equals(stateId)) {
			findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
		} else if ("0".equals(stateId)) {
			findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
		} else if ("1".equals(stateId)) {
			findViewById(R.id.already_audit_select_img).setVisibility(
					View.VISIBLE);
		} else if ("2".equals(stateId)) {
			findViewById(R.id.iv_check_partToSale).setVisibility(View.VISIBLE);
		} else if ("3".equals(stateId)) {
			findViewById(R.id.iv_check_allToSale).setVisibility(View.VISIBLE);
		}
		// 未要求显示已关闭按钮时，隐藏全部转单选项
		if (getIntent().getBooleanExtra("IsSale", false)) {
		    if (!getIntent().getBooleanExtra("hasSelectShowClosedButton", false)) {
		        findViewById(R.id.ll_allToSale).setVisibility(View.GONE);
		    }
		} else if (getIntent().getBooleanExtra("IsBuy", false)
				&& (BusiUtil.getProductType() == 0 || BusiUtil
						.getProductType() == 51)) {
		    if (!getIntent().getBooleanExtra("hasSelectShowClosedButton", false)) {
		        findViewById(R.id.ll_allToSale).setVisibility(View.GONE);
		    }
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		int viewId = v.getId();
		// Each branch returns the same Id codes that setupViews uses to place the checkmark, so
		// the caller can pass Id back when it next launches this screen.
		if (viewId == R.id.all_audit) {// 全部
			intent.putExtra("Id", "");
			intent.putExtra("Name", "全部");
		} else if (viewId == R.id.none_audit) {// 未审核
			intent.putExtra("Id", "0");
			intent.putExtra("Name", "未审核");
		} else if (viewId == R.id.already_audit) {// 已审核
			intent.putExtra("Id", "1");
			// The label depends on IsBuy and the product type. Note that type 0 and type 51 both
			// give the purchase label here, but so does any type other than 1.
			if(getIntent().getBooleanExtra("IsBuy", false) && BusiUtil.getProductType() !=1){
				intent.putExtra("Name", "已审核未转进货");
			}
            else if(getIntent().getBooleanExtra("IsBuy", false) && BusiUtil.getProductType() == 1){
                intent.putExtra("Name", "已审核");
            }
			else{
				intent.putExtra("Name", "已审核未转销售");
			}
		} else if (viewId == R.id.ll_partToSale) {
			if (getIntent().getBooleanExtra("IsBuy", false)) {
				intent.putExtra("Id", "2");
				intent.putExtra("Name", "部分转进货");
			}else {
				intent.putExtra("Id", "2");
				intent.putExtra("Name", "部分转销售");
			}
		} else if (viewId == R.id.ll_allToSale) {
			if (getIntent().getBooleanExtra("IsBuy", false)) {
				intent.putExtra("Id", "3");
				intent.putExtra("Name", "全部转进货");
			}else {
				intent.putExtra("Id", "3");
				intent.putExtra("Name", "全部转销售");
			}
		}

		// The caller tells this result apart by code 107 and reads the "Id" and "Name" extras. All
		// five clickable rows set both extras before reaching this line.
		this.setResult(107, intent);
		finish();
	}

}
