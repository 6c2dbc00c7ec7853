/*
 * Base activity for a screen of up to five tabbed, paged lists, each held in a PullDownView, with
 * one set of fields per tab chosen by curentTabIndex. onCreate sets the layout, calls the
 * InitViewPager hook and then initTabViews, which wires only the current tab's views. Pull-down
 * and load-more callbacks are posted through taskHandler to messageHandler, which calls reLoad
 * (page 1) or queryNextPage (next page); both end in the query hook. A subclass hands each reply
 * page to addData, which appends rows, sets the tab's hasNext flag and switches the empty view.
 * isloading, shared by all tabs, keeps a second next-page request from starting before addData or
 * handle_error runs.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself, in initTabViews, as the item click, item long-click and pull-down
 * listener of the current tab's list.
 */
public class BaseTabListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullDownView.OnPullDownListener {
    /**
     * Static, so one flag is shared by every instance; the first instance whose onRestart sees it
     * true clears it and reloads, and the others do not.
     */
    public static boolean isRunReloadOnce = false;
    /**
     * Page number per tab. It starts at 1, reLoad resets it to 1, queryNextPage adds 1, and
     * addData checks whether it equals 1 to tell a first page from a later one.
     */
    public int curPageIndex_one = 1;
    public int curPageIndex_two = 1;
    public int curPageIndex_three = 1;
    public int curPageIndex_four = 1;
    public int curPageIndex_five = 1;
    /**
     * Set by addData from the size of the last page received, forced false when needPaging is
     * false, and read by messageHandler to choose between fetching more and reporting loading
     * done.
     */
    public boolean hasNext_one = false;
    public boolean hasNext_two = false;
    public boolean hasNext_three = false;
    public boolean hasNext_four = false;
    public boolean hasNext_five = false;
    /**
     * Built by getListDataAdapter in initTabViews and built again by reLoad; addData calls
     * notifyDataSetChanged on them after appending rows.
     */
    public ArrayAdapter<Map<String, Object>> adapter_one = null;
    public ArrayAdapter<Map<String, Object>> adapter_two = null;
    public ArrayAdapter<Map<String, Object>> adapter_three = null;
    public ArrayAdapter<Map<String, Object>> adapter_four = null;
    public ArrayAdapter<Map<String, Object>> adapter_five = null;
    /**
     * Rows of each tab as maps of JSON key to value. addData appends to them and reLoad clears the
     * current tab's list.
     */
    public List<Map<String, Object>> listData_one = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> listData_two = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> listData_three = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> listData_four = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> listData_five = new ArrayList<Map<String, Object>>();
    /**
     * Keys copied from each JSON row by addData; keys missing here are dropped. initTabViews calls
     * the initListItemKey hook so these can be filled before any data arrives.
     */
    public List<String> listItemKey_one = new ArrayList<String>();
    public List<String> listItemKey_two = new ArrayList<String>();
    public List<String> listItemKey_three = new ArrayList<String>();
    public List<String> listItemKey_four = new ArrayList<String>();
    public List<String> listItemKey_five = new ArrayList<String>();
    /**
     * When false, addData forces the current tab's hasNext to false and tells its PullDownView
     * that no paging is needed.
     */
    public boolean needPaging = true;
    /**
     * Taken from the PullDownView in initTabViews; null until that tab is the current one during
     * initTabViews.
     */
    public ListView listView_one = null;
    public ListView listView_two = null;
    public ListView listView_three = null;
    public ListView listView_four = null;
    public ListView listView_five = null;
    /**
     * Image shown in place of the PullDownView by setNoData(true).
     */
    public ImageView llNoDataRoot_one = null;
    public ImageView llNoDataRoot_two = null;
    public ImageView llNoDataRoot_three = null;
    public ImageView llNoDataRoot_four = null;
    public ImageView llNoDataRoot_five = null;
    /**
     * Index of the last adapter item after the previous page; on a later page addData scrolls the
     * list so that this item is at the top.
     */
    public int nowItemIndex_one = 0;
    public int nowItemIndex_two = 0;
    public int nowItemIndex_three = 0;
    public int nowItemIndex_four = 0;
    public int nowItemIndex_five = 0;
    /**
     * Selects which of the five field sets every method acts on. Only 0 to 4 match a branch; any
     * other value makes the per-tab steps do nothing.
     */
    public int curentTabIndex = 0;
    /**
     * One view per tab; initTabViews looks up the pull-down view and empty image inside
     * tabList.get(curentTabIndex).
     */
    public List<View> tabList = new ArrayList<View>();
    /**
     * In this class reLoad sets the flags for tabs one to four to false and nothing reads them.
     */
    public boolean already_load_tab_one = false;
    public boolean already_load_tab_two = false;
    public boolean already_load_tab_three = false;
    public boolean already_load_tab_four = false;
    public boolean already_load_tab_five = false;
    /**
     * Set by queryNextPage and cleared by addData and handle_error. While it is true, further
     * next-page requests are ignored.
     */
    public boolean isloading = false;
    /**
     * Pull-down containers per tab; setNoData shows or hides them and messageHandler reports load
     * results to them.
     */
    public PullDownView mPullDownView_one;
    public PullDownView mPullDownView_two;
    public PullDownView mPullDownView_three;
    public PullDownView mPullDownView_four;
    public PullDownView mPullDownView_five;
    /**
     * Expected page size; 0 means addData uses APPConstants.PageMiddleSize when it decides whether
     * a page was full.
     */
    public int nowPageSize = 0;
    /**
     * These two values feed the scroll target addData picks when a later page arrives,
     * itemsLastIndex - visibleItemCount + 2.
     */
    public int visibleItemCount = 0;
    public int itemsLastIndex = 0;

    /**
     * The order matters: an InitViewPager override must fill tabList before initTabViews reads
     * tabList.get(curentTabIndex).
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        InitViewPager();
        initTabViews();
    }


    /**
     * True only when the inherited state field equals 3.
     */
    public boolean isLock() {
        if (state == 3) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Sets the inherited isRefreshing flag to true when the current tab's pull-down header has a
     * height above 0. It never sets the flag to false, so it returns whatever value was last
     * stored otherwise.
     */
    public boolean getIsRefreshing() {
        if (curentTabIndex == 0) {
            if (mPullDownView_one.mHeaderViewParams.height > 0) {
                isRefreshing = true;
            }
        } else if (1 == curentTabIndex) {
            if (mPullDownView_two.mHeaderViewParams.height > 0) {
                isRefreshing = true;
            }
        } else if (2 == curentTabIndex) {
            if (mPullDownView_three.mHeaderViewParams.height > 0) {
                isRefreshing = true;
            }
        } else if (3 == curentTabIndex) {
            if (mPullDownView_four.mHeaderViewParams.height > 0) {
                isRefreshing = true;
            }
        } else {
            if (4 == curentTabIndex) {
                if (mPullDownView_five.mHeaderViewParams.height > 0) {
                    isRefreshing = true;
                }
            }
        }
        return isRefreshing;
    }


    /**
     * True only for the exact string "0"; null or any other value gives false, because equals is
     * called on the literal.
     */
    public boolean canWriteBack(String FStatus) {
        if ("0".equals(FStatus)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Calls initListItemKey first, then wires the current tab only. tabList must already hold at
     * least curentTabIndex + 1 views, or get throws IndexOutOfBoundsException.
     */
    protected void initTabViews() {
        initListItemKey();
        if (curentTabIndex == 0) {
            mPullDownView_one = (PullDownView) tabList.get(0).findViewById(R.id.pull_down_view);
            listView_one = mPullDownView_one.getListView();
            llNoDataRoot_one = (ImageView) tabList.get(0).findViewById(R.id.llNoDataRoot);
            mPullDownView_one.setOnPullDownListener(this);
            adapter_one = getListDataAdapter();
            listView_one.setAdapter(adapter_one);
            mPullDownView_one.enableAutoFetchMore(true, 1);
            listView_one.setOnItemClickListener(this);
            listView_one.setOnItemLongClickListener(this);
        } else if (1 == curentTabIndex) {
            mPullDownView_two = (PullDownView) tabList.get(1).findViewById(R.id.pull_down_view);
            listView_two = mPullDownView_two.getListView();
            llNoDataRoot_two = (ImageView) tabList.get(1).findViewById(R.id.llNoDataRoot);
            mPullDownView_two.setOnPullDownListener(this);
            adapter_two = getListDataAdapter();
            listView_two.setAdapter(adapter_two);
            mPullDownView_two.enableAutoFetchMore(true, 1);
            listView_two.setOnItemClickListener(this);
            listView_two.setOnItemLongClickListener(this);

        } else if (2 == curentTabIndex) {
            mPullDownView_three = (PullDownView) tabList.get(2).findViewById(R.id.pull_down_view);
            listView_three = mPullDownView_three.getListView();
            llNoDataRoot_three = (ImageView) tabList.get(2).findViewById(R.id.llNoDataRoot);
            mPullDownView_three.setOnPullDownListener(this);
            adapter_three = getListDataAdapter();
            listView_three.setAdapter(adapter_three);
            mPullDownView_three.enableAutoFetchMore(true, 1);
            listView_three.setOnItemClickListener(this);
            listView_three.setOnItemLongClickListener(this);
        } else if (3 == curentTabIndex) {
            mPullDownView_four = (PullDownView) tabList.get(3).findViewById(R.id.pull_down_view);
            listView_four = mPullDownView_four.getListView();
            llNoDataRoot_four = (ImageView) tabList.get(3).findViewById(R.id.llNoDataRoot);
            mPullDownView_four.setOnPullDownListener(this);
            adapter_four = getListDataAdapter();
            listView_four.setAdapter(adapter_four);
            mPullDownView_four.enableAutoFetchMore(true, 1);
            listView_four.setOnItemClickListener(this);
            listView_four.setOnItemLongClickListener(this);
        } else if (4 == curentTabIndex) {
            mPullDownView_five = (PullDownView) tabList.get(4).findViewById(R.id.pull_down_view);
            listView_five = mPullDownView_five.getListView();
            llNoDataRoot_five = (ImageView) tabList.get(4).findViewById(R.id.llNoDataRoot);
            mPullDownView_five.setOnPullDownListener(this);
            adapter_five = getListDataAdapter();
            listView_five.setAdapter(adapter_five);
            mPullDownView_five.enableAutoFetchMore(true, 1);
            listView_five.setOnItemClickListener(this);
            listView_five.setOnItemLongClickListener(this);
        }
    }


    /**
     * Reloads the current tab once after a restart if some code set isRunReloadOnce, and clears
     * the flag first so later restarts do not reload again.
     */
    public void onRestart() {
        super.onRestart();
        if (isRunReloadOnce) {
            isRunReloadOnce = false;
            reLoad();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Starts the current tab again from page 1: a fresh adapter from getListDataAdapter, an empty
     * row list, then query. messageHandler calls this for a pull-down refresh.
     */
    public void reLoad() {
        already_load_tab_one = false;
        already_load_tab_two = false;
        already_load_tab_three = false;
        already_load_tab_four = false;
        // Only the current tab's page index, adapter and rows are reset; the other tabs keep their
        // data.
        if (curentTabIndex == 0) {
            curPageIndex_one = 1;
            adapter_one = getListDataAdapter();
            listView_one.setAdapter(adapter_one);
            listData_one.clear();
        } else if (1 == curentTabIndex) {
            curPageIndex_two = 1;
            adapter_two = getListDataAdapter();
            listView_two.setAdapter(adapter_two);
            listData_two.clear();
        } else if (2 == curentTabIndex) {
            curPageIndex_three = 1;
            adapter_three = getListDataAdapter();
            listView_three.setAdapter(adapter_three);
            listData_three.clear();
        } else if (3 == curentTabIndex) {
            curPageIndex_four = 1;
            adapter_four = getListDataAdapter();
            listView_four.setAdapter(adapter_four);
            listData_four.clear();
        } else if (4 == curentTabIndex) {
            curPageIndex_five = 1;
            adapter_five = getListDataAdapter();
            listView_five.setAdapter(adapter_five);
            listData_five.clear();
        }
        // query runs after the page index is back at 1, so an override that reads curPageIndex_*
        // requests the first page.
        query();
        AndroidUtil.hideSoftInputFromWindow(this);
    }

    /**
     * Default layout passed to setContentView in onCreate; a subclass can override it.
     */
    public int getLayout() {
        return R.layout.base_list;
    }

    /**
     * Ignored while isloading is true, so repeated load-more messages cannot raise the page number
     * twice before a reply. The flag is set before query runs and is cleared only by addData or
     * handle_error.
     */
    private void queryNextPage() {
        if (!isloading) {
            isloading = true;
            if (curentTabIndex == 0) {
                curPageIndex_one++;
            } else if (1 == curentTabIndex) {
                curPageIndex_two++;
            } else if (2 == curentTabIndex) {
                curPageIndex_three++;
            } else if (3 == curentTabIndex) {
                curPageIndex_four++;
            } else if (4 == curentTabIndex) {
                curPageIndex_five++;
            }

            query();
        }
    }

    /**
     * Empty hook. reLoad and queryNextPage call it after setting the current tab's page index.
     */
    public void query() {
    }

    /**
     * Parses one page of rows into the current tab's list. The payload may be an object holding a
     * "List" array or an array directly. If it is neither, the second lookup throws JSONException
     * to the caller. isloading is cleared before parsing, so a throw does not leave it set.
     */
    public void addData(BusinessData businessData, String keyHead) throws JSONException {
        isloading = false;
        JSONObject rObject = businessData.getData();
        // getBoolean throws JSONException if the success field is missing; isloading has already
        // been cleared above.
        boolean data_issuc = rObject.getBoolean(BusinessData.RP_IsSuccess);
        if (data_issuc == true) {
            JSONArray ListArray = null;
            try {
                JSONObject listJSONObject = rObject.getJSONObject(BusinessData.PARAM_DATA);
                ListArray = listJSONObject.getJSONArray("List");
            } catch (JSONException e) {
                ListArray = rObject.getJSONArray(BusinessData.PARAM_DATA);
            }
            // Each JSON row becomes one map, plus a header map when keyHead groups change; the
            // branch on curentTabIndex picks which list receives them.
            for (int j = 0; j < ListArray.length(); j++) {
                Map<String, Object> map = new HashMap<String, Object>();
                if (curentTabIndex == 0) {
                    for (String listItemKey : listItemKey_one) {
                        if (ListArray.getJSONObject(j).has(listItemKey)) {
                            Object obj = ListArray.getJSONObject(j).get(listItemKey);
                            // A JSON null prints as "null", so it is stored as an empty string; a
                            // string value of "null" is also stored as empty.
                            if (obj == null || "null".equals(obj.toString())) {
                                map.put(listItemKey, "");
                            } else {
                                map.put(listItemKey, obj);
                            }
                        }
                    }
                    // With keyHead set, a copy of the row flagged PARAM_ShowHead is inserted when
                    // its keyHead value differs from the row before it. Example: values A, A, B on
                    // an empty list give head A, A, A, head B, B. The comparison uses the last row
                    // already in the list, so a page whose first row matches the previous page's
                    // last row gets no new header.
                    if (StringUtil.isStringNotEmpty(keyHead)) {
                        if (listData_one.size() == 0 || !listData_one.get(listData_one.size() - 1).get(keyHead).equals(map.get(keyHead))) {
                            Map<String, Object> headMap = new HashMap<String, Object>();
                            headMap.putAll(map);
                            headMap.put(BusinessData.PARAM_ShowHead, true);
                            listData_one.add(headMap);
                        }
                    }
                    listData_one.add(map);
                } else if (1 == curentTabIndex) {
                    for (String listItemKey : listItemKey_two) {
                        if (ListArray.getJSONObject(j).has(listItemKey)) {
                            Object obj = ListArray.getJSONObject(j).get(listItemKey);
                            if (obj == null || "null".equals(obj.toString())) {
                                map.put(listItemKey, "");
                            } else {
                                map.put(listItemKey, obj);
                            }
                        }
                    }
                    if (StringUtil.isStringNotEmpty(keyHead)) {
                        if (listData_two.size() == 0 || !listData_two.get(listData_two.size() - 1).get(keyHead).equals(map.get(keyHead))) {
                            Map<String, Object> headMap = new HashMap<String, Object>();
                            headMap.putAll(map);
                            headMap.put(BusinessData.PARAM_ShowHead, true);
                            listData_two.add(headMap);
                        }
                    }
                    listData_two.add(map);
                } else if (2 == curentTabIndex) {
                    for (String listItemKey : listItemKey_three) {
                        if (ListArray.getJSONObject(j).has(listItemKey)) {
                            Object obj = ListArray.getJSONObject(j).get(listItemKey);
                            if (obj == null || "null".equals(obj.toString())) {
                                map.put(listItemKey, "");
                            } else {
                                map.put(listItemKey, obj);
                            }
                        }
                    }
                    if (StringUtil.isStringNotEmpty(keyHead)) {
                        if (listData_three.size() == 0 || !listData_three.get(listData_three.size() - 1).get(keyHead).equals(map.get(keyHead))) {
                            Map<String, Object> headMap = new HashMap<String, Object>();
                            headMap.putAll(map);
                            headMap.put(BusinessData.PARAM_ShowHead, true);
                            listData_three.add(headMap);
                        }
                    }
                    listData_three.add(map);
                } else if (3 == curentTabIndex) {
                    for (String listItemKey : listItemKey_four) {
                        if (ListArray.getJSONObject(j).has(listItemKey)) {
                            Object obj = ListArray.getJSONObject(j).get(listItemKey);
                            if (obj == null || "null".equals(obj.toString())) {
                                map.put(listItemKey, "");
                            } else {
                                map.put(listItemKey, obj);
                            }
                        }
                    }
                    if (StringUtil.isStringNotEmpty(keyHead)) {
                        if (listData_four.size() == 0 || !listData_four.get(listData_four.size() - 1).get(keyHead).equals(map.get(keyHead))) {
                            Map<String, Object> headMap = new HashMap<String, Object>();
                            headMap.putAll(map);
                            headMap.put(BusinessData.PARAM_ShowHead, true);
                            listData_four.add(headMap);
                        }
                    }
                    listData_four.add(map);
                } else if (4 == curentTabIndex) {
                    for (String listItemKey : listItemKey_five) {
                        if (ListArray.getJSONObject(j).has(listItemKey)) {
                            Object obj = ListArray.getJSONObject(j).get(listItemKey);
                            if (obj == null || "null".equals(obj.toString())) {
                                map.put(listItemKey, "");
                            } else {
                                map.put(listItemKey, obj);
                            }
                        }
                    }
                    if (StringUtil.isStringNotEmpty(keyHead)) {
                        if (listData_five.size() == 0 || !listData_five.get(listData_five.size() - 1).get(keyHead).equals(map.get(keyHead))) {
                            Map<String, Object> headMap = new HashMap<String, Object>();
                            headMap.putAll(map);
                            headMap.put(BusinessData.PARAM_ShowHead, true);
                            listData_five.add(headMap);
                        }
                    }
                    listData_five.add(map);
                }
            }
            // Example: nowPageSize 10 with a page of 10 rows sets hasNext true; 7 rows, or 0, set
            // it false. When the last page is exactly full, hasNext stays true until the next
            // request returns fewer rows.
            int defaultSize;
            if (nowPageSize == 0) {
                defaultSize = APPConstants.PageMiddleSize;
            } else {
                defaultSize = nowPageSize;
            }
            // a full page means there may be more data to fetch
            if (ListArray.length() >= defaultSize) {
                if (curentTabIndex == 0) {
                    hasNext_one = true;
                } else if (1 == curentTabIndex) {
                    hasNext_two = true;
                } else if (2 == curentTabIndex) {
                    hasNext_three = true;
                } else if (3 == curentTabIndex) {
                    hasNext_four = true;
                } else if (4 == curentTabIndex) {
                    hasNext_five = true;
                }
            } else {
                if (curentTabIndex == 0) {
                    hasNext_one = false;
                } else if (1 == curentTabIndex) {
                    hasNext_two = false;
                } else if (2 == curentTabIndex) {
                    hasNext_three = false;
                } else if (3 == curentTabIndex) {
                    hasNext_four = false;
                } else if (4 == curentTabIndex) {
                    hasNext_five = false;
                }
            }
            // The list is hidden while notifyDataSetChanged runs and shown again afterwards.
            if (curentTabIndex == 0) {
                listView_one.setVisibility(View.GONE);
                adapter_one.notifyDataSetChanged();
                listView_one.setVisibility(View.VISIBLE);
                // For a later page it jumps near the old end of the list. Example: itemsLastIndex
                // 19 and visibleItemCount 8 give setSelection(13).
                if (curPageIndex_one > 1) {
                    listView_one.setSelection(itemsLastIndex - visibleItemCount + 2);
                }
                // A count of exactly one, not zero, is what selects the empty view.
                if (listView_one.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                // A first page posts the what=0 message through loadData, so the PullDownView is
                // told whether more pages exist. A later page instead scrolls so the item saved in
                // nowItemIndex_one is at the top.
                if (curPageIndex_one == 1) {
                    loadData();
                } else {
                    listView_one.setSelectionFromTop(nowItemIndex_one, 0);
                }
                // Example: if the adapter reports 20 items, this becomes 19, and the next page's
                // addData puts item 19 at the top of the list.
                nowItemIndex_one = adapter_one.getCount() - 1;
            } else if (1 == curentTabIndex) {
                listView_two.setVisibility(View.GONE);
                adapter_two.notifyDataSetChanged();
                listView_two.setVisibility(View.VISIBLE);
                if (curPageIndex_two > 1) {
                    listView_two.setSelection(itemsLastIndex - visibleItemCount + 2);
                }
                if (listView_two.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                if (curPageIndex_two == 1) {
                    loadData();
                } else {
                    listView_two.setSelectionFromTop(nowItemIndex_two, 0);
                }
                nowItemIndex_two = adapter_two.getCount() - 1;
            } else if (2 == curentTabIndex) {
                listView_three.setVisibility(View.GONE);
                adapter_three.notifyDataSetChanged();
                listView_three.setVisibility(View.VISIBLE);
                if (curPageIndex_three > 1) {
                    listView_three.setSelection(itemsLastIndex - visibleItemCount + 2);
                }
                if (listView_three.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                if (curPageIndex_three == 1) {
                    loadData();
                } else {
                    listView_three.setSelectionFromTop(nowItemIndex_three, 0);
                }
                nowItemIndex_three = adapter_three.getCount() - 1;
            } else if (3 == curentTabIndex) {
                listView_four.setVisibility(View.GONE);
                adapter_four.notifyDataSetChanged();
                listView_four.setVisibility(View.VISIBLE);
                if (curPageIndex_four > 1) {
                    listView_four.setSelection(itemsLastIndex - visibleItemCount + 2);
                }
                if (listView_four.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                if (curPageIndex_four == 1) {
                    loadData();
                } else {
                    listView_four.setSelectionFromTop(nowItemIndex_four, 0);
                }
                nowItemIndex_four = adapter_four.getCount() - 1;
            } else if (4 == curentTabIndex) {
                listView_five.setVisibility(View.GONE);
                adapter_five.notifyDataSetChanged();
                listView_five.setVisibility(View.VISIBLE);
                if (curPageIndex_five > 1) {
                    listView_five.setSelection(itemsLastIndex - visibleItemCount + 2);
                }
                if (listView_five.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
                if (curPageIndex_five == 1) {
                    loadData();
                } else {
                    listView_five.setSelectionFromTop(nowItemIndex_five, 0);
                }
                nowItemIndex_five = adapter_five.getCount() - 1;
            }
            // Runs after hasNext was set from the page size, so turning paging off always wins
            // over a full page.
            if (!needPaging) {
                if (curentTabIndex == 0) {
                    hasNext_one = false;
                    mPullDownView_one.setNotNeedPageing();
                } else if (1 == curentTabIndex) {
                    hasNext_two = false;
                    mPullDownView_two.setNotNeedPageing();
                } else if (2 == curentTabIndex) {
                    hasNext_three = false;
                    mPullDownView_three.setNotNeedPageing();
                } else if (3 == curentTabIndex) {
                    hasNext_four = false;
                    mPullDownView_four.setNotNeedPageing();
                } else if (4 == curentTabIndex) {
                    hasNext_five = false;
                    mPullDownView_five.setNotNeedPageing();
                }
            }
        } else {
            // A failed reply adds no rows; only the empty view is updated for the current tab
            // before the message is shown.
            if (curentTabIndex == 0) {
                if (listView_one.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
            } else if (1 == curentTabIndex) {
                if (listView_two.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
            } else if (2 == curentTabIndex) {
                if (listView_three.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
            } else if (3 == curentTabIndex) {
                if (listView_four.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
            } else if (4 == curentTabIndex) {
                if (listView_five.getCount() == 1) {
                    setNoData(true);
                } else {
                    setNoData(false);
                }
            }

            // getString throws JSONException if the reply has no message field, and the dialog is
            // then not shown.
            String errmsg = rObject.getString(BusinessData.RP_Message);
            sendMessageToActivity(errmsg, MessageType.SHOW_DIALOG);
        }
        // Reached only if nothing above threw. isloading was already cleared at the start.
        isloading = false;
    }

    /**
     * Shows either the current tab's pull-down list or its no-data image, never both; other tabs
     * are left as they are.
     */
    public void setNoData(boolean nodata) {
        LogUtil.d(TAG, "是否有数据:" + nodata);
        if (curentTabIndex == 0) {
            if (nodata) {
                mPullDownView_one.setVisibility(View.GONE);
                llNoDataRoot_one.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_one.setVisibility(View.VISIBLE);
                llNoDataRoot_one.setVisibility(View.GONE);
            }
        } else if (1 == curentTabIndex) {
            if (nodata) {
                mPullDownView_two.setVisibility(View.GONE);
                llNoDataRoot_two.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_two.setVisibility(View.VISIBLE);
                llNoDataRoot_two.setVisibility(View.GONE);
            }
        } else if (2 == curentTabIndex) {
            if (nodata) {
                mPullDownView_three.setVisibility(View.GONE);
                llNoDataRoot_three.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_three.setVisibility(View.VISIBLE);
                llNoDataRoot_three.setVisibility(View.GONE);
            }
        } else if (3 == curentTabIndex) {
            if (nodata) {
                mPullDownView_four.setVisibility(View.GONE);
                llNoDataRoot_four.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_four.setVisibility(View.VISIBLE);
                llNoDataRoot_four.setVisibility(View.GONE);
            }
        } else if (4 == curentTabIndex) {
            if (nodata) {
                mPullDownView_five.setVisibility(View.GONE);
                llNoDataRoot_five.setVisibility(View.VISIBLE);
            } else {
                mPullDownView_five.setVisibility(View.VISIBLE);
                llNoDataRoot_five.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Posted instead of sent directly, so the what=0 message is handled on a later pass of the
     * handler's looper, after addData has returned.
     */
    public void loadData() {
        LogUtil.d(TAG, "执行了：loadData方法");
        taskHandler.post(() -> sendLoadMessage());
    }

    /**
     * what=0: messageHandler reports notifyDidMore or notifyDidLoad based on the current tab's
     * hasNext.
     */
    private void sendLoadMessage() {
        Message hideMsg = messageHandler.obtainMessage(0);
        hideMsg.sendToTarget();
    }

    /**
     * Empty hook run by onCreate before initTabViews; an override that builds the pager is where
     * tabList gets filled.
     */
    public void InitViewPager() {

    }

    /**
     * Pager adapter over a fixed list of tab views. Each page's key object is the view itself, so
     * isViewFromObject can compare by identity.
     */
    public class TabPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public TabPagerAdapter(List<View> mListViews) {
            super();
            this.mListViews = mListViews;
        }

        /**
         * Removes the view at this position from the pager; it stays in mListViews and is added
         * again by instantiateItem.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(View view) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the view at child index 0 of the pager and returns that same view as the page key.
         */
        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object obj) {
            return arg0 == obj;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null saves no pager state, and restoreState ignores whatever it receives.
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
     * Returns null here; initTabViews and reLoad install whatever a subclass override returns as
     * the list adapter.
     */
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return null;
    }

    /**
     * PullDownView callback for a pull-down; the work is posted so it runs after the callback
     * returns.
     */
    public void onRefresh() {
        LogUtil.d(TAG, "执行了：onRefresh方法");
        taskHandler.post(() -> sendRefreshMessage());
    }

    /**
     * Marks the activity as refreshing, schedules an empty message what=0 on refreshingHandler one
     * second later, and sends what=1, which makes messageHandler call reLoad.
     */
    private void sendRefreshMessage() {
        isRefreshing = true;
        Message hideMsg = messageHandler.obtainMessage(1);
        int what = 0;
        refreshingHandler.sendEmptyMessageDelayed(what, 1000);
        hideMsg.obj = "After refresh " + System.currentTimeMillis();
        hideMsg.sendToTarget();
    }

    /**
     * PullDownView callback for reaching the list end; it leads to a what=2 message and, if the
     * tab has more pages, to queryNextPage.
     */
    public void onMore() {
        LogUtil.d(TAG, "执行了：more方法");
        taskHandler.post(() -> sendMoreMessage());
    }

    private void sendMoreMessage() {
        Message hideMsg = messageHandler.obtainMessage(2);
        hideMsg.sendToTarget();
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity, the same one messageHandler uses.
     */
    private Handler taskHandler = new Handler();
    // what: 0 = first page loaded, 1 = pull-down refresh, 2 = load more
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                // The current tab's hasNext is read once, before the switch, and both case 0 and
                // case 2 use that value.
                boolean hasnext = false;
                if (curentTabIndex == 0) {
                    hasnext = hasNext_one;
                } else if (1 == curentTabIndex) {
                    hasnext = hasNext_two;
                } else if (2 == curentTabIndex) {
                    hasnext = hasNext_three;
                } else if (3 == curentTabIndex) {
                    hasnext = hasNext_four;
                } else if (4 == curentTabIndex) {
                    hasnext = hasNext_five;
                }
                switch (msg.what) {
                    case 0:
                        LogUtil.d(TAG, "hasNext:" + hasnext);
                        // Handles the message posted by loadData after a first page.
                        if (hasnext) {
                            if (curentTabIndex == 0) {
                                mPullDownView_one.notifyDidMore();
                            } else if (1 == curentTabIndex) {
                                mPullDownView_two.notifyDidMore();
                            } else if (2 == curentTabIndex) {
                                mPullDownView_three.notifyDidMore();
                            } else if (3 == curentTabIndex) {
                                mPullDownView_four.notifyDidMore();
                            } else if (4 == curentTabIndex) {
                                mPullDownView_five.notifyDidMore();
                            }
                        } else {
                            if (curentTabIndex == 0) {
                                mPullDownView_one.notifyDidLoad();
                            } else if (1 == curentTabIndex) {
                                mPullDownView_two.notifyDidLoad();
                            } else if (2 == curentTabIndex) {
                                mPullDownView_three.notifyDidLoad();
                            } else if (3 == curentTabIndex) {
                                mPullDownView_four.notifyDidLoad();
                            } else if (4 == curentTabIndex) {
                                mPullDownView_five.notifyDidLoad();
                            }
                        }
                        break;
                    case 1:
                        // reLoad clears the rows and calls query before the pull-down view is told
                        // the refresh finished.
                        reLoad();
                        if (curentTabIndex == 0) {
                            mPullDownView_one.notifyDidRefresh();
                        } else if (1 == curentTabIndex) {
                            mPullDownView_two.notifyDidRefresh();
                        } else if (2 == curentTabIndex) {
                            mPullDownView_three.notifyDidRefresh();
                        } else if (3 == curentTabIndex) {
                            mPullDownView_four.notifyDidRefresh();
                        } else if (4 == curentTabIndex) {
                            mPullDownView_five.notifyDidRefresh();
                        }
                        break;
                    case 2:
                        // notifyDidMore is called right after queryNextPage returns, not when
                        // addData later receives the page; if isloading is still true, no new
                        // request is made but notifyDidMore is still called.
                        if (hasnext) {
                            queryNextPage();
                            if (curentTabIndex == 0) {
                                mPullDownView_one.notifyDidMore();
                            } else if (1 == curentTabIndex) {
                                mPullDownView_two.notifyDidMore();
                            } else if (2 == curentTabIndex) {
                                mPullDownView_three.notifyDidMore();
                            } else if (3 == curentTabIndex) {
                                mPullDownView_four.notifyDidMore();
                            } else if (4 == curentTabIndex) {
                                mPullDownView_five.notifyDidMore();
                            }
                        } else {
                            if (curentTabIndex == 0) {
                                mPullDownView_one.notifyDidLoad();
                            } else if (1 == curentTabIndex) {
                                mPullDownView_two.notifyDidLoad();
                            } else if (2 == curentTabIndex) {
                                mPullDownView_three.notifyDidLoad();
                            } else if (3 == curentTabIndex) {
                                mPullDownView_four.notifyDidLoad();
                            } else if (4 == curentTabIndex) {
                                mPullDownView_five.notifyDidLoad();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception, such as one from a PullDownView that is still null, is printed
                // and the message is dropped, so no notify call from the failed branch runs.
                e.printStackTrace();
            }
        }
    };

    /**
     * Empty; a subclass overrides it to react to a row tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Returning false leaves the long click unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Empty hook called first by initTabViews; an override fills the listItemKey_* list that
     * addData uses.
     */
    public void initListItemKey() {
    }

    /**
     * A BusinessData that reports success leaves the view unchanged. A failed one, or any other
     * object, shows the empty view. isloading is cleared so later next-page requests can run.
     */
    @Override
    public void handle_error(Object obj, MessageType msgType) {
        isloading = false;
        if (obj instanceof BusinessData) {
            BusinessData businessData = (BusinessData) obj;
            try {
                JSONObject rObject = businessData.getData();
                // getBoolean throws if the field is missing; the catch below only prints that
                // error and leaves the views unchanged.
                boolean isSuccess = rObject.getBoolean(BusinessData.RP_IsSuccess);
                if (!isSuccess) {
                    setNoData(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any object that is not a BusinessData, including null, shows the empty view.
            setNoData(true);
        }
    }
}
