/*
 * Shows the serial numbers of one transfer detail line as a paged list, with an outbound tab and
 * an inbound tab or, when stock in/out is off, a single list with no tab header. tabMode and
 * inOutType together pick which tab's list fields (the _one or _two pull-down view, data list and
 * page index) the base class methods use, and which direction code goes to the query. Swiping the
 * pager, tapping a tab button and searching all change this state and then reload through reLoad,
 * which calls query; the response comes back through handle and is added with addData.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.obbedor.wise.seller.adapter.TransferSNListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;

/**
 * 序列号列表显示页面
 */
public class TransferSNDisplayListActivity extends BaseTabListActivity implements View.OnClickListener{

	/**
	 * Menu key used to check the view permission for this page.
	 */
	private String menuId = "100302";
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	//当前Tab 0-调出序列号信息 1-调入序列号信息 -1-未开启出入库
	private int tabMode = 0;
	private String busiDetailId;
	/**
	 * Direction code sent with each query: "1" for the outbound tab, "2" for the inbound tab, "0"
	 * for the single list shown when stock in/out is off.
	 */
	private String inOutType = "0";
	/**
	 * Starts empty and is only set from the title bar search, so both tabs filter by the same
	 * keyword.
	 */
	String searchKeyword = "";
	/**
	 * Assigned from the "IsOpenIO" intent extra only in InitViewPager; the value "0" means stock
	 * in/out is off and a single list is shown.
	 */
	private String isOpenIO;
	TitleBarView titleBar = null;
	private ImageView inSelectIcon;
	private ImageView outSelectIcon;
	private ViewPager viewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup runs first so the business object, tab mode and direction code are set before
		// reLoad triggers query.
		loadNextPage();
		reLoad();
		// Empties the shared static sub-view list held by the adapter base class.
		BaseContainsSubViewListAdapter.snSubViewList.clear();
	}

	private void loadNextPage(){
		busiDetailId = getIntent().getStringExtra("BusiDetailId");
		
		// Without view permission for menuId, shows a toast and closes the page.
		if(!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW)){
			AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
			finish();
		}
		
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		
		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("查看序列号");
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchClick(v);
			}
		}, "查询序列号");
		// Colours the tab buttons from tabMode as it stands now, before the branch below assigns
		// it.
		updateTabColors();
		inSelectIcon = (ImageView)findViewById(R.id.in_select);
		outSelectIcon = (ImageView)findViewById(R.id.out_select);
		findViewById(R.id.in_btn).setOnClickListener(this);
		findViewById(R.id.out_btn).setOnClickListener(this);
		// isOpenIO is only set in InitViewPager, so this check relies on that having already run;
		// any value but "0", including null, gives the outbound tab with direction "1".
		if("0".equals(isOpenIO)){
			inOutType = "0";
			tabMode = -1;
			findViewById(R.id.header).setVisibility(View.GONE);
		}else{
			tabMode = 0;
			inOutType = "1";
		}
	}
	
	private void onSearchClick(View v){
		// The first tap opens the search bar; a tap while it is open takes its text as the keyword
		// and reloads the current tab.
		if(titleBar.getSearchIsShow()){
			searchKeyword = titleBar.getSearchValue();
			BaseContainsSubViewListAdapter.snSubViewList.clear();
			reLoad();
		}else{
			titleBar.showSearchCondition(true,"名称、备注");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public void InitViewPager() {
		// Both the single-list mode (-1) and the outbound mode (0) map to pager index 0; only mode
		// 1 maps to index 1.
		isOpenIO = getIntent().getStringExtra("IsOpenIO");
		if(tabMode == 0){
			setCurrentTabIndex(0);
		}else if(1 == tabMode){
			setCurrentTabIndex(1);
		}else{
			setCurrentTabIndex(0);
		}

		viewPager = (ViewPager)findViewById(R.id.vPager);  
        LayoutInflater layout = getLayoutInflater();
        tabList = new LinkedList<View>();
        // One page when stock in/out is off, otherwise two pages built from the same layout, index
        // 0 outbound and 1 inbound.
        if("0".equals(isOpenIO)){
        	tabList.add(layout.inflate(R.layout.transfer_sn_inner_list, null));
		}else{
			tabList.add(layout.inflate(R.layout.transfer_sn_inner_list, null));
			tabList.add(layout.inflate(R.layout.transfer_sn_inner_list, null));
		}
        viewPager.setAdapter(new TabPagerAdapter(tabList));  
        viewPager.setCurrentItem(curentTabIndex);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());   
	}

	public void setCurrentTabIndex(int i){
		this.curentTabIndex = i;		
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {   
    	  
        @Override  
        public void onPageScrolled(int i, float v, int i2) {  
                  
        }

        /**
         * 0-调出序列号信息 1-调入序列号信息
         *
         * @param i
         */
        @Override  
        public void onPageSelected(int i){
            // A swipe switches mode, direction code and selection icon, but reloads only if that
            // tab has not been queried yet, so going back to a loaded tab keeps its rows and page
            // position.
            switch (i) {   
	        case 0:
				tabMode = 0;
				inOutType = "1";
				setCurrentTabIndex(0);
				outSelectIcon.setVisibility(View.VISIBLE);
				inSelectIcon.setVisibility(View.GONE);
				if(!already_load_tab_one)
					reloadData();
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
	        	break;
	        case 1:
				tabMode = 1;
				inOutType = "2";
				setCurrentTabIndex(1);
				outSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.VISIBLE);
				if(!already_load_tab_two)
					reloadData();
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
	        	break; 
            }   
        }

        @Override  
        public void onPageScrollStateChanged(int i) {  
        }  
	}  

	/**
	 * Mode -1 matches neither branch, so the button colours stay as they are.
	 */
	private void updateTabColors(){
		if(tabMode == 0){
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.black));
		}
		else if(1 == tabMode){
			((Button)findViewById(R.id.out_btn)).setTextColor(getResources().getColor(R.color.black));
			((Button)findViewById(R.id.in_btn)).setTextColor(getResources().getColor(R.color.tab_select_line));
		}
	}
	
	/**
	 * Resets the current tab's view through initTabView, then asks the base class to load it
	 * again.
	 */
	private void reloadData(){
		initTabView();
		reLoad();
	}
	
	@Override
	public void query() {
		try {
			// Each tab keeps its own page index; the already_load flags set here are what stop
			// onPageSelected from reloading that tab. Mode -1 uses the first tab's page index.
			if(tabMode == 0){
				already_load_tab_one = true;
				saleAndStorageBusiness.transferDetailProductDetailSNList(busiDetailId, inOutType, searchKeyword,curPageIndex_one,APPConstants.PageMiddleSize);
			}else if(1 == tabMode){
				already_load_tab_two = true;
				saleAndStorageBusiness.transferDetailProductDetailSNList(busiDetailId, inOutType,searchKeyword, curPageIndex_two,APPConstants.PageMiddleSize);
			}else{
				saleAndStorageBusiness.transferDetailProductDetailSNList(busiDetailId, inOutType,searchKeyword, curPageIndex_one,APPConstants.PageMiddleSize);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getLayout() {
		return R.layout.transfer_sn_list;
	}

	@Override
	public void handle(Object msg, MessageType msgType) {
		try {
			if( msg instanceof BusinessData ){
				
				BusinessData rspData = (BusinessData)msg;
				
				// Only a successful reply to the serial-number query adds rows; a failed one shows
				// either a retry prompt or the server's message.
				if(rspData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					if("ACT_Transfer_QueryTransferDetailProductDetailSNList".equals(rspData.getActionName())){
							addData(rspData, "");
					}
				}else{
					// On a timeout of this query, a confirm dialog offers a retry, and cancel does
					// nothing.
					if("ACT_Transfer_QueryTransferDetailProductDetailSNList".equals(rspData.getActionName())
							&& BusinessData.TimeOutCode.equals(rspData.getData().getString(BusinessData.RequstState))){
						confirm(getResources().getString(R.string.time_out_tip),"确定"
								,"取消",new RefreshDialogListener(),new DialogInterface.OnClickListener() {
									//取消时不做处理
									public void onClick(DialogInterface dialog, int which) {
									}
								});
					}else{
						sendMessageToActivity(rspData.getData().getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Retry action for the timeout dialog: shows the current tab's list again, hides its empty
	 * view, then refreshes.
	 */
	final class RefreshDialogListener implements
			DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			if(tabMode == 0){
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}else if(1 == tabMode){
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}else{
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}
			onRefresh();
		}
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		// Each tab gets its own adapter over its own data list; mode -1 reuses the first tab's
		// list.
		if(tabMode == 0)
			return new TransferSNListAdapter(this, listData_one);
		else if(1 == tabMode)
			return new TransferSNListAdapter(this, listData_two);
		else
			return new TransferSNListAdapter(this, listData_one);
	}

	@Override
	public void initListItemKey() {
		// Registers the three serial fields read from each result row; any mode other than 0 fills
		// the second tab's key list.
		if(tabMode == 0){
			listItemKey_one.add(TransferSNListAdapter.PARAM_SerialId);
			listItemKey_one.add(TransferSNListAdapter.PARAM_SerialNo);
			listItemKey_one.add(TransferSNListAdapter.PARAM_SerialRemark);
		}else{
			listItemKey_two.add(TransferSNListAdapter.PARAM_SerialId);
			listItemKey_two.add(TransferSNListAdapter.PARAM_SerialNo);
			listItemKey_two.add(TransferSNListAdapter.PARAM_SerialRemark);
		}
	}

	@Override
	public void setNoData(boolean nodata) {
		// Switches the current tab between its list and its empty view; mode -1 uses the first
		// tab's views.
		if(nodata){
			if(tabMode == 0){
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}else if(1 == tabMode){
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}else{
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}
		}else{
			if(tabMode == 0){
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}else if(1 == tabMode){
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}else{
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Unlike a swipe, tapping a tab button always reloads that tab, even if it was already
		// loaded.
		switch (v.getId()) {
			case R.id.out_btn:
				curentTabIndex = 0;
				tabMode = 0;
				inOutType = "1";
				outSelectIcon.setVisibility(View.VISIBLE);
				inSelectIcon.setVisibility(View.GONE);
				reloadData();
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;

			case R.id.in_btn:
				curentTabIndex = 1;
				tabMode = 1;
				inOutType = "2";
				outSelectIcon.setVisibility(View.GONE);
				inSelectIcon.setVisibility(View.VISIBLE);
				reloadData();
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;

			default:
				break;
		}
	}
}
