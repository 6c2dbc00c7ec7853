/*
 * Shows a paged list of notices fetched through the finance business object, and lets the user
 * add, view, edit or delete them. onCreate builds the title bar and starts query(), which requests
 * the current page and the account-set state; handle() then routes each successful BusinessData
 * response by action name into the list, the state field, or a toast plus reload after a removal.
 * A long press opens a floating ContentPad added through the window manager, whose edit and delete
 * buttons check the edit flag and menu permission before acting. Shaking the device, detected by
 * an accelerometer listener registered in onResume and removed in onStop, opens the help page for
 * this module.
 */
package com.obbedor.wise.seller.order.promotion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.NoticeOrderListAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.FinanacialManagementBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.ContentPad;

import java.util.Map;

import org.json.JSONException;

/**
 * 公告查询
 */
public class NoticeOrderListActivity extends BaseListActivity {
    BankAccountBusiness bankAccountBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    private String keyword = "";
    private TitleBarView titleBar = null;
    private View contextPadView;
    private ContentPad contentPad;
    /**
     * Id of the last tapped row, set in onItemClick just before it is passed to the detail screen.
     */
    public String NoticeID;
    /**
     * Set true once showContextPad has posted the overlay, and set false by the edit, delete and
     * close handlers when they hide the pad.
     */
    private boolean isContextPadShowing;

    /**
     * Menu id passed to BusiUtil.getPermByMenuId for the add, edit and delete permission checks on
     * this screen.
     */
    private String menuId = "160401";
    /**
     * Counts the action buttons added to the pad and is reset on each showContextPad call; the
     * cancel button is not counted, so with edit and delete added it ends at 2.
     */
    private int padButtonCount = 0;
    private FinanacialManagementBusiness financeBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messageHandler is a field initializer, so it already exists here; creating the listener
        // now means onResume, which runs after onCreate, registers a non-null listener.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        // finish() only schedules closing, so initViews and query still run during this call even
        // in compatibility mode.
        if (!BusiUtil.isOnlinePattern()) {
            AndroidUtil.showToastMessage(this, "兼容模式不支持该功能", 0);
            this.finish();
        }
        initViews();
        query();
    }

    private void initViews() {
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        bankAccountBusiness = new BankAccountBusiness(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("公告");

        financeBusiness = new FinanacialManagementBusiness(this);

        AddNoticeClickListener addNoticeClickListener = new AddNoticeClickListener(this);
        titleBar.setBtnRightFirst(R.drawable.title_add_btn, addNoticeClickListener, "新增公告");

    }

    /**
     * Checks the menu add/edit permission first, then the global edit flag; only when both pass is
     * the add screen started, so a user lacking permission sees the permission message even if
     * editing is also blocked.
     */
    final void addNotice(View v) {
        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),
                    1);
        } else if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
        } else {
            Intent intent = new Intent(this, NoticeAddActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void query() {
        try {
            financeBusiness.queryNoticeList(curPageIndex, APPConstants.PageMiddleSize);
            querySOBState();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.query();
    }

    /**
     * 获取帐套状态
     *
     * @param responseObj
     * @throws JSONException
     */
    public void getSOBState(BusinessData responseObj) throws JSONException {
        state = responseObj.getData().getInt(BusinessData.PARAM_DATA);
    }

    @Override
    public int getLayout() {
        return R.layout.bank_account_tran_list;
    }

    @Override
    public void handle(Object responseObj, MessageType msgType) {
        try {
            if (responseObj instanceof BusinessData) {
                BusinessData responseData = (BusinessData) responseObj;
                if (responseData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("FinanacialManagementBusiness.ACT_QueryNoticeList".equals(
                            responseData.getActionName())) {
                        addData(responseData, "");
                    } else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState
                            .equals(responseData.getActionName())) {
                        getSOBState(responseData);
                    } else if ("FinanacialManagementBusiness.ACT_RemoveNotice".equals(responseData.getActionName())) {
                        AndroidUtil.showToastMessage(baseContext,
                                responseData.getData().getString(BusinessData.RP_Message),
                                1);
                        // The removal succeeded, so the list is reloaded to drop the deleted row.
                        this.reLoad();
                    }
                } else {
                    if ("LoadBusiness.QueryAccountTranList".equals(responseData.getActionName())) {
                        if (BusinessData.TimeOutCode.equals(responseData.getData().getString(BusinessData.RequstState))) {
                            confirm(getResources().getString(R.string.time_out_tip), "确定", "取消",
                                    new TimeoutReloadListener(this), TimeoutCancelListener.INSTANCE);
                            // Returning here keeps the generic error dialog from appearing on top
                            // of the reload prompt.
                            return;
                        }
                    }
                    sendMessageToActivity(responseData.getData().getString(BusinessData.RP_Message),
                            MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the list visible and hides the empty-state view, undoing setNoData(true), before
     * refreshing so new rows are not hidden.
     */
    final void reloadAfterConfirm(DialogInterface dialog, int which) {
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    static final void ignoreDialogClick(DialogInterface dialog, int which) {
        return;
    }


    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new NoticeOrderListAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // Keys read from each row map; "Id" and "UpdateDate" are also read by the click handlers
        // below.
        listItemKey.add("UpdateDate");
        listItemKey.add("NoticeTitle");
        listItemKey.add("Id");
    }

    @Override
    public void onRestart() {
        // The flag is cleared before reloading, so only the first restart after it was set
        // triggers a reload.
        if (isRunReloadOnce) {
            isRunReloadOnce = false;
            this.reLoad();
        }
        super.onRestart();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Positions at or past listData.size() are ignored.
        if (position < listData.size()) {
            NoticeID = listData.get(position).get("Id").toString();
            Intent intent = new Intent();
            intent.setClass(this, NoticeAddActivity.class);
            intent.putExtra("Id", NoticeID);
            // Opens the add screen with the notice Id, the detail flag and its UpdateDate, whereas
            // editNotice passes only the Id.
            intent.putExtra("IsShowDetail", true);
            String UpdateDate = listData.get(position).get("UpdateDate")
                    .toString();
            intent.putExtra("UpdateDate", UpdateDate);

            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapter,
                                   View view, int position, long id) {
        try {
            // Returning true consumes the long press, so no ordinary item click follows while the
            // list is refreshing.
            if (getIsRefreshing())
                return true;
            // An out-of-range position returns false, and any exception, such as a row without
            // "Id", is caught and also returns false.
            if (position >= listData.size())
                return false;
            showContextPad(listData.get(position).get("Id").toString());
            return true;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Builds a new ContentPad on every call with edit, delete and cancel buttons bound to the
     * given notice id, then adds its view as a full-size overlay anchored to the bottom of the
     * window. The padButtonCount > 0 check always passes here because two buttons are counted.
     */
    public void showContextPad(final String noticeOrderID) {
        contentPad = new ContentPad(this);
        padButtonCount = 0;

        padButtonCount++;
        contentPad.addButton("编辑", R.drawable.btn_select_photo_order, new EditNoticeClickListener(this, noticeOrderID),
                R.color.white);

        padButtonCount++;
        contentPad.addButton("删除", R.drawable.btn_select_delete, new DeleteNoticeClickListener(this , noticeOrderID), R.color.white);
        contentPad.addButton("取消", R.drawable.btn_cancel, new PadCancelClickListener(this), R.color.text_color_two);

        if (padButtonCount > 0) {
            contextPadView = contentPad.setup();
            // The window addition is posted to the UI thread; FLAG_NOT_FOCUSABLE keeps key input
            // with the activity underneath.
            runOnUiThread(() -> {
                WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

                WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT, 1000, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.RGBA_8888);
                mLayoutParams.gravity = Gravity.BOTTOM;
                mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                View pannelView = contextPadView.findViewById(R.id.contentpdpanel);
                // Drawable alpha runs from 0 to 255, so 140 leaves the panel background partly
                // transparent.
                pannelView.getBackground().setAlpha(140);
                manager.addView(contextPadView, mLayoutParams);
            });
            isContextPadShowing = true;
            contentPad.setOutsideTouchEnable(true);
        }
    }

    /**
     * Runs the checks in the opposite order to addNotice; if either fails the pad stays open, and
     * it is hidden only after the edit screen has been started.
     */
    final void editNotice(String noticeId, View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
            return;
        }
        if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_ADD_EDIT)) {
            AndroidUtil.showToastMessage(this, getResources().getString(R.string.no_perm),
                    1);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, NoticeAddActivity.class);
        intent.putExtra("Id", noticeId);
        baseAct.startActivity(intent);
        contentPad.hidden();
        isContextPadShowing = false;
    }

    //删除
    final void deleteNotice(String deleteID, View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToastMessage(this, getString(R.string.balance_sob_no_edit), 0);
        } else {
            if (!BusiUtil.getPermByMenuId(menuId, BusiUtil.PERM_DELETE)) {
                AndroidUtil.showToastMessage(this, "您没有删除的权限！", 1);
            } else {
                contentPad.hidden();
                isContextPadShowing = false;
                try {
                    financeBusiness.removeNotice(deleteID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    final void closeContextPad(View v) {
        contentPad.hidden();
        isContextPadShowing = false;
    }

    @Override
    public void setNoData(boolean isNoData) {
        if (isNoData) {
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorManager != null) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Opens the help page with this screen's notice-list module id.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Notice_List);
        startActivity(intent);
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the activity; as a field initializer it is already set when onCreate passes it to the sensor
     * listener.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // shake detected by the sensor listener
                case BaseActivity.SENSOR_SHAKE:
                    // Shakes are ignored while the help-page flag is set.
                    if (!BaseActivity.IsOpenHelpPage)
                        sharkAction();

                    break;
            }
        }
    };

}
