/*
 * Shows a swipeable five-page business report (sales, profit, fund accounts, client sales,
 * employee sales) for one day, month or year. The date range and branch come from the launching
 * intent. onCreate fires every report query up front, and handle routes each successful reply by
 * its action name into that page's chart or list. initViews must run before initPagerViews,
 * because it sets reportType, which the sale chart's description reads. Swiping updates the dot
 * row, the page title and currentPage. The detail button then uses currentPage to open the
 * matching detail report with a millisecond time range.
 */
package com.welsavel.qsm.wise.seller.activity.report.busistate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.adapter.HelpViewPagerAdapter;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.CircleImageView;
import com.welsavel.qsm.app.core.views.NewWizard3Dialog;
import com.welsavel.qsm.app.core.views.ProfitItem;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.business.ReportBusiness;
import com.welsavel.qsm.wise.seller.views.AmtView;
import com.welsavel.qsm.wise.seller.views.BusinessStateSaleChart;
import com.welsavel.qsm.wise.seller.views.EmployeeSaleChart;
import com.welsavel.qsm.wise.seller.views.SaleProfitChart;
import com.welsavel.qsm.wise.seller.views.VipSaleChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiStatePagerReportActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	/**
	 * Prefix of the preference key that records whether the intro wizard has been shown; the app
	 * version name is appended so the wizard appears again after each version change.
	 */
	public static String PARAM_IS_FIRST_TO_MAIN = "IS_FIRST_TO_MAIN_BSPRA";

	/**
	 * Index of the dot currently drawn as selected (disabled); kept apart from currentPage so
	 * updateDots can re-enable the old dot.
	 */
	private int currentDot;
	private final int salePageIndex = 0; // 销售情况
	private final int vipPageIndex = 3; // 客户销售金额分布
	private final int employeePageIndex = 4; // 员工销售金额分布
	/**
	 * Not final, so it cannot be a switch case label; the switches below use the literal 1 and
	 * must be kept in step with this value by hand.
	 */
	private int profitPageIndex = 1; // 利润
	/**
	 * Also not final; setReportName uses the literal 2 for this page.
	 */
	private int accountPageIndex = 2; // 账户
	/**
	 * 0 means day, 1 month and 2 year; it picks the title text and how onClick derives the end of
	 * the range.
	 */
	private int reportType = 0;
	private ViewPager pager = null;
	private HelpViewPagerAdapter pagerAdapter = null;
	private ImageView[] dots = null;
	private List<View> pages = null;
	private int currentPage = 0;
	private ReportBusiness business = null; // 销售报表业务类
	private BusinessStateSaleChart saleChart = null;
	private SaleProfitChart profitChart = null;
	private VipSaleChart vipChart = null;
	private EmployeeSaleChart employeeChart = null;
	/**
	 * Filled by the totals reply and attached to the employee data before that chart is built.
	 */
	private JSONObject totalData = null; // 销售统计数据
	private NewWizard3Dialog wizardDialog = null;

	/**
	 * Date text from the intent; onClick may lengthen it in place to a full yyyy-MM-dd form.
	 */
	private String startDate = "";
	private String endDate = "";

	/**
	 * Order matters: views and queries first, then pages, then dots, which index into the page
	 * list, and the wizard last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.busi_state_view_pager);
		initViews();
		initPagerViews();
		initDots();
		showWizardIfFirst();
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBar);
		CircleImageView logoImg = (CircleImageView) findViewById(R.id.logo);
		TextView contactNameText = (TextView) findViewById(R.id.contact_name);
		TextView dateText = (TextView) findViewById(R.id.date);

		// Page 0 is shown first, so its title and detail-button state are set before any swipe
		// happens.
		setReportName(0);

		AsyncImageLoader.loadImageByPicassoForLogo(this, logoImg, UserLoginInfo.getInstances().getContactLogo(),
				AndroidUtil.getDefaultIcon());

		// Warns once on entry from a push message when the current login cannot edit data.
		if (getIntent().hasExtra("PushType") && !LoginActivity.IsCanEditData) {
			alert(getString(R.string.not_online_data_tip1), getString(R.string.change_new_sob), "友情提醒", "确认", null, 1);
		}

		startDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
		// A single-date report has no EndDate extra, so the range collapses to
		// startDate..startDate.
		if (getIntent().hasExtra("EndDate")) {
			endDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
		} else {
			endDate = startDate;
		}
		String branchName = getIntent().getStringExtra("BranchName");
		// Product types 1 and 3 always show the contact name; an empty branch name also falls back
		// to it below.
		if (BusiUtil.getProductType() == 1 || BusiUtil.getProductType() == 3) {
			branchName = UserLoginInfo.getInstances().getContactName();
		}
		if (StringUtil.isStringEmpty(branchName)) {
			contactNameText.setText(UserLoginInfo.getInstances().getContactName());
		} else {
			contactNameText.setText(branchName);
		}

		// Type 51 overrides whatever the branch logic chose above.
		if (BusiUtil.getProductType() == 51) {
			contactNameText.setText(UserLoginInfo.getInstances().getContactName());
		}

		reportType = getIntent().getIntExtra("ReportType", 0);

		// Any reportType other than 0, 1 or 2 leaves the title and date text unset.
		if (reportType == 0) {
			titleBarView.setTitle("日报");
			dateText.setText(startDate + "日报");
		} else if (reportType == 1) {
			titleBarView.setTitle("月报");
			dateText.setText(startDate + "月报");
		} else if (reportType == 2) {
			titleBarView.setTitle("年报");
			dateText.setText(startDate + "年报");
		}

		// 初始化报表业务类
		business = new ReportBusiness(BusiStatePagerReportActivity.this);

		queryAllReports();

	}

	/**
	 * 查询所有报表数据
	 */
	private void queryAllReports() {
		// Each call passes one numeric report code; replies come back through handle and are told
		// apart by action name, not by code.
		String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
		try {
			business.queryBusiStateALLReportData(branchId, startDate, endDate, 1);
			business.queryBusiStateALLReportData(branchId, startDate, endDate, 7);
			business.queryBusiStateALLReportData(branchId, startDate, endDate, 2);
			business.queryBusiStateALLReportData(branchId, startDate, endDate, 4);
			business.queryBusiStateALLReportData(branchId, startDate, endDate, 5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化视图
	 */
	private void initPagerViews() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Pages are added in index order, so their positions must match salePageIndex,
		// profitPageIndex, accountPageIndex, vipPageIndex and employeePageIndex.
		pages = new ArrayList<View>();
		// 0销售
		pages.add(layoutInflater.inflate(R.layout.busi_state_sale_inner, null));
		saleChart = (BusinessStateSaleChart) pages.get(0).findViewById(R.id.busi_state_sale_chart);
		// 1利润
		pages.add(layoutInflater.inflate(R.layout.busi_state_profit_inner, null));
		// 2资金账户
		pages.add(layoutInflater.inflate(R.layout.busi_state_account_inner, null));
		// 3客户分布
		pages.add(layoutInflater.inflate(R.layout.busi_state_vip_sale_inner, null));
		// The client page hides its own date chart and totals block and shows only the
		// distribution.
		vipChart = (VipSaleChart) pages.get(3).findViewById(R.id.vip_sale_chart);
		vipChart.getReportDateChart().setVisibility(View.GONE);
		vipChart.findViewById(R.id.total_data).setVisibility(View.GONE);

		// 设置日期名称
		saleChart.setChartDescription(reportType, startDate);

		// 4员工销售业绩
		View employeeView = layoutInflater.inflate(R.layout.busi_state_employee_inner, null);
		pages.add(employeeView);
		employeeChart = (EmployeeSaleChart) pages.get(4).findViewById(R.id.employee_chart);

		// The adapter and listener are attached only after all five pages exist; onPageSelected
		// then drives the dots and titles.
		pagerAdapter = new HelpViewPagerAdapter(pages, this);
		pager = (ViewPager) findViewById(R.id.busi_state_pager);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		profitChart = (SaleProfitChart) pages.get(profitPageIndex).findViewById(R.id.busi_state_profit_chart);
		profitChart.getReportDateChart().setVisibility(View.GONE);

		Button button = (Button) findViewById(R.id.view_detail);
		button.setOnClickListener(this);
	}

	/**
	 * 初始化底部点
	 */
	private void initDots() {
		// Expects the layout to hold at least one ImageView child per page, in page order; fewer
		// children would fail here.
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
		dots = new ImageView[pages.size()];
		for (int i = 0; i < pages.size(); i++) {
			dots[i] = (ImageView) layout.getChildAt(i);
			dots[i].setEnabled(true);
		}

		currentDot = 0;
		// The selected dot is marked by being disabled, all others enabled.
		dots[currentDot].setEnabled(false);
	}

	/**
	 * Only successful BusinessData replies are applied; everything, including failures and
	 * non-BusinessData messages, is still passed to super.handle afterwards.
	 */
	@Override
	public void handle(Object msg, MessageType messageType) {

		// A JSONException in any branch stops only that reply's update, because the catch is
		// outside the routing.
		try {
			if (msg instanceof BusinessData) {
				BusinessData businessData = (BusinessData) msg;

				if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					JSONObject jsonData = null;
					if ("ACT_queryBusiStateSaleData".equals(businessData.getActionName())) {
						// 销售数据
						jsonData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						JSONArray array = jsonData.getJSONArray("PointList");
						saleChart.initBarChart(array);
					} else if ("ACT_queryBusiStateTotalData".equals(businessData.getActionName())) {
						// 统计数据
						totalData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						saleChart.setTotalData(totalData);

						String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
						// This follow-up query is issued only after the totals reply, not from
						// queryAllReports.
						business.queryBusiStateALLReportData(branchId, startDate, endDate, 6);
					} else if ("ACT_queryBusiStateProfitData".equals(businessData.getActionName())) {
						// 利润数据
						jsonData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						profitChart.setData(jsonData);
					} else if ("ACT_queryBusiStateMoneyData".equals(businessData.getActionName())) {
						// 账户数据(资金账户)
						jsonData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						loadAccountData(jsonData);

					} else if ("ACT_queryBusiStateClientSaleData".equals(businessData.getActionName())) {
						jsonData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						// 将数据整合后显示
						loadClientData(jsonData);
					} else if ("ACT_queryBusiStateEmployeeSaleData".equals(businessData.getActionName())) {
						// Passes the earlier totals into the employee chart together with its own
						// data; if totals have not arrived yet, the attached value is whatever
						// totalData holds at that moment.
						jsonData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
						// 员工销售业绩数据
						jsonData.put("TotalData", totalData);
						employeeChart.initBarChart(jsonData);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		super.handle(msg, messageType);

	}

	/**
	 * 客户分布图
	 * 
	 * @param jsonData
	 */
	private void loadClientData(JSONObject jsonData) {
		// Rewrites the server's lowercase fields into the shape the pie chart reads: each SaleList
		// entry {saleamt, clientname} becomes a ClientList entry {SaleAmt, ClientName}.
		if (jsonData != null) {
			try {
				JSONObject data = new JSONObject();
				// An empty ClientCount object is always added before the list is built.
				jsonData.put("ClientCount", data);
				JSONArray array = new JSONArray();
				// If SaleList is absent, org.json throws here and the chart is left unchanged.
				JSONArray oadArray = jsonData.getJSONArray("SaleList");
				if (oadArray != null) {
					for (int i = 0, length = oadArray.length(); i < length; i++) {
						data = new JSONObject();
						JSONObject object = oadArray.getJSONObject(i);
						data.put("SaleAmt", BusiUtil.getValue(object, "saleamt"));
						data.put("ClientName", BusiUtil.getValue(object, "clientname"));
						array.put(data);
					}
				}
				jsonData.put("ClientList", array);
				vipChart.initPieChart(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 显示账户数据
	 * 
	 * @param jsonData
	 */
	private void loadAccountData(JSONObject jsonData) {
		// Rebuilds the account page from scratch on each reply; removeAllViews keeps a repeated
		// reply from duplicating rows.
		LinearLayout listView = (LinearLayout) pages.get(accountPageIndex).findViewById(R.id.list_view);
		AmtView totalAmtLabel = (AmtView) pages.get(accountPageIndex).findViewById(R.id.total_amt);
		totalAmtLabel.setAmtTextSize(24);
		listView.removeAllViews();
		String totalAccountAmt = StringUtil.parseMoneyEdit(BusiUtil.getValue(jsonData, "AllAccountTotalAmt"),
				BaseActivity.MoneyDecimalDigits);
		// The total is formatted first and parsed back, so the sign test below uses the displayed,
		// rounded value.
		double amt = StringUtil.strToDouble(totalAccountAmt);
		// 是否显示百分比
		boolean showPercent = true;
		if (jsonData.has("ShowPercent")) {
			try {
				showPercent = jsonData.getBoolean("ShowPercent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (showPercent) {// 需要显示百分比
			// A zero or negative total hides the percentage image but still shows the percentage
			// row.
			if (amt <= 0) {
				pages.get(accountPageIndex).findViewById(R.id.percent_img).setVisibility(View.GONE);
			}
			pages.get(accountPageIndex).findViewById(R.id.total_amt_percent_ll).setVisibility(View.VISIBLE);

		} else {// 需要隐藏
			pages.get(accountPageIndex).findViewById(R.id.total_amt_percent_ll).setVisibility(View.GONE);
		}
		totalAmtLabel.setAmt(totalAccountAmt, getResources().getColor(R.color.text_color_two));
		JSONObject object = null;
		try {
			JSONArray dataArray = jsonData.getJSONArray("AccountList");
			if (dataArray != null) {
				for (int i2 = 0, length2 = dataArray.length(); i2 < length2; i2++) {
					ProfitItem businessStateData = new ProfitItem(this);
					try {
						object = dataArray.getJSONObject(i2);
						String key = "";
						// Rows are labelled by account name when present, otherwise by branch
						// name.
						if (object.has("accountname")) {
							key = "accountname";
						} else {
							key = "branchname";
						}
						businessStateData.setBusiStateDate(BusiUtil.getValue(object, key), BusiUtil.getValue(object, "percent"),
								StringUtil.parseMoneyEdit(BusiUtil.getValue(object, "accountamt"), BaseActivity.MoneyDecimalDigits),
								showPercent);
						listView.addView(businessStateData);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * *按键操作(non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Only the detail button is handled; every other click is ignored.
		if (v.getId() == R.id.view_detail) {
			// 查看报表明细
			if (StringUtil.isStringNotEmpty(startDate) && startDate.length() == 7) {
				// yyyy-MM
				startDate = startDate + "-01";
			} else if (StringUtil.isStringNotEmpty(startDate) && startDate.length() == 4) {
				// yyyy
				startDate += "-01-01";
			}
			// Explicit millisecond extras win; otherwise both ends are derived from startDate
			// parsed as yyyy-MM-dd at local midnight.
			long startTimeInMilli = 0;
			long endTimeInMilli = 0;
			// For example a 7-character month string becomes yyyy-MM-01 above, so the start is the
			// first day of that month.
			if (getIntent().hasExtra("StartTimeInMilli")) {
				startTimeInMilli = getIntent().getLongExtra("StartTimeInMilli", 0);
			} else {
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = dateformat.parse(startDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				startTimeInMilli = calendar.getTimeInMillis();
			}

			if (getIntent().hasExtra("EndTimeInMilli")) {
				endTimeInMilli = getIntent().getLongExtra("EndTimeInMilli", 0);
			} else {
				SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = dateformat.parse(startDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				// Day reports end at the start instant; month reports move to the last day of that
				// month, e.g. day 30 for a 30-day month; year reports take AndroidUtil.getYearLast
				// for the year.
				if (reportType == 0) {
					endTimeInMilli = calendar.getTimeInMillis();
				} else if (reportType == 1) {
					calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
					endTimeInMilli = calendar.getTimeInMillis();
				} else {
					endTimeInMilli = AndroidUtil.getYearLast(calendar.get(Calendar.YEAR));
				}
			}

			Intent intent = new Intent();
			intent.putExtra("StartTimeInMilli", startTimeInMilli);
			intent.putExtra("EndTimeInMilli", endTimeInMilli);
			intent.putExtra("ReportType", reportType);

			String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
			String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
			// Branch extras are forwarded only when a branch id was given.
			if (StringUtil.isStringNotEmpty(branchId)) {
				intent.putExtra("BranchId", branchId);
				intent.putExtra("BranchName", branchName);
			}

			// The account page (index 2) has no detail report and falls through to default; its
			// button is also hidden by setReportName.
			switch (currentPage) {
			case salePageIndex:
				// Each target needs its own base permission code; without it a toast is shown and
				// nothing is opened.
				if (BusiUtil.getBasePermFromLogin("130102")) { // 报表明细销售权限
					intent.setAction(WiseActions.SaleReport_Action);
					startActivity(intent);
				} else {
					AndroidUtil.showToastMessage(BusiStatePagerReportActivity.this, "您无商品销售报表权限", 1);
				}
				break;
			case 1:
				if (BusiUtil.getBasePermFromLogin("130202")) { // 报表明细利润权限
					intent.setAction(WiseActions.ProfitReport_Action);
					startActivity(intent);
				} else {
					AndroidUtil.showToastMessage(BusiStatePagerReportActivity.this, "您无利润报表权限", 1);
				}
				break;
			case vipPageIndex:
				if (BusiUtil.getBasePermFromLogin("130102")) { // 报表明细销售权限
					intent.setAction(WiseActions.SaleReportList_Action);
					// Client sales reuse the sale report list screen, switched into client mode by
					// this flag.
					intent.putExtra("IsClient", true);
					startActivity(intent);
				} else {
					AndroidUtil.showToastMessage(BusiStatePagerReportActivity.this, "您无客户销售报表权限", 1);
				}
				break;
			case employeePageIndex:
				if (BusiUtil.getBasePermFromLogin("130203")) { // 报表明细员工业绩权限
					intent.setAction(WiseActions.EmployeeSaleReport_Action);
					startActivity(intent);
				} else {
					AndroidUtil.showToastMessage(BusiStatePagerReportActivity.this, "您无业绩报表权限", 1);
				}
				break;
			default:
				break;
			}
		}
	}

	/*
	 * *运行结果(non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Updates the dots and title first, then records the page that onClick dispatches on.
	 */
	@Override
	public void onPageSelected(int index) {
		updateDots(index);
		setReportName(index);
		currentPage = index;
	}

	/**
	 * 设置报表名称
	 * 
	 * @param index
	 */
	private void setReportName(int index) {
		TextView title = (TextView) findViewById(R.id.report_name);
		Button viewDetail = (Button) findViewById(R.id.view_detail);
		// Case 2 hides the detail button, matching onClick, which opens nothing for that page.
		switch (index) {
		case salePageIndex:
			title.setText("销售情况");
			viewDetail.setVisibility(View.VISIBLE);
			break;
		case 1:
			title.setText("利润");
			viewDetail.setVisibility(View.VISIBLE);
			break;
		case 2:
			title.setText("资金账户TOP5");
			viewDetail.setVisibility(View.GONE);
			break;
		case vipPageIndex:
			title.setText("客户销售分布");
			viewDetail.setVisibility(View.VISIBLE);
			break;
		case employeePageIndex:
			title.setText("业绩Top5");
			viewDetail.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新底部显示点
	 * 
	 * @param index
	 */
	private void updateDots(int index) {
		// Ignores indexes outside the page list and reselection of the current dot; otherwise
		// swaps which dot is disabled.
		if (index >= 0 && index <= pages.size() - 1 && currentDot != index) {
			dots[index].setEnabled(false);
			dots[currentDot].setEnabled(true);
			currentDot = index;
		}
	}

	/**
	 * 首次进入主页面 介绍一下报表页面功能
	 */
	private void showWizardIfFirst() {
		// 共享首选项
		SharedPreferences prefs = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
		// Keyed by app version, so each version shows the wizard once per install's preferences.
		String key = PARAM_IS_FIRST_TO_MAIN + AndroidUtil.getAppVersionName(this);
		// The stored flag defaults to false, so a missing entry counts as the first visit.
		boolean isFirst = prefs.getBoolean(suffix + key, false);
		if (!isFirst) {
			// The flag is saved before the dialog shows, so leaving mid-wizard still counts as
			// having seen it.
			prefs.edit().putBoolean(suffix + key, true).commit();
			wizardDialog = NewWizard3Dialog.createDialog(this, 0, 220);
			((Button) wizardDialog.findViewById(R.id.complete_btn)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onWizardCompleteClick(view);
				}
			});
			((ImageView) wizardDialog.findViewById(R.id.newwizardzoom)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onWizardZoomClick(view);
				}
			});
			wizardDialog.show();
		}
	}

	/**
	 * Both wizard controls just close the dialog.
	 */
	private void onWizardCompleteClick(View v) {
		wizardDialog.dismiss();
	}

	private void onWizardZoomClick(View v) {
		wizardDialog.dismiss();
	}
}
