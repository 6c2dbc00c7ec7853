/*
 * Shows one client's sales summary, passed in as intent extras, with a header describing the
 * filters and a tooltip explaining the gross-profit formula. initViews binds the header and
 * summary from the extras and then requests the sales tax-rate setting. handle shows the tax
 * amount row only when an ACT_Config_TaxRate_Sale reply carries ConfigValue 1. Tapping the
 * sale_running view forwards the client and filter extras to the client sales detail list through
 * WiseActions.SaleClientDetailList_Action, so both screens read extras with the same names.
 */
package com.welsavel.qsm.wise.seller.activity.report.sale;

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

public class SaleClientStatisticsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sale_client_statistics);

        initViews();
    }

    private void initViews() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("客户销售统计");

        // This activity is the click listener, and onClick acts only on this view.
        findViewById(R.id.sale_running).setOnClickListener(this);

        bindHeader();

        bindSummary();

        // This method is inherited. The tax row keeps its layout visibility until handle processes
        // an ACT_Config_TaxRate_Sale reply.
        querySaleTaxRateIsOpenAndValue();

        // The formula includes the per-unit shared cost only when the login has cost sharing
        // turned on.
        String toolTipsStr = "销售毛利=销售额-（成本价+单位分摊成本）×销售量";
        if (!UserLoginInfo.getInstances().getIsOpenCostSharing()) {
            toolTipsStr = "销售毛利=销售额-成本价×销售量";
        }
        // Copied into an effectively final local because toolTipsStr is reassigned, so the lambda
        // below cannot capture it.
        String finalToolTipsStr = toolTipsStr;
        findViewById(R.id.iv_tip).setOnClickListener(view -> onTipClick(finalToolTipsStr, view));
    }

    private void onTipClick(String text, View view) {
        String subIme = "若您希望进行销售毛利自检，可返回销售报表页面摇一摇手机查看更多帮助。";
        alert(text, subIme, "提示", "知道了", null, 1);
    }

    /**
     * header初始化
     */
    private void bindHeader() {

        // The header follows the same rules as the detail list screen. The product type decides
        // which of the sale-range, branch and warehouse rows show, and "all" labels fill in for
        // empty name extras.
        String clientName = BusiUtil.getValueFromIntent(getIntent(), "ClientName");
        String duration = BusiUtil.getValueFromIntent(getIntent(), "Duration");

        TextView tvClientName = (TextView) findViewById(R.id.client_name);
        TextView tvDuration = (TextView) findViewById(R.id.duration);
        tvClientName.setText(clientName);
        tvDuration.setText(duration);

        String branchname = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
        String warehousename = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");

        LinearLayout branchLL = (LinearLayout) findViewById(R.id.branchLL);
        TextView branch = (TextView) findViewById(R.id.branch);
        TextView warehousenameTV = (TextView) findViewById(R.id.warehousename);

        LinearLayout saleRangeLL = (LinearLayout) findViewById(R.id.sale_range_ll);
        TextView saleRangeTV = (TextView) findViewById(R.id.sale_range);
        String saleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");

        if (BusiUtil.getProductType() == 51) {
            saleRangeLL.setVisibility(View.VISIBLE);
            // SaleRange "2" shows as 门店, "1" as 网店 and anything else as 全部. This must stay in step
            // with the detail list's mapping, which checks the same values in the other order.
            if (saleRange.equals("2")) {
                saleRangeTV.setText("门店");
            } else if (saleRange.equals("1")) {
                saleRangeTV.setText("网店");
            } else {
                saleRangeTV.setText("全部");
            }
        }

        if (2 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch()) {
            branchLL.setVisibility(View.VISIBLE);

            // 门店名称
            if (StringUtil.isStringNotEmpty(branchname)) {
                branch.setText(branchname);
            } else {
                branch.setText("全部门店");
            }

            // 仓库名称
            if (StringUtil.isStringNotEmpty(warehousename)) {
                warehousenameTV.setText(warehousename);
            } else {
                warehousenameTV.setText("全部仓库");
            }

        } else if (3 == BusiUtil.getProductType()) {
            branchLL.setVisibility(View.GONE);
            findViewById(R.id.warehousenameLL).setVisibility(View.GONE);

        } else {
            // All other types hide only the branch row and keep the warehouse row with its
            // fallback label.
            branchLL.setVisibility(View.GONE);

            // 仓库名称
            if (StringUtil.isStringNotEmpty(warehousename)) {
                warehousenameTV.setText(warehousename);
            } else {
                warehousenameTV.setText("全部仓库");
            }

        }
    }

    @Override
    public void handle(Object result, MessageType eventType) {
        try {
            if (result instanceof BusinessData) {
                BusinessData ret = (BusinessData) result;
                if (ret.getData().getBoolean(BusinessData.RP_IsSuccess)) { // 如果没有异常
                    if ("ACT_Config_TaxRate_Sale".equals(ret.getActionName()))
                    {
                        // isOpenSaleTaxRate is an inherited field. Only a value of 1 shows the tax
                        // row, and any other value, for example 0, hides it.
                        isOpenSaleTaxRate = ret.getData().getJSONObject("Data").getInt("ConfigValue"); // 0:不显示
                        if (1 == isOpenSaleTaxRate) {
                            findViewById(R.id.tax_amt).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.tax_amt).setVisibility(View.GONE);
                        }
                    }
                } else {// 如果有异常
                    // A failed reply for any action shows the server message in a dialog.
                    sendMessageToActivity(ret.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // super.handle runs for every result after the local handling, even when a JSONException
        // was caught.
        super.handle(result, eventType);
    }

    private void bindSummary() {
        // Every figure arrives as a ready-made string from the intent. Nothing is calculated here
        // beyond joining text.
        String saleCount = BusiUtil.getValueFromIntent(getIntent(), "SaleCount");
        String saleAmt = BusiUtil.getValueFromIntent(getIntent(), "SaleAmt");
        String returnAmt = BusiUtil.getValueFromIntent(getIntent(), "ReturnAmt");
        String unitName = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
        String saleProfit = BusiUtil.getValueFromIntent(getIntent(), "SaleProfit");
        String saleProfitRate = BusiUtil.getValueFromIntent(getIntent(), "SaleProfitRate");
        String taxAmt = BusiUtil.getValueFromIntent(getIntent(), "TaxAmt");


        FormEditText saleCountET = (FormEditText) findViewById(R.id.sale_count);
        FormEditText saleAmtET = (FormEditText) findViewById(R.id.sale_amt);
        saleAmtET.setTextValueColor(getResources().getColor(R.color.red));
        FormEditText returnAmtET = (FormEditText) findViewById(R.id.return_amt);
        FormEditText taxAmtET = (FormEditText) findViewById(R.id.tax_amt);
        FormEditText saleProfitET = (FormEditText) findViewById(R.id.sale_profit);
        FormEditText saleProfitRateET = (FormEditText) findViewById(R.id.sale_profit_rate);

        // The unit name is appended directly, so SaleCount "10" with UnitName "kg" shows "10kg".
        saleCountET.setText(saleCount + unitName);
        // Profit and profit rate show only with the cost-price permission. The converted rate uses
        // "0" as its replaceNullStr fallback and then gets a "%" suffix.
        if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
            saleProfitET.setText(saleProfit);
            saleProfitRateET.setText(StringUtil.replaceNullStr(StringUtil.doubleStrToStr(saleProfitRate), "0") + "%");
        } else {
            // Without the permission, the rate shows "-" and the profit field shows its
            // no-permission text.
            saleProfitRateET.setText("-");
            saleProfitET.setNoPermText();
        }

        saleAmtET.setText(saleAmt);
        returnAmtET.setText(returnAmt);
        // The tax amount is always filled in, even though handle may hide its row.
        taxAmtET.setText(taxAmt);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.sale_running) {

            Intent intent = new Intent();

            // The filters are re-read from this activity's own intent and passed on under the same
            // names. The detail list reads them in query and initHeader.
            String startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
            String endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
            String clientId = BusiUtil.getValueFromIntent(getIntent(), "ClientId");
            String clientName = BusiUtil.getValueFromIntent(getIntent(), "ClientName");
            String unitName = BusiUtil.getValueFromIntent(getIntent(), "UnitName");
            String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
            String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
            String warehouseId = BusiUtil.getValueFromIntent(getIntent(), "WarehouseId");
            String saleRange = BusiUtil.getValueFromIntent(getIntent(), "SaleRange");
            TextView durationTV = (TextView) findViewById(R.id.duration);
            String branchname = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
            String warehousename = BusiUtil.getValueFromIntent(getIntent(), "WarehouseName");

            intent.putExtra("WarehouseName", warehousename);
            intent.putExtra("BranchName", branchname);
            intent.putExtra("ClientName", clientName);
            // Duration is copied from the on-screen text, which bindHeader set from the same
            // extra.
            intent.putExtra("Duration", durationTV.getText().toString());

            intent.putExtra("ClientId", clientId);
            intent.putExtra("StartDate", startDate);
            intent.putExtra("EndDate", endDate);
            intent.putExtra("UnitName", unitName);
            intent.putExtra("BranchId", branchId);
            intent.putExtra("SOBId", sobId);
            intent.putExtra("SaleRange", saleRange);
            intent.putExtra("WarehouseId", warehouseId);

            // The detail list is started by action string rather than by class.
            intent.setAction(WiseActions.SaleClientDetailList_Action);
            startActivity(intent);
        }
    }
}
