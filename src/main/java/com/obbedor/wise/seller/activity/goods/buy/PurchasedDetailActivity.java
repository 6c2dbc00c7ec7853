/*
 * Shows one purchase bill and the actions allowed on it. initViews checks view permission, builds
 * the "more" menu from permissions and asks SaleAndStorageBusiness for the bill by id. Replies
 * arrive in handle, which dispatches on the action name: the bill reply goes to initFormData,
 * which fills the form and renders product rows page by page through loadNextPage. Replies from
 * the account-set state query, write-back and warehouse unlock take the other branches. The
 * pendingSobCheck flag decides whether a state reply only updates state or goes on to open a
 * copy-add screen. A shake gesture reaches handler and opens the help page.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.CommonItemView;
import com.obbedor.app.core.views.FormEditCanRunText;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.io.in.IOInListActivity;
import com.obbedor.wise.seller.activity.goods.io.in.IONotInDetailActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchasedDetailActivity extends BaseActivity implements View.OnClickListener {

    private String modifyActivityName = "PurchasedModifyActivity";
    SaleAndStorageBusiness business = null;
    /**
     * One map per bill detail row, filled by initFormData from the BuyDetails array with every
     * value passed through StringUtil.objectToDoubleString; loadNextPage reads it in slices of
     * Page_Size.
     */
    public List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    /**
     * Rows rendered per loadNextPage call; for example, 32 detail rows render as 15, then 15, then
     * 2.
     */
    public static final int Page_Size = 15;
    private TitleBarView titleBar = null;
    /**
     * Inflated row views, cleared together with listData when the bill is reloaded.
     */
    List<View> itemViews = null;

    JSONObject buyJson = null;
    String buyId = "";
    /**
     * Read from the "CanOperate" extra, defaulting to true; when false, no menu is built, the
     * delete button stays hidden and return-detail screens receive false as well.
     */
    boolean canOperate = true;
    JSONObject buyData = null;
    String supplierName = "";
    String supplierId = "";
    String buyNo = "";
    /**
     * Set just before querySOBState when the reply must open the copy-add screen; handle clears it
     * once that reply is handled or when any request fails.
     */
    boolean pendingSobCheck = false;
    /**
     * True when listData holds rows beyond the pages already rendered; drives the load_more
     * button.
     */
    public boolean  hasNext = false;
    LinearLayout listContainer = null;
    /**
     * Count of pages rendered so far; initFormData resets it to 0 and loadNextPage increments it
     * before computing the slice.
     */
    int pageIndex = 0;
    private String createUserId;

    private String buyUser;

    String wareHouseId = "";
    String warehouseName = "";

    boolean warehouseStopped = false;
    /**
     * Stays -1 until the bill has loaded; onIoInClick treats -1 as still loading and lets only 1
     * or 2 go on to stock-in.
     */
    private int ioState = -1;
    private String ioId = "";
    private String pendingId= "";
    String isOpenTaxRate = "";
    int isRealTimeIO = 0;

    /**
     * "1" when the bill's warehouse is locked for stock counting; it blocks copy-add unless
     * product type is 2.
     */
    String isLocked = "0";
    /**
     * When "2", the bill-level all-returned badge is shown and per-row return icons are
     * suppressed.
     */
    String billState= "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with handler so that shake events post SENSOR_SHAKE messages to it; it must exist
        // before onResume registers it with the sensor manager.
        sensorEventListener = new JoyinWiseSensorEventListener(handler);
        setContentView(R.layout.purchased_detail);
        initViews();
    }


    /**
     * Also runs again from onActivityResult, so each step resets what it touches rather than
     * appending.
     */
    private void initViews(){
        //权限判断
        if(!BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_VIEW)){
            AndroidUtil.showToastMessage(PurchasedDetailActivity.this, getResources().getString(R.string.no_perm), 1);
            finish();
        }

        // Product type 2 has no warehouse rows; type 1 shows the branch row and draws the supplier
        // field's divider line.
        if(2 == BusiUtil.getProductType()){
            findViewById(R.id.warehouse).setVisibility(View.GONE);
            findViewById(R.id.ll_warehouse).setVisibility(View.GONE);
        }else if(1 == BusiUtil.getProductType()){
            findViewById(R.id.branch).setVisibility(View.VISIBLE);
            ((FormEditText)findViewById(R.id.supplier)).setShowline(true);
        }

        listContainer = (LinearLayout) findViewById(R.id.listView);
        itemViews = new ArrayList<View>();
        // Clearing the container keeps a rerun of initViews from stacking old product rows.
        listContainer.removeAllViews();
        findViewById(R.id.load_more).setOnClickListener(this);
        // At this point pendingSobCheck is normally false, so the reply only stores state for
        // later canChangeStore checks.
        querySOBState();

        canOperate = getIntent().getBooleanExtra("CanOperate",true);

        business = new SaleAndStorageBusiness(PurchasedDetailActivity.this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("进货详细");

        if(canOperate){

            initMoreMenu();

            // Without write-back permission the delete button is hidden up front; initFormData
            // decides its final visibility once the bill is known.
            if (!BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_WB))
                findViewById(R.id.delete_buy).setVisibility(View.GONE);
        }else{
            findViewById(R.id.delete_buy).setVisibility(View.GONE);
        }
        buyId = getIntent().getStringExtra("BuyId");

        try {
            // The bill id comes from the "BuyId" extra; the successful reply reaches handle under
            // the queryBuyById action name and fills the form.
            business.queryBuyById(buyId, "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Titles and listeners are built as parallel lists in the same order, so each title maps to
     * the listener at the same position; flag records whether any entry was added, and with none
     * the more button is not set.
     */
    private void initMoreMenu(){

        List<View.OnClickListener> listeners = new LinkedList<View.OnClickListener>();
        List<String> titles=new LinkedList<String>();
        int flag=0;
        if (BusiUtil.getPermByMenuId(buyMenuId,BusiUtil.PERM_PRINT)) {
            titles.add("打印");
            listeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Before the bill has loaded, the tap does nothing and the popup stays open.
                    if(buyData != null) {

                        titleBar.popupWindow.dismiss();

                        Intent intentAct = new Intent(PurchasedDetailActivity.this, PrintPreviewActivity.class);
                        intentAct.putExtra("classType",  PurchasedDetailActivity.class.getName());
                        intentAct.putExtra("PrintData", buyData.toString());
                        intentAct.putExtra("Type",  "3");
                        startActivity(intentAct);
                    }
                }
            });
            flag=1;
        }
        if (BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_SEND_BILL)) {
            titles.add("发送");
            listeners.add(new SendBillMenuListener(this));
            flag=1;
        }
        // The WriteBack extra defaults to "0"; the stock-in entry needs stock-in add permission, a
        // bill that is not written back, stock-in switched on for the user and a product type
        // other than 2.
        String writeBack="0";
        if(getIntent().hasExtra("WriteBack"))
            writeBack=getIntent().getStringExtra("WriteBack");
        if (BusiUtil.getPermByMenuId(inMenuId,BusiUtil.PERM_ADD)
                && writeBack.equals("0")
                &&UserLoginInfo.getInstances().getIsOpenIO()) {
            if(2 != BusiUtil.getProductType()){
                titles.add("入库");
                listeners.add(new IoInMenuListener(this));
                flag=1;
            }
        }

        if (BusiUtil.getPermByMenuId(buyMenuId,BusiUtil.PERM_ADD)) {
            titles.add("复制新增");
            listeners.add(new CopyAddMenuListener(this));
            flag=1;
        }

        if(flag==1) { //有权限执行以下按钮
            titleBar.setBtnRightThird(R.drawable.title_more_btn, listeners, titles, "更多");
        }
    }

    /**
     * These small listener classes only forward the click to the matching method of the activity.
     */
    class CopyAddMenuListener implements View.OnClickListener {

        private PurchasedDetailActivity activity;

        CopyAddMenuListener(PurchasedDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onCopyAddClick(v);
        }
    }

    class IoInMenuListener implements View.OnClickListener {

        private PurchasedDetailActivity activity;

        IoInMenuListener(PurchasedDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onIoInClick(v);
        }

    }
    class SendBillMenuListener implements View.OnClickListener {

        private PurchasedDetailActivity activity;
        SendBillMenuListener(PurchasedDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.onSendBillClick(v);
        }
    }

    /**
     * Sharing is refused while LoginActivity.login_flag is set; otherwise it passes the bill id,
     * number and supplier name and id to SendBillActivity.
     */
    final void onSendBillClick(View view) {
        if(LoginActivity.login_flag){
            AndroidUtil.showToastMessage(PurchasedDetailActivity.this, getString(R.string.can_not_share_tip), 1);
            return;
        }
        titleBar.popupWindow.dismiss();

        Intent intentAct = new Intent(baseAct, SendBillActivity.class);

        intentAct.putExtra("BusiId", buyId);
        intentAct.putExtra("ClientName", supplierName);
        intentAct.putExtra("ClientId", supplierId);
        intentAct.putExtra("BuyNo", buyNo);
        intentAct.putExtra("classType",  PurchasedDetailActivity.class.getName());

        startActivity(intentAct);
    }

    //进行入库的操作，如果已有关联的入库单则查看，否则转到入库列表
    final void onIoInClick(View view) {
        // Like copy-add, stock-in is refused when LoginActivity.IsCanEditData is false.
        if (!LoginActivity.IsCanEditData){
            AndroidUtil.showToastMessage(PurchasedDetailActivity.this, getString(R.string.balance_sob_no_edit), 0);
            return;
        }

        titleBar.popupWindow.dismiss();

        if(-1 == ioState)
            AndroidUtil.showToast(getResources().getString(R.string.data_loading_tip));
        else if(1 == ioState || 2 == ioState){

            Intent intent = new Intent();
            intent.putExtra("isFromBillAdd", true);
            // With a linked stock-in bill id, its detail opens with BusiType "1"; without one, the
            // stock-in list opens. Request code 12 lets onActivityResult reload this screen when
            // that flow returns result 12.
            if (StringUtil.isStringNotEmpty(ioId)) {
                intent.setClass(baseContext, IONotInDetailActivity.class);
                intent.putExtra("IOId", ioId);
                intent.putExtra("BusiType", "1");
            }
            else
                intent.setClass(baseContext, IOInListActivity.class);
            startActivityForResult(intent,12);
        }else
            AndroidUtil.showToast(getResources().getString(R.string.no_product_can_io_in_tip));
    }

    /**
     * The checks run in order (editable data, stopped warehouse, locked warehouse), and only when
     * all pass is the state re-queried with pendingSobCheck set; getSOBState then opens the
     * new-bill screen.
     */
    final void onCopyAddClick(View view) {
        if (!LoginActivity.IsCanEditData){
            AndroidUtil.showToastMessage(PurchasedDetailActivity.this, getString(R.string.balance_sob_no_edit), 0);
            return;
        }

        if(warehouseStopped){
            alert("仓库"+warehouseName+"已停用", "知道了", null);
            return ;
        }

        if(isLocked.equals("1") && BusiUtil.getProductType() != 2){
            // The positive button unlocks the warehouse by passing false as the lock state; the
            // dialog returns at once and the unlock reply is picked up in handle.
            confirm("原单据中的仓库"+warehouseName+"正在盘点，请解锁该仓库后再进行此操作！", "快速解锁", "知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        business.updateWarehouseLockState(wareHouseId, warehouseName, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, null);
            return ;
        }

        titleBar.popupWindow.dismiss();
        pendingSobCheck = true;
        querySOBState();
    }

    /**
     * Only SENSOR_SHAKE is acted on, and it is ignored while BaseActivity.IsOpenHelpPage is set so
     * repeated shakes do not stack help pages.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    if(!BaseActivity.IsOpenHelpPage)
                        sharkAction();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on every successful bill reply, including reloads from onRestart, so paging and
     * rendered rows are reset first. JSONObject.getString throws on a missing key, which aborts
     * the fill, so only the fields guarded by has() are optional.
     */
    public void initFormData(BusinessData businessData) throws JSONException {
        // 重新加载时清空已显示的商品明细
        listData.clear();
        itemViews.clear();
        listContainer.removeAllViews();
        pageIndex = 0;

        buyData = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
        ioId  = buyData.getString("IOId");
        // IOState arrives as a string and is parsed to the int that onIoInClick compares.
        ioState = StringUtil.StringToInt(buyData.getString("IOState"));
        isRealTimeIO = buyData.getInt("IsRealTimeIO");
        JSONArray buyDetails = buyData.getJSONArray(PurchasedModifyDataAdapter.PARAM_BuyDetails);
        for (int i = 0; i < buyDetails.length(); i++) {
            JSONObject buyObj = buyDetails.getJSONObject(i);
            Map<String, Object> map = new HashMap<String, Object>();
            // Every value in a detail row is normalised through objectToDoubleString, so later
            // code reads the values with toString.
            Iterator iterator = buyObj.keys();

            while(iterator.hasNext()){
                String key = (String) iterator.next();
                map.put(key,  StringUtil.objectToDoubleString(buyObj.get(key)));
            }
            listData.add(map);
        }

        // Kept in a field because onSendBillClick passes it on.
        buyNo = buyData.getString(PurchasedModifyDataAdapter.PARAM_BuyNo);
        ((FormEditText) findViewById(R.id.buyNo)).setText(buyData.getString(PurchasedModifyDataAdapter.PARAM_BuyNo));
        ((FormEditCanRunText) findViewById(R.id.branch)).setText(buyData.getString("WarehouseBranchName"));
        ((FormEditCanRunText) findViewById(R.id.warehouse)).setText(buyData.getString(PurchasedModifyDataAdapter.PARAM_WarehouseName));
        supplierName = buyData.getString(PurchasedModifyDataAdapter.PARAM_SupplierName);
        supplierId = buyData.getString(PurchasedModifyDataAdapter.PARAM_SupplierId);
        ((FormEditText) findViewById(R.id.supplier)).setText(supplierName);

        if(buyData.has("IsOpenTaxRate"))
            isOpenTaxRate = buyData.getString("IsOpenTaxRate");

        String taxAmt = "0";
        isLocked = buyData.getString("IsLocked");
        wareHouseId = buyData.getString("WareHouseId");
        // Only a WarehouseIsStop value of "1" marks the warehouse as stopped; copy-add then shows
        // an alert instead.
        warehouseStopped = BusiUtil.getValue(buyData, "WarehouseIsStop").equals("1");
        // Read back from the widget just filled, so the name used in dialogs matches what is
        // shown.
        warehouseName = ((FormEditCanRunText) findViewById(R.id.warehouse)).getText();

        if(buyData.has(PurchasedModifyDataAdapter.PARAM_TaxAmt))
            taxAmt = buyData.getString(PurchasedModifyDataAdapter.PARAM_TaxAmt);

        // Without an IsOpenTaxRate value, tax is shown only when nonzero; with one, it is shown
        // when the flag is "1" or the tax is nonzero. For example, flag "0" with tax "0" hides the
        // row, and flag "1" with tax "0" shows 0. Whenever tax is shown, otherFee gets height 2.
        if (StringUtil.isStringEmpty(isOpenTaxRate)) {
            if (StringUtil.isStringNotEmpty(taxAmt)
                    && StringUtil.strToDouble(taxAmt)!=0.0) {
                ((FormEditText) findViewById(R.id.taxAmt)).setText(taxAmt);
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);
                ((FormEditText) findViewById(R.id.otherFee)).setHeight(2);
            } else {
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.GONE);
            }
        } else {
            if(("1").equals(isOpenTaxRate) || StringUtil.strToDouble(taxAmt) != 0.0) {
                ((FormEditText) findViewById(R.id.taxAmt)).setText(taxAmt);
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.VISIBLE);
                ((FormEditText) findViewById(R.id.otherFee)).setHeight(2);
            } else
                ((FormEditText) findViewById(R.id.taxAmt)).setVisibility(View.GONE);
        }

        // BuyOrderNo wins over LendNo; a lend number reuses the same field with its label changed.
        if (StringUtil.isStringNotEmpty(BusiUtil.getValue(buyData,"BuyOrderNo"))) {
            findViewById(R.id.buyOrderNo).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.buyOrderNo)).setText(BusiUtil.getValue(buyData,"BuyOrderNo"));
        } else if (StringUtil.isStringNotEmpty(BusiUtil.getValue(buyData, "LendNo"))) {
            findViewById(R.id.buyOrderNo).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.buyOrderNo)).setText(BusiUtil.getValue(buyData,"LendNo"));
            ((FormEditText) findViewById(R.id.buyOrderNo)).setLabel("借入单号");
        }

        String otherFee =  "";
        if(buyData.has(PurchasedModifyDataAdapter.PARAM_OtherFee))
            otherFee = buyData.getString(PurchasedModifyDataAdapter.PARAM_OtherFee);
        ((FormEditText) findViewById(R.id.otherFee)).setText(StringUtil.parseMoneyStrToDecimal(otherFee));
        ((FormEditText) findViewById(R.id.fareceAmt)).setText(buyData.getString(PurchasedModifyDataAdapter.PARAM_FAReceAmt));
        ((FormEditText) findViewById(R.id.realAmt)).setText(buyData.getString(PurchasedModifyDataAdapter.PARAM_RealPayAmt));

        ((FormEditText) findViewById(R.id.busiDate)).setText(buyData.getString(PurchasedModifyDataAdapter.PARAM_BuyDate).substring(0,10));
        ((FormEditText) findViewById(R.id.account)).setText(buyData.getString(PurchasedModifyDataAdapter.PARAM_AccountName));

        ((FormEditText) findViewById(R.id.operUser)).setText(buyData.getString(PurchasedModifyDataAdapter.PARAM_BuyUserName));
        ((FormEditText) findViewById(R.id.createUser)).setText(buyData.getString(PurchasedModifyDataAdapter.PARAM_CreateUserName));
        ((FormEditText) findViewById(R.id.createDate)).setText(buyData.getString(PurchasedModifyDataAdapter.PARAM_CreateDate));

        ((EditText)findViewById(R.id.remark)).setText(StringUtil.replaceNullStr(buyData.getString(PurchasedModifyDataAdapter.PARAM_BuyRemark)));

        // Delete is offered only for a bill that is not written back, not opened with a ReceivePay
        // extra, operable and covered by write-back permission.
        if ("0".equals(buyData.getString(PurchasedModifyDataAdapter.PARAM_WriteBack)) && !getIntent().hasExtra("ReceivePay") && canOperate &&
                BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_WB)) {
            findViewById(R.id.delete_buy).setOnClickListener(this);
            findViewById(R.id.delete_buy).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.delete_buy).setVisibility(View.GONE);
        }

        billState=buyData.getString(PurchasedModifyDataAdapter.PARAM_BillState);
        if ("2".equals(billState))
            findViewById(R.id.all_return_icon).setVisibility(View.VISIBLE);

        // listData is filled before this call, so the first page can render.
        loadNextPage();

        //退货记录
        if(buyData.has("ReturnList")&&(buyData.getJSONArray("ReturnList").length()>0)){
            LinearLayout returnBuyView= (LinearLayout) findViewById(R.id.returnBuy);
            returnBuyView.removeAllViews();
            JSONArray returnBuy=buyData.getJSONArray("ReturnList");
            int returnLen=returnBuy.length();
            for(int i=0;i<returnLen;i++){
                JSONObject object=returnBuy.getJSONObject(i);
                CommonItemView cItemView=new CommonItemView(baseContext,null);

                String returnDate=object.getString("ReturnDate");
                String returnNo=object.getString("ReturnNo");
                final String returnId = object.getString("ReturnId");
                if(i==0)
                    cItemView.setShowLine(false);
                cItemView.setText(returnNo,returnDate);

                cItemView.setMainOnclickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent();
                        intent.putExtra("ReturnId",returnId);
                        intent.putExtra("CanOperate", canOperate);
                        intent.setAction(WiseActions.BuyReturnDetail_Action);
                        baseContext.startActivity(intent);
                    }
                });

                returnBuyView.addView(cItemView);
            }
            findViewById(R.id.ll_returnBuy).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_returnBuy).setVisibility(View.GONE);
        }

        // These two ids feed the write-off permission check in onClick before a delete.
        createUserId = BusiUtil.getValue(buyData,"CreateUserId");
        buyUser = BusiUtil.getValue(buyData,"BuyUser");
    }

    @Override
    public void handle(Object busiData, MessageType op) {
        try {
            if (busiData instanceof BusinessData) {
                BusinessData businessData = (BusinessData) busiData;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("SaleAndStorageBusiness.queryBuyById".equals(businessData.getActionName()))
                        initFormData(businessData);
                    else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())) {
                        // A state reply with the flag set carries on the copy-add flow; the flag
                        // is cleared so a later routine state query does not open the new-bill
                        // screen again.
                        if (pendingSobCheck) {
                            getSOBState(businessData);
                            pendingSobCheck = false;
                        } else
                            state = businessData.getData().getInt(BusinessData.PARAM_DATA);
                    }else if ("ACT_Buy_WriteBackBuy".equals(businessData.getActionName())){
                        // After a write-back, isRunReloadOnce makes the list refresh once, result
                        // 1 is returned to the caller, and the delete button is hidden so it
                        // cannot be pressed twice.
                        AndroidUtil.showToastMessage(PurchasedDetailActivity.this, businessData.getData().getString(BusinessData.RP_Message),  1);
                        BaseListActivity.isRunReloadOnce = true;
                        setResult(1);
                        findViewById(R.id.delete_buy).setVisibility(View.GONE);
                    } else if ("ACT_WareHouse_UpdateWarehouseLockState".equals(businessData.getActionName())){
                        // After a quick unlock succeeds, the copy-add started in
                        // onCopyAddClick carries on through the same pending state check.
                        pendingSobCheck = true;
                        querySOBState();
                    }
                } else {
                    // A write-back failure whose message contains the lock character is only
                    // toasted. Any other failure clears pendingSobCheck, so a failed state query
                    // cannot later start copy-add, and shows the message in a dialog.
                    String message = businessData.getData().getString(BusinessData.RP_Message);
                    if ("ACT_Buy_WriteBackBuy".equals(businessData.getActionName()) && message.contains("锁"))
                        AndroidUtil.showToastMessage(PurchasedDetailActivity.this, message, 1);
                    else {
                        pendingSobCheck = false;
                        sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the returned state first because canChangeStore works from it; only when that check
     * passes does the new-bill screen open with this BuyId.
     */
    public void getSOBState(BusinessData businessData) throws JSONException {
        state = businessData.getData().getInt(BusinessData.PARAM_DATA);
        if (canChangeStore(PurchasedDetailActivity.this, false)) {
            Intent intent = new Intent();
            intent.setAction(WiseActions.BuyAdd_Action);
            intent.putExtra("BuyId", buyId);
            startActivity(intent);
        }
    }

    private void updateLoadMoreVisibility(){
        if(hasNext){
            findViewById(R.id.load_more).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.load_more).setVisibility(View.GONE);
        }
    }


    @SuppressLint("SetTextI18n")
    private void loadNextPage(){
        pageIndex ++;
        int endIndex = pageIndex*Page_Size;
        int size = listData.size();
        if( size<= endIndex){
            hasNext = false;
            endIndex = size;
        } else {
            hasNext = true;
        }
        updateLoadMoreVisibility();

        for (int i = (pageIndex - 1) * Page_Size; i < endIndex; i++) {
            View itemView = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
            itemViews.add(itemView);

            final Map<String, Object> map = listData.get(i);

            // Only the very first row of the whole list drops its top divider, so later pages join
            // the earlier ones seamlessly.
            if(i==0)
                itemView.findViewById(R.id.top_line).setVisibility(View.GONE);
            else
                itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

            // The shown name is "name/spec/properties", skipping empty parts, for example
            // "Pen/Blue" when there are no properties.
            String specName = map.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)?String.valueOf(map.get(SaleModifyDataAdapter.PARAM_ProductForm)):"";
            String propertyList = map.containsKey("PropertyList")?BusiUtil.formatPropertyList(map.get("PropertyList").toString()):"";
            ((TextView)itemView.findViewById(R.id.productName)).setText(String.valueOf(map.get(SaleModifyDataAdapter.PARAM_ProductName))
                    +(StringUtil.isStringEmpty(specName)?"":"/"+specName)+(StringUtil.isStringEmpty(propertyList)?"":"/"+propertyList));

            final TextView product_id= (TextView) itemView.findViewById(R.id.product_id);
            final String prdId =  map.get(SaleModifyDataAdapter.PARAM_ProductId).toString();
            product_id.setText(prdId);

            TextView itemCount = (TextView)itemView.findViewById(R.id.totalAmt);
            itemCount.setText(StringUtil.parseMoneySplitView(map.get(PurchasedModifyDataAdapter.PARAM_BuyAmt).toString(), MoneyDecimalDigits));

            TextView itemPrice = (TextView)itemView.findViewById(R.id.price);
            itemPrice.setText(StringUtil.parseMoneySplitView(map.get(PurchasedModifyDataAdapter.PARAM_BuyPrice).toString(), MoneyDecimalDigits));

            double buyCount = StringUtil.strToDouble(map.get(PurchasedModifyDataAdapter.PARAM_BuyCount).toString());
            // The count is formatted by the row's IsDecimal value together with the user's count
            // decimal digits.
            String buyCountStr =StringUtil.getCountByUnit(buyCount, map.get(PurchasedModifyDataAdapter.PARAM_IsDecimal).toString(), UserLoginInfo.getInstances().getCountDecimalDigits());

            if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "BuyRemark"))) {
                itemView.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
            }

            if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map,"SNManage")) && "1".equals(BusiUtil.getValueFromMap(map, "SNManage"))){
                itemView.findViewById(R.id.tv_sn).setVisibility(View.VISIBLE);
            }

            // NoReturnCount defaults to the bought count when absent. With 10 bought, 4 not
            // returned shows the partial-return icon, 0 shows the all-returned icon and 10 shows
            // none; all icons are skipped when billState is "2".
            double noReturnCount=BusiUtil.getValueFromMap(map, PurchasedModifyDataAdapter.PARAM_NoReturnCount,buyCount);
            ImageView stateImg= (ImageView) itemView.findViewById(R.id.state_img);
            if(noReturnCount!=0 && noReturnCount<buyCount && !"2".equals(billState)){
                stateImg.setImageResource(R.drawable.has_return_icon);
                stateImg.setVisibility(View.VISIBLE);
            }else if(noReturnCount==0 && !"2".equals(billState)){
                stateImg.setImageResource(R.drawable.all_return_icon);
                stateImg.setVisibility(View.VISIBLE);
            }else{
                itemView.findViewById(R.id.state_img).setVisibility(View.GONE);
            }

            // 出入库状态显示
            double alreadyIOCount = StringUtil.strToDouble(map.get(PurchasedModifyDataAdapter.PARAM_AlreadyIOCount).toString());
            // The stock-in label appears only when the stock-in count is present and differs from
            // the bought count, stock-in is on, product type is not 2 and the bill has no LendId.
            // A count of 0 shows the not-yet-in tip; any other mismatch shows the partly-in tip.
            if(StringUtil.isStringNotEmpty(map.get(PurchasedModifyDataAdapter.PARAM_AlreadyIOCount).toString()) &&
                    alreadyIOCount!=buyCount && UserLoginInfo.getInstances().getIsOpenIO()
                    && BusiUtil.getProductType() != 2 && StringUtil.isStringEmpty(BusiUtil.getValue(buyData, "LendId"))){
                ((LinearLayout) itemView.findViewById(R.id.ll_io_state)).setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                if( 0.0 == alreadyIOCount){
                    itemView.findViewById(R.id.tv_io_state).setVisibility(View.VISIBLE);
                    ((TextView)itemView.findViewById(R.id.tv_io_state)).setText(getResources().getString(R.string.not_io_in_tip));
                }else{
                    itemView.findViewById(R.id.tv_io_state).setVisibility(View.VISIBLE);
                    ((TextView)itemView.findViewById(R.id.tv_io_state)).setText(getResources().getString(R.string.has_io_in_tip));
                }
            }

            TextView itemUnit = (TextView)itemView.findViewById(R.id.count);

            itemUnit.setText(buyCountStr + StringUtil.replaceNullStr((String) map.get(SaleModifyDataAdapter.PARAM_ProductUnitName)));
            // Each listener keeps its own row map and product id, so a tap opens the product that
            // row shows.
            itemView.findViewById(R.id.item_main).setOnClickListener(new ProductDetailClickListener(this, map, prdId));
            listContainer.addView(itemView);
        }
    }

    class ProductDetailClickListener implements View.OnClickListener {

        private PurchasedDetailActivity activity;
        Map<String, Object> map = null;
        private String prdId;
        ProductDetailClickListener(PurchasedDetailActivity activity, Map<String, Object> map,String prdId)  {
            this.activity = activity;
            this.map = map;
            this.prdId=prdId;
        }

        @Override
        public void onClick(View v) {
            activity.openProductDetail(map,prdId,v);
        }
    }

    /**
     * Opens the product line detail with Type "1", the detail row Id, the tax flag, isRealTimeIO
     * under the IsOpenIO key and the row remark.
     */
    final void openProductDetail(Map<String, Object> map,String prdId,View itemView) {
        Intent intent = new Intent();
        intent.putExtra("BillId", buyId);
        intent.putExtra("Type", "1");
        intent.putExtra("BusiDetailId", map.get(PurchasedModifyDataAdapter.PARAM_Id).toString());
        intent.putExtra("ProductId", prdId);
        intent.putExtra("IsOpenTaxRate", isOpenTaxRate);
        intent.putExtra("IsOpenIO",isRealTimeIO);
        intent.putExtra("BuyRemark",map.get("BuyRemark").toString());
        intent.setAction(WiseActions.BuyDetailProduct_Action);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_more:
                loadNextPage();
                break;

            // Reveals the extra fields and hides the button; nothing here hides them again.
            case R.id.more_btn:
            {
                Button more_btn = (Button) findViewById(R.id.more_btn);
                LinearLayout moreInfo = (LinearLayout) findViewById(R.id.more_info);
                moreInfo.setVisibility(View.VISIBLE);
                more_btn.setVisibility(View.GONE);
            }
            break;
            case R.id.delete_buy: {
                // A delete needs write-back permission plus the write-off permission for this
                // bill's creator and buyer, then editable data, then canChangeStore, and only then
                // the confirmation dialog.
                if(!BusiUtil.getPermByMenuId(buyMenuId, BusiUtil.PERM_WB)
                        || !BusiUtil.getWriteOffOtherBillPerm(createUserId,buyUser)) {//没相应操作权限
                    AndroidUtil.showToastMessage(this, getString(R.string.no_perm_writeback), 0);
                    return;
                }
                if (!LoginActivity.IsCanEditData){
                    AndroidUtil.showToastMessage(PurchasedDetailActivity.this, getString(R.string.balance_sob_no_edit), 0);
                    return;
                }

                if (canChangeStore())
                    confirm(getString(R.string.close_bill_tip), new WriteBackConfirmListener(this));
            }
        }
    }

    class WriteBackConfirmListener implements DialogInterface.OnClickListener{

        private PurchasedDetailActivity baseActivity;

        WriteBackConfirmListener(PurchasedDetailActivity baseActivity){
            this.baseActivity = baseActivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            baseActivity.onWriteBackConfirm(dialog, which);
        }
    }
    /**
     * The write-back request's reply comes back to handle under ACT_Buy_WriteBackBuy.
     */
    final void onWriteBackConfirm(DialogInterface dialog, int which) {
        try {
            business.writeBackBuy(buyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a return from the stock-in flow (request 12) with result 12 rebuilds the screen,
        // and initViews then queries the bill again.
        if(requestCode == 12 && resultCode == 12)
            initViews();
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        // The shared static flag is reset before reloading so the reload happens once; the state
        // is refreshed on every restart either way.
        if (BaseListActivity.isRunReloadOnce) {
            BaseListActivity.isRunReloadOnce = false;//重置为false
            try {
                business.queryBuyById(buyId, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        super.onRestart();
        querySOBState();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on resume and unregistered in onStop, so shakes are only heard while the
        // screen is in the foreground.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
            // 第一个参数是Listener，第二个参数是所得传感器类型，第三个参数值获取传感器信息的频率
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (sensorManager != null) // 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
    }

    //摇一摇
    public void sharkAction() {
        // Opens the help page for the purchase-detail module.
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Buy_Detail);
        startActivity(intent);
    }
}
