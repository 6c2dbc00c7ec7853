package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.print.PrintPreviewAFActivity;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SaleOrderBusiness;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开单、销售单sale
 */
public class SaleAddActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {

    private FormEditText totalAmountInput, otherAmtInput, actualAmtEdit;
    AutoCompleteTextView searchInput;
	String branchId;
	private DropDownView branchDropDown;
    private DropDownView saleUserView;
	private String accountType;
    private FormCanEditSaleSpinner clientSpinner;
    private DropDownView accountDropDown;
    CommonBusiness commonBusiness;
    SaleAndStorageBusiness saleAndStorageBusiness;
    Timer timer;
    Handler handler;
	String oldDebt;
    /**
     * Static, so the rows outlive this screen and are shared with anything that reads
     * SaleAddActivity.listData; every exit path here clears it before finishing.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private String saleId;
    boolean isEditing;

    Dialog dialog;
    private String branchName;

    private final String saleType;

    private String printIp;
    private String deviceName;

	private boolean isDiscountByRate ;

    private boolean isRetail;

    private boolean hasUploadedImage;
    private String contactId;
    private String warehouseId;
    private int negativeInventoryConfig;//是否允许负库存销售（0：否，1：是）

    private boolean isDataLoaded;
    private BusiContinueScanProductDialog scanDialog;
    private String saleUserId;
    private boolean isAddingProduct;
    private JSONObject currentProduct;
    private String orderNo2 ;
    private double depositAmount;

    private String discountPrefKeyBase;
    private ClientBusiUserUtil clientBusiUserUtil;
    private boolean isDeductDepositChecked ;
    private boolean isEmployee;

    private void checkWarehousePerm(String userId) throws JSONException {
        if (2 != BusiUtil.getProductType()){
            // An empty userId falls back to the client's business user; the check runs only for
            // employees and never for product type 2.
            if (clientBusiUserUtil.hasUser() && StringUtil.isStringEmpty(userId)){
                userId = clientBusiUserUtil.getClientBusiUserId();
            }
            if (!StringUtil.isStringEmpty(userId) && isEmployee){
                if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                    Set<String> warehouseIds =  new HashSet<String>();
                    if (listData.size() > 0){
                        for (Map<String,Object>map : listData){
                            // Rows that share a warehouse collapse in the set, so each warehouse
                            // is sent once in the permission query.
                            String warehouseId = map.get("WarehouseId").toString();
                            if (StringUtil.isStringNotEmpty(warehouseId)){
                                warehouseIds.add(warehouseId);
                            }
                        }
                        Iterator<String> iterator = warehouseIds.iterator();
                        JSONArray jsonArray = new JSONArray();
                        while (iterator.hasNext()){
                            JSONObject tmp = new JSONObject();
                            tmp.put("WarehouseId",iterator.next());
                            jsonArray.put(tmp);
                        }

                        if (jsonArray.length() > 0 && StringUtil.isStringNotEmpty(userId)){
                            new SaleOrderBusiness(this).isUserHasWarehousePerm(userId,jsonArray);
                        }
                    }

                } else {
                    // The single-warehouse branch checks saleUserId against the form's
                    // warehouseId, not the userId resolved above.
                    if (StringUtil.isStringNotEmpty(warehouseId))
                        new SaleOrderBusiness(this).isUserHasWarehousePerm(saleUserId, warehouseId);
                }
            }
        }

    }

    // 选择门店之后回调
    public void setBranch(String actionId, String actionValue){
		// Read the previous selection before it is overwritten; the comparison below needs the old
		// value, and when the same branch is chosen again the warehouse, customer and default
		// reloads are skipped.
		String branId = this.branchDropDown.getSelectValue();
		this.branchId  = actionId;
		this.branchDropDown.setText(branchId, actionValue);
		branchName = actionValue;
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setClickable(true);
		if(!branId.equals(this.branchId)){
	        try {
	            // Page 1 with size Integer.MAX_VALUE fetches every warehouse of the branch in one
	            // request.
	            saleAndStorageBusiness.queryWareHouseDropDownList("1", this.branchId, 1, Integer.MAX_VALUE,UserLoginInfo.getInstances().getUserId());
	        } catch (JSONException e) {
	        	e.printStackTrace();
	        }
	
	        // The customer list is reloaded only for the system branch on product type 1.
	        if(UserLoginInfo.getInstances().getIsSysBranch() && 1 == BusiUtil.getProductType()){
	        	try {
					saleAndStorageBusiness.queryCustomerList(branchId,"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	        //获取该门店下所有的客户
	        clientSpinner.setBranchId(branchId);
            clientSpinner.setIsSelectContact(true);
            //获取该店铺下默认结算账户、默认收款金额、是否开启条形码等
            try {
                saleAndStorageBusiness.querySystemAllDefault(branchId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
		}
	} 

    /**
     * 初始化客户下拉数据
     * @param data
     */
    public void initClient(BusinessData data) throws JSONException{
    	JSONArray resultData = data.getData().getJSONArray(BusinessData.PARAM_DATA);
	    clientSpinner.setDataArray(resultData);
    }
   
  
    private JSONArray buildComboBarCodeJson(){
        JSONArray array = new JSONArray();
        for(Map<String,Object> m : listData){
            // Package rows carrying PTId and PackageDetail are replaced by their component items,
            // each stamped with the package row's WarehouseId; other rows are copied whole. If
            // PackageDetail fails to parse, that row adds only the components read before the
            // error.
            if(m.containsKey("PTId") && m.containsKey("PackageDetail")){
                try {
                    JSONArray twoArr = new JSONArray(m.get("PackageDetail").toString());
                    for(int n = 0;n<twoArr.length();n++){
                        JSONObject twoJ = twoArr.getJSONObject(n);
                        twoJ.put("WarehouseId",  BusiUtil.getValueFromMap(m, "WarehouseId"));
                        array.put(twoJ);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                JSONObject j = new JSONObject(m);
                array.put(j);
            }
        }
        return array;
    }

    
    private void handlePrintSetting(BusinessData data) throws JSONException {
        JSONObject oper = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        boolean hasData = oper.getBoolean("HasData");
        String nowPrint = "0";
        String widthType = "";
        String topTitle = "";
        String bottomTitle = "";
        String fontSizeEnlarge = "0";
        // Without saved settings nowPrint stays "0", so the screen just finishes instead of
        // printing.
        if(hasData) {
            JSONObject settingData = oper.getJSONObject("SettingData");
            nowPrint = settingData.getString("NowPrint");
            widthType = BusiUtil.getValue(settingData, "WidthType");
            // Stored titles use "%&&*" as a line-break marker, turned into newlines here.
            topTitle = BusiUtil.getValue(settingData, "TopTitle").replace("%&&*","\n");
            bottomTitle = BusiUtil.getValue(settingData,"BottomTitle").replace("%&&*","\n");
            fontSizeEnlarge = BusiUtil.getValue(settingData,"IsEnlargeFont");
        }
        if("1".equals(nowPrint) && BusiUtil.getPermByMenuId(saleMenuId, BusiUtil.PERM_PRINT)) {
            Intent intent;
            // Quick print goes to immediate printing when an IP is known, otherwise to Bluetooth;
            // normal print uses the AF preview with header and footer only for width type "4".
            if(UserLoginInfo.getInstances().getIsOpenQuickPrint()){
                if(StringUtil.isStringNotEmpty(printIp)){
                    intent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                    intent.putExtra("PrintIP",printIp);
                    intent.putExtra("DeviceName",deviceName);
                }else{
                    intent = new Intent(WiseActions.Bluetooth_Action);
                }

            }else{
                if(widthType.equals("4")) {
                    intent = new Intent(baseContext, PrintPreviewAFActivity.class);
                    intent.putExtra("header", topTitle);
                    intent.putExtra("footer", bottomTitle);
                }else{
                    intent = new Intent(baseContext, PrintPreviewActivity.class);
                }
                intent.putExtra("PrintIP",printIp);
                intent.putExtra("DeviceName",deviceName);
            }

            intent.putExtra("classType",SaleDetailActivity.class.getName());
            intent.putExtra("BusiId", saleId);
            intent.putExtra("Type", "1");
            intent.putExtra("FontSizeEnlarge",fontSizeEnlarge);
            intent.putExtra("IsMultiWarehouse", "0");
            if (isEditing) {
                double totalAmt = StringUtil.strToDouble(totalAmountInput.getText());//总金额
                double deductDeposit = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());
                double actualAmt = StringUtil.strToDouble(actualAmtEdit.getText());//实收
                double oldDebtAmt = StringUtil.strToDouble(oldDebt);//旧欠款
                // Amount still owed on this sale plus the previous debt, e.g. total 100, received
                // 60, deposit deduction 10, old debt 20 gives 100 - 60 - 10 + 20 = 50.
                double oldTotal = totalAmt - actualAmt - deductDeposit + oldDebtAmt;
                intent.putExtra(SaleModifyDataAdapter.PARAM_TotalReceiveAmt, oldTotal + "");
            }
            intent.putExtra("AccountType", accountType);
            // Request code 90 identifies this print result in onActivityResult.
            startActivityForResult(intent, 90);
        }else {
            finish();
            timer.cancel();
        }
    }

    /**
     * 保存正式方法
     */
    public void saveService(){
    	isDataLoaded = true;
    	try{
            String actualAmt = actualAmtEdit.getText();
            String saleNo = ((FormEditText)findViewById(R.id.BillNo)).getText().toString();
            String accountTypeId = accountDropDown.getSelectValue();
            String sendDate = ((DropDownView)findViewById(R.id.saleDate)).getText();
            // Client and product checks are skipped while products are being added.
            if(StringUtil.isStringEmpty(clientSpinner.getText()) && !isAddingProduct){
            	AndroidUtil.showToastMessage(baseContext, "请输入/选择客户", 1);
            	return;
            }
            else if(listData.size() == 0 && !isAddingProduct){
            	alert("请选择商品");
            	return;
            }

            JSONArray checkArr = new JSONArray();
            JSONObject data = new JSONObject();
            data.put(Validator.Param_Tip, "单号")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, saleNo)
                    .put(Validator.Param_FieldType, 4);
            checkArr.put(data);

            if(2 != BusiUtil.getProductType()){
                //如果没开多仓库，仓库为必填项
                if(!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                    data = new JSONObject();
                    data.put(Validator.Param_Tip, "出库仓库")
                            .put(Validator.Param_MustInput, true)
                            .put(Validator.Param_Value, warehouseId)
                            .put(Validator.Param_FieldType, 2);
                    checkArr.put(data);
                }else{//开启多仓库
                    // With an order number the toast is shown and the method returns, so the alert
                    // below is reached only for sales without one.
                    if (StringUtil.isStringNotEmpty(this.orderNo2) && hasMissingWarehouse()) {
                        AndroidUtil.showToastMessage(this, "请选择出库仓库", 1);
                        return;
                    }
                    if(hasMissingWarehouse()){
                        alert("请给所有商品指定仓库。");
                        return;
                    }
                }
            }

            data = new JSONObject();
            data.put(Validator.Param_Tip, "客户")
            	.put(Validator.Param_MustInput, true)
            	.put(Validator.Param_Value, clientSpinner.getText());
            checkArr.put(data);
            data = new JSONObject();
            data.put(Validator.Param_Tip, "其他费用")
                    .put(Validator.Param_MustInput, false)
                    .put(Validator.Param_Value, otherAmtInput.getText())
                    .put(Validator.Param_Type, 10);
            checkArr.put(data);
            data = new JSONObject();
            data.put(Validator.Param_Tip, "业务时间")
            	.put(Validator.Param_MustInput, true)
            	.put(Validator.Param_Value, sendDate)
            	.put(Validator.Param_FieldType, 2);
            checkArr.put(data);
            data = new JSONObject();
            data.put(Validator.Param_Tip, "结算账户")
            	.put(Validator.Param_MustInput, true)
            	.put(Validator.Param_Value, accountTypeId)
            	.put(Validator.Param_FieldType, 2);

            checkArr.put(data);
            data = new JSONObject();
            data.put(Validator.Param_Tip, "经手人")
                    .put(Validator.Param_MustInput, true)
                    .put(Validator.Param_Value, saleUserView.getSelectValue())
                    .put(Validator.Param_FieldType, 2);
            checkArr.put(data);

            // A negative received amount is rejected before the validator runs; an empty value
            // passes this check.
            if(StringUtil.isStringNotEmpty(actualAmt) && StringUtil.strToDouble(actualAmt) < 0){
            	AndroidUtil.showToast("实收金额不能小于0");
            	return;
            }

            String discountRate = ((FormEditText) findViewById(R.id.discountRate)).getText().toString();
            // The same discountRate field is validated as a rate (type 15) or as an amount (type
            // 4), depending on the discount mode.
            if (isDiscountByRate) {
                data = new JSONObject();
                data.put(Validator.Param_Tip, "折扣率")
                        .put(Validator.Param_MustInput, true)
                        .put(Validator.Param_Value, discountRate)
                        .put(Validator.Param_Type, 15);
                checkArr.put(data);
            } else {
                data = new JSONObject();
                data.put(Validator.Param_Tip, "折扣额")
                        .put(Validator.Param_MustInput, true)
                        .put(Validator.Param_Value, discountRate)
                        .put(Validator.Param_Type, 4);
                checkArr.put(data);
            }

            JSONObject resultObj = Validator.validatorData(checkArr);
            Boolean canExecute = resultObj.getBoolean(Validator.Param_CanExecute);

            if(!canExecute){
            	alert(resultObj.getString(Validator.Param_ErrorMsg));
            	return ;
            }

            //验证串号数是否正确
            if(!isSnComplete()){
                alert(getString(R.string.sn_count_tip));
                return;
            }

            double shouldPayAmt = StringUtil.strToDouble(((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText().toString());

            // Deposit rules apply only to sales from an order with a positive deposit and
            // deduction ticked: the deduction may exceed neither the deposit nor the amount due,
            // e.g. deposit 50 and due 30 allow at most 30.
            if (StringUtil.isStringNotEmpty(orderNo2) && depositAmount > 0 && isDeductDepositChecked){

                double deductAmt = StringUtil.strToDouble(((FormEditText)findViewById(R.id.fet_deductDeposit)).getText());
                if (depositAmount < deductAmt){
                    alert(getString(R.string.deduction_deposit_larger));
                    return ;
                }

                if (deductAmt > shouldPayAmt){
                    alert(getString(R.string.deduction_deposit_larger_tip1));
                    return ;
                }
            }

            //负库存校验逻辑
            if(negativeInventoryConfig == 0) { //不允许负库存销售
                // With several warehouses the stock check is an asynchronous query on the expanded
                // rows, and this method returns here without saving; only the single-warehouse
                // case is checked inline.
                if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                    JSONArray productArray = buildComboBarCodeJson();
                    saleAndStorageBusiness.queryProductListStock(productArray);
                    return;
                }
                if (!checkStockEnough())
                    return;
            }

            // The zero-price prompt returns here; its confirm button goes through
            // checkActualAmount, so the overpayment confirmation still follows.
            if(hasZeroPriceItem() && isZeroTipEnabled()){
                dialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？", "下次不再提醒", "取消", "确定", false,
                        view -> toggleZeroTip2(view),
                        view -> checkActualAmount(actualAmt, shouldPayAmt, view),
                        view -> dismissDialog(view));

                if(!(dialog instanceof Dialog))
                    dialog.show();
                else
                    VdsAgent.showDialog((Dialog)dialog);
                return;
            }


        	// Only an amount strictly above the amount due asks for confirmation; an equal amount
        	// saves directly.
        	if(StringUtil.strToDouble(actualAmt) > shouldPayAmt){
        		confirm(getString(R.string.actual_amt_larger),
                        (dialogInterface, which) -> proceedSaveAfterConfirm(dialogInterface, which));
        	}else{
        		checkAndSave();
        	}
        
        }  catch (Exception e) {
			e.printStackTrace();
		}
    }

    private boolean isZeroTipEnabled() {
        // The preference key is per user (lower-cased user id plus "ShowZeroTip") and defaults to
        // true, so the prompt shows until turned off.
        return BusiUtil.getSharedPreferencesValue(SaleAddActivity.this, UserLoginInfo.getInstances().getUserId().toLowerCase()+"ShowZeroTip",true);
    }

    /**
     * 是否有零元商品
     */
    private boolean hasZeroPriceItem(){
        for (Map<String,Object> m : listData){
            double saleAmt = StringUtil.strToDouble(m.get("SaleAmt").toString());
            // Only an exact zero SaleAmt counts; an empty list returns false.
            if (saleAmt == 0){
                return true;
            }
        }

        return false;
    }

    // 判断是否有商品未指定仓库
    private boolean hasMissingWarehouse() {
        boolean missingItem = false;
        for (Map<String, Object> m : listData) {
            // A row counts as missing when the key is absent or its value is empty; an empty list
            // returns false.
            if (!m.containsKey("WarehouseId") || StringUtil.isStringEmpty(m.get("WarehouseId").toString())) {
                missingItem = true;
            }
        }
        return missingItem;
    }

    final void checkActualAmount(String actualAmt, double shouldPayAmt, View v) {
        if (StringUtil.strToDouble(actualAmt) > shouldPayAmt) {
            confirm(getString(R.string.actual_amt_larger),
                    (dialogInterface, which) -> proceedSave(dialogInterface, which));
        } else {
            checkAndSave();
        }
    }

    final void proceedSave(DialogInterface dialog, int which) {
        checkAndSave();
    }

    final void dismissDialog(View v) {
        dialog.dismiss();
    }

    final void toggleZeroTip2(View v) {
        // Flips the stored flag on every click, so a second click turns the prompt back on.
        BusiUtil.setSharedPreferencesValue(SaleAddActivity.this, UserLoginInfo.getInstances().getUserId().toLowerCase()+"ShowZeroTip",!isZeroTipEnabled() );
    }

    final void proceedSaveAfterConfirm(DialogInterface dialog, int which) {
        checkAndSave();
    }

    /**
     * 逐个添加选中的商品，有特价时按特价（价格类型7）
     * @param data
     * @throws JSONException
     */
    private void addSaleItems(JSONArray data) throws JSONException {
    	int all = data.length();
    	for(int p = 0 ;p < all ; p++){
    		currentProduct = data.getJSONObject(p);
    		// Every product is expected to carry an SNList; its length becomes the serial-number
    		// count of the row.
    		int SNCount = currentProduct.getJSONArray("SNList").length();
    		// Retail sales use SalePrice, others PFPrice, and "0" when that field is absent.
    		String price = currentProduct.has(isRetail ? "SalePrice" :"PFPrice") ? currentProduct.getString(isRetail ? "SalePrice" :"PFPrice") : "0";
    		String pricetype = "";
    		//判断是否有特价
    		String specialPrice = BusiUtil.getValue(currentProduct,"SpecialPrice");
    		// A non-empty SpecialPrice overrides the normal price and marks the row with price
    		// type "7".
    		if(StringUtil.isStringNotEmpty(specialPrice)) 
    		{
    			price = specialPrice;
    			pricetype = String.format("%s",7);
    		}
    		addProductData(currentProduct, SNCount, price, StringUtil.strToDouble(price), pricetype);
	    	refreshProductView();
	    	// currentProduct is set only while a row is being added.
	    	currentProduct = null;
        }
        
    }

    public void initSaleNo(BusinessData data) throws JSONException{
        JSONObject oper = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        // The same bill number fills both the label and the editable field validated on save.
        String billno = oper.getString(PurchasedModifyDataAdapter.PARAM_BillNo);
        ((TextView)findViewById(R.id.billNo_txt)).setText(billno);
        ((FormEditText)findViewById(R.id.BillNo)).setText(billno);
    }

    //个性化初始化
    public void initField(){
    	try {
            ((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
            ((DropDownView)findViewById(R.id.saleDate)).setShowHMS(true);

            ((TextView)findViewById(R.id.send_date)).setText(CommonUtil.getNowDateStr());
            String sobId = UserLoginInfo.getInstances().getSobId();
            String userId = UserLoginInfo.getInstances().getContactId();
            saleAndStorageBusiness.queryBillNoByType(CommonBusiness.SetType_Sale, userId, sobId);

	        String branchId = "";
	        // Only product type 1 restricts the customer list to the user's branch; otherwise an
	        // empty branch id is sent.
	        if(1 == BusiUtil.getProductType()){
	        		branchId = UserLoginInfo.getInstances().getBranchId();
	        }

	        saleAndStorageBusiness.queryCustomerList(branchId,"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void goBack(){
        // The scan dialog is dismissed first so it is not left attached to a finished activity.
        if (scanDialog != null) {
            scanDialog.dismiss();
        }
    	listData.clear();
        finish();
        timer.cancel();
    }
    
    public void backReload(boolean isSave){
    	listData.clear();
    	// Asks the list screen to reload once after this sale is left.
    	BaseListActivity.isRunReloadOnce = true;
    	// Per-contact preference, default false: when set, a saved sale loads the print setting
    	// instead of opening the finished screen.
    	boolean isComplete = BusiUtil.getSharedPreferencesValue(SaleAddActivity.this, UserLoginInfo.getInstances().getContactId()+"CloseSavedSaleActivity",false);

    	if(isComplete || !isSave){
    		if (isSave) {
    			try {
				saleAndStorageBusiness.getSettingByUserIdAndType("1");
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
			}
    		else{
    			if (scanDialog != null) {
                    scanDialog.dismiss();
                }
    		//修改或者点了是返回之前操作的，都要到详情那边
				Intent i = new Intent();
		        i.setAction(WiseActions.SaleDetail_Action);
		        i.putExtra("SaleId", saleId);
		        i.putExtra("CanPay", true);
				startActivity(i);
				finish();
				timer.cancel();
			}
    	}
    	else if(isSave){
    		// Saved but not set to close: the finished screen gets the sale, bill number and order
    		// number.
    		Intent i = new Intent();
            i.setClass(SaleAddActivity.this, CommonFinishedActivity.class);
            i.putExtra("SaleId", saleId);
            i.putExtra("BusiType", 1);
            i.putExtra("SaleNo", ((FormEditText)findViewById(R.id.BillNo)).getText());
            i.putExtra("OrderId",this.orderNo2);
            startActivity(i);
    		finish();
    		timer.cancel();
    	}

    }
}
