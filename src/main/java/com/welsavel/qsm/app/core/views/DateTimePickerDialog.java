/*
 * Wraps the date picker in an AlertDialog and turns the chosen date into one text passed to a
 * single callback. Every picker change copies the year, month and day strings into fields. A
 * confirmed change also runs onClick, which builds the text, applies any enabled balance-period
 * checks, and only then calls the listener and dismisses. When the time row is enabled, this
 * dialog dismisses itself for a separate time dialog and shows itself again once a time is chosen.
 */
package com.welsavel.qsm.app.core.views;

import android.app.AlertDialog;
import android.content.Context;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimePickerDialog extends AlertDialog {

	private DateTimePicker picker;

	private OnDateTimeSetListener listener;
	private int hour;
	private int minute;
	private int second;
	private boolean hasTime = false;
	private String yearStr, monthStr, dayStr;
	private boolean isHide = false;
	private boolean dateLimit = false;
	private boolean balanceLimit = false;
	private String dateText;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(String date);
	}

	public DateTimePickerDialog(Context context, int year, int month, int day) {
		super(context);
		// Callers pass a 0-based month, as Calendar gives it, and the picker expects it counted
		// from 1. The initial strings are not zero-padded, unlike those the picker reports later.
		picker = new DateTimePicker(context, year, month + 1, day);
		setView(picker);
		yearStr = year + "";
		monthStr = (month + 1) + "";
		dayStr = day + "";
		picker.setOnDateTimeChangedListener(
				(confirmed, source, newYear, newMonth, newDay) -> DateTimePickerDialog.this.onDefaultChanged(confirmed, source, newYear, newMonth, newDay));
	}

	public DateTimePickerDialog(Context context, int year, int month, int day,
			Calendar min, Calendar max) {
		super(context);
		picker = new DateTimePicker(context, year, month + 1, day, min, max);
		setView(picker);
		yearStr = year + "";
		monthStr = (month + 1) + "";
		dayStr = day + "";
		picker.setOnDateTimeChangedListener(
				(confirmed, source, newYear, newMonth, newDay) -> DateTimePickerDialog.this.onLimitedChanged(confirmed, source, newYear, newMonth, newDay));
	}

	private void onDefaultChanged(boolean istrue, DateTimePicker picker,
			String year, String month, String day) {
		// Both branches store the date, but only a confirmed change (true from the picker's yes
		// button) goes on to onClick.
		if (istrue) {
			this.yearStr = year;
			this.monthStr = month;
			this.dayStr = day;
			onClick();
		} else {
			this.yearStr = year;
			this.monthStr = month;
			this.dayStr = day;
		}

	}

	private void onLimitedChanged(boolean istrue, DateTimePicker picker,
			String year, String month, String day) {
		// Handled the same way as onDefaultChanged, for the picker built with the caller's bounds.
		if (istrue) {
			this.yearStr = year;
			this.monthStr = month;
			this.dayStr = day;
			onClick();
		} else {
			this.yearStr = year;
			this.monthStr = month;
			this.dayStr = day;
		}

	}

	public void setIsHide(boolean flag) {
		isHide = flag;
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		listener = callBack;

	}

	public void onClick() {

		// With a time set, the text is year-month-day followed by a two-digit hour:minute:second;
		// for example, 9:05:00 becomes "09:05:00". Otherwise isHide drops the day.
		if (hasTime) {
			String hourStr = hour < 10 ? "0" + hour : "" + hour;
			String minuteStr = minute < 10 ? "0" + minute : "" + minute;
			String secondStr = second < 10 ? "0" + second : "" + second;

			dateText = yearStr + "-"
					+ monthStr + "-"
					+ dayStr + " "
					+ hourStr + ":"
					+ minuteStr + ":"
					+ secondStr;
		} else {
			if (isHide)
				dateText = yearStr + "-" + monthStr;
			else
				dateText = yearStr + "-" + monthStr + "-" + dayStr;
		}
		// The two values from StringUtil.setBalanceDate are compared as strings. When the last
		// balance value is not before the chosen one, a toast is shown and the method returns, so
		// the dialog stays open and the listener is not called.
		if (dateLimit) {
			String sysstr = StringUtil.setBalanceDate(LoginActivity.LastBalanceDate, 0, "");

			if (sysstr.compareTo(StringUtil.setBalanceDate(dateText, 0, dateText)) >= 0) {
				AndroidUtil.showToastMessage(
						this.getContext(),
						"该期间已结存/待结存，无法新增/编辑单据",
						0);
				return;
			}
		}
		if (balanceLimit) {
			// The allowed range ends at appdate, which StringUtil derives from today's date with
			// offset -1. All checks are string comparisons: compareTo <= -1 means before, and >= 1
			// means after.
			String syscan = "";
			String appdate;
			Date date = new Date();
			appdate = StringUtil.setBalanceDate(
					new SimpleDateFormat("yyyy-MM-dd").format(date), -1, "");
			String endBalanceDate = StringUtil.setBalanceDate(LoginActivity.registerdate, 0, "");
			// A registration value at or after "2016-07" sets the lower bound first. A date
			// outside the range is replaced by appdate, and the dialog stays open.
			if (endBalanceDate.compareTo("2016-07") >= 0) {
				syscan = endBalanceDate;
				if ((dateText.compareTo(syscan) <= -1)
						|| (dateText.compareTo(appdate) >= 1)) {
					AndroidUtil.showToastMessage(
							this.getContext(),
							"可选范围为" + syscan + "至" + appdate,
							0);
					dateText = appdate;
					return;
				}
			}
			// Without a last balance date, the lower bound is fixed at "2016-07"; otherwise it is
			// derived from that date with offset 1.
			if (StringUtil.isStringEmpty(LoginActivity.LastBalanceDate)) {
				// 能看到2016-07之后的单据
				if ((dateText.compareTo("2016-07") <= -1)
						|| (dateText.compareTo(appdate) >= 1)) {
					AndroidUtil.showToastMessage(
							this.getContext(),
							"可选范围为2016-07至" + appdate,
							0);
					dateText = appdate;
					return;
				}
			} else {
				syscan = StringUtil.setBalanceDate(LoginActivity.LastBalanceDate, 1, syscan);
				if ((dateText.compareTo(syscan) <= -1)
						|| (dateText.compareTo(appdate) >= 1)) {
					AndroidUtil.showToastMessage(
							this.getContext(),
							"可选范围为" + syscan + "至" + appdate,
							0);
					dateText = appdate;
					return;
				}
			}
		}

		// Only a date that passes every enabled check reaches the listener, after which the dialog
		// closes.
		if (listener != null) {
			listener.OnDateTimeSet(dateText);
		}
		dismiss();
	}

	public void showHMSButton(int hour, int minute, int second) {
		hasTime = true;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		// The lambda captures these arguments, so every tap on the time row opens the time dialog
		// preset to them, not to a time chosen later.
		picker.showHMSButton(() -> DateTimePickerDialog.this.openTimeDialog(hour, minute));
	}

	private void openTimeDialog(int hour, int minute) {
		DateTimeDialog dlg = new DateTimeDialog(this.getContext());
		// This dialog is hidden while the time dialog is up. applyTime shows it again with the new
		// hour and minute, while second keeps the value given to showHMSButton.
		dismiss();
		dlg.setTime(hour, minute);
		dlg.setData(yearStr + "-" + monthStr + "-" + dayStr);
		dlg.setOnBtnClickListener((newHour, newMinute) -> DateTimePickerDialog.this.applyTime(newHour, newMinute));
		dlg.show();

	}

	private void applyTime(int hour, int minute) {

		this.hour = hour;
		this.minute = minute;
		show();

	}

	public void setDayHide() {
		picker.setDayHide();
	}

	/**
	 * Both limit flags are read only in onClick, and no method here clears them.
	 */
	public void setDateLimt() {
		dateLimit = true;
	}

	public void setBalancetimelimt() {
		balanceLimit = true;
	}

}
