/*
 * Shows a paged, searchable list of customers with their opening receivable balances, built on
 * BaseListActivity. onCreate sets up the title bar and CustomBusiness before the first query.
 * query requests one page of PageMiddleSize rows with the trimmed search key, and the reply comes
 * back through handle, which appends rows, offers a retry on timeout, or shows the server's
 * message. Rows are drawn by InitCustomListDataAdapter, and tapping one opens the customer detail
 * page in the H5 web activity. Shaking the device opens the help page between onResume and onStop.
 */
package com.welsavel.qsm.wise.seller.init;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.activity.BaseListActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.HelpCenterModuleIdConstant;
import com.welsavel.qsm.app.core.common.JoyinWiseSensorEventListener;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.activity.help.HelpPageActivity;
import com.welsavel.qsm.wise.seller.basedata.R;
import com.welsavel.qsm.wise.seller.business.CustomBusiness;

import java.util.Map;

import org.json.JSONException;

public class InitReceiveListActivity extends BaseListActivity {

    /**
     * Created in loadNextPage. query calls it, so it must exist before the first query.
     */
    CustomBusiness business = null;

    /**
     * Changed only when a search is submitted. It starts empty, so the first query sends an empty
     * key.
     */
    private String searchKey = "";

    private TitleBarView titleBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sharkHandler is a field initializer and already exists here. The listener is only
        // registered later, in onResume.
        sensorEventListener = new JoyinWiseSensorEventListener(sharkHandler);
        // Sets up business and the title bar, and must run before query, which uses business.
        loadNextPage();
        query();
    }

    private void loadNextPage() {
        business = new CustomBusiness(this);
        titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("期初应收欠款");

        titleBar.setBtnRightFirst(R.drawable.title_search_btn, this::onSearchClick, "查询客户");
        titleBar.getSearchEditText().setOnEditorActionListener(this::onSearchEditorAction);
    }

    private void onSearchClick(View view) {
        // The right-hand button works in two steps: the first tap reveals the search field, and a
        // tap while the field is shown submits its value and reloads.
        if (titleBar.getSearchIsShow()) {
            searchKey = titleBar.getSearchValue();
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "名称、联系人、联系电话");
        }
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Go and IME_NULL (the Enter key) all submit. Returning false leaves the event
        // unconsumed, so the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
            searchKey = titleBar.getSearchValue();
            reLoad();
        }
        return false;
    }

    /******************************
     * get data list from server  *
     ******************************/
    private String tag = "InitReceiveListActivity";

    @Override
    public void query() {
        try {
            // Requests page curPageIndex. The reply is delivered to handle under the action name
            // CustomBusiness.QueryInitCustom.
            business.queryInitCustom(searchKey.trim(), curPageIndex, APPConstants.PageMiddleSize);
        } catch (JSONException e) {
            // A JSONException while building the request is only printed, and super.query still
            // runs.
            e.printStackTrace();
        }
        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.init_custom_supplier_list;
    }

    @Override
    public void handle(Object result, MessageType msgType) {
        try {
            if (result instanceof BusinessData) {
                BusinessData busiData = (BusinessData) result;
                // A successful reply for this action appends its rows. Successful replies for
                // other actions are ignored.
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    String actionName = busiData.getActionName();
                    if ("CustomBusiness.QueryInitCustom".equals(actionName)) {
                        addData(busiData,"");
                    }
                } else {
                    // Only a timeout on this action offers the retry dialog. Any other failure,
                    // for any action, shows the server's RP_Message in a dialog.
                    if ("CustomBusiness.QueryInitCustom".equals(busiData.getActionName())
                            && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))) {
                        // 刷新超时的处理方法
                        confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onTimeOutRetry, InitReceiveListActivity::onDialogCancel);
                    } else {
                        String errorMsg = busiData.getData().getString(BusinessData.RP_Message);
                        sendMessageToActivity(errorMsg, MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onTimeOutRetry(DialogInterface dialog, int which) {
        // Makes the list visible again before refreshing, undoing a no-data state.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /* 得到适配器 */
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new InitCustomListDataAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // Cleared first, so repeated calls do not add the same nine keys twice.
        listItemKey.clear();
        listItemKey.add(InitCustomListDataAdapter.PARAM_CustomName);
        listItemKey.add(InitCustomListDataAdapter.PARAM_CustomId);
        listItemKey.add(InitCustomListDataAdapter.PARAM_ClientCode);
        listItemKey.add(InitCustomListDataAdapter.PARAM_ClientLink);
        listItemKey.add(InitCustomListDataAdapter.PARAM_ClassName);
        listItemKey.add(InitCustomListDataAdapter.PARAM_InitReceAmt);
        listItemKey.add(InitCustomListDataAdapter.PARAM_ClientTel);
        listItemKey.add(InitCustomListDataAdapter.PARAM_ClientEmail);
        listItemKey.add(InitCustomListDataAdapter.PARAM_AreaName);
    }

    /***************************
     * 列表项点击后转到H5
     ***************************/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Taps are ignored while a refresh is running.
            if (!getIsRefreshing()) {
                // 跳转H5
                Object ClientId = listData.get(position).get(InitCustomListDataAdapter.PARAM_CustomId);
                // 组一个Intent
                Intent intent = new Intent();
                // 将H5 Activity action Intent
                intent.setAction(WiseActions.H5WebActivity_Action);
                // The H5 page is chosen by IndexPath, with the customer id passed as ClientId and
                // BusiType set to 3. A row without an id makes toString throw, which the catch
                // absorbs, so nothing opens.
                intent.putExtra("IndexPath", "/basic/client/detail");
                intent.putExtra("ClientId", ClientId.toString());
                intent.putExtra("BusiType", 3);
                // 启动Activity
                this.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 后退事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open search field and consumes the key. Only a later Back
            // reaches the default handling.
            if (titleBar.getSearchIsShow()) {
                titleBar.hideSearch();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private static void onDialogCancel(DialogInterface dialog, int which) {
    }

    // 设置暂无数据
    @Override
    public void setNoData(boolean noData) {
        if (noData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {// 注册监听器
            // The accelerometer listener is registered on each resume and removed in onStop.
            // sensorManager is inherited and is checked for null before use.
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {// 注销监听器
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    // 摇一摇时打开帮助页
    Handler sharkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // A message whose what is 10 opens help, unless BaseActivity reports a help
                    // page already open, so repeated shakes do not stack help pages.
                    if (!BaseActivity.IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(this.baseContext, HelpPageActivity.class);
        // Init_Receive selects this module's help content.
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Init_Receive);
        this.startActivity(intent);
    }
}
