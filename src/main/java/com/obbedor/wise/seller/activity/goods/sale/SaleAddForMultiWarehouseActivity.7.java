package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalePayBusiness;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback {

    /**
     * Static, so one list is shared by every instance of this class and lasts beyond a single
     * activity.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();//商品列表
    public static String taxRateStr = "";

    private SelectPaymentPopup paymentPopup;
    private ImageView photoImage;
    private TextView photoActionText;
    private JSONArray productArray;
    private String defaultWarehouseId;
    private String defaultWarehouseName;
    SaleAndStorageBusiness saleBusiness;
    CommonBusiness commonBusiness;
    boolean isEditMode;
    boolean isFromOrder;
    String branchId;
    boolean isDebtShown;
    String clientId;
    AutoCompleteTextView clientNameView;
    JSONObject clientData;
    Timer timer;
    Dialog dialog;
    private String saleOrderId;
    private String remark;
    private FormEditText busiNoEdit;
    private FormEditText payAmtEdit;
    private DropDownView accountDropDown;
    private DropDownView salesmanDropDown;//业务员
    private DropDownView baseDataDropDown;
    private FormCanEditSaleSpinner clientSpinner;//客户
    private TitleBarView titleBar;
    private JSONObject clientInfoObject;
    private String warehouseId;
    private String accountType;
    private String salesUserId;
    private int oweState;
    private int checkSalePrice;
    private JSONObject currentProduct;
    private String saleId;
    private boolean hasPhoto;
    private String warehouseName;
    private String discountRateText;
    private boolean isClientChanged;
    private BusiContinueScanProductDialog continueScanDialog;
    private boolean isAutoFill;
    private boolean allowNoProducts;
    private String lastWarehouseId;
    private SharedPreferences payPrefs;
    private SalePayBusiness salePayBusiness;
    private boolean isPayStatusPending;
    private boolean isCreditSale;
    private String paymentAccountId;
    private String paymentAccountName;
    private boolean isAdminFetched;
    private boolean isSnInputShown;
    private boolean isSnScanned;
    private int saveStep;
    private int invalidWarehouseCount;
    private String billFilePath;
    private ClientBusiUserUtil clientBusiUserUtil;

    /**
     * Routes every async result by its action name. Successful results each have their own branch.
     * Failed results get the handling further down. A JSONException from any branch ends handling
     * of that result after its stack trace is printed.
     */
    @Override
    public void handle(Object result, MessageType messageType) {
        try{
            if(result instanceof BusinessData){
                BusinessData businessData = (BusinessData)result;
                boolean isSuccess = businessData.getData().getBoolean(BusinessData.RP_IsSuccess);
                if(isSuccess){
                    if(SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(businessData.getActionName())){
                        this.getSOBState(businessData);
                    }else if("SystemConfig.SysConfig".equals(businessData.getActionName())){
                        JSONObject jsonObject = businessData.getData();
                        // A ConfigValue of 1 allows negative inventory. The raw value is also kept
                        // in oweState.
                        this.oweState = jsonObject.getJSONObject("Data").getInt("ConfigValue");
                        BaseActivity.isAllowNegativeInventory = jsonObject.getJSONObject("Data").getInt("ConfigValue") == 1 ;
                    }else if("SystemConfig.SysConfigValue".equals(businessData.getActionName())){
                        this.checkSalePrice = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
                    }else if(SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData.getActionName())){
                        this.initClient(businessData);
                    }else if(SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(businessData.getActionName())){
                        this.initSaleNo(businessData);
                    }else if("SystemConfig.SysConfigValueAutoCompleteSaleReceAmt".equals(businessData.getActionName())){
                        JSONObject data = businessData.getData();
                        // Auto fill is on only when ConfigValue is exactly 1.
                        this.isAutoFill = 1 == data.getJSONObject("Data").getInt("ConfigValue") ? true : false;
                    }else if("ACT_querySystemAllDefault".equals(businessData.getActionName())){
                        JSONObject data = businessData.getData().getJSONObject("Data");
                        this.applyDefaultInfo(data);
                    }else if("SaleAndStorageBusiness.ACT_Sale_SaveSale".equals(businessData.getActionName())){
                        // The buried point is recorded only while saleId is still empty, i.e.
                        // before the assignment below overwrites it with the new id.
                        if(StringUtil.isStringEmpty(this.saleId)) {
                            commonBusiness.saveBuriedPointRecord(1012, inPageTime
                                    , DateUtil.formatDateTime(new Date())
                                    , BusiUtil.getOperateDescByModuleId(1012));
                        }
                        JSONObject dataObject = businessData.getData();
                        String msg = dataObject.getString(BusinessData.RP_Message);
                        // The server message is compared as literal text. On a match the client
                        // selection is cleared before the toast shows.
                        if(msg.equals("当前客户已经停用，请重新维护客户信息")){
                            clientSpinner.setText("","");
                        }
                        Toast.makeText(this,msg,Toast.LENGTH_LONG).show();

                        // The preference keys join sob id, client text and paymentAccountId, with
                        // "_HasOverdue" added for the second flag.
                        if(this.isSnInputShown){
                            BusiUtil.setSharedPreferencesValue(this.baseContext,
                                    UserLoginInfo.getInstances().getSobId()+clientSpinner.getText()+this.paymentAccountId,true);
                        }
                        if(this.isSnScanned){
                            BusiUtil.setSharedPreferencesValue(this.baseContext,UserLoginInfo.getInstances().getSobId()+clientSpinner.getText()
                                    +this.paymentAccountId+"_HasOverdue",true);
                        }
                        if(allSnMap != null ){
                            allSnMap.clear();
                        }

                        // saleId must be set before newOrder and the pay screen use it.
                        this.saleId = dataObject.getString("Data");
                        saveRetailFlag();
                        // accountType "1" pays through alipay and "2" through wxpay. Every other
                        // type goes straight back with a reload.
                        if(("1".equals(this.accountType) ||"2".equals(this.accountType))){
                            salePayBusiness.newOrder(JoyinWiseApplication.sale_pay_url,this.payAmtEdit.getText(),saleId,"1","1".equals(this.accountType)?"alipay":"wxpay");
                            startPayActivity();
                        }else{
                            backReload(true);
                        }
                        MainWithFragmentsActivity.needQueryLastMoneyRecord = true;
                    }else if("ACT_UploadProductPhotoLogo".equals(businessData.getActionName())){
                        this.billFilePath = businessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");
                        if(StringUtil.isStringNotEmpty(this.billFilePath)){
                            hasPhoto = true;
                            AsyncImageLoader.loadImageByPicasso(photoImage, billFilePath, R.drawable.no_photo, this);
                            photoActionText.setText("查看详情");
                        }else{
                            photoImage.setImageResource(R.drawable.no_photo);
                            photoActionText.setText("上传纸质单据");
                        }
                        findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
                    }else if("ACT_Config_TaxRate_Sale".equals(businessData.getActionName())){
                        JSONObject data = businessData.getData();
                        BaseActivity.isOpenSaleTaxRate = data.getJSONObject("Data").getInt("ConfigValue");
                        // taxRateStr changes only while the sale tax rate is on. When it is off,
                        // the default rate is reset to "0" but taxRateStr keeps its previous
                        // value.
                        if(BaseActivity.isOpenSaleTaxRate==1){
                            BaseActivity.defaultSaleTaxRate = data.getJSONObject("Data").getString("TaxRate");
                            taxRateStr = BaseActivity.defaultSaleTaxRate;
                        }else{
                            BaseActivity.defaultSaleTaxRate ="0";
                        }
                    }else if("ACT_Config_Sn".equals(businessData.getActionName())){
                        int configValue = businessData.getData().getJSONObject("Data").getInt("ConfigValue");
                        // Values other than 0 and 1 leave isOpenSn as it was.
                        if(configValue==0){
                            BaseActivity.isOpenSn=false;
                        }else if(configValue == 1){
                            BaseActivity.isOpenSn=true;
                        }
                    }else if("ACT_QueryMerchandiseByBarCode".equals(businessData.getActionName())){
                        this.clientInfoObject = businessData.getData();
                        this.handleProductQueryResult(clientInfoObject);
                    }else if("ACT_RealTime_IO".equals(businessData.getActionName())){
                        JSONObject result2 = businessData.getData();
                        JSONArray dataArray = result2.getJSONArray("Data");
                        if(dataArray.length() > 0 ){
                            for(int i=0,len= dataArray.length();i<len;i++){
                                JSONObject data = dataArray.getJSONObject(i);
                                if(data.getString("ConfigCode").equals("IsOpenIO")){
                                    IsOpenIO = data.getInt("ConfigValue");
                                }
                            }
                        }
                        // Runs after IsOpenIO is updated, even when the returned array is empty.
                        querySOBState();
                    }else if("ACT_getSettingByUserIdAndType".equals(businessData.getActionName())){
                        printAfterSave(businessData);
                    }else if("ACT_SaleOder_isUserHasWarehousePerm".equals(businessData.getActionName())){
                        Object obj = businessData.getData().get("Data");
                        // An array in Data is a warehouse permission list. Anything else is
                        // treated as a salesman check. isAdminFetched separates the two passes.
                        // The first pass filters rows against the current user's warehouses, then
                        // asks again for the selected salesman if that is another user. The second
                        // pass decides whether that salesman can stay.
                        if(obj instanceof JSONArray){
                            JSONArray jsonArray = businessData.getData().getJSONArray("Data");
                            boolean hasWarehouse = allWarehousePermitted(jsonArray);
                            if(isAdminFetched){
                                if(!hasWarehouse) {
                                    // With product type 2 the salesman is always cleared.
                                    // Otherwise Perm_LookOtherClient clears it, and without that
                                    // permission the current user is put in instead.
                                    if(BusiUtil.getProductType()!=2){
                                        if(BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)){
                                            showToastMessage("该客户关联的业务员不可作为本单经手人");
                                            salesmanDropDown.setText("","");
                                            salesUserId = "";
                                        }else{
                                            salesUserId = UserLoginInfo.getInstances().getUserId();
                                            salesmanDropDown.setText(salesUserId,UserLoginInfo.getInstances().getUserName());
                                        }
                                    }else{
                                        salesmanDropDown.setText("","");
                                        salesUserId = "";
                                    }
                                }else{
                                    // The client's own salesman is filled in only when the
                                    // dropdown is still empty.
                                    if(clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(salesmanDropDown.getText())){
                                        salesUserId = clientBusiUserUtil.getClientBusiUserId();
                                        salesmanDropDown.setText(salesUserId,clientBusiUserUtil.getClientBusiUserName());
                                    }
                                }
                                refreshProductList2();
                                // Reset so that the next permission result is treated as a first
                                // pass again.
                                isAdminFetched = false;
                            }else {
                                for (Map<String, Object> data : listData) {
                                    this.checkWarehousePerm(data,jsonArray);
                                }
                                //提示 并  过滤集合 刷新列表
                                if(invalidWarehouseCount > 0 ){
                                    AndroidUtil.showToastMessage(this, "无权限仓库已经帮您过滤，请重新选择出库仓库",Toast.LENGTH_LONG);
                                    refreshProductList2();
                                }

                                String  salesSelectValue = salesmanDropDown.getSelectValue();
                                if(!UserLoginInfo.getInstances().getUserId().equals(salesSelectValue)){
                                    isAdminFetched = true;
                                    checkWarehousePermission(salesSelectValue);
                                }
                            }
                        }else{
                            handleSalesUserCheck(businessData);
                        }
                    }
                    else if("ACT_getDefaultPrintDeviceByUserId".equals(businessData.getActionName())){
                        JSONObject data = businessData.getData().getJSONObject("Data");
                        if(data.getBoolean("HasData")){
                            // lastWarehouseId holds PrintIP here. It is an empty string when there
                            // is no default print device.
                            this.lastWarehouseId = data.getString("PrintIP");
                        }else{
                            this.lastWarehouseId = "";
                        }
                    }else if(SalePayBusiness.ACT_BarCodeSalePay.equals(businessData.getActionName())){

                        JSONObject reJson = businessData.getData().getJSONObject("Data");
                        this.isPayStatusPending = false;
                        //取消支付结果页面等待界面刷新
                        findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
                        // When TradeStatus is missing or equals 2, the wait page opens with
                        // WaitUrl under request code 9. A status of -1 means failure. Any other
                        // status is success and records TradeNo and TradeTime. Both success and
                        // failure reload.
                        if(reJson.has("TradeStatus") && 2 != reJson.getInt("TradeStatus")){
                            if(-1 != reJson.getInt("TradeStatus")){
                                String sqlOrPath = saleId;
                                saleBusiness.updateSalePayState(sqlOrPath,reJson.getString("TradeNo"),reJson.getString("TradeTime"));

                                AndroidUtil.showToastMessage(baseContext, "支付成功", Toast.LENGTH_LONG);

                                //勾选了记住付款时记录本次付款方式
                                if((paymentPopup!=null && paymentPopup.getIsRemember())||paymentPopup == null){
                                    payPrefs.edit().putBoolean("HasPayRecore",true).commit();
                                    payPrefs.edit().putInt("PayRecordType",2).commit();
                                }

                            }else{
                                AndroidUtil.showToastMessage(baseContext,"支付失败",Toast.LENGTH_LONG);
                            }
                            backReload(true);
                        }else{
                            String waitUrl = reJson.getString("WaitUrl");
                            Intent intentPay = new Intent();
                            intentPay.setAction(WiseActions.SalePayCode_Action);
                            intentPay.putExtra("WaitUrl",waitUrl);
                            startActivityForResult(intentPay, 9);
                        }
                    }else if(CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(businessData.getActionName())){
                        JSONObject reJson = businessData.getData().getJSONObject("Data");

                        // Every field is optional. Only keys that are present overwrite the
                        // earlier values.
                        if(reJson.has("ReceiveAmt")){
                            this.clientId = reJson.getString("ReceiveAmt");
                        }

                        this.isDebtShown = true;

                        if(reJson.has("AccountPeriodDate")){
                            this.paymentAccountId =  reJson.getString("AccountPeriodDate");//账期
                        }

                        if(reJson.has("HasOverdue")){
                            this.isCreditSale = reJson.getBoolean("HasOverdue");
                        }

                        if(reJson.has("CreditLimit")){
                            this.paymentAccountName =  reJson.getString("CreditLimit");//信用额度
                        }
                        if(reJson.has("LastAccountPeriodAmt")){
                            this.discountRateText = reJson.getString("LastAccountPeriodAmt");
                        }

                        TextView debtHistoryTextView = (TextView)findViewById(R.id.debt_history);
                        // When the pay amount is a number (negative allowed), debt = busiNo amount
                        // − pay − deposit + clientId value, e.g. 100 − 30 − 10 + 50 = 110.
                        // Otherwise the clientId value is shown alone.
                        if(StringUtil.isInputNumberAllowNegative(this.payAmtEdit.getText())){
                            double currentAmt = StringUtil.strToDouble(this.busiNoEdit.getText());
                            //客户抵扣款
                            FormEditText depositEt = (FormEditText) this.findViewById(R.id.fet_deductDeposit);
                            double deductDeposit= StringUtil.strToDouble(depositEt.getText());
                            debtHistoryTextView.setText(StringUtil.parseMoneyView(""+(currentAmt - StringUtil.strToDouble(this.payAmtEdit.getText())-deductDeposit + StringUtil.strToDouble(this.clientId)),BaseActivity.MoneyDecimalDigits));
                        }else{
                            debtHistoryTextView.setText(StringUtil.parseMoneyView(""+this.clientId,BaseActivity.MoneyDecimalDigits));
                        }
                        isClientChanged = false;
                        this.clientNameView.clearFocus();
                        this.payAmtEdit.requestLayout();
                    }else if("ACT_WareHouse_QueryWareHouseDropDownList".equals(businessData.getActionName())){
                        //得到仓库列表的返回结果
                        productArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);
                        // An empty list raises an alert whose confirm button finishes the
                        // activity.
                        if(productArray.length()==0){
                            this.alert("您无任何仓库的权限，请配置权限后继续该操作", "确认",
                                    (dialogInterface, which) -> onNoWarehousePermConfirm(dialogInterface, which));
                        }

                        // Only the first element carries DefaultWarehouse. It sets both the
                        // default and the current warehouse.
                        if(productArray.getJSONObject(0).has("DefaultWarehouse")){
                            this.defaultWarehouseId = this.warehouseId = productArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseId");
                            this.defaultWarehouseName = this.warehouseName = productArray.getJSONObject(0).getJSONObject("DefaultWarehouse").getString("WarehouseName");
                        }

                        StringBuilder builder = new StringBuilder("");

                        // Locked names collect as "A,B,". The substring below drops the trailing
                        // comma.
                        for(int i=0;i<productArray.length();i++){
                            JSONObject obj = productArray.getJSONObject(i);

                            if(BusiUtil.getValue(obj, "IsLocked").equals("1")){
                                builder.append(obj.getString("WarehouseName") + ",");
                            }
                        }

                        if(StringUtil.isStringNotEmpty(builder.toString())){
                            //如果部分仓库正在盘点
                            this.alert("仓库" + builder.toString().substring(0, builder.toString().length() -1) + "正在盘点，请解锁仓库后再进行此操作", "知道了"
                                    , (dialogInterface, which) -> onLockedWarehouseConfirm(dialogInterface, which));
                        }
                    }else if("ACT_queryProductStock".equals(businessData.getActionName())){
                        this.handleProductStockResult(businessData);
                    }else if("ACT_QueryMerchandiseById".equals(businessData.getActionName())){
                        // The fetched stock count goes both to the scan dialog and to
                        // currentProduct.
                        continueScanDialog.setStockCount(businessData.getData().getJSONObject("Data").getString("CurStoreCount"));
                        currentProduct.put(MerchandiseListAdapter.PARAM_CurStoreCount,businessData.getData().getJSONObject("Data").getString("CurStoreCount"));
                    }
                }else{
                    // A failed save or print-setting query resets allowNoProducts, then falls
                    // through to the message dialog.
                    if("SaleAndStorageBusiness.ACT_Sale_SaveSale".equals(businessData.getActionName())
                            ||"ACT_getSettingByUserIdAndType".equals(businessData.getActionName())){
                        this.allowNoProducts = false;
                    }else if(SalePayBusiness.ACT_BarCodeSalePay.equals(businessData.getActionName())){
                        this.isPayStatusPending = false;
                        //取消支付结果页面等待界面刷新
                        findViewById(R.id.rl_wating_page).setVisibility(View.GONE);
                        // The return keeps the generic failure dialog below from showing a second
                        // time.
                        this.alert(businessData.getData().getString(BusinessData.RP_Message),
                                (dialogInterface, which) -> onBarCodePayFailConfirm(dialogInterface, which));
                        return;
                    }

                    //客户、账期及仓库库存查询失败时不弹出提示
                    if(!SaleAndStorageBusiness.ACT_QueryCustomerList.equals(businessData.getActionName())
                            && !CommonBusiness.ACT_AccountPeriod_QueryIsOverdueByClient.equals(businessData.getActionName())
                            && !"ACT_queryProductStockByWarehouseId".equals(businessData.getActionName())){
                        this.sendMessageToActivity(businessData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without any warehouse permission, confirming leaves the screen.
     */
    final void onNoWarehousePermConfirm(DialogInterface dialogInterface, int which) {
        finish();
    }

    /**
     * Confirming the locked-warehouse alert leaves the screen.
     */
    final void onLockedWarehouseConfirm(DialogInterface dialogInterface, int which) {
        finish();
    }

    /**
     * A failed barcode payment goes back with backReload(false), unlike the true used after a
     * handled trade.
     */
    final void onBarCodePayFailConfirm(DialogInterface dialogInterface, int which) {
        backReload(false);
    }

    /**
     * Marks every row of listData with IsOverStock by comparing the quantities the list needs
     * against the stock just returned. What follows depends on saveStep: 1 only highlights short
     * plain products, 2 blocks the save on any shortage and otherwise continues toward doSave.
     */
    private void handleProductStockResult(BusinessData businessData) throws JSONException {
        JSONArray stockArray = businessData.getData().getJSONArray(BusinessData.PARAM_DATA);

        Map<String,Double> currencyStockMap = calcCurStoreCounts(stockArray);
        Map<String,Boolean> overStockMap = compareStoreCounts(calcRequiredCounts(),currencyStockMap);

        boolean hasOverStockProduct = false;
        String overStockProductNames = "";
        boolean hasOverStockPackage = false;
        String overStockPackageNames = "";

        for(Map<String, Object> row:listData){
            // A row that has both PTId and PackageDetail is a package. It counts as short when any
            // one component is short in the row's own warehouse. The break stops at the first
            // short component, so each package name is added once.
            if(row.containsKey("PTId") && row.containsKey("PackageDetail")){
                JSONArray packageDetailArray = new JSONArray(row.get("PackageDetail").toString());
                row.put("IsOverStock", false);
                for(int i=0;i<packageDetailArray.length();i++){
                    JSONObject detailObj = packageDetailArray.getJSONObject(i);
                    // Keys are ProductId and WarehouseId joined with no separator, e.g. "P12" +
                    // "W3" gives "P12W3". They must be built the same way as the keys in
                    // overStockMap.
                    boolean overStock = overStockMap.get(detailObj.getString("ProductId") + row.get("WarehouseId").toString());
                    if(overStock){
                        row.put("IsOverStock", true);
                        // The comma goes in only after the first name, so two short packages read
                        // "A,B".
                        overStockPackageNames = overStockPackageNames + (hasOverStockPackage ? "," : "") + row.get("ProductName").toString();
                        hasOverStockPackage = true;
                        break;
                    }
                }

            }else{
                boolean overStock = overStockMap.get(row.get("ProductId").toString() + row.get("WarehouseId").toString());
                if(overStock){
                    row.put("IsOverStock", true);
                    overStockProductNames = overStockProductNames + (hasOverStockProduct ? "," : "") + row.get("ProductName").toString();
                    hasOverStockProduct = true;
                }else{
                    row.put("IsOverStock", false);
                }
            }
        }

        // Step 1 alerts only for plain products. Package rows are still flagged above, but they
        // raise no message here. Any other saveStep value only updates the flags.
        switch (saveStep){
            case 1:
                if(hasOverStockProduct){
                    this.refreshProductList2();
                    this.alert("标红商品库存不足，请选择调整仓库后，继续该操作。");
                }
                break;
            case 2:
                // Any shortage ends the save here. Nothing is saved and no further dialog opens.
                if (hasOverStockProduct || hasOverStockPackage) {
                    if (StringUtil.isStringNotEmpty(overStockProductNames) && StringUtil.isStringNotEmpty(overStockPackageNames)) {
                        this.alert("新增销售失败,{" + overStockPackageNames + "}中部分商品库存不足," + "{" + overStockProductNames + "}库存不足");
                    } else if (StringUtil.isStringNotEmpty(overStockProductNames)) {
                        this.alert("新增销售失败,{" + overStockProductNames + "}库存不足");
                    } else {
                        this.alert("新增销售失败,{" + overStockPackageNames + "}中部分商品库存不足");
                    }

                    return;
                }


                // Both amounts are read now and handed to the dialog callback. The later
                // comparison uses these values, not whatever is in the fields when the button is
                // pressed.
                String  ts = this.payAmtEdit.getText();
                double receiveAmt = StringUtil.strToDouble(((FormEditText)this.findViewById(R.id.txt_shouldPayAmt)).getText().toString());
                // The zero-price reminder comes first. Its confirm button then runs the same
                // over-amount check through onAmountConfirmClick.
                if(hasZeroPriceProduct() && shouldShowZeroTip()){
                    //有单价为0的商品且未勾选不再提醒时弹出提示
                    dialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？", "下次不再提醒", "取消", "确定", false
                            , view -> onDismissClick(view)
                            , view -> onAmountConfirmClick(ts, receiveAmt, view)
                            , view -> onZeroTipToggleClick(view));

                    dialog.show();

                }else {
                    // A received amount above the should-pay total needs confirmation. An equal or
                    // smaller amount saves straight away.
                    if(StringUtil.strToDouble(ts) > receiveAmt){
                        this.confirm("实收金额已大于总计金额,确认保存?",
                                (dialogInterface, which) -> onSaveIgnoredClick(dialogInterface, which));
                    }else{
                        this.doSave();
                    }
                }
                break;
            default:
                break;
        }
    }

    final void onDismissClick(View view) {
        dialog.dismiss();
    }

    /**
     * The reminder dialog stays open while the over-amount confirmation shows. onDialogSaveClick
     * closes it before saving.
     */
    final void onAmountConfirmClick(String amountText, double shouldPay, View view) {
        if (StringUtil.strToDouble(amountText) > shouldPay) {
            this.confirm("实收金额已大于总计金额,确认保存?",
                    (dialogInterface, which) -> onDialogSaveClick(dialogInterface, which));
        } else {
            dialog.dismiss();
            this.doSave();
        }
    }

    final void onDialogSaveClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        this.doSave();
    }

    /**
     * Each click stores the opposite of the current flag, so clicking twice restores it. The key
     * is the lower-cased user id plus "ShowZeroTip", the same key shouldShowZeroTip reads.
     */
    final void onZeroTipToggleClick(View view) {
        BusiUtil.setSharedPreferencesValue(this,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", !this.shouldShowZeroTip());
    }

    final void onSaveIgnoredClick(DialogInterface dialogInterface, int which) {
        this.doSave();
    }

    /**
     * Defaults to true, so the reminder shows until the user turns it off.
     */
    private boolean shouldShowZeroTip() {
        return BusiUtil.getSharedPreferencesValue(this,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", true);
    }
}
