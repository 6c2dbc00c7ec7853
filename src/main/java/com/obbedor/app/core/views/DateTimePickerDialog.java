/*
 * An AlertDialog that wraps a DateTimePicker and turns the picked date into a result string for an
 * OnDateTimeSetListener. The picker's callback copies its year, month and day strings into
 * yearText, monthText and dayText on every change, and when the picker's yes button is pressed it
 * also calls onClick. onClick builds result as year-month, year-month-day or year-month-day
 * hour:minute:second, depending on dayHidden and hmsEnabled. It then applies the optional checks
 * against LoginActivity's balance and registration dates. A failed check shows a toast and keeps
 * the dialog open, while success notifies the listener and dismisses. The flag setters take effect
 * only if called before the user confirms.
 */
package com.obbedor.app.core.views;

import android.app.AlertDialog;
import android.content.Context;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义日期时间选择对话框
 * 根据需求可修改相应的boolean参数
 */
public class DateTimePickerDialog extends AlertDialog {

	/**自定义DateTimePicker选择组件*/
	private DateTimePicker picker;
	
	/*选择的日期时间*/
	String yearText;
	String monthText;
	String dayText;
	int hour;
	int minute;
	private int second;
	
	/*标志时分秒选择按钮是否显示*/
	private boolean hmsEnabled = false;
	
	/*是否隐藏天数*/
	private boolean dayHidden = false;
	
	//是否有选择日期的限制
	private boolean dateLimited = false;
	/**
	 * balanceTimeLimited turns on the range checks in onClick that bound result between a lower
	 * month and thisDay.
	 */
	private boolean balanceTimeLimited = false;
	/**
	 * 格式化后的日期字符串
	 * 如：2017-01-01
	 */
	private String result;
	
	/**
	 * 日期改变监听
	 */
	private OnDateTimeSetListener dateSetListener;
	
	
	
	/**
	 * 年月日选择器
	 */
	public DateTimePickerDialog(Context context, int selectYear, int selectMonth,
			int selectDay) {
		super(context);
		picker = new DateTimePicker(context, selectYear, selectMonth + 1,
				selectDay);
		setView(picker);
		yearText = selectYear + "";
		// selectMonth is a 0-based Calendar month, so it is raised by 1 for the picker and for
		// monthText. Until the picker first reports, these strings are unpadded: selectMonth 2
		// stores "3".
		monthText = selectMonth + 1 + "";
		dayText = selectDay + "";
		picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(boolean submit, DateTimePicker view, String selectYear, String selectMonth, String selectDay) {
				// Both branches store the strings, and only a submit also runs onClick.
				if (submit) {
					yearText = selectYear;
					monthText = selectMonth;
					dayText = selectDay;
					onClick();
				} else {
					yearText = selectYear;
					monthText = selectMonth;
					dayText = selectDay;
				}
			}
		});
	}

	/**
	 * range自定义最大最小值的年月日选择器
	 */
	public DateTimePickerDialog(Context context, int selectYear, int selectMonth,
			int selectDay, Calendar startCal, Calendar endCal) {
		super(context);
		picker = new DateTimePicker(context, selectYear, selectMonth + 1,
				selectDay, startCal, endCal);
		setView(picker);
		yearText = selectYear + "";
		monthText = selectMonth + 1 + "";
		dayText = selectDay + "";
		picker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(boolean submit, DateTimePicker view, String selectYear, String selectMonth, String selectDay) {
				if (submit) {
					yearText = selectYear;
					monthText = selectMonth;
					dayText = selectDay;
					DateTimePickerDialog.this.onClick();
				} else {
					yearText = selectYear;
					monthText = selectMonth;
					dayText = selectDay;
				}
			}
		});
	}

	public void setIsHide(boolean isHidden){
		dayHidden = isHidden;
	}
	
	/**
	 * 设置日期改变监听器
	 */
	public void setOnDateTimeSetListener(OnDateTimeSetListener dateSetListener) {
		this.dateSetListener = dateSetListener;
	}

	/**
	 * 点击确定按钮
	 */
	public void onClick() {
		// Hour, minute and second are padded to two digits, so 9:5:0 becomes "09:05:00".
		if (hmsEnabled) {
			String hourText = (hour < 10) ? "0" + hour : hour + "";
			String minuteText = (minute < 10) ? "0" + minute : minute + "";
			String secondTest = (second < 10) ? "0" + second : second + "";
			result = yearText + "-" + monthText + "-" + dayText + " "
					+ hourText + ":" + minuteText + ":" + secondTest;
		} else {
			if(dayHidden)
				result = yearText + "-" + monthText;
			else
				result = yearText + "-" + monthText + "-" + dayText;
		}

		// Both dates first pass through StringUtil.setBalanceDate and are then compared as
		// strings. If the last balance date is the same as or later than the chosen date, a toast
		// is shown and the dialog stays open without notifying.
		if(dateLimited && StringUtil.setBalanceDate(LoginActivity.LastBalanceDate,0,"").compareTo(StringUtil.setBalanceDate(result,0,result))>=0){
			AndroidUtil.showToastMessage(this.getContext(), "该期间已结存/待结存，无法新增/编辑单据", 0);
			return;
		}

		if(balanceTimeLimited){ //选择期间限制，防止超越时间
			// thisDay is today in yyyy-MM-dd form, passed through setBalanceDate with offset -1,
			// and it is the upper bound for every check below.
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String thisDay = StringUtil.setBalanceDate(sdf.format(now),-1,"");
			String RegStartDate = StringUtil.setBalanceDate(LoginActivity.registerdate,0,"");
			// "2016-07" is compared as a string. Registration at or after it sets a lower bound,
			// and an earlier registration clears RegStartDate, so there is no registration bound.
			if(RegStartDate.compareTo("2016-07")>=0){
				if(result.compareTo(RegStartDate)<=-1 || result.compareTo(thisDay)>=1){
					//设置上下界限
					AndroidUtil.showToastMessage(this.getContext(), "可选范围为"+RegStartDate+"至"+thisDay, 0);
					// result is set to thisDay, but return skips the listener and dismiss, so
					// nothing is delivered.
					result = thisDay;
					return;
				}
			}else{
				RegStartDate = "";//如果为2016-07月之前，则没有下界
			}
			// With no last balance date on record, the lower bound is "2016-07".
			if(StringUtil.isStringEmpty(LoginActivity.LastBalanceDate)){
				//若没有结存记录，下限为2016-07
				if(result.compareTo("2016-07")<=-1 || result.compareTo(thisDay)>=1){
					AndroidUtil.showToastMessage(this.getContext(), "可选范围为2016-07至"+thisDay, 0);
					result = thisDay;
					return;
				}
			}else{
				// Otherwise the lower bound comes from the last balance date with offset 1, given
				// RegStartDate, which may have been emptied above.
				String startmonth = StringUtil.setBalanceDate(LoginActivity.LastBalanceDate,1, RegStartDate);
				LogUtil.d("12345646878",thisDay+"----"+startmonth+"-----"+result);
				if(result.compareTo(startmonth)<=-1 || result.compareTo(thisDay)>=1){
					//设置上下界限
					AndroidUtil.showToastMessage(this.getContext(), "可选范围为"+startmonth+"至"+thisDay, 0);
					result = thisDay;
					return;
				}
			}
		}
		// The listener is optional, and the dialog closes either way once all checks pass.
		if (dateSetListener != null)
			dateSetListener.OnDateTimeSet(result);
		dismiss();
	}

	/**
	 * 显示时分秒按钮
	 */
	public void showHMSButton(final int hour, final int minute, final int second) {
		// hmsEnabled makes onClick append the time, and second keeps the value passed here because
		// the time dialog only returns hour and minute.
		hmsEnabled = true;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		picker.showHMSButton(new DateTimePicker.OnDateTimeCancelListener() {
			@Override
			public void close() {
				// This dialog closes and a DateTimeDialog opens, filled with the stored time and
				// the current date text. Its OK button stores the new hour and minute and shows
				// this dialog again, so the user confirms from here.
				final DateTimeDialog mHMSDialog = new DateTimeDialog(
						getContext());
				DateTimePickerDialog.this.dismiss();
				mHMSDialog.setTime(DateTimePickerDialog.this.hour, DateTimePickerDialog.this.minute);
				mHMSDialog.setData(yearText + "-" + monthText + "-" + dayText);
				mHMSDialog
						.setOnBtnClickListener(new DateTimeDialog.OnBtnClickListener() {
							@Override
							public void setOKBtnClickListener(int hour, int minute) {
								DateTimePickerDialog.this.hour = hour;
								DateTimePickerDialog.this.minute = minute;
								show();
							}
						});
				mHMSDialog.show();
			}
		});
	}

	/**
	 * 选择日期监听接口
	 */
	public interface OnDateTimeSetListener {
		void OnDateTimeSet(String dateTime);
	}

	public void setDayHide() {
		picker.setDayHide();
	}

	public void setDateLimt(){
		this.dateLimited = true;
	}

	public void setBalancetimelimt() {
		this.balanceTimeLimited = true;
	}
}
