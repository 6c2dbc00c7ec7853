/*
 * Renders a client sales summary from a JSON object: totals for sale amount, profit and count, one
 * row per client, and a pie chart of each client's sale amount. initPieChart calls setDataList
 * first, which fills the text views and rows, switches between the data and no-data layouts, and
 * builds pieData. The chart is configured only when setDataList returns true. pieData and
 * clientNames are the state passed between those two steps, and each row and its slice share one
 * of six colors by index.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.Legend;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.VipInfoItem;
import com.obbedor.wise.seller.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipSaleChart extends RelativeLayout {
	private Context context = null;
	private ArrayList<String> clientNames = null;
	private PieData pieData = null;
	private Typeface typeface;
	private ReportDateChart reportDateChart = null;

	/**
	 * Both constructors do the same work: load the font from assets, inflate vip_sale_chart into
	 * this layout and look up the date chart. The font is then used for the chart's values and
	 * centre text.
	 */
	public VipSaleChart(Context context) {
		super(context);

		this.context = context;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Regular.ttf");

		LayoutInflater.from(context).inflate(R.layout.vip_sale_chart, this,
				true);

		reportDateChart = (ReportDateChart) this.findViewById(R.id.report_date);
	}

	public VipSaleChart(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		typeface = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Regular.ttf");

		LayoutInflater.from(context).inflate(R.layout.vip_sale_chart, this,
				true);

		reportDateChart = (ReportDateChart) this.findViewById(R.id.report_date);
	}

	public void initPieChart(JSONObject obj) {
		// The outer container is shown before the data check, so when there is no data, the
		// no_data view set by setDataList is what appears.
		findViewById(R.id.vip_sale_chart_ll).setVisibility(View.VISIBLE);
		if (!setDataList(obj))
			return;

		PieChart pieChart = (PieChart) findViewById(R.id.pie_chart);
		pieChart.setValueTypeface(typeface);

		pieChart.setDescription("");
		pieChart.setHoleRadius(0);
		pieChart.setHoleColor(this.getResources().getColor(R.color.transparent));
		
		pieChart.setTransparentCircleRadius(65); // 半透明圈设置透明圈半径：

		pieChart.setCenterText("");
		pieChart.setCenterTextTypeface(typeface);
		pieChart.setCenterTextSize(18f);

		// Slices show each client's share of the total rather than the raw amounts.
		pieChart.setUsePercentValues(true);
		pieChart.setData(pieData);
		
		pieChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
		pieChart.animateXY(900, 900);

		pieChart.setBackgroundColor(context.getResources().getColor(
				R.color.title_bg));

		pieChart.setHoleRadius(5);// 中间的透明圈半径
		pieChart.setDrawXValues(false);
		pieChart.setDrawYValues(true);
		pieChart.setDescription("");
		pieChart.setHighlightEnabled(true);
		pieChart.animateX(1000); // 绘制动画：
		pieChart.setDrawLegend(false);
		
		// Two decimal places, so a share of 33.333 reads as 33.33.
		pieChart.setValueFormatter(new DecimalFormat("#.00"));

	}

	/**
	 * Returns true only when ClientList holds at least one entry, no JSONException occurs in the
	 * loop, and hasPositiveValues accepts the amounts. A null object, missing ClientCount, missing
	 * or empty ClientList, or amounts that fail the check all hide have_data_ll and show no_data.
	 * clientNames is rebuilt on each call.
	 */
	public boolean setDataList(JSONObject clientSaleObj) {
		clientNames = new ArrayList<String>();

		boolean haveValueToDraw = false;
		if (clientSaleObj != null) {
			List<Float> dataList = new ArrayList<Float>();

			if (clientSaleObj.has("ClientCount")) {
				findViewById(R.id.have_data_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
				
				// A JSONException while reading ClientCount is only logged, and processing carries
				// on to the client list with whatever totals were already set.
				try {
					JSONObject dataObj = clientSaleObj
							.getJSONObject("ClientCount");
					String saleAmt = BusiUtil.getValue(dataObj,
							"SaleAmt");
					saleAmt = StringUtil.parseMoneyView(saleAmt,
							BaseActivity.MoneyDecimalDigits);

					String saleProfitAmt = BusiUtil.getValue(dataObj,
							"SaleProfitAmt");
					saleProfitAmt = StringUtil.parseMoneyView(saleProfitAmt,
							BaseActivity.MoneyDecimalDigits);

					String saleCount = BusiUtil.getValue(dataObj,
							"SaleCount");
					saleCount = StringUtil.getStockCount(saleCount);

					TextView saleAmtView = (TextView) findViewById(R.id.sale_amt);
					saleAmtView.setText(saleAmt);

					TextView saleProfitAmtView = (TextView) findViewById(R.id.sale_profit);
					// Profit is shown only with the Perm_CBPrice permission; otherwise the view
					// shows a dash.
					if (BusiUtil
							.getBasePerm(BusiUtil.Perm_CBPrice)) {
						saleProfitAmtView
								.setText(saleProfitAmt);
					} else {
						saleProfitAmtView.setText("-");
					}
					TextView saleCountView = (TextView) findViewById(R.id.sale_count);
					saleCountView.setText(StringUtil.replaceNullStr(saleCount,
							"0"));

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// A missing ClientList leaves dataArr null, which takes the no-data branch below.
				JSONArray dataArr = null;
				try {
					dataArr = clientSaleObj
							.getJSONArray("ClientList");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				if (dataArr != null && dataArr.length() > 0) {
					LogUtil.e("ClientList",
							dataArr.length() + "===pppp");
					LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);
					// Rows from a previous call are removed so that a refresh does not duplicate
					// them.
					listView.removeAllViews();

					List<Integer> colorIndexs = getClientIndexRes();

					JSONObject data = null;
					try {
						for (int vIndex = 0; vIndex < dataArr.length(); vIndex++) {
							data = dataArr.getJSONObject(vIndex);

							// An empty SaleAmt counts as 0, which keeps dataList and clientNames
							// the same length and in step.
							float v = 0;
							String saleAmt = BusiUtil.getValue(data,
									"SaleAmt");
							String name = BusiUtil.getValue(data,
									"ClientName");
							clientNames.add(name);
							if (StringUtil.isStringNotEmpty(saleAmt)) {
								v = Float.parseFloat(saleAmt);
							}

							dataList.add(v);

							VipInfoItem vipInfoItem = new VipInfoItem(context);
							// Row i takes dot drawable i modulo six. Their order matches the six
							// colors below, so a row and its slice share a color.
							vipInfoItem.setAllData(colorIndexs.get(vIndex % colorIndexs.size()),
									name, saleAmt);
							listView.addView(vipInfoItem);
						}

						// Six colors in the same order as the dot drawables from
						// getClientIndexRes.
						ArrayList<Integer> colors = new ArrayList<Integer>();
						colors.add(context.getResources().getColor(
								R.color.employee_01));
						colors.add(context.getResources().getColor(
								R.color.employee_02));
						colors.add(context.getResources().getColor(
								R.color.employee_03));
						colors.add(context.getResources().getColor(
								R.color.employee_04));
						colors.add(context.getResources().getColor(
								R.color.employee_05));
						colors.add(context.getResources().getColor(
								R.color.employee_06));
						if (hasPositiveValues(dataList)) {
							pieData = BusiUtil.generateDataPie(context,
									dataList, clientNames, 5, colors);
							haveValueToDraw = true;
						} else {
							findViewById(R.id.have_data_ll).setVisibility(
									View.GONE);
							findViewById(R.id.no_data).setVisibility(
									View.VISIBLE);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Rows added before the exception stay in the list, and the data and
						// no-data views keep their current visibility.
						haveValueToDraw = false;
					}
				} else {
					findViewById(R.id.have_data_ll).setVisibility(View.GONE);
					findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				}

			} else {
				findViewById(R.id.have_data_ll).setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.have_data_ll).setVisibility(View.GONE);
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
		}

		return haveValueToDraw;
	}

	/**
	 * Accepts the list only if at least one value is non-zero and none is negative. For example,
	 * [0, 5] passes, while [0, 0] and [3, -1] fail; an empty or null list returns false.
	 */
	private boolean hasPositiveValues(List<Float> dataList) {
		if (dataList != null) {
			boolean zeroValuesCheck = true;
			boolean negativeValuesCheck = false;

			for (int i = 0; i < dataList.size(); i++) {

				Float float1 = dataList.get(i);

				if (float1 != 0) {
					zeroValuesCheck = false;
				}

				if (float1 < 0) {
					negativeValuesCheck = true;
				}
			}

			return zeroValuesCheck || negativeValuesCheck ? false : true;

		}
		return false;
	}

	/**
	 * The drawable at index i pairs with color i in setDataList.
	 */
	public List<Integer> getClientIndexRes() {
		List<Integer> mainNameRes = new ArrayList<Integer>();
		mainNameRes.add(R.drawable.employee_01_dot);
		mainNameRes.add(R.drawable.employee_02_dot);
		mainNameRes.add(R.drawable.employee_03_dot);
		mainNameRes.add(R.drawable.employee_04_dot);
		mainNameRes.add(R.drawable.employee_05_dot);
		mainNameRes.add(R.drawable.employee_06_dot);

		return mainNameRes;
	}

	public ReportDateChart getReportDateChart() {
		return reportDateChart;
	}
}
