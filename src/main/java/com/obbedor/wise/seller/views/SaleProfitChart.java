/*
 * Shows income, outgoings and profit amounts, plus two circles whose size ratio compares income
 * with outgoings when both are positive. setData reads the amounts from a JSON result. It fills
 * three AmtView widgets with values or dashes depending on the CBPrice permission check, then
 * picks one of three states: no permission, comparison chart or no data. The embedded
 * ReportDateChart is exposed so the owner can drive the period shown with these figures.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONObject;

public class SaleProfitChart extends RelativeLayout
{
	private Context context = null;
	
	/**
	 * 公共的日期控件
	 */
	private ReportDateChart reportDateChart = null;

	public SaleProfitChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.sale_profit_chart, this, true);
		// Both constructors inflate the same layout and take the shared date control from it.
		reportDateChart = (ReportDateChart)findViewById(R.id.report_date);
	}
	
	public SaleProfitChart(Context context)
	{
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.sale_profit_chart, this, true);
		reportDateChart = (ReportDateChart)findViewById(R.id.report_date);
	}
	
	public ReportDateChart getReportDateChart()
	{
		return reportDateChart;
	}
	
	public void setData(JSONObject result)
	{
		findViewById(R.id.profit_chart_ll).setVisibility(View.VISIBLE);

		// The profit prefers AccountAmt, then ProfitAmt, and stays empty when neither key exists.
		String InAmt = BusiUtil.getValue(result,"InAmt");
		String OutAmt = BusiUtil.getValue(result,"OutAmt");
		String ProfitAmt = "";
		
		if(result.has("AccountAmt"))
		{		
			ProfitAmt = BusiUtil.getValue(result,"AccountAmt");
		}
		else if(result.has("ProfitAmt"))
		{
			ProfitAmt = BusiUtil.getValue(result,"ProfitAmt");
		}
		
		String streamInAmt = StringUtil.parseMoneyView(InAmt,BaseActivity.MoneyDecimalDigits);
		String streamOutAmt = StringUtil.parseMoneyView(OutAmt,BaseActivity.MoneyDecimalDigits);
		
		// The raw strings must be numeric: Float.parseFloat throws NumberFormatException
		// otherwise, before any amount widget is filled.
		float inflowAmt=Float.parseFloat(InAmt);
		float outflowAmt=Float.parseFloat(OutAmt);
		
		String userPerm = BusiUtil.Perm_CBPrice;

		AmtView saleProfitAmt = (AmtView)findViewById(R.id.sale_profit);
		AmtView account1Amt = (AmtView)findViewById(R.id.account1_amt);
		AmtView account2Amt = (AmtView)findViewById(R.id.account2_amt);
		// With the permission, the three amounts are formatted to the configured decimals; without
		// it, each shows a dash and is marked with setNoPerm.
		if(BusiUtil.getBasePerm(userPerm))
		{
			saleProfitAmt.setAmt(StringUtil.parseMoneyEdit(ProfitAmt,
					BaseActivity.MoneyDecimalDigits), context.getResources().getColor(
					R.color.text_color_two));
			account1Amt.setAmt(StringUtil.parseMoneyEdit(InAmt,
					BaseActivity.MoneyDecimalDigits), context.getResources().getColor(
					R.color.text_color_two));
			account2Amt.setAmt(StringUtil.parseMoneyEdit(OutAmt,
					BaseActivity.MoneyDecimalDigits), context.getResources().getColor(
					R.color.text_color_two));
		}
		else
		{	
			saleProfitAmt.setAmt(" -", context.getResources().getColor(
					R.color.text_color_two));
			saleProfitAmt.setNoPerm();
			account1Amt.setAmt("-", context.getResources().getColor(
					R.color.text_color_two));
			account1Amt.setNoPerm();
			account2Amt.setAmt("-", context.getResources().getColor(
					R.color.text_color_two));
			account2Amt.setNoPerm();
		}

		// Exactly one of charts, no_data and no_permission ends visible. The comparison is drawn
		// only when both amounts are above zero.
		if(!BusiUtil.getBasePerm(userPerm))
		{
			findViewById(R.id.charts).setVisibility(View.GONE);
			findViewById(R.id.no_data).setVisibility(View.GONE);
			findViewById(R.id.no_permission).setVisibility(View.VISIBLE);
		}
		else if(!(inflowAmt <=0 || outflowAmt <= 0))
		{
			findViewById(R.id.charts).setVisibility(View.VISIBLE);
			findViewById(R.id.no_data).setVisibility(View.GONE);
			findViewById(R.id.no_permission).setVisibility(View.GONE);
			// Shown again on each call because the equal-amount branch hides this image.
			findViewById(R.id.income_outcome_image2).setVisibility(View.VISIBLE);
			if(inflowAmt > outflowAmt)
			{
				// The larger amount takes the first text and the left cyan_circle; the smaller
				// takes the second text and the right circle.
				TextView outcomeAmt1 = (TextView) findViewById(R.id.income_outcome_text1);
				outcomeAmt1.setText("\u6536\u5165"+streamInAmt);
				TextView outcomeAmt2 = (TextView) findViewById(R.id.income_outcome_text2);
				outcomeAmt2.setText("\u652f\u51fa"+streamOutAmt);
				
				ImageView leftImage = (ImageView) findViewById(R.id.income_outcome_image1);
				leftImage.setBackgroundResource(R.drawable.cyan_circle);
				ImageView rightImage = (ImageView) findViewById(R.id.income_outcome_image2);
				rightImage.setBackgroundResource(R.drawable.light_cyan_circle);
				RelativeLayout.LayoutParams  laypra=(android.widget.RelativeLayout.LayoutParams) rightImage.getLayoutParams();
				
				// The right circle is sized at 300 pixels times smaller over larger, with a floor
				// of 0.08. Income 1000 and outgoings 250 give 0.25, so 75 px; outgoings of 10 give
				// 0.01, raised to 0.08, so 24 px.
				double rate = outflowAmt/inflowAmt;
				if(rate < 0.08)
				{
					rate = 0.08;
				}
				laypra.height=(int) (300*rate);
				laypra.width=(int) (300*rate);
				rightImage.setLayoutParams(laypra);
				
				if(outflowAmt <= 0)
				{
					findViewById(R.id.income_outcome_rl).setVisibility(View.GONE);
					findViewById(R.id.income_outcome_ll).setVisibility(View.GONE);
				}
				else
				{
					findViewById(R.id.income_outcome_rl).setVisibility(View.VISIBLE);
					findViewById(R.id.income_outcome_ll).setVisibility(View.VISIBLE);
				}
				
				if(BusiUtil.getBasePerm(userPerm))
				{
					findViewById(R.id.chart_1).setVisibility(View.VISIBLE);
				}
				else
				{
					findViewById(R.id.chart_1).setVisibility(View.GONE);
				}
				
			}
			else if(inflowAmt==outflowAmt)
			{
				// Equal amounts show one circle and one text; the second circle and both detail
				// rows are hidden.
				ImageView leftImage = (ImageView) findViewById(R.id.income_outcome_image1);
				leftImage.setBackgroundResource(R.drawable.cyan_circle);
				ImageView rightImage = (ImageView) findViewById(R.id.income_outcome_image2);
				rightImage.setVisibility(View.GONE);
				
				TextView outcomeAmt1 = (TextView) findViewById(R.id.income_outcome_text1);
				if(BusiUtil.getBasePerm(userPerm))
					outcomeAmt1.setText("\u6536\u5165"+streamInAmt);
				else
					outcomeAmt1.setText("\u652f\u51fa"+streamOutAmt);
				
				findViewById(R.id.income_outcome_rl).setVisibility(View.GONE);
				findViewById(R.id.income_outcome_ll).setVisibility(View.GONE);
				
			}
			else if(inflowAmt<outflowAmt)
			{
				// Mirrors the income-larger branch with the roles swapped: outgoings take the
				// first text, the right image uses cyan_circle, and the ratio is income over
				// outgoings.
				TextView outcomeAmt1 = (TextView) findViewById(R.id.income_outcome_text1);
				outcomeAmt1.setText("\u652f\u51fa"+streamOutAmt);
				TextView outcomeAmt2 = (TextView) findViewById(R.id.income_outcome_text2);
				outcomeAmt2.setText("\u6536\u5165"+streamInAmt);
				
				ImageView leftImage = (ImageView) findViewById(R.id.income_outcome_image1);
				leftImage.setBackgroundResource(R.drawable.light_cyan_circle);
				ImageView rightImage = (ImageView) findViewById(R.id.income_outcome_image2);
				rightImage.setBackgroundResource(R.drawable.cyan_circle);
				RelativeLayout.LayoutParams  laypra=(android.widget.RelativeLayout.LayoutParams) rightImage.getLayoutParams();
				
				double rate = inflowAmt/outflowAmt;
				if(rate < 0.08)
				{
					rate = 0.08;
				}
				laypra.height=(int) (300*rate);
				laypra.width=(int) (300*rate);
				rightImage.setLayoutParams(laypra);
				
				if(inflowAmt <= 0 || !BusiUtil.getBasePerm(userPerm))
				{
					findViewById(R.id.income_outcome_rl).setVisibility(View.GONE);
					findViewById(R.id.income_outcome_ll).setVisibility(View.GONE);
				}
				else
				{
					findViewById(R.id.income_outcome_rl).setVisibility(View.VISIBLE);
					findViewById(R.id.income_outcome_ll).setVisibility(View.VISIBLE);
				}
				findViewById(R.id.chart_1).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Reached when either amount is zero or negative.
			findViewById(R.id.charts).setVisibility(View.GONE);
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			findViewById(R.id.no_permission).setVisibility(View.GONE);
		}
	}
}
