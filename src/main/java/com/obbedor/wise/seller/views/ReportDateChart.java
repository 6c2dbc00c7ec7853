/*
 * Shows a report period with links to the neighbouring periods, and turns the shown text into a
 * relative label. setCurDate fills the centre text and both link labels in day mode (0) or month
 * mode (1); setStartEndDate shows a free range text and hides the links. getCurTime reads the
 * centre text back by whichever dateMode was stored last. The Calendar passed in becomes curDate
 * itself, so the caller and this view hold the same object.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReportDateChart extends LinearLayout
{
	private Context context = null;
	
	//当前时间
	TextView todayText = null;
	
	//前一天
	LinearLayout previewsDateLayout = null;
	
	//后一天
	LinearLayout nextDateLayout = null;
	
	/**
	 * Starts at construction time and is replaced by whatever Calendar setCurDate or setCurMonth
	 * receives.
	 */
	Calendar curDate = Calendar.getInstance();
	
	TextView previewsDateText = null;
	
	TextView nextDateText = null;
	
	/**
	 * 0 is day, 1 is month and 2 is range text; getCurTime returns an empty string for any other
	 * value.
	 */
	private int dateMode = 0;
	
	public ReportDateChart(Context context, AttributeSet attrs) 
	{
		super(context,attrs);

		this.context = context;
		
		LayoutInflater.from(context).inflate(R.layout.report_data_view, this, true);
		
		todayText = (TextView)findViewById(R.id.today);
		previewsDateLayout = (LinearLayout)findViewById(R.id.previews_date_ll);
		nextDateLayout = (LinearLayout)findViewById(R.id.next_date_ll);
		previewsDateText = (TextView)findViewById(R.id.previews_date);
		nextDateText = (TextView)findViewById(R.id.next_date);
		
		// Shows today in day mode, so a freshly inflated view already has a date and both links.
		setCurDate(curDate,0);
	}
	
	
	public ReportDateChart(Context context) 
	{
		this(context, null);
		this.context = context;
	}


	
	/**
	 * Returned so the owner can attach handlers that step the period; this view sets none itself.
	 */
	public LinearLayout getPreviewsDateView()
	{
		return previewsDateLayout;
	}
	
	public LinearLayout getNextDateView()
	{
		return nextDateLayout;
	}
	
	public Calendar getCurDate()
	{
		return curDate;
	}
	
	public void setCurDate(Calendar data,int mode)
	{
		dateMode = mode;
		
		curDate = data;
		
		Date date  = new java.util.Date(data.getTimeInMillis());
		
		if(mode == 0)
		{
			SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
			String currDate = formats.format(date);
			
			todayText.setText(currDate);
			
			// Stepping back one, forward two and back one leaves the calendar on the day it came
			// in with. Only the day-of-month is shown, so after a month's last day the next label
			// reads 1日.
			data.add(Calendar.DATE, -1);
			previewsDateText.setText(data.get(Calendar.DATE)+"日");
			data.add(Calendar.DATE, 2);
			nextDateText.setText(data.get(Calendar.DATE)+"日");
			data.add(Calendar.DATE, -1);
		}
		else if(mode == 1)
		{
			String currDate = data.get(Calendar.YEAR)+"年"+(data.get(Calendar.MONTH)+1)+"月";
			todayText.setText(currDate);
			
			// Walks by month, then sets the calendar back to its entry time: a month step can clamp
			// the day (31 March lands on 28 or 29 March). MONTH is zero-based, hence the +1; from
			// January the labels read 12月 and 2月.
			data.add(Calendar.MONTH, -1);
			previewsDateText.setText((data.get(Calendar.MONTH)+1)+"月");
			data.add(Calendar.MONTH, 2);
			nextDateText.setText((data.get(Calendar.MONTH)+1)+"月");
			data.setTimeInMillis(date.getTime());
			
		}
		
		// Shown again here because setStartEndDate hides both links.
		previewsDateLayout.setVisibility(View.VISIBLE);
		nextDateLayout.setVisibility(View.VISIBLE);
	}
	
	public void setStartEndDate(String date)
	{
		dateMode = 2;
		
		todayText.setText(date);
		
		previewsDateLayout.setVisibility(View.GONE);
		nextDateLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Same display as day mode, but dateMode and the links' visibility stay as they were.
	 */
	public void setCurMonth(Calendar data)
	{
		curDate = data;
		
		Date date  = new java.util.Date(data.getTimeInMillis());
		SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
		String currDate = formats.format(date);
		todayText.setText(currDate);
		
		data.add(Calendar.DATE, -1);
		previewsDateText.setText(data.get(Calendar.DATE)+"日");
		data.add(Calendar.DATE, 2);
		nextDateText.setText(data.get(Calendar.DATE)+"日");
		data.add(Calendar.DATE, -1);
	}


	/**
	 * Works from the displayed text, not curDate, comparing it with the current clock; isShow adds
	 * the text in brackets after the relative word.
	 */
	public String getCurTime(boolean isShow)
	{
		Calendar cal = Calendar.getInstance();
		String dateText = todayText.getText().toString();
		String showDate = dateText;
		if(dateMode == 0)//日
		{
			Date date  = new java.util.Date(cal.getTimeInMillis());
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			String currTodayDate = format.format(date);

			if(dateText.equals(currTodayDate))//等于今天
			{
				if(isShow)
				{
					showDate = "今日（"+currTodayDate+"）";
				}
				else
				{
					showDate = "今日";
				}
			}
			else
			{
				cal.add(Calendar.DATE, -1);
				Date beforeDate  = new java.util.Date(cal.getTimeInMillis());
				String yestodayDate = format.format(beforeDate);
				if(dateText.equals(yestodayDate))//等于昨日
				{
					if(isShow)
					{
						showDate = "昨日（"+yestodayDate+"）";
					}
					else
					{
						showDate = "昨日";
					}
				}
				else
				{
					// Expects the three-part yyyy-MM-dd text that day mode writes.
					String[] dc = dateText.split("-");
					showDate = dc[0]+"年"+dc[1]+"月"+dc[2]+"日";
				}
			}
		}
		else if(dateMode == 1)//月
		{
			// Uses the same unpadded year and month pattern as month mode, so the strings can
			// match.
			String currTodayDate = cal.get(Calendar.YEAR)+"年"+(cal.get(Calendar.MONTH)+1)+"月";
			if(currTodayDate.equals(dateText))
			{
				if(isShow)
					showDate = "本月（"+dateText+"）";
				else				
					showDate = "本月";
			}
			else
			{
				// Any month other than this one or the previous one returns the displayed text
				// unchanged.
				cal.add(Calendar.MONTH, -1);
				
				currTodayDate = cal.get(Calendar.YEAR)+"年"+(cal.get(Calendar.MONTH)+1)+"月";
				if(currTodayDate.equals(dateText))
				{
					if(isShow)
						showDate = "上个月（"+dateText+"）";
					else
						showDate = "上个月";
				}
			}
		}
		else if(dateMode == 2)
		{
			//日期区间原样返回显示的文本
			if("全部".equals(dateText))
			{
			}
		}
		else
		{
			// Reached when setCurDate was given a mode other than 0 or 1.
			showDate = "";
		}
		return showDate;

	}

}
