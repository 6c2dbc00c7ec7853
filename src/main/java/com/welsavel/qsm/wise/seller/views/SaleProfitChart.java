/*
 * Compound view that shows an in-amount, an out-amount and a profit from a JSON object, together
 * with a two-circle chart that compares the two amounts. Both constructors inflate the same layout
 * and cache its ReportDateChart child for the getter. setData fills three AmtView fields, or dash
 * placeholders when the cost-price permission is missing. It then shows exactly one of three
 * panels: no permission, no data, or the chart. In the chart the larger amount keeps the first
 * circle and the second circle is scaled by the ratio of the smaller amount to the larger.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import org.json.JSONObject;

public class SaleProfitChart extends RelativeLayout{
	private Context context = null;
	private ReportDateChart reportDateChart = null;
	public SaleProfitChart(Context context){
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.sale_profit_chart, this, true);
		reportDateChart = (ReportDateChart) findViewById(R.id.report_date);
	}
	
	public SaleProfitChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.sale_profit_chart, this, true);
		reportDateChart = (ReportDateChart) findViewById(R.id.report_date);
	}
	
	public ReportDateChart getReportDateChart(){
		return reportDateChart;
	}

    public void setData(JSONObject jsonObj) {
		findViewById(R.id.profit_chart_ll).setVisibility(View.VISIBLE);
		// Float.parseFloat below needs both values to be numeric text; null throws
		// NullPointerException and any other non-numeric text throws NumberFormatException.
		String inAmt = BusiUtil.getValue(jsonObj, "InAmt");
		String outAmt = BusiUtil.getValue(jsonObj, "OutAmt");
		String saleProfitStr = "";
		// AccountAmt takes precedence over ProfitAmt; when neither key exists, the empty string is
		// what gets formatted.
		if (jsonObj.has("AccountAmt")) {
			saleProfitStr = BusiUtil.getValue(jsonObj, "AccountAmt");
		} else if (jsonObj.has("ProfitAmt")) {
			saleProfitStr = BusiUtil.getValue(jsonObj, "ProfitAmt");
		}

		// These display-formatted strings feed the circle captions, while the AmtView fields
		// receive the edit-formatted values.
		String inAmtView = StringUtil.parseMoneyView(inAmt, BaseActivity.MoneyDecimalDigits);
		String outAmtView = StringUtil.parseMoneyView(outAmt, BaseActivity.MoneyDecimalDigits);
		float sale_sprice = Float.parseFloat(inAmt);
		float sale_cprice = Float.parseFloat(outAmt);
		AmtView profitText = (AmtView) findViewById(R.id.sale_profit);
		AmtView priceText = (AmtView)findViewById(R.id.account1_amt);
		AmtView costPriceText = (AmtView)findViewById(R.id.account2_amt);
		if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
			profitText.setAmt(StringUtil.parseMoneyEdit(saleProfitStr, BaseActivity.MoneyDecimalDigits),context.getResources().getColor(R.color.text_color_two));
			priceText.setAmt(StringUtil.parseMoneyEdit(inAmt, BaseActivity.MoneyDecimalDigits),context.getResources().getColor(R.color.text_color_two));
			costPriceText.setAmt(StringUtil.parseMoneyEdit(outAmt, BaseActivity.MoneyDecimalDigits),context.getResources().getColor(R.color.text_color_two));
		}else {
			profitText.setAmt(" -",context.getResources().getColor(R.color.text_color_two));
			profitText.setNoPerm();
			priceText.setAmt("-",context.getResources().getColor(R.color.text_color_two));
			priceText.setNoPerm();
			costPriceText.setAmt("-",context.getResources().getColor(R.color.text_color_two));
			costPriceText.setNoPerm();
		}

		// Permission is checked before the amounts, so a user without it sees the no-permission
		// panel even when both amounts are zero.
		if(!BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
			findViewById(R.id.charts).setVisibility(View.GONE);
			findViewById(R.id.no_data).setVisibility(View.GONE);
			findViewById(R.id.no_permission).setVisibility(View.VISIBLE);
		}else if(sale_cprice <= 0 || sale_sprice <= 0){
			findViewById(R.id.charts).setVisibility(View.GONE);
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			findViewById(R.id.no_permission).setVisibility(View.GONE);
		}else{
			findViewById(R.id.charts).setVisibility(View.VISIBLE);
			findViewById(R.id.no_data).setVisibility(View.GONE);
			findViewById(R.id.no_permission).setVisibility(View.GONE);
			// Larger in-amount: the in-amount keeps the dark first circle and the out-amount gets
			// the lighter, scaled second circle.
			if(sale_sprice > sale_cprice){
				((TextView)findViewById(R.id.income_outcome_text1)).setText("收入"+inAmtView);
				((TextView)findViewById(R.id.income_outcome_text2)).setText("支出"+outAmtView);
				
				ImageView img1 = (ImageView) findViewById(R.id.income_outcome_image1);
				img1.setBackgroundResource(R.drawable.cyan_circle);
				
				ImageView img2 = (ImageView) findViewById(R.id.income_outcome_image2);
				img2.setBackgroundResource(R.drawable.light_cyan_circle);
				img2.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp2 = (LayoutParams) img2.getLayoutParams();
				// For in 1000 and out 250 the ratio is 0.25, giving a 75-pixel circle. For out 10
				// the ratio 0.01 is raised to the 0.08 floor, giving 24 pixels, so a tiny amount
				// stays visible.
				double proportion2 = sale_cprice/sale_sprice<0.08?0.08:sale_cprice/sale_sprice;
				lp2.width = (int)(proportion2 * 300);
				lp2.height = (int)(proportion2 * 300);
				img2.setLayoutParams(lp2);
				
				if(sale_cprice <= 0){
					findViewById(R.id.income_outcome_rl).setVisibility(View.GONE);
					findViewById(R.id.income_outcome_ll).setVisibility(View.GONE);
				}else{
					findViewById(R.id.income_outcome_rl).setVisibility(View.VISIBLE);
					findViewById(R.id.income_outcome_ll).setVisibility(View.VISIBLE);
				}
				if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
					findViewById(R.id.chart_1).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.chart_1).setVisibility(View.GONE);
				}
			}else if(sale_sprice == sale_cprice){
				ImageView img1 = (ImageView) findViewById(R.id.income_outcome_image1);
				img1.setBackgroundResource(R.drawable.cyan_circle);
				ImageView img2 = (ImageView) findViewById(R.id.income_outcome_image2);
				img2.setVisibility(View.GONE);
				
				TextView rightText = (TextView) findViewById(R.id.income_outcome_text1);
				if(BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
					rightText.setText("收入" + inAmtView);
				}else {
					rightText.setText("支出" + outAmtView);
				}

				findViewById(R.id.income_outcome_rl).setVisibility(View.GONE);
				findViewById(R.id.income_outcome_ll).setVisibility(View.GONE);
			}else if(sale_sprice < sale_cprice){
				((TextView)findViewById(R.id.income_outcome_text1)).setText("支出"+outAmtView);
				((TextView)findViewById(R.id.income_outcome_text2)).setText("收入"+inAmtView);
				
				ImageView img1 = (ImageView) findViewById(R.id.income_outcome_image1);
				img1.setBackgroundResource(R.drawable.light_cyan_circle);
				
				ImageView img2 = (ImageView) findViewById(R.id.income_outcome_image2);
				img2.setBackgroundResource(R.drawable.cyan_circle);
				img2.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams lp2 = (LayoutParams) img2.getLayoutParams();
				// For in 200 and out 800 the ratio is 0.25, giving 75 pixels; the 0.08 floor
				// applies here as in the other branch.
				double proportion2 = sale_sprice/sale_cprice<0.08?0.08:sale_sprice/sale_cprice;
				lp2.width = (int)(proportion2 * 300);
				lp2.height = (int)(proportion2 * 300);
				img2.setLayoutParams(lp2);
				
				if(sale_sprice <= 0 || !BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
					findViewById(R.id.income_outcome_rl).setVisibility(View.GONE);
					findViewById(R.id.income_outcome_ll).setVisibility(View.GONE);
				}else{
					findViewById(R.id.income_outcome_rl).setVisibility(View.VISIBLE);
					findViewById(R.id.income_outcome_ll).setVisibility(View.VISIBLE);
				}
				findViewById(R.id.chart_1).setVisibility(View.VISIBLE);
			}
		}
	}
}
