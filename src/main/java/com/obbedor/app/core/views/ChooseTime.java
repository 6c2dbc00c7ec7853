/*
 * Presents a row of preset date-range choices (today, yesterday, this month, last month, all,
 * custom) and keeps the chosen range as an integer type code plus Calendar and yyyy-MM-dd string
 * bounds. A click on an item sets type, recomputes the bounds from the current clock, then calls
 * updateChooseState, which redraws the check marks and shows the custom-date fields only for type
 * 6. initData, updateTimeView and setTime set the state from outside; the last two infer the
 * preset from a supplied start date. Custom bounds are read back from two SearchDropDownView
 * fields, not from the string fields.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChooseTime extends RelativeLayout implements View.OnClickListener {
	
	/**
	 * Selection code: 0 none, 1 today, 2 yesterday, 3 this month, 4 last month, 5 all, 6 custom; a
	 * value outside 0–6 leaves every item untouched in updateChooseState.
	 */
	public int type = 0;

	/**
	 * Range bounds; their time of day is whatever the clock read when they were created, and only
	 * the date part matters once formatted.
	 */
	public Calendar startTime = Calendar.getInstance();
	
	public Calendar endTime=Calendar.getInstance();
	
	/**
	 * yyyy-MM-dd bounds; both are empty for the "all" choice.
	 */
	public String startTimeStr = "";
	
	public String endTimeStr = "";
	
	ChooseTimeItem todayItem = null;
	
	ChooseTimeItem yesterdayItem = null;
	
	ChooseTimeItem thisMonthItem = null;
	
	ChooseTimeItem lastMonthItem = null;
	
	ChooseTimeItem allItem = null;
	
	ChooseTimeItem selfDateItem = null;
	
	LinearLayout selfDateLayout = null;
	
	private Context context;
	
	private AttributeSet attrs;
	
	/**
	 * This constructor inflates nothing, so the item fields stay null and any method that touches
	 * them needs the attribute-set constructor.
	 */
	public ChooseTime(Context context) {
		super(context);
		this.context = context;
	}
	
	public ChooseTime(Context context, AttributeSet attrs){
		super(context,attrs);
	    
		this.context = context;
		this.attrs = attrs;

		// The layout must be attached before the findViewById lookups below; every item then
		// routes its clicks to onClick.
		LayoutInflater.from(context).inflate(R.layout.choose_time, this, true);
		
		todayItem = (ChooseTimeItem)findViewById(R.id.today);
		yesterdayItem = (ChooseTimeItem)findViewById(R.id.yesterday);
		thisMonthItem = (ChooseTimeItem)findViewById(R.id.thismonth);
		lastMonthItem = (ChooseTimeItem)findViewById(R.id.lastmonth);
		allItem = (ChooseTimeItem)findViewById(R.id.all);
		selfDateItem = (ChooseTimeItem)findViewById(R.id.selfdate);
		selfDateLayout = (LinearLayout)findViewById(R.id.selfdateLL);
		
		todayItem.setOnClickListener(this);
		yesterdayItem.setOnClickListener(this);
		thisMonthItem.setOnClickListener(this);
		lastMonthItem.setOnClickListener(this);
		allItem.setOnClickListener(this);
		selfDateItem.setOnClickListener(this);
	}
	
	/**
	 * Sets type, fills the bounds where setTimeRange knows how, and redraws the check marks.
	 */
	public void initData(int chooseType){
		type = chooseType; 
		
		this.setTimeRange(type);
		
		updateChooseState();
	}
	
	/**
	 * Fills the bounds only for types 1, 3 and 5; for any other type the Calendars are reset to
	 * now and the strings keep their earlier values.
	 */
	private void setTimeRange(int type){

		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
		startTime = Calendar.getInstance();
		endTime=Calendar.getInstance();
    	
    	switch(type){
	    	case 1: // 今日
	    		Date startDate = new Date(startTime.getTimeInMillis());
	    		startTimeStr = sFormat.format(startDate);
	    		endTimeStr = sFormat.format(startDate);
	    		break;
	    	case 3: // 这个月
	    		// getActualMinimum gives 1 and getActualMaximum gives the month's length, e.g. 30
	    		// for a 30-day month, so the range spans the whole current month.
	    		int startMinDay = startTime.getActualMinimum(Calendar.DAY_OF_MONTH);
	    		int endMaxDay = endTime.getActualMaximum(Calendar.DAY_OF_MONTH);
	    		startTime.set(Calendar.DAY_OF_MONTH, startMinDay);
	    		endTime.set(Calendar.DAY_OF_MONTH, endMaxDay);
	    		
	    		startDate = new Date(startTime.getTimeInMillis());
	    		Date endDate = new Date(endTime.getTimeInMillis());
	    		startTimeStr = sFormat.format(startDate);
	    		endTimeStr = sFormat.format(endDate);
	    		break;
	    	case 5: // 全部
	    		startTimeStr = "";
	    		endTimeStr = "";
	    		break;
    	}
	}
	
	/**
	 * Exactly one item is checked for types 1–6 and none for 0; the custom date fields are visible
	 * only for type 6.
	 */
	private void updateChooseState(){
		switch(type){
    	case 0: // 自定义时间
    		todayItem.setChoose(false);
    		yesterdayItem.setChoose(false);
    		thisMonthItem.setChoose(false);
    		lastMonthItem.setChoose(false);
    		allItem.setChoose(false);
    		selfDateItem.setChoose(false);
    		selfDateLayout.setVisibility(GONE);
    		break;
    	case 1: // 今日
    		todayItem.setChoose(true);
    		yesterdayItem.setChoose(false);
    		thisMonthItem.setChoose(false);
    		lastMonthItem.setChoose(false);
    		allItem.setChoose(false);
    		selfDateItem.setChoose(false);
    		selfDateLayout.setVisibility(GONE);
    		break;
    	case 2: // 昨日
    		todayItem.setChoose(false);
    		yesterdayItem.setChoose(true);
    		thisMonthItem.setChoose(false);
    		lastMonthItem.setChoose(false);
    		allItem.setChoose(false);
    		selfDateItem.setChoose(false);
    		selfDateLayout.setVisibility(GONE);
		    break;
    	case 3: // 这个月
    		todayItem.setChoose(false);
    		yesterdayItem.setChoose(false);
    		thisMonthItem.setChoose(true);
    		lastMonthItem.setChoose(false);
    		allItem.setChoose(false);
    		selfDateItem.setChoose(false);
    		selfDateLayout.setVisibility(GONE);
    		break;
    	case 4: // 上个月
    		todayItem.setChoose(false);
    		yesterdayItem.setChoose(false);
    		thisMonthItem.setChoose(false);
    		lastMonthItem.setChoose(true);
    		allItem.setChoose(false);
    		selfDateItem.setChoose(false);
    		selfDateLayout.setVisibility(GONE);
    		break;
    	case 5: // 全部
    		todayItem.setChoose(false);
    		yesterdayItem.setChoose(false);
    		thisMonthItem.setChoose(false);
    		lastMonthItem.setChoose(false);
    		allItem.setChoose(true);
    		selfDateItem.setChoose(false);
    		selfDateLayout.setVisibility(GONE);
    		break;
    	case 6: // 自定义 
    		todayItem.setChoose(false);
    		yesterdayItem.setChoose(false);
    		thisMonthItem.setChoose(false);
    		lastMonthItem.setChoose(false);
    		allItem.setChoose(false);
    		selfDateItem.setChoose(true);
    		selfDateLayout.setVisibility(VISIBLE);
    		break;
		}
	}
	
	/**
	 * Resets to "no selection" and empties both custom date fields.
	 */
	public void clearChoose(){
		type = 0;
		
		clearSelfDefineTime();
		
		updateChooseState();
	}
	
	/**
	 * Looks the field up on each call; the text is whatever the user, onClick or setTime last put
	 * there.
	 */
	public String getSelfDefineStartDateStr(){
		return ((SearchDropDownView)findViewById(R.id.createStartDate)).getText();  
	}
	
	public String getSelfDefineEndDateStr(){
		return ((SearchDropDownView)findViewById(R.id.createEndDate)).getText();   
	}

	/** A custom range (type 6) whose start sorts after its end: yyyy-MM-dd strings sort as dates. */
	public boolean isSelfDefineStartAfterEnd(){
		// compareTo >= 1 is the same as > 0, so equal dates are not reported; an empty field or
		// any type other than 6 yields false.
		String start = getSelfDefineStartDateStr(), end = getSelfDefineEndDateStr();
		return type == 6 && StringUtil.isStringNotEmpty(start) && StringUtil.isStringNotEmpty(end)
				&& start.compareTo(end) >= 1;
	}
	

	@Override
	@Instrumented
	public void onClick(View v) {
		// Reports the click to the GrowingIO agent before handling it.
		VdsAgent.onClick(this, v);
		// This first pass only maps the clicked id to type; an id not listed leaves type
		// unchanged.
		switch(v.getId()){
    	case R.id.today: // 今日
    		type = 1;
    		break;
    	case R.id.yesterday: // 昨日
    		type = 2;
		    break;
    	case R.id.thismonth: // 这个月
    		type = 3;
    		break;
    	case R.id.lastmonth: // 上个月
    		type = 4;

    		break;
    	case R.id.all: // 全部
    		type = 5;

    		break;
    	case R.id.selfdate: // 自定义 
    		type = 6;
    		SearchDropDownView createStart = ((SearchDropDownView)findViewById(R.id.createStartDate));
    		SearchDropDownView createEnd = ((SearchDropDownView)findViewById(R.id.createEndDate));
    		String selfStartDate = createStart.getText();
    		String selfEndDate = createEnd.getText();
    		
    		// If either field is empty, both are overwritten with today, so a half-filled range is
    		// replaced rather than completed.
    		if(StringUtil.isStringEmpty(selfStartDate) || StringUtil.isStringEmpty(selfEndDate)){
    			SimpleDateFormat sDformat = new SimpleDateFormat("yyyy-MM-dd");
    			String nowDate = sDformat.format(new Date());
    			
    			createStart.setText(nowDate);
    			createEnd.setText(nowDate);
    		}
    		break;
		}
		
		SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Fresh Calendars make each preset relative to the moment of the click; this also discards
		// any Calendars stored by setTime or updateTimeView.
		startTime = Calendar.getInstance();
		endTime=Calendar.getInstance();
    	
    	switch(v.getId()){
    	case R.id.today: // 今日
    		Date startDate = new Date(startTime.getTimeInMillis());
    		startTimeStr = sFormat.format(startDate);
    		endTimeStr = sFormat.format(startDate);
    		break;
    	case R.id.yesterday: // 昨日
    		// Both move back one day, crossing month and year boundaries as Calendar.add does;
    		// endTimeStr is built from startDate, the same day.
    		startTime.add(Calendar.DAY_OF_MONTH, -1);
    		endTime.add(Calendar.DAY_OF_MONTH, -1);
    		startDate = new Date(startTime.getTimeInMillis());
    		startTimeStr = sFormat.format(startDate);
    		endTimeStr = sFormat.format(startDate);
		    break;
    	case R.id.thismonth: // 这个月
    		int startMinDay = startTime.getActualMinimum(Calendar.DAY_OF_MONTH);
    		int endMaxDay = endTime.getActualMaximum(Calendar.DAY_OF_MONTH);
    		startTime.set(Calendar.DAY_OF_MONTH, startMinDay);
    		endTime.set(Calendar.DAY_OF_MONTH, endMaxDay);
    		
    		startDate = new Date(startTime.getTimeInMillis());
    		Date endDate = new Date(endTime.getTimeInMillis());
    		startTimeStr = sFormat.format(startDate);
    		endTimeStr = sFormat.format(endDate);
    		break;
    	case R.id.lastmonth: // 上个月
    		// add(MONTH, -1) clamps the day, so from the 31st into a 30-day month it lands on the
    		// 30th; the day is then reset to the first and last day of that month.
    		startTime.add(Calendar.MONTH, -1);
    		endTime.add(Calendar.MONTH, -1);
    		
    		startMinDay = startTime.getActualMinimum(Calendar.DAY_OF_MONTH);
    		endMaxDay = endTime.getActualMaximum(Calendar.DAY_OF_MONTH);
    		startTime.set(Calendar.DAY_OF_MONTH, startMinDay);
    		endTime.set(Calendar.DAY_OF_MONTH, endMaxDay);
    		
    		startDate = new Date(startTime.getTimeInMillis());
    		endDate = new Date(endTime.getTimeInMillis());
    		startTimeStr = sFormat.format(startDate);
    		endTimeStr = sFormat.format(endDate);
    		break;
    	case R.id.all: // 全部
    		startTimeStr = "";
    		endTimeStr = "";
    		
    		break;
    	// Custom leaves the strings untouched; its bounds live in the two date fields.
    	case R.id.selfdate: // 自定义 
    		break;
    	}
    	
    	updateChooseState();
	}
	
	public void clearSelfDefineTime(){
		SearchDropDownView createStart = ((SearchDropDownView)findViewById(R.id.createStartDate));
		SearchDropDownView createEnd = ((SearchDropDownView)findViewById(R.id.createEndDate));
		createStart.setText("");
		createEnd.setText("");
	}
	
	/**
	 * Stores the supplied bounds as given and infers type from the start date only: chooseType 0
	 * matches it against today, then yesterday; chooseType 1 matches against this month, then last
	 * month; otherwise type falls back to 0. Any other chooseType keeps the current type.
	 */
	public void updateTimeView(Calendar start,Calendar end,
			String startStr,String endStr,int chooseType){ // 0表示日 1表示月
		startTime = start;
		endTime = end;
		startTimeStr = startStr;
		endTimeStr = endStr;
		
		Date startDate = new Date(startTime.getTimeInMillis());
		Date endDate = new Date(endTime.getTimeInMillis());
		Calendar todayCal = Calendar.getInstance();
		Date todayDate=new Date(todayCal.getTimeInMillis());

		if(chooseType==0){
			SimpleDateFormat todaySFormat = new SimpleDateFormat("yyyy-MM-dd");
			String todayDateStr=todaySFormat.format(todayDate);
			String startDateStr=todaySFormat.format(startDate);
			String endDateStr=todaySFormat.format(endDate);
			
			if(todayDateStr.equals(startDateStr)){  //比较今日
				type = 1;
			}else{  //比较昨日  
				todayCal.add(Calendar.DAY_OF_MONTH, -1);
				Date yestardayDate=new Date(todayCal.getTimeInMillis());
				String yestardayDateStr=todaySFormat.format(yestardayDate);
				if(yestardayDateStr.equals(startDateStr)){
					type=2;
				}else{
					type=0;
				}
			}
		}else if(chooseType==1){
			// yyyy-MM ignores the day of month; subtracting a month from today wraps January back
			// to December of the previous year.
			SimpleDateFormat todaySFormat = new SimpleDateFormat("yyyy-MM");
			String todayDateStr=todaySFormat.format(todayDate); //当前日期
			String startDateStr=todaySFormat.format(startDate); //传进来的日期
			if(todayDateStr.equals(startDateStr)){  //比较这个月 
				type = 3;
			}else{  //比较上个月  
				todayCal.add(Calendar.MONTH, -1);
				Date lastMonthDate=new Date(todayCal.getTimeInMillis());
				todayDateStr=todaySFormat.format(lastMonthDate);
				if(todayDateStr.equals(startDateStr)){
					type=4;
				}else{
					type=0;
				}
			}	
		}
		
		updateChooseState();
	}
	
	/**
	 * Unlike updateTimeView, the day case compares the caller's startStr text directly, so it must
	 * already be in yyyy-MM-dd form to match. fromType 6 selects the custom item, and any unlisted
	 * fromType clears the selection.
	 */
	public void setTime(Calendar start,Calendar end,String startStr,String endStr,int fromType){ 
		startTime = start;
		endTime = end;
		startTimeStr = startStr;
		endTimeStr = endStr;
		
		Calendar todayCal = Calendar.getInstance();
		Date startDate = new Date(startTime.getTimeInMillis());
		Date todayDate=new Date(todayCal.getTimeInMillis());
		if(fromType==0){  // 选择日
			SimpleDateFormat todaySFormat = new SimpleDateFormat("yyyy-MM-dd");
			String todayDateStr=todaySFormat.format(todayDate);
			if(startStr.equals(todayDateStr)){  //比较今日
				type = 1;
			}else{  //比较昨日  
				todayCal.add(Calendar.DAY_OF_MONTH, -1);
				Date yestardayDate=new Date(todayCal.getTimeInMillis());
				String yestardayDateStr=todaySFormat.format(yestardayDate);
				if(startStr.equals(yestardayDateStr)){
					type=2;
				}else{
					type=0;
				}
			}
		}else if(fromType==1){ //选择月
			SimpleDateFormat todaySFormat = new SimpleDateFormat("yyyy-MM");
			String startDateString=todaySFormat.format(startDate);
			String todayDateStr=todaySFormat.format(todayDate);
			if(todayDateStr.equals(startDateString)){  //比较这个月 
				type = 3;
			}else{  //比较上个月  
				todayCal.add(Calendar.MONTH, -1);
				Date lastMonthDate=new Date(todayCal.getTimeInMillis());
				todayDateStr=todaySFormat.format(lastMonthDate);
				if(todayDateStr.equals(startDateString)){
					type=4;
				}else{
					type=0;
				}
			}
		}else if(fromType==6){//自定义时间
			type=6;
			// performClick runs onClick, which sets type 6, may fill the fields with today and
			// replaces startTime/endTime with now, so the supplied Calendars are restored
			// afterwards and the field texts are overwritten with startStr and endStr.
			selfDateItem.performClick();
			startTime = start;
			endTime = end;
			
			SearchDropDownView createStart = ((SearchDropDownView)findViewById(R.id.createStartDate));
    		SearchDropDownView createEnd = ((SearchDropDownView)findViewById(R.id.createEndDate));
			createStart.setText(startStr);
			createEnd.setText(endStr);
		}else{
			type = 0;
		}
		
		updateChooseState();
	}
	
	public void hideToday(){
		// GONE also frees the item's space in the row; its chosen state is still updated by
		// updateChooseState.
		todayItem.setVisibility(GONE);
	}
	
	public void hideYesterday(){
		yesterdayItem.setVisibility(GONE);
	}

	public interface ChooseCallBack{
		void Choose();
	}
}
