/*
 * Shows a paged, searchable list of account transfers for the logged-in user's set of books, and
 * lets the user open, add or write back a transfer. onCreate sets up the title bar and then calls
 * query, which asks BankAccountBusiness for one page and also asks for the set-of-books state.
 * Replies come back through handle, which picks addData, getSOBState or a toast-and-reload by the
 * reply's action name. A long press checks permissions and the WriteBack flag, keeps the row id in
 * tran_id and asks for confirmation, after which onDeleteConfirm sends the removal for that id.
 * While the screen is resumed, shaking the device posts a message to the handler, which opens the
 * help page.
 */
package com.obbedor.wise.seller.activity.bank;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.BankAccountTranListAdapter;
import com.obbedor.wise.seller.business.BankAccountBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;

public class AccountTransferListActivity extends BaseListActivity {

    BankAccountBusiness bankAccountBusiness = null;
    SaleAndStorageBusiness saleAndStorageBusiness = null;
    String searchKeyword = "";
    TitleBarView titleBar = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler field initializer has already run when the object was built, so handler is
        // non-null here; the listener is only registered later, in onResume.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);

        initViews();
        // query uses bankAccountBusiness, so it must come after initViews creates it.
        query();
    }

    private void initViews() {
        saleAndStorageBusiness = new SaleAndStorageBusiness(this);
        bankAccountBusiness = new BankAccountBusiness(this);
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        titleBar.setTitle("账户转账");
        // The search button works in two steps: the first tap shows the search box, and a later
        // tap runs the search with its text.
        titleBar.setBtnRightFirst(R.drawable.title_search_btn, this::onSearchClick, "查询转账");

        // The add button appears only with add permission on menu "110204"; onItemLongClick checks
        // the same menu id for write-back permission.
        if(BusiUtil.getPermByMenuId("110204", BusiUtil.PERM_ADD)) {
            titleBar.setBtnRightSecond(R.drawable.title_add_btn, this::onAddClick,"新增转账");
        }

        // Pressing the keyboard action does the same as onSearchClick; returning true marks the
        // editor event as handled.
        titleBar.setOnEditorFinishEvent((v, actionId, event) -> {
            if (titleBar.getSearchIsShow()) {
                searchKeyword = titleBar.getSearchValue();
                reLoad();
            }else {
                titleBar.showSearchCondition(true,"账户名称、备注");
            }
            return true;
        });
    }

    final void onSearchClick(View v){
        if (titleBar.getSearchIsShow()) {
            searchKeyword = titleBar.getSearchValue();
            reLoad();
        }else {
            titleBar.showSearchCondition(true,"账户名称、备注");
        }
    }

    final void onAddClick(View v){
        // IsCanEditData is a static flag on LoginActivity; when it is false, the user gets a toast
        // and no save screen opens.
        if(LoginActivity.IsCanEditData == false){
            AndroidUtil.showToastMessage(this,this.getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
            return;
        }else{
            Intent intent = new Intent(this, AccountTransferSaveActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void query() {
        try {
            String contactId = UserLoginInfo.getInstances().getContactId();
            String sobId = UserLoginInfo.getInstances().getSobId();
            // The keyword is trimmed here, so a search for "  abc " sends "abc". curPageIndex and
            // the page size come from the base list class and choose which page is fetched.
            bankAccountBusiness.queryAccountTranList(searchKeyword.trim(),contactId,sobId,curPageIndex, APPConstants.PageMiddleSize);
            // The reply to this request reaches handle under ACT_StoreReserve_GetSOBState.
            this.querySOBState();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.query();
    }

    public void getSOBState(BusinessData bd)throws JSONException
    {
        // Stores the PARAM_DATA integer of the reply in the base class's state field.
        state = bd.getData().getInt(BusinessData.PARAM_DATA);
    }

    @Override
    public int getLayout() {
        return R.layout.bank_account_tran_list;
    }

    @Override
    public void handle(Object result, MessageType msgType) {

        try {

            if (result instanceof BusinessData) {
                BusinessData bd = (BusinessData) result;
                // Successful replies are sent on by action name; any other action name is ignored.
                if (bd.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("LoadBusiness.QueryAccountTranList".equals(bd.getActionName())) {
                        addData(bd, BankAccountTranListAdapter.PARAM_OutDate);
                    }else if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(bd.getActionName())){
                        getSOBState(bd);
                    }else if ("LoadBusiness.RemoveAccountTran".equals(bd.getActionName())) {
                        AndroidUtil.showToastMessage(baseContext, bd.getData().getString(BusinessData.RP_Message), Toast.LENGTH_LONG);
                        reLoad();
                    }
                } else {
                    if ("LoadBusiness.QueryAccountTranList".equals(bd.getActionName())) {
                        // Only a timeout on the list query offers a retry dialog; any other
                        // failure, including a failed removal, shows the server message in a
                        // dialog.
                        if (BusinessData.TimeOutCode.equals(bd.getData().getString(BusinessData.RequstState))) {
                            confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onRetryConfirm, AccountTransferListActivity::onCancelClick);
                            return;
                        }
                    }

                    sendMessageToActivity(bd.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    final void onRetryConfirm(DialogInterface dlg, int sumthin) {
        // Shows the list and hides the empty placeholder again, as setNoData(false) does, before
        // reloading.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }

    /**
     * Cancelling does nothing, so the screen stays as it was after the timeout.
     */
    static final void onCancelClick(DialogInterface dlg, int sumthin) {

    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        return new BankAccountTranListAdapter(this, listData);
    }

    @Override
    public void initListItemKey() {
        // These are the keys for the row maps in listData; onItemClick and onItemLongClick call
        // toString on the PARAM_Id and PARAM_WriteBack values, so those keys need non-null values.
        listItemKey.add(BankAccountTranListAdapter.PARAM_Id);
        listItemKey.add(BankAccountTranListAdapter.PARAM_OutAccountId);
        listItemKey.add(BankAccountTranListAdapter.PARAM_InAccountId);
        listItemKey.add(BankAccountTranListAdapter.PARAM_OutDate);
        listItemKey.add(BankAccountTranListAdapter.PARAM_InDate);
        listItemKey.add(BankAccountTranListAdapter.PARAM_TranAmt);
        listItemKey.add(BankAccountTranListAdapter.PARAM_FeeType);
        listItemKey.add(BankAccountTranListAdapter.PARAM_FeeAmt);
        listItemKey.add(BankAccountTranListAdapter.PARAM_TranRemark);
        listItemKey.add(BankAccountTranListAdapter.PARAM_OutAccountName);
        listItemKey.add(BankAccountTranListAdapter.PARAM_InAccountName);
        listItemKey.add(BankAccountTranListAdapter.PARAM_WriteBack);
        listItemKey.add(BankAccountTranListAdapter.PARAM_CreateDate);
        listItemKey.add(BankAccountTranListAdapter.PARAM_BranchName);
        listItemKey.add(BankAccountTranListAdapter.PARAM_InAccountBranchName);
        listItemKey.add(BankAccountTranListAdapter.PARAM_OutAccountBranchName);
        listItemKey.add(BankAccountTranListAdapter.PARAM_BusiUSerId);
        listItemKey.add(BankAccountTranListAdapter.PARAM_CreateUserId);
    }
    /**
     * Holds the id of the last row tapped or long-pressed; onDeleteConfirm reads it after the
     * dialog, so it must be set before confirm is shown.
     */
    public String tran_id;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Positions at or past the end of listData are ignored, because those rows have no data
        // map.
        if(position < listData.size()) {
            tran_id = listData.get(position).get(BankAccountTranListAdapter.PARAM_Id).toString();
            Intent intent = new Intent();
            intent.setAction(WiseActions.AccountTransferSave_Action);
            intent.putExtra("TranId", tran_id);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
        // While a refresh is running, a long press is taken as handled and does nothing.
        if(!getIsRefreshing())
        {
            if(position >= listData.size())
                return false;
            Map<String, Object> data = listData.get(position);
            boolean isSelfBusiOrCreate = BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValueFromMap(data, "CreateUserId"),
                    BusiUtil.getValueFromMap(data, "BusiUserId"));
            // Both checks must pass: the user must be allowed to write off this bill, judging by
            // its creator and business user, and must hold write-back permission on menu "110204".
            if(isSelfBusiOrCreate == false || !BusiUtil.getPermByMenuId("110204", BusiUtil.PERM_WB))
            {
                AndroidUtil.showToastMessage(this,this.getString(R.string.no_perm_writeback), Toast.LENGTH_SHORT);
                return true;
            }
            String isWriteBack = listData.get(position).get(BankAccountTranListAdapter.PARAM_WriteBack).toString();
            // Only a WriteBack value of "0" goes on; any other value, for example "1", returns
            // false, so the long press is not taken as handled.
            if (!"0".equals(isWriteBack)) {
                return false;
            }else if(LoginActivity.IsCanEditData == false && "0".equals(isWriteBack)){
                AndroidUtil.showToastMessage(this,this.getString(R.string.balance_sob_no_edit),Toast.LENGTH_SHORT);
                return true;
            }

            tran_id = listData.get(position).get(BankAccountTranListAdapter.PARAM_Id).toString();
            // The confirmation callback works on the tran_id stored on the line above.
            confirm(getString(R.string.sure_bank_tran), this::onDeleteConfirm);
        }

        return true;
    }

    final void onDeleteConfirm(DialogInterface dlg, int sumthin) {
        try {
            // The reply arrives in handle as LoadBusiness.RemoveAccountTran, which shows the
            // server message and reloads the list.
            bankAccountBusiness.removeBankAccountTran(tran_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNoData(boolean isNoData) {

        // Only one of the pull-down list and the no-data placeholder is shown at a time.
        if (isNoData) {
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
        //监听摇一摇
        if (sensorManager != null) { // 注册监听器
            // Registers the accelerometer listener, which posts SENSOR_SHAKE to the handler;
            // onStop removes it.
            sensorManager.registerListener(sensorEventListener, sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
            // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率

        }
        // The offline view is set up again on every resume, not only when the screen is first
        // created.
        this.initOfflineView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 取消监听器
        if (sensorManager != null) {
            // Unregistering happens in onStop, not onPause, so shakes are still picked up while
            // the activity is paused but still visible.
            sensorManager.unregisterListener(sensorEventListener);
        }
    }
    //摇一摇帮助跳转
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        // ModuleId tells the help page which topic to show for this list.
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.AccountTran_List);
        startActivity(intent);
    }
    //摇一摇监听器
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SENSOR_SHAKE:
                    // When IsOpenHelpPage is set, the shake is ignored and no help page is
                    // started.
                    if(!IsOpenHelpPage)
                    {
                        sharkAction();
                    }
                    break;
            }
        }

        ;
    };
}
