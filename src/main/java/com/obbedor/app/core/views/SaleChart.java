/*
 * Sales summary panel inflated from sale_chart. setData reads SaleCount, SaleProfitAmt and SaleAmt
 * from a JSON result through BusiUtil.getValue, formats them, and fills two AmtViews and a count
 * text view, all in white. The profit is shown only when BusiUtil.getBasePerm grants Perm_CBPrice;
 * otherwise it shows a dash with no-permission styling. getReportDateChart exposes the embedded
 * date chart so callers can configure it.
 */
package com.obbedor.app.core.views;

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
import com.obbedor.wise.seller.views.AmtView;
import com.obbedor.wise.seller.views.ReportDateChart;

import org.json.JSONObject;

public class SaleChart extends RelativeLayout {
    private Context context = null;
    private ReportDateChart reportDateChart = null;

    public SaleChart(Context context) {
        super(context);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.sale_chart, this, true);

        // This is the only place reportDateChart is assigned.
        reportDateChart = (ReportDateChart) findViewById(R.id.report_date);
    }

    public SaleChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public ReportDateChart getReportDateChart() {
        return reportDateChart;
    }

    public void setData(JSONObject result) {
        // The panel container is made visible when data is first supplied.
        findViewById(R.id.sale_chart_ll).setVisibility(View.VISIBLE);

        String saleCountStr = StringUtil.getStockCount(BusiUtil.getValue(result, "SaleCount"));
        // The profit is formatted with the app-wide BaseActivity.MoneyDecimalDigits, even when the
        // permission check below hides it.
        String saleProfitAmtStr = StringUtil.parseMoneyEdit(BusiUtil.getValue(result, "SaleProfitAmt"), BaseActivity.MoneyDecimalDigits);
        // The sale amount goes to AmtView as the raw string, unlike profit, which is
        // pre-formatted.
        String saleAmt = BusiUtil.getValue(result, "SaleAmt");

        AmtView saleAmtView = (AmtView) findViewById(R.id.sale_amt);
        saleAmtView.setAmt(saleAmt, context.getResources().getColor(R.color.white));

        AmtView saleProfitAmtView = (AmtView) findViewById(R.id.sale_profit);
        // Without the permission, a dash replaces the figure and setNoPerm marks the view.
        if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
            saleProfitAmtView.setAmt(saleProfitAmtStr, context.getResources().getColor(R.color.white));
        } else {
            saleProfitAmtView.setAmt("-", context.getResources().getColor(R.color.white));
            saleProfitAmtView.setNoPerm();
        }

        TextView saleCountTv = (TextView) findViewById(R.id.sale_count);
        saleCountTv.setText(saleCountStr);
    }

}
