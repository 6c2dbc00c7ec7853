/*
 * Shows one client's sale totals, all read from the launching Intent, and links to that client's
 * bill list. initViews sets the title, wires the list row and tip icon, fills the header labels
 * and figures, then asks whether the sale tax rate setting is on. handle() shows or hides the tax
 * amount row based on that reply. Tapping the sale_running row forwards the same filter extras,
 * plus the shown duration, to SaleClientDetailList_Action, which SaleClientDetailListActivity
 * reads.
 */
package com.obbedor.wise.seller.activity.report.sale;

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

/**
 * 客户销售统计
 *
 */
public class SaleClientStatisticsActivity extends BaseActivity implements View.OnClickListener{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every step there looks views up with
		// findViewById.
		setContentView(R.layout.sale_client_statistics);
		initViews();
	}

	private void initViews(){
		TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("客户销售统计");
        findViewById(R.id.sale_running).setOnClickListener(this);
        fillTitleInfo();
        fillSaleStatistics();
        // The answer comes back through handle() as ACT_Config_TaxRate_Sale, which then sets
        // whether the tax row shows.
        querySaleTaxRateIsOpenAndValue();
        findViewById(R.id.iv_tip).setOnClickListener(v -> showGrossProfitHint(v));
	}

    /**
     * Explains that gross profit is the sales amount minus cost price times quantity sold.
     */
    final void showGrossProfitHint(View v){
        alert("销售毛利=销售额-成本价×销售量", "若您希望进行销售毛利自检，可返回销售报表页面摇一摇手机查看更多帮助。", "提示", "知道了", null, 1);
    }

    /**
     * Uses the same header rules as the detail list: the sale range row for product type 51,
     * branch and warehouse rows by product type and branch flag, and "all" labels when names are
     * empty.
     */
    private void fillTitleInfo(){
        String clientName = BusiUtil.getValueFromIntent(getIntent(), "ClientName");
        String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");
        TextView client_name = (TextView) findViewById(R.id.client_name);
        TextView duration_text = (TextView) findViewById(R.id.duration);
        client_name.setText(clientName);
        duration_text.setText(duration);

        String branchName = BusiUtil.getValueFromIntent(getIntent(),"BranchName");
        String warehouseName = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");

        LinearLayout branchLL = (LinearLayout) findViewById(R.id.branchLL);
        TextView branchtext = (TextView) findViewById(R.id.branch);

        TextView warehosuename_text = (TextView) findViewById(R.id.warehousename);

        LinearLayout sale_range_ll = (LinearLayout) findViewById(R.id.sale_range_ll);
        TextView sale_range_text = (TextView) findViewById(R.id.sale_range);
        String saleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
        if(BusiUtil.getProductType() == 51) {
            sale_range_ll.setVisibility(View.VISIBLE);
            if(saleRange.equals("2"))
                sale_range_text.setText("门店");
            else if(saleRange.equals("1"))
                sale_range_text.setText("网店");
            else
                sale_range_text.setText("全部");
        }

        if(BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch()){
            branchLL.setVisibility(View.VISIBLE);
            if(StringUtil.isStringNotEmpty(branchName))
                branchtext.setText(branchName);
            else
                branchtext.setText("全部门店");

            if(StringUtil.isStringNotEmpty(warehouseName)){
                warehosuename_text.setText(warehouseName);
            }
            else{
                warehosuename_text.setText("全部仓库");
            }
        }else if(BusiUtil.getProductType() == 2){
            branchLL.setVisibility(View.GONE);
            findViewById(R.id.warehousenameLL).setVisibility(View.GONE);
        }
        else{
            branchLL.setVisibility(View.GONE);
            if(StringUtil.isStringNotEmpty(warehouseName)){
                warehosuename_text.setText(warehouseName);
            }
            else{
                warehosuename_text.setText("全部仓库");
            }
        }
    }

    /**
     * Only a ConfigValue of exactly 1 shows the tax row, and any other value hides it. Failed
     * replies show their message in a dialog. super.handle always runs afterwards, even after a
     * JSONException.
     */
    @Override
    public void handle(Object data, MessageType messageType){
        try {
            if(data instanceof BusinessData) {
            BusinessData busiData = (BusinessData) data;
            if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {

                if ("ACT_Config_TaxRate_Sale".equals(busiData.getActionName())) {

                    isOpenSaleTaxRate = busiData.getData().getJSONObject("Data").getInt("ConfigValue");


                    if(1 == isOpenSaleTaxRate)
                        findViewById(R.id.tax_amt).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.tax_amt).setVisibility(View.GONE);
                }
            } else {
                sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
            }
        }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.handle(data,messageType);
    }

    /**
     * 销售情况
     */
    private void fillSaleStatistics(){
        // No request is made here, so every figure is the string passed in by the caller.
        String sale_count = BusiUtil.getValueFromIntent(getIntent(), "SaleCount");
    	String sale_amt = BusiUtil.getValueFromIntent(getIntent(), "SaleAmt");
        String returnAmt = BusiUtil.getValueFromIntent(getIntent(), "ReturnAmt");
        String unit_name = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
        String saleProfit = BusiUtil.getValueFromIntent(getIntent(), "SaleProfit");
        String saleProfitRate = BusiUtil.getValueFromIntent(getIntent(), "SaleProfitRate");

        String taxAmt = BusiUtil.getValueFromIntent(getIntent(), "TaxAmt");

        FormEditText sale_count_text = (FormEditText) findViewById(R.id.sale_count);
        FormEditText sale_amt_text = (FormEditText) findViewById(R.id.sale_amt);
        sale_amt_text.setTextValueColor(getResources().getColor(R.color.red));
        FormEditText return_amt = (FormEditText) findViewById(R.id.return_amt);
        FormEditText tax_amt = (FormEditText) findViewById(R.id.tax_amt);
        FormEditText sale_profit = (FormEditText) findViewById(R.id.sale_profit);
        FormEditText sale_profit_rate = (FormEditText) findViewById(R.id.sale_profit_rate);

        // The count and unit name are joined with no space, so "12" and "kg" show as "12kg".
        sale_count_text.setText(sale_count + unit_name);
        // Profit and profit rate need the Perm_CBPrice permission. The rate is formatted by
        // doubleStrToStr, a null result becomes "0", and "%" is added. Without the permission, the
        // rate shows "-" and the profit shows the no-permission text.
        if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
            sale_profit.setText(saleProfit);
            sale_profit_rate.setText(StringUtil.replaceNullStr(StringUtil.doubleStrToStr(saleProfitRate),"0") + "%");
        }else
        {
            sale_profit_rate.setText("-");
            sale_profit.setNoPermText();
        }
        sale_amt_text.setText(sale_amt);
        return_amt.setText(returnAmt);
        // The tax amount is always filled, and handle() decides later whether its row is visible.
        tax_amt.setText(taxAmt);
    }

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int id = v.getId();
		switch(id){
		// Passes every filter extra on unchanged, so the detail list sends the same client, dates,
		// branch, warehouse, SOB and sale range.
		case R.id.sale_running:
			//跳转到明细流水报表
            Intent i = new Intent();
            String start_date = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
            String end_date = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
            String client_id = BusiUtil.getValueFromIntent(getIntent(), "ClientId");
            String client_name = BusiUtil.getValueFromIntent(getIntent(), "ClientName");
            String unit_name = BusiUtil.getValueFromIntent(getIntent(), "UnitName");

            String branch_id = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
            String sob_id = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
            String warehouse_id = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");

            String sale_range = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");


            TextView duration_text = (TextView) findViewById(R.id.duration);
            String branchName = BusiUtil.getValueFromIntent(getIntent(),"BranchName");
            i.putExtra("WarehouseName", BusiUtil.getValueFromIntent(getIntent(), "WarehouseName"));
            i.putExtra("BranchName",branchName);
            i.putExtra("ClientName", client_name);
            // The duration comes from the header TextView, which fillTitleInfo set from the
            // Duration extra.
            i.putExtra("Duration",duration_text.getText().toString());
            i.putExtra("ClientId", client_id);
            i.putExtra("StartDate", start_date);
            i.putExtra("EndDate", end_date);
            i.putExtra("UnitName", unit_name);

            i.putExtra("BranchId", branch_id);
            i.putExtra("SOBId", sob_id);
            i.putExtra("SaleRange", sale_range);
            i.putExtra("WarehouseId", warehouse_id);
            i.setAction(WiseActions.SaleClientDetailList_Action);

            // The extra names match the keys SaleClientDetailListActivity reads with
            // BusiUtil.getValueFromIntent.
            startActivity(i);
			break;
		}
		
	}

}
