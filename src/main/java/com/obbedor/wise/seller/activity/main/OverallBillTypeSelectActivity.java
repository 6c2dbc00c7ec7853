/*
 * Lets the user pick one bill type to filter a bill search and hands the choice back to the
 * caller. onCreate inflates the layout and calls initViews, which reads the current selection from
 * the "Id" extra. It then shows or hides each bill-type row according to view permissions, the
 * IsOpenIO flag, the write-off setting and the product type, and marks the current row through
 * showSelectedImage. A tap on a row runs onClick, which puts the row's Id and display name into an
 * Intent, sets result code 30 and finishes. The caller reads "Id" and "Name" from that result, and
 * can pass "Id" back in to reopen the picker with the same row marked.
 */
package com.obbedor.wise.seller.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

public class OverallBillTypeSelectActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView titleBar = null;
	
	/**
	 * Id of the bill type chosen last time. It uses the same codes onClick returns, so
	 * showSelectedImage can mark it: for example, "12" from the in row marks in_select_img.
	 */
	private String selectedId = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overall_search_bill_type_select);
		
		initViews();
	}

	private void initViews() {
		// An absent extra gives null. None of the equals checks in showSelectedImage match null,
		// so StringUtil.isStringEmpty alone decides whether the all row gets marked.
		selectedId = getIntent().getStringExtra("Id");
		
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("筛选单据");

		// The all row needs no permission check and is always clickable.
		findViewById(R.id.all_ll).setOnClickListener(this);

		// Each row follows the same pattern. With view permission for its menu id, which is not
		// declared in this class, the row gets this activity as click listener. Otherwise it is
		// removed from the layout with GONE, so onClick only sees rows the user may view.
		if (BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.sale_ll).setOnClickListener(this);
		else
			findViewById(R.id.sale_ll).setVisibility(View.GONE);
		
		if (BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.sale_order_ll).setOnClickListener(this);
		else
			findViewById(R.id.sale_order_ll).setVisibility(View.GONE);
		
		if (BusiUtil.getPermByMenuId(saleReturnMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.sale_return_ll).setOnClickListener(this);
		else
			findViewById(R.id.sale_return_ll).setVisibility(View.GONE);
		
		if (BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.buy_ll).setOnClickListener(this);
		else 
			findViewById(R.id.buy_ll).setVisibility(View.GONE);
		
		if (BusiUtil.getPermByMenuId(buyOrderMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.buy_order_ll).setOnClickListener(this);
		else 
			findViewById(R.id.buy_order_ll).setVisibility(View.GONE);
		
		if (BusiUtil.getPermByMenuId(buyReturnMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.buy_return_ll).setOnClickListener(this);
		else {
			findViewById(R.id.buy_return_ll).setVisibility(View.GONE);
		}
		if (BusiUtil.getPermByMenuId(invMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.inventory_ll).setOnClickListener(this);
		else 
			findViewById(R.id.inventory_ll).setVisibility(View.GONE);
		
		if (BusiUtil.getPermByMenuId(transferMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.transfer_ll).setOnClickListener(this);
		else 
			findViewById(R.id.transfer_ll).setVisibility(View.GONE);
		
		// The in and out rows also need IsOpenIO to be non-zero. If either condition fails, the
		// row is hidden.
		if (BusiUtil.getPermByMenuId(inMenuId, BusiUtil.PERM_VIEW) && IsOpenIO != 0) {
			findViewById(R.id.in_ll).setOnClickListener(this);
		} else {
			findViewById(R.id.in_ll).setVisibility(View.GONE);
		}
		
		if (BusiUtil.getPermByMenuId(outMenuId, BusiUtil.PERM_VIEW) && IsOpenIO != 0) {
			findViewById(R.id.out_ll).setOnClickListener(this);
		} else {
			findViewById(R.id.out_ll).setVisibility(View.GONE);
		}

		if (BusiUtil.getPermByMenuId(incomeAndPayMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.income_and_pay_ll).setOnClickListener(this);
		else 
			findViewById(R.id.income_and_pay_ll).setVisibility(View.GONE);
		
		if (BusiUtil.getPermByMenuId(receiveMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.receive_ll).setOnClickListener(this);
		else {
			findViewById(R.id.receive_ll).setVisibility(View.GONE);
		}
		
		if (BusiUtil.getPermByMenuId(payMenuId, BusiUtil.PERM_VIEW))
			findViewById(R.id.pay_ll).setOnClickListener(this);
		else {
			findViewById(R.id.pay_ll).setVisibility(View.GONE);
		}
		// The clearance row also needs write-off to be enabled for the logged-in user.
		if (BusiUtil.getPermByMenuId(clearanceMenuId, BusiUtil.PERM_VIEW) && 
				UserLoginInfo.getInstances().getIsOpenWriteOff()) {
			findViewById(R.id.ll_clearance).setOnClickListener(this);
		}else {
			findViewById(R.id.ll_clearance).setVisibility(View.GONE);
		}
		//线上订单
		if (BusiUtil.getPermByMenuId(orderSaleMunuId, BusiUtil.PERM_VIEW)){
			findViewById(R.id.online_sale_order_ll).setOnClickListener(this);
		}else{
			findViewById(R.id.online_sale_order_ll).setVisibility(View.GONE);
		}	
		
		//产品类型为2时隐藏入库、出库、调拨、进货订单、销售订单、核销
		if (2 == BusiUtil.getProductType()) {
			findViewById(R.id.in_ll).setVisibility(View.GONE);
			findViewById(R.id.out_ll).setVisibility(View.GONE);
			findViewById(R.id.transfer_ll).setVisibility(View.GONE);
			findViewById(R.id.buy_order_ll).setVisibility(View.GONE);
			findViewById(R.id.sale_order_ll).setVisibility(View.GONE);
			findViewById(R.id.ll_clearance).setVisibility(View.GONE);
		} 
		
		//产品类型为51时显示线上订单，销售订单显示为门店订单
		if(BusiUtil.getProductType() == 51){
			if (BusiUtil.getPermByMenuId(orderSaleMunuId, BusiUtil.PERM_VIEW)){
				findViewById(R.id.online_sale_order_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.online_sale_order_ll).setOnClickListener(this);
			}
			((TextView)findViewById(R.id.tv_sale_order)).setText("门店订单");
		}
		
		// Called last, so the mark is applied after visibility is settled. It sets at most one
		// image to VISIBLE and hides none.
		showSelectedImage();
	}
	
	/**
	 * Maps the Id string to its row's check image, using the same codes onClick hands out. An Id
	 * outside this list, such as "99", marks nothing.
	 */
	private void showSelectedImage(){
		if(StringUtil.isStringEmpty(selectedId)){
			findViewById(R.id.all_select).setVisibility(View.VISIBLE);
		}else if("1".equals(selectedId)){
			//销售单
			findViewById(R.id.sale_select_img).setVisibility(View.VISIBLE);
		}else if("11".equals(selectedId)){
			//销售订单
			findViewById(R.id.sale_order_select_img).setVisibility(View.VISIBLE);
		}else if("2".equals(selectedId)){
			//销售退货单
			findViewById(R.id.sale_return_select_img).setVisibility(View.VISIBLE);
		}else if("3".equals(selectedId)){
			//进货单
			findViewById(R.id.buy_select_img).setVisibility(View.VISIBLE);
		}else if("33".equals(selectedId)){
			//进货订单
			findViewById(R.id.buy_order_select_img).setVisibility(View.VISIBLE);
		}else if("4".equals(selectedId)){
			//进货退货单
			findViewById(R.id.buy_return_select_img).setVisibility(View.VISIBLE);
		}else if("5".equals(selectedId)){
			//盘点单
			findViewById(R.id.inventory_select_img).setVisibility(View.VISIBLE);
		}else if("7".equals(selectedId)){
			//调拨单
			findViewById(R.id.transfer_select_img).setVisibility(View.VISIBLE);
		}else if("12".equals(selectedId)){
			//入库单
			findViewById(R.id.in_select_img).setVisibility(View.VISIBLE);
		}else if("13".equals(selectedId)){
			//出库单
			findViewById(R.id.out_select_img).setVisibility(View.VISIBLE);
		}else if("14".equals(selectedId)){
			//日常收支单
			findViewById(R.id.income_and_pay_select_img).setVisibility(View.VISIBLE);
		}else if("18".equals(selectedId)){
			//收款单
			findViewById(R.id.receive_select_img).setVisibility(View.VISIBLE);
		}else if("16".equals(selectedId)){
			//付款单
			findViewById(R.id.pay_select_img).setVisibility(View.VISIBLE);
		}else if("17".equals(selectedId)){
			//核销单
			findViewById(R.id.clearance_select_img).setVisibility(View.VISIBLE);
		}else if("44".equals(selectedId)){
			//网店订单
			findViewById(R.id.online_sale_order_select_img).setVisibility(View.VISIBLE);
		}
	}
	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the tap to the GrowingIO agent before handling it.
		VdsAgent.onClick(this, v);
		// Starts with no extras; each case fills in Id and Name.
		Intent data = new Intent();
		
		// Every row given this listener in initViews has a case here. The all row returns an empty
		// Id, which showSelectedImage treats as the all selection on the next open.
		switch (v.getId()) {
		case R.id.all_ll:
			data.putExtra("Id", "");
			data.putExtra("Name", "全部");
			break;
		case R.id.sale_ll:
			data.putExtra("Id", "1");
			data.putExtra("Name", "销售单");
			break;
		case R.id.in_ll:
			data.putExtra("Id", "12");
			data.putExtra("Name", "入库单");
			break;
		case R.id.out_ll:
			data.putExtra("Id", "13");
			data.putExtra("Name", "出库单");
			break;
		case R.id.online_sale_order_ll:
			data.putExtra("Id", "44");
			data.putExtra("Name", "网店订单");
			break;
		case R.id.sale_order_ll:
			data.putExtra("Id", "11");
			// Matches the label set in initViews for product type 51. So "11" comes back as 门店订单
			// for that type and as 销售订单 otherwise.
			if (BusiUtil.getProductType() == 51){
				data.putExtra("Name", "门店订单");
			}else {
				data.putExtra("Name", "销售订单");
			}
			break;
		case R.id.sale_return_ll:
			data.putExtra("Id", "2");
			data.putExtra("Name", "销售退货单");
			break;
		case R.id.buy_order_ll:
			data.putExtra("Id", "33");
			data.putExtra("Name", "进货订单");
			break;
		case R.id.buy_ll:
			data.putExtra("Id", "3");
			data.putExtra("Name", "进货单");
			break;
		case R.id.buy_return_ll:
			data.putExtra("Id", "4");
			data.putExtra("Name", "进货退货单");
			break;
		case R.id.inventory_ll:
			data.putExtra("Id", "5");
			data.putExtra("Name", "盘点单");
			break;
		case R.id.transfer_ll:
			data.putExtra("Id", "7");
			data.putExtra("Name", "调拨单");
			break;
		case R.id.income_and_pay_ll:
			data.putExtra("Id", "14");
			data.putExtra("Name", "日常收支单");
			break;
		case R.id.receive_ll:
			data.putExtra("Id", "18");
			data.putExtra("Name", "收款单");
			break;
		case R.id.pay_ll:
			data.putExtra("Id", "16");
			data.putExtra("Name", "付款单");
			break;
		case R.id.ll_clearance:
			data.putExtra("Id", "17");
			data.putExtra("Name", "核销单");
			break;
		}
		
		// The caller must check for result code 30, not RESULT_OK, to pick up Id and Name. finish
		// then closes the picker.
		setResult(30, data);
		finish();
		
	}

}
