/*
 * Lists point transactions in a three-page ViewPager, with page 0 for all entries, 1 for income
 * and 2 for spending. It builds on BaseTabListActivity's per-tab lists, page counters, adapters
 * and views, whose names end in _one, _two and _three. selectedTab decides which of those sets
 * every method works on, so it must be set before initTabData, query, handle or setNoData run. A
 * tab button or a swipe moves the pager, and onPageSelected then rebuilds that tab through
 * initTabData, whose reLoad resets it to page 1 and calls query. IntegralBusiness answers in
 * handle, which fills the header total and appends rows with addData.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.IntegralDetailListAdapter;
import com.obbedor.wise.seller.business.IntegralBusiness;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralDetailListActivity extends BaseTabListActivity implements View.OnClickListener{

    //自定义变量声明
	IntegralBusiness business = null;//业务逻辑类的声明
	/**
	 * Menu id checked for view permission before anything else is set up.
	 */
	private String permMenuId="110203";
	private ViewPager viewPager;
	/**
	 * 0, 1 or 2. Each switch in this class has one branch per value and picks that tab's list,
	 * counter, adapter and views from it.
	 */
	private int selectedTab = 0;
	private TitleBarView titleBar=null;
	private ImageView allSelectIcon = null;
	private ImageView inSelectIcon = null;
	private ImageView outSelectIcon = null;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Runs the permission check and all view setup after the base onCreate.
		loadNextPage();
	}
	
	@Override
	public void onRestart(){
		super.onRestart();
	}
	
	private void loadNextPage(){
		// Without view permission, the user gets a toast and the activity finishes before the
		// business object or any views are touched.
		if(!BusiUtil.getPermByMenuId(permMenuId, BusiUtil.PERM_VIEW)) {
			AndroidUtil.showToastMessage(this, this.getResources().getString(R.string.no_perm),1);
			finish();
			return;
		}
		
		business = new IntegralBusiness(this);
		
		allSelectIcon = (ImageView)findViewById(R.id.all_select);
		inSelectIcon = (ImageView)findViewById(R.id.in_select);
		outSelectIcon = (ImageView)findViewById(R.id.out_select);
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("积分明细");
		
		// The first tab is highlighted from the start because selectedTab begins at 0.
		updateTabColors();
		
		((Button)findViewById(R.id.all_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.in_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.out_btn)).setOnClickListener(this);
		
		allSelectIcon.setVisibility(View.VISIBLE);
		inSelectIcon.setVisibility(View.GONE);
		outSelectIcon.setVisibility(View.GONE);
		
		// Loads the first tab's data at once, since no page-change event fires for the initial
		// page.
		initTabData();
	}
	
	@Override
	public void InitViewPager() {
		// Starts on page 0, which matches the initial selectedTab.
		setCurrentTabIndex(0);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		LayoutInflater lf = getLayoutInflater();
		// The three pages use the same inner layout; the base class's _one, _two and _three views
		// are taken from them in order.
		View tab1 = lf.inflate(R.layout.integral_inner_list, null);
		View tab2 = lf.inflate(R.layout.integral_inner_list, null);
		View tab3 = lf.inflate(R.layout.integral_inner_list, null);
		tabList.add(tab1);
		tabList.add(tab2);
		tabList.add(tab3);
		PagerAdapter pa = new TabPagerAdapter(tabList);
		viewPager.setAdapter(pa);
		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int page) {
			switch (page) {
			case 0:
				selectedTab = 0;
				setCurrentTabIndex(0);
				allSelectIcon.setVisibility(View.VISIBLE);
				inSelectIcon.setVisibility(View.GONE);
				outSelectIcon.setVisibility(View.GONE);
				initTabData();
				updateTabColors();
				break;
			case 1:
				selectedTab = 1;
				setCurrentTabIndex(1);
				allSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.VISIBLE);
				outSelectIcon.setVisibility(View.GONE);
				initTabData();
				updateTabColors();
				break;
			case 2:
				selectedTab = 2;
				setCurrentTabIndex(2);
				allSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.GONE);
				outSelectIcon.setVisibility(View.VISIBLE);
				initTabData();
				updateTabColors();
				break;
			}
		}
	}
	
	public void setCurrentTabIndex(int curentTabIndex){
		this.curentTabIndex = curentTabIndex;
	}

	@Override
	public void reLoad(){
		
		switch (selectedTab) {
		case 0:
			curPageIndex_one = 1;
			listData_one.clear();
			if(adapter_one!=null)
				adapter_one.notifyDataSetChanged();
			break;
		case 1:
			curPageIndex_two = 1;
			listData_two.clear();
			if(adapter_two!=null)
				adapter_two.notifyDataSetChanged();
			break;
		case 2:
			curPageIndex_three = 1;
			listData_three.clear();
			if(adapter_three!=null)
				adapter_three.notifyDataSetChanged();
			break;
		}

		// Hides the keyboard before the reload starts.
		AndroidUtil.hideSoftInputFromWindow(this);
		query();
	}

	private void updateTabColors(){
		// The selected tab's button takes the tab_select_line color, and the other two turn black.
		switch (selectedTab) {
		case 0:
			((Button)findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			((Button)findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			((Button)findViewById(R.id.all_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			break;
		}
	}
	
	private void initTabData(){
		// initTabView comes first so that the tab's views and adapter exist before reLoad clears
		// them and queries.
		initTabView();
		reLoad();
	}
	
	@Override
	public void query() {
		try {			
			// The tab index doubles as the query type. For example, after a reload of tab 1 this
			// sends queryPointDetailPage(1, 1, PageMiddleSize).
			switch (selectedTab) {
			case 0:
				//全部明细
				business.queryPointDetailPage(selectedTab,curPageIndex_one, APPConstants.PageMiddleSize);				
				break;
			case 1:
				//收入
				business.queryPointDetailPage(selectedTab, curPageIndex_two, APPConstants.PageMiddleSize);	
				break;
			case 2:
				//支出
				business.queryPointDetailPage(selectedTab, curPageIndex_three, APPConstants.PageMiddleSize);
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getLayout(){
		return R.layout.integral_list;
	}
	
	@Override
	public void handle(Object data,MessageType msgType){
		try{
			if(data instanceof BusinessData){
				BusinessData bData = (BusinessData)data;
				if(bData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if (IntegralBusiness.ACT_ContactPoint_queryPointDetailPage.equals(bData.getActionName())) {
						// The all-entries tab shows the NowPoints extra passed in by the caller.
						// The income and spending tabs read TotalPoints from the first element of
						// the reply's Data array, and show "0" when that array is empty.
						if(selectedTab == 0){
							((TextView)findViewById(R.id.totalPoints)).setText(getIntent().getStringExtra("NowPoints"));
						}else{
							JSONArray ja = bData.getData().getJSONArray("Data");
							if(ja.length()>=1){
								JSONObject jo = ja.getJSONObject(0);
								((TextView)findViewById(R.id.totalPoints)).setText(jo.getString("TotalPoints"));
							}else{
								((TextView)findViewById(R.id.totalPoints)).setText("0");
							}
						}
						// Appends the reply's rows to the current tab, passing PARAM_PointDate as
						// the key argument to the base addData.
						addData(bData, IntegralDetailListAdapter.PARAM_PointDate);
					} 
				}else{
					if(IntegralBusiness.ACT_ContactPoint_queryPointDetailPage.equals(bData.getActionName()))
					{
						// A timeout on this action asks whether to retry: "确定" calls
						// refreshFirstPage and "取消" does nothing. Other failures show the server
						// message as a dialog.
						if(BusinessData.TimeOutCode.equals(bData.getData().getString(BusinessData.RequstState)))
							confirm(this.getResources().getString(R.string.time_out_tip),"确定","取消",
								this::refreshFirstPage,
								IntegralDetailListActivity::ignoreDialogClick);
						else
							sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					}
					else
						sendMessageToActivity(bData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
				}
			}
		 }catch(JSONException e){
			 e.printStackTrace();
		 }
	}
	
	  // 超时后确认重新加载当前页签
	  final void refreshFirstPage(DialogInterface dialog, int which){
			if(selectedTab==0){
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}
			else if(1==selectedTab){
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			} 
			else {
				mPullDownView_three.setVisibility(View.VISIBLE);
				llNoDataRoot_three.setVisibility(View.GONE);
			}
			onRefresh();
	  }
	  /**
	   * Needed only so that confirm has a handler for the cancel button.
	   */
	  final static void ignoreDialogClick(DialogInterface dialog, int which){}
	  
	  @Override
	  public ArrayAdapter<Map<String, Object>> getListDataAdapter(){
		  // Each call builds a new adapter over the current tab's list and passes selectedTab, so
		  // the adapter can tell which tab it shows.
		  return (selectedTab==0)?(new IntegralDetailListAdapter(this, listData_one,selectedTab)):
			  ((1==selectedTab)?(new IntegralDetailListAdapter(this, listData_two,selectedTab)):
						(new IntegralDetailListAdapter(this, listData_three,selectedTab)));  
	  }
	  
	  @Override
	  public void initListItemKey(){
	  	// Adds the same six row keys to the current tab's key list; each call appends them again.
	  	if(selectedTab == 0){
	  		listItemKey_one.add(IntegralDetailListAdapter.PARAM_Id);
	  		listItemKey_one.add(IntegralDetailListAdapter.PARAM_TaskId);
	  		listItemKey_one.add(IntegralDetailListAdapter.PARAM_PointContent);
	  		listItemKey_one.add(IntegralDetailListAdapter.PARAM_PointDate);
	  		listItemKey_one.add(IntegralDetailListAdapter.PARAM_Points);
	  		listItemKey_one.add(IntegralDetailListAdapter.PARAM_PointType);
	  	}else if(1==selectedTab){
	  		listItemKey_two.add(IntegralDetailListAdapter.PARAM_Id);
	  		listItemKey_two.add(IntegralDetailListAdapter.PARAM_TaskId);
	  		listItemKey_two.add(IntegralDetailListAdapter.PARAM_PointContent);
	  		listItemKey_two.add(IntegralDetailListAdapter.PARAM_PointDate);
	  		listItemKey_two.add(IntegralDetailListAdapter.PARAM_Points);
	  		listItemKey_two.add(IntegralDetailListAdapter.PARAM_PointType);
	  	}else if(2==selectedTab){
	  		listItemKey_three.add(IntegralDetailListAdapter.PARAM_Id);
	  		listItemKey_three.add(IntegralDetailListAdapter.PARAM_TaskId);
	  		listItemKey_three.add(IntegralDetailListAdapter.PARAM_PointContent);
	  		listItemKey_three.add(IntegralDetailListAdapter.PARAM_PointDate);
	  		listItemKey_three.add(IntegralDetailListAdapter.PARAM_Points);
	  		listItemKey_three.add(IntegralDetailListAdapter.PARAM_PointType);
	  	}
	  }

	@Override
	public void setNoData(boolean isNoData){
		// For the current tab, an empty result swaps the pull-down list for the no-data view, and
		// otherwise swaps it back.
		if(isNoData){
			if (selectedTab==0) {
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}
			else if(selectedTab==1) {
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}
			else if(selectedTab==2) {
				mPullDownView_three.setVisibility(View.GONE);
				llNoDataRoot_three.setVisibility(View.VISIBLE);
			}
		}else{
			if (selectedTab==0) {
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			} else if(selectedTab==1) {
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			} else if(selectedTab==2) {
				mPullDownView_three.setVisibility(View.VISIBLE);
				llNoDataRoot_three.setVisibility(View.GONE);
			}
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_btn:
			// Resets the tab's page counter and marks it selected. Its list is cleared and
			// re-queried when setCurrentItem fires onPageSelected.
			curPageIndex_one = 1;
			curentTabIndex = 0;
			selectedTab = 0;
			allSelectIcon.setVisibility(View.VISIBLE);
			inSelectIcon.setVisibility(View.GONE);
			outSelectIcon.setVisibility(View.GONE);
			updateTabColors();
			viewPager.setCurrentItem(curentTabIndex);
			break;
		case R.id.in_btn:
			curPageIndex_two = 1;
			curentTabIndex = 1;
			selectedTab = 1;
			allSelectIcon.setVisibility(View.GONE);
			inSelectIcon.setVisibility(View.VISIBLE);
			outSelectIcon.setVisibility(View.GONE);
			updateTabColors();
			viewPager.setCurrentItem(curentTabIndex);
			break;
		case R.id.out_btn:
			curPageIndex_three = 1;
			curentTabIndex = 2;
			selectedTab = 2;
			allSelectIcon.setVisibility(View.GONE);
			inSelectIcon.setVisibility(View.GONE);
			outSelectIcon.setVisibility(View.VISIBLE);
			updateTabColors();
			viewPager.setCurrentItem(curentTabIndex);
			break;
		}		
	}
}
