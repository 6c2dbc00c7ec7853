package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.adapter.UnitListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddActivity  extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback{

    /**
     * Static, so the selected rows are shared by every instance and outlive any one activity.
     */
    public static List<Map<String, Object>>listData = new ArrayList<Map<String, Object>>();

    private final String tag;
    SaleAndStorageBusiness saleAndStorageBusiness;
    CommonBusiness commonBusiness;
    String saleId;
    boolean isEditing;
    String oldDebt;

    AutoCompleteTextView searchInput;//输入

    JSONObject saleJson;
    Timer timer ;//定时器
    TimerTask refreshTask; //定时任务
    Dialog dialog;

    private String branchId;

    private String contactId;

    private String discountDateKey;

    private boolean isDataLoaded;

    private FormEditText otherAmtInput;
    private FormEditText actualAmtEdit;
    private FormCanEditSaleSpinner clientInput;
    private String accountType;
    Handler handler;

    private SharedPreferences payPreferences;

    private boolean hasOverdue;
    private String accountPeriodDate;
    private String creditLimit;

    private Map<String, Double> discountMap;

    private JSONArray aggregatedSaleItems;

    private boolean ignoreZeroTip;
    private boolean ignoreCreditTip;

    /**
     * Checks the requested quantity against the stock carried in the rows themselves. Quantities
     * are summed per lowercased product id in base units, across plain rows and package components
     * alike, then compared with CurStoreCount. Returns false after an alert when any product is
     * short.
     */
    private boolean checkStockEnough(){

        try{
            aggregatedSaleItems = new JSONArray();
            int len = listData.size();

            for (int index=0; index<len; index++){
                Map<String,Object> m = listData.get(index);
                Double countS = StringUtil.strToDouble(m.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());

                if(!m.containsKey(MerchandisePackageSelectListAdapter.PARAM_PackageDetail)){
                    String productId = m.get(SaleModifyDataAdapter.PARAM_ProductId).toString().toLowerCase();
                    Double ratio = StringUtil.strToDouble(BusiUtil.getValueFromMap(m,
                            MerchandiseSaleSelectListAdapter.PARAM_UnitRatio).toString());

                    String productName = m.get(MerchandiseSaleSelectListAdapter.PARAM_ProductName).toString();
                    //当前的总库存
                    Double curCount = StringUtil.strToDouble(m.get(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount).toString());
                    boolean found = false;

                    for(int i = 0;i<aggregatedSaleItems.length();i++){
                        JSONObject obj = aggregatedSaleItems.getJSONObject(i);
                        String productIdLoop = obj.getString(SaleModifyDataAdapter.PARAM_ProductId).toLowerCase();

                        //如果ProductId相同，则合并变更需要出库的后台单位的数量为总数量
                        if(productIdLoop.equals(productId)){
                            found = true;
                            Double countSa = StringUtil.strToDouble(obj.getString(SaleModifyDataAdapter.PARAM_SaleCount));

                            // Adds this row in base units: 3 units of ratio 12 add 36.
                            aggregatedSaleItems.getJSONObject(i).put(SaleModifyDataAdapter.PARAM_SaleCount,countSa + ratio * countS);
                            break;
                        }
                    }
                    //没找到相同的商品，需要新增一条
                    if(!found){
                        JSONObject info = new JSONObject();
                        info.put(SaleModifyDataAdapter.PARAM_ProductName,productName);
                        info.put(SaleModifyDataAdapter.PARAM_SaleCount,countS * ratio);
                        info.put(SaleModifyDataAdapter.PARAM_ProductId,productId);
                        // Stock comes from the first row seen for this product; later rows only
                        // add to the count.
                        info.put(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount,curCount);
                        aggregatedSaleItems.put(info);

                    }

                }else{
                    JSONArray packageDetails = new JSONArray(m.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail).toString());

                    for(int j = 0;j<packageDetails.length();j++){
                        JSONObject obj = packageDetails.getJSONObject(j);
                        String productId = obj.getString(SaleModifyDataAdapter.PARAM_ProductId).toLowerCase();
                        String productUnit = obj.getString(SaleModifyDataAdapter.PARAM_ProductUnit).toLowerCase();
                        Double saleCount = StringUtil.strToDouble(obj.getString(MerchandisePackageSelectListAdapter.PARAM_PTCount));
                        // Stays 1 when the component's unit is not found in its UnitList.
                        Double ratio = 1.0;
                        int k;
                        int PKListLen = obj.getJSONArray("UnitList").length();
                        //循环包装配置单位，找到单位，并取得换算率与单位数量相乘
                        for(k=0;k<PKListLen;k++){
                            //对应的单位id
                            if(productUnit.equals(obj.getJSONArray("UnitList").getJSONObject(k).getString(UnitListAdapter.PARAM_UnitId).toLowerCase())){
                                //换算率
                                ratio = StringUtil.strToDouble(obj.getJSONArray("UnitList").getJSONObject(k).getString(MerchandiseSaleSelectListAdapter.PARAM_UnitRatio));
                                break;
                            }
                        }

                        String productName = obj.getString(MerchandiseSaleSelectListAdapter.PARAM_ProductName);
                        //当前的总库存
                        Double curCount = StringUtil.strToDouble(obj.getString(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount));
                        boolean found = false;

                        for(int n = 0;n<aggregatedSaleItems.length();n++){
                            JSONObject obj2 = aggregatedSaleItems.getJSONObject(n);
                            String productIdLoop = obj2.getString(SaleModifyDataAdapter.PARAM_ProductId).toLowerCase();

                            //如果ProductId相同，则合并变更需要出库的后台单位的数量为总数量
                            if(productIdLoop.equals(productId)){
                                found = true;
                                Double countSa = StringUtil.strToDouble(obj2.getString(SaleModifyDataAdapter.PARAM_SaleCount));

                                // Component quantity in base units, where countS is the package
                                // row's count: 2 packages × 3 per package × unit ratio 6 gives 36.
                                aggregatedSaleItems.getJSONObject(n).put(SaleModifyDataAdapter.PARAM_SaleCount,countSa + ratio * countS * saleCount);
                                break;
                            }
                        }
                        //没找到相同的商品，需要新增一条
                        if(!found){
                            JSONObject info = new JSONObject();
                            info.put(SaleModifyDataAdapter.PARAM_ProductName,productName);
                            info.put(SaleModifyDataAdapter.PARAM_SaleCount,ratio * countS * saleCount);
                            info.put(SaleModifyDataAdapter.PARAM_ProductId,productId);
                            info.put(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount,curCount);
                            aggregatedSaleItems.put(info);
                        }
                    }
                }
            }

            //比较总库存与所需出库数量，找出不足商品
            Set<String> productIdWarnList = new HashSet<String>();
            int aggregatedSaleItemsLen = aggregatedSaleItems.length();

            for(int m = 0;m<aggregatedSaleItemsLen;m++){
                JSONObject saleInfo = aggregatedSaleItems.getJSONObject(m);
                Double storageCount = StringUtil.strToDouble(saleInfo.getString(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount));
                Double sCount = StringUtil.strToDouble(saleInfo.getString(SaleModifyDataAdapter.PARAM_SaleCount));

                if(sCount > storageCount){
                    // Ids in aggregatedSaleItems are lowercased, so the lookups below lowercase
                    // the row ids before comparing.
                    productIdWarnList.add(saleInfo.getString("ProductId"));
                }
            }
            //有库存不足的商品
            if(productIdWarnList.size() !=0){
                List<String> productNameWarnList = new ArrayList<String>();
                List<String> packageNameWarnList = new ArrayList<String>();
                for(Map<String,Object> mLoop : listData){
                    String pName = mLoop.get("ProductName").toString();

                    if(mLoop.containsKey("PackageDetail")){
                        JSONArray packageDetails = new JSONArray(mLoop.get("PackageDetail").toString());

                        for(int n=0;n<packageDetails.length();n++){
                            JSONObject obj = packageDetails.getJSONObject(n);
                            String productId = obj.getString("ProductId").toLowerCase();
                            if(productIdWarnList.contains(productId)){
                                // A package is named once even when several of its components are
                                // short.
                                packageNameWarnList.add(pName);
                                break;
                            }
                        }
                    }else{
                        String productId = mLoop.get("ProductId").toString().toLowerCase();
                        if(productIdWarnList.contains(productId)){
                            productNameWarnList.add(pName);
                        }
                    }
                }
                //串起提示字符串
                String titlePName = "";
                // Joins the names with commas; A then B gives "A,B".
                for (String pName : productNameWarnList) {
                    if(!StringUtil.isStringEmpty(titlePName))
                        pName = titlePName + "," + pName;

                    titlePName = pName;
				}

                String titleDName = "";
                for (String pName : packageNameWarnList) {
                    if(!StringUtil.isStringEmpty(titleDName))
                        pName = titleDName + "," + pName;

                    titleDName = pName;
                }

                // The message names packages, plain products, or both, depending on which lists
                // are non-empty.
                if(StringUtil.isStringNotEmpty(titlePName) && StringUtil.isStringNotEmpty(titleDName)){
                    alert("新增销售失败，{"+titleDName+"}中部分商品库存不足，{"+titlePName+"}库存不足；");
                }else{
                    if(StringUtil.isStringNotEmpty(titlePName)){
                        alert("新增销售失败,{"+titlePName+"}库存不足");

                    }else{
                        if(StringUtil.isStringNotEmpty(titleDName)){
                            alert("新增销售失败,{"+titleDName+"}中部分商品库存不足");
                        }
                    }
                }

                return false;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Runs on the server's stock reply. If any row needs more than is available, it stops and
     * turns the product label red. Otherwise it goes through the zero-price prompt, then the
     * overpaid confirmation, then checkAndSave, and each step runs only after the one before it is
     * accepted.
     */
    private void handleStockQueryResult(BusinessData data) throws JSONException {
        boolean b;
        boolean isServerStockZero = false;
        Map<String,Double> lockStoreCountMap =buildLockedStoreCount(data.getData().getJSONArray(BusinessData.PARAM_DATA));
        Map<String,Double> StoreMap =buildSaleCountMap();
        Map<String,Boolean> saleStoreCountMap =buildOverStockFlags(StoreMap,lockStoreCountMap);
        for(Map<String,Object> mLoop : listData){
            b = false;

            if(mLoop.containsKey("PTId") && mLoop.containsKey("PackageDetail")){
                JSONArray packageDetails = new JSONArray(mLoop.get("PackageDetail").toString());

                //默认未超出库存，套装中任一商品库存不足即认为套装库存不足
                mLoop.put("IsOverStock",false);

                for(int m=0;m<packageDetails.length();m++){
                    JSONObject obj = packageDetails.getJSONObject(m);
                    // This key must be built exactly as in buildLockedStoreCount and
                    // buildSaleCountMap: raw ids with no lowercasing, and the product id before
                    // the warehouse id.
                    String pidStore = obj.getString("ProductId") + mLoop.get("WarehouseId").toString();

                    b = saleStoreCountMap.get(pidStore);
                    if(b) {
                        isServerStockZero = true;
                        // One short component is enough to mark the whole package, so the
                        // remaining components are not checked.
                        break;
                    }
                }
            }
            //普通商品
            else{
                String pidStore = mLoop.get("ProductId").toString() + mLoop.get("WarehouseId").toString();
                b = saleStoreCountMap.get(pidStore);
                if(b) {
                    isServerStockZero = true;
                }
            }
        }

        if(isServerStockZero){
            alert("已选商品标红，商品库存不足，无法继续结算");
            ((TextView)findViewById(R.id.product_txt)).setTextColor(getResources().getColor(R.color.red));
        }else{
            String saleRedValue = actualAmtEdit.getText();
            String shouldPayAmtValue = ((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText().toString();
            double dShouldPayValue = StringUtil.strToDouble(shouldPayAmtValue);
            double dSateValue = StringUtil.strToDouble(saleRedValue);
            // 有单价为0的商品且开启了提示时，弹出确认框
            if (hasZeroPriceItem() && isZeroTipEnabled()) {
                this.dialog = initDialogLocation("友情提醒", "部分商品单价为0，是否确认保存？", "下次不再提醒",
                        "取消", "确定", false, this::onDismissClick,
                        v -> confirmIfOverpaid(saleRedValue, dShouldPayValue, v),
                        this::saveZeroTipPreference);

                if(!(dialog instanceof Dialog))
                    dialog.show();
                else
                    VdsAgent.showDialog((Dialog)dialog);
            }

           else if (dSateValue > dShouldPayValue){
                //实收大于应收
                String msg = getString(R.string.actual_amt_larger);
                confirm(msg, this::onProceedAfterZeroPrice);
            }
            else{
                checkAndSave();
            }

        }
    }

    /**
     * Only keys returned by the server get a flag. A flag is true when the requested base quantity
     * is greater than the available one.
     */
    private Map<String,Boolean> buildOverStockFlags(Map<String, Double> saleStoreCount, Map<String, Double> lockStoreCount){
        Map<String,Boolean> result = new HashMap<>();

        for(String key : lockStoreCount.keySet()){
            double storeCount = lockStoreCount.get(key);

            result.put(key,saleStoreCount.get(key) > storeCount);
        }
        return result;
    }

    /**
     * Available stock per product and warehouse, keyed by ProductId followed directly by
     * WarehouseId. The discountMap amount for the same key is added to the server's CurStoreCount.
     * For example, 10 on the server plus 4 in discountMap gives 14.
     */
    private Map<String,Double> buildLockedStoreCount(JSONArray array) throws JSONException {
        Map<String,Double> map = new HashMap<>();

        for(int i = 0;i<array.length();i++){
            JSONObject serverObj = array.getJSONObject(i);
            String productIdWarehouseId = serverObj.getString("ProductId") + serverObj.getString("WarehouseId");

            double storeCount = StringUtil.strToDouble(serverObj.getString("CurStoreCount"));

            if(discountMap.containsKey(productIdWarehouseId)){
                storeCount += discountMap.get(productIdWarehouseId);
            }

            map.put(productIdWarehouseId,storeCount);
        }

        return map;
    }

    /**
     * Requested quantity in base units per ProductId+WarehouseId key, summed over all rows. A
     * package row adds SaleCount × PTCount for each component, converted by that component's
     * ProductUnit ratio: 2 packages × PTCount 3 in a unit of ratio 6 gives 36. A plain row adds
     * SaleCount × UnitRatio.
     */
    private Map<String,Double> buildSaleCountMap() throws JSONException {
        Map<String,Double> map = new HashMap<>();

        for(Map<String,Object> m : listData){
            if(m.containsKey("PTId") && m.containsKey("PackageDetail")){
                JSONArray packageDetails = new JSONArray(m.get("PackageDetail").toString());

                for(int i=0;i<packageDetails.length();i++){
                    JSONObject info = packageDetails.getJSONObject(i);
                    String pIdWId = info.getString("ProductId") + m.get("WarehouseId").toString();

                    double mSaleCount = StringUtil.strToDouble(m.get("SaleCount").toString()) * StringUtil.strToDouble(info.getString("PTCount"));

                    double pSaleCount = convertToBaseQuantity(BusiUtil.getValue(info, "ProductUnit"),mSaleCount ,info.getJSONArray("UnitList"));

                    if(map.containsKey(pIdWId))
                        map.put(pIdWId,pSaleCount + map.get(pIdWId));
                    else
                        map.put(pIdWId,pSaleCount);

                }
                //普通商品
            }else{
                String pIdWId = m.get("ProductId").toString() + m.get("WarehouseId").toString();
                double saleCount = StringUtil.mul(StringUtil.strToDouble(m.get("SaleCount").toString()),
                        StringUtil.strToDouble(m.get("UnitRatio").toString()));

                if(map.containsKey(pIdWId))
                    map.put(pIdWId,saleCount + map.get(pIdWId));
                else
                    map.put(pIdWId,saleCount);
            }
        }

        return map;
    }

    /**
     * 按所选单位的换算率，把数量转换为基本单位数量
     * @param unitId
     * @param count
     * @param ratioList
     * @return 基本单位数量
     */
    private double convertToBaseQuantity(String unitId, double count, JSONArray ratioList)
            throws JSONException {

        if (ratioList != null && ratioList.length() != 0) {
            double baseQuantity = 1;
            // 遍历单位列表，查找所选单位的换算率
            for (int i = 0; i < ratioList.length(); i++) {
                JSONObject joUnit = ratioList.getJSONObject(i);
                String curUnitId = BusiUtil.getValue(joUnit, "UnitId").toLowerCase();
                // 匹配单位id与商品所选单位id
                if (curUnitId.equals(unitId.toLowerCase())) {
                    baseQuantity = BusiUtil.getValue(joUnit, "UnitRatio", 1.0);
                    break;
                }
            }
            // 要出库的商品在后台换算单位为基本单位的数量
            count = DoubleUtil.mul(count, baseQuantity);
        }
        return count;
    }

    /**
     * Prompts run in this order: credit limit, then overdue debt, then the payment checks. The
     * continue button of either prompt goes straight to the payment checks, so a credit-limit
     * prompt skips the overdue one.
     */
    private void checkAndSave() {
        ignoreZeroTip = false;
        ignoreCreditTip = false;

        String saleRedValue = actualAmtEdit.getText();
        String shouldPayAmtValue = ((FormEditText)findViewById(R.id.txt_shouldPayAmt)).getText().toString();
        double dShouldPayValue = StringUtil.strToDouble(shouldPayAmtValue);
        double oldDebtV = StringUtil.strToDouble(oldDebt);
        double dSateValue = StringUtil.strToDouble(saleRedValue);
        double curPeriodDebt = (dShouldPayValue+oldDebtV)-dSateValue;//当前期发生的欠款是：应收+往期欠款-实收
        // 如果开启账期功能 并且 当前期发生的欠款大于0 并且当前发生的欠款大于信用额度
        if(StringUtil.isStringNotEmpty(creditLimit)
                && StringUtil.isStringNotEmpty(accountPeriodDate)
                && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
                && !BusiUtil.getSharedPreferencesValue(baseContext,
                UserLoginInfo.getInstances().getSobId()
                        + clientInput.getText() + accountPeriodDate, false)
                && curPeriodDebt > 0
                && curPeriodDebt > StringUtil.strToDouble(creditLimit)){
            // Shown when this period's debt is above the credit limit. For example, should-pay 100
            // + old debt 50 − received 30 = 120, which is above a limit of 100. A true value
            // stored under SobId + client name + accountPeriodDate suppresses it.
            this.dialog = initDialogLocation("友情提醒","客户\"" + clientInput.getText() + "\"欠款已超出其信用额度，是否继续开单？",
                    "当前账期不再提醒","取消","继续开单",
                    false,
                    this::onDismissOverdueClick,
                    this::onConfirmMobilePayClick,
                    this::toggleZeroTip);
            if(!(dialog instanceof Dialog))
                dialog.show();
            else
                VdsAgent.showDialog((Dialog)dialog);
        }

        else if(hasOverdue
                && UserLoginInfo.getInstances().getIsOpenAccountPeriod()
                && StringUtil.isStringNotEmpty(accountPeriodDate)
                && !BusiUtil.getSharedPreferencesValue(baseContext,
                UserLoginInfo.getInstances().getSobId()
                        + clientInput.getText() + accountPeriodDate + "_HasOverdue", false) ){
            // Uses the same suppression key with an "_HasOverdue" suffix, so this prompt and the
            // credit prompt are silenced separately.
            this.dialog = initDialogLocation("友情提醒","客户\"" + clientInput.getText() + "\"往期欠款逾期未还，是否继续开单？？","当前账期不再提醒","取消","继续开单",
                    false,
                    this::onDismissPayClick,
                    this::onConfirmPayClick,
                    this::toggleCreditTip);
            if(!(dialog instanceof Dialog))
                dialog.show();
            else
                VdsAgent.showDialog((Dialog)dialog);
        }
        else if (!accountType.equals("1") && !accountType.equals("2")) {
            querySOBState();//正常的进入新增销售页面
        }
        else {
            // 服务器不可达
            if (!JoyinWiseApplication.isServer_can_connection()) {
                alert(getString(R.string.internet_error_mobile_payment));
                // Every early exit in this branch clears isDataLoaded.
                isDataLoaded = false;
                return;
            }
            // 实收金额为0
            if (StringUtil.strToDouble(actualAmtEdit.getText()) <= 0) {
                AndroidUtil.showToastMessage(baseContext, getString(R.string.actual_amt_tip), Toast.LENGTH_LONG);
                dialog.dismiss();
                isDataLoaded = false;
                return ;
            }
            // 实收金额以0.00开头时不能使用手机收款
            if (actualAmtEdit.getText().startsWith("0.00")) {
                alert(getString(R.string.can_not_use_mobile_pay));
                isDataLoaded = false;
                return;
            }

            // Once HasPayRecore is set, the payment popup is skipped.
            if (payPreferences.getBoolean("HasPayRecore",false)){
                querySOBState();//正常的进入新增销售页面
            }else {
                showPaymentPopup();
            }
        }

    }

    final void onDismissClick(final View view) {dialog.dismiss();}

   /**
    * Confirm button of the zero-price prompt. It repeats the overpaid check because the prompt
    * took that step's place.
    */
   final void confirmIfOverpaid(final String saleRedValue, final double dShouldPayValue, final View view) {
        final String value1 = saleRedValue;
        final double iValue1 = StringUtil.strToDouble(value1);
        final double iValue2 = dShouldPayValue;

        if(iValue1  >iValue2){
            //实收大于应收
            String msg = getString(R.string.actual_amt_larger);
            confirm(msg, this::onProceedAfterOverdue);
        }
        else{
            //检查当前期是否欠款超出额度，或者往期欠款逾期未还
            checkAndSave();
        }

    }

    final void onProceedAfterZeroPrice(final DialogInterface dialog, final int which) {
        checkAndSave();
    }

    /**
     * Stores the opposite of the current setting, so each click flips it. The key is the
     * lowercased user id plus "ShowZeroTip".
     */
    final void saveZeroTipPreference(final View view) {
        BusiUtil.setSharedPreferencesValue(SaleAddActivity.this,
                UserLoginInfo.getInstances().getUserId().toLowerCase() + "ShowZeroTip", !isZeroTipEnabled());
    }

    final void onProceedAfterOverdue(final DialogInterface dialog, final int which){ checkAndSave(); }

    final void onDismissOverdueClick(final View view) {dialog.dismiss();}

    /**
     * 信用额度提醒中选择继续开单
     */
   final void onConfirmMobilePayClick(final View view) {
        if(!accountType.equals("1") && !accountType.equals("2")){
            querySOBState();
        }
        else{
            if (!JoyinWiseApplication.isServer_can_connection()) {//服务器不可达
                alert(getString(R.string.internet_error_mobile_payment));
                isDataLoaded = false;
                return;
            }else if (StringUtil.strToDouble(actualAmtEdit.getText()) <= 0){//实收金额为0
                AndroidUtil.showToastMessage(baseContext, getString(R.string.actual_amt_tip), Toast.LENGTH_LONG);
                isDataLoaded = false;
                return;
            }else if (actualAmtEdit.getText().startsWith("0.00")){
                alert(getString(R.string.can_not_use_mobile_pay));
                isDataLoaded = false;
                return;
            }else if (payPreferences.getBoolean("HasPayRecore",false)){
                querySOBState();
            } else {
                showPaymentPopup();
            } }
        dialog.dismiss();
    }

  final void toggleZeroTip(final View view) {
        ignoreZeroTip = !ignoreZeroTip;
    }

   final void onDismissPayClick(final View view) {dialog.dismiss();}

   /**
    * Same checks and dismissal rule as onConfirmMobilePayClick.
    */
   final void onConfirmPayClick(final View view) {
        if(!accountType.equals("1") && !accountType.equals("2")){
            querySOBState();//正常的进入新增销售页面
        }
        else{
            //服务器不可达
            if (!JoyinWiseApplication.isServer_can_connection()) {
                alert(getString(R.string.internet_error_mobile_payment));
                isDataLoaded = false;
                return;
            }//实收金额为0
            else if (StringUtil.strToDouble(actualAmtEdit.getText()) <= 0){
                AndroidUtil.showToastMessage(baseContext, getString(R.string.actual_amt_tip), Toast.LENGTH_LONG);
                isDataLoaded = false;
                return;
            }else if (actualAmtEdit.getText().startsWith("0.00")) {
                alert(getString(R.string.can_not_use_mobile_pay));
                isDataLoaded = false;
                return;
            }else if (payPreferences.getBoolean("HasPayRecore",false)){
                querySOBState();//正常的进入新增销售页面
            } else {
                showPaymentPopup();
            } }
        dialog.dismiss();
    }

    final void toggleCreditTip(final View view) {
        ignoreCreditTip = !ignoreCreditTip;
    }

}
