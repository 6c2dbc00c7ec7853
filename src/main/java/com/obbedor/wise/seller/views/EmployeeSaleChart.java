/*
 * Shows an employee sales bar chart for the top six employees, with sales totals. setData reads
 * "TotalData" for the totals and "TopList" for the bars. It fills the total text views, builds
 * BarData, switches between bar_chart and no_data, and returns whether a chart can be drawn.
 * initBarChart calls setData and styles the chart only on a true result. The total fields keep
 * their values between calls.
 */
package com.obbedor.wise.seller.views;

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
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployeeSaleChart extends RelativeLayout {
	private Context context = null;
	private ArrayList<String> employeeNames = null;
	private BarData barData = null;
	private boolean startAtZero = false;
	/**
	 * These defaults are used until a "TotalData" object is read. If a later call lacks
	 * "TotalData", the previous totals are shown again.
	 */
	String saleAmt = "";
	String saleProfit = "";
	String saleCount = "0";
	private Typeface typeface;

	public EmployeeSaleChart(Context context) {
		super(context);

		this.context = context;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(R.layout.employee_sale_chart,
				this, true);
	}

	public EmployeeSaleChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(R.layout.employee_sale_chart,
				this, true);
	}

	public void initBarChart(JSONObject employeeList) {
		// The chart is configured only when setData built bar data. Otherwise the no-data view
		// is already showing.
		if (setData(employeeList)) {
			BarChart chart = (BarChart) findViewById(R.id.bar_chart);

			chart.setGridBackgroundPaintColor(context.getResources().getColor(
					R.color.no_color));
			chart.setBackgroundColor(context.getResources().getColor(
					R.color.title_bg));
			chart.setDrawYValues(false);
			chart.setDescription("");
			chart.setRoundedCornerSize(6f);// 设置圆角size

			chart.setDrawVerticalGrid(false);// 是否画Y线
			chart.setHighlightEnabled(false);// 是否选中柱图
			// startAtZero is set by setData: it is true unless the amounts include both positive
			// and negative values.
			if (startAtZero)
				chart.setStartAtZero(true);
			else
				chart.setStartAtZero(false);
			chart.setBorderColor(context.getResources().getColor(
					R.color.text_color_four));
			chart.setDrawBorder(true);
			chart.animateX(1000);
			chart.setDrawBarShadow(false);
			chart.setDrawLegend(false);
			chart.setDrawXLabels(true);// 设置是否显示X轴的标签名称
			chart.setGridColor(context.getResources().getColor(
					R.color.text_color_four));
			chart.setData(barData);

			XLabels xLabels = chart.getXLabels();
			xLabels.setCenterXLabelText(true);// 设置单个柱图时，X轴文字居中显示
			xLabels.setTextColor(context.getResources().getColor(
					R.color.report_state_nametext));
			xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
			xLabels.setTypeface(typeface);

			YLabels yLabels = chart.getYLabels();
			yLabels.setTypeface(typeface); // 设置字体
			// Asks the chart for five y-axis labels.
			yLabels.setLabelCount(5);// 设置Y轴上有多少个标注
			yLabels.setTextColor(context.getResources().getColor(
					R.color.report_state_nametext));// 标准字体颜色
			yLabels.setSeparateThousands(false);// 设置千分位
		}
	}

	public boolean setData(JSONObject employeeList) {
		this.employeeNames = new ArrayList<String>();
		// barData is cleared first, so a call that fails to build data cannot reuse the chart of
		// an earlier call.
		this.barData = null;
		if (employeeList != null) {// 有数据
			findViewById(R.id.bar_chart).setVisibility(View.VISIBLE);
			findViewById(R.id.no_data).setVisibility(View.GONE);
			JSONObject totalData = null;
			try {
				// If "TotalData" is missing, getJSONObject throws and the remaining total fields
				// keep their previous values.
				totalData = employeeList.getJSONObject("TotalData");
				saleAmt = BusiUtil.getValue(totalData, "SaleAmt");
				saleProfit = BusiUtil.getValue(totalData, "SaleProfit");
				saleCount = BusiUtil.getValue(totalData, "SaleCount");
				saleCount = StringUtil.getStockCount(saleCount);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if (employeeList.has("TopList")) {
				JSONArray dataArray = null;
				JSONObject data = null;
				List<Float> saleAmtList = new ArrayList<Float>();
				try {
					// getString returns the text of the value, whether it is stored as a string or
					// as an array, and that text is parsed into a JSONArray.
					String list = employeeList.getString("TopList");
					dataArray = new JSONArray(list);
					int arraySize = dataArray.length();
					// There are always exactly six slots. Example: two entries give names [a, b,
					// "", "", "", ""] and amounts [x, y, 0, 0, 0, 0]. Entries past the sixth are
					// ignored. An unparsable "saleamt" throws NumberFormatException, which is not
					// caught here.
					for (int i = 0; i < 6; i++) {
						String amt = "0";
						String name = "";
						if (arraySize > i) {
							data = dataArray.getJSONObject(i);
							amt = BusiUtil.getValue(data, "saleamt");
							name = BusiUtil.getValue(data, "employename");
						}
						employeeNames.add(name);
						saleAmtList.add(Float.parseFloat(amt));
					}
					this.startAtZero = !BusiUtil
							.isContainPositiveAndNagtive(saleAmtList);
					ArrayList<Integer> colorList = new ArrayList<Integer>();
					colorList.add(context.getResources().getColor(
							R.color.light_gray));
					colorList.add(context.getResources()
							.getColor(R.color.blue));
					colorList.add(context.getResources().getColor(
							R.color.yellow));
					colorList.add(context.getResources().getColor(
							R.color.violet));
					colorList.add(context.getResources().getColor(
							R.color.light_red));

					this.barData = BusiUtil.generateDataBar(5, context,
							R.color.barchart_highlite_color, 60,
							saleAmtList, null, employeeNames);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The totals are written whether or not the chart has data.
			TextView txtSaleAmt = (TextView) this.findViewById(R.id.sale_amt);
			txtSaleAmt.setText(StringUtil.parseMoneyView(saleAmt,
					BaseActivity.MoneyDecimalDigits));
			TextView txtProfit = (TextView) this.findViewById(R.id.sale_profit);
			// Without the Perm_CBPrice permission, profit shows "-" instead of the amount.
			if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice))
				txtProfit.setText(StringUtil.parseMoneyView(saleProfit,
						BaseActivity.MoneyDecimalDigits));
			else
				txtProfit.setText("-");
			TextView txtSaleCount = (TextView) this
					.findViewById(R.id.sale_count);
			txtSaleCount.setText(saleCount);
			// No bar data, either because "TopList" is absent or because it failed to parse, swaps
			// in the no-data view and makes initBarChart skip chart setup.
			if (barData == null) {
				findViewById(R.id.bar_chart).setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				return false;
			}
			return true;
		} else {
			// A null input shows the no-data view together with the totals cached from earlier
			// calls.
			findViewById(R.id.bar_chart).setVisibility(View.GONE);
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);

			TextView txtSaleAmt = (TextView) this.findViewById(R.id.sale_amt);
			txtSaleAmt.setText(StringUtil.parseMoneyView(saleAmt,
					BaseActivity.MoneyDecimalDigits));
			TextView txtProfit = (TextView) this.findViewById(R.id.sale_profit);
			if (BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice))
				txtProfit.setText(StringUtil.parseMoneyView(saleProfit,
						BaseActivity.MoneyDecimalDigits));
			else
				txtProfit.setText("-");
			TextView txtSaleCount = (TextView) this
					.findViewById(R.id.sale_count);
			txtSaleCount.setText(saleCount);
			return false;
		}

	}
}
