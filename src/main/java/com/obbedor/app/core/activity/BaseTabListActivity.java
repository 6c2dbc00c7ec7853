/*
 * Drives an activity that shows up to five paged lists, one per tab view in tabList, each kept in
 * its own numbered group of public fields: pull-down view, list, adapter, rows, page number and
 * more-pages flag. Every method acts only on the group picked by curentTabIndex (0 to 4) and does
 * nothing for other values. onCreate sets the layout, runs the InitViewPager hook and wires the
 * current tab. Pull-down callbacks post messages to pullDownMessageHandler, which reloads, pages
 * forward through loadNextPage and query, or tells the control that loading is done. Replies come
 * back through addData or handle_error, and both clear isloading, the guard that stops overlapping
 * page requests.
 */
package com.obbedor.app.core.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.PullDownView;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout, the tab views, the JSON keys, the adapter and the query request.
 * This class keeps the paging and empty-view state for each tab and answers the list and pull-down
 * callbacks.
 */
public class BaseTabListActivity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener ,PullDownView.OnPullDownListener {
	/**
	 * initTabView finds tab n's controls inside tabList.get(n), but only for the current tab. The
	 * other groups stay null until initTabView runs while their tab is current.
	 */
	public PullDownView mPullDownView_one;
	public PullDownView mPullDownView_two;
	public PullDownView mPullDownView_three;
	public PullDownView mPullDownView_four;
	public PullDownView mPullDownView_five;
	/**
	 * Page number last requested for each tab. It starts at 1, reLoad sets it back to 1, and each
	 * loadNextPage raises it by one. A value of 1 makes addData treat a reply as the first page.
	 */
	public int curPageIndex_one = 1;
	public int curPageIndex_two = 1;
	public int curPageIndex_three = 1;
	public int curPageIndex_four = 1;
	public int curPageIndex_five = 1;
	/**
	 * Set when the tab's last reply was a full page, so another page may exist.
	 * pullDownMessageHandler reads it to choose between fetching more and reporting that loading
	 * is done.
	 */
	public boolean hasNext_one = false;
	public boolean hasNext_two = false;
	public boolean hasNext_three = false;
	public boolean hasNext_four = false;
	public boolean hasNext_five = false;
	/**
	 * Adapters come from getListDataAdapter. They must be non-null by the time a reply arrives,
	 * because addData calls notifyDataSetChanged and getCount on them.
	 */
	public ArrayAdapter<Map<String, Object>> adapter_one = null;
	public ArrayAdapter<Map<String, Object>> adapter_two = null;
	public ArrayAdapter<Map<String, Object>> adapter_three = null;
	public ArrayAdapter<Map<String, Object>>adapter_four = null;
	public ArrayAdapter<Map<String, Object>>adapter_five = null;
	/**
	 * Rows collected for each tab: one map per JSON object, plus header copies when grouping is
	 * asked for. reLoad clears the current tab's list before querying again.
	 */
	public List<Map<String, Object>> listData_one = new  ArrayList<Map<String,Object>>();
	public List<Map<String, Object>> listData_two = new  ArrayList<Map<String,Object>>();
	public List<Map<String, Object>> listData_three = new  ArrayList<Map<String,Object>>();
	public List<Map<String, Object>>listData_four = new  ArrayList<Map<String,Object>>();
	public List<Map<String, Object>>listData_five = new  ArrayList<Map<String,Object>>();
	/**
	 * JSON field names that addData copies into each row; a field missing from an object is simply
	 * left out of its map. The initListItemKey hook fills these lists.
	 */
	public List<String> listItemKey_one = new  ArrayList<String>();
	public List<String> listItemKey_two = new  ArrayList<String>();
	public List<String> listItemKey_three = new  ArrayList<String>();
	public List<String> listItemKey_four = new  ArrayList<String>();
	public List<String> listItemKey_five = new  ArrayList<String>();
	/**
	 * When false, addData forces hasNext off and calls setNotNeedPageing after every successful
	 * reply, so the tab never asks for a second page.
	 */
	public boolean needPaging = true;
	public ListView listView_one = null;
	public ListView listView_two = null;
	public ListView listView_three = null;
	public ListView listView_four = null;
	public ListView listView_five = null;
	/**
	 * Image shown in place of the pull-down view when setNoData(true) runs for the tab.
	 */
	public ImageView llNoDataRoot_one = null;
	public ImageView llNoDataRoot_two = null;
	public ImageView llNoDataRoot_three = null;
	public ImageView llNoDataRoot_four = null;
	public ImageView llNoDataRoot_five = null;
	/**
	 * Index of the last adapter row after the previous reply. When a later page arrives, the list
	 * scrolls so that this row sits at the top.
	 */
	public int nowItemIndex_one = 0;
	public int nowItemIndex_two = 0;
	public int nowItemIndex_three = 0;
	public int nowItemIndex_four = 0;
	public int nowItemIndex_five = 0;
	/**
	 * Used only to post work to the message queue, so each pull-down callback returns before its
	 * message is handled.
	 */
	private Handler postHandler = new Handler();
	/**
	 * Selects the group of fields that every method uses; values outside 0 to 4 leave those
	 * methods doing nothing.
	 */
	public int curentTabIndex = 0;
    /**
     * Page views for the tabs, indexed like curentTabIndex. It starts empty, so it must hold a
     * view at the current index before initTabView runs, or get throws IndexOutOfBoundsException.
     */
    public List<View> tabList = new ArrayList<View>();
    /**
     * reLoad clears the first four of these flags.
     */
    public boolean already_load_tab_one = false;
    public boolean already_load_tab_two = false;
    public boolean already_load_tab_three = false;
    public boolean already_load_tab_four = false;
    public boolean already_load_tab_five = false;

    //是否正在加载
  	public boolean isloading = false;
  	
  //每页显示数据条数，为0时，取APPConstants.PageMiddleSize条
  	public int nowPageSize = 0;
  	
    /**
     * Static, so one flag is shared by every instance of this class and its subclasses. The first
     * of them to restart clears it and reloads.
     */
    public static boolean isRunReloadOnce = false;
    
    //当前列表可见Item数量
  	public int visibleItemCount = 0;
  	
  	/**
  	 * Combined with visibleItemCount to pick the row selected after a later page loads.
  	 */
  	public int itemsLastIndex = 0;
	
	/**
	 * The order matters. initTabView reads tabList, so whatever fills the list has to run earlier,
	 * and InitViewPager is called before it for that slot.
	 */
	@Override
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(getLayout());
        
	    InitViewPager();
        initTabView();
	}
	
	/**
	 * Reports locked only when the state inherited from BaseActivity equals 3.
	 */
	@Override
	public boolean isLock()
	{
		return state == 3;
	}
    /**
     * 返回当前加载的PullToRefreshView是否正在加载状态
     * @return
     */
    public boolean getIsRefreshing()
    {
    	// A pull-down header taller than zero counts as refreshing. This method only ever sets the
    	// flag to true and never clears it, so the result stays true until other code resets
    	// isRefreshing.
    	if(curentTabIndex == 0)
    	{
    		if(mPullDownView_one.mHeaderViewParams.height > 0)
    			isRefreshing = true;
    	}else
    	if(1 == curentTabIndex)
    	{
    		if(mPullDownView_two.mHeaderViewParams.height > 0)
    			isRefreshing = true;
    	}else
    	if(2 == curentTabIndex)
    	{
    		if(mPullDownView_three.mHeaderViewParams.height > 0)
    			isRefreshing = true;
    	}else
    	if(3 == curentTabIndex)
    	{
    		if(mPullDownView_four.mHeaderViewParams.height > 0)
    			isRefreshing = true;
    	}
    	else if(4 == curentTabIndex)
        {
            if(mPullDownView_five.mHeaderViewParams.height > 0)
                isRefreshing = true;
        }
    	return isRefreshing;
    }
    
    /**
     * activityState为"0"时才可以进行item编辑写回操作
     * @param activityState
     * @return
     */
    public boolean canWriteBack(String activityState)
    {
    	// The constant comes first, so a null state gives false instead of throwing.
    	return "0".equals(activityState);
    }

	/**
	 * Hook that runs before initTabView; it is empty here.
	 */
	public void InitViewPager() {

	}

    /**
     * Pager adapter over a fixed list of ready-made views, one per page; each page's view also
     * serves as its key.
     */
    public class TabPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public TabPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}
		/**
		 * Takes the page's view out of the pager. The view stays in mListViews and is added again
		 * the next time that page is needed.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Adds the page view at child index 0 of the pager and returns that same view as its key,
		 * which isViewFromObject then matches by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * Returning null means the pager keeps no state for this adapter, and restoreState ignores
		 * whatever it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	/**
	 * Calls initListItemKey first, so the JSON keys exist before any reply is parsed. It then
	 * wires only the current tab: it finds the pull-down view and empty image inside that tab's
	 * page view and takes the list from the pull-down view. It also makes this activity the
	 * pull-down, click and long-click listener, attaches the subclass adapter and turns on
	 * automatic fetching of more rows.
	 */
	protected void initTabView()
    {
    	initListItemKey();
    	if(curentTabIndex == 0)
    	{
    		/**初始化listView*/
        	mPullDownView_one = (PullDownView)tabList.get(0).findViewById(R.id.pull_down_view);
    		listView_one = mPullDownView_one.getListView();
    		llNoDataRoot_one = (ImageView)tabList.get(0).findViewById(R.id.llNoDataRoot);
    		mPullDownView_one.setOnPullDownListener(this);
    		adapter_one = getListDataAdapter();
    		listView_one.setAdapter(adapter_one);
    		mPullDownView_one.enableAutoFetchMore(true, 1);
    		
    		listView_one.setOnItemClickListener(this);
    		listView_one.setOnItemLongClickListener(this);
    	}else
    	if(1 == curentTabIndex)
    	{
    		/**初始化listView*/
        	mPullDownView_two = (PullDownView)tabList.get(1).findViewById(R.id.pull_down_view);
    		listView_two = mPullDownView_two.getListView();
    		llNoDataRoot_two = (ImageView)tabList.get(1).findViewById(R.id.llNoDataRoot);
    		mPullDownView_two.setOnPullDownListener(this);
    		adapter_two = getListDataAdapter();
    		listView_two.setAdapter(adapter_two);
    		mPullDownView_two.enableAutoFetchMore(true, 1);
    		
    		listView_two.setOnItemClickListener(this);
    		listView_two.setOnItemLongClickListener(this);
    	}else
    	if(2 == curentTabIndex)
    	{
    		/**初始化listView*/
        	mPullDownView_three = (PullDownView)tabList.get(2).findViewById(R.id.pull_down_view);
    		listView_three = mPullDownView_three.getListView();
    		llNoDataRoot_three = (ImageView)tabList.get(2).findViewById(R.id.llNoDataRoot);
    		mPullDownView_three.setOnPullDownListener(this);
    		adapter_three = getListDataAdapter();
    		listView_three.setAdapter(adapter_three);
    		mPullDownView_three.enableAutoFetchMore(true, 1);
    		
    		listView_three.setOnItemClickListener(this);
    		listView_three.setOnItemLongClickListener(this);
    	}else
    	if(3 == curentTabIndex)
    	{
    		/**初始化listView*/
        	mPullDownView_four = (PullDownView)tabList.get(3).findViewById(R.id.pull_down_view);
    		listView_four = mPullDownView_four.getListView();
    		llNoDataRoot_four = (ImageView)tabList.get(3).findViewById(R.id.llNoDataRoot);
    		mPullDownView_four.setOnPullDownListener(this);
    		adapter_four = getListDataAdapter();
    		listView_four.setAdapter(adapter_four);
    		mPullDownView_four.enableAutoFetchMore(true, 1);
    		
    		listView_four.setOnItemClickListener(this);
    		listView_four.setOnItemLongClickListener(this);
    	}
    	else if(4 == curentTabIndex)
    	{
    	    /**初始化listView*/
            mPullDownView_five = (PullDownView)tabList.get(4).findViewById(R.id.pull_down_view);
            listView_five = mPullDownView_five.getListView();
            llNoDataRoot_five = (ImageView)tabList.get(4).findViewById(R.id.llNoDataRoot);
            mPullDownView_five.setOnPullDownListener(this);
            adapter_five = getListDataAdapter();
            listView_five.setAdapter(adapter_five);
            mPullDownView_five.enableAutoFetchMore(true, 1);
            
            listView_five.setOnItemClickListener(this);
            listView_five.setOnItemLongClickListener(this);
    	}
    	
    }
	
	/**
	 * Runs a full reload when some other code has set isRunReloadOnce. The flag is cleared before
	 * reLoad, so the reload happens once.
	 */
	@Override
    public void onRestart() {
    	super.onRestart();
		if(isRunReloadOnce)
		{
			isRunReloadOnce = false;
			reLoad();
		}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts the current tab over: the page number goes back to 1, a fresh adapter is attached,
	 * the rows are cleared, and then query requests the first page. Because the page number is 1
	 * when the reply reaches addData, that reply takes the first-page path and notifies the
	 * pull-down control through loadData.
	 */
	public void reLoad() {	
		already_load_tab_one = false;
		already_load_tab_two = false;
		already_load_tab_three = false;
		already_load_tab_four = false;
		if(curentTabIndex == 0)
		{
			curPageIndex_one = 1;
			adapter_one = getListDataAdapter();
			listView_one.setAdapter(adapter_one);
			listData_one.clear();
		}else
		if(1 == curentTabIndex)
		{
			curPageIndex_two = 1;
			adapter_two = getListDataAdapter();
			listView_two.setAdapter(adapter_two);
			listData_two.clear();
		}else
		if(2 == curentTabIndex)
		{
			curPageIndex_three = 1;
			adapter_three = getListDataAdapter();
			listView_three.setAdapter(adapter_three);
			listData_three.clear();
		}else
		if(3 == curentTabIndex)
		{
			curPageIndex_four = 1;
			adapter_four = getListDataAdapter();
			listView_four.setAdapter(adapter_four);
			listData_four.clear();
		}
		else if(4 == curentTabIndex)
        {
            curPageIndex_five = 1;
            adapter_five = getListDataAdapter();
            listView_five.setAdapter(adapter_five);
            listData_five.clear();
        }
		// The rows are already empty at this point, so the first-page reply is not appended after
		// stale rows.
		query();
		AndroidUtil.hideSoftInputFromWindow(this); 
	}
	
	public int getLayout() {
		return R.layout.base_list;
	}
	
	public int getListViewId()
	{
		return R.id.listView;
	}
	
	/**
	 * Hook that sends the request for the current tab's page; it is empty here. Its reply has to
	 * reach addData or handle_error, the only places shown that clear isloading after loadNextPage
	 * sets it.
	 */
	public void query()
	{
		
	}
	
	/**
	 * Hook that returns the adapter for the current tab. A null result, as returned here, cannot
	 * be used by addData, which calls methods on the adapter.
	 */
	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return null;
	}
	
	/**
	 * Hook that fills the current tab's listItemKey list; initTabView calls it before anything
	 * else.
	 */
	public void initListItemKey() {
	
	}
	
	/**
	 * Does nothing while a request is in flight. Otherwise it sets isloading, raises the current
	 * tab's page number by one and has query fetch that page. Example: after page 1 on the second
	 * tab, curPageIndex_two becomes 2 and query asks for page 2.
	 */
	void loadNextPage()
	{
		if(isloading)
			return;
		isloading = true;
		if(curentTabIndex == 0)
		{
			curPageIndex_one += 1;
		}else if(1 == curentTabIndex)
		{
			curPageIndex_two += 1;
		}else if(2 == curentTabIndex)
		{
			curPageIndex_three += 1;
		}else if(3 == curentTabIndex)
		{
			curPageIndex_four += 1;
		}
		else if(4 == curentTabIndex)
		{
            curPageIndex_five +=1;
		}
		query();
	}
	
	
	/**
	 * Handles a reply for the current tab. On success it appends the rows, works out hasNext,
	 * refreshes the list and sets the empty view. On failure it only sets the empty view and shows
	 * the server message in a dialog. checkRepeat names a field used to group rows; pass null or
	 * an empty string for no grouping.
	 */
	public void addData(BusinessData businessData,String checkRepeat) throws JSONException
	{
		// Cleared before any parsing, so a JSONException thrown further down still leaves paging
		// unblocked.
		isloading = false;
		JSONObject paramsJson = businessData.getData();
		
		if(paramsJson.getBoolean(BusinessData.RP_IsSuccess))
		{
			JSONArray dataArray = paramsJson.getJSONArray(BusinessData.PARAM_DATA);
			for (int i=0; i < dataArray.length(); i++) { 
				Map<String, Object> item = new HashMap<String, Object>();
				if(curentTabIndex == 0)
				{
					for(String key : listItemKey_one) {
						if(dataArray.getJSONObject(i).has(key))
						{
							Object keyvalue = dataArray.getJSONObject(i).get(key);
							
							// JSONObject.NULL prints as "null". As a result, a JSON null, and also
							// the literal text "null", are stored as an empty string.
							Object value = "";
							if(keyvalue!=null&&!"null".equals(keyvalue.toString()))
								value = keyvalue;
							item.put(key, value);
						}
					}
					
					// A header copy, flagged with PARAM_ShowHead, goes in before the row whenever
					// the list is empty or the last stored row has a different checkRepeat value.
					// Example with values A, A, B: the rows become head A, A, A, head B, B. The
					// header is always added before its row, so the last entry is a real row, and
					// that row must hold the checkRepeat key because equals is called on its
					// value.
					if(StringUtil.isStringNotEmpty(checkRepeat) && (listData_one.size() == 0 || !listData_one.get(listData_one.size()-1).get(checkRepeat).equals(item.get(checkRepeat))))
					{
						Map<String, Object> itemHead = new HashMap<String, Object>();
						// putAll makes the header a separate map with the same values, so flagging
						// the header does not mark the row itself.
						itemHead.putAll(item);
						itemHead.put(BusinessData.PARAM_ShowHead, true);
						listData_one.add(itemHead);
					}
					
					listData_one.add(item);
				}else
				if(1 == curentTabIndex)
				{
					for(String key : listItemKey_two) {
						if(dataArray.getJSONObject(i).has(key))
						{
							Object keyvalue = dataArray.getJSONObject(i).get(key);
							
							Object value = "";
							if(keyvalue!=null&&!"null".equals(keyvalue.toString()))
								value = keyvalue;
							item.put(key, value);
						}
					}
					if(StringUtil.isStringNotEmpty(checkRepeat) && (listData_two.size() == 0 || !listData_two.get(listData_two.size()-1).get(checkRepeat).equals(item.get(checkRepeat))))
					{
						Map<String, Object> itemHead = new HashMap<String, Object>();
						itemHead.putAll(item);
						itemHead.put(BusinessData.PARAM_ShowHead, true);
						listData_two.add(itemHead);
					}
					listData_two.add(item);
				}else
				if(2 == curentTabIndex)
				{
					for(String key : listItemKey_three) {
						if(dataArray.getJSONObject(i).has(key))
						{
							Object keyvalue = dataArray.getJSONObject(i).get(key);
							
							Object value = "";
							if(keyvalue!=null&&!"null".equals(keyvalue.toString()))
								value = keyvalue;
							item.put(key, value);
						}
					}
					
					if(StringUtil.isStringNotEmpty(checkRepeat) && (listData_three.size() == 0 || !listData_three.get(listData_three.size()-1).get(checkRepeat).equals(item.get(checkRepeat))))
					{
						Map<String, Object> itemHead = new HashMap<String, Object>();
						itemHead.putAll(item);
						itemHead.put(BusinessData.PARAM_ShowHead, true);
						listData_three.add(itemHead);
					}
					
					listData_three.add(item);
				}else
				if(3 == curentTabIndex)
				{
					for(String key : listItemKey_four) {
						if(dataArray.getJSONObject(i).has(key))
						{
							Object keyvalue = dataArray.getJSONObject(i).get(key);
							
							Object value = "";
							if(keyvalue!=null&&!"null".equals(keyvalue.toString()))
								value = keyvalue;
							item.put(key, value);
						}
					}
					if(StringUtil.isStringNotEmpty(checkRepeat) && (listData_four.size() == 0 || !listData_four.get(listData_four.size()-1).get(checkRepeat).equals(item.get(checkRepeat))))
					{
						Map<String, Object> itemHead = new HashMap<String, Object>();
						itemHead.putAll(item);
						itemHead.put(BusinessData.PARAM_ShowHead, true);
						listData_four.add(itemHead);
					}
					
					listData_four.add(item);
				}else
				if(4 == curentTabIndex)
				{
					for(String key : listItemKey_five) {
						if(dataArray.getJSONObject(i).has(key))
						{
							Object keyvalue = dataArray.getJSONObject(i).get(key);
							Object value = "";
							if(keyvalue!=null&&!"null".equals(keyvalue.toString()))
								value = keyvalue;
							item.put(key, value);
							
						}
					}
					if(StringUtil.isStringNotEmpty(checkRepeat) && (listData_five.size() == 0 || !listData_five.get(listData_five.size()-1).get(checkRepeat).equals(item.get(checkRepeat))))
					{
						Map<String, Object> itemHead = new HashMap<String, Object>();
						itemHead.putAll(item);
						itemHead.put(BusinessData.PARAM_ShowHead, true);
						listData_five.add(itemHead);
					}
					listData_five.add(item);
				}	
			}

			//如果当前页的数据不少于页面条数，则有下一页数据
			if(dataArray.length() >= (nowPageSize == 0?APPConstants.PageMiddleSize : nowPageSize)){
				if(curentTabIndex == 0)
				{
					hasNext_one = true;
				}else if(1 == curentTabIndex)
				{
					hasNext_two = true;
				}else if(2 == curentTabIndex)
				{
					hasNext_three = true;
				}
				else if(3 == curentTabIndex)
					hasNext_four = true;
				else if(4 == curentTabIndex)
                    hasNext_five = true;
			}
			else//当前页的数据不足页面条数时，则无下一页数据
			{
				if(curentTabIndex == 0)
				{
					hasNext_one = false;
				}else if(1 == curentTabIndex)
				{
					hasNext_two = false;
				}else if(2 == curentTabIndex)
				{
					hasNext_three = false;
				}
				else if(3 == curentTabIndex)
					hasNext_four = false;
				else if(4 == curentTabIndex)
                    hasNext_five = false;
			}
			if(curentTabIndex == 0)
			{
				listView_one.setVisibility(View.GONE);
				adapter_one.notifyDataSetChanged();
				listView_one.setVisibility(View.VISIBLE);

				if(curPageIndex_one > 1)
				{
                	// Selects row itemsLastIndex - visibleItemCount + 2, for example 30 - 8 + 2 =
                	// 24. On later pages, setSelectionFromTop further down then moves the
                	// selection again.
                	listView_one.setSelection(itemsLastIndex-visibleItemCount +2 );
				}

				// A list count of exactly 1 is treated as empty and shows the no-data image. Any
				// other count, including 0, shows the list.
				if(listView_one.getCount() == 1)
				{
					setNoData(true);
				}else
				{
					setNoData(false);
				}
				//首页加载时通知下拉控件，否则滚动至上次最后的Item位置
				if(curPageIndex_one==1)
				{
					// loadData posts message 0, which tells the pull-down control whether more
					// pages remain.
					loadData();
 				}else
			 	{
	 				listView_one.setSelectionFromTop(nowItemIndex_one, 0);
			 	}
			 	// Saves the last row index for the next page. Example: page 1 with 20 rows gives
			 	// 19, so when page 2 arrives, row 19 is put at the top.
			 	nowItemIndex_one = adapter_one.getCount() - 1;
			}else
			if(1 == curentTabIndex)
			{
				listView_two.setVisibility(View.GONE);
				adapter_two.notifyDataSetChanged();
				listView_two.setVisibility(View.VISIBLE);
                if(curPageIndex_two > 1)
                {
                	listView_two.setSelection(itemsLastIndex-visibleItemCount +2 );
                }
				if(listView_two.getCount() == 1)
				{
					setNoData(true);
				}else
				{
					setNoData(false);
				}
				//首页加载时通知下拉控件，否则滚动至上次最后的Item位置
				if(curPageIndex_two == 1)
				{
					 loadData();
				}else
			 	{
	 				listView_two.setSelectionFromTop(nowItemIndex_two, 0);
			 	}
			 	nowItemIndex_two = adapter_two.getCount() - 1;
			}else
			if(2 == curentTabIndex)
			{
				listView_three.setVisibility(View.GONE);
				adapter_three.notifyDataSetChanged();
				listView_three.setVisibility(View.VISIBLE);
                if(curPageIndex_three > 1)
                {
                	listView_three.setSelection(itemsLastIndex-visibleItemCount +2 );
                }
                if(listView_three.getCount() == 1)
				{
					setNoData(true);
				}else
				{
					setNoData(false);
				}
                //首页加载时通知下拉控件，否则滚动至上次最后的Item位置
                if(curPageIndex_three==1)
                {
                	loadData();
                }else{
                	listView_three.setSelectionFromTop(nowItemIndex_three, 0);
                }
                nowItemIndex_three = adapter_three.getCount() - 1;
			}else
			if(3 == curentTabIndex)
			{
				listView_four.setVisibility(View.GONE);
				adapter_four.notifyDataSetChanged();
				listView_four.setVisibility(View.VISIBLE);
                if(curPageIndex_four > 1)
                {
                	listView_four.setSelection(itemsLastIndex-visibleItemCount +2 );
                }
                if(listView_four.getCount() == 1)
				{
					setNoData(true);
				}else
				{
					setNoData(false);
				}
                //首页加载时通知下拉控件，否则滚动至上次最后的Item位置
                if(curPageIndex_four ==1)
                {
                	loadData();
                }else{
                	listView_four.setSelectionFromTop(nowItemIndex_four, 0);
                }
                nowItemIndex_four = adapter_four.getCount() - 1;
			}
			else if(4 == curentTabIndex)
			{
                listView_five.setVisibility(View.GONE);
                adapter_five.notifyDataSetChanged();
                listView_five.setVisibility(View.VISIBLE);
                if(curPageIndex_five > 1)
                {
                    listView_five.setSelection(itemsLastIndex-visibleItemCount +2 );
                }
                if(listView_five.getCount() == 1)
                {
                    setNoData(true);
                }else
                {
                    setNoData(false);
                }
                //首页加载时通知下拉控件，否则滚动至上次最后的Item位置
                if(curPageIndex_five ==1)
                {
                    loadData();
                }else{
                    listView_five.setSelectionFromTop(nowItemIndex_five, 0);
                }
                nowItemIndex_five = adapter_five.getCount() - 1;
			}
			// Runs after hasNext was worked out above, so it overrides that result.
			if(!needPaging){
				if(curentTabIndex == 0)
				{
					hasNext_one = false;
					mPullDownView_one.setNotNeedPageing();
				}
				else if(1 == curentTabIndex)
				{
					hasNext_two = false;
					mPullDownView_two.setNotNeedPageing();
				}
				else if(2 == curentTabIndex)
				{
					hasNext_three = false;
					mPullDownView_three.setNotNeedPageing();
				}
				else if(3 == curentTabIndex)
				{
					hasNext_four = false;
					mPullDownView_four.setNotNeedPageing();
				}
				else if(4 == curentTabIndex)
                {
                    hasNext_five = false;
                    mPullDownView_five.setNotNeedPageing();
                }
			}
		}else{
			// On failure no rows are added, so the empty view follows whatever the list already
			// holds.
			if(curentTabIndex == 0)
			{
				if(listView_one.getCount() == 1)
				{
					setNoData(true);
				}else
				{
					setNoData(false);
				}
			}else
			if(1 == curentTabIndex)
			{
				if(listView_two.getCount() == 1)
				{
					setNoData(true);
				}else
				{
					setNoData(false);
				}
			}else
			if(2 == curentTabIndex)
			{
				if(listView_three.getCount() == 1)
				{
					setNoData(true);
				}else
				{
					setNoData(false);
				}
			}else
			if(3 == curentTabIndex)
			{
				if(listView_four.getCount() == 1)
				{
					setNoData(true);
				}else
				{
					setNoData(false);
				}
			}else
			if(4 == curentTabIndex)
            {
                if(listView_five.getCount() == 1)
                {
                    setNoData(true);
                }else
                {
                    setNoData(false);
                }
            }
			// getString throws JSONException when the reply has no message, and that exception
			// propagates to the caller.
			String message = paramsJson.getString(BusinessData.RP_Message);
			sendMessageToActivity(message,MessageType.SHOW_DIALOG);
		}
		// This is released once a response arrives. loadNextPage refuses to start
		// another page while it is set.
		isloading = false;
	}
	
	/**
	 * Despite the name, has = true means the tab has no rows: it hides the pull-down view and
	 * shows the no-data image. false does the opposite.
	 */
	public void setNoData(boolean has)
	{
		LogUtil.d(TAG, "是否有数据:"+has);
		if(curentTabIndex == 0)
		{
			if(has)
			{
				mPullDownView_one.setVisibility(View.GONE);
				llNoDataRoot_one.setVisibility(View.VISIBLE);
			}else
			{
				mPullDownView_one.setVisibility(View.VISIBLE);
				llNoDataRoot_one.setVisibility(View.GONE);
			}
		}else
		if(1 == curentTabIndex)
		{
			if(has)
			{
				mPullDownView_two.setVisibility(View.GONE);
				llNoDataRoot_two.setVisibility(View.VISIBLE);
			}else
			{
				mPullDownView_two.setVisibility(View.VISIBLE);
				llNoDataRoot_two.setVisibility(View.GONE);
			}
		}else
		if(2 == curentTabIndex)
		{
			if(has)
			{
				mPullDownView_three.setVisibility(View.GONE);
				llNoDataRoot_three.setVisibility(View.VISIBLE);
			}else
			{
				mPullDownView_three.setVisibility(View.VISIBLE);
				llNoDataRoot_three.setVisibility(View.GONE);
			}
		}else
		if(3 == curentTabIndex)
		{
			if(has)
			{
				mPullDownView_four.setVisibility(View.GONE);
				llNoDataRoot_four.setVisibility(View.VISIBLE);
			}else
			{
				mPullDownView_four.setVisibility(View.VISIBLE);
				llNoDataRoot_four.setVisibility(View.GONE);
			}
		}
		else if(4 == curentTabIndex)
        {
            if(has)
            {
                mPullDownView_five.setVisibility(View.GONE);
                llNoDataRoot_five.setVisibility(View.VISIBLE);
            }else
            {
                mPullDownView_five.setVisibility(View.VISIBLE);
                llNoDataRoot_five.setVisibility(View.GONE);
            }
        }
	}
	
    /**
     * Only reports the click to the GrowingIO VdsAgent; no row action happens here.
     */
    @Override 
    @Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		VdsAgent.onItemClick(this, parent, view, position, id);
	}  
	
    /**
     * Returning false leaves the long click unconsumed.
     */
    @Override 
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { 
    	return false;
	}  
	/**
	 * Posts rather than sending directly, so message 0 is handled after the current work, such as
	 * addData, has finished.
	 */
	public void loadData(){
		LogUtil.d(TAG, "执行了：loadData方法");
		postHandler.post(()-> pullDownMessageHandler.obtainMessage(0).sendToTarget());
	}

	/**
	 * Marks the tab as refreshing and schedules message 0 on the inherited refreshingHandler one
	 * second later. It then sends message 1 so that pullDownMessageHandler reloads the tab. Case 1
	 * does not read the timestamp text placed in msg.obj.
	 */
	@Override
	public void onRefresh() {
		LogUtil.d(TAG, "执行了：onRefresh方法");
		postHandler.post(()-> {
			isRefreshing = true;
			Message msg = pullDownMessageHandler.obtainMessage(1);
			refreshingHandler.sendEmptyMessageDelayed(0, 1000);
			msg.obj = "After refresh " + System.currentTimeMillis();
			msg.sendToTarget();
		});
	}

	/**
	 * Sends message 2, which fetches the next page only if the current tab's hasNext is set.
	 */
	@Override
	public void onMore() {
		LogUtil.d(TAG, "执行了：more方法");
		postHandler.post(()-> pullDownMessageHandler.obtainMessage(2).sendToTarget());

	}  
	
    /**
     * Bound to the looper of the thread that builds the activity, so messages from loadData,
     * onRefresh and onMore are handled one at a time, in order. what 0 ends a first-page load, 1
     * reloads the tab and 2 asks for the next page. Any exception is caught and printed, so one
     * failing message does not stop the looper.
     */
    Handler pullDownMessageHandler = new Handler() 
	{ 
        @Override
        public void handleMessage(Message msg) { 
        	// Reads the current tab's hasNext once, so every branch below uses the same value.
        	boolean hasNext = false;
        	try{
    			if(curentTabIndex == 0)
    			{
    				hasNext = hasNext_one;
    			}else
    			if(1 == curentTabIndex)
    			{
    				hasNext = hasNext_two;
    			}else
    			if(2 == curentTabIndex)
    			{
    				hasNext = hasNext_three;
    			}else if(3 == curentTabIndex)
    			{
    				hasNext = hasNext_four;
    			}
    			else if(4 == curentTabIndex)
    			{
                    hasNext = hasNext_five;
    			}
                switch (msg.what) { 
                case 0:
                	LogUtil.d(TAG, "hasNext:"+hasNext);
					// After the first page arrives, the control gets notifyDidMore when more pages
					// may exist and notifyDidLoad otherwise.
					if(hasNext)
					{
						if(curentTabIndex == 0)
						{
							mPullDownView_one.notifyDidMore();
						}else
						if(1 == curentTabIndex)
						{
							mPullDownView_two.notifyDidMore();
						}else
						if(2 == curentTabIndex)
						{
							mPullDownView_three.notifyDidMore();
						}else
						if(3 == curentTabIndex)
						{
							mPullDownView_four.notifyDidMore();
						}else
						if(4 == curentTabIndex)
                        {
                            mPullDownView_five.notifyDidMore();
                        }
					}else
					{
						if(curentTabIndex == 0)
						{
							mPullDownView_one.notifyDidLoad();
						}else
						if(1 == curentTabIndex)
						{
							mPullDownView_two.notifyDidLoad();
						}else
						if(2 == curentTabIndex)
						{
							mPullDownView_three.notifyDidLoad();
						}else
						if(3 == curentTabIndex)
						{
							mPullDownView_four.notifyDidLoad();
						}else
						if(4 == curentTabIndex)
                        {
                            mPullDownView_five.notifyDidLoad();
                        }
					}
                    break;
                case 1:
    				// reLoad resets the tab and sends its query before the control is told
    				// refreshing has finished; the rows themselves arrive later in addData.
    				reLoad();
    				if(curentTabIndex == 0)
					{
						mPullDownView_one.notifyDidRefresh();
					}else
					if(1 == curentTabIndex)
					{
						mPullDownView_two.notifyDidRefresh();
					}else
					if(2 == curentTabIndex)
					{
						mPullDownView_three.notifyDidRefresh();
					}else
					if(3 == curentTabIndex)
					{
						mPullDownView_four.notifyDidRefresh();
					}else
					if(4 == curentTabIndex)
                    {
                        mPullDownView_five.notifyDidRefresh();
                    }
                    break;
                case 2:
                	// loadNextPage may return without a request when one is still loading, yet
                	// notifyDidMore is sent either way.
                	if(hasNext)
    				{
    					loadNextPage();
    					if(curentTabIndex == 0)
    					{
    						mPullDownView_one.notifyDidMore();
    					}else
    					if(1 == curentTabIndex)
    					{
    						mPullDownView_two.notifyDidMore();
    					}else
    					if(2 == curentTabIndex)
    					{
    						mPullDownView_three.notifyDidMore();
    					}else
    					if(3 == curentTabIndex)
    					{
    						mPullDownView_four.notifyDidMore();
    					}else
    					if(4 == curentTabIndex)
                        {
                            mPullDownView_five.notifyDidMore();
                        }
    				}else
    				{
    					if(curentTabIndex == 0)
    					{
    						mPullDownView_one.notifyDidLoad();
    					}else
    					if(1 == curentTabIndex)
    					{
    						mPullDownView_two.notifyDidLoad();
    					}else
    					if(2 == curentTabIndex)
    					{
    						mPullDownView_three.notifyDidLoad();
    					}else
    					if(3 == curentTabIndex)
    					{
    						mPullDownView_four.notifyDidLoad();
    					}else
    					if(4 == curentTabIndex)
                        {
                            mPullDownView_five.notifyDidLoad();
                        }
    				}
                    break;

                default:
                    break;
                }
        	}catch(Exception ex)
        	{
        		ThrowableExtension.printStackTrace(ex);
        	}
        } 
	}; 

	
	/**
	 * Releases isloading so that paging can resume. A BusinessData reply that reports failure, or
	 * any message that is not BusinessData, shows the empty view. A BusinessData reply marked
	 * successful changes nothing else here.
	 */
	@Override
	public void handle_error(Object message, MessageType messageType) {
		isloading = false;
		if(message instanceof BusinessData)
		{
			BusinessData businessData = (BusinessData)message;
			try {
				JSONObject paramsJson = businessData.getData();
				if(!paramsJson.getBoolean(BusinessData.RP_IsSuccess))
				{
					setNoData(true);
				}
			} catch (JSONException e) {
				// A reply that cannot be parsed is only printed, and the empty view stays as it
				// was.
				ThrowableExtension.printStackTrace(e);
			}
		}
		else
		{
			setNoData(true);
		}
	}
	
}
