/*
 * Shows the top employees' sales as a bar chart plus total amount, profit and count text from
 * employee_sale_chart. initBarChart calls setData, which switches between the chart and the
 * no_data view, fills the totals and, when TopList is present, builds labels, bar values and the
 * startAtZero flag. Only when data is non-null does initBarChart style the chart and attach
 * barData. The totals are kept in fields between calls, so a null call shows the last values read
 * again.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 销售额
 */
public class EmployeeSaleChart extends RelativeLayout {

	private Context context = null;
	private ArrayList<String> employeeNames = null;
	private BarData barData = null;
	private boolean startAtZero = false;
	private Typeface typeface;
	
	/**
	 * Defaults used when no TotalData has been read yet. setData overwrites them only after a
	 * successful read.
	 */
	String  saleAmt = "";
	String  saleProfit = "";
	String  saleCount = "0";
	public EmployeeSaleChart(Context context) {
		super(context);
		this.context = context;
		typeface = Typeface.createFromAsset(context.getAssets(),"OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(R.layout.employee_sale_chart, this, true);
	}

	public EmployeeSaleChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		typeface = Typeface.createFromAsset(context.getAssets(),"OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(R.layout.employee_sale_chart, this, true);
	}

	public void initBarChart(JSONObject data) {
		boolean isHasData = setData(data);

		// A null input leaves the chart untouched and only shows the no_data view.
		if(isHasData){

			BarChart barChart = (BarChart) findViewById(R.id.bar_chart);
			barChart.setGridBackgroundPaintColor(context.getResources().getColor(R.color.no_color));
			barChart.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
			barChart.setDrawYValues(false);
			barChart.setDescription("");
			barChart.setRoundedCornerSize(6.0F);
			barChart.setDrawVerticalGrid(false);
			barChart.setHighlightEnabled(false);



			if (startAtZero) {
				barChart.setStartAtZero(true);
			} else {
				barChart.setStartAtZero(false);
			}
			barChart.setBorderColor(context.getResources().getColor(R.color.text_color_four));
			barChart.setDrawBorder(true);

			barChart.animateX(1000);
			barChart.setDrawBarShadow(false);
			barChart.setDrawLegend(false);
			barChart.setDrawXLabels(true);
			barChart.setGridColor(context.getResources().getColor(R.color.text_color_four));

			// setData does not reset barData, so a call without TopList attaches whatever an
			// earlier call built, or null.
			barChart.setData(barData);
			XLabels xLabels = barChart.getXLabels();
			xLabels.setCenterXLabelText(true);
			xLabels.setTextColor(context.getResources().getColor(R.color.report_state_nametext));
			xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
			xLabels.setTypeface(typeface);
			YLabels yLabels = barChart.getYLabels();
			yLabels.setTypeface(typeface);
			yLabels.setLabelCount(5);
			yLabels.setTextColor(context.getResources().getColor(R.color.report_state_nametext));
			yLabels.setSeparateThousands(false);
		}
	    

	    

	}

	public boolean setData(JSONObject data) {
		employeeNames = new ArrayList<>();
		if (data != null) {
			View barChart = findViewById(R.id.bar_chart);
			barChart.setVisibility(View.VISIBLE);
			View lin = findViewById(R.id.no_data);
			lin.setVisibility(View.GONE);

			try {
				// If TotalData is missing, the exception is caught and the earlier totals stay.
				// Parsing of TopList still goes ahead.
				JSONObject jsontotal = data.getJSONObject("TotalData");
			    saleAmt = BusiUtil.getValue(jsontotal, "SaleAmt");
			    saleProfit = BusiUtil.getValue(jsontotal, "SaleProfit");
				saleCount = StringUtil.getStockCount(BusiUtil.getValue(jsontotal, "SaleCount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
			if (data.has("TopList")) {
				List<Float> profitList = new ArrayList<>();
				try {
					String saleTopList = data.getString("TopList");
					JSONArray saleTopArray = new JSONArray(saleTopList);
					int listsize = saleTopArray.length();
					// 条目个数
					int val = 6;
					// 条目序号
					int pos = 0;
					while (pos < val) {
						String empname = "";
						String salesamt = "0";
						
						if(listsize > pos){
							JSONObject salejsonobj = saleTopArray.getJSONObject(pos);
							salesamt = BusiUtil.getValue(salejsonobj, "saleamt");
							empname = BusiUtil.getValue(salejsonobj, "employename");
						}
						employeeNames.add(empname);
						// The raw saleamt string is parsed directly, with no money formatting step
						// as in the total fields.
						profitList.add(Float.parseFloat(salesamt));
						pos++;
					}
					// Any value set of only non-negative or only non-positive numbers makes the
					// axis start at zero, per BusiUtil.isContainPositiveAndNagtive.
					this.startAtZero = !BusiUtil.isContainPositiveAndNagtive(profitList);


					List<Integer> colors = new ArrayList<Integer>(); 
					colors.add(context.getResources().getColor(R.color.light_gray)); 
					colors.add(context.getResources().getColor(R.color.blue)); 
					colors.add(context.getResources().getColor(R.color.yellow)); 
					colors.add(context.getResources().getColor(R.color.violet)); 
					colors.add(context.getResources().getColor(R.color.light_red)); 	
					barData = BusiUtil.generateDataBar(5,this.context, R.color.barchart_highlite_color,60, profitList, null,employeeNames);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			

			
			TextView salesAmtTV = (TextView) findViewById(R.id.sale_amt);
			TextView saleProfitTV = (TextView) findViewById(R.id.sale_profit);
			TextView salesCountTV = (TextView) findViewById(R.id.sale_count);
        	salesAmtTV.setText(StringUtil.parseMoneyView(saleAmt, BaseActivity.MoneyDecimalDigits));
        	// Without the Perm_CBPrice base permission, profit shows "-" instead of the formatted
        	// value.
        	if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
        		saleProfitTV.setText(StringUtil.parseMoneyView(saleProfit, BaseActivity.MoneyDecimalDigits));
        	}else{
        		saleProfitTV.setText("-");
        	}
        	salesCountTV.setText(saleCount);

			return true;
		}else{
			// A null input hides the chart and shows no_data, but still writes the stored totals:
			// the defaults on a first call, otherwise the last values read.
			View barChart = findViewById(R.id.bar_chart);
			barChart.setVisibility(View.GONE);
			View lin = findViewById(R.id.no_data);
			lin.setVisibility(View.VISIBLE);
			
			
			TextView salesAmtTV = (TextView) findViewById(R.id.sale_amt);
			TextView saleProfitTV = (TextView) findViewById(R.id.sale_profit);
			TextView salesCountTV = (TextView) findViewById(R.id.sale_count);
        	salesAmtTV.setText(StringUtil.parseMoneyView(saleAmt, BaseActivity.MoneyDecimalDigits));
        	if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
        		saleProfitTV.setText(StringUtil.parseMoneyView(saleProfit, BaseActivity.MoneyDecimalDigits));
        	}else{
        		saleProfitTV.setText("-");
        	}
        	salesCountTV.setText(saleCount);
			// false tells initBarChart to skip chart setup.
			return false;
		}
	}

}
