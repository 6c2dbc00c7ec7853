/*
 * Lets the user pick product packages for a sale, sale-order or sale-return form, checks price,
 * count and stock for each choice, and hands the picked rows back through static lists. onCreate
 * reads the launch extras and seeds selectedPackgeDataList from a copy of any saved selection
 * before loading; query requests a page of packages and handle adds the reply to listData,
 * stamping each row with the launch warehouse. The public static helpers validate, add, edit and
 * drop rows in the working list, reading the static classType, oweState and warehouseId set at
 * launch. onSaveClick validates the whole list and publishes it as selectedSavePackgeDataList,
 * while cancel and onDestroy discard the working list.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.adapter.MerchandisePackageSelectListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SettingBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields hold the selection and launch settings so the static helpers below can read them
 * without an instance; each launch overwrites them, and save, cancel and onDestroy reset parts of
 * them.
 */
public class MerchandisePackageSelectListActivity extends BaseListActivity {

    /**
     * Last amount computed by submitDataPerProduct (price × count, unrounded) or
     * updatePerProductFor (money-formatted); each call overwrites it and it is not tied to a row.
     */
    public static String buyAmt;
    public static String buyPrice;
    public static String buyCount;

    public static String className = "";   //所属界面
    public static String SearchKey = "";        //模糊查询关键字
    /**
     * Read from the OweState extra with default 0; only the value 1 lets a package with too little
     * stock be added and suppresses the shortage dialog.
     */
    private static int oweState;//是否允许欠货 0不允许  1允许
    /**
     * Launch warehouse: query sends it, handle stamps it on each row, updatePerProductFor matches
     * rows against it, and submitDataCheck gives its shortage message only when it is non-empty.
     */
    private static String warehouseId = "";
    /**
     * Working selection edited while the screen is open; null means nothing picked yet, and it is
     * null again after cancel or onDestroy.
     */
    public static List<Map<String, Object>> selectedPackgeDataList = null;
    public static int position;
    /**
     * Row view whose price and amount fields checkAllSnAndProdCount validates before saving;
     * cleared on a successful save.
     */
    public static View editingView = null;

    /**
     * Selection published by a successful save; at that moment it is the same list object as the
     * working list, and the next launch starts from a copy of it.
     */
    public static List<Map<String, Object>> selectedSavePackgeDataList = null;
    /**
     * The code treats "1" and "4" as sale flows (SaleCount, SalePrice and SaleAmt keys plus a
     * stock check) and other values as return flows (Return* keys); "1" and "4" also decide which
     * form's listData the stock check reads.
     */
    public static String classType = "1";  // 1 销货单跳转  2 销货退回单跳转

    public EditText et_key;

    private String defaultTypeCode = "140101";

    SaleAndStorageBusiness saleAndStorageBusiness = null;
    CommonBusiness commonBusiness = null;
    SettingBusiness settingBusiness = null;
    public View click_view = null;//用于保存当前被点击的item

    private String warehouseName = "";

    TitleBarView titleBar = null;
    private boolean isOpenSaleDetailDiscount;
    /**
     * Passed to the adapter together with isOpenSaleDetailDiscount; 100.00 is used when the intent
     * carries no SaleDetailDiscount.
     */
    private double saleDetailDiscount = 100.00;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // warehouseId is static, so every launch replaces the value the static checks use;
        // WarehouseName keeps its empty default when that extra is absent.
        warehouseId = getIntent().getStringExtra("WarehouseId");
        if(getIntent().hasExtra("WarehouseName"))
            warehouseName = getIntent().getStringExtra("WarehouseName");
        super.onCreate(savedInstanceState);
        // SearchKey is static and may still hold a key from an earlier screen, so it is cleared
        // before the first load.
        SearchKey = "";
        initViews();
        reLoad();

        // Cleared after the explicit reLoad above has requested the first page.
        isRunReloadOnce = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
    
    private void initViews(){
        saleAndStorageBusiness = new SaleAndStorageBusiness(MerchandisePackageSelectListActivity.this);
        commonBusiness = new CommonBusiness(MerchandisePackageSelectListActivity.this);
        settingBusiness = new SettingBusiness(MerchandisePackageSelectListActivity.this);
        // oweState and classType are static and reread on every launch; OweState defaults to 0
        // when absent.
        oweState = getIntent().getIntExtra("OweState", 0);
        classType = getIntent().getStringExtra("Type");
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("选择套餐");
        titleBar.btnLeft.setOnClickListener(this::onCancelClick);
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, this::onSaveClick, "保存");
        et_key = (EditText) findViewById(R.id.search_key);
        et_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,int start, int before, int count) {
                // Emptying the box hides the clear button and clears SearchKey but does not
                // reload, so the list keeps its last results until a search action or the clear
                // button.
                if (StringUtil.isStringEmpty(et_key.getText()
                        .toString())) {
                    findViewById(R.id.btn_clear_search).setVisibility(
                            View.GONE);
                    SearchKey = "";
                } else {
                    findViewById(R.id.btn_clear_search).setVisibility(
                            View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_key.setOnEditorActionListener((v, actionId, event) -> {
            // Search, Go and a plain Enter (IME_NULL) all start a search; isSearching blocks a
            // second request until handle receives the QueryProductPackage reply, success or
            // failure, and clears it.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO)
                    && !isSearching) {
                isSearching = true;
                SearchKey = et_key.getText().toString();
                reLoad();
            }
            // Returning false also leaves the action to the default handling.
            return false;
        });
        findViewById(R.id.btn_clear_search).setOnClickListener(this::onClearSearchClick);
        // The working list is a copy of the saved one, rows included, so edits left by cancel do
        // not reach the saved selection.
        selectedPackgeDataList = null;
        if (selectedSavePackgeDataList != null) {
            selectedPackgeDataList = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> map : selectedSavePackgeDataList)
                selectedPackgeDataList.add(new HashMap<String, Object>(map));
        }

        // The discount settings are only used when getListDataAdapter builds the adapter.
        isOpenSaleDetailDiscount = getIntent().getBooleanExtra("IsOpenSaleDetailDiscount", false);
        saleDetailDiscount = getIntent().getDoubleExtra("SaleDetailDiscount", 100.00);
    }

    /**
     * 取消
     * @param source
     */
    final void onCancelClick(View source) {
        // Drops the working list while selectedSavePackgeDataList stays untouched, so the opener
        // keeps its last saved selection; no result code is set.
        perSelectedSerialIds = null;
        selectedPackgeDataList = null;
        finish();
    }

    /**
     * 保存
     * @param source
     */
    final void onSaveClick(View source) {
        // checkAllSnAndProdCount returns "true" to save, an empty string when it has already shown
        // a toast, or a message that is shown as an alert.
        String checkRet = checkAllSnAndProdCount();
        if("true".equals(checkRet)){
            editingView = null;
            // The working list itself is published, not a copy; onDestroy later nulls only the
            // working reference, so the saved list survives the screen.
            selectedSavePackgeDataList = selectedPackgeDataList;
            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse())
                fillDetailWarehouseId();
            // Result code 1 tells the opener a selection was saved; cancel finishes without
            // setting it.
            setResult(1);
            finish();
        }else if(StringUtil.isStringNotEmpty(checkRet)){
            alert(checkRet);
        }
    }

    /**
     * 清除查询
     * @param source
     */
    final void onClearSearchClick(View source) {
        // Clears the box and reloads from scratch with no key, unlike emptying the box by hand,
        // which leaves the list as it was.
        et_key.setText("");
        SearchKey = "";
        reLoad();
    }

    /**
     * Copies each selected package's WarehouseId onto every JSON object in its PackageDetail
     * array, changing those arrays in place. It walks selectedSavePackgeDataList, which
     * onSaveClick has just made the same list as the working one; a row whose PackageDetail is
     * null ends the pass for the rows after it.
     */
    void fillDetailWarehouseId(){
        if(selectedPackgeDataList != null) {
            for (Map<String, Object> map : selectedSavePackgeDataList) {
                JSONArray detailArray = (JSONArray) map.get("PackageDetail");
                String wareId = map.get("WarehouseId").toString();
                if(detailArray == null)
                    return;
                int length = detailArray.length();
                for(int i=0;i<length;i++){
                    try {
                        detailArray.getJSONObject(i).put("WarehouseId",wareId);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * @MethodName: query
     * @Description: 查询商品
     * @return void
     * @throws
     */
    @Override
    public void query() {
        // Requests one page of packages for the trimmed key and the launch warehouse, sized by
        // APPConstants.PageBigSize; the reply arrives later in handle. A JSONException while
        // building the request is only logged, and super.query still runs.
        try {
            saleAndStorageBusiness.queryProductPackage(SearchKey.trim(),warehouseId,"1",curPageIndex,APPConstants.PageBigSize);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        super.query();
    }

    /**
     * 获取listview UI布局文件
     * @return
     */
    @Override
    public int getLayout() {
        // BusiUtil.getProductType() equal to 51 selects the order layout; every other value
        // selects the plain package list layout.
        if(BusiUtil.getProductType() == 51)
            return R.layout.merchandise_package_list_for_order;
        else
            return R.layout.merchandise_package_list;
    }

    /**
     * Stores the integer under PARAM_DATA in the inherited state field; a missing or non-integer
     * value throws JSONException up to handle, which logs it.
     */
    public void getSOBState(BusinessData busiData) throws JSONException
    {
        JSONObject dataInfo = busiData.getData();
        int sobState = dataInfo.getInt(BusinessData.PARAM_DATA);
        state = sobState;
    }

    /**
     * Dispatches business replies by action name: a successful package query adds rows, a
     * successful removal shows its message and reloads, and a set-of-books state reply updates
     * state. A failed reply shows its message, except a timed-out package query, which offers a
     * retry. Messages that are not BusinessData are ignored.
     */
    @Override
    public void handle(Object msgObj, MessageType msgType)
    {
        try
        {
            if ((msgObj instanceof BusinessData))
            {
                BusinessData busiData = (BusinessData) msgObj;
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess))
                {
                    if ("SaleAndStorageBusiness.ACT_QueryProductPackage".equals(busiData.getActionName()))
                    {
                        // addData runs before the loop below, so the stamping reaches the new rows
                        // as well as rows from earlier pages.
                        addData(busiData,"");
                        isSearching = false;
                        // Moving focus to request_focus takes it off the search box once results
                        // arrive.
                        this.findViewById(R.id.request_focus).requestFocus();

                        // Each row gets the launch warehouse id and name; submitDataPerProduct
                        // copies them into the selected row, and isProductChecked,
                        // removePerProductFor and updatePerProductFor match on WarehouseId.
                        for(Map<String,Object> one : listData){
                            one.put("WarehouseId",warehouseId);
                            one.put("WarehouseName",warehouseName);
                        }

                    }else if ("ACT_RemoveMerchandise".equals(busiData.getActionName()))
                    {
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                        // A successful removal reloads the whole list so it reflects the change.
                        reLoad();
                    }
                    else if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(busiData.getActionName()))
                    {
                        getSOBState(busiData);
                    }
                }
                else
                {
                    if ("SaleAndStorageBusiness.ACT_QueryProductPackage".equals(busiData.getActionName()))
                    {
                        // The search lock is released on failure too, so the user can search
                        // again.
                        isSearching = false;
                        if (BusinessData.TimeOutCode.equals(busiData.getData().getString(BusinessData.RequstState))) {
                            // A timeout asks whether to retry: confirming calls onRetryClick, and
                            // cancelling does nothing.
                            confirm(getResources().getString(R.string.time_out_tip), "确定", "取消", this::onRetryClick, MerchandisePackageSelectListActivity::onDialogDismissClick);
                        } else
                            sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }else{
                        sendMessageToActivity(busiData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 重试对话框点击事件
     * @param dialog
     * @param which
     */
    final void onRetryClick(DialogInterface dialog,int which) {
        // Shows the list and hides the no-data view before onRefresh, undoing what setNoData may
        // have swapped.
        mPullDownView.setVisibility(View.VISIBLE);
        llNoDataRoot.setVisibility(View.GONE);
        onRefresh();
    }


    /**
     * 关闭对话框事件
     * @param dialog
     * @param which
     */
    final static void onDialogDismissClick(DialogInterface dialog, int which) {
        // 对话框消失
    }


    /**
     * Validates one edited value of a package row: type 0 checks a price and type 1 a count, and
     * any other type validates nothing and returns "true". It returns "true" when the value
     * passes, otherwise the message to show. Any exception is logged and also yields "true".
     */
    public static String submitDataCheck(String productUnit,int position,String price,String nums,int type,View source,Map<String,Object> onePTProd){
        try {
            JSONArray jsonArray = new JSONArray();
            // The Validator rule type numbers are passed through unchanged; the price must pass
            // its rule before checkSalePrice rejects negatives.
            if (type == 0)
                jsonArray.put(new JSONObject().put(Validator.Param_Tip, "单价").put(Validator.Param_MustInput, true).put(Validator.Param_Value, price)
                        .put(Validator.Param_Type, 4));
            if(type == 1) {
                jsonArray.put(new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value, nums)
                        .put(Validator.Param_Type, 6).put(Validator.Param_Msg,"该商品套餐数量必须输入整数"));
                // The count gets two rules on the same value; the first carries its own message
                // for a count that is not an integer.
                jsonArray.put(new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value, nums)
                        .put(Validator.Param_Type, 16));
            }
            JSONObject json = Validator.validatorData(jsonArray);
            // The first failing rule's error message is returned as is.
            if (!json.getBoolean(Validator.Param_CanExecute)) {
                String str = json.getString(Validator.Param_ErrorMsg);
                return str;
            } else {
                if(type == 0)
                {
                    String ret = checkSalePrice(position,price,onePTProd);
                    if(!ret.equals("true"))
                    {
                        return ret;
                    }
                }
                if(type == 1)
                {
                    // Stock is checked only for the sale flows "1" and "4", and return flows skip
                    // it; passing true lets checkNagtiveStockCount raise its own dialog.
                    if("1".equals(classType)||"4".equals(classType)) {

                        boolean isNegativeName = checkNagtiveStockCount(nums, (JSONArray) onePTProd.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail),
                                onePTProd.get("PTId").toString(), true);

                            // A shortage only produces a message when a launch warehouse is set.
                            // With oweState 1 the result is a warning message, not "true".
                            if(StringUtil.isStringNotEmpty(warehouseId)){
                                if(isNegativeName) {
                                    if (1 != oweState)
                                        return "库存不足，无法继续销售";
                                    else
                                        return "该商品套餐中部分商品库存不足，继续销售将会导致负库存";
                                }
                            }
                    }
                }
            }
        }catch(Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
        return "true";
    }

    /**
     * 判断是否有库存数量
     * @param nums
     * @param packageDetail
     * @param ptId
     * @param showDialog
     * @return
     */
    public static boolean checkNagtiveStockCount(String nums ,JSONArray packageDetail,String ptId,boolean showDialog){
        // Returns true when, for any component of the package, CurStoreCount is below what this
        // package at count nums needs plus what rows already on the open sale form occupy, all in
        // main units. It also writes MainUnitName into each component object it reads. With
        // showDialog set, oweState not 1 and no dialog showing, it shows a shortage dialog whose
        // wording depends on classType. A JSONException on one component is logged and that
        // component is skipped.
        boolean isNegativeName =false;
        if(packageDetail != null){
                for (int i = 0; i < packageDetail.length(); i++) {
                    try {
                        JSONObject productObj = packageDetail.getJSONObject(i);
                        String productId = BusiUtil.getValue(productObj, "ProductId");
                        String productUnit = BusiUtil.getValue(productObj,"ProductUnit");
                        String productName = BusiUtil.getValue(productObj,"ProductName");
                        String unitName = BusiUtil.getValue(productObj,"UnitName");
                        String productCount = BusiUtil.getValue(productObj,"PTCount");
                        String productCurCount = BusiUtil.getValue(productObj, "CurStoreCount");
                        String unitRatio = "";
                        // getJSONArray throws when UnitList is missing, so such a component goes
                        // to the catch below and never counts as short.
                        JSONArray unitList =productObj.getJSONArray("UnitList");
                        //获取单位换算系数
                        if(unitList != null) {

                            // unitRatio ends as the UnitRatio of the unit whose UnitId equals the
                            // component's ProductUnit, used below as the multiplier into main
                            // units; when several match, the last one wins.
                            for (int k = 0; k < unitList.length(); k++) {
                                JSONObject unitObj = unitList.getJSONObject(k);
                                String isMainUnit = BusiUtil.getValue(unitObj, "IsMainUnit");
                                String unitId  = BusiUtil.getValue(unitObj,"UnitId");
                                if (isMainUnit.equals("1")) {
                                    productObj.put("MainUnitName",BusiUtil.getValue(unitObj,"UnitName"));
                                    BusiUtil.getValue(unitObj,"IsDecimal");
                                }
                                if(unitId.equals(productUnit))
                                    unitRatio = BusiUtil.getValue(unitObj,"UnitRatio");
                            }
                        }
                        // Sums, in main units, what rows already on the open form hold of this
                        // component's product.
                        double  totalStockOccupied = 0.0 ;
                        List<Map<String,Object>> listData = new ArrayList<Map<String,Object>>();
                        // classType "1" reads the sale form's rows and "4" the sale-order form's,
                        // each picking the multi-warehouse variant when that mode is on; other
                        // types leave the list empty.
                        if(classType.equals("1"))
                            listData = UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ? SaleAddForMultiWarehouseActivity.listData  : SaleAddActivity.listData;
                        if(classType.equals("4"))
                            listData = UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ? SaleOrderAddForMultiWarehouseActivity.listData  : SaleOrderAdd.listData;
                        if (listData != null)
                        {
                            for (int k = 0; k < listData.size(); k++)
                            {
                                String itemPtId = BusiUtil.getValueFromMap(listData.get(k),"PTId");
                                String itemSaleCount = BusiUtil.getValueFromMap(listData.get(k), "SaleCount");

                                // In multi-warehouse mode, rows whose WarehouseId differs from
                                // this component's WarehouseId are skipped; this if guards the
                                // whole if/else below.
                                if(!(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()&&!BusiUtil.getValueFromMap(listData.get(k), "WarehouseId").equals(BusiUtil.getValue(productObj,"WarehouseId"))))
                                if(StringUtil.isStringEmpty(itemPtId)){
                                    if (BusiUtil.getValueFromMap(listData.get(k), "ProductId").equals(productId))
                                    {
                                        String itemUnitRatio = BusiUtil.getValueFromMap(listData.get(k), "UnitRatio");
                                        double saleCount = StringUtil.strToDouble(itemSaleCount);
                                        if (StringUtil.isStringEmpty(itemUnitRatio))
                                            itemUnitRatio = "1";
                                        totalStockOccupied = StringUtil.add(StringUtil.mul(saleCount, StringUtil.strToDouble(itemUnitRatio)), totalStockOccupied);
                                    }
                                }else{
                                    // A package row adds once per matching product, using this
                                    // component's PTCount and unitRatio with that row's SaleCount.
                                    // Example: PTCount 2, unitRatio 6 and SaleCount 3 add 36.
                                    JSONArray perDetail = (JSONArray) listData.get(k).get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
                                    if(perDetail != null) {
                                        String ptCount = BusiUtil.getValue(productObj, "PTCount");
                                        for(int j=0;j<perDetail.length();j++){
                                            JSONObject perPTObj = perDetail.getJSONObject(j);
                                            String productOneId = BusiUtil.getValue(perPTObj, "ProductId");
                                            if (productOneId.equals(productId))
                                            {
                                                // 销售数量取负库存的数量
                                                String saleNum = itemSaleCount;
                                                totalStockOccupied = StringUtil.add(StringUtil.mul(StringUtil.mul(StringUtil.strToDouble(ptCount),
                                                         StringUtil.strToDouble(unitRatio)),StringUtil.strToDouble(saleNum)), totalStockOccupied);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        //本商品需占用的总数量
                        double itemTotalNeedStockCount = 0.0;//本单位需要占用多少主单位

                        // Need for this component line is PTCount × unitRatio (1 when blank) ×
                        // nums. Example: PTCount 2, unitRatio 6 and nums 3 give 36.
                        itemTotalNeedStockCount = StringUtil.mul(StringUtil.mul(StringUtil.strToDouble(productCount),
                                StringUtil.strToDouble(StringUtil.isStringEmpty(unitRatio)?"1":unitRatio)),StringUtil.strToDouble(nums));
                        // Other lines of this package with the same product in a different unit
                        // add their own need, converted by that unit's UnitRatio from this
                        // component's UnitList, so the product's whole use by the package is
                        // compared. Lines in the same unit, this one included, are not added here.
                        for(int j = 0;j<packageDetail.length();j++){
                            JSONObject perPTObj = packageDetail.getJSONObject(j);
                            String productOneId = BusiUtil.getValue(perPTObj, "ProductId");
                            String productOneUnit = BusiUtil.getValue(perPTObj, "ProductUnit");
                            //需要减去需占用的商品
                            if (productOneId.equals(productId) && !productOneUnit.equals(productUnit)){
                                String ptCount = BusiUtil.getValue(perPTObj, "PTCount");
                                String perRatio = "";
                                if(unitList != null){
                                    for (int k = 0; k < unitList.length(); k++) {
                                        JSONObject unitObj = unitList.getJSONObject(k);
                                        String unitId  = BusiUtil.getValue(unitObj,"UnitId");
                                        if(unitId.equals(productOneUnit)){
                                            perRatio = BusiUtil.getValue(unitObj,"UnitRatio");
                                        }
                                    }
                                }
                                itemTotalNeedStockCount += StringUtil.mul(StringUtil.mul(StringUtil.strToDouble(ptCount),
                                        StringUtil.strToDouble(StringUtil.isStringEmpty(perRatio)?"1":perRatio)),StringUtil.strToDouble(nums));
                            }
                        }

                        // Shortage when CurStoreCount < need + occupied, so equality still passes.
                        // Example: store 70, need 36 and occupied 36 give 70 < 72, a shortage.
                        if (StringUtil.strToDouble(productCurCount ) <  itemTotalNeedStockCount  + totalStockOccupied) //负库存产生
                        {
                            isNegativeName = true;
                        }
                    }catch (JSONException e)
                    {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
        }
        // One short component is enough for the flag, but the loop does not stop early, so every
        // component still gets MainUnitName.
        if(isNegativeName && showDialog && 1 != oweState && !IsDialogShow){
            if("1".equals(classType)) {
                Dialog dialogView = AndroidUtil.initDialog(baseAct, "该商品套餐中部分商品库存不足，无法选择套餐。", "友情提示", "知道了", null, null, null, true);
                // dialogView is declared as Dialog, so for a non-null value this test is false and
                // the dialog is shown through VdsAgent.showDialog.
                if (!(dialogView instanceof Dialog))
                    dialogView.show();
                else {
                    VdsAgent.showDialog((Dialog) dialogView);
                }
            } else {
                Dialog dialogView = AndroidUtil.initDialog(baseAct, "该商品套餐中部分库存不足，无法选择套餐，可更换仓库至预订仓进行选择。", "友情提示", "知道了", null, null, null, true);
                if (!(dialogView instanceof Dialog))
                    dialogView.show();
                else {
                    VdsAgent.showDialog((Dialog) dialogView);
                }
            }
        }
        return isNegativeName;
    }

    /**
     * 多单位显示
     * @param base 基本换算率
     * @param baseUnitName 主单位
     * @param associateUnitName 辅单位
     * @param count 数量
     * @param isText 是否为小数
     * @return
     */
    public static String showProductCountView(String base,String baseUnitName,String associateUnitName,String count,String isText){
        // Splits count into whole units of size base plus a remainder: the quotient is followed by
        // baseUnitName and a positive remainder by associateUnitName. Example: base 12 and count
        // 30 give 2 and remainder 6, so the result is 2, baseUnitName, the formatted 6, then
        // associateUnitName. With no remainder, isText "1" formats the quotient with
        // doubleStrToStr, otherwise with parseCountView.
        double baseUnitInt = StringUtil.strToDouble(base);
        double countDouble = StringUtil.strToDouble(count);
        double modulus = StringUtil.strToDouble(count);
        int AssocCount = (int)countDouble;
        if(baseUnitInt != 0.0)
            AssocCount=(int)(countDouble/baseUnitInt) ;
        // The quotient was cut to an int, so the remainder keeps any fraction: count 30.5 with
        // base 12 leaves 6.5.
        modulus = StringUtil.sub(modulus, StringUtil.mul(AssocCount, baseUnitInt));
        if(0.0 < modulus){
            return AssocCount+baseUnitName+StringUtil.parseCountView(StringUtil.doubleStrToStr(""+modulus))+associateUnitName;  //m辅单位
        }else{
            if("1".equals(isText))
                return StringUtil.doubleStrToStr(""+AssocCount) + baseUnitName; //主单位

            return StringUtil.parseCountView(AssocCount+"")+baseUnitName;

        }
    }
    /**
     * @MethodName: checkSalePrice
     * @Description: 检查单价是否小于0
     * @param index
     * @param price
     * @param onePTProd
     * @return String
     */
    private static String checkSalePrice(int index,String price,Map<String,Object> onePTProd) {
        // Rejects only a price below zero; zero and positive prices return "true".
        String curPrice = price;
        double doubleCurPrice = StringUtil.strToDouble(curPrice);
        if(doubleCurPrice < 0.0){
            return "单价不能小于0！";
        }
        return "true";
    }

    /**
     * 单个商品
     * @param index
     * @param nums
     * @param price
     * @param onePTProd
     * @return
     */
    public static boolean submitDataPerProduct(int index,String nums,String price,Map<String,Object> onePTProd){
        // Adds one selected row built from a package list row when stock allows: sale flows run
        // checkNagtiveStockCount without its dialog, and a shortage blocks the add unless oweState
        // is 1. Returns false only when blocked. Each allowed call appends a new row without
        // looking for an existing entry.
        boolean saveFlag = true;
        boolean isNegativeName = false;
        JSONArray packageDetail = (JSONArray)onePTProd.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
        if("1".equals(classType)||"4".equals(classType)) {
            isNegativeName = checkNagtiveStockCount(nums, packageDetail, onePTProd.get("PTId").toString(), false);
        }
        //库存不足时
        if(!isNegativeName || (isNegativeName && 1 == oweState))
        {
            String contactId = UserLoginInfo.getInstances().getContactId();
            String SOBId = UserLoginInfo.getInstances().getSobId();
            String ProductUnit = BusiUtil.getValueFromMap(onePTProd, MerchandisePackageSelectListAdapter.PARAM_ProductUnit);
            String productName = BusiUtil.getValueFromMap(onePTProd, MerchandisePackageSelectListAdapter.PARAM_PTName);
            String productId = BusiUtil.getValueFromMap(onePTProd, MerchandisePackageSelectListAdapter.PARAM_PTId);
            Map<String,Object> returnMap = null;
            //税额
            String TaxAmt = "";
            //含税金额
            String AfterTaxAmt = "";
            // Warehouse id and name come from the list row, where handle stamped them, not from
            // the static warehouseId.
            String warehouseId = BusiUtil.getValueFromMap(onePTProd,"WarehouseId");
            String warehouseName = BusiUtil.getValueFromMap(onePTProd,"WarehouseName");
            String discountRate = BusiUtil.getValueFromMap(onePTProd, "DiscountRate");
            // The amount is price × nums without rounding, unlike updatePerProductFor, which
            // formats it with MoneyDecimalDigits.
            double AmtDouble = StringUtil.strToDouble(price) * StringUtil.strToDouble(nums);
            buyAmt = String.valueOf(AmtDouble);
            String TaxRate = MerchandisePackageSelectListActivity.defaultSaleTaxRate;
            // defaultSaleTaxRate and isOpenSaleTaxRate are inherited settings. With tax on, tax is
            // amount × rate / 100 and the after-tax amount adds it, e.g. 30 at rate 13 gives 3.9
            // and 33.9. With tax off, both stay empty while TaxRate is still stored.
            if(isOpenSaleTaxRate == 1)
            {
                TaxAmt = StringUtil.parseMoneyEdit(StringUtil.strToDouble(buyAmt)*StringUtil.strToDouble(TaxRate)/100+"",BaseActivity.MoneyDecimalDigits);
                AfterTaxAmt = StringUtil.parseMoneyEdit(AmtDouble+StringUtil.strToDouble(TaxRate)*AmtDouble/100+"",BaseActivity.MoneyDecimalDigits);
            }
            String SalePrice = BusiUtil.getValueFromMap(onePTProd, MerchandisePackageSelectListAdapter.PARAM_SalePrice);
            if (selectedPackgeDataList == null)
                selectedPackgeDataList = new ArrayList<Map<String, Object>>();
            if("1".equals(classType)||"4".equals(classType)){
                    // Sale rows get SaleCount and SalePrice keys, the contact and set-of-books
                    // ids, the unit name "个" and the list row's DiscountRate; the package id goes
                    // in as ProductId.
                    returnMap =  fullfillSaleMap(SalePrice,"0",
                            TaxRate,TaxAmt,
                            AfterTaxAmt,"",
                            ProductUnit,productName,
                            productId,buyAmt,
                            price,nums,contactId,SOBId
                            ,"个" ,"0","0","",packageDetail,warehouseId,warehouseName,discountRate);
                    selectedPackgeDataList.add(returnMap);
            }else{
                // Return rows use ReturnCount and ReturnPrice keys and carry no contact,
                // set-of-books or discount values.
                returnMap =  fullfillSaleReturnMap(SalePrice,"0",
                        TaxRate,TaxAmt,
                        AfterTaxAmt,"",
                        ProductUnit,productName,
                        productId,buyAmt,
                        price,nums, "个", "0" ,"0", (JSONArray)onePTProd.get(MerchandisePackageSelectListAdapter.PARAM_PackageDetail),warehouseId,warehouseName);
                selectedPackgeDataList.add(returnMap);
            }
        }else{
            saveFlag = false;
        }

        return saveFlag;

    }

    /**
     * 套餐填充map
     */
    public static  Map<String,Object> fullfillSaleReturnMap(String RefPrice,String SNManage
            ,String TaxRate,String TaxAmt
            ,String AfterTaxAmt,String ProductCode
            ,String ProductUnit,String ProductName
            ,String ProductId,String ReturnAmt
            ,String ReturnPrice,String ReturnCount,String prodUnitName,String isDecimal,String curStoreCount,JSONArray packageDetail,String warehouseId,String warehouseName){
        // Builds a return-flow row. The package id passed as ProductId is also stored as PTId,
        // which the stock check uses to tell package rows from plain products; SaleId and
        // ReturnRemark start empty, PriceType is "0", and CreateUserId is the logged-in user.
        Map<String,Object> returnMap = new HashMap<String,Object>();
        returnMap.put("RefPrice",RefPrice);
        returnMap.put("SNManage",SNManage);
        returnMap.put("TaxRate",TaxRate);
        returnMap.put("TaxAmt",TaxAmt);
        returnMap.put("AfterTaxAmt",AfterTaxAmt);
        returnMap.put("ProductCode",ProductCode);
        returnMap.put("ProductUnitName",prodUnitName);
        returnMap.put("ProductUnit",ProductUnit);
        returnMap.put("ProductName",ProductName);
        returnMap.put("ProductId",ProductId);
        returnMap.put("PTId",ProductId);
        returnMap.put("ReturnAmt",ReturnAmt);
        returnMap.put("ReturnPrice",ReturnPrice);
        returnMap.put("ReturnCount",ReturnCount);
        returnMap.put("IsDecimal",isDecimal);
        returnMap.put("CurStoreCount",curStoreCount);
        returnMap.put("SaleId","");
        returnMap.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
        returnMap.put("ReturnRemark", "");
        returnMap.put("PriceType", "0");
        returnMap.put("PackageDetail", packageDetail); //商品套餐详情
        returnMap.put("WarehouseId",warehouseId);     //仓库ID
        returnMap.put("WarehouseName",warehouseName);  //仓库名称

        return returnMap;
    };


    /**
     * 套餐填充map
     */
    public static  Map<String,Object> fullfillSaleMap(String RefPrice,String SNManage
            ,String TaxRate,String TaxAmt
            ,String AfterTaxAmt,String ProductCode
            ,String ProductUnit,String ProductName
            ,String ProductId,String SaleAmt
            ,String SalePrice,String SaleCount,String contactId,String SOBId,String prodUnitName,String isDecimal,String curStoreCount,String lowSalePrice,JSONArray packageDetail,String warehouseId,String warehouseName,String discountRate){
        // Builds a sale-flow row with the same ProductId and PTId pairing as the return row;
        // SaleCount, SalePrice and SaleAmt are the keys checkAllSnAndProdCount and
        // updatePerProductFor read for classType "1" and "4".
        Map<String,Object> returnMap = new HashMap<String,Object>();
        returnMap.put("SNManage",SNManage);
        returnMap.put("RefPrice",RefPrice);
        returnMap.put("TaxRate",TaxRate);
        returnMap.put("TaxAmt",TaxAmt);
        returnMap.put("AfterTaxAmt",AfterTaxAmt);
        returnMap.put("ProductCode",ProductCode);
        returnMap.put("ProductUnitName",prodUnitName);
        returnMap.put("ProductUnit",ProductUnit);
        returnMap.put("ProductName",ProductName);
        returnMap.put("ProductId",ProductId);
        returnMap.put("PTId",ProductId);
        returnMap.put("SaleAmt",SaleAmt);
        returnMap.put("SalePrice",SalePrice);
        returnMap.put("SaleCount",SaleCount);
        returnMap.put("IsDecimal",isDecimal);
        returnMap.put("ContactId",contactId);
        returnMap.put("SOBId",SOBId);
        returnMap.put("CurStoreCount",curStoreCount);
        returnMap.put("LowSalePrice",lowSalePrice);
        returnMap.put("PackageDetail", packageDetail); //商品套餐详情
        returnMap.put("WarehouseId",warehouseId);     //仓库ID
        returnMap.put("WarehouseName",warehouseName);  //仓库名称
        returnMap.put("DiscountRate",discountRate);

        return returnMap;
    };


    /**
     * Updates the first selected row whose ProductId is prodId and whose WarehouseId equals the
     * static launch warehouse: type 0 sets the price and type 1 the count. The amount and tax
     * fields are then recomputed from salePrice × saleNum, so both arguments must be current
     * whichever field changes. Example: price 10, count 3 and rate 13 give 30, tax 3.9 and
     * after-tax 33.9, each formatted by parseMoneyEdit.
     */
    public static void updatePerProductFor(String prodId,String salePrice,String saleNum,int type){
        if(selectedPackgeDataList != null){
            for(int i=0;i<selectedPackgeDataList.size();i++){
                if(selectedPackgeDataList.get(i).get("ProductId").toString().equals(prodId)&&selectedPackgeDataList.get(i).get("WarehouseId").toString().equals(warehouseId)){//修改商品
                    if(type == 0) {
                        if("1".equals(classType)||"4".equals(classType)){
                            selectedPackgeDataList.get(i).put("SalePrice", salePrice);
                        }else if("2".equals(classType)){
                            selectedPackgeDataList.get(i).put("ReturnPrice", salePrice);
                        }
                    }else if(type == 1){
                        if("1".equals(classType)||"4".equals(classType)){
                            selectedPackgeDataList.get(i).put("SaleCount", saleNum);
                        }else{
                            selectedPackgeDataList.get(i).put("ReturnCount", saleNum);
                        }
                    }
                    double saleNumDouble = StringUtil.strToDouble(saleNum);
                    double AmtDouble = StringUtil.strToDouble(salePrice) * saleNumDouble;
                    buyAmt = StringUtil.parseMoneyEdit(AmtDouble+"",BaseActivity.MoneyDecimalDigits);
                    if("1".equals(classType)||"4".equals(classType)){
                        selectedPackgeDataList.get(i).put("SaleAmt", buyAmt);
                    }else{
                        selectedPackgeDataList.get(i).put("ReturnAmt", buyAmt);
                    }

                    //税额
                    String TaxAmt = "";
                    // With tax off, TaxRate and TaxAmt are cleared and the after-tax amount equals
                    // the amount, unlike submitDataPerProduct, which keeps the rate.
                    String AfterTaxAmt = buyAmt;
                    String TaxRate = "";
                    if(isOpenSaleTaxRate == 1)
                    {
                        TaxRate = MerchandisePackageSelectListActivity.defaultSaleTaxRate;
                        TaxAmt = StringUtil.parseMoneyEdit(StringUtil.strToDouble(buyAmt)*StringUtil.strToDouble(TaxRate)/100+"",BaseActivity.MoneyDecimalDigits);
                        AfterTaxAmt = StringUtil.parseMoneyEdit(AmtDouble+StringUtil.strToDouble(TaxRate)*AmtDouble/100+"",BaseActivity.MoneyDecimalDigits);
                    }
                    selectedPackgeDataList.get(i).put("TaxRate",TaxRate);
                    selectedPackgeDataList.get(i).put("TaxAmt",TaxAmt);
                    selectedPackgeDataList.get(i).put("AfterTaxAmt",AfterTaxAmt);
                    break;
                }
            }
        }
    }


    /**
     * Removes the first selected row matching both ids; the break right after remove stops the
     * index loop from going on over the shifted list. A null list or no match changes nothing.
     */
    public static void removePerProductFor(String prodId,String warehouseId){
        if(selectedPackgeDataList != null) {
            for (int i = 0; i < selectedPackgeDataList.size(); i++) {
                Map<String,Object> perProd = selectedPackgeDataList.get(i);
                if (perProd.get("ProductId").toString().equals(prodId)&&perProd.get("WarehouseId").toString().equals(warehouseId)) {//移除商品
                    selectedPackgeDataList.remove(perProd);
                    break;
                }
            }
        }
    }

    /**
     * 设置listitem 适配器
     */
    @Override
    public ArrayAdapter<Map<String, Object>> getListDataAdapter(){
        // Builds a new adapter over listData on each call, with the detail-discount switch and
        // rate from the launch intent.
        return new MerchandisePackageSelectListAdapter(this , listData,  isOpenSaleDetailDiscount, saleDetailDiscount);
    }

    /**
     * Registers the row keys the base list works with, named by the adapter's constants;
     * PackageDetail is among them because the stock check and the row builders read it from each
     * row map.
     */
    @Override
    public void initListItemKey()
    {
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_ProductId);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTName);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTId);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_ProductUnit);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PackageDetail);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTPrice);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTCount);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_CurStoreCount);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_UnitName);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_ProductName);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTAmt);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_SalePrice);
        listItemKey.add(MerchandisePackageSelectListAdapter.PARAM_PTState);
    }
    private boolean showNoPackageTip = true;//判断是否是第一次加载

    /**
     * 物理键盘事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the inherited serial selection as the cancel button does; the working list
        // is cleared later in onDestroy.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            perSelectedSerialIds = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * @MethodName: setNoData
     * @Description: 无数据，设置无数据背景图片，更新列表视图
     * @param noData
     * @return void
     * @throws
     */
    @Override
    public void setNoData(boolean noData) {
        // The first call runs after a load with no search key, so an empty result there shows the
        // no-package image with search and save hidden. Later empty results, such as a search with
        // no hits, keep search and save visible with the general no-data image. Any non-empty
        // result shows the list, search and save.
        if(noData)
        {
            if(showNoPackageTip)
            {
              llNoDataRoot.setImageResource(R.drawable.no_package_data_img);
              titleBar.setBtnRightFirst(false);
              findViewById(R.id.ll_search).setVisibility(View.GONE);
              findViewById(R.id.no_data_tips).setVisibility(View.VISIBLE);
            }else{
                titleBar.setBtnRightFirst(true);
                llNoDataRoot.setImageResource(R.drawable.no_data_img);
                findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
                findViewById(R.id.no_data_tips).setVisibility(View.GONE);
            }
            mPullDownView.setVisibility(View.GONE);
            llNoDataRoot.setVisibility(View.VISIBLE);
        }
        else
        {
            titleBar.setBtnRightFirst(true);
            mPullDownView.setVisibility(View.VISIBLE);
            llNoDataRoot.setVisibility(View.GONE);
            findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        }

        // The flag drops after the first call whatever the result, so a first non-empty load also
        // ends the first-load case.
        if(showNoPackageTip)
        {
            showNoPackageTip = false;
        }
    }

    @Override
    public void onDestroy() {
        // The static working list and search key would otherwise outlive this screen; the saved
        // list is kept for the opener.
        selectedPackgeDataList = null;
        SearchKey = "";
        super.onDestroy();
    }

    /**
     * 判断是否可点击保存
     * @ruturn true 可保存  other 存在问题商品
     */
    public  String checkAllSnAndProdCount(){
        // Returns "true" when saving may go on, "" after showing a toast for the row being edited,
        // or a message: "请选择套餐" for a null or empty list, or one naming the first row whose count
        // is zero or less. Example: a sale-flow row with SaleCount "0" returns its ProductName
        // followed by the count message.
        if(selectedPackgeDataList == null || selectedPackgeDataList.size() == 0)
            return "请选择套餐";
        // The row in editingView is checked from its on-screen price and amount text; a
        // JSONException here is logged, and checking goes on with the stored counts.
        if(editingView != null) {
            EditText prodPriceEdit = (EditText) editingView.findViewById(R.id.price);
            EditText prodCountEdit = (EditText) editingView.findViewById(R.id.amount);
            JSONArray checkJsonArray = new JSONArray();
            try {
                checkJsonArray.put(new JSONObject().put(Validator.Param_Tip, "单价").put(Validator.Param_MustInput, true).put(Validator.Param_Value, prodPriceEdit.getText().toString())
                        .put(Validator.Param_Type, 4));
                checkJsonArray.put(new JSONObject().put(Validator.Param_Tip, "数量").put(Validator.Param_MustInput, true).put(Validator.Param_Value, prodCountEdit.getText().toString())
                        .put(Validator.Param_Type, 6).put(Validator.Param_Msg, "商品套餐数量必须输入整数"));
                JSONObject json = Validator.validatorData(checkJsonArray);
                if (!json.getBoolean(Validator.Param_CanExecute)) {
                    String str = json.getString(Validator.Param_ErrorMsg);
                    AndroidUtil.showToastMessage(this,str,1);
                    return "";
                }
            }catch (JSONException e)
            {
                ThrowableExtension.printStackTrace(e);
            }
        }
        for(int i=0;i<selectedPackgeDataList.size();i++){
            Map<String, Object> prod = selectedPackgeDataList.get(i);
            String pname = prod.get("ProductName").toString();
            String saleNum = "";
            if("1".equals(classType)||"4".equals(classType))
                saleNum = prod.get("SaleCount").toString();
            else
                saleNum = prod.get("ReturnCount").toString();
            // Counts are parsed with StringUtil.strToDouble and must be above zero; the row name
            // leads the message so the user can tell which package failed.
            if(StringUtil.strToDouble(saleNum)<=0){
                return pname+"商品套餐数量必须大于0";
            }
        }
        return "true";
    }


    /**
     * 判断当前商品的key是否已经被点选出来了，如果已经被点选,返回该商品数据，否则返回null
     * @param checkKey
     * @return
     */
    public static Map<String, Object>  isProductChecked(String checkKey,String warehouseId){

        // Returns the live selected row, not a copy, so changes to it edit the selection.
        // ProductId and WarehouseId are compared with Object.equals, so both must match, and null
        // is returned for a null list or no match.
        if (selectedPackgeDataList != null){

            for(int i=0;i<selectedPackgeDataList.size();i++){
                if(selectedPackgeDataList.get(i).get("ProductId").equals(checkKey)&&selectedPackgeDataList.get(i).get("WarehouseId").equals(warehouseId)) {
                    return selectedPackgeDataList.get(i);

                }
            }
        }
        return null;
    }


    //修改折扣率
    public void updateDiscountDate(String prodId, String discountRate){
        // Sets DiscountRate on the first selected row with this ProductId, whatever its warehouse,
        // so when the same package is selected from two warehouses only the earlier row changes.
        if(selectedPackgeDataList != null) {
            for (Map<String, Object> objectMap : selectedPackgeDataList) {
                if (objectMap.get("ProductId").equals(prodId)) {
                    objectMap.put("DiscountRate", discountRate);
                    return;
                }
            }
        }
    }
}
