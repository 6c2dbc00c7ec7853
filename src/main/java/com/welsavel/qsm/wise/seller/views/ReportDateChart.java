/*
 * Shows a report period in a header, with labels for the previous and next day or month, and turns
 * the shown text back into a relative description. dateType selects the mode: 0 is daily
 * (yyyy-MM-dd), 1 is monthly (year年month月), and 2 is free text with the neighbour views hidden.
 * setCurDate and setCurMonth store the given Calendar as the current date and render it.
 * getCurTime compares the header text with the real current date, so its answer depends on the
 * last setter called.
 */
package com.welsavel.qsm.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReportDateChart extends LinearLayout {
	
	TextView todayText = null;
	LinearLayout previewsDateLayout = null;
	LinearLayout nextDateLayout = null;
	/**
	 * Starts at the current time, and the attribute constructor shows it in daily mode.
	 */
	Calendar calendar = Calendar.getInstance();
	TextView previewsDateText = null;
	TextView nextDateText = null;
	private Context context = null;
	/**
	 * 0 = day, 1 = month, 2 = custom text. getCurTime reads it to choose how to interpret
	 * todayText.
	 */
	private int dateType = 0;
	
	
	public ReportDateChart(Context context) {
		super(context);
		this.context=context;
	}
	public ReportDateChart(Context context,AttributeSet attribute)
	{
		super(context,attribute);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.report_data_view, this, true);
		todayText=(TextView)findViewById(R.id.today);
		previewsDateLayout=(LinearLayout)findViewById(R.id.previews_date_ll);
		nextDateLayout=(LinearLayout)findViewById(R.id.next_date_ll);
		previewsDateText=(TextView)findViewById(R.id.previews_date);
		nextDateText=(TextView)findViewById(R.id.next_date);
		
		setCurDate(calendar,0);

	}
	
	public LinearLayout getPreviewsDateView()
	{
		return previewsDateLayout;
	}
	
	public LinearLayout getNextDateView()
	{
		return nextDateLayout;
	}
	
	/**
	 * Returns the same Calendar object last passed to a setter, not a copy.
	 */
	public Calendar getCurDate()
	{
		return this.calendar;
	}
	
	/**
	 * Keeps the caller's Calendar by reference and moves it to read its neighbours. It is then
	 * returned to the date it had on entry.
	 */
	public void setCurDate(Calendar curDate,int dateType)
	{
		this.dateType = dateType;
		this.calendar = curDate;
		Date today = new Date(curDate.getTimeInMillis());
		if(dateType==0)
		{
			SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");
			String todayDate=format.format(today);
			todayText.setText(todayDate);
			// The neighbours come from stepping -1, then +2, then -1 to land back. For example, on
			// day 1 after a 30-day month, the previous label shows 30日 and the next shows 2日.
			curDate.add(Calendar.DAY_OF_MONTH, -1);
			previewsDateText.setText(curDate.get(Calendar.DAY_OF_MONTH)+"日");
			curDate.add(Calendar.DAY_OF_MONTH, 2);
			nextDateText.setText(curDate.get(Calendar.DAY_OF_MONTH)+"日");
			curDate.add(Calendar.DAY_OF_MONTH, -1);
		}
		else if(dateType==1)
		{
			String todayDate=curDate.get(Calendar.YEAR)
					+"年"+(curDate.get(Calendar.MONTH)+1)+"月";
			todayText.setText(todayDate);
			// Calendar.add rolls the year, so for January the previous label shows 12月 and the
			// next shows 2月.
			curDate.add(Calendar.MONTH, -1);
			previewsDateText.setText(curDate.get(Calendar.MONTH)+1+"月");
			curDate.add(Calendar.MONTH, 2);
			nextDateText.setText(curDate.get(Calendar.MONTH)+1+"月");
			// Restores the exact millis instead of adding -1, because month steps clamp the day.
			// For March 31, -1 gives February 28 or 29, and +2 lands on April 28 or 29 rather than
			// 31.
			curDate.setTimeInMillis(today.getTime());
		}
		// Shows both neighbour views again because setStartEndDate hides them.
		previewsDateLayout.setVisibility(LinearLayout.VISIBLE);
		nextDateLayout.setVisibility(LinearLayout.VISIBLE);
	}
	
	public void setStartEndDate(String startdate){
		// In custom mode getCurTime returns the header text unchanged.
		dateType = 2;
		todayText.setText(startdate);
		previewsDateLayout.setVisibility(LinearLayout.GONE);
		nextDateLayout.setVisibility(LinearLayout.GONE);
	}
	
	/**
	 * Same rendering as the daily branch of setCurDate, but dateType keeps its previous value.
	 */
	public void setCurMonth(Calendar curDate)
	{
		this.calendar = curDate;
		Date today = new Date(curDate.getTimeInMillis());
		SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");
		String todayDate=format.format(today);
		todayText.setText(todayDate);
		curDate.add(Calendar.DAY_OF_MONTH, -1);
		previewsDateText.setText(curDate.get(Calendar.DAY_OF_MONTH)+"日");
		curDate.add(Calendar.DAY_OF_MONTH, 2);
		nextDateText.setText(curDate.get(Calendar.DAY_OF_MONTH)+"日");
		curDate.add(Calendar.DAY_OF_MONTH, -1);
	}
	
	
	/***
	 * 获取当前时间描述
	 * @return 当前显示时间的描述，如今日、昨日、本月、上个月
	 */
	public String getCurTime(boolean isFullInfo)
	{
		String timeMsg = "";
		Calendar curCalenDar = Calendar.getInstance(); //当前日期
		
		String msg = todayText.getText().toString(); //当前显示的文言

		// Daily text equal to today's yyyy-MM-dd gives 今日 and yesterday's gives 昨日. Any other date
		// is rewritten from its three dash-separated parts as Y年M月D日.
		if (dateType == 0) {
			Date today = new Date(curCalenDar.getTimeInMillis());
			
			SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd");
			String todayDate=format.format(today);
			//判断当前是什么时间
			if (msg.equals(todayDate)) {
				//今日
				if (isFullInfo) {
					timeMsg = "今日（"+todayDate+"）";
				}
				else
				{
					timeMsg = "今日";	
				}
			}else
			{
				// 非今日数据
				curCalenDar.add(Calendar.DAY_OF_MONTH, -1);
				String yesterday_date = format.format(new Date(curCalenDar.getTimeInMillis()));
				if (msg.equals(yesterday_date))
				{
					//为昨日
					if (isFullInfo) {
						timeMsg = "昨日（"+yesterday_date+"）";
					}
					else
					{
						timeMsg = "昨日";	
					}
				}
				else
				{
					// Assumes the yyyy-MM-dd form written by the daily setters; text without two
					// dashes would fail on the index access.
					String[] times = msg.split("-");
					timeMsg = times[0]+"年"+times[1]+"月"+times[2]+"日";
				}
			}
		}
		else if (dateType == 1) {
			
			// Built the same way as in setCurDate, with the month not zero-padded, so the string
			// comparison can match.
			String todayDate=curCalenDar.get(Calendar.YEAR)
					+"年"+(curCalenDar.get(Calendar.MONTH)+1)+"月";
			if (todayDate.equals(msg)) {
				if (isFullInfo) {
					timeMsg = "本月（"+msg+"）";
				}
				else
				{
					timeMsg = "本月";	
				}
			}
			else
			{
				// Going back one month from January yields December of the previous year, matching
				// the format setCurDate wrote.
				curCalenDar.add(Calendar.MONTH, -1);
				String lastmon = curCalenDar.get(Calendar.YEAR)
						+"年"+(curCalenDar.get(Calendar.MONTH)+1)+"月";
				if (lastmon.equals(msg)) {
					if (isFullInfo) {
						timeMsg = "上个月（"+msg+"）";
					}
					else
					{
						timeMsg = "上个月";		
					}
				}
				else
				{
					timeMsg = msg;
				}
			}
		}
		else if (dateType == 2) {
			//自定义选择时间
			if ("全部".equals(msg)) {
				timeMsg = "全部";
			}
			else
			{
				timeMsg = msg;
			}
		}
		// For a dateType outside 0–2 the result stays the empty string.
		return timeMsg;
	}
}
