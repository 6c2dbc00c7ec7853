/*
 * Shows a paged, searchable list of units for the current user and sob, and lets the user open,
 * add or delete a unit. `onCreate` runs `initView`, which checks permissions, builds the business
 * object and wires the title-bar search and add buttons; it then calls `query`, whose reply comes
 * back through `handle`. `handle` routes each reply by action name: list results go to `addData`,
 * which copies only the keys from `initListItemKey` into `listData_one` and updates paging and the
 * empty-state view, while delete and save replies trigger `reLoad`. Tapping a row opens the save
 * screen for that unit, a long press asks to delete it, and shaking the device opens the help
 * page.
 */
package com.welsavel.qsm.wise.seller.product.unit;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseTabListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.activity.login.LoginActivity;
import com.welsavel.qsm.wise.seller.adapter.UnitListAdapter;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitListActivity extends BaseTabListActivity {
	// 销售和仓储业务类
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    /**
     * Receives messages from the `JoyinWiseSensorEventListener` created in `onCreate`; only `what
     * == 10` is acted on, and the help page opens only while `BaseActivity.IsOpenHelpPage` is
     * false.
     */
    Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 10) {
                if (BaseActivity.IsOpenHelpPage == false) {
                    sharkAction();
                }
            }
        }
    };

    //选择项
    private String selectedUnitId = "";
    //查询关键字
    private String searchKeyword = "";
    //标题栏
    private TitleBarView titleBar = null;
    //滑动组件
    private ViewPager tabViewPager;
    //功能权限id号（单位）
    private String menuId = "140104";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化传感器
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
        // Must run before `query()`, because `initView` creates `saleAndStorageBusiness` and
        // `query` dereferences it.
        initView();
        query();
    }

    //初始化界面
    private void initView() {
        // Without view permission a toast is shown and `finish()` is requested.
        if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_VIEW) == false) {
            AndroidUtil.showToastMessage(this,
                    getResources().getString(R.string.no_perm), Toast.LENGTH_LONG);
            finish();
        }
        saleAndStorageBusiness = new SaleAndStorageBusiness(UnitListActivity.this);
        titleBar = (TitleBarView) this.findViewById(R.id.titleBar);
        titleBar.setTitle("单位设置");
        // One button serves two purposes: the first tap reveals the search box and the next tap
        // runs the search, as `onSearchClick` shows.
        titleBar.setBtnRightFirst(R.drawable.title_search_btn, view -> onSearchClick(view), "单位搜索");
        titleBar.setOnEditorFinishEvent((textView, i, keyEvent) -> onSearchEditorAction(textView,i,keyEvent));
        // The add button is created only with add/edit permission, so without it `onAddClick`
        // cannot be reached from the title bar.
        if (BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)) {
            //新增单位
            titleBar.setBtnRightSecond(R.drawable.title_add_btn, view -> onAddClick(view), "新增单位");
        }
        //新增单位 界面控制
        String operateParam = getIntent().getStringExtra("operateParam");
        // When started with `operateParam` "add", the add screen opens straight away over this
        // list. No `ClassType` extra is passed, so `UnitSaveActivity` sets no reload flag after
        // saving from this path.
        if ("add".equals(operateParam)) {
            Intent aintent = new Intent();
            aintent.setAction(WiseActions.AddUnit_Action);
            startActivity(aintent);
        }
    }

    //搜索点击事件
    private void onSearchClick(View view) {
        //现在是显示的，就需要搜索
        if (titleBar.getSearchIsShow()) {
            // The search box is already visible, so its text becomes the keyword and the list
            // restarts from the first page through `reLoad`.
            searchKeyword = titleBar.getSearchValue();
            reLoad();
        }else{
            titleBar.showSearchCondition(true,"请输入单位名称");
        }
    }

    //搜索的编辑框完成事件
    private boolean onSearchEditorAction(TextView view, int keyCode, KeyEvent event) {
            // `IME_NULL` covers a hardware Enter key. Returning true consumes every editor action,
            // not only these three.
            if (keyCode == EditorInfo.IME_ACTION_SEARCH || keyCode == EditorInfo.IME_NULL || keyCode == EditorInfo.IME_ACTION_GO) {
                String searchKey = titleBar.getSearchValue();
                searchKeyword = searchKey;
                reLoad();
            }
        return true;
    }

    //新增单位点击事件
    private void onAddClick(View view) {
        // When the current sob is marked not editable, adding is refused with a toast.
        if (LoginActivity.IsCanEditData == false) {
            AndroidUtil.showToastMessage(UnitListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
        } else {
            Intent aintent = new Intent();
            aintent.setAction(WiseActions.AddUnit_Action);
            // `ClassType` `UnitList_Action` makes `UnitSaveActivity`, after a successful save, set
            // `BaseTabListActivity.isRunReloadOnce`; `onRestart` reads that flag.
            aintent.putExtra("ClassType", WiseActions.UnitList_Action);
            startActivity(aintent);
        }
    }

    // 重新显示时加载
    @Override
    public void onRestart() {
        // The flag is cleared before reloading so that it is consumed once; later restarts do not
        // refetch unless another save sets it again.
        if (isRunReloadOnce) {
            isRunReloadOnce = false;
            reLoad();
        }
        super.onRestart();
    }

    // 初始化视图
    @Override
    public void InitViewPager() {
        setCurrentTabIndex(0);
        tabViewPager = (ViewPager) findViewById(R.id.vPager);
        LayoutInflater inflater = getLayoutInflater();
        // Only one page is inflated, so this tab list always holds a single view at index 0.
        tabList.add(inflater.inflate(R.layout.unit_inner_list, null));
        //填充数据
        tabViewPager.setAdapter(new TabPagerAdapter(tabList));
        //设置初始显示 第一个
        tabViewPager.setCurrentItem(curentTabIndex);
    }

    //第几页
    public void setCurrentTabIndex(int index) {
        curentTabIndex = index;
    }

    //查询数据
    @Override
    public void query() {
        try {
            // 用户id
            String userId = UserLoginInfo.getInstances().getContactId();
            String queryParms = searchKeyword;
            String SobId = UserLoginInfo.getInstances().getSobId();
            // Sends the trimmed keyword, contact id, sob id, current page and
            // `APPConstants.PageBigSize`. The reply is handled in `handle` under
            // `ACT_UnitSetting_QueryUnitList`.
            saleAndStorageBusiness.queryUnit(queryParms.trim(), userId,SobId, curPageIndex_one, APPConstants.PageBigSize, "-1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when the request threw a `JSONException`, so the base class state still
        // advances.
        super.query();
    }

    //消息处理接口
    @Override
    public void handle(Object o,MessageType messageType) {
        try {
            // Objects that are not `BusinessData` are ignored.
            if (o instanceof BusinessData) {
                BusinessData businessData = (BusinessData) o;
                // Successful replies are dispatched by action name. Unknown action names fall
                // through with no effect.
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess) == true) {
                    if ("ACT_UnitSetting_QueryUnitList".equals(businessData.getActionName())) {// 获取列表信息
                        addData(businessData, "");
                    } else if ("ACT_UnitSetting_RemoveUnit".equals(businessData.getActionName())) {// 删除单位信息
                        AndroidUtil.showToastMessage(UnitListActivity.this,
                                businessData.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                        // A deletion changes row positions, so the whole list is refetched rather
                        // than removing one row.
                        reLoad();
                    } else if ("ACT_UnitSetting_SaveUnit".equals(businessData.getActionName())) {//新增单位信息
                        AndroidUtil.showToastMessage(UnitListActivity.this, businessData.getData().
                                getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                        reLoad();
                    }
                } else {// 执行业务处理失败信息
                    // Only a timed-out list query gets the retry dialog. Every other failure shows
                    // the server message in a dialog.
                    if ("ACT_UnitSetting_QueryUnitList".equals(businessData.getActionName())
                            && (BusinessData.TimeOutCode.equals(businessData.getData().getString(BusinessData.RequstState)))) {
                        //超时
                        confirm(getResources().getString(R.string.time_out_tip), "确定",
                                "取消", (dialogInterface, i) -> onTimeOutRetry(dialogInterface, i),
                                (dialogInterface, i) -> {
                                    doNothing(dialogInterface, i);
                                });
                    } else {
                        sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        //保存单位失败后也刷新列表
                        if ("ACT_UnitSetting_SaveUnit".equals(businessData.getActionName())) {
                            reLoad();
                        }
                    }
                }
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onTimeOutRetry(DialogInterface dialogInterface, int i) {
        // Shows the pull-down list and hides the no-data placeholder before `onRefresh`, so the
        // refresh is visible even if the list was empty.
        mPullDownView_one.setVisibility(View.VISIBLE);
        llNoDataRoot_one.setVisibility(View.GONE);
        onRefresh();
    }

    private static void doNothing(DialogInterface dialogInterface, int i) {
    }

    //设置list的显示   适配器 生成
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // The adapter wraps `listData_one`, the same list `addData` appends to, so
        // `notifyDataSetChanged` there is enough to show new rows.
        return new UnitListAdapter(UnitListActivity.this, listData_one);
    }

    //初始化显示key
    @Override
    public void initListItemKey() {
        // These keys are the only fields `addData` copies from each JSON item. A server field not
        // listed here never reaches the adapter.
        listItemKey_one.add(UnitListAdapter.PARAM_UnitId);
        listItemKey_one.add(UnitListAdapter.PARAM_UnitCode);
        listItemKey_one.add(UnitListAdapter.PARAM_UnitValue);
        listItemKey_one.add(UnitListAdapter.PARAM_UnitName);
        listItemKey_one.add(UnitListAdapter.PARAM_IsDecimal);
        listItemKey_one.add(UnitListAdapter.PARAM_StrIsDecimal);
        listItemKey_one.add(UnitListAdapter.PARAM_UnitRemark);
        listItemKey_one.add(UnitListAdapter.PARAM_StrIsSys);
        listItemKey_one.add(UnitListAdapter.PARAM_IsStop);
    }

    //listview 点中
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks during refresh or load-more are ignored. The `position` check also ignores rows
        // beyond the data, which can occur because `addData` treats a list-view count of 1 as
        // empty.
        if (getIsRefreshing())// 如果是处于刷新或加载更多，点击失效
            return;
        if (position >= listData_one.size())
            return;
        // `String.valueOf` turns a missing id into the text "null" instead of throwing.
        selectedUnitId = String.valueOf(listData_one.get(position).get(
                UnitListAdapter.PARAM_UnitId));
        Intent aintent = new Intent();
        aintent.setAction(WiseActions.AddUnit_Action);
        aintent.putExtra("ClassType", WiseActions.UnitList_Action);
        aintent.putExtra("UnitId", selectedUnitId);
        startActivity(aintent);
    }

    //listview 长按事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (getIsRefreshing())// 如果是处于刷新或加载更多，点击失效
            return true;
        // Returning false without delete permission lets the normal short click fire, so the row
        // still opens for viewing.
        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE))
            return false;
        if (position >= listData_one.size())
            return false;
        if (LoginActivity.IsCanEditData == false) {
            AndroidUtil.showToastMessage(UnitListActivity.this, getString(R.string.balance_sob_no_edit), Toast.LENGTH_SHORT);
            return false;
        }
        // Deletion runs only from the dialog's confirm callback. Its reply arrives in `handle` as
        // `ACT_UnitSetting_RemoveUnit`, which reloads the list.
        confirm("确定要删除该单位？", (dialogInterface, i) -> onDeleteConfirm(position, dialogInterface, i));
        //返回true 则不触发短按了
        return true;
    }

    private void onDeleteConfirm(int position, DialogInterface dialogInterface, int i) {
        String unitid = String.valueOf(listData_one.get(position).get(UnitListAdapter.PARAM_UnitId));
        try {
            // The request is sent with the id of the row at the captured `position`.
            saleAndStorageBusiness.removeUnit(unitid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //有无数据 界面处理
    @Override
    public void setNoData(boolean isNoData) {
        // The two views are mutually exclusive: one is always visible and the other gone.
        if (isNoData) {
            // 显示无数据提示
            mPullDownView_one.setVisibility(View.GONE);
            llNoDataRoot_one.setVisibility(View.VISIBLE);
        } else {
            // 显示下拉刷新
            mPullDownView_one.setVisibility(View.VISIBLE);
            llNoDataRoot_one.setVisibility(View.GONE);
        }
    }

    /* 加载列表数据 */
    @Override
    public void addData(BusinessData businessData, String responseName)
            throws JSONException {
        // Appends rather than replaces, so the first page must start from an emptied list (as
        // `reLoad` is used for).
        JSONObject response = businessData.getData();
        if (response.getBoolean(BusinessData.RP_IsSuccess) == true) {// 查询成功
            JSONArray itemJsonArray = response.getJSONArray(BusinessData.PARAM_DATA);
            // For each item, only listed keys that exist are copied. A JSON null or the text
            // "null" becomes "", e.g. {"UnitRemark":null} stores "", while an absent key is left
            // out of the map entirely.
            for (int i = 0; i < itemJsonArray.length(); i++) {
                Map<String, Object> itemObj = new HashMap<String, Object>();
                for (String key : listItemKey_one) {
                    if (itemJsonArray.getJSONObject(i).has(key)) {
                        Object obj = itemJsonArray.getJSONObject(i).get(key);
                        if (obj != null && !"null".equals(obj.toString())) {
                            itemObj.put(key, obj);
                        } else {
                            itemObj.put(key, "");
                        }
                    }
                }
                listData_one.add(itemObj);
            }
            // A full page suggests more data. With a page size of, say, 20, receiving 20 items
            // sets `hasNext_one` true and 19 marks the last page.
            if (itemJsonArray.length() >= APPConstants.PageBigSize) {
                hasNext_one = true;
            } else {
                hasNext_one = false;
            }
            adapter_one.notifyDataSetChanged();

            // On later pages the view scrolls back near where the user was, using `itemsLastIndex`
            // and `visibleItemCount` kept by the base class.
            if (curPageIndex_one > 1) {
                listView_one.setSelection(itemsLastIndex - visibleItemCount + 2);
            }

            // A count of 1 is treated as no data, so the list view holds one row that is not a
            // data item.
            if (listView_one.getCount() == 1) {
                setNoData(true);
            } else {
                setNoData(false);
            }
            loadData();
            // Restores the position saved from the previous page load. `nowItemIndex_one` is then
            // moved to the new last adapter index for the next page.
            if (curPageIndex_one != 1) {
                listView_one.setSelectionFromTop(nowItemIndex_one, 0);
            }
            nowItemIndex_one = adapter_one.getCount() - 1;

            // When paging is turned off, the pull-down view is told so and `hasNext_one` is forced
            // false after the size check.
            if (!needPaging) {
                hasNext_one = false;
                mPullDownView_one.setNotNeedPageing();
            }
        } else {
            if (listView_one.getCount() == 1) {
                setNoData(true);
            } else {
                setNoData(false);
            }
            sendMessageToActivity(response.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
        }
        // Cleared on both success and failure so the next page load is allowed.
        isloading = false;
    }

    //加载视图
    @Override
    public int getLayout() {
        return R.layout.unit_list;
    }

    //按键控制 后退键，现在是搜索显示的，需要隐藏
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the search box open, Back only closes it; a second Back leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && titleBar.getSearchIsShow()) {
            titleBar.hideSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 注册监听器
        if (sensorManager != null) {
            // Registered in `onResume` and unregistered in `onStop`, so shaking works only while
            // visible. A null `sensorManager` disables shake entirely.
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 注销监听器
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    // 帮助中心，摇一摇打开
    public void sharkAction() {
        // Opens the help page for the `Unit_List` module.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Unit_List);
        startActivity(intent);
    }
}
