/*
 * Shows a purchase summary panel with an embedded ReportDateChart. The constructor inflates
 * buy_chart and keeps the date chart for callers through getReportDateChart. setData reveals the
 * summary container and fills in the purchase count and the purchase amount from a JSON object.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONObject;

public class BuyChart extends RelativeLayout {
    private Context context = null;
    private ReportDateChart reportDateChart = null;

    public BuyChart(Context context) {
        this(context, null);
    }

    public BuyChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.buy_chart, this, true);

        // Both constructors inflate the layout and find reportDateChart.
        reportDateChart = (ReportDateChart)findViewById(R.id.report_date);
    }

    public ReportDateChart getReportDateChart() {
        return reportDateChart;
    }

    public void setData(JSONObject data){
        // The summary container is made visible only once data arrives.
        findViewById(R.id.buy_chart_ll).setVisibility(View.VISIBLE);
        //购货量
        String buyCount = BusiUtil.getValue(data,"BuyTotalCount");
        // The raw "BuyTotalCount" value is formatted by StringUtil.getStockCount before display.
        buyCount = StringUtil.getStockCount(buyCount);
        //购货额
        String buyAmt = BusiUtil.getValue(data,"BuyAmt");
        // The amount is normalised to MoneyDecimalDigits decimals, then the AmtView splits it at
        // the dot and draws all parts in white.
        buyAmt = StringUtil.parseMoneyEdit(buyAmt,
                BaseActivity.MoneyDecimalDigits);
        AmtView amtView = (AmtView)findViewById(R.id.buy_amt);
        amtView.setAmt(buyAmt,context.getResources().getColor(R.color.white));
        TextView buyCountText = (TextView)findViewById(R.id.buy_count);
        buyCountText.setText(buyCount);
    }
}
