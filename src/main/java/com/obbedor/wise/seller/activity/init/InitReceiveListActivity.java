/*
 * Shows a paged list of customers' opening receivable balances and opens a customer's detail
 * screen when a row is tapped. On create, the activity wires a shake listener to its message
 * handler, builds the title bar and asks CustomBusiness for the first page. Results come back
 * through handle: a success appends rows, a timeout offers a retry dialog, and any other failure
 * shows the server message. The search keyword is stored in a field that each later query reads.
 * The accelerometer listener is registered in onResume and removed in onStop, and a shake opens
 * the help page for this module.
 */
package com.obbedor.wise.seller.activity.init;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.contacts.CustomSupplierDetailActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.InitCustomListDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;

import java.util.Map;

import org.json.JSONException;

public class InitReceiveListActivity extends BaseListActivity {

    private String className = InitReceiveListActivity.class.getSimpleName();

    /**
     * Created in initView; query depends on it, so initView must run before the first query.
     */
    CustomBusiness customBusiness = null;
    /**
     * Starts empty, so the first load is unfiltered; it changes only when a search is submitted,
     * and query trims it before sending.
     */
    String searchKeyword = "";
    TitleBarView titleBar = null;

    /**
     * Receives messages from the shake listener built in onCreate; any message other than
     * SENSOR_SHAKE is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                // shake detected by the sensor listener
                case BaseActivity.SENSOR_SHAKE:
                    // While the shared help-page flag is set, shakes do nothing, so a second help
                    // page is not opened on top of the first.
                    if (!BaseActivity.IsOpenHelpPage) {
                        // 打开操作指引
                        sharkAction();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only built here; it is attached to the accelerometer in onResume, and only when the base
        // class has a sensor manager.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);

        initView();
        query();
    }

    private void initView() {
        customBusiness = new CustomBusiness(this);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("期初应收欠款");
        titleBar.setBtnRightFirst(R.drawable.title_search_btn,
                v -> onSearchClick(v), "查询客户");
    }

    /**
     * Works in two taps: the first tap only opens the search box, and a tap while it is open takes
     * the typed text as the keyword and reloads the list.
     */
    final void onSearchClick(View v) {
        if (titleBar.getSearchIsShow()) {
            searchKeyword = titleBar.getSearchValue();
            reLoad();
        } else {
            titleBar.showSearchCondition(true, "名称、联系人、联系电话");
        }
    }

    /**
     * Requests page curPageIndex with PageMiddleSize rows for the trimmed keyword; a JSONException
     * while building the request is only logged, and super.query still runs either way.
     */
    @Override
    public void query() {
        try {
            customBusiness.queryInitCustom(
                    searchKeyword.trim(),curPageIndex,
                    APPConstants.PageMiddleSize);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        super.query();
    }

    @Override
    public int getLayout() {
        return R.layout.init_custom_supplier_list;
    }

    /**
     * Only BusinessData results are handled; anything else is dropped without effect. A
     * JSONException while reading the reply is logged, and nothing is shown to the user.
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;

                // 处理成功
                if (businessData.getData().getBoolean(
                        BusinessData.RP_IsSuccess)) {
                    // Only replies to QueryInitCustom add rows; successful replies to other
                    // actions are ignored.
                    if ("CustomBusiness.QueryInitCustom"
                            .equals(businessData.getActionName())) {
                        addData(businessData, "");
                    }
                } else {
                    // A timeout counts only when it is a QueryInitCustom reply whose request state
                    // equals TimeOutCode; every other failure, including other actions, falls
                    // through to the message dialog.
                    if ("CustomBusiness.QueryInitCustom"
                            .equals(businessData.getActionName())
                            && BusinessData.TimeOutCode
                            .equals(businessData.getData().getString(
                                    BusinessData.RequstState))) {
                        confirm(
                                getResources()
                                        .getString(R.string.time_out_tip), "确定",
                                "取消", (dialog, which) -> onConfirmRetry(dialog, which),
                                (dialog, which) -> onDialogIgnored(dialog, which));
                    } else {
                        sendMessageToActivity(
                                businessData.getData().getString(
                                        BusinessData.RP_Message),
                                MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Shows the list again and hides the empty view before refreshing, so the pull-down view is on
     * screen while the reload runs.
     */
    final void onConfirmRetry(DialogInterface dialog, int which) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);

        onRefresh();
    }

    static void onDialogIgnored(DialogInterface dialog, int which) {
        // intentionally empty
    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new InitCustomListDataAdapter(this, listData);
    }

    /**
     * Clearing first means repeated calls never add duplicate keys; the nine keys are the columns
     * read from each row map.
     */
    @Override
    public void initListItemKey() {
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

    /**
     * Taps are ignored while a refresh is running. The row's PARAM_CustomId becomes CSId and
     * PARAM_InitReceAmt becomes TotalAmt. If either value is null, toString throws, the catch logs
     * it, and no screen opens.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        try {
            if (!getIsRefreshing()) {
                Object rowid = listData.get(
                        position).get(
                        InitCustomListDataAdapter.PARAM_CustomId);

                Intent intent = new Intent();
				intent.setClass(this,
						CustomSupplierDetailActivity.class);
                intent.putExtra("CSId",
                        rowid.toString());
                intent.putExtra("is_custom", true);
                intent.putExtra("CanOperate", true);
                intent.putExtra("TotalAmt", listData.get(position).get(
                        InitCustomListDataAdapter.PARAM_InitReceAmt)
                        .toString());

                startActivity(intent);
            }
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    /**
     * Back first closes an open search box and consumes the event; only when no search is shown
     * does it reach the base class, which handles it as usual.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (titleBar.getSearchIsShow()) {
                titleBar.hideSearch();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Exactly one of the list and the empty-state layout is visible: true shows the empty layout,
     * false shows the list.
     */
    @Override
    public void setNoData(boolean bool) {
        if (bool) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }


    /**
     * Samples the accelerometer at the normal delay; the listener stays registered until onStop,
     * not onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 摇一摇开启操作指引
     */
    public void sharkAction() {
        // HelpCenterModuleIdConstant.Init_Receive tells the help page which module's guide to
        // show.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Init_Receive);
        startActivity(intent);
    }

}
