/*
 * Shows a supplier's purchase totals, which arrive as Intent extras, and links to that supplier's
 * bill list. initViews fills the header and amounts from the extras and then asks whether purchase
 * tax is enabled. handle receives that config reply and shows or hides the tax row. The
 * running-list button copies the filter extras into a new Intent for
 * WiseActions.BuySupplierDetailList_Action.
 */
package com.welsavel.qsm.wise.seller.activity.report.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商进货统计详情
 */
public class BuySupplierStatisticsActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_supplier_statistics);
		initViews();
	}

    private void initViews() {
	    TitleBarView titlebarView = (TitleBarView) findViewById(R.id.titleBar);
        titlebarView.setTitle("供应商进货统计");
        findViewById(R.id.buy_running).setOnClickListener(this);
		// The header and amounts come only from Intent extras, so no request is needed before the
		// tax-config query.
		fillHeader();
		fillAmounts();

		// 进货税额是否开启
		queryBuyTaxRateIsOpenAndValue();
	}
	private void fillHeader() {

        String SupplierName = BusiUtil.getValueFromIntent(getIntent(),
                "SupplierName");
        String Duration = BusiUtil.getValueFromIntent(getIntent(),
                "Duration");
        TextView supplier_name = (TextView) findViewById(R.id.supplier_name);
        TextView duration = (TextView) findViewById(R.id.duration);
        supplier_name.setText(SupplierName);
        duration.setText(Duration);

        String BranchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
        String WarehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
        LinearLayout branchLL = (LinearLayout) findViewById(R.id.branchLL);
        TextView branchTv = (TextView) findViewById(R.id.branch);
        TextView warehousenameT = (TextView) findViewById(R.id.warehousename);
        // Product type 1 with a system-branch login shows the branch row with all-stores or
        // all-warehouses fallbacks. Type 3 hides both rows, and any other type hides only the
        // branch row.
        if(1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()){
            branchLL.setVisibility(View.VISIBLE);
            if (StringUtil.isStringNotEmpty(BranchName)) {
                branchTv.setText(BranchName);
            } else {
                branchTv.setText("全部门店");
            }
            if (StringUtil.isStringNotEmpty(WarehouseName)) {
                warehousenameT.setText(WarehouseName);
            } else {

                warehousenameT.setText("全部仓库");
            }
        }else if(3 == BusiUtil.getProductType()){
            this.findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
            branchLL.setVisibility(View.GONE);
        } else {
            branchLL.setVisibility(View.GONE);
            if (StringUtil.isStringNotEmpty(WarehouseName)) {
                warehousenameT.setText(WarehouseName);
            } else {

                warehousenameT.setText("全部仓库");
            }
        }
	}

	private void fillAmounts() {
        String BuyCount = BusiUtil.getValueFromIntent(getIntent(),
                "BuyCount");
        String BuyAmt = BusiUtil.getValueFromIntent(getIntent(),
                "BuyAmt");
        String ReturnAmt = BusiUtil.getValueFromIntent(getIntent(),
                "ReturnAmt");
		String UnitName = BusiUtil.getValueFromIntent(getIntent(),
				"UnitName");

		// The tax amount is always filled, but whether its row is visible is decided later in
		// handle.
		String TaxAmt = BusiUtil.getValueFromIntent(getIntent(), "TaxAmt");

        FormEditText buy_count = (FormEditText) findViewById(R.id.buy_count);
        FormEditText buy_amt = (FormEditText) findViewById(R.id.buy_amt);
        FormEditText return_amt = (FormEditText) findViewById(R.id.return_amt);
		FormEditText tax_amt = (FormEditText) findViewById(R.id.tax_amt);

        // The count and the unit are joined with no separator, so "12" and "kg" display as "12kg".
        buy_count.setText(BuyCount+UnitName);
        buy_amt.setText(BuyAmt);
        return_amt.setText(ReturnAmt);
		tax_amt.setText(TaxAmt);
	}

	@Override
	public void handle(Object returnObj, MessageType msgName) {
		try {

			if(returnObj instanceof BusinessData)
			{
				BusinessData data = (BusinessData) returnObj;
				boolean success = data.getData().getBoolean(
						BusinessData.RP_IsSuccess);
				if (success) {
					if ("ACT_Config_TaxRate_Buy".equals(data.getActionName()))
					{
						JSONObject rspData = data.getData().getJSONObject("Data");
						// A ConfigValue of 1 shows the tax row. Any other value hides it.
						isOpenPurchaseTaxRate = rspData.getInt("ConfigValue");
						if(1 == isOpenPurchaseTaxRate){
							findViewById(R.id.tax_amt).setVisibility(View.VISIBLE);
						}else{
							findViewById(R.id.tax_amt).setVisibility(View.GONE);
						}
					}
				} else
				{
					// Any failed BusinessData reply shows its message in a dialog, whatever its
					// action.
					String msg = data.getData().getString(BusinessData.RP_Message);
					sendMessageToActivity(msg, MessageType.SHOW_DIALOG);
				}
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		// Called for every reply, including ones that are not BusinessData and ones whose parsing
		// threw.
		super.handle(returnObj, msgName);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the running-list button is handled here; clicks from other views do nothing.
		if (id== R.id.buy_running) {
			Intent intent = new Intent();
			String StartDate = BusiUtil.getValueFromIntent(getIntent(),
					"StartDate");
			String EndDate = BusiUtil.getValueFromIntent(getIntent(),
					"EndDate");
			String SupplierId= BusiUtil.getValueFromIntent(getIntent(),
					"SupplierId");
			String SupplierName= BusiUtil.getValueFromIntent(getIntent(),
					"SupplierName");
			String UnitName = BusiUtil.getValueFromIntent(getIntent(),
					"UnitName");
			String ContactId= BusiUtil.getValueFromIntent(getIntent(),
					"ContactId");
			String warehouseId = BusiUtil.getValueFromIntent(getIntent(),
					"WarehouseId");
			String branchId = BusiUtil.getValueFromIntent(getIntent(),
					"BranchId");
			String SOBId = BusiUtil.getValueFromIntent(getIntent(),
					"SOBId");
			String BranchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
			String WarehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");
			TextView duration = (TextView) findViewById(R.id.duration);
			intent.putExtra("WarehouseName", WarehouseName);
			intent.putExtra("BranchName", BranchName);
			intent.putExtra("SupplierName", SupplierName);
			// Duration is read from the label, which fillHeader set from the same extra, so the
			// list screen shows the same period text.
			intent.putExtra("Duration",duration.getText().toString());
			intent.putExtra("SupplierId", SupplierId);
			intent.putExtra("StartDate", StartDate);
			intent.putExtra("EndDate", EndDate);
			intent.putExtra("UnitName", UnitName);
			intent.putExtra("BranchId", branchId);
			intent.putExtra("ContactId", ContactId);
			intent.putExtra("WarehouseId", warehouseId);
			intent.putExtra("SOBId", SOBId);
			// The target screen is chosen by this action string, not by a class. Its list query
			// reads the StartDate, EndDate, SupplierId, WarehouseId, BranchId and SOBId extras set
			// above.
			intent.setAction(WiseActions.BuySupplierDetailList_Action);
			startActivity(intent);
		}

	}
}
