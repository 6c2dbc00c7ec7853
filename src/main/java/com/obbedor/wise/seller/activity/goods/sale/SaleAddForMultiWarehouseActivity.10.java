package com.obbedor.wise.seller.activity.goods.sale;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sale entry screen where each row carries its own warehouse id and name. Rows live in the static
 * listData, so they are shared across instances of this activity.
 */
public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback {

    /**
     * 销售单列表
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    /**
     * Static like listData, so it is shared by every instance. addProduct overwrites it with the
     * default sale tax rate on each call.
     */
    public static String taxRateStr = "";

    private String defaultWarehouseId;
    private String defaultWarehouseName;
    private String linkedBranchId;
    private String isShare;

    /**
     * 业务辅助类
     */
    SaleAndStorageBusiness saleAndStorageBusiness;
    CommonBusiness commonBusiness;

    boolean isEditMode;
    String branchId;

    AutoCompleteTextView clientNameView;
    JSONObject clientData;

    private DropDownView baseDataDropDown;
    private DropDownView accountDropDown;

    private FormCanEditSaleSpinner clientSpinner;

    private TitleBarView titleBar;
    private FormEditText billNoField;

    private String saleAmtStr;
    private String afterTaxAmount;
    private String warehouseId;
    private String accountId;
    private String accountType;
    private String branchName;
    private boolean isRetailSale;
    private int checkSalePrice;
    private JSONObject currentProduct;
    private String saleId;
    private String warehouseName;
    private boolean baseDataShown;
    private boolean isAutoFillEnabled;
    private String branchNumber;
    private boolean isAutoPrint;
    private String clientRank;
    private boolean hasFilteredOut;
    private boolean hasDisabledProducts;
    private boolean hasDeletedProduct;
    private boolean isDetailDiscountEnabled;

    /**
     * 方法名: applyDefaultInfo  应用默认信息
     * 描述: 应用默认信息
     * 参数: @param sobObject
     */
    private void applyDefaultInfo(JSONObject sobObject) {
        try{
            // branchId falls back to the login branch here, before the account step below tests
            // it.
            if(StringUtil.isStringEmpty(this.branchId)){
                this.branchId = UserLoginInfo.getInstances().getBranchId();
                this.branchName = UserLoginInfo.getInstances().getBranchName();
                clientSpinner.setBranchId(this.branchId);
                clientSpinner.setIsSelectContact(true);
            }

            // The default warehouse list wins. The latest created warehouse is used only when that
            // list is missing or empty and its value is not empty. Either way, the current and the
            // default warehouse are set to the same entry.
            if(sobObject.has("DefaulstWarehouseList") && sobObject.getJSONArray("DefaulstWarehouseList").length() > 0){
                //显示默认仓库
                JSONArray defaultWarehouseList =  sobObject.getJSONArray("DefaulstWarehouseList");
                if(defaultWarehouseList.length() > 0) {
                    JSONObject defaultwarehouse = defaultWarehouseList.getJSONObject(0);
                    this.warehouseId = defaultwarehouse.getString("WarehouseId");
                    this.defaultWarehouseId = this.warehouseId;
                    this.warehouseName = defaultwarehouse.getString("WarehouseName");
                    this.defaultWarehouseName = this.warehouseName;
                }
            } else if(sobObject.has("LatestCreatedWarehouse") && StringUtil.isStringNotEmpty(sobObject.get("LatestCreatedWarehouse").toString())){
                JSONObject defaultwarehouse = sobObject.getJSONObject("LatestCreatedWarehouse");
                this.warehouseId = defaultwarehouse.getString("WarehouseId");
                this.defaultWarehouseId = this.warehouseId;
                this.warehouseName = defaultwarehouse.getString("WarehouseName");
                this.defaultWarehouseName = this.warehouseName;
            }

            // The client is prefilled only when branchNumber is empty.
            if(StringUtil.isStringEmpty(this.branchNumber)) {

                // The client comes from intent extras only while isAutoPrint is already set. Auto
                // print then stays on only for product type 1 with either a system branch or an
                // "IsShare" boolean extra of true.
                if(getIntent().hasExtra("CustomId") && isAutoPrint){
                    String clientId = getIntent().getStringExtra("CustomId");
                    String clientName = getIntent().getStringExtra("CustomName");
                    String linkMan = getIntent().getStringExtra("ClientLink");
                    String phone = getIntent().getStringExtra("ClientTel");
                    String address = getIntent().getStringExtra("ClientAddress");
                    this.linkedBranchId = getIntent().getStringExtra("BranchId");
                    this.isShare = getIntent().getStringExtra("IsShare");
                    if (getIntent().hasExtra("ClientRank")) {
                        clientRank = getIntent().getStringExtra("ClientRank");
                    }

                    FormEditText fieldLinkMan = (FormEditText) findViewById(R.id.link_man);
                    FormEditText fieldPhone = (FormEditText) findViewById(R.id.link_tel);
                    FormRemarkEditText fieldAddress = (FormRemarkEditText) findViewById(R.id.send_address);
                    fieldAddress.setMaxLength(100);
                    fieldLinkMan.setText(linkMan);
                    fieldPhone.setText(phone);
                    fieldAddress.setText(address);
                    clientSpinner.setText(clientId, clientName);
                    commonBusiness.queryIsOverdueByClientName(clientName);
                    if ((BusiUtil.getProductType() == 1 && UserLoginInfo.getInstances().getIsSysBranch() ) || (BusiUtil.getProductType() == 1 && getIntent().getBooleanExtra("IsShare",false))) {

                    } else {
                        isAutoPrint = false;
                    }
                } else {
                    // Without a warehouse the client is cleared and the name field cannot take
                    // focus. With one, the first default client fills the name, contact, phone and
                    // address, and the overdue query runs for that name.
                    if (StringUtil.isStringNotEmpty(this.warehouseId)) {
                        clientSpinner.setClickable(true);
                        clientNameView.setFocusable(true);
                        clientNameView.setFocusableInTouchMode(true);
                        if (sobObject.has("DefaulstClientList")) {
                            JSONArray defaulstClientList = sobObject.getJSONArray("DefaulstClientList");
                            if (defaulstClientList.length() > 0) {
                                JSONObject defaultClient = defaulstClientList.getJSONObject(0);
                                clientSpinner.setText(defaultClient.getString("ClientId"), defaultClient.getString("ClientName"));
                                commonBusiness.queryIsOverdueByClientName(defaultClient.getString("ClientName"));
                                String clientLink = BusiUtil.getValue(defaultClient,"ClientLink");
                                String phone = BusiUtil.getValue(defaultClient,"ClientTel");
                                String address = BusiUtil.getValue(defaultClient,"ClientAddress");
                                clientRank = BusiUtil.getValue(defaultClient,"ClientRank");

                                FormEditText fieldLinkMan = (FormEditText) findViewById(R.id.link_man);
                                FormEditText fieldPhone = (FormEditText) findViewById(R.id.link_tel);
                                FormRemarkEditText fieldAddress = (FormRemarkEditText) findViewById(R.id.send_address);
                                fieldAddress.setMaxLength(100);
                                fieldLinkMan.setText(clientLink);
                                fieldPhone.setText(phone);
                                fieldAddress.setText(address);
                            } else {
                                clientSpinner.setText("", "");
                            }
                        } else {
                            clientSpinner.setText("", "");
                        }
                    } else {
                        clientSpinner.setText("", "");
                        clientNameView.setFocusable(false);
                        clientNameView.setFocusableInTouchMode(false);
                    }
                }
            }


            // Accounts need a branch. With no branch, or no default account, the account id is
            // cleared to "" and the drop-down is emptied.
            if(StringUtil.isStringNotEmpty(this.branchId)){

                if(sobObject.has("DefaulstAccountList")){
                    JSONArray defaultulstAccountList = sobObject.getJSONArray("DefaulstAccountList");
                    if(defaultulstAccountList.length() > 0) {
                        this.accountId = defaultulstAccountList.getJSONObject(0).getString("AccountId");
                        this.accountType = defaultulstAccountList.getJSONObject(0).getString("AccountType");

                        this.accountDropDown.setText(this.accountId, defaultulstAccountList.getJSONObject(0).getString("AccountName"));
                    } else {
                        this.accountId = "";
                        this.accountDropDown.setText(this.accountId, "");
                    }
                } else {
                    this.accountId = "";
                    this.accountDropDown.setText(this.accountId, "");
                }
            } else {
                this.accountId = "";
                this.accountDropDown.setText(this.accountId, "");
            }
        }catch(JSONException e){
            // A JSONException stops the remaining steps, leaving whatever defaults were already
            // set.
            e.printStackTrace();
        }
    }

    private void handleProductQueryResult(JSONObject data) {
        try {

            currentProduct = data.getJSONObject(BusinessData.PARAM_DATA);
            if (currentProduct.getBoolean("HasData")) { //找到数据
                int snMangage = currentProduct.getInt("SNManage");
                String productId = currentProduct.getString("ProductId");
                String curStoreCount = currentProduct.getString(MerchandiseSaleSelectListAdapter.PARAM_CurStoreCount);
                // A serial-managed product goes through serial selection with request code 21 and
                // keeps currentProduct for the result. Any other product is added at once with
                // count 1, and currentProduct is cleared.
                if(isOpenSn && snMangage != 0 && IsOpenIO == 0) {
                    Intent intent = new Intent();
                    intent.setAction(WiseActions.SelectSn_Action);
                    intent.putExtra("CurStoreCount", curStoreCount);
                    intent.putExtra("ProductId", productId);
                    intent.putExtra("UnitName", currentProduct.getString(SaleModifyDataAdapter.PARAM_UnitName));
                    intent.putExtra("classType", "addSaleScanProduct");
                    String warehouseId = this.warehouseId;
                    intent.putExtra("WarehouseId", warehouseId);
                    JSONArray otherSelectedSn = filterSn(productId, null);
                    // Other rows' serials are passed only when filterSn returns a non-null array.
                    if (otherSelectedSn != null) {
                        intent.putExtra("OtherSelectedSn", otherSelectedSn.toString());
                    }
                    startActivityForResult(intent, 21);
                } else {
                    increaseProductCount(currentProduct,1 ,productId);
                    currentProduct = null;
                }
            } else{
                AndroidUtil.showToastMessage(this,"未扫描到商品",1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void increaseProductCount(JSONObject product ,double increaseNum, String productId) {
        if(listData != null && listData.size() != 0){

            boolean isSelected = false;
            int selectedIndex = 0;

            String unitId = "";
            try {
                unitId = product.getString("UnitId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Finds the first row with the same product id and unit; the warehouse is not
            // compared. When nothing matches, or the list is empty, no row is added and only the
            // refresh below runs.
            for(int i = 0,size = listData.size(); i < size; i++) {
                String productIdCur = listData.get(i).get("ProductId").toString();
                String productUnit = listData.get(i).get("ProductUnit").toString();
                if(productIdCur.equals(productId) && unitId.equals(productUnit) ){
                    isSelected = true;
                    selectedIndex = i;
                    break;
                }
            }

            // 修改商品列表数据
            if (isSelected) {
                Map<String, Object> map = listData.get(selectedIndex);
                String salePrice = map.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();
                double saleOldCount = StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
                // The count grows by increaseNum and the amount is price × new count. For example,
                // price 12.5 with count 2 raised by 1 gives 3 × 12.5 = 37.5.
                double saleCount = StringUtil.add(saleOldCount, increaseNum);

                //计算销售总金额
                double saleAmt = StringUtil
                        .strToDouble(salePrice) * saleCount;
                listData.get(selectedIndex).put(SaleModifyDataAdapter.PARAM_SaleCount,
                        StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
                listData.get(selectedIndex).put(SaleModifyDataAdapter.PARAM_SaleAmt,
                        StringUtil.parseMoneyEdit(saleAmt + "", BaseActivity.MoneyDecimalDigits));

                String snManage = map.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
                if(isOpenSn && IsOpenIO == 0 && !snManage.equals("0")) {
                    JSONArray snList = mergeSnList(product, map);
                    listData.get(selectedIndex).put("SNList", snList);
                }
            }
        }

        refreshProductList2();
    }

    /**
     * Returns the row's own array with the product's serials appended, so the stored list changes
     * in place. A new array is used only when the row has no "SNList" or holds null there.
     * Duplicates are kept.
     */
    private JSONArray mergeSnList(JSONObject product, Map<String, Object> map) {
        JSONArray snList;
        if(map.containsKey("SNList")){
            snList = (JSONArray) map.get("SNList");
            if(snList == null){
                snList = new JSONArray();
            }
        } else {
            snList = new JSONArray();
        }

        if(product.has("SNList")) {
            try {
                JSONArray sourceSnList = product.getJSONArray("SNList");
                if(sourceSnList != null) {
                    for(int i = 0; i < sourceSnList.length(); i++) {
                        snList.put(sourceSnList.get(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return snList;
    }

    /**
     * 方法名称: addProduct  增加商品到销售单列表
     * 功能描述:  增加商品到销售单列表
     * 参数类型:  data :后台数据 ,saleCount :销售数量 ,salePrice 销售价格
     *
     */
    private void addProduct(JSONObject data,
                                   double saleCount, String salePrice, double dis,String priceType, String warehouseId, String warehouseName) {
        // listData is recreated if null, and an empty price is taken as "0.00". The lookup gets
        // the product, unit id, price and warehouse; on a match the counts are added, otherwise a
        // new row is built.
        if(listData == null){
            listData = new ArrayList<Map<String, Object>>();
        }
        try {

            String sp = salePrice;
            if(StringUtil.isStringEmpty(salePrice)){
                sp = "0.00";
            }

            boolean  isSelected = false;
            String productId = data.getString("ProductId");
            String unitId = data
                    .getString("UnitId");


            double saleAmt = 0;

            int selectedIndex=0;

            //判断在销售单列表中是否已有相同商品
            selectedIndex = findMatchingItemIndex(productId, unitId, sp, warehouseId);
            // findMatchingItemIndex returns -1 when no row matches.
            if(selectedIndex != -1) {
                isSelected = true;
            }

            if (isSelected) {
                Map<String, Object> map = listData.get(selectedIndex);

                double saleOldCount = StringUtil.strToDouble(map.get("SaleCount").toString());
                saleCount = StringUtil.add(saleOldCount, saleCount);
                map.put("SaleCount", StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));

                //计算销售总金额
                saleAmt = StringUtil
                        .mul(saleCount, StringUtil.strToDouble(sp));
                // Tax is recomputed from the merged amount at the default rate. For example, count
                // 2 + 3 = 5 at price 10 gives an amount of 50. With rate 13 the tax is 50 × 13 /
                // 100 = 6.5 and the after-tax amount is 56.5. saleAmtStr holds that tax figure,
                // not the sale amount.
                taxRateStr = defaultSaleTaxRate;
                double totalTaxAmt = StringUtil.mul(saleAmt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100));
                saleAmtStr = StringUtil.parseMoneyEdit( totalTaxAmt + "", BaseActivity.MoneyDecimalDigits);
                map.put("TaxAmt", saleAmtStr);
                afterTaxAmount = StringUtil.parseMoneyEdit(totalTaxAmt + saleAmt + "", BaseActivity.MoneyDecimalDigits);
                map.put("AfterTaxAmt", afterTaxAmount);

                map.put("SaleAmt", StringUtil.parseMoneyEdit(saleAmt + "", BaseActivity.MoneyDecimalDigits));

                String snManage = map.get("SNManage").toString();
                if(snManage.equals("1") && map.containsKey("SNList")){

                    //多商品累加串号，多仓库
                    JSONArray moreSnList = data.getJSONArray("SNList");
                    // Serials are appended into the array already stored on the row, so the row's
                    // list grows in place. Duplicate serials are kept.
                    JSONArray oldSnList= (JSONArray) map.get("SNList");;
                    for (int i=0;i<moreSnList.length();i++){
                        oldSnList.put(moreSnList.get(i));
                    }

                    cacheSnList(moreSnList,productId);

                }

            } else {
                Map<String, Object> map = new HashMap<String, Object>();

                Map<String, Object> curList = map;
                saleAmt = StringUtil
                        .mul(saleCount, StringUtil.strToDouble(sp));

                int SNManage = data.getInt("SNManage");
                String ProductCode = data.getString("ProductCode");
                String ProductName = data.getString("ProductName");
                String LowerPrice = data.getString("LowerPrice");
                double LowerPricesp = StringUtil.strToDouble(LowerPrice);
                String PFPrice = data.getString("PFPrice");
                String ProductForm = data.getString("ProductForm");
                String ProductUnitName = "";
                String UnitRatio  = "";
                String ProductUnit = "";

                // When IsMain is "0" the row takes the cur* sub-unit fields and unitId becomes
                // curUnitId, which is what the row stores under "ProductUnit". The variable named
                // ProductUnitName carries the bar code, and ProductUnit carries the unit name.
                if("0".equals(BusiUtil.getValue(data,"IsMain"))) {
                    //子单位
                    ProductUnitName = data.getString("curBarCode");
                    ProductUnit = data.getString("curUnitName");
                    UnitRatio = data.getString("curUnitRatio");
                    unitId = data.getString("curUnitId");
                } else {
                    //主单位
                    ProductUnitName = data.getString("BarCode");
                    ProductUnit = data.getString("UnitName");
                    UnitRatio = data.getString("UnitRatio");
                }


                if(StringUtil.isStringEmpty(sp)){
                    sp = "0.00";
                }

                String IsDecimal = data.getString("IsDecimal");
                String contactId = UserLoginInfo.getInstances()
                        .getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String CurStoreCount = data.getString("CurStoreCount");

                double saleP = StringUtil.strToDouble(sp);
                // A new row uses the same formula: tax = rate × amount / 100, and after-tax = tax
                // + amount, each formatted to the money decimal digits.
                taxRateStr = defaultSaleTaxRate;
                //计算销售总金额
                double tatalTaxAmt = StringUtil.strToDouble(taxRateStr) * saleAmt / 100;
                saleAmtStr = StringUtil.parseMoneyEdit(tatalTaxAmt
                        + "", BaseActivity.MoneyDecimalDigits);
                afterTaxAmount = StringUtil.parseMoneyEdit(tatalTaxAmt
                        + saleAmt + "", BaseActivity.MoneyDecimalDigits);
                curList.put("SNManage", SNManage + "");
                curList.put("TaxRate", taxRateStr);
                curList.put("TaxAmt", saleAmtStr);
                curList.put("AfterTaxAmt", afterTaxAmount);
                curList.put("ProductCode", ProductCode);
                curList.put("ProductUnit", unitId);
                curList.put("BarCode", ProductUnitName);
                curList.put("PFPrice", PFPrice);
                curList.put("ProductName", ProductName);
                if (StringUtil.isStringNotEmpty(priceType)) {
                    curList.put("PriceType", priceType);
                }
                curList.put("ProductForm", ProductForm);
                curList.put("ProductUnitName", ProductUnit);
                curList.put("UnitRatio", UnitRatio);
                curList.put("ProductId", productId);
                curList.put("SaleAmt", StringUtil.parseMoneyEdit( saleAmt
                        + "", BaseActivity.MoneyDecimalDigits));
                curList.put("SalePrice", StringUtil.parseMoneyEdit(sp, BaseActivity.MoneyDecimalDigits));
                curList.put("SaleCount", StringUtil.doubleToStringForCount(saleCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
                curList.put("ContactId", contactId);
                curList.put("IsDecimal", IsDecimal);
                curList.put("CurStoreCount", CurStoreCount);
                curList.put("LowSalePrice", LowerPrice);
                curList.put("WarehouseId", warehouseId);
                curList.put("WarehouseName", warehouseName);

                if(data.has("SNList")){
                    curList.put("SNList", data.getJSONArray("SNList"));
                    cacheSnList(data.getJSONArray("SNList"),productId);
                }

                // The discount rate and reference price both use LSPrice for retail sales and
                // NormalPFPrice otherwise.
                if(isDetailDiscountEnabled){
                    if (isRetailSale){
                        curList.put("DiscountRate",ProductUtils.computeDiscountRate(data.getString("LSPrice"),sp));
                    }else {
                        curList.put("DiscountRate",ProductUtils.computeDiscountRate(data.getString("NormalPFPrice"),sp));
                    }
                }

                curList.put("SOBId", sobId);
                if (isRetailSale) {
                    curList.put("RefPrice", data.getString("LSPrice"));
                } else {
                    curList.put("RefPrice", data.getString("NormalPFPrice"));
                }
                // A price below the lowest sale price only warns, and only when checkSalePrice is
                // 1. The row is still added, and merged rows are not checked.
                if(checkSalePrice == 1 && saleP < LowerPricesp){
                    AndroidUtil.showToastMessage(this,
                            "当前商品单价低于最低销售价",1);
                }

                // SpecialPrice is stored only when it is not empty.
                String specialPrice = BusiUtil.getValue(data, "SpecialPrice");
                if(StringUtil.isStringNotEmpty(specialPrice)){
                    curList.put("SpecialPrice", specialPrice);
                }
                // The row is appended only after every field read has succeeded, so a
                // JSONException from a missing key leaves no partial row in the list. In the merge
                // branch the new count is written before the serial lists are read, so that count
                // stays even if the read throws.
                listData.add(curList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onRestart() {
        // The first restart after the flag is false only sets it and skips the refresh. Every
        // later restart reloads the list.
        if(isAutoFillEnabled) {
            refreshProductList2();
        } else {
            isAutoFillEnabled = true;
        }

        super.onRestart();
    }

    private void refreshProductList2() {

        // 提示原单据中已被过滤掉的商品
        if(StringUtil.isStringNotEmpty(saleId) || StringUtil.isStringNotEmpty(branchNumber)){
            // Filter tips show only when loading an existing bill (saleId or branchNumber set).
            // The flags are reset afterwards, so each tip shows once. When nothing was filtered
            // out or deleted, only the disabled-product tip can appear, and product type 51 uses
            // its own text.
            if(!hasFilteredOut && !hasDeletedProduct) {
                if(hasDisabledProducts) {
                    if(BusiUtil.getProductType() == 51) {
                        AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,getString(R.string.filter_stop_pt_tip_for_order), 1);
                    } else {
                        AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,getString(R.string.filter_stop_pt_tip), 1);
                    }
                }
            }else{
                if(hasDisabledProducts) {
                    AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,"已为您过滤原单据中停用的商品以及包含停用商品的套餐。",1);
                } else {
                    AndroidUtil.showToastMessage(SaleAddForMultiWarehouseActivity.this,"已为您过滤原单据中删除/停用的商品。",1);
                }

            }
            hasFilteredOut = false;
            hasDeletedProduct = false;
            hasDisabledProducts = false;
        }
        if (listData.size() > 0) {
            findViewById(R.id.listView).setVisibility(View.VISIBLE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);
            findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
            findViewById(R.id.ddv_warehouse).setVisibility(View.VISIBLE);
            if(StringUtil.isStringEmpty(branchNumber)) {
                ((TextView) (findViewById(R.id.txt_product_tip))).setText("已选" + listData.size() + "种");
                // The base-data section collapses only once per instance and only when
                // branchNumber is empty.
                if (!baseDataShown) {
                    findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                    findViewById(R.id.sale_type_line).setVisibility(View.GONE);
                    findViewById(R.id.warehouse_top_line).setVisibility(View.GONE);
                    if(baseDataDropDown != null) {
                        baseDataDropDown.setFirstLineVisiable(true);
                    }
                    findViewById(R.id.base_info).setVisibility(View.GONE);

                    baseDataShown = true;
                }
            }

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            refreshProductList();
            calculateMoney();
            findViewById(R.id.has_product_line).setVisibility(View.VISIBLE);
            // The right title button is enabled only while the list has at least one row.
            titleBar.setBtnRightFirst(true);

        } else {
            findViewById(R.id.listView).setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.GONE);
            findViewById(R.id.llBtn).setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            ((TextView) (findViewById(R.id.txt_product_tip))).setText("");

            findViewById(R.id.has_product_line).setVisibility(View.GONE);
            titleBar.setBtnRightFirst(false);
        }
    }
}
