/*
 * Lets the user pick an audit or processing state filter for sale or purchase orders and returns
 * it with result code 107. Flags in the caller's intent and the product type from BusiUtil decide
 * which rows are shown and how they are labelled. The caller's current code in "Id" decides which
 * row is marked. The list screens' static hasSelectShowClosedButton flags can also hide the "all
 * converted" row. onClick turns the tapped row into an Id/Name pair whose label follows the same
 * IsBuy and product-type rules.
 */
package com.obbedor.wise.seller.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderList;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderList;

public class OrderAuditStateSelect extends BaseActivity implements View
		.OnClickListener {
	private TitleBarView titleBar = null;
	/**
	 * Codes: "" means all, "0" unaudited, "1" audited, "2" partly converted and "3" fully
	 * converted. A null value marks no row.
	 */
	private String stateId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_audit_state);
		initView();
	}

	private void initView() {
		stateId = getIntent().getStringExtra("Id");
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择处理状态");

		findViewById(R.id.none_audit).setOnClickListener(this);
		findViewById(R.id.already_audit).setOnClickListener(this);
		findViewById(R.id.all_audit).setOnClickListener(this);


		// These listeners are registered before visibility is decided, so hidden rows keep their
		// handlers.
		findViewById(R.id.ll_partToSale).setOnClickListener(this);
		findViewById(R.id.ll_allToSale).setOnClickListener(this);

		if(getIntent().getBooleanExtra("IsSale",false))
		{
			findViewById(R.id.ll_partToSale).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_allToSale).setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
		}
		//判断是否是采购单，产品类型为0或51时才需要部分转进货和全部转进货
		else if(getIntent().getBooleanExtra("IsBuy",false) &&
				(BusiUtil.getProductType()== 0 ||
				BusiUtil.getProductType()== 51))
		{
			// The conversion rows are reused for purchases with product type 0 or 51, and their
			// texts are relabelled from sale to stock-in wording.
			findViewById(R.id.ll_partToSale).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_allToSale).setVisibility(View.VISIBLE);
			findViewById(R.id.line1).setVisibility(View.VISIBLE);
			findViewById(R.id.line2).setVisibility(View.VISIBLE);
			TextView part_ReturnView = (TextView) findViewById(R.id.tv_partReturn);
			TextView allReturnView = (TextView) findViewById(R.id.tv_allReturn);
			TextView auditTxtView = (TextView) findViewById(R.id.audit_txt);
			part_ReturnView.setText("部分转进货");
			allReturnView.setText("全部转进货");
			auditTxtView.setText("已审核未转进货");
		}
		else
		{
			// All other cases hide both conversion rows and their divider lines.
			findViewById(R.id.ll_partToSale).setVisibility(View.GONE);
			findViewById(R.id.ll_allToSale).setVisibility(View.GONE);
			findViewById(R.id.line1).setVisibility(View.GONE);
			findViewById(R.id.line2).setVisibility(View.GONE);
		}
		//产品类型为1的采购单只显示已审核
		if(BusiUtil.getProductType() == 1 &&
				getIntent().getBooleanExtra("IsBuy",false))
		{
			// This runs after the branches above, so its label replaces any label set for other
			// product types.
			TextView texView = (TextView) findViewById(R.id.audit_txt);
			texView.setText("已审核");
		}

		if("".equals(stateId)) {
			findViewById(R.id.all_audit_select_img).setVisibility(View.VISIBLE);
		} else if("0".equals(stateId)) {
			findViewById(R.id.none_audit_select_img).setVisibility(View.VISIBLE);
		} else if("1".equals(stateId)) {
			findViewById(R.id.already_audit_select_img).setVisibility(View.VISIBLE);
		}
		else if("2".equals(stateId))
		{
			findViewById(R.id.iv_check_partToSale).setVisibility(View.VISIBLE);
		}
		else if("3".equals(stateId))
		{
			findViewById(R.id.iv_check_allToSale).setVisibility(View.VISIBLE);
		}

		//采购或者销售订单
		if(getIntent().getBooleanExtra("IsSale",false))
		{
			// This check runs after the visibility setup, so a false flag hides the fully
			// converted row even when the branch above showed it.
			if(!SaleOrderList.hasSelectShowClosedButton)
			{
				findViewById(R.id.ll_allToSale).setVisibility(View.GONE);
			}
		}
		else if(getIntent().getBooleanExtra("IsBuy",false) &&
				(BusiUtil.getProductType()== 0 ||
						BusiUtil.getProductType()== 51))
		{
			if(!PurchasedOrderList.hasSelectShowClosedButton)
			{
				findViewById(R.id.ll_allToSale).setVisibility(View.GONE);
			}
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.all_audit:
				intent.putExtra("Id", "");
				intent.putExtra("Name", "全部");
				break;
			case R.id.none_audit:
				intent.putExtra("Id", "0");
				intent.putExtra("Name", "未审核");
				break;
			case R.id.already_audit:
				intent.putExtra("Id", "1");
				// The label follows the screen's text. A purchase with product type other than 1
				// gets the stock-in wording, type 1 gets the plain label, and anything else gets
				// the sale wording.
				if(getIntent().getBooleanExtra("IsBuy",false) && BusiUtil.getProductType() != 1)
				{
					intent.putExtra("Name","已审核未转进货");
				}
				else if(getIntent().getBooleanExtra("IsBuy",false) && BusiUtil.getProductType() == 1)
				{
					intent.putExtra("Name","已审核");
				}
				else
				{
					intent.putExtra("Name", "已审核未转销售");
				}
				break;
			// Both branches return Id "2" and differ only in the label, so the caller can filter
			// on the Id alone.
			case R.id.ll_partToSale:
				{
					if(getIntent().getBooleanExtra("IsBuy",false))
					{
						intent.putExtra("Id", "2");
						intent.putExtra("Name","部分转进货");
					}
					else
					{
						intent.putExtra("Id", "2");
						intent.putExtra("Name","部分转销售");
					}
				}
				break;
			case R.id.ll_allToSale:
				if(getIntent().getBooleanExtra("IsBuy",false))
				{
					intent.putExtra("Id", "3");
					intent.putExtra("Name","全部转进货");
				}
				else
				{
					intent.putExtra("Id", "3");
					intent.putExtra("Name","全部转销售");
				}

				break;
			default:
				break;
		}
		// The caller identifies this reply by code 107. An unmatched view still returns an intent
		// without extras.
		setResult(107, intent);
		finish();
	}
}
