/*
 * A RelativeLayout that turns a JSON object of customer counts into a list of five customer
 * categories and a pie chart of their counts. initPieChart first makes the chart container
 * visible, then calls setDataList, which parses the JSON and switches between the have_data_ll and
 * no_data views. When at least one count is nonzero, setDataList adds one VipInfoItem row per
 * category and stores the slices in the pieData field. initPieChart configures the PieChart with
 * that pieData only when setDataList returned true.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.Legend;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.VipInfoItem;
import com.obbedor.wise.seller.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetShopCustomFormChart extends RelativeLayout{

	/**
	 * Used to build the VipInfoItem rows and to read color resources.
	 */
	private Context context = null;
	
	/**
	 * Category labels handed to BusiUtil.generateDataPie; a new list is made on each call with
	 * non-null input, so labels never pile up across calls.
	 */
	private ArrayList<String> clientNames = null;
	
	/**
	 * Written by setDataList only when some count is nonzero, and read by initPieChart.
	 */
	private PieData pieData = null;
	
	/**
	 * Only the AttributeSet constructor assigns this; it stays null after the one-argument
	 * constructor.
	 */
	private ReportDateChart reportDateChart = null;
	
	private Typeface typeface = null;
	
	/**
	 * Inflates the layout with attachToRoot true, so its children become children of this view and
	 * findViewById on this finds them.
	 */
	public InternetShopCustomFormChart(Context context) {
		super(context);
		this.context = context;
		//加载字体
		typeface = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(
					R.layout.internet_shop_custom_form_chart, this,true);
	}

	/**
	 * Used when the view is inflated from XML; it also looks up the report_date child.
	 */
	public InternetShopCustomFormChart(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		//加载字体
		typeface = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Regular.ttf");
		LayoutInflater.from(context).inflate(
				R.layout.vip_sale_chart, this,true);
		
		reportDateChart = (ReportDateChart)findViewById(R.id.report_date);
	}
	
	/**
	 * The container is shown before parsing, so it stays visible even when setDataList switches to
	 * the no_data view.
	 */
	public void initPieChart(JSONObject json)
	{
		findViewById(R.id.vip_sale_chart_ll).setVisibility(View.VISIBLE);
		boolean haveData = setDataList(json);
		
		if(haveData)
		{
			PieChart pieChart = (PieChart)findViewById(R.id.pie_chart);
			pieChart.setValueTypeface(typeface);
			pieChart.setDescription("");
			// The hole radius is set again further down to 5f, and that later value is the one in
			// effect.
			pieChart.setHoleRadius(0f);
			pieChart.setHoleColor(getResources().getColor(R.color.transparent));
			pieChart.setTransparentCircleRadius(65f);
			pieChart.setCenterText("");
			pieChart.setCenterTextTypeface(typeface);
			pieChart.setCenterTextSize(18f);
			// Slices show each category's share of the total: counts 10 and 30 appear as 25.00 and
			// 75.00 under the "#.00" formatter set below.
			pieChart.setUsePercentValues(true);
			pieChart.setData(pieData);
			pieChart.getLegend().setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
			pieChart.animateXY(900, 900);
			pieChart.setBackgroundColor(context.getResources().getColor(R.color.title_bg));
			pieChart.setHoleRadius(5f);
			pieChart.setDrawXValues(false);
			pieChart.setDrawYValues(true);
			pieChart.setDescription("");
			pieChart.setHighlightEnabled(true);
			pieChart.animateX(1000);
			// The legend is hidden; the VipInfoItem rows, with dots in the slice colors, name the
			// categories.
			pieChart.setDrawLegend(false);
			pieChart.setValueFormatter(new DecimalFormat("#.00"));
		}
	}
	
	/**
	 * Returns true only when all ten keys are present and at least one count is nonzero. Null
	 * input, a missing ClientCount1, any other missing key, or all-zero counts show no_data and
	 * return false.
	 */
	public boolean setDataList(JSONObject VipSaleInfo)
	{
		if(VipSaleInfo != null)
		{
			clientNames = new ArrayList<String>();
			List<Float> clientCount = new ArrayList<Float>();
			List<Float> clientRate = new ArrayList<Float>();
			// The presence of ClientCount1 decides whether the data branch is tried at all.
			if(VipSaleInfo.has("ClientCount1"))
			{
				findViewById(R.id.have_data_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.no_data).setVisibility(View.GONE);
				LinearLayout element = (LinearLayout)findViewById(R.id.list_view);
				// Old rows are cleared so that repeated calls do not stack up rows.
				element.removeAllViews();
				
				List<String> clientNames_Real = new ArrayList<String>();
				// Label i pairs with key ClientCount(i+1), with the i-th dot drawable and with the
				// i-th slice color.
				clientNames_Real.add(0, "活跃客户");
				clientNames_Real.add(1, "可能订货客户");
				clientNames_Real.add(2, "可能流失客户");
				clientNames_Real.add(3, "已流失客户");
				clientNames_Real.add(4, "其他客户");
				
				// A missing key raises JSONException, which shows the no-data view and returns false.
				try {
					
					// Float.parseFloat throws NumberFormatException for non-numeric text, and only
					// JSONException is caught below.
					clientRate.add(0, Float.parseFloat(VipSaleInfo.getString("ClientCount1Rate")));
					clientRate.add(1, Float.parseFloat(VipSaleInfo.getString("ClientCount2Rate")));
					clientRate.add(2, Float.parseFloat(VipSaleInfo.getString("ClientCount3Rate")));
					clientRate.add(3, Float.parseFloat(VipSaleInfo.getString("ClientCount4Rate")));
					clientRate.add(4, Float.parseFloat(VipSaleInfo.getString("ClientCount5Rate")));
					
					clientCount.add(0, Float.parseFloat(VipSaleInfo.getString("ClientCount1")));
					clientCount.add(1, Float.parseFloat(VipSaleInfo.getString("ClientCount2")));
					clientCount.add(2, Float.parseFloat(VipSaleInfo.getString("ClientCount3")));
					clientCount.add(3, Float.parseFloat(VipSaleInfo.getString("ClientCount4")));
					clientCount.add(4, Float.parseFloat(VipSaleInfo.getString("ClientCount5")));
					
					// A single nonzero count is enough: counts 0, 0, 3, 0, 0 set the flag to true.
					boolean hasMoneyData = false;
					for(int i = 0 ; i < clientCount.size(); i++)
					{
						if(StringUtil.strToDouble(clientCount.get(i).toString()) != 0)
							hasMoneyData = true;
					}
					
					if(hasMoneyData)
					{
						// Every category gets a row, including categories whose count is zero.
						for(int i = 0 ; i < clientNames_Real.size(); i++)
						{
							VipInfoItem item = new VipInfoItem(context);
							int index = 0;
							index = i;

							item.setAllDataForOrder(getClientIndexRes().get(index),clientNames_Real.get(i).toString(),
													clientCount.get(i).toString());
							clientNames.add(clientNames_Real.get(i).toString());
							element.addView(item);
						}
						
						// The colors follow the same order as the dot drawables in
						// getClientIndexRes, so each row's dot matches its slice.
						List<Integer> clientColorRes = new ArrayList<Integer>();
						clientColorRes.add(context.getResources().getColor(R.color.employee_04));
						clientColorRes.add(context.getResources().getColor(R.color.employee_06));
						clientColorRes.add(context.getResources().getColor(R.color.employee_02));
						clientColorRes.add(context.getResources().getColor(R.color.employee_05));
						clientColorRes.add(context.getResources().getColor(R.color.employee_01));
						clientColorRes.add(context.getResources().getColor(R.color.employee_03));
						
						int xVal = 5;
						
						pieData = BusiUtil.generateDataPie(context, clientCount,clientNames,xVal,clientColorRes);
					}
					else
					{
						findViewById(R.id.have_data_ll).setVisibility(View.GONE);
						findViewById(R.id.no_data).setVisibility(View.VISIBLE);
						return false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					findViewById(R.id.have_data_ll).setVisibility(View.GONE);
					findViewById(R.id.no_data).setVisibility(View.VISIBLE);
					return false;
				}	
				
			}
			else
			{
				findViewById(R.id.have_data_ll).setVisibility(View.GONE);
				findViewById(R.id.no_data).setVisibility(View.VISIBLE);
				return false;
			}
			// Reached only after pieData has been rebuilt for this input.
			return true;
		}
		else
		{
			// Null input leaves clientNames and pieData as they were from any earlier call.
			findViewById(R.id.have_data_ll).setVisibility(View.GONE);
			findViewById(R.id.no_data).setVisibility(View.VISIBLE);
		}
		return false;
	}
	
	/**
	 * Builds a new list on each call, indexed in the same order as the category labels in
	 * setDataList.
	 */
	public List<Integer> getClientIndexRes()
	{
		List<Integer> res = new ArrayList<Integer>();;
		res.add(R.drawable.employee_04_dot);
		res.add(R.drawable.employee_06_dot);
		res.add(R.drawable.employee_02_dot);
		res.add(R.drawable.employee_05_dot);
		res.add(R.drawable.employee_01_dot);
		res.add(R.drawable.employee_03_dot);
		
		return res;
	}
}
