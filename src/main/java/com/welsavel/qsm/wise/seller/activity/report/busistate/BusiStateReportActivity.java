/*
 * Lets the user pick a branch and a day, month or year, then opens the business-state report for
 * that choice. `timeMode` picks which calendar is in play: `dayCalendar` for day mode,
 * `monthCalendar` for month and year mode. `updateTimeViews` highlights the active mode and fills
 * `selectedDay` or `selectedPeriod`, which the detail click later sends as the start and end
 * strings, along with millisecond bounds from `getPeriodBoundaryMillis`. The time popup is shown
 * over a gray background that fades in, and it is dismissed after a fade-out delay. Branch choice
 * comes back through `onActivityResult`, and a message 10 on `sharkHandler` opens the help page.
 */
package com.welsavel.qsm.wise.seller.activity.report.busistate;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.DateUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.BusiStateTimeSelectPopup;
import com.welsavel.qsm.app.core.views.MenuView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.activity.main.MainWithFragmentsActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择时间报表类型
 */
public class BusiStateReportActivity extends BaseActivity implements View.OnClickListener {

	private ImageView grayBgView = null;// 灰色背景
	/**
	 * Filled only by `updateTimeViews` in day mode, and sent as both start and end date when day
	 * mode is active.
	 */
	private String selectedDay = "";// 日期
	/**
	 * Holds "yyyy-MM" in month mode or "yyyy" in year mode, whichever mode `updateTimeViews` last
	 * ran in.
	 */
	private String selectedPeriod = "";// 月份或年份

	private String contactLogo = "";

	/**
	 * Opens the help page on message 10, but only while `IsOpenHelpPage` is false. This handler is
	 * given to the sensor listener in `onCreate`.
	 */
	private Handler sharkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 10 && IsOpenHelpPage == false) {
				sharkAction();
			}
		}
	};

	/**
	 * Used by both month and year mode. `getPeriodBoundaryMillis` changes its day-of-month field
	 * when it runs.
	 */
	private Calendar monthCalendar = Calendar.getInstance();// 月份
	private Calendar dayCalendar = Calendar.getInstance();// 日期

	private BusiStateTimeSelectPopup timeSelectPopup = null;

	/**
	 * Message 1 is sent 200 ms after the fade-out starts, so the background and popup disappear
	 * only once the 200 ms alpha animation has finished.
	 */
	Handler dismissHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				grayBgView.setVisibility(View.GONE);
				timeSelectPopup.dismiss();
			}
		}
	};

	private MenuView branchMenu = null;
	private String branchId = "";
	/**
	 * Label shown when no branch is chosen. `onActivityResult` restores it whenever the returned
	 * Id is empty.
	 */
	private String branchName = "全部";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonBusiness commonBusiness = new CommonBusiness(baseAct);
		commonBusiness.savePageLog("MP904");
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.busi_state_report);
		initView();
	}

	private void initView() {
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("经营状况报告");

		grayBgView = (ImageView) findViewById(R.id.gray_bg);
		grayBgView.setOnClickListener(this);
		branchMenu = (MenuView) findViewById(R.id.branch);
		// The branch picker row is visible only when the product type is 2 and the user is a sys
		// branch. In every other case the top line is shown instead.
		if (BusiUtil.getProductType() == 2) {
			if (UserLoginInfo.getInstances().getIsSysBranch()) {
				findViewById(R.id.branch_ll).setVisibility(View.VISIBLE);
				findViewById(R.id.line_top).setVisibility(View.GONE);
			}else {
				findViewById(R.id.branch_ll).setVisibility(View.GONE);
				findViewById(R.id.line_top).setVisibility(View.VISIBLE);
			}
		}else {
			findViewById(R.id.branch_ll).setVisibility(View.GONE);
			findViewById(R.id.line_top).setVisibility(View.VISIBLE);
		}
		branchMenu.setTips(branchName, getResources().getColor(R.color.form_value));
		branchMenu.setOnClickListener(this);
		findViewById(R.id.date).setOnClickListener(this);
		findViewById(R.id.month).setOnClickListener(this);
		findViewById(R.id.year).setOnClickListener(this);
		findViewById(R.id.select_date).setOnClickListener(this);
		findViewById(R.id.detail).setOnClickListener(this);

		// When data can't be edited, both calendars jump to the last day of the end month of
		// `curSob`. That month is the part after the separator, parsed as "yyyy-MM". For example,
		// an end month of 06 parses to the 1st, plus one month gives the 1st of 07, and minus one
		// day gives day 30 of 06. On a parse failure the calendars keep their current time and the
		// views are not updated.
		if(!LoginActivity.IsCanEditData) {
			Calendar disableCalendar = Calendar.getInstance();
			String[] ste = MainWithFragmentsActivity.curSob.split("至");
			DateFormat fmt = new SimpleDateFormat("yyyy-MM");
			try {
				Date date = fmt.parse(ste[1]);
				date = DateUtil.addMonth(date, 1);
				date = DateUtil.addDay(date, -1);
				disableCalendar.setTime(date);
				updateTimeViews(disableCalendar);
				// After these assignments both fields refer to the same `Calendar` object.
				monthCalendar = disableCalendar;
				dayCalendar = disableCalendar;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else {
			// Runs in the default month mode (`timeMode` 1), so `selectedPeriod` starts as the
			// current "yyyy-MM".
			updateTimeViews(monthCalendar);
		}

		contactLogo = UserLoginInfo.getInstances().getContactLogo();
	}

	/**
	 * Fades the gray overlay in (alpha 0→1) or out (1→0) over 200 ms. On fade-out, visibility is
	 * set to GONE later by `dismissHandler`, not here.
	 */
	private void fadeGrayBg(boolean enter) {
		AnimationSet enterAsSet = new AnimationSet(true);
		AlphaAnimation enterAlphaAnimation = null;
		if (enter) {
			enterAlphaAnimation = new AlphaAnimation(0, 1);
		} else {
			enterAlphaAnimation = new AlphaAnimation(1, 0);
		}
		enterAlphaAnimation.setDuration(200);
		enterAsSet.addAnimation(enterAlphaAnimation);
		grayBgView.startAnimation(enterAsSet);
	}

	private View.OnClickListener createPopupListener() {
		return v -> onPopupTimeSelected(v);
	}

	/**
	 * Stores the popup's time in the calendar that matches the current mode, refreshes the labels,
	 * then starts the timed dismissal.
	 */
	private void onPopupTimeSelected(View v) {
		if (timeMode == 0) {
			dayCalendar = timeSelectPopup.getTime();
			updateTimeViews(dayCalendar);
		}else {
			monthCalendar = timeSelectPopup.getTime();
			updateTimeViews(monthCalendar);
		}
		dismissPopup();
	}

	private void dismissPopup() {
		fadeGrayBg(false);
		dismissHandler.sendEmptyMessageDelayed(1, 200);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the popup is showing, Back closes it with the fade instead of leaving the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (timeSelectPopup != null && timeSelectPopup.isShowing()) {
				dismissPopup();
				return true;// 在这里将Back事件截断，直接return
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 报表时间类型: 0日/1月/2年
	 */
	private int timeMode = 1;

	/**
	 * Switches the highlighted background and the white text to the button for `timeMode`, then
	 * formats the given calendar for that mode. The result goes into `selectedDay` (mode 0) or
	 * `selectedPeriod` (modes 1 and 2) and is shown as the tip of the date menu. Any other mode
	 * value changes nothing.
	 */
	private void updateTimeViews(Calendar calendar) {
		LinearLayout dateLl = (LinearLayout) findViewById(R.id.date);
		LinearLayout monthLl = (LinearLayout) findViewById(R.id.month);
		LinearLayout yearLl = (LinearLayout) findViewById(R.id.year);

		TextView dateTv = (TextView) findViewById(R.id.dateTv);
		TextView monthTv = (TextView) findViewById(R.id.monthTv);
		TextView yearTv = (TextView) findViewById(R.id.yearTv);

		MenuView menu = (MenuView) findViewById(R.id.select_date);

		Date date = new Date(calendar.getTimeInMillis());
		switch (timeMode) {
		case 0:
			dateLl.setBackgroundResource(R.drawable.blue_circle);
			monthLl.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			yearLl.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);

			dateTv.setTextColor(getResources().getColor(R.color.white));
			monthTv.setTextColor(getResources().getColor(R.color.black));
			yearTv.setTextColor(getResources().getColor(R.color.black));

			SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd");
			selectedDay = format0.format(date);
			menu.setTips(selectedDay, getResources().getColor(R.color.form_value));
			break;
		case 1:
			dateLl.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			monthLl.setBackgroundResource(R.drawable.blue_circle);
			yearLl.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);

			dateTv.setTextColor(getResources().getColor(R.color.black));
			monthTv.setTextColor(getResources().getColor(R.color.white));
			yearTv.setTextColor(getResources().getColor(R.color.black));

			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
			selectedPeriod = format1.format(date);
			menu.setTips(selectedPeriod, getResources().getColor(R.color.form_value));
			break;
		case 2:
			dateLl.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			monthLl.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			yearLl.setBackgroundResource(R.drawable.blue_circle);

			dateTv.setTextColor(getResources().getColor(R.color.black));
			monthTv.setTextColor(getResources().getColor(R.color.black));
			yearTv.setTextColor(getResources().getColor(R.color.white));

			SimpleDateFormat format2 = new SimpleDateFormat("yyyy");
			selectedPeriod = format2.format(date);
			menu.setTips(selectedPeriod, getResources().getColor(R.color.form_value));
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		int viewId = arg0.getId();
		// Opens the common search-select screen with the current branch and request code 2.
		// `onActivityResult` handles the answer.
		if (viewId == R.id.branch) {
			Intent intent2 = new Intent();
			intent2.putExtra("Id", branchId);
			intent2.putExtra("Name", branchName);
			intent2.putExtra("ActionType", "1");
			intent2.setAction(WiseActions.CommonSearchSelect_Action);
			startActivityForResult(intent2, 2);
		} else if (viewId == R.id.date) {
			timeMode = 0;
			updateTimeViews(dayCalendar);
		} else if (viewId == R.id.month) {
			timeMode = 1;
			updateTimeViews(monthCalendar);
		} else if (viewId == R.id.year) {
			timeMode = 2;
			// Year mode reuses `monthCalendar`, so switching from month to year keeps the same
			// year.
			updateTimeViews(monthCalendar);
		} else if (viewId == R.id.select_date) {
			// The popup starts from the calendar of the current mode and reports back through
			// `onPopupTimeSelected`.
			if (timeMode == 0)
				timeSelectPopup = new BusiStateTimeSelectPopup(this,
						createPopupListener(), timeMode, dayCalendar);
			else
				timeSelectPopup = new BusiStateTimeSelectPopup(this,
						createPopupListener(), timeMode, monthCalendar);
			timeSelectPopup.showAtLocation(findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
			grayBgView.setVisibility(View.VISIBLE);
			fadeGrayBg(true);
		} else if (viewId == R.id.detail) {
			Intent intent = new Intent();
			intent.setAction(WiseActions.BusiStatePagerReport_Action);
			// The start and end strings are the same value. The receiver tells the granularity
			// apart by `ReportType`, which is `timeMode`.
			if(timeMode == 0) {
				intent.putExtra("StartDate", selectedDay);
				intent.putExtra("EndDate", selectedDay);
			}else {
				intent.putExtra("StartDate", selectedPeriod);
				intent.putExtra("EndDate", selectedPeriod);
			}
			intent.putExtra("BranchId", branchId);
			// Only a sys-branch user under product type 2 sends the picked branch name. Everyone
			// else sends the logged-in branch name.
			if (BusiUtil.getProductType() == 2) {
				if (UserLoginInfo.getInstances().getIsSysBranch()) {
					intent.putExtra("BranchName", branchName);
				}else {
					intent.putExtra("BranchName", UserLoginInfo.getInstances().getBranchName());
				}
			}else {
				intent.putExtra("BranchName", UserLoginInfo.getInstances().getBranchName());
			}
			intent.putExtra("ReportType", timeMode);
			intent.putExtra("ContactLogo", contactLogo);
			// Start is computed before end. In month mode each call resets the day of
			// `monthCalendar`, so the calendar ends up on the last day of the month.
			long startTimeInMilli = getPeriodBoundaryMillis(true);
			long endTimeInMilli = getPeriodBoundaryMillis(false);
			intent.putExtra("StartTimeInMilli", startTimeInMilli);
			intent.putExtra("EndTimeInMilli", endTimeInMilli);
			startActivity(intent);
		} else if (viewId == R.id.gray_bg) {
			if (timeSelectPopup != null && timeSelectPopup.isShowing()) {
				dismissPopup();// 隐藏弹出框
			}
		}
	}
	
	/**
	 * Day mode returns the `dayCalendar` instant for both bounds. Month mode moves `monthCalendar`
	 * to the first or last day of its month: for example, the maximum is 30 for 06 and 28 or 29
	 * for 02, and the time of day is left as it was. Year mode asks `AndroidUtil` for the first or
	 * last point of `monthCalendar`'s year.
	 */
	private long getPeriodBoundaryMillis(boolean isStart) {
		long ret = 0L;
		if(isStart) {
			if (timeMode == 0) {
				ret = dayCalendar.getTimeInMillis();
			}else if (timeMode == 1) {
				int min = monthCalendar.getActualMinimum(Calendar.DAY_OF_MONTH);
				monthCalendar.set(Calendar.DAY_OF_MONTH, min);
				ret = monthCalendar.getTimeInMillis();
			}else {
				int year = monthCalendar.get(Calendar.YEAR);
				ret = AndroidUtil.getYearFirst(year);
			}
		}else {
			if (timeMode == 0) {
				ret = dayCalendar.getTimeInMillis();
			}else if (timeMode == 1) {
				int max = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				monthCalendar.set(Calendar.DAY_OF_MONTH, max);
				ret = monthCalendar.getTimeInMillis();
			}else {
				int year = monthCalendar.get(Calendar.YEAR);
				ret = AndroidUtil.getYearLast(year);
			}
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null `data` (for example, the picker was cancelled) leaves branch, name and logo
		// unchanged. Only request 2 with result code 2 is applied.
		if (data != null) {
			switch (requestCode) {
			case 2:
				if (resultCode == 2) {
					branchId = BusiUtil.getValueFromIntent(data, "Id");
					branchName = BusiUtil.getValueFromIntent(data, "Name");
					if (StringUtil.isStringEmpty(branchId)) {
						branchName = "全部";
					}
					// The logo from the picker replaces the one read from login info, so it
					// travels with the chosen branch in the detail intent.
					contactLogo = BusiUtil.getValueFromIntent(data, "ContactLogo");
					branchMenu.setTips(branchName, getResources().getColor(R.color.form_value));
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The accelerometer listener is registered on each resume and removed in `onStop`, and
		// only when `sensorManager` is non-null.
		if (sensorManager != null) {
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	/**
	 * Opens `HelpPageActivity` with the business-status module id. It is called from
	 * `sharkHandler` on message 10.
	 */
	public void sharkAction() {
		Intent jumpIntent = new Intent();
		jumpIntent.setClass(baseContext, HelpPageActivity.class);
		jumpIntent.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_BusiStatus);
		startActivity(jumpIntent);
	}
}
