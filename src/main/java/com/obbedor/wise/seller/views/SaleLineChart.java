/*
 * Turns a JSON list of sale amounts into a single line series drawn with the charting library.
 * initLineChart first calls setDataList, which appends each entry's amount and date label to
 * values and dateLabels and then builds lineData. When the object or its DataList key is missing,
 * setDataList swaps in the no-data layout and returns false, and no chart setup happens. Otherwise
 * the chart is styled, given lineData and animated, with this view registered for its selection
 * and gesture callbacks.
 */
package com.obbedor.wise.seller.views;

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
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleLineChart extends RelativeLayout implements OnChartValueSelectedListener, OnChartGestureListener
{
	private Context context = null;

	/**
	 * Kept parallel to values: the label at index i belongs to the point at x index i.
	 */
	ArrayList<String> dateLabels = new ArrayList<String>();
	
	List<Float> values = new ArrayList<Float>();
	
	LineData lineData = null;

	/**
	 * Computed in setDataList, which initLineChart runs before it reads this flag.
	 */
	private boolean startAtZero = false;

	private Typeface tf;
	
	public SaleLineChart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// Both constructors load the font and inflate sale_line_chart, the layout
		// initLineChart looks up line_chart in.
		tf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(R.layout.sale_line_chart, this, true);
	}

	public SaleLineChart(Context context)
	{
		this(context, null);
	}
	
	public void initLineChart(JSONObject jsonObj)
	{
		if(!setDataList(jsonObj)) return;
		
		LineChart xLineChart= (LineChart) findViewById(R.id.line_chart);
		
		if (startAtZero)
			xLineChart.setStartAtZero(true);
		else
			xLineChart.setStartAtZero(false);
		
		xLineChart.setDrawYValues(true);
		xLineChart.setDescription("");

		xLineChart.setDrawVerticalGrid(false);
		
		xLineChart.setDrawGridBackground(false);
		
		XLabels xl = xLineChart.getXLabels();
		xl.setTextSize(11);
		xl.setCenterXLabelText(false);
		xl.setPosition(XLabels.XLabelPosition.BOTTOM);
		xl.setAvoidFirstLastClipping(true);
		xl.setTypeface(tf);


		YLabels yl = xLineChart.getYLabels();
		yl.setSeparateThousands(false);
		yl.setTypeface(tf);
		yl.setLabelCount(7);
		yl.setTextSize(11);
		yl.setSeparateThousands(false);
		
		xLineChart.setBackgroundColor(context.getResources().getColor(R.color.white));
		xl.setTextColor(context.getResources().getColor(R.color.form_label));
		yl.setTextColor(context.getResources().getColor(R.color.form_label));

		xLineChart.setBorderColor(context.getResources().getColor(R.color.form_line));
		xLineChart.setBorderWidth(2);
		xLineChart.setGridColor(context.getResources().getColor(R.color.line_chart_color));
		
		// lineData is the set that setDataList built during this call.
		xLineChart.setData(lineData);

		xLineChart.animateX(1000);
		
		xLineChart.setDoubleTapToZoomEnabled(true);
		xLineChart.setDrawGridBackground(false);
		xLineChart.setOnChartValueSelectedListener(this);
		xLineChart.setHighlightEnabled(false);

		xLineChart.setOnChartGestureListener(this);

		xLineChart.setDrawLegend(false);
		xLineChart.setPadding(20, 0, 0, 20);
		xLineChart.setDrawYValues(false);
	}


	/**
	 * Each value becomes an Entry at x index i, so the points line up with dateLabels. Every
	 * circle takes the line colour except the last, which is blue: three values give line, line,
	 * blue. An empty list yields an empty set.
	 */
	private LineData buildLineData()
	{
		ArrayList<Entry> entryList = new ArrayList<Entry>();
		
		for (int i = 0; i < values.size(); i++)
		{
			entryList.add(new Entry(values.get(i), i));
		}
		
		LineDataSet lineSet = new LineDataSet(entryList, "");
		lineSet.setLineWidth(2f);
		lineSet.setCircleSize(5f);

		ArrayList<Integer> circleColor = new ArrayList<Integer>();
		int size = values.size();
		for (int i = 0; i < size; i++)
		{
			if (i == size - 1)
			{
				circleColor.add(context.getResources().getColor(R.color.blue));
			}
			else
			{
				circleColor.add(context.getResources().getColor(R.color.line_chart_color));
			}
		}
		lineSet.setCircleColors(circleColor);

		lineSet.setColor(context.getResources().getColor(R.color.line_chart_color));

		ArrayList<LineDataSet> lineSets = new ArrayList<LineDataSet>();
		lineSets.add(lineSet);

		return new LineData(dateLabels, lineSets);
	}
	
	/**
	 * Appends to values and dateLabels without clearing them, so each call adds its points after
	 * those already held. Returns false only when the object or its DataList key is absent; a
	 * JSONException is printed and the method still returns true.
	 */
	public boolean setDataList(JSONObject data)
	{
		String date = "";
		boolean hasData = true;
		if(data != null)
		{
			if(data.has("DataList"))
			{
				try
				{
					JSONArray array =  data.getJSONArray("DataList");
					
					if(array != null)
					{
						for(int i=0; i<array.length(); i++)
						{
							JSONObject obj = array.getJSONObject(i);
							
							// saleamt is normalised to the configured money decimals before
							// parsing. A result that Float cannot parse throws
							// NumberFormatException, which the JSONException catch does not take.
							float Amt=Float.parseFloat(StringUtil.parseMoneyEdit(BusiUtil.getValue(obj,"saleamt"),BaseActivity.MoneyDecimalDigits));
							date = BusiUtil.getValue(obj,"datestring");
							
							values.add(Amt);
							dateLabels.add(date);
						}
						
						// The axis starts at zero unless that check reports both positive and
						// negative values.
						startAtZero = BusiUtil.isContainPositiveAndNagtive(values) ? false : true;
						lineData = buildLineData();
					}
				}
				catch(JSONException je)
				{
					ThrowableExtension.printStackTrace(je);
				}
			}
			else
			{
				// Shows the empty state in place of the chart container.
				findViewById(R.id.have_data_ll).setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				hasData = false;
			}
		}
		else
		{
			findViewById(R.id.have_data_ll).setVisibility(View.GONE);
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
			hasData = false;
		}
		
		return hasData;
	}

	/**
	 * The callbacks initLineChart registers; every handler is empty.
	 */
	@Override
	public void onChartDoubleTapped(MotionEvent arg0) {

	}

	@Override
	public void onChartFling(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {

	}

	@Override
	public void onChartLongPressed(MotionEvent arg0) {

	}

	@Override
	public void onChartSingleTapped(MotionEvent arg0) {

	}

	@Override
	public void onNothingSelected() {

	}

	@Override
	public void onValueSelected(Entry arg0, int arg1) {

	}
}
