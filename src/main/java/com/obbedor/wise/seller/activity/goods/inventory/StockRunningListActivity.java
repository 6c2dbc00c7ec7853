/*
 * Shows a paged list of stock in and out movements for one product, filtered by the product,
 * warehouse and branch ids passed in the launching intent and by an optional search key typed in
 * the title bar. query sends these filters and the current page index to SaleAndStorageBusiness,
 * and handle takes BusinessData results, adding rows when the ACT_queryProductIOList action
 * succeeds and offering a retry when it times out. Tapping a row checks whether the local user may
 * see the bill. It then opens a detail screen chosen first by the row's bill type and then by its
 * business type code. Shaking the device sends a message through the handler to open this module's
 * help page.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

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
import android.widget.EditText;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.IOInListDataAdapter;
import com.obbedor.wise.seller.adapter.InventoryCountListAdapter;
import com.obbedor.wise.seller.adapter.StockRunningListDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StockRunningListActivity extends BaseListActivity {

    /**
     * Static, so it is shared by every instance and each onCreate overwrites it; it is set from
     * the intent in initView and forwarded unchanged to StockAmongSobsActivity in the "44" branch
     * of onItemClick.
     */
    public static String IsDecimal = "";

    public EditText et_key;

    SaleAndStorageBusiness saleBusiness = null;
    CommonBusiness commonBusiness = null;

    /**
     * Starts empty so the first query is unfiltered; onSearchClick replaces it, and every later
     * query sends it.
     */
    String searchKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler field is initialised before onCreate runs, so the listener gets a non-null
        // handler here.
        this.sensorEventListener = new JoyinWiseSensorEventListener(this.handler);
        // initView must run before query, because query calls saleBusiness, which initView
        // creates.
        initView();
        query();//查询数据
    }

    @Override
    public void reLoad() {
        // onSearchClick calls this right after changing searchKey, so the fetch sees the new key.
        super.reLoad();
    }

    private void initView() {
        // Matches the page size that query passes to queryProductIOList.
        nowPageSize = APPConstants.PageMinSize;
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        commonBusiness = new CommonBusiness(this);

        saleBusiness = new SaleAndStorageBusiness(this);

        // The same button does two things: the first tap shows the search field, and a later tap
        // while it is shown runs the search.
        titleBar.setBtnRightFirst(R.drawable.title_search_btn, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onSearchClick(titleBar, arg0);
            }
        },"查询出入库流水");

        titleBar.setTitle("商品出入库明细");

        // getStringExtra returns null when the extra is absent, so IsDecimal can be null and is
        // forwarded as such.
        IsDecimal = getIntent().getStringExtra("IsDecimal");
    }

    /**
     * Two-step search: if the field is hidden it is only shown with its hint; if it is already
     * visible, its text becomes searchKey and the list reloads.
     */
    final void onSearchClick(TitleBarView titleBar, View arg0) {
        if(titleBar.getSearchIsShow()){
            searchKey = titleBar.getSearchValue();
            reLoad();
        }else{
            titleBar.showSearchCondition(true, "单据编号/往来单位名称");
        }
    }

    @Override
    public int getLayout() {
        return R.layout.stock_running_list;
    }

    @Override
    public void query() {
        // The filters are read again from the intent on each call, so every page of a paged load
        // uses the same ids; a missing extra gives null.
        String productId = getIntent().getStringExtra("ProductId");
        String WarehouseId = getIntent().getStringExtra("WarehouseId");
        String BranchId = getIntent().getStringExtra("BranchId");
        try {
            // A JSONException here is only printed, and super.query still runs after it.
            saleBusiness.queryProductIOList(WarehouseId,BranchId,productId,searchKey,curPageIndex, APPConstants.PageMinSize); //查询数据
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.query();
    }

    @Override
    public void handle(Object handleResult,MessageType msgType) {
        try{
            // Results that are not BusinessData are ignored.
            if(handleResult instanceof BusinessData){

                BusinessData busiData = (BusinessData)handleResult;

                // getBoolean throws JSONException if the flag is absent, which the outer catch
                // prints, and nothing is shown to the user.
                boolean RP_IsSuccess = busiData.getData().getBoolean(
                        BusinessData.RP_IsSuccess);

                if(RP_IsSuccess){
                    // Only this action adds rows; other successful actions reaching this handler
                    // change nothing.
                    if("ACT_queryProductIOList".equals(busiData.getActionName())){
                        addData(busiData, StockRunningListDataAdapter.PARAM_BuinessDate);
                    }
                }else{

                    // A timeout on the list query opens a retry confirmation whose negative button
                    // does nothing but close it; any other failure, or a timeout on another
                    // action, shows the server's RP_Message in a dialog.
                    if("ACT_queryProductIOList".equals(busiData.getActionName())
                            && BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState)))
                    {
                        confirm(getResources().getString(R.string.time_out_tip)
                                , "确定","取消",
                                new ConfirmDialogBtnListener(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });

                    }else{
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }//ShowDialog
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry action for the timeout dialog: it shows the list again, hides the empty view that may
     * have replaced it, and starts a refresh.
     */
    final class ConfirmDialogBtnListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
            onRefresh();
        }

    }

    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter() {
        // The adapter is built over the shared listData, the same list onItemClick indexes by
        // position.
        ArrayAdapter<Map<String,Object>> dataListAdapter = new StockRunningListDataAdapter(this, listData);
        return dataListAdapter;
    }

    @Override
    public void initListItemKey() {
        // Row field keys; onItemClick later reads BusiUserId, WarehouseId and ProductId by the
        // literal names added at the end.
        listItemKey.add(StockRunningListDataAdapter.PARAM_BuinessName);
        listItemKey.add(StockRunningListDataAdapter.PARAM_BuinessDate);
        listItemKey.add(StockRunningListDataAdapter.PARAM_BuinessCode);
        listItemKey.add(StockRunningListDataAdapter.PARAM_CRName);
        listItemKey.add(StockRunningListDataAdapter.PARAM_BuinessOutCount);
        listItemKey.add(StockRunningListDataAdapter.PARAM_BuinessInCount);
        listItemKey.add(StockRunningListDataAdapter.PARAM_BuinessType);
        listItemKey.add(StockRunningListDataAdapter.PARAM_WriteBack);
        listItemKey.add(StockRunningListDataAdapter.PARAM_WarehouseName);
        listItemKey.add(StockRunningListDataAdapter.PARAM_BranchName);
        listItemKey.add(StockRunningListDataAdapter.PARAM_IONO);
        listItemKey.add(StockRunningListDataAdapter.PARAM_BillType);
        listItemKey.add(StockRunningListDataAdapter.PARAM_UnitName);
        listItemKey.add(StockRunningListDataAdapter.PARAM_BusiId);
        listItemKey.add(StockRunningListDataAdapter.PARAM_BranchId);
        listItemKey.add(StockRunningListDataAdapter.PARAM_CreateUserId);
        listItemKey.add(StockRunningListDataAdapter.PARAM_IOId);
        listItemKey.add(StockRunningListDataAdapter.PARAM_OrderStockCount);
        listItemKey.add("BusiUserId");
        listItemKey.add("WarehouseId");
        listItemKey.add("ProductId");

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Taps during a refresh are ignored because listData may be changing.
        if(getIsRefreshing()){
            return;
        }
        // Guards positions with no backing row, for example a tap at index listData.size() on a
        // trailing list item.
        if(arg2 >= listData.size()){
            return;
        }

        String BuinessType = BusiUtil.getValueFromMap(listData.get(arg2),StockRunningListDataAdapter.PARAM_BuinessType);

        //类型不为0时，从列表数据中取单据信息
        String billId = "";
        String BillNo = "";
        String writeBack = "";
        String branchId = "";
        String operator = "";
        String IOBillType = "";
        String busiUserId = "";
        // Rows of type "0" keep these fields empty and also skip the permission check below.
        if(!"0".equals(BuinessType)){
            billId = BusiUtil.getValueFromMap(listData.get(arg2),StockRunningListDataAdapter.PARAM_BusiId);
            BillNo = BusiUtil.getValueFromMap(listData.get(arg2),StockRunningListDataAdapter.PARAM_BuinessCode);
            writeBack = BusiUtil.getValueFromMap(listData.get(arg2),StockRunningListDataAdapter.PARAM_WriteBack);
            branchId = BusiUtil.getValueFromMap(listData.get(arg2),StockRunningListDataAdapter.PARAM_BranchId);
            operator = BusiUtil.getValueFromMap(listData.get(arg2),StockRunningListDataAdapter.PARAM_CreateUserId);
            IOBillType = BusiUtil.getValueFromMap(listData.get(arg2),StockRunningListDataAdapter.PARAM_BillType);
            busiUserId = BusiUtil.getValueFromMap(listData.get(arg2),"BusiUserId");
        }

        // Never reassigned, so every CanOperate extra set in this method is false.
        boolean canOperate = false;
        // The user must be allowed to see another user's bill, judged by its business user,
        // creator and branch; otherwise a toast is shown and nothing opens.
        if(!"0".equals(BuinessType)
                && !BusiUtil.getLocalUserCanLookOtherBill(busiUserId, operator, branchId))
        {
            AndroidUtil.showToastMessage(this,getString(R.string.no_perm_see_bill),Toast.LENGTH_LONG);
        }else{
            Intent intent = new Intent();
            // Bill types "1" and "2" open the IO in and IO out detail screens only when
            // BaseActivity.IsOpenIO is 1; otherwise they fall through to the business type
            // dispatch below.
            if("1".equals(IOBillType) && BaseActivity.IsOpenIO==1){
                String IOId = BusiUtil.getValueFromMap(listData.get(arg2),StockRunningListDataAdapter.PARAM_IOId);
                intent.putExtra(IOInListDataAdapter.PARAM_IOId, IOId);
                intent.putExtra(IOInListDataAdapter.PARAM_BusiType, BuinessType);
                intent.setAction(WiseActions.IOInDetail_Action);
                intent.putExtra("CanOperate", canOperate);
                startActivity(intent);
            }else if("2".equals(IOBillType) && BaseActivity.IsOpenIO==1){
                String IOId = BusiUtil.getValueFromMap(listData.get(arg2),StockRunningListDataAdapter.PARAM_IOId);
                intent.putExtra(IOInListDataAdapter.PARAM_IOId, IOId);
                intent.putExtra(IOInListDataAdapter.PARAM_BusiType, BuinessType);
                intent.setAction(WiseActions.IOOutDetail_Action);
                intent.putExtra("CanOperate", canOperate);
                startActivity(intent);
            }else{
                // 往来单位、单据编号和单据ID都为空时，单据不在当前账套
                if(StringUtil.isStringEmpty(BusiUtil.getValueFromMap(listData.get(arg2),"CRName"))
                        && StringUtil.isStringEmpty(BusiUtil.getValueFromMap(listData.get(arg2),"BuinessCode"))
                        && StringUtil.isStringEmpty(BusiUtil.getValueFromMap(listData.get(arg2),"BuinessId"))){
                    AndroidUtil.showToastMessage(this,"单据不在当前账套，你可以切换账套显示", Toast.LENGTH_LONG);
                }else{

                    // Set for types 6, 8, 9, 10 and 11, which have no detail screen here; tip
                    // names the function for the alert at the end.
                    boolean b = false;
                    String tip = "";
                    // Dispatch on business type: 14 and 15 share one screen and differ only in
                    // is_pay, 16 and 17 differ only in is_in, 12 reuses sale detail, 13 reuses buy
                    // detail, and 20 opens IO out detail with the bill id as IO id.
                    if("1".equals(BuinessType)){
                        //进货
                        intent.setAction(WiseActions.BuyDetail_Action);
                        intent.putExtra("BuyId", billId);
                        intent.putExtra("WriteBack", writeBack);
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }else if("2".equals(BuinessType)){
                        //进货退货
                        intent.setAction(WiseActions.BuyReturnDetail_Action);
                        intent.putExtra("CanOperate", canOperate);
                        intent.putExtra("ReturnId", billId);
                        startActivity(intent);
                    }else if("3".equals(BuinessType)){
                        //销售
                        intent.setAction(WiseActions.SaleDetail_Action);
                        intent.putExtra("SaleId", billId);
                        intent.putExtra("WriteBack", writeBack);
                        intent.putExtra("SaleNo", BillNo);
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }else if("4".equals(BuinessType)){
                        //销售退货
                        intent.setAction(WiseActions.SaleReturnDetail_Action);
                        intent.putExtra("ReturnId", billId);
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }else if("14".equals(BuinessType)){
                        intent.setAction(WiseActions.ReceivePayAdd_Action);
                        intent.putExtra("BusiId", billId);
                        intent.putExtra("WriteBack", writeBack);
                        intent.putExtra("is_pay", false);
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }else if("15".equals(BuinessType)){
                        intent.setAction(WiseActions.ReceivePayAdd_Action);
                        intent.putExtra("BusiId", billId);
                        intent.putExtra("WriteBack", writeBack);
                        intent.putExtra("is_pay", true);
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }else if("16".equals(BuinessType)) {
                        //收入及支出单据详情
                        intent.setAction(WiseActions.IncomeAndPaySave_Action);
                        intent.putExtra("Id", billId);
                        intent.putExtra("WriteBack", writeBack);
                        intent.putExtra("is_in", true); // 收入单
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }else if("17".equals(BuinessType)) {
                        //收入及支出单据详情
                        intent.setAction(WiseActions.IncomeAndPaySave_Action);
                        intent.putExtra("Id", billId);
                        intent.putExtra("WriteBack", writeBack);
                        intent.putExtra("is_in", false); // 支出单
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }
                    else if("20".equals(BuinessType)){
                        intent.putExtra(IOInListDataAdapter.PARAM_IOId, billId);
                        intent.putExtra(IOInListDataAdapter.PARAM_BusiType, BuinessType);
                        intent.setAction(WiseActions.IOOutDetail_Action);
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }
                    else if("12".equals(BuinessType)){
                        intent.setAction(WiseActions.SaleDetail_Action);
                        intent.putExtra("SaleId", billId);
                        intent.putExtra("WriteBack", writeBack);
                        intent.putExtra("SaleNo", BillNo);
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }else if("13".equals(BuinessType)){
                        intent.setAction(WiseActions.BuyDetail_Action);
                        intent.putExtra("BuyId", billId);
                        intent.putExtra("WriteBack", writeBack);
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }
                    else if("5".equals(BuinessType)){
                        //盘点
                        intent.setAction(WiseActions.InventoryCountsDetail_Action);
                        // Unlike the other branches, inventory count detail gets the write-back
                        // flag as IsWriteBack and no CanOperate extra.
                        intent.putExtra("IsWriteBack", writeBack);
                        intent.putExtra(InventoryCountListAdapter.PARAM_TakBillId, billId);
                        startActivity(intent);
                    }else if("31".equals(BuinessType)){
                        //销售订单
                        intent.setAction("com.obbedor.wise.seller.free.action.SaleOrderDetail");
                        intent.putExtra("SaleId", billId);
                        intent.putExtra("CanOperate", canOperate);
                        startActivity(intent);
                    }else if("6".equals(BuinessType)){
                        //拆装
                        b = true;
                        tip = "组装拆卸";
                    }else if("7".equals(BuinessType)){
                        //调拨
                        if(!BusiUtil.isOnlinePattern()){
                            //检查离线模式下，单据是否存在
                            JSONObject jsonobj = new JSONObject();
                            try {
                                jsonobj.put("TranId", billId);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // A final copy is needed for capture by the anonymous callback; intent
                            // is never reassigned, so it can be captured directly.
                            final String tranId = billId;
                            ResultCallBack resultCallBack = new ResultCallBack(){
                                @Override
                                public void onSuccess(JSONObject result) {
                                    openTransferDetail(intent,tranId);
                                }
                                @Override
                                public void onError(JSONObject jsonObject) throws JSONException {
                                    showToastMessage(jsonObject.getString("Message"));
                                }
                            };

                            AsyncRequestUtil.getInstance(StockRunningListActivity.this)
                                    .request(resultCallBack,jsonobj, APPUrl.URL_Transfer_QueryTransferById);
                        }else{
                            openTransferDetail(intent,billId);
                        }
                    }else if("8".equals(BuinessType)){
                        //借入
                        b = true;
                        tip = "借入";
                    }else if("9".equals(BuinessType)){
                        //借出
                        b = true;
                        tip = "借出";
                    }else if("10".equals(BuinessType)){
                        //借入归还
                        b = true;
                        tip = "借入归还";
                    }else if("11".equals(BuinessType)){
                        //借出归还
                        b = true;
                        tip = "借出归还";
                    } else if("44".equals(BuinessType)){
                        // Counts are cast straight to Double, so the row map must hold them as
                        // Double values.
                        Map<String,Object> listDatas = listData.get(arg2);
                        double outCount = (Double) listDatas.get(StockRunningListDataAdapter.PARAM_BuinessOutCount);
                        double inCount = (Double) listDatas.get(StockRunningListDataAdapter.PARAM_BuinessInCount);
                        intent.putExtra("WarehouseId", listDatas.get("WarehouseId").toString());
                        intent.putExtra("WarehouseName", listDatas.get("WarehouseName").toString());
                        intent.putExtra("ProductId", listDatas.get("ProductId").toString());
                        intent.putExtra("BranchId", listDatas.get("BranchId").toString());
                        intent.putExtra("UnitName", listDatas.get("UnitName").toString());
                        // Net balance is in minus out; for example in 5.0 and out 2.0 gives 3.0,
                        // and out 4.0 with in 1.0 gives -3.0.
                        intent.putExtra("TotalIOBalCount",inCount-outCount);
                        intent.putExtra("IsDecimal", IsDecimal);
                        // The explicit class set here is the target; no action is set on this
                        // intent.
                        intent.setClass(this,StockAmongSobsActivity.class);
                        startActivity(intent);
                    }

                    // Types with no detail screen get an alert telling the user to use the web
                    // version, and the web address shown depends on whether getProductType returns
                    // 51.
                    if(b) {
                        if(BusiUtil.getProductType() == 51){
                            alert(tip+"功能请在软件网页版中查看。\n（网页版登录地址：http://portal-one.example/）");
                        }else{
                            alert(tip+"功能请在软件网页版中查看。\n（网页版登录地址：http://portal-two.example/）");
                        }
                    }
                }
            }

        }
    }

    /**
     * Shared by the online path and the offline success callback; it always passes CanOperate as
     * false.
     */
    private void openTransferDetail(Intent intent,String TranId){
        intent.setAction(WiseActions.TransferDetail_Action);
        intent.putExtra("TranId", TranId);
        intent.putExtra("CanOperate", false);
        startActivity(intent);
    }

    @Override
    public void setNoData(boolean noData) {
        if(noData){
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }else{
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and removed in onStop; sensorManager comes from the base class and
        // may be null, hence the guard.
        if(sensorManager!=null) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        //检查离线模式显示相关逻辑
        initOfflineView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager!=null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * Opens the help page for this screen's module; it is called from the handler when the device
     * is shaken.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.StockQuery_Out_In_Detail);
        startActivity(intent);
    }

    /**
     * Only SENSOR_SHAKE is handled, and it is skipped while BaseActivity.IsOpenHelpPage is true;
     * other message codes pass to the base handler and are otherwise ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if(!BaseActivity.IsOpenHelpPage){
                        sharkAction();
                    }
                    break;
            }
        }
    };
}
