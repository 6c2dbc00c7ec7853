/*
 * Base activity for paged, pull-to-refresh lists built from JSON replies; subclasses supply the
 * layout, adapter, the row keys in listItemKey, and query(), whose reply is consumed by addData.
 * onCreate wires the PullDownView and ListView; a pull down runs onRefresh, then messageHandler
 * case 1, then reLoad and query for page 1, while reaching the end runs onMore, then case 2, then
 * loadNextPage and query for the next page. addData turns each reply row into a map in listData,
 * inserts group header rows, decides hasNext and refreshes the adapter. The isloading flag and
 * curPageIndex are shared by loadNextPage, addData and handle_error, which rolls the page back
 * when a next-page request fails.
 */
package com.welsavel.qsm.app.core.activity;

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

import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.PullDownView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullDownView.OnPullDownListener
{
	private String TAG = BaseListActivity.class.getSimpleName();
	/**
	 * Page 1 is the first page: addData clears listData and sectionCount whenever this is 1.
	 */
	public int curPageIndex = 1;// 当前页数索引
	public boolean hasNext = false;// 是否存在下一页
	public ArrayAdapter<Map<String, Object>> adapter = null;// 列表对应的listAdapter
	public List<Map<String, Object>> listData = new ArrayList<>();// 列表数据
	public List<String> listItemKey = new ArrayList<>();// listItemKey 用于给子类初始化
	/**
	 * When false, addData forces hasNext to false after every successful reply and tells the pull
	 * view that paging is off.
	 */
	public boolean needPaging = true;// 是否分页，默认值为需要，
	public ListView listView = null;//ListView控件
	public PullDownView mPullDownView;// 拉拽ListView控件对象
	public ImageView llNoDataRoot = null;// 用于显示界面无数据时的图片
	/**
	 * Set by addData to the adapter's last index after each page, so the next page scrolls to the
	 * last row of the previous page.
	 */
	public int nowItemIndex = 0;

	public int curentTabIndex = 0;// 当前Tab页的索引
	public List<View> tabList = new ArrayList<>();// 有多少个Tab页

	/**
	 * Static, so a request to reload set by any instance is seen by every instance of every
	 * subclass; onRestart consumes it.
	 */
	public static boolean isRunReloadOnce = false;// 是否执行一次刷新操作
	public static boolean reloadAtCurPage = false;// 是否执行一次刷新操作

	public boolean isloading = false;
	/**
	 * Zero means addData uses APPConstants.PageMiddleSize as the page-size threshold for hasNext.
	 */
	public int nowPageSize =0;//当前页的最大值。
	/**
	 * Read with itemsLastIndex only in addData's setSelection call; nothing in this class assigns
	 * either field.
	 */
	public int visibleItemCount = 0;//可显示的项数
	public int itemsLastIndex = 0;//总项数

	/**
	 * 用于分组显示数据的，主要是当前分组了几个节
	 */
	private int sectionCount = 0;

	// 开启Tab页面
	public void InitViewPager() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		InitViewPager();//如果存在Tab页，启动Tab页
		initPullDownView();
	}
	@Override
	public boolean isLock() {
		return super.state == 3;
	}

	/**
	 * 判断控件是否处于刷新状态
	 *
	 * @return
	 */
	public boolean getIsRefreshing() {

		// A header height above zero means the pull header is showing; this latches isRefreshing
		// to true, and this method never sets it back to false.
		if (mPullDownView != null && mPullDownView.mHeaderViewParams.height > 0) {
			isRefreshing = true;
			return true;
		}
		return isRefreshing;
	}

	/**
	 * 是否能够返回
	 *
	 * @param lockState
	 */
	public boolean canWriteBack(String lockState) {
		// Only the exact string "0" returns true; null returns false without throwing, because
		// equals is called on the literal.
		if ("0".equals(lockState)) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * 重载PullDownViewList，并且在需要重载时，重新启用监听器，并且在重新赋值后需要重新加载相关数据
	 */
	protected void initPullDownView() {

		initListItemKey();// 初始化listItemKey
		// Without tabs the views are looked up once from the activity layout; with tabs they are
		// looked up again in the current tab's page on every call, so calling this after changing
		// curentTabIndex rebinds to that tab.
		if ((tabList.size() == 0) && (mPullDownView == null)) {
			try {
				mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tabList.size() > 0) {// 将相关控件设置为null，刷新数据时才会变化
			mPullDownView = (PullDownView) tabList.get(curentTabIndex).findViewById(R.id.pull_down_view);
		}

		// Requires a pull_down_view in the layout or in the current tab page.
		listView = mPullDownView.getListView();// 初始化listView控件

		if ((tabList.size() == 0) && (llNoDataRoot == null)) {
			try {
				llNoDataRoot = (ImageView) findViewById(R.id.llNoDataRoot);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (tabList.size() > 0) {// 将相关控件设置为null，刷新数据时才会变化
			llNoDataRoot = (ImageView) tabList.get(curentTabIndex).findViewById(R.id.llNoDataRoot);
		}

		mPullDownView.setOnPullDownListener(this);// 加载下拉刷新数据需要的监听器
		// The default getListDataAdapter returns null, so subclasses override it; addData later
		// calls notifyDataSetChanged on this adapter.
		adapter = getListDataAdapter();// 获取Adapter
		listView.setAdapter(adapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		listView.setOnItemClickListener(this);// ListView点击相关
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// The first instance restarted after the flag is set clears it and reloads;
		// reloadAtCurPage is also cleared, although reLoad never reads it.
		if (isRunReloadOnce) {// 如果其中一个被点击了，再次返回这个页面时，需要重新加载数据
			isRunReloadOnce = false;
			reLoad();
			reloadAtCurPage = false;
		}
	}

	/**
	 * @param keyCode
	 * @param event
	 * @return 处理键盘的“返回”事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 重载刷新数据
	 */
	public void reLoad() {
		LogUtil.i("BaseList", "reload");
		// A fresh adapter is set on every reload; together with curPageIndex = 1, this makes
		// addData clear listData and sectionCount on the next reply.
		adapter = getListDataAdapter();
		listView.setAdapter(adapter);

		if (adapter instanceof BaseContainsSubViewListAdapter) {
			// 如果是BaseContainsSubViewListAdapter的实例，每次刷新都清空subViewList
			BaseContainsSubViewListAdapter.subViewList.clear();
		}

		curPageIndex = 1;
		listData.clear();
		query();

		// 隐藏软盘
		AndroidUtil.hideSoftInputFromWindow(BaseListActivity.this);

	}

	public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
		return null;
	}

	/**
	 * 初始化 listitemkey 即需要显示在页面上的列名
	 */

	public void initListItemKey() {

	}

	public int getLayout() {
		return R.layout.base_list;
	}

	/**
	 * 异步查询数据
	 */
	public void query() {

	}

	private void loadNextPage() {
		// Guards against overlapping next-page requests; isloading is set before the page index
		// moves so that handle_error can roll the index back.
		if (!isloading) {
			isloading = true;
			curPageIndex = curPageIndex + 1;
			query();
		}
	}

	/**
	 *
	 * @param bd
	 * @param groupKey 需要添加的分组列名
	 *                 向列表中添加数据
	 * @throws JSONException
	 */
	public void addData(BusinessData bd, String groupKey) throws JSONException {
		addData(bd.getData(), groupKey);
	}

	/**
	 *
	 * @param data
	 *            JSONObject,数据
	 * @param groupKey
	 * @throws JSONException
	 *            实现分组显示的执行扩展
	 *
	 */
	public void addData(JSONObject data, String groupKey)
			throws JSONException {

		if (data.getBoolean(BusinessData.RP_IsSuccess)) {

			JSONArray dataObj;
			// Page 1 starts a new list; later pages append to the rows already held.
			if(1==curPageIndex){
				sectionCount=0;
				listData.clear();
			}

			// Two reply shapes are accepted: PARAM_DATA as an object holding a "List" array, or
			// PARAM_DATA as the array itself.
			try {//有总记录数
				dataObj = data.getJSONObject(BusinessData.PARAM_DATA)
						.getJSONArray("List");
			} catch (JSONException e) {
				//无总记录数的数据提取
				dataObj = data.getJSONArray(BusinessData.PARAM_DATA);
			}

			//在分页显示之前更新分组情况，确定头部分类显示情况
			onSectionsUpdated(sectionCount);

			for (int i = 0; i < dataObj.length(); i++) {
				Map<String, Object> map = new HashMap<>();
				// Only keys listed in listItemKey are copied; keys absent from the row are left
				// out of the map, and JSON null (whose text is "null") becomes "".
				for (String key : listItemKey) {
					if (dataObj.getJSONObject(i).has(key)) {

						Object value = dataObj.getJSONObject(i).get(key);
						if (value == null || "null".equals(value.toString())) {
							map.put(key, "");
						} else {
							map.put(key, value);
						}
					}

				}
				try {
					// A header row, a copy of the row with PARAM_ShowHead set, is inserted when
					// the list is empty or when the group value differs from the last row's. With
					// dates A, A, B this gives header A, A, A, header B, B, and sectionCount goes
					// up by 1, since the first header is not counted.
					if (StringUtil.isStringNotEmpty(groupKey)) {
						if (listData.size() == 0) {
							Map<String, Object> headMap = new HashMap<>();
							headMap.putAll(map);
							if (headMap.containsKey("SaleId") && "StrSaleDate".equals(groupKey)) {
								headMap.remove("SaleId");
							}
							headMap.put(BusinessData.PARAM_ShowHead, true);
							listData.add(headMap);
						} else {
							// If either row lacks the group key, toString throws, the catch below
							// logs it, and the row is still added without a header.
							Object entityValue = listData.get(listData.size() - 1).get(groupKey);
							Object dataValue = map.get(groupKey);
							if (!(entityValue.toString().equals(dataValue.toString()))) {

								Map<String, Object> headMap = new HashMap<>();
								headMap.putAll(map);

								if (headMap.containsKey("SaleId") && "StrSaleDate".equals(groupKey)) {
									headMap.remove("SaleId");
								}

								headMap.put(BusinessData.PARAM_ShowHead, true);
								listData.add(headMap);
								sectionCount++;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				listData.add(map);
			}

			// A page holding at least the page size of rows means another page may follow. With
			// nowPageSize 20, 20 rows sets hasNext and 19 clears it, so an exactly full last page
			// leads to one more request.
			if (dataObj.length() >= (nowPageSize==0 ? APPConstants.PageMiddleSize : nowPageSize))
				hasNext = true;
			else
				hasNext = false;

			/***
			 * 修补ListView显示异常的问题
			 */
			listView.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);

			if (curPageIndex > 1)
				listView.setSelection(itemsLastIndex-visibleItemCount+2);

			// A count of exactly 1, not 0, is what this code treats as empty.
			if (listView.getCount() == 1) {
				setNoData(true);
			} else {
				setNoData(false);
			}
			if (curPageIndex == 1) {
				// On page 1, loadData posts message 0 so that the pull view is told loading
				// finished; later pages restore the scroll to nowItemIndex instead.
				loadData();
			} else {
				listView.setSelectionFromTop(nowItemIndex, 0);// 列表选中位置
			}
			nowItemIndex =  adapter.getCount() - 1;
			if (!needPaging) {
				hasNext=false;
				mPullDownView.setNotNeedPageing();
			}
		} else {
			if (listView.getCount() == 1) {
				setNoData(true);
			} else {
				setNoData(false);
			}
			// On failure listData is left unchanged and the reply's message is shown as a dialog.
			sendMessageToActivity(data.getString(BusinessData.RP_Message),
					MessageType.SHOW_DIALOG); // 数据异常
		}
		// isloading is cleared here on both the success and the failure path, and in
		// handle_error when the query fails; loadNextPage stays blocked until then.
		isloading = false;
	}

	/**
	 * 分组显示时，更新分类数
	 *
	 * @param sectionCount
	 */
	protected void onSectionsUpdated(int sectionCount) {

	}

	/**
	 * 无数据的问题处理
	 */

	public void setNoData(boolean b) {
		LogUtil.d(TAG, "是否有数据:" + b);

		if (b) {// 无数据
			mPullDownView.setVisibility(View.GONE);// 不影响其他页面
			llNoDataRoot.setVisibility(View.VISIBLE);
		} else {// 有数据
			mPullDownView.setVisibility(View.VISIBLE);// 不影响其他页面
			llNoDataRoot.setVisibility(View.GONE);
		}
		// The large_tip view, when present, is hidden on every call whatever b is.
		if (findViewById(R.id.large_tip) != null ){
			findViewById(R.id.large_tip).setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams RChangeGoodsMulti_Params = llNoDataRoot.getLayoutParams();
		// The no-data image height is forced to 300 px on every call.
		RChangeGoodsMulti_Params.height = 300;
		llNoDataRoot.setLayoutParams(RChangeGoodsMulti_Params);

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
								   long id) {
		return false;
	}



	/**
	 * 继承PagerAdapter类
	 */
	public class TabPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public TabPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0); // 这个方法用来实例化页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Codes: 0 means loading finished, 1 means pull-to-refresh, 2 means load more. Any exception
	 * inside is logged and swallowed.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					// 加载完成
					case 0:
						LogUtil.d(TAG, "hasNext:" + hasNext);
						if (hasNext) {
							mPullDownView.notifyDidMore();
						} else {
							mPullDownView.notifyDidLoad();
						}
						break;
					// 下拉刷新
					case 1:
						reLoad();
						mPullDownView.notifyDidRefresh();
						break;
					// 加载更多
					case 2:
						if (hasNext) { // 如果后面还有页
							if (!isloading) {
								loadNextPage(); // 加载下一页
							}

							// The pull view is notified even when a page is already loading and no
							// new request was made.
							mPullDownView.notifyDidMore();
						}
						else{
							mPullDownView.notifyDidLoad();
						}
						break;
					default:
						break;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	};

	/**
	 * 线程
	 */

	private Handler backgroundHandler = new Handler();

	@Override
	public void onRefresh() {
		LogUtil.d(TAG, "执行了：onRefresh方法");
		// Posting defers the work out of the pull view's callback to a later turn of this thread's
		// looper.
		backgroundHandler.post(BaseListActivity.this::postRefreshMessage);
	}

	@Override
	public void onMore() {
		LogUtil.d(TAG, "执行了：more方法");
		backgroundHandler.post(BaseListActivity.this::postLoadMoreMessage);
	}

	/**
	 * 加载行为完成之后调用
	 */
	private void postLoadCompleteMessage() {
		messageHandler.obtainMessage(0).sendToTarget();
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		LogUtil.d(TAG, "执行了：loadData方法");
		backgroundHandler.post(BaseListActivity.this::postLoadCompleteMessage);
	}

	/**
	 * 刷新行为已完成
	 */
	private void postRefreshMessage() {
		// The text placed in msg.obj is not read by case 1; refreshingHandler receives message 0
		// one second later.
		isRefreshing = true;
		Message msg = messageHandler.obtainMessage(1);
		msg.obj = "After refresh " + System.currentTimeMillis();
		refreshingHandler.sendEmptyMessageDelayed(0, 1000);
		msg.sendToTarget();
	}

	/**
	 * 加载更多结束
	 */
	private void postLoadMoreMessage() {
		messageHandler.obtainMessage(2).sendToTarget();
	}

	/**
	 * 所有的错误都在该位置回调处理
	 *
	 * @param exception
	 * @param type
	 */
	@Override
	public void handle_error(Object exception, MessageType type) {
		if (isloading) {// 加载下一页失败，恢复页数索引
			isloading = false;
			// For the list actions in BaseActivityHandler.filter_action_map this also runs, with
			// SUCCEED, just before the reply reaches handle; that page stays counted.
			if (curPageIndex > 1 && type != MessageType.SUCCEED) {
				curPageIndex = curPageIndex - 1;
			}
		}
		if (exception instanceof BusinessData) {
			BusinessData data = (BusinessData) exception;
			// 是否是没有数据引起的
			try {
				if (!data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
					setNoData(true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			setNoData(true);
		}
	}
}
