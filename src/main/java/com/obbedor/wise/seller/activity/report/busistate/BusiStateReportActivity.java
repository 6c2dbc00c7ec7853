/*
 * Shows a business-state report selector where the user picks a branch, a period type (day, month
 * or year) and a date, then opens the report screen for that choice. The calendar field and
 * reportType are shared by the tabs, the date popup and the range calculation. updateDateView
 * restyles the tabs and refreshes dateText from them. The detail click packs dateText, the branch
 * and a millisecond range into an Intent. A shake picked up by the accelerometer listener opens
 * the help page, unless a help page is already open.
 */
package com.obbedor.wise.seller.activity.report.busistate;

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

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiStateTimeSelectPopup;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

/**
 * Handles every click on the screen itself; onClick dispatches by view id.
 */
public class BusiStateReportActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The selected report time; the popup reads it, updateDateView replaces it, and getRangeMillis
	 * changes its day of month in place.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Stays null until the date row is first clicked, so the back key and the gray background
	 * check it before use.
	 */
	BusiStateTimeSelectPopup timeSelectPopup = null;
	ImageView grayBg = null;
	private MenuView branchView = null;
	/**
	 * An empty id means no branch is chosen; onActivityResult then resets branchName to the
	 * default label.
	 */
	private String branchId = "";
	private String sobId = "";
	private String branchName = "\u5168\u90e8";
	// ReportType:0，表示是日周期报告，1表示月周期报告，2表示年周期报告
	private int reportType = 1;
	/**
	 * Holds the text last formatted by updateDateView; the detail click sends it as both StartDate
	 * and EndDate.
	 */
	String dateText = "";
	String contactLogo = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// sharkHandler is a field initializer, so it already exists when this runs at the start of
		// onCreate.
		sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
		setContentView(R.layout.busi_state_report);
		initView();
	}

	private void initView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		titleBarView.setTitle("\u7ecf\u8425\u72b6\u51b5\u62a5\u544a");
		grayBg = (ImageView) findViewById(R.id.gray_bg);
		grayBg.setOnClickListener(BusiStateReportActivity.this);

		branchView = (MenuView) findViewById(R.id.branch);
		// The same product-type and system-branch test decides in onClick whether the chosen
		// branch name or the login branch name is sent.
		if (BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch()) {
			findViewById(R.id.branch_ll).setVisibility(View.VISIBLE);
			findViewById(R.id.line_top).setVisibility(View.GONE);
		} else {
			findViewById(R.id.branch_ll).setVisibility(View.GONE);
			findViewById(R.id.line_top).setVisibility(View.VISIBLE);
		}
		branchView.setTips(branchName, getResources()
				.getColor(R.color.form_value));
		branchView.setOnClickListener(this);

		findViewById(R.id.date).setOnClickListener(this);
		findViewById(R.id.month).setOnClickListener(this);
		findViewById(R.id.year).setOnClickListener(this);

		findViewById(R.id.select_date).setOnClickListener(this);
		findViewById(R.id.detail).setOnClickListener(this);

		// When data can't be edited, the date is pinned to the last day of the period end month,
		// taken from the second part of curSob. If parsing fails, the date view is never drawn.
		if(!LoginActivity.IsCanEditData){
			Calendar nowCal = Calendar.getInstance();
			String curSob = MainWithFragmentsActivity.curSob;
			String[] arr = curSob.split("\u81f3");
			SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM");
			try {
				Date endDate = sdf.parse(arr[1]);
				// Parsing "yyyy-MM" gives the first day of that month; adding a month and going
				// back one day gives its last day, such as day 30 for a 30-day month.
				endDate = DateUtil.addDay(DateUtil.addMonth(endDate,1),-1);
				nowCal.setTime(endDate);
				updateDateView(nowCal);
				calendar = nowCal;
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}else{
			updateDateView(calendar);
		}

		contactLogo = UserLoginInfo.getInstances().getContactLogo();

		try {
			// Records entry to this page under module id 1017, with the entry time and the current
			// time. A JSON failure is only logged.
			commonBusiness.saveBuriedPointRecord(1017, inPageTime,
					DateUtil.formatDateTime(new Date()),BusiUtil.getOperateDescByModuleId(1017));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The 200 ms length matches the delay that dismissPopup gives hideHandler, so the fade ends
	 * before the background is hidden.
	 */
	private void fadeGrayBg(boolean isShow) {
		AnimationSet animationSet = new AnimationSet(true);
		AlphaAnimation alphaAnimation = null;
		if (isShow) {
			alphaAnimation = new AlphaAnimation(0, 1);
		} else {
			alphaAnimation = new AlphaAnimation(1, 0);
		}
		alphaAnimation.setDuration(200);
		animationSet.addAnimation(alphaAnimation);
		grayBg.startAnimation(animationSet);
	}

	private View.OnClickListener createPopupDismissListener() {
		return new BusiStateDatePickerListener(this);
	}

	/**
	 * Called with the popup's chosen time; the new time is kept and shown before the popup closes.
	 */
	final void onTimeSelected(View v) {
		calendar = timeSelectPopup.getTime();
		updateDateView(calendar);
		dismissPopup();
	}

	/**
	 * Hiding is delayed until the fade-out has run; the popup and background then go away together
	 * in hideHandler.
	 */
	void dismissPopup() {
		fadeGrayBg(false);
		hideHandler.sendEmptyMessageDelayed(1, 200);
	}

	/**
	 * Reacts only to message 1, which dismissPopup sends.
	 */
	Handler hideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				grayBg.setVisibility(View.GONE);
				timeSelectPopup.dismiss();
			}
		}
	};

	/**
	 * While the popup is showing, back closes it and consumes the key instead of leaving the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && timeSelectPopup != null
				&& timeSelectPopup.isShowing()) {
			dismissPopup();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * The tab for reportType is highlighted and dateText is set to a day, month or year pattern. A
	 * reportType other than 0, 1 or 2 changes nothing on screen.
	 */
	void updateDateView(Calendar calendar) {
		LinearLayout date = (LinearLayout) findViewById(R.id.date);
		LinearLayout month = (LinearLayout) findViewById(R.id.month);
		LinearLayout year = (LinearLayout) findViewById(R.id.year);
		TextView dateTv = (TextView) findViewById(R.id.dateTv);
		TextView monthTv = (TextView) findViewById(R.id.monthTv);
		TextView yearTv = (TextView) findViewById(R.id.yearTv);

		MenuView selectDate = (MenuView) findViewById(R.id.select_date);

		this.calendar = calendar;
		Date dateVa = new Date(this.calendar.getTimeInMillis());

		switch (reportType) {
		case 0:
			date.setBackgroundResource(R.drawable.blue_circle);
			month.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			year.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			dateTv.setTextColor(getResources().getColor(R.color.white));
			monthTv.setTextColor(getResources().getColor(R.color.black));
			yearTv.setTextColor(getResources().getColor(R.color.black));
			dateText = new SimpleDateFormat("yyyy-MM-dd").format(dateVa);
			selectDate.setTips(dateText, getResources()
					.getColor(R.color.form_value));
			break;
		case 1:
			date.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			month.setBackgroundResource(R.drawable.blue_circle);
			year.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			dateTv.setTextColor(getResources().getColor(R.color.black));
			monthTv.setTextColor(getResources().getColor(R.color.white));
			yearTv.setTextColor(getResources().getColor(R.color.black));
			dateText = new SimpleDateFormat("yyyy-MM").format(dateVa);
			selectDate.setTips(dateText, getResources()
					.getColor(R.color.form_value));
			break;
		case 2:
			date.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			month.setBackgroundResource(R.drawable.login_bottom_btn_bg_n);
			year.setBackgroundResource(R.drawable.blue_circle);
			dateTv.setTextColor(getResources().getColor(R.color.black));
			monthTv.setTextColor(getResources().getColor(R.color.black));
			yearTv.setTextColor(getResources().getColor(R.color.white));
			dateText = new SimpleDateFormat("yyyy").format(dateVa);
			selectDate.setTips(dateText, getResources()
					.getColor(R.color.form_value));
			break;
		}
	}

	@Override
	public void onClick(View v) {

		Calendar calendar = this.calendar;
		switch (v.getId()) {
		case R.id.date:
			reportType = 0;
			updateDateView(calendar);
			break;
		case R.id.month:
			reportType = 1;
			updateDateView(calendar);
			break;
		case R.id.year:
			reportType = 2;
			updateDateView(calendar);
			break;
		case R.id.select_date:
			// A new popup is built on each click, so it opens with the current period type and
			// calendar.
			timeSelectPopup = new BusiStateTimeSelectPopup(this,
					createPopupDismissListener(), reportType,
					this.calendar);
			timeSelectPopup.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -10, -10);
			grayBg.setVisibility(View.VISIBLE);
			fadeGrayBg(true);
			break;
		case R.id.detail:
			Intent i = new Intent();
			i.setAction(WiseActions.BusiStatePagerReport_Action);
			i.putExtra("StartDate", dateText);
			i.putExtra("BranchId", branchId);
			i.putExtra("SOBId",sobId);
			if (BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch())
				i.putExtra("BranchName", branchName);
			else
				i.putExtra("BranchName", UserLoginInfo.getInstances()
						.getBranchName());
			i.putExtra("EndDate", dateText);
			i.putExtra("ReportType", reportType);
			i.putExtra("ContactLogo", contactLogo);

			// The start call must come first. In month mode it moves the shared calendar to day 1,
			// then the end call moves it to the last day, which the calendar keeps afterwards.
			long dd1 = getRangeMillis(true);
			long dd2 = getRangeMillis(false);
			i.putExtra("StartTimeInMilli", dd1);
			i.putExtra("EndTimeInMilli", dd2);
			startActivity(i);
			break;

		case R.id.branch:
			// Request code 2 pairs with the check in onActivityResult, which also expects result
			// code 2.
			i = new Intent();
			i.putExtra("Id", branchId);
			i.putExtra("Name", branchName);
			i.putExtra("ActionType", "1");
			i.setAction(WiseActions.CommonSearchSelect_Action);
			startActivityForResult(i, 2);
			break;
		case R.id.gray_bg:
			if (timeSelectPopup != null && timeSelectPopup.isShowing()) {
				dismissPopup();
			}
			break;
		}
	}

	/**
	 * Day mode returns the calendar's own instant for both ends. Month mode sets the day to the
	 * month's first or last day and returns that instant, keeping the time of day. Year mode asks
	 * AndroidUtil for the year's first or last instant.
	 */
	private long getRangeMillis(boolean isStart) {
		long ret = 0;
		if (isStart) {
			if (reportType == 0) {
				ret = calendar.getTimeInMillis();
			} else if (reportType == 1) {
				Calendar c = calendar;
				c = calendar;
				int d = c.getActualMinimum(Calendar.DAY_OF_MONTH);
				calendar.set(Calendar.DAY_OF_MONTH, d);
				ret = calendar.getTimeInMillis();
			} else {
				ret = AndroidUtil.getYearFirst(calendar.get(Calendar.YEAR));
			}
		} else {
			if (reportType == 0) {
				ret = calendar.getTimeInMillis();
			} else if (reportType == 1) {
				Calendar c = calendar;
				c = calendar;
				int d = c.getActualMaximum(Calendar.DAY_OF_MONTH);
				calendar.set(Calendar.DAY_OF_MONTH, d);
				ret = calendar.getTimeInMillis();
			} else {
				ret = AndroidUtil.getYearLast(calendar.get(Calendar.YEAR));
			}
		}

		return ret;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a result from the branch picker (request 2, result 2) with data is applied; any
		// other result leaves the branch unchanged.
		if (data != null && requestCode == 2 && resultCode == 2) {
			branchId = BusiUtil.getValueFromIntent(data,"Id");
			branchName = BusiUtil.getValueFromIntent(data,"Name");
			// An empty id from the picker means all branches, so the stored name is replaced with
			// the default label.
			if(StringUtil.isStringEmpty(branchId))
				branchName = "\u5168\u90e8";
			// sobId and contactLogo are taken from the same result and sent later with the detail
			// Intent.
			sobId = BusiUtil.getValueFromIntent(data,"SOBId");
			contactLogo = BusiUtil.getValueFromIntent(data,"ContactLogo");
			branchView.setTips(branchName, getResources().getColor(R.color.form_value));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// sensorManager comes from BaseActivity and may be null, in which case shake detection is
		// off.
		if (sensorManager != null)
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
	}

	Handler sharkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A shake does nothing while BaseActivity records that a help page is open.
			case BaseActivity.SENSOR_SHAKE:
				// 帮助页面已打开时不再打开
				if (BaseActivity.IsOpenHelpPage) {
					break;
				} else {
					sharkAction();
				}
			}
		}
	};

	/**
	 * Opens the help page for the business-status report module.
	 */
	public void sharkAction() {
		Intent i = new Intent();
		i.setClass(baseContext, HelpPageActivity.class);
		i.putExtra("ModuleId", HelpCenterModuleIdConstant.Report_BusiStatus);
		startActivity(i);
	}
}
