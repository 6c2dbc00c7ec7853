/*
 * Draws a sale-amount trend bar chart plus total text views from business_state_sale_chart.
 * initBarChart first runs setSaleList, which turns a JSON array of datestring/saleamt rows into
 * axis labels, BarData and the startAtZero flag. It then styles the chart and hands it that data.
 * setTotalData and setChartDescription fill their text views on their own and do not depend on the
 * chart.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.CustomBarChart;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 销售额
 */
public class BusinessStateSaleChart extends RelativeLayout {

	private Context context = null;
	/**
	 * X-axis labels, rebuilt by every setSaleList call in the same order as the bar values.
	 */
	private ArrayList<String> saleDates = null;
	private BarData barData = null;
	/**
	 * Set by setSaleList to the negation of BusiUtil.isContainPositiveAndNagtive over the values,
	 * then read by initBarChart.
	 */
	private boolean startAtZero = false;
	private Typeface typeface;

	public BusinessStateSaleChart(Context context) {
		super(context);
		this.context = context;
		// Loaded from assets once per instance and applied to both the X and the Y labels.
		typeface = Typeface.createFromAsset(context.getAssets(),"OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(R.layout.business_state_sale_chart, this, true);
	}

	public BusinessStateSaleChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		typeface = Typeface.createFromAsset(context.getAssets(),"OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(R.layout.business_state_sale_chart, this, true);
	}

	public void initBarChart(JSONArray data) {
		this.setSaleList(data);

		CustomBarChart barChart = (CustomBarChart) findViewById(R.id.bar_chart);
		barChart.setGridBackgroundPaintColor(context.getResources().getColor(R.color.no_color));
		barChart.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
		barChart.setDrawYValues(false);
		barChart.setRoundedCornerSize(6.0F);
		barChart.setDescription("");
		// Has the same effect as setStartAtZero(startAtZero).
		if (startAtZero) {
			barChart.setStartAtZero(true);
		} else {
			barChart.setStartAtZero(false);
		}
		barChart.setDrawVerticalGrid(false);
		
	    barChart.setHighlightEnabled(false);
	    barChart.setBorderWidth(1);
	    barChart.setBorderColor(context.getResources().getColor(R.color.text_color_four));
	    barChart.setDrawBorder(true);
	    
	    barChart.animateX(1000);
		barChart.setDrawBarShadow(false);
		barChart.setDrawLegend(false);
		barChart.setGridWidth(2.0F);
		barChart.setGridColor(context.getResources().getColor(R.color.text_color_four));

		// If data was null, barData is null.
		barChart.setData(barData);

		// Labels go under the bars, centred on them, with the first and last kept from being
		// clipped.
		XLabels xLabels = barChart.getXLabels();
		xLabels.setCenterXLabelText(true);
		xLabels.setTextColor(context.getResources().getColor(R.color.report_state_nametext));
		xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
		xLabels.setTypeface(typeface);
		xLabels.setAvoidFirstLastClipping(true);
		
		YLabels yLabels = barChart.getYLabels();
		yLabels.setSeparateThousands(false);
		yLabels.setTypeface(typeface);
		yLabels.setLabelCount(4);
		yLabels.setTextColor(context.getResources().getColor(R.color.report_state_nametext));



		
	}




	public void setSaleList(JSONArray data) {
		saleDates = new ArrayList<>();
		// barData is reset before the null check, so a null array clears the data of any earlier
		// call instead of reusing it.
		barData = null;

		if (data != null) {
			List<Float> profitList = new ArrayList<>();
			for (int i = 0; i < data.length(); i++) {
				try {
					JSONObject jo = data.getJSONObject(i);
					String datestring = BusiUtil.getValue(jo, "datestring");
					// saleamt goes through StringUtil.parseMoneyEdit with
					// BaseActivity.MoneyDecimalDigits before the float parse.
					float profit = Float.parseFloat(
							StringUtil.parseMoneyEdit(BusiUtil.getValue(jo, "saleamt"), BaseActivity.MoneyDecimalDigits));

					saleDates.add(datestring);
					profitList.add(profit);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			this.startAtZero = !BusiUtil.isContainPositiveAndNagtive(profitList);
			// Passes the row count, the highlight colour resource, the values and the labels to
			// BusiUtil.generateDataBar, which builds the BarData.
			barData = BusiUtil.generateDataBar(data.length(), this.context, R.color.barchart_highlite_color, 45, profitList, null,saleDates);

		}
	}

	public void setTotalData(JSONObject data) {
		// Unlike the lowercase row keys read in setSaleList, the totals use the capitalised keys
		// SaleAmt, SaleProfit and SaleCount. Only the two money values go through parseMoneyView.
		String salesAmt = StringUtil.parseMoneyView(BusiUtil.getValue(data, "SaleAmt"), BaseActivity.MoneyDecimalDigits);
		String saleProfit = StringUtil.parseMoneyView(BusiUtil.getValue(data, "SaleProfit"), BaseActivity.MoneyDecimalDigits);
		String salesCount = BusiUtil.getValue(data, "SaleCount");

		TextView salesAmtTV = (TextView) findViewById(R.id.sale_amt);
		TextView saleProfitTV = (TextView) findViewById(R.id.sale_profit);
		TextView salesCountTV = (TextView) findViewById(R.id.sale_count);
		
		// Without the Perm_CBPrice base permission, profit shows "-" in the report_state_amttext
		// colour. The formatted value is still computed but not shown.
		if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)) {
			saleProfitTV.setText(saleProfit);
		}else{
			saleProfitTV.setText("-");
			saleProfitTV.setTextColor(this.getResources().getColor(R.color.report_state_amttext));
		}
		salesAmtTV.setText(salesAmt);
		salesCountTV.setText(salesCount);
	}
	/**
	 * 设置bar图表的title
	 * 
	 * @param flag
	 */
	public void setChartDescription(int flag, String month) {
		TextView chartDescriptionTV = (TextView) findViewById(R.id.bar_chart_description);
		// Split runs for every flag, so month must be non-null even for flag 0. dates[0] and
		// dates[1] are the parts before and after the first dash.
		String[] dates = month.split("-");
		if (flag == 0) {
			chartDescriptionTV.setText("近7日销售额走势");
		} else if (flag == 1) {
			chartDescriptionTV.setText(dates[0] + "年" + dates[1] + "月销售额走势");
		} else if (flag == 2) {
			// A flag other than 0, 1 or 2 leaves the title text unchanged.
			chartDescriptionTV.setText(dates[0] + "年销售额走势");
		}
	}

}
