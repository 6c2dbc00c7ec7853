/*
 * Renders a sales line chart with MPAndroidChart from a JSON response whose DataList array holds
 * saleamt and datestring values. initLineChart first calls setDataList, which appends parsed
 * amounts and labels to the list fields and builds lineData. Only when that call returns true are
 * the axes, colours and data applied to the chart. A null response or a missing DataList switches
 * the layout to its no-data view. The selection and gesture listener methods are implemented
 * empty.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.OnChartGestureListener;
import com.github.mikephil.charting.interfaces.OnChartValueSelectedListener;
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

public class SaleLineChart extends RelativeLayout implements
		OnChartValueSelectedListener, OnChartGestureListener {
	
	/**
	 * dateLabels and saleAmounts grow in parallel, so index i of each describes point i. They are
	 * appended to on each setDataList call and never cleared here.
	 */
	ArrayList<String> dateLabels = new ArrayList<String>();
	List<Float> saleAmounts = new ArrayList<Float>();
	LineData lineData = null;
	private Context context = null;
	private Typeface typeface;
	/**
	 * Set by setDataList from the parsed amounts and read by initLineChart.
	 */
	private boolean startAtZero = false;

	/**
	 * Only this constructor loads the typeface and inflates the chart layout; the attribute
	 * constructor does neither.
	 */
	public SaleLineChart(Context context) {
		super(context);
		this.context = context;
		this.typeface = Typeface
				.createFromAsset(this.context.getAssets(),"OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(R.layout.sale_line_chart, this,true);
	}

	public SaleLineChart(Context context, AttributeSet attribute) {
		super(context, attribute);
		this.context = context;
	}

	public void initLineChart(JSONObject responseData)
	{
		if (setDataList(responseData)) {
			LineChart mChart = (LineChart) findViewById(R.id.line_chart);
			if (startAtZero) {
				mChart.setStartAtZero(true);
			}
			else {
				mChart.setStartAtZero(false);
			}	
			mChart.setDrawYValues(true);
			mChart.setDescription("");
			mChart.setDrawVerticalGrid(false);
			mChart.setDrawGridBackground(false);

			XLabels x = mChart.getXLabels();
			x.setTextSize(11);
			x.setCenterXLabelText(false);
			x.setPosition(XLabels.XLabelPosition.BOTTOM);
			x.setAvoidFirstLastClipping(true);
			x.setTypeface(typeface);
			
			YLabels y = mChart.getYLabels();
			y.setSeparateThousands(false);
			y.setTypeface(typeface);
			y.setLabelCount(7);
			y.setTextSize(11);
			y.setSeparateThousands(false); 
			
			mChart.setBackgroundColor(context.getResources().getColor(R.color.white));
			x.setTextColor(context.getResources().getColor(R.color.form_label));
			y.setTextColor(context.getResources().getColor(R.color.form_label));
			mChart.setBorderColor(context.getResources()
					.getColor(R.color.form_line));
			mChart.setBorderWidth(2);
			mChart.setGridColor(context.getResources().getColor(R.color.line_chart_color));
			// Requires lineData to have been built by setDataList earlier in this same call.
			mChart.setData(lineData);
			// Animates the x axis over 1000 ms.
			mChart.animateX(1000);

			
			mChart.setDoubleTapToZoomEnabled(true);
			mChart.setDrawGridBackground(false);

			mChart.setOnChartValueSelectedListener(this);
			// Highlighting is off, so taps mark no point; the selection callbacks still get
			// registered.
			mChart.setHighlightEnabled(false);
			mChart.setOnChartGestureListener(this);

			mChart.setDrawLegend(false);// 不显示图例

			// Left and bottom padding of 20 leave room for the axis labels.
			mChart.setPadding(20, 0, 0, 20);
			mChart.setDrawYValues(false);// 不显示折线上的数字
		}

	}
	
	private LineData buildLineData()
	{
		int size=saleAmounts.size();
		ArrayList<Entry> yVals = new ArrayList<Entry>();//数值数组

		
		for (int i = 0; i < size; i++) 
		{
			// The x index of each entry equals its position, lining it up with the label at the
			// same index in dateLabels.
			yVals.add(new Entry(saleAmounts.get(i), i));
		}
		
		LineDataSet set1 = new LineDataSet(yVals, "");
		set1.setLineWidth(2.0f);//折线的宽度
		set1.setCircleSize(5.0f);//折点半径
		
		//设置折点颜色
		ArrayList<Integer> circleColors = new ArrayList<Integer>();
		for (int i = 0; i < saleAmounts.size(); i++) 
		{
			// The last point is marked in blue. With 7 points, indexes 0–5 use the chart colour
			// and index 6 is blue; an empty list gets no colours.
			if (i == saleAmounts.size()-1) {
				//最后一个点用蓝色标出
				circleColors.add(context.getResources().getColor(R.color.blue));
			}
			else
			{
				circleColors.add(context.getResources().getColor(R.color.line_chart_color));
			}
		}
		set1.setCircleColors(circleColors);
		set1.setColor(context.getResources().getColor(R.color.line_chart_color));//线的颜色
		
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets
		
		// The x labels are the dates, one per entry in order.
		LineData data = new LineData(dateLabels, dataSets);

		return data;
	}
	
	
	public boolean setDataList(JSONObject responseData)
	{
		if (responseData != null) {
			// A response without DataList hides the data layout, shows no_data and returns false,
			// so initLineChart configures nothing.
			if (responseData.has("DataList")) {
				JSONArray datalist;
				try {
					datalist = responseData.getJSONArray("DataList");
					if (datalist != null) {
						for (int i = 0; i < datalist.length(); i++) {
							JSONObject object = datalist.getJSONObject(i);
							// saleamt is formatted with MoneyDecimalDigits, then parsed as a
							// float. A NumberFormatException from text that cannot be parsed is
							// not caught here.
							float amount = Float.parseFloat(StringUtil.parseMoneyEdit(BusiUtil.getValue(object, "saleamt"),BaseActivity.MoneyDecimalDigits));
							String date = BusiUtil.getValue(object, "datestring");

							saleAmounts.add(amount);
							dateLabels.add(date);

						}
						// Sets startAtZero to the negation of BusiUtil.isContainPositiveAndNagtive
						// over all amounts collected so far.
						startAtZero =  !BusiUtil.isContainPositiveAndNagtive(saleAmounts);
						lineData = buildLineData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Returns true whenever DataList exists, even when it is empty or parsing stopped
				// on a JSONException; in the latter case lineData may still be null.
				return true;
			}else
			{
				findViewById(R.id.have_data_ll).setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				return false;
			}
		}else
		{
			findViewById(R.id.have_data_ll).setVisibility(View.GONE);
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			return false;
		}
	
	}
	
	/**
	 * Required by OnChartValueSelectedListener; selection does nothing here.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex) {
		
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * The chart gesture callbacks are required by OnChartGestureListener and take no action.
	 */
	@Override
	public void onChartSingleTapped(MotionEvent me) {
	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {
	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {
	}

	@Override
	public void onChartLongPressed(MotionEvent me) {
	}

}
