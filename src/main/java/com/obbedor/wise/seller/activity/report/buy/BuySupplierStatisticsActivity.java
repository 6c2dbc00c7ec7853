/*
 * Shows a supplier's purchase totals for a period, all read from Intent extras, and links to that
 * supplier's bill list. onCreate sets the layout, fills the supplier and amount rows, then asks
 * whether the purchase tax rate is enabled. handle then shows or hides the tax amount field based
 * on the returned ConfigValue. Tapping the buy_running row starts BuySupplierDetailList_Action and
 * passes along the filters this screen received, so the list covers the same supplier, period,
 * branch and warehouse.
 */
package com.obbedor.wise.seller.activity.report.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import org.json.JSONException;

public class BuySupplierStatisticsActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initView, because every findViewById call that follows
		// depends on it.
		setContentView(R.layout.buy_supplier_statistics);
		initView();
	}

	private void initView() {
		TitleBarView titleBar = (TitleBarView)this.findViewById(R.id.titleBar);
		titleBar.setTitle("供应商进货统计");

		this.findViewById(R.id.buy_running).setOnClickListener(this);

		fillSupplierInfo();
		fillAmountInfo();

		// The tax field's visibility is not decided here; handle sets it when this request
		// answers.
		queryBuyTaxRateIsOpenAndValue();
	}

	/**
	 * Uses the same header rules as the detail list: an empty branch or warehouse name shows the
	 * all-stores or all-warehouses label, and product type 2 hides both rows.
	 */
	private void fillSupplierInfo(){
		String supplierName = BusiUtil.getValueFromIntent(this.getIntent(), "SupplierName");
		String duration = BusiUtil.getValueFromIntent(this.getIntent(), "Duration");

		TextView tvSupplierName = (TextView)findViewById(R.id.supplier_name);
		TextView tvDuration = (TextView)findViewById(R.id.duration);
		tvSupplierName.setText(supplierName);
		tvDuration.setText(duration);

		// Branch row only for product type 1 with branches; product type 2 hides the warehouse row
		String branchName = BusiUtil.getValueFromIntent(this.getIntent(), "BranchName");
		String warehouseName = BusiUtil.getValueFromIntent(this.getIntent(), "WarehouseName");
		LinearLayout ll_branch = (LinearLayout) findViewById(R.id.branchLL);
		TextView tvBranchName = (TextView) findViewById(R.id.branch);

		TextView tvWarehouseName = (TextView) findViewById(R.id.warehousename);
		if (1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()) {
			ll_branch.setVisibility(View.VISIBLE);
			if(StringUtil.isStringNotEmpty(branchName)){
				tvBranchName.setText(branchName);
			}else{
				tvBranchName.setText("全部门店");
			}
			if(StringUtil.isStringNotEmpty(warehouseName)){
				tvWarehouseName.setText(warehouseName);
			}else{
				tvWarehouseName.setText("全部仓库");
			}
		}else if(2 == BusiUtil.getProductType()){
			findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
			ll_branch.setVisibility(View.GONE);
		}else{
			ll_branch.setVisibility(View.GONE);
			if(StringUtil.isStringNotEmpty(warehouseName)){
				tvWarehouseName.setText(warehouseName);
			}else{
				tvWarehouseName.setText("全部仓库");
			}
		}
	}
	
	/**
	 * Values are shown exactly as they were passed in. The count gets the unit name appended, so a
	 * count of 12 with unit "pcs" shows "12pcs".
	 */
	private void fillAmountInfo(){
		String buyCount = BusiUtil.getValueFromIntent(this.getIntent(), "BuyCount");
		String buyAmt = BusiUtil.getValueFromIntent(this.getIntent(), "BuyAmt");
		String returnAmt = BusiUtil.getValueFromIntent(this.getIntent(), "ReturnAmt");
		String unitName = BusiUtil.getValueFromIntent(this.getIntent(), "UnitName");
		String taxAmt = BusiUtil.getValueFromIntent(this.getIntent(), "TaxAmt");

		FormEditText tvBuyCount = (FormEditText)findViewById(R.id.buy_count);
		FormEditText tvBuyAmt = (FormEditText)findViewById(R.id.buy_amt);
		FormEditText tvReturnAmt = (FormEditText)findViewById(R.id.return_amt);
		FormEditText tvTaxAmt = (FormEditText)findViewById(R.id.tax_amt);

		tvBuyCount.setText(buyCount + unitName);
		tvBuyAmt.setText(buyAmt);
		tvReturnAmt.setText(returnAmt);
		tvTaxAmt.setText(taxAmt);
	}

	@Override
	public void handle(Object dataObj, MessageType msgType) {
		try {
			if(dataObj instanceof BusinessData)
			{
				BusinessData busiData = (BusinessData)dataObj;
				if(busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
				{

					if("ACT_Config_TaxRate_Buy".equals(busiData.getActionName()))
					{

						// A ConfigValue of 1 shows the tax amount field and any other value hides
						// it. A missing Data or ConfigValue throws, is caught below, and leaves
						// the field as the layout defines it.
						isOpenPurchaseTaxRate = busiData.getData().getJSONObject("Data").getInt("ConfigValue");
						if(1 == isOpenPurchaseTaxRate){
							findViewById(R.id.tax_amt).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.tax_amt).setVisibility(View.GONE);
						}
					}
				}
				else
				{
					// Any failed response, whatever its action, shows the server's message in a
					// dialog.
					sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The base handler runs for every message, after this screen's own handling, even when
		// JSON parsing failed.
		super.handle(dataObj, msgType);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int id = v.getId();
		// Only the buy_running row is registered with this listener in initView.
		if(id == R.id.buy_running){
			Intent intent = new Intent();
			String startDate = BusiUtil.getValueFromIntent(this.getIntent(), "StartDate");
			String endDate = BusiUtil.getValueFromIntent(this.getIntent(), "EndDate");
			String contactId = BusiUtil.getValueFromIntent(this.getIntent(), "SupplierId");
			String contactName = BusiUtil.getValueFromIntent(this.getIntent(), "SupplierName");
			String unitName = BusiUtil.getValueFromIntent(this.getIntent(), "UnitName");
			String name = BusiUtil.getValueFromIntent(this.getIntent(), "ContactId");
			String  warehouseId= BusiUtil.getValueFromIntent(this.getIntent(),"WarehouseId");
			String  branchId= BusiUtil.getValueFromIntent(this.getIntent(),"BranchId");
			String sobId = BusiUtil.getValueFromIntent(this.getIntent(),"SOBId");
			String branchName = BusiUtil.getValueFromIntent(this.getIntent(), "BranchName");
			String warehouseName = BusiUtil.getValueFromIntent(this.getIntent(), "WarehouseName");

			TextView tvDuration = (TextView)findViewById(R.id.duration);
			intent.putExtra("WarehouseName", warehouseName);
			intent.putExtra("BranchName", branchName);
			intent.putExtra("SupplierName",contactName);
			// Duration is taken from the header text rather than the extra; fillSupplierInfo set
			// that text from the same extra, so the two values match.
			intent.putExtra("Duration",tvDuration.getText().toString());
			intent.putExtra("SupplierId", contactId);
			intent.putExtra("StartDate", startDate);
			intent.putExtra("EndDate", endDate);
			intent.putExtra("UnitName", unitName);
			intent.putExtra("BranchId", branchId);
			intent.putExtra("ContactId", name);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("SOBId",sobId);
			// The list screen reads these extras again in fillHeaderFromIntent and query, so every
			// key it reads has to be passed here.
			intent.setAction(WiseActions.BuySupplierDetailList_Action);
			startActivity(intent);
		}
	}
}
