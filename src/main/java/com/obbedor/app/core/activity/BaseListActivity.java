/*
 * Shows a paged list inside a pull-down view, with optional tab pages, and turns JSON query
 * results into row maps. onCreate sets the layout, runs the InitViewPager hook, then initBaseList
 * binds the pull-down view, list, no-data image and the subclass adapter. Pull gestures reach
 * onRefresh and onMore, which post messages to mUIHandler; a refresh calls reLoad and a "more"
 * calls loadNextPage, and both end in the subclass query hook. The response is expected back in
 * addData, which fills listData, inserts group head rows, sets hasNext and redraws. isloading,
 * curPageIndex and hasNext are the state shared along this path.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.obbedor.wise.seller.activity.basedata.MerchandiseListActivity;
import com.obbedor.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseModelSelectListAdapter;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 带 PullDownView 的列表
 */
public class BaseListActivity extends BaseActivity implements  AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullDownView.OnPullDownListener {

	/**
	 * Message codes for mUIHandler, sent by onMore (2), onRefresh (1) and loadData (0).
	 */
	private static final int WHAT_DID_MORE = 2;

	private static final int WHAT_DID_REFRESH = 1;

	private static final int WHAT_DID_LOAD_DATA = 0;

	String TAG = "BaseListActivity";

	public PullDownView mPullDownView;
	
	/**
	 * 1-based page number; reLoad resets it to 1 and loadNextPage increments it, and addData
	 * treats page 1 as a fresh list.
	 */
	public int curPageIndex = 1;
	
	/**
	 * Set by addData from the size of the returned page, e.g. 20 rows with nowPageSize 20 gives
	 * true and 15 rows gives false.
	 */
	public boolean hasNext = false;
	
	public ArrayAdapter<Map<String, Object>> adapter = null;
	
	public List<Map<String, Object>> listData = new ArrayList<>(); 
	
	/**
	 * JSON field names that addData copies into each row map; fields not listed here are dropped
	 * from the row.
	 */
	public List<String> listItemKey = new ArrayList<>();
	
	public boolean needPaging = true;
	
	public ListView listView = null;
	
	public ImageView llNoDataRoot = null;
	
	/**
	 * Adapter index of the last row before the newest page, used by addData to scroll to where the
	 * new rows begin.
	 */
	public int nowItemIndex = 0;

	/** 页面是否锁定 **/
	@Override
	public boolean isLock(){
		// The page counts as locked only while state equals 3.
		return state==3;
	}
	//数据线程助手
	private Handler _dataHandler = new Handler();
	
	/**
	 * Static, so one flag serves every instance: when it is set, the next onRestart reloads from
	 * page 1 once and clears it.
	 */
	public static boolean isRunReloadOnce = false;

    public int curentTabIndex = 0;

	public List<View> tabList = new ArrayList<>();
	
	public static boolean reloadAtCurPage = false;
	
	/**
	 * True from loadNextPage until addData or handle_error, so only one page request is
	 * outstanding at a time.
	 */
	public boolean isloading = false;
	
	public int nowPageSize = 0;
	
	/**
	 * Head rows added since page 1, used to offset row positions when MerchandiseListActivity
	 * trims a page.
	 */
	private int headCount = 0;
	
	/**
	 * visibleItemCount and itemsLastIndex are only read here, by addData, to scroll after a later
	 * page arrives.
	 */
	public int visibleItemCount = 0;
	
	public int itemsLastIndex = 0;
	
	/**
	 * Created on the thread that builds the activity, so its messages run on that thread's looper
	 * and may touch views.
	 */
	Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case WHAT_DID_LOAD_DATA:
						LogUtil.d(TAG,"hasNext:"+hasNext);
						if(hasNext)
							mPullDownView.notifyDidMore();
						else
							mPullDownView.notifyDidLoad();
						break;
					case WHAT_DID_REFRESH:
						reLoad();
						mPullDownView.notifyDidRefresh();
						break;
					// Starts the next page only when the last page was full and no request is
					// running; notifyDidMore is sent even while a load is running.
					case WHAT_DID_MORE:
						if(hasNext){
							if(!isloading)
								loadNextPage();
							mPullDownView.notifyDidMore();
						}else{
							mPullDownView.notifyDidLoad();
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 是否正在刷新中
	 * */
	public boolean getIsRefreshing(){
		// A header taller than zero means the pull-down header is showing, so the flag is latched
		// true; otherwise the stored flag is returned.
		if(mPullDownView.mHeaderViewParams.height>0){
			isRefreshing = true;
			return true;
		}else{
			return isRefreshing;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());	

		// Runs before initBaseList so a subclass can fill tabList first; the views are then looked
		// up in the current tab page.
		InitViewPager();

		initBaseList();
	}

	public void InitViewPager(){

	}

	public boolean canWriteBack(String MsgTime){
		return "0".equals(MsgTime);
	}
	
	public void initBaseList(){		
		initListItemKey();
        // Without tabs the views come from the activity layout, and only while mPullDownView is
        // still unset; with tabs they come from the page at curentTabIndex, so calling this again
        // after a tab change rebinds to that tab.
        if (tabList.size() == 0 && mPullDownView == null) {
            try {
                mPullDownView = (PullDownView)findViewById(R.id.pull_down_view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tabList.size() > 0) {
            mPullDownView = (PullDownView)tabList.get(curentTabIndex).findViewById(R.id.pull_down_view);
        }

        listView = mPullDownView.getListView();
		
		if(tabList.size() == 0 && llNoDataRoot == null) {
            try {
                llNoDataRoot = (ImageView)findViewById(R.id.llNoDataRoot);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tabList.size() > 0) {
            llNoDataRoot = (ImageView)tabList.get(curentTabIndex).findViewById(R.id.llNoDataRoot);
        }
		
		mPullDownView.setOnPullDownListener(this);
		adapter = getListDataAdapter();
		listView.setAdapter(adapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onRestart(){
		super.onRestart();
		if(isRunReloadOnce){
			isRunReloadOnce = false;
			reLoad();
		    reloadAtCurPage = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		return super.onKeyDown(keyCode, event);
	}
	
	public void reLoad(){
		LogUtil.i("BaseList","reload");
		adapter = getListDataAdapter();
		listView.setAdapter(adapter);
		// These static sub-view lists are emptied so the new adapter starts without the views
		// gathered for the old rows.
		if(adapter instanceof BaseContainsSubViewListAdapter){		
			BaseContainsSubViewListAdapter.subViewList.clear();
			MerchandiseModelSelectListAdapter.subViewModelList.clear();
			MerchandisePackageSelectListAdapter.subViewPackageList.clear();
		}
		// Resetting the page and emptying listData before query makes addData treat the reply as
		// page 1.
		curPageIndex=1;
		listData.clear();
		query();
		AndroidUtil.hideSoftInputFromWindow(this);
	}
	
	public int getLayout(){
		return R.layout.base_list;
	}
	public int getListViewId(){
		return R.id.listView;
	}
	public void query(){		
		
	}
	
	public ArrayAdapter<Map<String, Object>> getListDataAdapter(){
		return null;
	}
	
	public void initListItemKey(){		
		
	}
	
	void loadNextPage(){
		if(!isloading){
			isloading = true;
			curPageIndex++;
			query();
		}		
	}
	
	public void addData(BusinessData busData,String keyName) throws JSONException
	{
		addData(busData.getData(),keyName);
	}
	
	public void addData(JSONObject jo,String keyName) throws JSONException
	{
		isloading = false;
		// On failure the list is kept and only the server message is shown.
		if(jo.getBoolean(BusinessData.RP_IsSuccess)){			
			if(1 == curPageIndex){
				headCount=0;				
				listData.clear();
			}
			
	        JSONArray jData = jo.getJSONArray(BusinessData.PARAM_DATA);

	        // Drops rows from the requested page onward before appending, e.g. page 3, nowPageSize
	        // 20 and headCount 2 give removeIndex 42, so rows 42 and up are replaced instead of
	        // duplicated.
	        if(this instanceof MerchandiseListActivity){
	        	int removeIndex = (curPageIndex-1) * nowPageSize+headCount;
	        	if(listData.size()>removeIndex){
	        		for(int i = listData.size()-1;i>=removeIndex;i--){
	        			listData.remove(i);
	        		}
	        	}
	        }
	        
            for (int i = 0; i < jData.length(); i++) {
                Map<String, Object> map = new HashMap<>();
                for (String keyName_temp : listItemKey) {
                	if(jData.getJSONObject(i).has(keyName_temp)){
                		Object obj = jData.getJSONObject(i).get(keyName_temp);
                		
                		// JSON nulls come back as JSONObject.NULL, whose string is "null"; they
                		// are stored as empty strings.
                		if(obj==null||"null".equals(obj.toString()))
                			obj = "";
                		
                		map.put(keyName_temp,obj);
                	}
                }
                try {
                	// With a keyName, a copy of the row marked PARAM_ShowHead goes before the
                	// first row and before any row whose keyName value differs from the last
                	// entry, e.g. A, A, B becomes head A, A, A, head B, B. Only heads after the
                	// first raise headCount. If a row lacks keyName, the exception is caught and
                	// the row is added without a head.
                	if(StringUtil.isStringNotEmpty(keyName))
                	{
                		if(listData.size()==0)
        				{
        					Map<String, Object> mapHead = new HashMap<>();
        					mapHead.putAll(map) ;
        					if(mapHead.containsKey("SaleId")&&"StrSaleDate".equals(keyName)){
        						mapHead.remove("SaleId");         					            					
        					}
        					mapHead.put(BusinessData.PARAM_ShowHead, true);
        					listData.add(mapHead);
        				}
        				else if(!listData.get(listData.size()-1).get(keyName).toString().equals(map.get(keyName).toString()))
        				{
        					Map<String, Object> mapHead = new HashMap<>();
        					mapHead.putAll(map) ;
        					if(mapHead.containsKey("SaleId")&&"StrSaleDate".equals(keyName)){
        						mapHead.remove("SaleId");         					            					
        					}	
        					mapHead.put(BusinessData.PARAM_ShowHead, true);
        					listData.add(mapHead);
        					headCount++;
        				}
                	}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				listData.add(map);
            }
            
            // A full page means more may exist; when nowPageSize is 0, APPConstants.PageMiddleSize
            // is the threshold.
            if(jData.length()>=(nowPageSize==0?APPConstants.PageMiddleSize:nowPageSize))
            	hasNext = true;
            else
            	hasNext = false;
            
            listView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            
            if(curPageIndex>1){
            	// Example: itemsLastIndex 39 and visibleItemCount 8 scroll to position 33.
            	listView.setSelection(itemsLastIndex-visibleItemCount+2);
            }

            // A list count of 1 is treated as empty and shows the no-data image.
            if(listView.getCount()==1)
  				setNoData(true);
  			else
  				setNoData(false);

            // Page 1 goes through loadData to update the pull-down footer; later pages scroll to
            // the first new row, recorded in nowItemIndex before the append.
            if(curPageIndex ==1)
            	loadData();
            else
            	listView.setSelectionFromTop(nowItemIndex, 0);

            nowItemIndex = adapter.getCount()-1;
            if(!needPaging)
            {
            	hasNext = false;
            	mPullDownView.setNotNeedPageing();
            }

		}else{
			
		  if(listView.getCount()==1)
				setNoData(true);
			else
				setNoData(false);

			// The server's failure message is shown as a dialog.
			sendMessageToActivity(jo.getString(BusinessData.RP_Message),MessageType.SHOW_DIALOG);
		}
			
		// isloading is cleared after both success and failure, so loadNextPage can run again.
		isloading = false;
	}
	/**
	 * Swaps the pull-down view and the no-data image, hides large_tip when the layout has one, and
	 * fixes the image height at 300 pixels.
	 */
	public void setNoData(boolean isNoData){
		LogUtil.d(TAG,"是否有数据:"+isNoData);
		if(isNoData){
			mPullDownView.setVisibility(View.GONE);
			llNoDataRoot.setVisibility(View.VISIBLE);
		}else{
			mPullDownView.setVisibility(View.VISIBLE);
			llNoDataRoot.setVisibility(View.GONE);
		}
		
		if(findViewById(R.id.large_tip)!=null)
			findViewById(R.id.large_tip).setVisibility(View.GONE);
		// 为无数据布局设置高度
		ViewGroup.LayoutParams layoutParams = llNoDataRoot.getLayoutParams();
		layoutParams.height = 300;

		llNoDataRoot.setLayoutParams(layoutParams);
	}
	
	@Override
	@Instrumented
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only reports the click to the analytics agent; subclasses override this to handle the
		// row.
		VdsAgent.onItemClick(this, parent, view, position, id);
	}
	
	@Override public boolean onItemLongClick(AdapterView< ?> av, View view, int position,long id){			
		return false;
	}

	public void loadData() {
        LogUtil.d(TAG,"执行了：loadData方法");
		// Both handlers belong to the activity's thread, so the post only defers the message to a
		// later turn of that queue.
		_dataHandler.post(() -> mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA).sendToTarget());
	}

	@Override
	public void onRefresh() {
        LogUtil.d(TAG,"执行了：onRefresh方法");
		_dataHandler.post(() -> {
            // Set before the reload so getIsRefreshing reports true while it runs.
            isRefreshing = true;

			Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
			msg.obj = "After refresh " + System.currentTimeMillis();

			refreshingHandler.sendEmptyMessageDelayed(0, 1000);
			msg.sendToTarget();
		});
	}

	@Override
	public void onMore() {
        LogUtil.d(TAG,"执行了：more方法");
		_dataHandler.post(() -> mUIHandler.obtainMessage(WHAT_DID_MORE).sendToTarget()
        );
	}

	@Override
	public void handle_error(Object obj, MessageType msgType){
		// Clearing isloading lets paging resume; the no-data image shows for errors that are not
		// BusinessData or whose response reports failure.
		isloading = false;
		if(obj instanceof BusinessData){
			BusinessData busData = (BusinessData)obj;
			try {
				if(!busData.getData().getBoolean(BusinessData.RP_IsSuccess)){
					setNoData(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			setNoData(true);
		}
	}

	/**
	 * Pages are the views in mListViews and each view is its own key, matched by identity;
	 * instantiateItem adds the view to the pager at child index 0, destroyItem removes it, and no
	 * state is saved.
	 */
	public class TabPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public TabPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager)arg0).removeView(mListViews.get(arg1));
		}

		@Override public void finishUpdate(View view){
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager)arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}

	}

}
