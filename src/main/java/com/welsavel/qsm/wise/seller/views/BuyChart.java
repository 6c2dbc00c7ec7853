/*
 * Shows purchase totals inside buy_chart: a count in a TextView and an amount in an AmtView. The
 * layout also holds a ReportDateChart, which callers reach through getReportDateChart. setData
 * reads BuyTotalCount and BuyAmt from a JSON object, formats both and reveals the buy_chart_ll
 * container.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONObject;

public class BuyChart extends RelativeLayout {

	private Context context = null;
	private ReportDateChart reportDateChart = null;

	public BuyChart(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.buy_chart, this, true);
		// reportDateChart is looked up only here, so getReportDateChart returns the child inside
		// buy_chart.
		reportDateChart = (ReportDateChart) findViewById(R.id.report_date);
	}

	/**
	 * Like the one-argument constructor, this one inflates buy_chart and looks up
	 * reportDateChart.
	 */
	public BuyChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.buy_chart, this, true);
		reportDateChart = (ReportDateChart) findViewById(R.id.report_date);
	}

	public ReportDateChart getReportDateChart() {
		return reportDateChart;
	}

	public void setData(JSONObject buyJson) {
		View rl = findViewById(R.id.buy_chart_ll);
		// Made visible on every call; nothing in this class hides it again.
		rl.setVisibility(View.VISIBLE);
		
		
		String buyCount = StringUtil.getStockCount(BusiUtil.getValue(buyJson, "BuyTotalCount"));
		// The parseMoneyEdit output goes to AmtView.setAmt, which splits it at the first dot and
		// supplies ".00" when there is none.
		String buyAmt = StringUtil.parseMoneyEdit(BusiUtil.getValue(buyJson, "BuyAmt"), BaseActivity.MoneyDecimalDigits);
		
		AmtView buyAmtTV = (AmtView) findViewById(R.id.buy_amt);
		TextView  buyCountTV = (TextView) findViewById(R.id.buy_count);
		// Symbol, integer and fraction are all drawn in white.
		buyAmtTV.setAmt(buyAmt,context.getResources().getColor(R.color.white));
		
		buyCountTV.setText(buyCount);
	}


}
