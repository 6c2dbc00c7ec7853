/*
 * Shows a five-page swipeable business-state report (sales, profit, accounts, client sales,
 * employee performance) for the period and branch passed in the launching intent's extras.
 * onCreate checks the view permission, then builds the title bar, the pages and the page
 * indicators, and may show a one-time wizard. The title bar step also reads the report type and
 * sends the report queries. Results come back through handle, which dispatches on the action name
 * to fill each page; the total-data result is stored and triggers one more query. Page changes
 * update the indicator, the title and currentPage, which onClick uses to choose which detail
 * report to open.
 */
package com.obbedor.wise.seller.activity.report.busistate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.adapter.HelpViewPagerAdapter;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.NewWizard3Dialog;
import com.obbedor.app.core.views.ProfitItem;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.business.ReportBusiness;
import com.obbedor.wise.seller.views.AmtView;
import com.obbedor.wise.seller.views.BusinessStateSaleChart;
import com.obbedor.wise.seller.views.EmployeeSaleChart;
import com.obbedor.wise.seller.views.SaleProfitChart;
import com.obbedor.wise.seller.views.VipSaleChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusiStatePagerReportActivity extends BaseActivity  implements ViewPager.OnPageChangeListener,View.OnClickListener, AsyncImageLoader.ImageCallback{
	
	/**
	 * Page indexes match the order in which initPages adds views to pageViews; changing one
	 * without the other misroutes titles, detail buttons and data.
	 */
	private final int pageSale = 0;			//销售情况
	/**
	 * Not final, so it cannot be a case label; the switches below use the literal 1 for this page
	 * and must be kept in step by hand.
	 */
	private int pageProfit = 1;			//利润
	/**
	 * Also not final; setPageTitle uses the literal 2, and onClick has no case for this page at
	 * all.
	 */
	private int pageAccount = 2;			//资金账户
	private final int pageVip = 3;			//客户销售分布
	private final int pageEmployee = 4;			//员工业绩报表
	/**
	 * Read from the ReportType extra in initTitleBar: 0 day, 1 month, 2 year; it is also forwarded
	 * to the detail reports.
	 */
	private int reportType = 0;			//报表类型
	private ViewPager viewPager = null;   //翻页控件
	private HelpViewPagerAdapter pagerAdapter = null;		// 翻页适配器
	private ImageView[] indicatorViews = null; // 底部小扫描点（图片）集合
	private List<View> pageViews = null; // 页面集合（每一个View对象为一页View）
	/**
	 * Updated only in onPageSelected; onClick reads it to choose the detail report.
	 */
	private int currentPage = 0; // 当前页的位置下标（从0开始）
	/**
	 * Index of the indicator dot that is currently disabled, which marks it as the selected page.
	 */
	private int currentIndicator; //当前指示
	private ReportBusiness reportBusiness = null;
	private BusinessStateSaleChart saleChart = null;// 柱状图
	private SaleProfitChart profitChart = null;
	private VipSaleChart vipChart = null;
	private EmployeeSaleChart employeeChart = null;
	/**
	 * Filled by the total-data response; the employee-sales branch of handle copies it into its
	 * own payload, so it stays null until that response arrives.
	 */
	private JSONObject totalData = null;
	/**
	 * Prefix of the preference key that records whether the wizard was shown; showNewbieWizard
	 * appends the app version name.
	 */
	public static String PARAM_IS_FIRST_TO_MAIN = "IS_FIRST_TO_MAIN_BSPRA";
	/**
	 * Set only when showNewbieWizard decides to show the wizard; the two click methods dismiss it.
	 */
	NewWizard3Dialog wizardDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The permission check runs after super.onCreate, so a denied user sees only the toast
		// before the activity closes.
		super.onCreate(savedInstanceState);

		// finish() does not return, so onCreate returns right after it.
		if(!BusiUtil.getPermByMenuId(BaseActivity.busiReportMenuId,BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), 1);
			finish();
			return;
		}
		// initTitleBar must run before initPages, because it sets reportType, which initPages
		// passes to the sales chart.
		setContentView(R.layout.busi_state_view_pager);
		initTitleBar();
		initPages();
		initIndicators();
		showNewbieWizard();
	}
	
	/**
	 * Fills the header from intent extras and product type, then creates reportBusiness and sends
	 * every report query, so data requests start before the pages exist.
	 */
	private void initTitleBar()
	{
		TitleBarView titleView = (TitleBarView)findViewById(R.id.titleBar);
		ImageView logo = (ImageView)findViewById(R.id.logo);
		TextView nickname = (TextView)findViewById(R.id.contact_name);
		TextView date = (TextView)findViewById(R.id.date);

		setPageTitle(0);

		// imageLoader is the field declared near imageLoaded; it is created here so the callback
		// can convert drawables.
		imageLoader = new AsyncImageLoader(BusiStatePagerReportActivity.this,isHidePicture);
		logo.setImageBitmap(AndroidUtil.getIcon(BusiStatePagerReportActivity.this,this));
		
		if(getIntent().hasExtra("PushType"))
		{
			// Only pushed launches check this flag, and then only show a notice; the report still
			// loads.
			if(!LoginActivity.IsCanEditData)
			{
				String title = getString(R.string.not_online_data_tip1);
				String content = getString(R.string.change_new_sob);
				alert(title,content,"友情提醒","确认",null,1);
			}
		}
		
        String queryDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
        		
        String branchName = getIntent().getStringExtra("BranchName");

        // For product types 0 and 2, the contact name replaces any branch name passed in.
        if(BusiUtil.getProductType() == 0 || BusiUtil.getProductType() ==2)
        	branchName = UserLoginInfo.getInstances().getContactName();
        
		if(StringUtil.isStringEmpty(branchName))
			nickname.setText(UserLoginInfo.getInstances().getContactName());
		else
			nickname.setText(branchName);
		
		// Product type 51 also shows the contact name, overriding whatever the branch check above
		// chose.
		if(BusiUtil.getProductType() == 51)
			nickname.setText(UserLoginInfo.getInstances().getContactName());
		
        reportType = getIntent().getIntExtra("ReportType", 0);
        
        // Any ReportType other than 0, 1 or 2 leaves the title and date label at their layout
        // defaults.
        if(reportType==0){
        	titleView.setTitle("日报");
        	date.setText(queryDate+"日报");
        }else  if(reportType==1){
        	titleView.setTitle("月报");
        	date.setText(queryDate+"月报");
        }else  if(reportType==2){
        	titleView.setTitle("年报");
        	date.setText(queryDate+"年报");
        }
        
        reportBusiness = new ReportBusiness(this);
        
        queryAllReportData();
	}

	/**
	 * Sends five queries with codes 1, 7, 2, 4 and 5 using the same branch, date range and
	 * account-set extras. A JSONException from any call skips the calls after it.
	 */
	private void queryAllReportData() 
	{
        String queryDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
        String queryEndDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
        String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
        String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
        try {
        	reportBusiness.queryBusiStateALLReportData(branchId,queryDate,queryEndDate,sobId,1);
        	reportBusiness.queryBusiStateALLReportData(branchId,queryDate,queryEndDate,sobId,7);
        	reportBusiness.queryBusiStateALLReportData(branchId,queryDate,queryEndDate,sobId,2);
        	reportBusiness.queryBusiStateALLReportData(branchId,queryDate,queryEndDate,sobId,4);
        	reportBusiness.queryBusiStateALLReportData(branchId,queryDate,queryEndDate,sobId,5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inflates the five pages in index order, takes the chart views out of them, then attaches the
	 * pager. The list must hold exactly five views, since later code reads indexes 0 to 4.
	 */
	private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.busi_state_sale_inner, null));
        saleChart = (BusinessStateSaleChart) pageViews.get(0).findViewById(R.id.busi_state_sale_chart);

        pageViews.add(inflater.inflate(R.layout.busi_state_profit_inner, null));

        pageViews.add(inflater.inflate(R.layout.busi_state_account_inner, null));
        pageViews.add(inflater.inflate(R.layout.busi_state_vip_sale_inner, null));
        vipChart = (VipSaleChart)pageViews.get(3).findViewById(R.id.vip_sale_chart);
        // The client-sales page hides its date chart and total-data block, showing only the pie
        // chart.
        vipChart.getReportDateChart().setVisibility(View.GONE);
        vipChart.findViewById(R.id.total_data).setVisibility(View.GONE);
        String queryDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
        saleChart.setChartDescription(reportType, queryDate);

        View view = inflater.inflate(R.layout.busi_state_employee_inner, null);
        pageViews.add(view);
        employeeChart = (EmployeeSaleChart)pageViews.get(4).findViewById(R.id.employee_chart);
        // 创建一个 ViewPagerAdapter 适配器
        pagerAdapter = new HelpViewPagerAdapter(pageViews,this);
        viewPager = (ViewPager) findViewById(R.id.busi_state_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        
        // Looked up through pageProfit, while the other charts use literal indexes; both must
        // match the insertion order above.
        profitChart = (SaleProfitChart) pageViews.get(pageProfit).findViewById(R.id.busi_state_profit_chart);
        profitChart.getReportDateChart().setVisibility(View.GONE);

        Button  viewDetail = (Button)findViewById(R.id.view_detail);
        viewDetail.setOnClickListener(this);
    }

	/**
	 * Assumes the layout's indicator container has at least one child per page; getChildAt returns
	 * null past its last child, which would fail on setEnabled. All dots start enabled, and the
	 * first is disabled to mark page 0.
	 */
	private void initIndicators() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
        indicatorViews = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) 
        {
            indicatorViews[i] = (ImageView) linearLayout.getChildAt(i);
            indicatorViews[i].setEnabled(true);
        }
        currentIndicator = 0;
        indicatorViews[currentIndicator].setEnabled(false);
	}
	
	/**
	 * Acts only on BusinessData whose success flag is true and picks the page by action name;
	 * unknown actions are ignored. super.handle always runs, even when a JSONException cut the
	 * dispatch short.
	 */
	@Override
	public void handle(Object business, MessageType msgType)
	{
		try
		{
			if(business instanceof BusinessData)
			{
				BusinessData data = (BusinessData)business;
				
				if(data.getData().getBoolean(BusinessData.RP_IsSuccess)){
				    if("ACT_queryBusiStateSaleData".equals(data.getActionName())){
				        JSONArray pointListJson = data.getData().getJSONObject(BusinessData.PARAM_DATA).getJSONArray("PointList");
				        this.saleChart.initBarChart(pointListJson);
				    }else if("ACT_queryBusiStateTotalData".equals(data.getActionName())){
				        // Stored before the extra query below is sent, so totalData is already set
				        // when that query's response is handled.
				        this.totalData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
				        this.saleChart.setTotalData(totalData);
				        
				        String queryDate = BusiUtil.getValueFromIntent(getIntent(), "StartDate");
                        String queryEndDate = BusiUtil.getValueFromIntent(getIntent(), "EndDate");
                        String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
                        String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
                        reportBusiness.queryBusiStateALLReportData(branchId,queryDate,queryEndDate,sobId,6);
				    }else if("ACT_queryBusiStateProfitData".equals(data.getActionName()))
				    {
						JSONObject saleProfitData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						profitChart.setData(saleProfitData);
					}else if("ACT_queryBusiStateMoneyData".equals(data.getActionName()))
				    {
						JSONObject accountData  = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						showAccountData(accountData);          
					}else if("ACT_queryBusiStateClientSaleData".equals(data.getActionName())){
						JSONObject saleData  = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						showClientSaleChart(saleData);
					}else if("ACT_queryBusiStateEmployeeSaleData".equals(data.getActionName()))
				    {
						JSONObject saleData  = data.getData().getJSONObject(BusinessData.PARAM_DATA);
						// Adds the stored total data to the employee payload; if the total-data
						// response has not arrived yet, totalData is still null here.
						saleData.put("TotalData",totalData);
				        employeeChart.initBarChart(saleData);
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		super.handle(business, msgType);
	}

	/**
	 * Converts each SaleList entry's lowercase saleamt and clientname into a ClientList entry with
	 * SaleAmt and ClientName, and adds an empty ClientCount object, before handing the payload to
	 * the pie chart. With org.json, a missing SaleList makes getJSONArray throw, so the chart is
	 * not drawn.
	 */
	private void showClientSaleChart(JSONObject saleData) {
		if(saleData != null){
			try{
				saleData.put("ClientCount", new JSONObject());
				
				JSONArray dataArr = new JSONArray();
				
				JSONArray jsonArr = saleData.getJSONArray("SaleList");
				if(jsonArr != null){
					for(int i=0;i<jsonArr.length();i++){
						JSONObject newObj = new JSONObject();
						JSONObject obj = jsonArr.getJSONObject(i);
						newObj.put("SaleAmt",BusiUtil.getValue(obj,"saleamt"));
						newObj.put("ClientName",BusiUtil.getValue(obj,"clientname"));
						dataArr.put(newObj);
					}
				}

				saleData.put("ClientList",dataArr);

				vipChart.initPieChart(saleData);
			}catch(JSONException je){
				je.printStackTrace();
			}
		}
	}

	/**
	 * Redraws the account page from scratch: total amount, percent area visibility, then one
	 * ProfitItem row per AccountList entry.
	 */
	private void showAccountData(JSONObject accountData) {
		LinearLayout accountList = (LinearLayout) this.pageViews.get(pageAccount).findViewById(R.id.list_view);
		AmtView totalAmt = (AmtView) this.pageViews.get(pageAccount).findViewById(R.id.total_amt);
		totalAmt.setAmtTextSize(24);

		// Clearing first stops a repeated response from stacking duplicate rows.
		accountList.removeAllViews();
		
		String amt = StringUtil.parseMoneyEdit(BusiUtil.getValue(accountData, "AllAccountTotalAmt"),BaseActivity.MoneyDecimalDigits);

		// The total is formatted with the app's decimal digits first and then parsed back, so the
		// sign test below uses the rounded value.
		double dAmt = StringUtil.strToDouble(amt);
		
		// Defaults to true when the response has no ShowPercent key; a malformed value also leaves
		// it true.
		boolean showPercent = true;

		if(accountData.has("ShowPercent")){
			try {
				showPercent = accountData.getBoolean("ShowPercent");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if(showPercent){
			//控制显示百分比
			if(dAmt <= 0){
				this.pageViews.get(pageAccount).findViewById(R.id.percent_img).setVisibility(View.GONE);
			}

			this.pageViews.get(pageAccount).findViewById(R.id.total_amt_percent_ll).setVisibility(View.VISIBLE);
		}else
			this.pageViews.get(pageAccount).findViewById(R.id.total_amt_percent_ll).setVisibility(View.GONE);
		
		totalAmt.setAmt(amt,this.getResources().getColor(R.color.text_color_two));
					
		try 
		{
			JSONArray pkgJson = accountData.getJSONArray("AccountList");
			
			if(pkgJson != null)
			{
				for(int i=0;i<pkgJson.length();i++)
				{
					ProfitItem item = new ProfitItem(this);
					
					try 
					{				
						// A row is labelled by accountname when present, else by branchname. A bad
						// entry is skipped by the inner catch without stopping the loop.
						JSONObject accountDataJson = pkgJson.getJSONObject(i);
						item.setBusiStateDate(accountDataJson.has("accountname")
								? BusiUtil.getValue(accountDataJson, "accountname")
								:BusiUtil.getValue(accountDataJson, "branchname"),
							BusiUtil.getValue(accountDataJson, "percent"),
							StringUtil.parseMoneyEdit(BusiUtil.getValue(accountDataJson, "accountamt"),BaseActivity.MoneyDecimalDigits), showPercent);	
						accountList.addView(item);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Only delegates to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds the detail-report intent from the current period and branch, then starts the report
	 * for currentPage if the user holds its permission code; otherwise it shows a toast.
	 */
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.view_detail)
		{
			long start = 0;
			
			// A millisecond extra takes priority. Otherwise StartDate is parsed as yyyy-MM-dd at
			// local midnight, and a parse failure leaves start at 0.
			if(getIntent().hasExtra("StartTimeInMilli"))
			{
				start = getIntent().getLongExtra("StartTimeInMilli", 0);
			}else if(getIntent().hasExtra("StartDate"))
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date date = null;
				try {
					date = sdf.parse(BusiUtil.getValueFromIntent(getIntent(), "StartDate").toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				if(date != null)
				{
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					start = calendar.getTimeInMillis(); 
				}
			}
			// End time is forwarded only from EndTimeInMilli and defaults to 0; no fallback from
			// EndDate is tried.
			long end = getIntent().getLongExtra("EndTimeInMilli", 0);
			Intent intent = new Intent();
			intent.putExtra("StartTimeInMilli", start);
			intent.putExtra("EndTimeInMilli", end);
			intent.putExtra("ReportType", reportType);

            String branchId = BusiUtil.getValueFromIntent(getIntent(), "BranchId");
            String branchName = BusiUtil.getValueFromIntent(getIntent(), "BranchName");
            String sobId = BusiUtil.getValueFromIntent(getIntent(), "SOBId");
            
            // Branch, account set and branch name are forwarded together, and only when a branch
            // id exists.
            if(StringUtil.isStringNotEmpty(branchId))  // 如果有分支id的情况
            {
                intent.putExtra("BranchId", branchId);
                intent.putExtra("SOBId", sobId);
                intent.putExtra("BranchName", branchName);
            }
                
			// The account page has no case, which matches setPageTitle hiding the detail button
			// there.
			switch (currentPage) {
			case pageSale:				//销售情况
				if(BusiUtil.getBasePermFromLogin("130102")){
					intent.setAction(WiseActions.SaleReport_Action);
					startActivity(intent);
				}else{
					AndroidUtil.showToastMessage(BusiStatePagerReportActivity.this, "您无商品销售报表权限", 1);
				}
				break;
			case 1:				//利润
				if(BusiUtil.getBasePermFromLogin("130202")){
					intent.setAction(WiseActions.ProfitReport_Action);
					startActivity(intent);
				}else{
					AndroidUtil.showToastMessage(BusiStatePagerReportActivity.this, "您无利润报表权限", 1);
				}
				break;
			// The client report reuses the sales-list action, with IsClient set to true to tell it
			// apart.
			case pageVip:
				if(BusiUtil.getBasePermFromLogin("130102")){
					intent.setAction(WiseActions.SaleReportList_Action);
					intent.putExtra("IsClient", true);
					startActivity(intent);
				}else{
					AndroidUtil.showToastMessage(BusiStatePagerReportActivity.this, "您无客户销售报表权限", 1);
				}
				break;
			case pageEmployee:
				if(BusiUtil.getBasePermFromLogin("130203")){
					intent.setAction(WiseActions.EmployeeSaleReport_Action);
					startActivity(intent);
				}else{
					AndroidUtil.showToastMessage(BusiStatePagerReportActivity.this, "您无业绩报表权限", 1);
				}
				break;
			}

		}

	}

	/**
	 * Only delegates to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Required by OnPageChangeListener; scroll progress is not used.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * updateIndicator runs before currentPage changes; it compares against currentIndicator, not
	 * currentPage.
	 */
	@Override
	public void onPageSelected(int nowPage) {
        updateIndicator(nowPage);
        setPageTitle(nowPage);
        currentPage = nowPage;
	}
	
	/**
	 * Sets the page title and whether the detail button shows. Out-of-range pages change nothing,
	 * and only the account page hides the button.
	 */
	private void setPageTitle(int nowPage)
	{
		TextView title = (TextView)findViewById(R.id.report_name);
		Button viewDetail = (Button)findViewById(R.id.view_detail);
		switch(nowPage)
		{
			case pageSale:
				title.setText("销售情况");
				viewDetail.setVisibility(View.VISIBLE);
				break;
			case 1:				//利润
				title.setText("利润");
				viewDetail.setVisibility(View.VISIBLE);
				break;
			case 2:				//资金账户
				title.setText("资金账户TOP5");
				viewDetail.setVisibility(View.GONE);
				break;
			case pageVip:
				title.setText("客户销售分布");
				viewDetail.setVisibility(View.VISIBLE);
				break;
			case pageEmployee:
				title.setText("业绩Top5");
				viewDetail.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Ignores indexes outside the page list and reselection of the current page. Otherwise it
	 * disables the new dot and re-enables the old one, so exactly one dot stays disabled.
	 */
	private void updateIndicator(int nowPage) {
		if(nowPage < 0 || nowPage > pageViews.size()-1 || currentIndicator == nowPage)
			return;

		indicatorViews[nowPage].setEnabled(false);
		indicatorViews[currentIndicator].setEnabled(true);
		currentIndicator = nowPage;
	}

	/**
	 * The key is the inherited suffix, then the prefix, then the app version name, so the wizard
	 * shows once per version and suffix. The flag is committed before the dialog is built, so a
	 * failure while showing it does not make it appear again.
	 */
	private void showNewbieWizard() {
		String KEY_IS_FIRST_TO_MAIN_EXTRA = PARAM_IS_FIRST_TO_MAIN + AndroidUtil.getAppVersionName(BusiStatePagerReportActivity.this);
		
		SharedPreferences firstMainSp = this.getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE);
		boolean isFirstMain = firstMainSp.getBoolean(suffix + KEY_IS_FIRST_TO_MAIN_EXTRA, false);
		if(!isFirstMain) {
			firstMainSp.edit().putBoolean(suffix + KEY_IS_FIRST_TO_MAIN_EXTRA, true).commit();
			wizardDialog = NewWizard3Dialog.createDialog(this, 0,220);
			Button completeButton = (Button) wizardDialog.findViewById(R.id.complete_btn);
			completeButton.setOnClickListener(new WizardCompleteListener(this));
			ImageView zoomWizard = (ImageView) wizardDialog.findViewById(R.id.newwizardzoom);
			zoomWizard.setOnClickListener(new WizardZoomListener(this));
			wizardDialog.show();
		}
	}
	final void onZoomClick(View v) {
		wizardDialog.dismiss();
	}
	final void onCompleteClick(View v) {
		wizardDialog.dismiss();
	}

	/**
	 * 加载商铺logo
	 */
	AsyncImageLoader imageLoader = null;
	/**
	 * Callback from imageLoader: a loaded drawable is turned into a round bitmap; a null drawable
	 * falls back to the default logo.
	 */
	@Override
	public void imageLoaded(ImageView imageView, Drawable imageDrawable, String imageUrl) {
		if (imageDrawable != null) {
			imageView.setImageBitmap(AndroidUtil.toRoundBitmap(imageLoader.drawableToBitamp(imageDrawable)));
		} else {
			imageView.setImageResource(R.drawable.default_logo);
		}
	}

	
}
