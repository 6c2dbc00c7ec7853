/*
 * Lets the user pick a date range from six rows (ids today, yesterday, thismonth, lastmonth, all,
 * selfdate) and keeps the pick in the public type code, two Calendar bounds and two yyyy-MM-dd
 * strings. A tap goes through onClick, which recomputes the bounds and strings for the tapped row,
 * then through updateChooseState, which checks that row and shows the custom-date inputs only for
 * the custom type. setTime and updateTimeView work the other way: they take a range from outside
 * and infer which row matches it. A custom range lives in the two date fields, not in the strings.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChooseTime extends RelativeLayout implements View.OnClickListener {

	private Context context;
	public interface ChooseCallBack{
		public void Choose();
	}
	
	private AttributeSet attrs;
	
	ChooseTimeItem todayItem = null; 
	ChooseTimeItem yesterdayItem = null;
	ChooseTimeItem thisMonthItem = null;
	ChooseTimeItem lastMonthItem = null;
	ChooseTimeItem allItem = null;
	ChooseTimeItem selfDateItem = null;
	
	LinearLayout selfDateLayout = null;
	
	/**
	 * Each pick assigns new Calendar objects (or the caller's own objects in setTime and
	 * updateTimeView) to these fields instead of changing the previous ones.
	 */
	public Calendar startTime = Calendar.getInstance();
	public Calendar endTime = Calendar.getInstance();
	
	/**
	 * Empty for type 5 (all); for a range, the yyyy-MM-dd text of the start and end day.
	 */
	public String startTimeStr = "";
	public String endTimeStr = "";
	
	/**
	 * Selection code shared by every method: 0 none, 1 today, 2 yesterday, 3 this month, 4 last
	 * month, 5 all, 6 custom; updateChooseState turns it into the checked row.
	 */
	public int type = 0;
	
	public ChooseTime(Context context) {
		super(context);
		
		this.context = context;
	}
	/**
	 * Only this constructor inflates choose_time, looks up the rows and wires them to onClick, so
	 * the row fields are set only when the view is built with attributes, as from XML.
	 */
	public ChooseTime(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		this.attrs = attrs;
		
		LayoutInflater.from(context).inflate(R.layout.choose_time, this, true);
		
		todayItem = (ChooseTimeItem) findViewById(R.id.today);
		yesterdayItem = (ChooseTimeItem) findViewById(R.id.yesterday);
		thisMonthItem = (ChooseTimeItem) findViewById(R.id.thismonth);
		lastMonthItem = (ChooseTimeItem) findViewById(R.id.lastmonth);
		allItem = (ChooseTimeItem) findViewById(R.id.all);
		selfDateItem = (ChooseTimeItem) findViewById(R.id.selfdate);
		selfDateLayout = (LinearLayout) findViewById(R.id.selfdateLL);
		
		todayItem.setOnClickListener(this);
		yesterdayItem.setOnClickListener(this);
		thisMonthItem.setOnClickListener(this);
		lastMonthItem.setOnClickListener(this);
		allItem.setOnClickListener(this);
		selfDateItem.setOnClickListener(this);
	}


	/**
	 * 初始化时间区间
	 */
	public void initData(int displayType){
		type = displayType;
		
		// type is stored first, so updateChooseState checks the matching row after the range
		// strings are set.
		computeTimeRange(displayType);
		
		updateChooseState();
	}
	
	
	/**
	 * Rebuilds both calendars at the current moment and derives strings for type 1 (today for both
	 * ends), 3 (whole current month) and 5 (empty strings, no bound); for any other type the
	 * strings keep their previous values.
	 */
	private void computeTimeRange(int type) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		startTime = Calendar.getInstance();
		endTime = Calendar.getInstance();
		
		switch (type) {
		case 1:
		{
			Date st1 = new Date(startTime.getTimeInMillis());
			startTimeStr = sdf.format(st1);
			endTimeStr = startTimeStr;
		}
		break;
		case 3:
		{
			// getActualMinimum gives day 1 and getActualMaximum the month's real length, so in a
			// 30-day month the range runs from day 1 to day 30, and February follows leap years;
			// the time of day stays at now.
			int startday = startTime.getActualMinimum(Calendar.DATE);
			int endday = endTime.getActualMaximum(Calendar.DATE);
			
			startTime.set(Calendar.DATE, startday);
			endTime.set(Calendar.DATE, endday);
			
			
			Date st1 = new Date(startTime.getTimeInMillis());
			Date st2 = new Date(endTime.getTimeInMillis());
			startTimeStr = sdf.format(st1);
			endTimeStr = sdf.format(st2);
		}
		break;
		case 5:{
			startTimeStr = "";
			endTimeStr = "";
		}
		break;
		default:
			break;
		}
	}
	
	/**
	 * 更新按钮选择标记
	 */
	private void updateChooseState(){
		// For types 1 to 6 exactly one row is checked, and the custom date inputs are visible only
		// for type 6; type 0 unchecks every row, and a value outside 0 to 6 leaves the rows as
		// they were.
		switch(type){
		case 0:{
			todayItem.setChoose(false);
			yesterdayItem.setChoose(false);
			thisMonthItem.setChoose(false);
			lastMonthItem.setChoose(false);
			allItem.setChoose(false);
			selfDateItem.setChoose(false);
			selfDateLayout.setVisibility(View.GONE);
		}
		break;
		case 1:{
			todayItem.setChoose(true);
			yesterdayItem.setChoose(false);
			thisMonthItem.setChoose(false);
			lastMonthItem.setChoose(false);
			allItem.setChoose(false);
			selfDateItem.setChoose(false);
			selfDateLayout.setVisibility(View.GONE);
		}
		break;
		case 2:{
			todayItem.setChoose(false);
			yesterdayItem.setChoose(true);
			thisMonthItem.setChoose(false);
			lastMonthItem.setChoose(false);
			allItem.setChoose(false);
			selfDateItem.setChoose(false);
			selfDateLayout.setVisibility(View.GONE);
		}
		break;
		case 3:{
			todayItem.setChoose(false);
			yesterdayItem.setChoose(false);
			thisMonthItem.setChoose(true);
			lastMonthItem.setChoose(false);
			allItem.setChoose(false);
			selfDateItem.setChoose(false);
			selfDateLayout.setVisibility(View.GONE);
		}
		break;
		case 4:{
			todayItem.setChoose(false);
			yesterdayItem.setChoose(false);
			thisMonthItem.setChoose(false);
			lastMonthItem.setChoose(true);
			allItem.setChoose(false);
			selfDateItem.setChoose(false);
			selfDateLayout.setVisibility(View.GONE);
		}
		break;
		case 5:{
			todayItem.setChoose(false);
			yesterdayItem.setChoose(false);
			thisMonthItem.setChoose(false);
			lastMonthItem.setChoose(false);
			allItem.setChoose(true);
			selfDateItem.setChoose(false);
			selfDateLayout.setVisibility(View.GONE);
		}
		break;
		case 6:{
			todayItem.setChoose(false);
			yesterdayItem.setChoose(false);
			thisMonthItem.setChoose(false);
			lastMonthItem.setChoose(false);
			allItem.setChoose(false);
			selfDateItem.setChoose(true);
			selfDateLayout.setVisibility(View.VISIBLE);
		}
		break;
		}
		
	}
	/**
	 * 清除选择状态
	 */
	public void clearChoose(){
		// Every row ends unchecked with the custom inputs hidden and emptied, while the calendars
		// and strings keep their last values.
		type = 0;
		clearSelfDefineTime();
		updateChooseState();
	}
	
	public String getSelfDefineStartDateStr(){
		// Reads the custom start straight from its field on each call instead of from
		// startTimeStr.
		SearchDropDownView st = (SearchDropDownView)findViewById(R.id.createStartDate);
		String startDateStr = st.getText();
		return startDateStr;
	}
	public void setSelfDefineStartDateStr(String d){
		SearchDropDownView st = (SearchDropDownView)findViewById(R.id.createStartDate);
		st.setText(d);
	}
	
	public String getSelfDefineEndDateStr(){
		SearchDropDownView et = (SearchDropDownView)findViewById(R.id.createEndDate);
		String endDateStr = et.getText();
		return endDateStr;
	}
	public void setSelfDefineEndDateStr(String d){
		SearchDropDownView et = (SearchDropDownView)findViewById(R.id.createEndDate);
		et.setText(d);
	}
	
	/**
	 * 时间区间选择事件响应
	 */
	@Override
	public void onClick(View v) {
		// Both calendars restart at the current moment on every tap, so each branch builds its
		// range from today; an id matching no row leaves type unchanged but still resets the
		// calendars.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		startTime = Calendar.getInstance();
		endTime = Calendar.getInstance();
		
		if(v.getId() == R.id.today){
			type = 1;
			
			Date st1 = new Date(startTime.getTimeInMillis());
			startTimeStr = sdf.format(st1);
			endTimeStr = sdf.format(st1);
		}
		else if(v.getId() == R.id.yesterday){
			type = 2;
			
			// Adding -1 day rolls over month and year boundaries, so on day 1 both ends fall on
			// the last day of the previous month.
			startTime.add(Calendar.DATE, -1);
			endTime.add(Calendar.DATE, -1);
			
			Date st1 = new Date(startTime.getTimeInMillis());
			startTimeStr = sdf.format(st1);
			endTimeStr = sdf.format(st1);
		}
		else if(v.getId() == R.id.thismonth){
			type = 3;
			
			int startday = startTime.getActualMinimum(Calendar.DATE);
			int endday = endTime.getActualMaximum(Calendar.DATE);
			
			startTime.set(Calendar.DATE, startday);
			endTime.set(Calendar.DATE, endday);
			
			
			Date st1 = new Date(startTime.getTimeInMillis());
			Date st2 = new Date(endTime.getTimeInMillis());
			startTimeStr = sdf.format(st1);
			endTimeStr = sdf.format(st2);
		}
		else if(v.getId() == R.id.lastmonth){
			type = 4;
			
			// Calendar.add clamps the day, so from day 31 into a 30-day month the day becomes 30,
			// and the next lines then move the ends to day 1 and the month's last day.
			startTime.add(Calendar.MONTH, -1);
			endTime.add(Calendar.MONTH, -1);
			
			int startday = startTime.getActualMinimum(Calendar.DATE);
			int endday = endTime.getActualMaximum(Calendar.DATE);
			
			startTime.set(Calendar.DATE, startday);
			endTime.set(Calendar.DATE, endday);
			
			
			Date st1 = new Date(startTime.getTimeInMillis());
			Date st2 = new Date(endTime.getTimeInMillis());
			startTimeStr = sdf.format(st1);
			endTimeStr = sdf.format(st2);
		}
		else if(v.getId() == R.id.all){
			type = 5;
			
			// Empty strings mean no bound; the calendars stay at now.
			startTimeStr = "";
			endTimeStr = "";
		}
		else if(v.getId() == R.id.selfdate){
			type = 6;
			
			// This branch leaves startTimeStr and endTimeStr untouched; the custom range is the
			// text of these two fields.
			SearchDropDownView st = (SearchDropDownView) findViewById(R.id.createStartDate);
			SearchDropDownView et = (SearchDropDownView)findViewById(R.id.createEndDate);
			String startDateStr = st.getText();
			String endDateStr = et.getText();
			
			// If either field is blank, both are set to today, so neither side of the custom range
			// is left blank right after the tap.
			if(StringUtil.isStringEmpty(startDateStr) || StringUtil.isStringEmpty(endDateStr)){
				Date now = new Date();
				String nowDateStr = sdf.format(now);
				
				st.setText(nowDateStr);
				et.setText(nowDateStr);
			}
		}
		
		// Runs on every tap, after type is set, so the check marks always follow type.
		updateChooseState();
	}


	public void clearSelfDefineTime() {
		SearchDropDownView st = (SearchDropDownView) findViewById(R.id.createStartDate);
		SearchDropDownView et = (SearchDropDownView)findViewById(R.id.createEndDate);
		st.setText("");
		et.setText("");
	}
	
	/**
	 * 更新控件的位置和状态
	 * @param st
	 * @param et
	 * @param sst
	 * @param est
	 * @param searchDateType
	 */
	public void updateTimeView(Calendar st, Calendar et, String sst, String est, int searchDateType){
		// searchDateType 0 compares the start day with today and yesterday (type 1, 2, else 0); 1
		// compares the start's year and month with this and last month (3, 4, else 0); any other
		// value keeps the current type but still refreshes the rows.
		startTime = st;
		endTime = et;
		startTimeStr = sst;
		endTimeStr = est;
		
		Date st1 = new Date(startTime.getTimeInMillis());
		Date et1 = new Date(endTime.getTimeInMillis());
		Calendar calendar = Calendar.getInstance(); 
		Date now = new Date(calendar.getTimeInMillis());
		
		if(searchDateType == 0){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
			String nowDateStr = sdf.format(now);
			String startDateStr = sdf.format(st1);
			String endDateStr = sdf.format(et1);
			
			if(nowDateStr.equals(startDateStr)){
				type = 1;
			}
			else {
				// now was captured earlier, so moving calendar back a day leaves now unchanged.
				calendar.add(Calendar.DATE, -1);
				Date yesterday = new Date(calendar.getTimeInMillis());
				String yesterdayStr = sdf.format(yesterday);
				
				if(yesterdayStr.equals(startDateStr)){
					type = 2;
				}
				else{
					type = 0;
				}
			}
		}
		else if(searchDateType == 1){
			// Formatting as yyyy-MM compares only year and month, so any start day inside the
			// current month selects type 3.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
			
			String nowDateStr = sdf.format(now);
			String startDateStr = sdf.format(st1);
			
			if(nowDateStr.equals(startDateStr)){
				type = 3;
			}
			else{
				calendar.add(Calendar.MONTH, -1);
				Date lastmonth = new Date(calendar.getTimeInMillis());
				String lastmonthStr = sdf.format(lastmonth);
				
				if(lastmonthStr.equals(startDateStr)){
					type = 4;
				}
				else{
					type = 0;
				}
			}
		}
		
		updateChooseState();
	}


	public void setTime(Calendar startDateTime, Calendar endDateTime,
			String _startDateStr, String _endDateStr, int searchDateType) {
		// Like updateTimeView, except that day mode compares the passed start string itself, so it
		// must be non-null and in yyyy-MM-dd form to match; searchDateType 6 selects the custom
		// row and any unknown value clears the selection.
		startTime = startDateTime;
		endTime = endDateTime;
		startTimeStr = _startDateStr;
		endTimeStr = _endDateStr;
		
		Calendar calendar = Calendar.getInstance();
		Date date = new Date(startTime.getTimeInMillis());
		Date nowDate = new Date(calendar.getTimeInMillis());
		
		if(searchDateType == 0) {//day
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String nowDateStr = sdf.format(nowDate);
			
			if(_startDateStr.equals(nowDateStr)){
				type = 1;
			}
			else {
				//今天减去一天
				calendar.add(Calendar.DATE, -1);
				Date yesterday = new Date(calendar.getTimeInMillis());
				String yesterdayStr = sdf.format(yesterday);
				
				if(_startDateStr.equals(yesterdayStr)){
					type = 2;
				}
				else{
					type = 0;
				}
			}
			
			
		}
		else if(searchDateType == 1){//month
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			
			String dateStr = sdf.format(date);
			String nowDateStr = sdf.format(nowDate);
			if(nowDateStr.equals(dateStr)){
				type = 3;//switch to this month
			}
			else{
				// Subtracting a month clamps the day into the shorter month, so the result is
				// always in the previous month and the yyyy-MM comparison stays correct.
				calendar.add(Calendar.MONTH, -1);
				Date lastmonth = new Date(calendar.getTimeInMillis());
				String lastmonthStr = sdf.format(lastmonth);
				
				if(dateStr.equals(lastmonthStr)){
					type = 4;//switch to last month
				}
				else{
					type = 0;
				}
			}
		}
		else if(searchDateType == 6){
			type = 6;
			// performClick runs onClick, which sets type 6, resets both calendars to now and may
			// fill blank fields with today; the setText calls after it then overwrite the fields
			// with the given strings.
			selfDateItem.performClick();
			SearchDropDownView st = (SearchDropDownView) findViewById(R.id.createStartDate);
			SearchDropDownView et = (SearchDropDownView)findViewById(R.id.createEndDate);
			st.setText(_startDateStr);
			et.setText(_endDateStr);
		}
		else{
			type = 0;
		}
		
		updateChooseState();
	}
	public void hideToday(){
		// GONE removes the row from layout, so the remaining rows close the gap.
		todayItem.setVisibility(View.GONE);
	}
	public void hideYesterday(){
		yesterdayItem.setVisibility(View.GONE);
	}
}
