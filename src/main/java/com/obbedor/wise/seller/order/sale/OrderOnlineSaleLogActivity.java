/*
 * Shows the handling history of one online sale order and lets the user open the bills linked to
 * its entries. onCreate asks SaleOrderBusiness for the log of the "SaleId" extra. handle()
 * receives the reply, and fillLogList turns each entry into a row whose flag, text, bill line and
 * click target depend on its BusiType. Clicking a row goes through a small listener class to
 * openSaleDetail, openIoOutDetail or openSaleReturnDetail. For non-admin users these chain server
 * requests to check warehouse permission before starting the detail screen. A shake of the device,
 * caught by the accelerometer listener registered in onResume, opens the help page for this
 * screen.
 */
package com.obbedor.wise.seller.order.sale;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstantForOrderPlus;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.ResultCallBack;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.io.out.IOOutDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleDetailActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnDetailActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.SaleOrderBusiness;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOnlineSaleLogActivity  extends BaseActivity {

    /**
     * Receives messages posted by the JoyinWiseSensorEventListener built in onCreate. Only
     * SENSOR_SHAKE is acted on; other message codes are ignored.
     */
    Handler messageHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case BaseActivity.SENSOR_SHAKE://功能指引摇一摇
                    // The inherited IsOpenHelpPage flag suppresses the help page, so a shake while
                    // it is set does nothing.
                    if(!IsOpenHelpPage)
                        sharkAction();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_online_sale_log);
        // The listener is given messageHandler so that shake detection reaches handleMessage; it
        // is only registered with the sensor manager in onResume.
        sensorEventListener = new JoyinWiseSensorEventListener(messageHandler);
        ((TitleBarView) findViewById(R.id.title)).setTitle("处理记录");

        Intent intent = getIntent();
        // If the caller gave no "SaleId" extra this is null, and the null is passed on to the
        // query unchanged.
        String saleId = intent.getStringExtra("SaleId");
        SaleOrderBusiness business = new SaleOrderBusiness(this);
        // handle() below recognises this query's reply by the action name
        // ACT_SaleOrder_QueryOnlineSaleLogBySaleId and builds the list from its "Data" array.
        business.queryOnlineSaleLog(saleId);
    }

    /**
     * Only BusinessData results are handled. A successful reply fills the list only for the
     * online-sale-log action; other successful actions are ignored. Any failure shows RP_Message
     * in a dialog. A JSONException, including one thrown part way through fillLogList, is printed
     * and swallowed, so the rows added before it stay on screen.
     */
    @Override
    public void handle(Object result, MessageType messageType) {
        try {
            BusinessData data;
            if (result instanceof BusinessData) {
                data = (BusinessData) result;
                JSONObject resultMsg = data.getData();
                if (resultMsg.getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_SaleOrder_QueryOnlineSaleLogBySaleId".equals(data.getActionName())) {
                        fillLogList(data.getData().getJSONArray("Data"));
                    }
                } else {
                    sendMessageToActivity(data.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one inflated item_order_online_sale_log row per log entry to ll_list. The container
     * is never cleared, so a second call would add a second copy of every row.
     */
    private void fillLogList(JSONArray logList) throws JSONException {
        LinearLayout ll_list = (LinearLayout)findViewById(R.id.ll_list);
        for(int i=0;i<logList.length();i++) {
            View view = getLayoutInflater().inflate(R.layout.item_order_online_sale_log, null);
            JSONObject data = logList.getJSONObject(i);

            String content = "";
            String flag = "";
            String tvFlag = "";
            String tvDetail = "";
            // BusiId, BusiType, BusiNo and HandleDate are read with the strict JSON getters. A
            // missing key throws and stops the loop, while the three names go through
            // BusiUtil.getValue instead.
            String BusiId = data.getString("BusiId");
            View.OnClickListener clickListener = null;
            String ClientName = BusiUtil.getValue(data,"ClientName");
            String CreateUserName = BusiUtil.getValue(data,"CreateUserName");
            String BusiUserName = BusiUtil.getValue(data,"BusiUserName");

            // BusiType picks the flag, the sentence, the optional bill line and the click target.
            // For example, BusiType 8 with BusiNo "OUT01" gives flag 发货, bill line "出库单  OUT01"
            // and a ShipLogClickListener that opens the outbound bill. Types 6 to 12 are the only
            // ones with a listener.
            int BusiType = data.getInt("BusiType");
            String BusiNo = data.getString("BusiNo");
            switch (BusiType){
                case 0:
                    // When an entry of type 0 carries OrderPayNo, and for any BusiType not listed
                    // here, every string stays empty and the row shows only its date.
                    if(!data.has("OrderPayNo")){
                        content = String.format(Locale.CHINA,"客户%s在网店下单",ClientName);
                        tvFlag = "下单";
                    }
                    break;
                case 1:
                    content = String.format(Locale.CHINA,"客户%s在网店支付",ClientName);
                    tvFlag = "支付";
                    break;
                case 2:
                    content = String.format(Locale.CHINA,"客户%s取消了订单",ClientName);
                    tvFlag = "关闭";
                    break;
                case 3:
                    // The close reason goes through StringUtil.replaceNullStr before it is
                    // inserted into the sentence.
                    content = String.format(Locale.CHINA,"由%s关闭了订单，关闭原因：%s",CreateUserName,
                    StringUtil.replaceNullStr(BusiUtil.getValue(data,"CloseReason")));
                    tvFlag = "关闭";

                    // The refund line with its serial number is added only when BusiNo is
                    // non-empty; otherwise the bill line is hidden further down.
                    if(StringUtil.isStringNotEmpty(BusiNo)){
                        tvDetail = "货款已退回，流水号："+BusiNo;
                    }
                    break;
                case 4:
                    content = "支付超时，系统自动关闭订单";
                    tvFlag = "关闭";

                    if(StringUtil.isStringNotEmpty(BusiNo)){
                        tvDetail = "货款已退回，流水号："+BusiNo;
                    }
                    break;
                case 5:
                    content = String.format(Locale.CHINA,"%s修改了订单价格",CreateUserName);
                    tvFlag = "改价";
                    break;
                case 6:
                    content = String.format(Locale.CHINA,"由%s操作接单，%s经手",CreateUserName,BusiUserName);
                    tvDetail = "销售单  "+BusiNo;
                    clickListener = new AcceptLogClickListener(this,BusiId);
                    tvFlag = "接单";
                    break;
                case 7:
                    content = String.format(Locale.CHINA,"%s作废销售单，订单状态变更为待接单",CreateUserName);
                    tvDetail = "销售单  "+BusiNo;
                    clickListener = new AcceptCancelLogClickListener(this,BusiId);
                    tvFlag = "取消接单";
                    break;
                case 8:
                    content = String.format(Locale.CHINA,"由%s操作发货，%s经手",CreateUserName,BusiUserName);
                    tvDetail = "出库单  "+BusiNo;
                    clickListener = new ShipLogClickListener(this,BusiId);
                    tvFlag = "发货";
                    break;
                case 9:
                    content = String.format(Locale.CHINA,"%s作废出库单，订单状态变更为待发货",CreateUserName);
                    tvDetail = "出库单  "+BusiNo;
                    clickListener = new ShipCancelLogClickListener(this,BusiId);
                    tvFlag = "取消发货";
                    break;
                case 10:
                    content = String.format(Locale.CHINA,"由%s操作退货，%s经手",CreateUserName,BusiUserName);
                    tvDetail = "退货单  "+BusiNo;
                    clickListener = new ReturnLogClickListener(this,BusiId);
                    tvFlag = "退货";
                    break;
                case 11:
                    content = String.format(Locale.CHINA,"%s作废退货单",CreateUserName);
                    tvDetail = "退货单  "+BusiNo;
                    clickListener = new ReturnCancelLogClickListener(this,BusiId);
                    tvFlag = "取消退货";
                    break;
                case 12:
                    // The flag reads 接单 when the in/out-stock setting from getIsOpenIO is on and
                    // 接单并发货 when it is off. Unlike cases 6 to 11, the bill line here has no spaces
                    // between the label and the number.
                    tvFlag = UserLoginInfo.getInstances().getIsOpenIO()?"接单":"接单并发货";
                    tvDetail = "销售单"+BusiNo;
                    clickListener = new OrderOnlineSaleLogActivity.TakeOrderLogClickListener(this, BusiId);
                    content = String.format(Locale.CHINA,"由%s操作接单，%s经手",CreateUserName,BusiUserName);
                    break;
            }

            ((TextView)view.findViewById(R.id.tv_flag)).setText(tvFlag);
            ((TextView)view.findViewById(R.id.tv_date)).setText(data.getString("HandleDate"));
            ((TextView)view.findViewById(R.id.tv_info)).setText(content);

            TextView tv_bill_info = (TextView)view.findViewById(R.id.tv_bill_info);
            tv_bill_info .setText(tvDetail);
            // Rows with no bill text hide the bill line entirely with GONE, instead of leaving an
            // empty line.
            if(StringUtil.isStringEmpty(tvDetail)){
                tv_bill_info.setVisibility(View.GONE);
            }

            // Without a listener the right arrow is hidden and the row gets no click handler. Only
            // rows that lead to a bill look and act clickable.
            if(clickListener == null){
                view.findViewById(R.id.iv_right_arrow).setVisibility(View.GONE);
            }else{
                view.setOnClickListener(clickListener);
            }

            ll_list.addView(view);
        }
    }

    /**
     * Common base for the row listeners; it only stores the BusiId of the bill the row refers to.
     */
    abstract class  LogClickListener implements View.OnClickListener{
        String busiId = "";
        public LogClickListener(String busiId) {
            this.busiId = busiId;
        }
    }

    /**
     * Used for BusiType 12; a click opens the sale bill through onSaleDetailLogClick.
     */
    class  TakeOrderLogClickListener extends LogClickListener
    {
        /**
         * The activity is passed in explicitly and kept here, and onClick forwards to it.
         */
        OrderOnlineSaleLogActivity act;
        public TakeOrderLogClickListener(OrderOnlineSaleLogActivity act,String busiId) {
            super(busiId);
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            act.onSaleDetailLogClick(busiId,v);
        }
    }

    /**
     * Used for BusiType 7, the voided sale bill; a click opens the sale bill through
     * onSaleLogClick.
     */
    class  AcceptCancelLogClickListener extends LogClickListener
    {
        OrderOnlineSaleLogActivity act;
        public AcceptCancelLogClickListener(OrderOnlineSaleLogActivity act,String busiId) {
            super(busiId);
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            act.onSaleLogClick(busiId,v);
        }
    }

    /**
     * Used for BusiType 8, the shipment; a click goes through onIoOutDetailClick, which needs the
     * in/out-stock setting to be on.
     */
    class  ShipLogClickListener extends LogClickListener
    {
        OrderOnlineSaleLogActivity act;
        public ShipLogClickListener(OrderOnlineSaleLogActivity act,String busiId) {
            super(busiId);
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            act.onIoOutDetailClick(busiId,v);
        }
    }

    /**
     * Used for BusiType 9, the voided outbound bill; it follows the same path as shipment rows
     * through onIoOutLogClick.
     */
    class  ShipCancelLogClickListener extends LogClickListener
    {
        OrderOnlineSaleLogActivity act;
        public ShipCancelLogClickListener(OrderOnlineSaleLogActivity act,String busiId) {
            super(busiId);
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            act.onIoOutLogClick(busiId,v);
        }
    }

    /**
     * Used for BusiType 10; a click opens the return bill through onReturnLogClick.
     */
    class  ReturnLogClickListener extends LogClickListener
    {
        OrderOnlineSaleLogActivity act;
        public ReturnLogClickListener(OrderOnlineSaleLogActivity act,String busiId) {
            super(busiId);
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            act.onReturnLogClick(busiId,v);
        }
    }

    /**
     * Used for BusiType 11, the voided return bill; it also ends in openSaleReturnDetail.
     */
    class  ReturnCancelLogClickListener extends LogClickListener
    {
        OrderOnlineSaleLogActivity act;
        public ReturnCancelLogClickListener(OrderOnlineSaleLogActivity act,String busiId) {
            super(busiId);
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            act.onReturnClick(busiId,v);
        }
    }

    /**
     * Used for BusiType 6, order acceptance; a click opens the sale bill through onSaleOrderClick.
     */
    class  AcceptLogClickListener extends LogClickListener
    {
        OrderOnlineSaleLogActivity act;
        public AcceptLogClickListener(OrderOnlineSaleLogActivity act,String busiId) {
            super(busiId);
            this.act = act;
        }

        @Override
        public void onClick(View v) {
            act.onSaleOrderClick(busiId,v);
        }
    }

    /**
     * The click entry points ignore the clicked view and reduce to three targets: sale bill,
     * outbound bill and return bill.
     */
    final void onSaleOrderClick(String busiId,View v){
        openSaleDetail(busiId);
    }

    final void onSaleLogClick(String busiId,View v){
        openSaleDetail(busiId);
    }

    /**
     * Outbound bills are only opened while the in/out-stock setting is on; otherwise a toast asks
     * the user to enable it and nothing is requested.
     */
    final void onIoOutLogClick(String busiId,View v){
        if(UserLoginInfo.getInstances().getIsOpenIO()){
            openIoOutDetail(busiId);
        }else{
            AndroidUtil.showToastMessage(this,"请开启出入库后查看该单据", 0);
        }
    }

    final void onIoOutDetailClick(String busiId,View v){
        if(UserLoginInfo.getInstances().getIsOpenIO()){
            openIoOutDetail(busiId);
        }else{
            AndroidUtil.showToastMessage(this,"请开启出入库后查看该单据", 0);
        }
    }

    final void onReturnClick(String busiId,View v){
        openSaleReturnDetail(busiId);
    }

    final void onReturnLogClick(String busiId,View v){
        openSaleReturnDetail(busiId);
    }

    final void onSaleDetailLogClick(String busiId,View v){
        openSaleDetail(busiId);
    }

    /** 打开销售单：管理员直接打开，其他用户校验查看权限及单据仓库权限后打开 */
    private void openSaleDetail(final String BusiId) {
        // 管理员直接打开查看的单据
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            Intent intent = new Intent(OrderOnlineSaleLogActivity.this, SaleDetailActivity.class);
            intent.putExtra("SaleId", BusiId);
            startActivity(intent);
        } else {//普通员工权限
            // When getBasePerm(Perm_LookOtherBill) returns true, the no-permission toast is shown
            // and no request is made.
            if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)){
                showToastMessage(getString(R.string.no_perm_see_bill));
            }else{
                // 查询该销售单具体内容，判断该销售单是多仓库还是单仓库的情况
                JSONObject reqParam = new JSONObject();
                try {
                    // A failure to build the parameter is only printed; the request below is still
                    // sent with whatever reqParam holds.
                    reqParam.put("SaleId", BusiId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // First request: fetch the sale by id. Its success handler sends a second request
                // to URL_SaleOrder_isUserHasWarehousePerm, and only that one's success starts
                // SaleDetailActivity. An error at either step shows a toast instead.
                AsyncRequestUtil.getInstance(OrderOnlineSaleLogActivity.this).request(new ResultCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) throws JSONException {//result：销售单具体信息包含IsMultiWarehouse
                        JSONObject reqParam = new JSONObject();
                        reqParam.put("UserId", UserLoginInfo.getInstances().getUserId());
                        // Any IsMultiWarehouse value other than 1 takes the single-warehouse
                        // branch below.
                        int IsMultiWarehouse = BusiUtil.getValue(result.getJSONObject("Data"), "IsMultiWarehouse", 0);
                        // 多仓库
                        if (IsMultiWarehouse == 1) {
                            // For multi-warehouse sales the sale's SaleDetails array is sent as
                            // WarehouseIds, and the reply is expected to be an array of objects
                            // with a Perm flag.
                            reqParam.put("WarehouseIds", result
                                    .getJSONObject("Data").getJSONArray("SaleDetails"));// 验证当前用户是否有该数组里的仓库权限
                            AsyncRequestUtil.getInstance(OrderOnlineSaleLogActivity.this).request(new ResultCallBack() {
                                @Override
                                public void onSuccess(JSONObject result) throws JSONException {
                                    JSONArray datas = result.getJSONArray("Data");
                                    // All entries must allow access. With Perm values true, false,
                                    // true the loop stops at the second entry and shows the toast.
                                    // An empty Data array passes the loop and opens the bill.
                                    for (int i = 0; i < datas.length(); i++) {
                                        if (!datas.getJSONObject(i).getBoolean("Perm")) {//只要有一个没权限就不允许查看
                                            showToastMessage("对不起，您当前无单据仓库权限");
                                            return;
                                        }
                                    }
                                    Intent intent = new Intent(OrderOnlineSaleLogActivity.this, SaleDetailActivity.class);
                                    intent.putExtra("SaleId", BusiId);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(JSONObject error) {
                                    showToastMessage("对不起，您当前无单据仓库权限");
                                }
                            }, reqParam, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                            // 单仓库
                        } else {
                            reqParam.put("WarehouseId", result
                                    .getJSONObject("Data").getString("WarehouseId"));//验证当前用户是否有该仓库权限
                            AsyncRequestUtil.getInstance(OrderOnlineSaleLogActivity.this).request(new ResultCallBack() {
                                @Override
                                public void onSuccess(JSONObject result) throws JSONException {
                                    // The single-warehouse check replies with one boolean in Data;
                                    // false shows the toast and true opens the bill.
                                    if (!result.getBoolean("Data")) {
                                        showToastMessage("对不起，您当前无单据仓库权限");
                                    } else {
                                        Intent intent = new Intent(OrderOnlineSaleLogActivity.this, SaleDetailActivity.class);
                                        intent.putExtra("SaleId", BusiId);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onError(JSONObject error) {
                                    showToastMessage("对不起，您当前无单据仓库权限");
                                }
                            }, reqParam, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                        }
                    }

                    @Override
                    public void onError(JSONObject error) {
                        // A failed sale lookup is reported with the generic no-permission string,
                        // not the warehouse message.
                        showToastMessage(getString(R.string.no_perm_see_bill));
                    }
                }, reqParam, APPUrl.URL_SaleAndStorage_Sale_QuerySaleById);
            }
        }
    }

    /**
     * Same admin and permission gate as openSaleDetail, but the outbound bill is always checked
     * against one WarehouseId. It is fetched from URL_IO_OUT_Detail with IOState "1" and then
     * verified with URL_SaleOrder_isUserHasWarehousePerm.
     */
    private void openIoOutDetail(final String BusiId) {
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            Intent intent = new Intent(this, IOOutDetailActivity.class);
            intent.putExtra("IOId", BusiId);
            startActivity(intent);
        } else {
            if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)){//无权限查看单据
                showToastMessage(getString(R.string.no_perm_see_bill));
            }else{// 查看
                JSONObject reqParam = new JSONObject();
                try {
                    reqParam.put("IOId", BusiId);
                    reqParam.put("IOState", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The success and error callbacks are given here as lambdas; a failed bill lookup
                // shows the same warehouse-permission toast as a failed check.
                AsyncRequestUtil.getInstance(this).request(result -> {
                    JSONObject permParam = new JSONObject();
                    permParam.put("UserId", UserLoginInfo.getInstances().getUserId());
                    permParam.put("WarehouseId", result.getJSONObject("Data").getString("WarehouseId"));
                    AsyncRequestUtil.getInstance(OrderOnlineSaleLogActivity.this).request(new ResultCallBack() {
                        @Override
                        public void onSuccess(JSONObject result) throws JSONException {
                            if (!result.getBoolean("Data")) {
                                showToastMessage("对不起，您当前无单据仓库权限");
                            } else {
                                Intent intent = new Intent(OrderOnlineSaleLogActivity.this, IOOutDetailActivity.class);
                                intent.putExtra("IOId", BusiId);
                                startActivity(intent);
                            }
                        }
                        @Override
                        public void onError(JSONObject error) {
                            showToastMessage("对不起，您当前无单据仓库权限");
                        }
                    }, permParam, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                }, error -> showToastMessage("对不起，您当前无单据仓库权限"), reqParam, APPUrl.URL_IO_OUT_Detail);
            }
        }
    }

    /**
     * Mirrors openSaleDetail for return bills: the return is looked up by ReturnId, and its
     * IsMultiWarehouse value picks the array check or the single-warehouse check before
     * SaleReturnDetailActivity is started.
     */
    private void openSaleReturnDetail(final String BusiId) {
        // 管理员直接打开查看的单据
        if (UserLoginInfo.getInstances().getIsAdmin()) {
            Intent intent = new Intent(this, SaleReturnDetailActivity.class);
            intent.putExtra("ReturnId", BusiId);
            startActivity(intent);
        } else {//普通员工权限
            if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherBill)){
                showToastMessage(getString(R.string.no_perm_see_bill));
            }else {
                // 查询该退货单具体内容，判断该退货单是多仓库还是单仓库的情况
                JSONObject reqParam = new JSONObject();
                try {
                    reqParam.put("ReturnId", BusiId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Inside these lambdas "this" still means the activity, which is why
                // getInstance(this) is valid here while the anonymous classes use
                // OrderOnlineSaleLogActivity.this.
                AsyncRequestUtil.getInstance(this).request(result -> {
                    JSONObject permParam = new JSONObject();
                    permParam.put("UserId", UserLoginInfo.getInstances().getUserId());
                    int IsMultiWarehouse = BusiUtil.getValue(result.getJSONObject("Data"), "IsMultiWarehouse", 0);//返回退货单具体信息包含IsMultiWarehouse
                    if (IsMultiWarehouse == 1) {//多仓库
                        // As for sales, the return's SaleDetails array is sent as WarehouseIds,
                        // and every returned Perm must be true for the bill to open.
                        permParam.put("WarehouseIds", result
                                .getJSONObject("Data").getJSONArray("SaleDetails"));// 验证当前用户是否有该数组里的仓库权限
                        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
                            @Override
                            public void onSuccess(JSONObject result) throws JSONException {
                                JSONArray datas = result.getJSONArray("Data");
                                for (int i = 0; i < datas.length(); i++) {
                                    if (!datas.getJSONObject(i).getBoolean("Perm")) {//只要有一个没权限就不允许查看
                                        showToastMessage("对不起，您当前无单据仓库权限");
                                        return;
                                    }
                                }
                                Intent intent = new Intent(OrderOnlineSaleLogActivity.this, SaleReturnDetailActivity.class);
                                intent.putExtra("ReturnId", BusiId);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(JSONObject error) {
                                showToastMessage("对不起，您当前无单据仓库权限");
                            }
                        }, permParam, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                        // 单仓库
                    } else {
                        // The single-warehouse check uses the WarehouseId of the fetched return
                        // and expects one boolean in Data.
                        permParam.put("WarehouseId", result.getJSONObject("Data").getString("WarehouseId"));//验证当前用户是否有该仓库权限
                        AsyncRequestUtil.getInstance(this).request(new ResultCallBack() {
                            @Override
                            public void onSuccess(JSONObject result) throws JSONException {
                                if (!result.getBoolean("Data")) {
                                    showToastMessage("对不起，您当前无单据仓库权限");
                                } else {
                                    Intent intent = new Intent(OrderOnlineSaleLogActivity.this, SaleReturnDetailActivity.class);
                                    intent.putExtra("ReturnId", BusiId);
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onError(JSONObject error) {
                                showToastMessage("对不起，您当前无单据仓库权限");
                            }
                        }, permParam, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                    }
                }, error -> showToastMessage("对不起，您当前无单据仓库权限"), reqParam, APPUrl.URL_SaleAndStorage_SaleReturn_QuerySaleReturnById);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer listener is registered each time the screen resumes. The inherited
        // sensorManager may be null, and then shake detection is off.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) {
            // The listener is removed in onStop, so no shake messages are delivered while the
            // screen is not visible.
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    //摇一摇事件
    public void sharkAction(){
        // Opens HelpPageActivity for this screen's help module. It uses the inherited baseContext
        // and passes the module id in the ModuleId extra.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstantForOrderPlus.Online_Detail_Handle);
        startActivity(intent);
    }
}
