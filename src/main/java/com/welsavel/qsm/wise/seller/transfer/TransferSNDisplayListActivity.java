/*
 * Shows the serial numbers of one transfer detail line in a paged list. There are two tabs,
 * outbound and inbound, unless the IsOpenIO extra is "0", in which case there is a single tab. Tab
 * buttons, ViewPager swipes and the title-bar search each set tabType and queryMode before
 * reloading. query then asks SaleAndStorageBusiness for one page, and handle receives the reply
 * and appends the rows through addData. tabType chooses which inherited per-tab fields (_one or
 * _two) the methods touch, and -1 mostly falls back to the first set. The static row cache in
 * BaseContainsSubViewListAdapter is shared with TransferSNListAdapter and is emptied on creation
 * and on every search.
 */
package com.welsavel.qsm.wise.seller.transfer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;

public class TransferSNDisplayListActivity extends BaseTabListActivity implements View.OnClickListener {
    /**
     * Created in initView, and query needs it before any request can be sent.
     */
    SaleAndStorageBusiness business = null;

	/**
	 * Menu id checked against PERM_VIEW in initView to decide whether this screen may open at all.
	 */
	private String menuId = "100302";
	private String busiDetailId;
	private int tabType = 0; //0:出库；1：入库；-1：未开启出入库
	/**
	 * Sent as the mode of every request: "1" with the out tab, "2" with the in tab, "0" when
	 * inbound and outbound storage are off.
	 */
	private String queryMode = "0";
    /**
     * Stays empty until a search is applied, and is not reset on a tab switch, so both tabs filter
     * by the last keyword entered.
     */
    private String searchKeyword = "";
    private TitleBarView titleBar = null;

	/**
	 * Assigned only in InitViewPager from the IsOpenIO extra, and null until then.
	 */
	private String isOpenIo;

	private ViewPager viewPager;
	private ImageView inSelectView;
	private ImageView outSelectView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		reLoad();
		// Empties the static row cache that the adapter returns by position, so row views cached
		// earlier are not shown again at the same positions.
		BaseContainsSubViewListAdapter.snSubViewList.clear();
	}

	private void initView(){
        busiDetailId = getIntent().getStringExtra("BusiDetailId");

	    if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW))
        {
            // 没有查看权限
            AndroidUtil.showToastMessage(this,
                    getResources().getString(R.string.no_perm), 1);
            // finish() does not leave this method, so the business object and the views below are
            // still set up before the activity closes.
            finish();
        }
        business = new SaleAndStorageBusiness(this);

		titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("查看序列号");
		// The right title button runs search, which toggles between opening the search bar and
		// applying its value.
		titleBar.setBtnRightFirst(R.drawable.title_search_btn, currentView -> search(currentView), "查询序列号");

		// Runs before the branch below sets tabType, so it uses the current value (0 by default)
		// and highlights the out tab first.
		updateTabColors();
		inSelectView = (ImageView)findViewById(R.id.in_select);
		outSelectView = (ImageView)findViewById(R.id.out_select);
		Button in_btn = (Button)findViewById(R.id.in_btn);
		in_btn.setOnClickListener(this);
		Button out_btn = (Button)findViewById(R.id.out_btn);
		out_btn.setOnClickListener(this);

		// Reads isOpenIo, which only InitViewPager sets; if it is still null, the two-tab branch
		// below applies. With IO off, the tab header is hidden and -1 makes later methods use the
		// first tab's fields.
		if("0".equals(isOpenIo)){
			queryMode = "0";
			tabType = -1;
			findViewById(R.id.header).setVisibility(View.GONE);
		}else {
			tabType = 0;
			queryMode = "1";
		}
	}

	private void search(View currentView)
	{
		// The first tap only shows the search bar with its hint. A tap while the bar is shown
		// applies the typed keyword and reloads the current tab.
		if (titleBar.getSearchIsShow())
		{
			searchKeyword = titleBar.getSearchValue();
			// New results fill the same positions, so the cache must be emptied or the old row
			// views would be returned for them.
			BaseContainsSubViewListAdapter.snSubViewList.clear();
			reloadTab();
		}
		else
		{
			titleBar.showSearchCondition(true, "名称、备注");
		}
	}

	@Override
	public void InitViewPager()
	{
		isOpenIo = getIntent().getStringExtra("IsOpenIO");
		// tabType 0 and -1 both start on page index 0, and only 1 starts on the in tab.
		if(tabType == 0)
		{
			setCurrentTabIndex(0);
		}
		else if(1 == tabType)
		{
			setCurrentTabIndex(1);
		}
		else
		{
			setCurrentTabIndex(0);
		}

		viewPager = (ViewPager)findViewById(R.id.vPager);
		LayoutInflater lf = getLayoutInflater();
		// One page per tab, each inflated from the same inner list layout: one page when IO is
		// off, two otherwise.
		tabList = new LinkedList<View>();

		//未开启出入库的时候，只显示出库Tab
		if("0".equals(isOpenIo)){
			tabList.add(lf.inflate(R.layout.transfer_sn_inner_list, null));
		}else{
			tabList.add(lf.inflate(R.layout.transfer_sn_inner_list, null));
			tabList.add(lf.inflate(R.layout.transfer_sn_inner_list, null));
		}
		viewPager.setAdapter(new TabPagerAdapter(tabList));
		viewPager.setCurrentItem(curentTabIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int tabId) {
			// Page 0 is the out tab (queryMode "1") and page 1 the in tab (queryMode "2"). A swipe
			// reloads only if that tab has never been queried, because query sets the already_load
			// flags. Swiping back therefore keeps the rows and page counter loaded earlier.
			switch (tabId) {
			case 0:
				tabType = 0;
				queryMode = "1";
				setCurrentTabIndex(0);
				outSelectView.setVisibility(View.VISIBLE);
				inSelectView.setVisibility(View.GONE);
				if(!already_load_tab_one)
					reloadTab();
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;
			case 1:
				tabType = 1;
				queryMode = "2";
				setCurrentTabIndex(1);
				outSelectView.setVisibility(View.GONE);
				inSelectView.setVisibility(View.VISIBLE);
				if(!already_load_tab_two)
					reloadTab();
				updateTabColors();
				viewPager.setCurrentItem(curentTabIndex);
				break;
			}
		}
	}

	public void setCurrentTabIndex(int index)
	{
		this.curentTabIndex = index;
	}

	private void updateTabColors()
	{
		// Marks the selected tab's button with the tab_select_line colour and the other in black;
		// tabType -1 leaves both colours unchanged.
		if(0 == tabType){
			((Button) findViewById(R.id.out_btn)).setTextColor(getResources()
					.getColor(R.color.tab_select_line));
			((Button) findViewById(R.id.in_btn)).setTextColor(getResources()
					.getColor(R.color.black));
		}else if(1 == tabType){
			((Button) findViewById(R.id.out_btn)).setTextColor(getResources()
					.getColor(R.color.black));
			((Button) findViewById(R.id.in_btn)).setTextColor(getResources()
					.getColor(R.color.tab_select_line));
		}
	}

	/**
	 * Empties the current list data before reloading, so rows loaded under the previous mode or
	 * keyword do not remain.
	 */
	private void reloadTab() {
		clearListData();
		reLoad();
	}

	@Override
	public void query() {
		try {
			if(tabType == 0)
			{
                this.already_load_tab_one = true;
				business.transferDetailProductDetailSNList(busiDetailId, queryMode, searchKeyword,
                        this.curPageIndex_one, APPConstants.PageMiddleSize);
			}
			else if(1 == tabType)
			{
                this.already_load_tab_two = true;
				business.transferDetailProductDetailSNList(busiDetailId, queryMode, searchKeyword,
                        this.curPageIndex_two, APPConstants.PageMiddleSize);
			}
			else
			{
                business.transferDetailProductDetailSNList(busiDetailId, queryMode, searchKeyword,
                        this.curPageIndex_one, APPConstants.PageMiddleSize);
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
		try
        {
            if (msg instanceof BusinessData)
            {
                BusinessData data = (BusinessData) msg;
                // 根据返回值中的联通标识，判断是请求服务器成功，还是请求服务器失败。
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess))
                {
                    if ("ACT_Transfer_QueryTransferDetailProductDetailSNList".equals(data.getActionName()))
                    {
                        addData(data, "");
                    }
                } else
                {
                    // 获取是否是session共享到期的特定异常编号
                    if ("ACT_Transfer_QueryTransferDetailProductDetailSNList".equals(data.getActionName()) && BusinessData.TimeOutCode.equals(data.getData().getString(BusinessData.RequstState)))
                    {
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
								(dialog, which) -> onRetryConfirm(dialog, which),
								(dialog, which) -> onDialogCancel(dialog, which));
                    }
                    else
                    {
                        sendMessageToActivity(data.getData().getString(BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
	}

	/**
	 * Shows the current tab's list again and hides its no-data view before onRefresh, so the
	 * retried results are visible.
	 */
	private void onRetryConfirm(DialogInterface dialog, int which)
	{
        if (tabType == 0)
        {
            mPullDownView_one.setVisibility(View.VISIBLE);
            llNoDataRoot_one.setVisibility(View.GONE);
        }
        else if (1 == tabType)
        {
            mPullDownView_two.setVisibility(View.VISIBLE);
            llNoDataRoot_two.setVisibility(View.GONE);
        }
        else
        {
            mPullDownView_one.setVisibility(View.VISIBLE);
            llNoDataRoot_one.setVisibility(View.GONE);
        }
		onRefresh();
	}

	/**
	 * Nothing is done on cancel; the dialog just closes.
	 */
	private static void onDialogCancel(DialogInterface dialog, int which)
	{
	}

	@Override
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        if (tabType == 0)
        {
            return new TransferSNListAdapter(this, listData_one);

        }
        else if (1 == tabType)
        {
            return new TransferSNListAdapter(this, listData_two);

        }
        else
        {
            return new TransferSNListAdapter(this, listData_one);
        }
	}

	@Override
	public void initListItemKey() {
        if (tabType == 0)
        {
            listItemKey_one.add(TransferSNListAdapter.PARAM_SerialId);
            listItemKey_one.add(TransferSNListAdapter.PARAM_SerialNo);
            listItemKey_one.add(TransferSNListAdapter.PARAM_SerialRemark);
        }
        else
        {
            listItemKey_two.add(TransferSNListAdapter.PARAM_SerialId);
            listItemKey_two.add(TransferSNListAdapter.PARAM_SerialNo);
            listItemKey_two.add(TransferSNListAdapter.PARAM_SerialRemark);
        }
	}

	@Override
	public void setNoData(boolean flag)
	{
        if (flag)
        {
            if (tabType == 0)
            {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
            }
            else if (1 == tabType)
            {
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
            }
            else
            {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
            }
        } else
        {
            if (tabType == 0)
            {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            }
            else if (1 == tabType)
            {
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            }
            else
            {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            }
        }
	}

	@Override
	public void onClick(View v) {
	    int viewId = v.getId();
        // 界面Tab切换
        if (viewId == R.id.out_btn)
        {
            curentTabIndex = 0;
            tabType = 0;
            queryMode = "1";
            outSelectView.setVisibility(View.VISIBLE);
            inSelectView.setVisibility(View.GONE);
            reloadTab();
            updateTabColors();
            viewPager.setCurrentItem(curentTabIndex);
        }
        else if (viewId == R.id.in_btn)
        {
            curentTabIndex = 1;
            tabType = 1;
            queryMode = "2";
            outSelectView.setVisibility(View.GONE);
            inSelectView.setVisibility(View.VISIBLE);
            reloadTab();
            updateTabColors();
            viewPager.setCurrentItem(curentTabIndex);
        }
	}
}
