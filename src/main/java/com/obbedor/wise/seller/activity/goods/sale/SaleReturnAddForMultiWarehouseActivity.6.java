package com.obbedor.wise.seller.activity.goods.sale;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.MerchandiseSaleSelectListAdapter;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// This file is one section of a larger activity class. It covers applying default
// client and account values, scanning and adding returned products to the list,
// initialising the client dropdown, and rebuilding the product list views with totals.
// Members used here but declared in other sections:
//   private static int findProductRowIndex(String productId, String unitId, String price, String warehouseId)
//   private void fillProductViews()
//   public void calculateMoney()
public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {
    private TitleBarView titleBar = null;

    private FormCanEditSaleSpinner clientSpinner = null;

    private BusiContinueScanProductDialog scanProductDialog = null;

    private boolean isProcessing = false;

    private String inputText = "";

    private String contactPhone = "";

    private String afterTaxAmount = "";//含税总额
    /**
     * taxRateStr is static. Every product add overwrites it with the default sale tax rate.
     */
    public static String taxRateStr = "";//税率

    private int discountType = 0;//序列号管理方式

    private String warehouseId = "";//仓库Id

    String warehouseName = "";//仓库名称

    private String autoSaveFlag = "1";

    private DropDownView accountDropDown = null;

    private String accountId = "";//账户

    AutoCompleteTextView clientInput = null;

    private String branchName = "";
    private String branchId = "";

    private int saleType = 0;//1 为批发价

    String productId = "";//商品id

    public static boolean relateSale = true;//是否关联销售单

    List<View> viewList = null;//显示商品list的每一个View

    public static String saleId = null;//销售单id

    private boolean dataChanged = true;

    private String clientRank = ""; //客户等级

    String saleDate = "";

    SaleAndStorageBusiness saleStorageBusiness = null;

    private boolean isDiscountEnabled = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();

    private boolean hasFilteredOut = false;//是否过滤了一些已删除/停用的商品

    private boolean hasPackageWithPt = false;//是否过滤了一些套餐

    private boolean hasDeletedProduct = false;
    /**
     * listData is static, so its rows outlive this activity instance and are shared with any code
     * that reads the class field.
     */
    public static List<Map<String, Object>> listData = new ArrayList<>();

    /**
     * Applies server-supplied defaults for the client and account fields. Any missing key throws,
     * and the catch ends the whole method, so a bad client entry also skips the account defaults
     * below it.
     */
    private void applyDefaultValues(JSONObject jsonData) {
        try {
            // The branch is filled in before any client text is set, so the spinner already has
            // its branch when the default client arrives.
            if (StringUtil.isStringEmpty(branchId)) {
                branchId = UserLoginInfo.getInstances().getBranchId();
                branchName = UserLoginInfo.getInstances().getBranchName();
                clientSpinner.setBranchId(branchId);
                clientSpinner.setIsSelectContact(true);
            }
            // The client field is editable only once a warehouse is chosen. Without a warehouse,
            // any client text is cleared and the input cannot take focus.
            if (StringUtil.isStringNotEmpty(warehouseId)) {
                clientSpinner.setClickable(true);
                clientInput.setFocusable(true);
                clientInput.setFocusableInTouchMode(true);

                if (jsonData.has("DefaulstClientList")) {
                    JSONArray clientArray = jsonData.getJSONArray("DefaulstClientList");
                    // Only the first entry of the default list is used. An empty list clears the
                    // client the same way a missing key does.
                    if (clientArray.length() > 0) {
                        clientSpinner.setText(clientArray.getJSONObject(0).getString("ClientName"));
                        //设置客户等级
                        if (clientArray.getJSONObject(0).has("ClientRank")) {
                            clientRank = clientArray.getJSONObject(0).getString("ClientRank");
                        }
                    } else {
                        clientSpinner.setText("", "");
                    }
                } else {
                    clientSpinner.setText("", "");
                }
            } else {
                clientSpinner.setText("", "");
                clientInput.setFocusable(false);
                clientInput.setFocusableInTouchMode(false);
            }

            // Only the first account is taken. An empty or missing list leaves accountId and the
            // dropdown as they were.
            if (jsonData.has("DefaulstAccountList")) {
                JSONArray accountArray = jsonData.getJSONArray("DefaulstAccountList");
                if (accountArray.length() > 0) {
                    accountId = accountArray.getJSONObject(0).getString("AccountId");
                    accountDropDown.setText(accountId, accountArray.getJSONObject(0).getString("AccountName"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Handles a barcode lookup result. The product opens the serial-number screen only when
     * isOpenSn is set, SNManage is non-zero and IsOpenIO is 0. Otherwise it is added straight to
     * the list with a count of 1.
     */
    public void checkResultDataForScan(JSONObject jsonData) {
        try {
            if (jsonData.getJSONObject(BusinessData.PARAM_DATA).getBoolean("HasData")) {//成功扫描到商品
                JSONObject data = jsonData.getJSONObject(BusinessData.PARAM_DATA);
                int sn = data.getInt("SNManage");//是否启用序列号
                productId = data.getString("ProductId");
                if (isOpenSn && (sn != 0) && (IsOpenIO == 0)) { //弹出layout,进行SN号的处理
                    Intent intent = new Intent();
                    intent.putExtra("ProductId", productId);
                    intent.putExtra("WarehouseId", warehouseId);
                    intent.setAction(WiseActions.AddSn_Action);
                    intent.putExtra("ClassType", "addSaleReturnProductEdit");
                    intent.putExtra("Position", -1);
                    intent.putExtra("ProductId", productId);
                    intent.putExtra("WarehouseName", warehouseName);
                    intent.putExtra("BranchName", branchName);
                    // Request code 2 is also used by the row click path for IsDecimal "1", so both
                    // results arrive under the same code.
                    startActivityForResult(intent, 2);
                } else {
                    addScanProductAndShow(data, 1, productId);
                }
            } else {
                AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void addScanProductAndShow(JSONObject data, int count, String productId) {
        addProductInforToListData(data, count, "");
        showListView();
    }

    /**
     * Adds one product row to the static listData, or merges it into a matching row. A row matches
     * on product, unit, price and the current warehouseId, and findProductRowIndex gives -1 when
     * nothing matches. An empty returnPrice means the price comes from the product data.
     */
    public void addProductInforToListData(JSONObject data, double count, String returnPrice) {
        if (listData == null) {
            listData = new ArrayList<>();
        }
        try {
            if (StringUtil.isStringEmpty(returnPrice)) {
                // saleType 1 takes PFPrice, and every other value takes SalePrice. An empty result
                // falls back to "0.00", so the price is never empty after this point.
                if (saleType != 1) {
                    returnPrice = data.getString("SalePrice");
                } else {
                    returnPrice = data.getString("PFPrice");
                }
            }
            if (StringUtil.isStringEmpty(returnPrice)) returnPrice = "0.00";

            String productIdScan = data.getString("ProductId");

            int position = findProductRowIndex(productIdScan, data.getString("UnitId"),
                    returnPrice, warehouseId);
            // Merge path. The count is added to the row's existing ReturnCount, and amount and tax
            // are recomputed for the whole row, not only for the added units. Example: ReturnCount
            // "3", count 1, price 12.50 gives 4, amount 50.00, and at rate 13 a tax of 6.50 and an
            // after-tax amount of 56.50.
            if (position != -1) {
                //包含
                //原始的数据
                Map mapTemp = listData.get(position);
                //数量增加
                double origCount = StringUtil.strToDouble(mapTemp.get("ReturnCount").toString());
                origCount = StringUtil.add(origCount, count);
                mapTemp.put("ReturnCount", StringUtil.doubleToStringForCount(origCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
                //金额和税额需要重新计算了
                double amt = StringUtil.mul(origCount, StringUtil.strToDouble(returnPrice));
                // taxRateStr is static and is reset to defaultSaleTaxRate on every add, so any
                // earlier per-row rate is not carried into this calculation.
                taxRateStr = defaultSaleTaxRate;
                double taxAmt = StringUtil.mul(amt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100.0));
                mapTemp.put("TaxAmt", StringUtil.parseMoneyEdit(taxAmt + "", MoneyDecimalDigits));

                double afterTaxAmt = taxAmt + amt;
                mapTemp.put("AfterTaxAmt", StringUtil.parseMoneyEdit(afterTaxAmt + "", MoneyDecimalDigits));

                mapTemp.put("ReturnAmt", StringUtil.parseMoneyEdit((amt) + "", MoneyDecimalDigits));

                // Serial numbers are appended only when the existing row both manages serials and
                // already holds an SNList. The scanned numbers are added to that same JSONArray
                // instance, so the row's list grows in place.
                if (mapTemp.get("SNManage").toString().equals("1")&&mapTemp.containsKey("SNList")) {
                    JSONArray tempJSON = data.getJSONArray("SNList");
                    JSONArray tempArry = (JSONArray) mapTemp.get("SNList");
                    int maxLen = tempJSON.length();
                    for (int i = 0; i < maxLen; i++) {
                        tempArry.put(tempJSON.get(i));
                    }
                }

            } else {
                //不包含
                Map map = new HashMap<>();
                //是否启用序列号
                discountType = data.getInt("SNManage");
                String proCode = data.getString("ProductCode");
                String proUnitId = data.getString("UnitId");
                String proName = data.getString("ProductName");
                String returnPriceTemp = returnPrice;
                if (StringUtil.isStringEmpty(returnPrice)) returnPriceTemp = "0.00";

                String proUnitName = "";
                String unitRatio = "";
                // When IsMain is "0", the unit name, ratio and id come from the cur* fields.
                // Otherwise the UnitName and UnitRatio fields are used, and the UnitId read above
                // is kept.
                if ("0".equals(BusiUtil.getValue(data, "IsMain"))) {
                    // IsMain = 0  辅单位
                    proUnitName = data.getString("curUnitName");
                    unitRatio = data.getString("curUnitRatio");
                    proUnitId = data.getString("curUnitId");
                } else {
                    proUnitName = data.getString("UnitName");
                    unitRatio = data.getString("UnitRatio");
                }

                String isDecimal = data.getString("IsDecimal");
                String contactId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String priceType = data.getString("PriceType");

                // Example: price 12.50 × count 2 = 25.00, and at rate 13 the tax is 3.25 and the
                // after-tax total is 28.25. Each value is formatted to MoneyDecimalDigits before
                // it is stored.
                double af = StringUtil.strToDouble(returnPriceTemp) * count;
                taxRateStr = defaultSaleTaxRate;
                double taxAmt = StringUtil.strToDouble(taxRateStr) * af / 100;
                // contactPhone and afterTaxAmount are fields, so they keep the values of the last
                // new row added.
                contactPhone = StringUtil.parseMoneyEdit(taxAmt + "", MoneyDecimalDigits);
                afterTaxAmount = StringUtil.parseMoneyEdit((taxAmt + af) + "", MoneyDecimalDigits);
                map.put(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE, discountType + "");
                map.put("UnitRatio", unitRatio);
                map.put("TaxRate", taxRateStr);
                map.put("TaxAmt", contactPhone);//税额
                map.put("AfterTaxAmt", afterTaxAmount);//含税总额

                map.put("ProductCode", proCode);
                map.put("ProductUnitName", proUnitName);
                map.put("ProductUnit", proUnitId);
                map.put("ProductName", proName);
                map.put("ProductId", productIdScan);
                map.put("ReturnAmt", StringUtil.parseMoneyEdit(af + "", MoneyDecimalDigits));
                map.put("ReturnPrice", StringUtil.parseMoneyEdit(returnPriceTemp + "", MoneyDecimalDigits));
                map.put("ReturnCount", StringUtil.doubleToStringForCount(count, UserLoginInfo.getInstances().getCountDecimalDigits()));//数量
                map.put("ContactId", contactId);
                map.put("IsDecimal", isDecimal);//是否整除商品
                map.put("SOBId", sobId);
                map.put("CreateUserId", UserLoginInfo.getInstances().getUserId());
                map.put("ReturnRemark", "");
                map.put("SaleId", "");
                map.put("CurStoreCount", "");
                map.put("WarehouseId", warehouseId);
                map.put("PriceType", priceType);
                map.put("WarehouseName", warehouseName);
                // DiscountRate is stored only when detail discounts are enabled. It compares the
                // chosen price with the retail price, or with the wholesale price when saleType is
                // 1, the same reference chosen for RefPrice below.
                if (isDiscountEnabled) {
                    if (saleType != 1)
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(data.getString("LSPrice"), returnPriceTemp));
                    else
                        map.put("DiscountRate", ProductUtils.computeDiscountRate(data.getString("NormalPFPrice"), returnPriceTemp));
                }

                if (saleType != 1)
                    map.put("RefPrice", data.getString("LSPrice"));//零售价
                else
                    map.put("RefPrice", data.getString("NormalPFPrice"));//批发价

                if (data.has("SNList")) {
                    map.put("SNList", data.getJSONArray("SNList"));
                }
                // SpecialPrice is put in the row only when it is non-empty. buildListItems checks
                // for this key before it tags a row as 特价.
                String specialPrice = BusiUtil.getValue(data, "SpecialPrice");
                if (StringUtil.isStringNotEmpty(specialPrice)) {
                    map.put("SpecialPrice", specialPrice);
                }
                listData.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * dataChanged is cleared when a serial-list screen is opened. Coming back from that screen
     * skips one rebuild and re-arms the flag, so every later restart rebuilds the list.
     */
    @Override
    protected void onRestart() {
        if (dataChanged) {
            showListView();
        } else {
            dataChanged = true;
        }
        super.onRestart();
    }

    /**
     * Every entry must carry the ClientId and ClientName keys, or getString throws. The exception
     * reaches the caller, and the dropdown data is not replaced.
     */
    public void initClient(BusinessData data) throws JSONException {

        JSONArray customerArray = data.getData().getJSONArray(BusinessData.PARAM_DATA);

        String[][] clients = new String[customerArray.length()][2];
        for (int i = 0; i < customerArray.length(); i++) {
            String[] s = new String[2];
            JSONObject jsonObject;
            jsonObject = customerArray.getJSONObject(i);
            s[0] = jsonObject.getString(SaleModifyDataAdapter.PARAM_ClientId);
            s[1] = jsonObject.getString(SaleModifyDataAdapter.PARAM_ClientName);
            clients[i] = s;
        }

        // The spinner receives the raw JSON array. The style is set up after the data is in place.
        clientSpinner.setDataArray(customerArray);
        clientSpinner.initDropDownListStyle();

    }

    /**
     * 显示商品列表
     */
    public void showListView() {

        //过滤并且显示提示信息
        if (StringUtil.isStringNotEmpty(saleId)) {
            if (hasFilteredOut || hasDeletedProduct) {
                if (hasPackageWithPt) {
                    AndroidUtil.showToastMessage(this, "已为您过滤原单据中停用的商品以及包含停用商品的套餐。", Toast.LENGTH_LONG);
                } else {
                    AndroidUtil.showToastMessage(this, "已为您过滤原单据中删除/停用的商品。", Toast.LENGTH_LONG);
                }
            } else if (hasPackageWithPt) {

                if (BusiUtil.getProductType() == 51) {
                    AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_pt_tip_for_order), Toast.LENGTH_LONG);
                } else {
                    AndroidUtil.showToastMessage(this, getString(R.string.filter_stop_pt_tip), Toast.LENGTH_LONG);
                }
            }
            hasFilteredOut = false;
            hasDeletedProduct = false;
            hasPackageWithPt = false;
        }
        // autoSaveFlag "1" fills rows through fillProductViews, and "0" and "2" use
        // buildListItems. Any other value makes the containers visible but builds no rows.
        if (listData.size() > 0) {
            if ("1".equals(autoSaveFlag)) {
                findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                findViewById(R.id.base_three).setVisibility(View.VISIBLE);
                findViewById(R.id.base_one).setVisibility(View.GONE);
                findViewById(R.id.base_five).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.GONE);
                fillProductViews();
            } else if ("0".equals(autoSaveFlag)) {
                findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                findViewById(R.id.base_five).setVisibility(View.VISIBLE);
                findViewById(R.id.base_one).setVisibility(View.GONE);
                findViewById(R.id.base_three).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.GONE);
                buildListItems();
            } else if ("2".equals(autoSaveFlag)) {
                findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                findViewById(R.id.base_five).setVisibility(View.VISIBLE);
                findViewById(R.id.base_one).setVisibility(View.GONE);
                findViewById(R.id.base_three).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.GONE);
                buildListItems();
            }

            findViewById(R.id.listView).setVisibility(View.VISIBLE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);
            findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
            // The warehouse dropdown is hidden only in mode "1".
            if (autoSaveFlag.equals("1")) {
                findViewById(R.id.ddv_warehouse).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ddv_warehouse).setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.txt_product_tip)).setText("已选" + listData.size() + "种");
            // Totals are calculated after the rows are built, so they are based on the rows as
            // they are now.
            calculateMoney();
            findViewById(R.id.has_product_top_line).setVisibility(View.VISIBLE);
            findViewById(R.id.has_product_bottom_line).setVisibility(View.VISIBLE);

            titleBar.setBtnRightFirst(true);

        } else {
            // With an empty list only mode "2" rebuilds. This clears the layout and sets the total
            // count to 0.
            if ("2".equals(autoSaveFlag)) {
                findViewById(R.id.show_base_data).setVisibility(View.VISIBLE);
                findViewById(R.id.base_five).setVisibility(View.VISIBLE);
                findViewById(R.id.base_one).setVisibility(View.GONE);
                findViewById(R.id.base_three).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.GONE);
                buildListItems();
            }
            findViewById(R.id.listView).setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.GONE);
            findViewById(R.id.llBtn).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.txt_product_tip)).setText("");
            findViewById(R.id.has_product_top_line).setVisibility(View.GONE);
            findViewById(R.id.has_product_bottom_line).setVisibility(View.GONE);
            findViewById(R.id.batch_delete).setVisibility(View.GONE);
            titleBar.setBtnRightFirst(false);
        }
        // Runs on both branches, so the keyboard stays hidden after every rebuild.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    /**
     * Rebuilds every row view from listData. viewList is recreated each time, so its indexes match
     * listData one to one. Each row's click and delete handlers capture that row's index as it was
     * during this build.
     */
    private void buildListItems() {
        LinearLayout lv = (LinearLayout) findViewById(R.id.listView);
        lv.removeAllViews();

        viewList = new ArrayList<>();

        int len = listData.size();
        double totalCount = 0;

        for (int i = 0; i < len; i++) {
            final View itemView = getLayoutInflater().inflate(R.layout.bill_product_list_item, null);
            viewList.add(itemView);
            Map map = listData.get(i);
            if (i == 0) {
                itemView.findViewById(R.id.top_line).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
            }

            // discountType is overwritten per row, so after the loop it holds the SNManage of the
            // last row that has one.
            if (map.containsKey(MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE)) {
                discountType = StringUtil.StringToInt(BusiUtil.getValueFromMap(map, MerchandiseSaleSelectListAdapter.PARAM_SN_MANAGE));
            }

            TextView productName = (TextView) itemView.findViewById(R.id.productName);
            String proForm = "";
            String propertiesStr = "";
            if (map.containsKey(SaleModifyDataAdapter.PARAM_ProductForm)) {
                proForm = map.get(SaleModifyDataAdapter.PARAM_ProductForm) + "";
            }
            if (map.containsKey("PropertyList")) {
                propertiesStr = BusiUtil.formatPropertyList(map.get("PropertyList").toString());
            }
            productName.setText(map.get(SaleModifyDataAdapter.PARAM_ProductName) + "" + (StringUtil.isStringEmpty(proForm) ? "" : "/" + proForm) + (StringUtil.isStringEmpty(propertiesStr) ? "" : ("/" + propertiesStr)));

            if (StringUtil.isStringNotEmpty(String.valueOf(map.get("ReturnRemark")))) {
                itemView.findViewById(R.id.productRemark).setVisibility(View.VISIBLE);
            }
            final String proId = BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductId);
            if (map.containsKey("WarehouseId")) {
                TextView tv_product_warehouse = (TextView) itemView.findViewById(R.id.tv_product_warehouse);
                // A row with an empty WarehouseId gets the current warehouse written back into
                // listData, not just onto the label. Rows without the key show no warehouse.
                if (StringUtil.isStringEmpty(map.get("WarehouseId").toString())) {
                    map.put("WarehouseId", warehouseId);
                    map.put("WarehouseName", warehouseName);
                }
                tv_product_warehouse.setVisibility(View.VISIBLE);
                tv_product_warehouse.setText(map.get("WarehouseName").toString());
            }

            TextView totalAmt = (TextView) itemView.findViewById(R.id.totalAmt);//ReturnAmt  总金额

            TextView price = (TextView) itemView.findViewById(R.id.price);
            price.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map,
                    ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice), MoneyDecimalDigits));//ReturnPrice  单价

            String unitNameStr = BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductUnitName);
            if (StringUtil.isStringEmpty(unitNameStr) && map.containsKey("UnitName")) {
                unitNameStr = map.get("UnitName").toString();
            }

            String countNumber = StringUtil.getCountByUnit(BusiUtil.getValueFromMap(map,
                    ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount), BusiUtil.getValueFromMap(map,
                    ReturnedPurchasedDetailDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits());//数量

            TextView count = (TextView) itemView.findViewById(R.id.count);
            count.setText(countNumber + unitNameStr);

            // The total adds the count string as displayed, after unit formatting, not the raw
            // ReturnCount.
            totalCount += (StringUtil.strToDouble(countNumber));

            if (relateSale) {
                count.setText(countNumber + unitNameStr);
            }

            LinearLayout item_main = (LinearLayout) itemView.findViewById(R.id.item_main);

            totalAmt.setText(StringUtil.parseMoneyView(BusiUtil.getValueFromMap(map,
                    ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt), MoneyDecimalDigits));//金额
            String bttonState = BusiUtil.getValueFromMap(map, "PTId");

            TextView isPackageState = (TextView) itemView.findViewById(R.id.is_package_state);
            if (StringUtil.isStringNotEmpty(bttonState)) {
                isPackageState.setVisibility(View.VISIBLE);
            } else {
                isPackageState.setVisibility(View.GONE);
            }
            // Both prices default to 0.0 when absent or unparsable. The special-price check below
            // therefore also depends on the SpecialPrice key being present and non-empty.
            final double specialPrice = BusiUtil.getValueFromMap(map, "SpecialPrice", 0.0);
            final double salePrice = BusiUtil.getValueFromMap(map, "ReturnPrice", 0.0);
            // For this product type the row's PriceType is rewritten on every rebuild. It is "7"
            // when the return price equals the special price exactly (a double comparison), and
            // otherwise "1" for saleType 0 or "2" for any other saleType.
            if (BusiUtil.getProductType() == 51) {
                if (map.containsKey("SpecialPrice")) {
                    if (StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "SpecialPrice"))
                            && (specialPrice == salePrice)) {
                        //等于特价
                        isPackageState.setVisibility(View.VISIBLE);
                        isPackageState.setText("特价");
                        isPackageState.setBackgroundResource(R.drawable.green_bg);
                        map.put("PriceType", "7");
                    } else {
                        map.put("PriceType", saleType == 0 ? "1" : "2");
                    }
                }
            }
            final int position = i;
            final LinearLayout finalLv1 = lv;
            item_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty PTId marks a package row. For product types other than 51 it
                    // opens the package child screen. For type 51 it uses the same edit screen as
                    // an ordinary row.
                    if (StringUtil.isStringNotEmpty(bttonState)) {
                        if (BusiUtil.getProductType() != 51) {
                            //新增套餐子商品
                            Intent intent = new Intent();
                            intent.setClass(SaleReturnAddForMultiWarehouseActivity.this, ReturnPackageChildSaleProActivity.class);
                            intent.putExtra("ClientIdS", clientSpinner.getContactId());
                            intent.putExtra("ProductId", proId);
                            intent.putExtra("ProductIdS", productId);
                            intent.putExtra("WarehouseId", warehouseId);
                            intent.putExtra("WarehouseName", warehouseName);
                            intent.putExtra("IsOpenIO", IsOpenIO);
                            intent.putExtra("position", position);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(SaleReturnAddForMultiWarehouseActivity.this, ReturnGoodsCommon.class);
                            intent.putExtra("FromClass", "SaleReturnAddForMultiWarehouseActivity");
                            intent.putExtra("BranchId", branchId);
                            intent.putExtra("BranchName", branchName);
                            intent.putExtra("ProductName", map.get(SaleModifyDataAdapter.PARAM_ProductName) + "");
                            intent.putExtra("ProductId", proId);
                            intent.putExtra("IsOpenSaleDetailDiscount", isDiscountEnabled);
                            intent.putExtra("ProductUnit", map.get("ProductUnit") + "");
                            intent.putExtra("ProductUnitName", map.get("ProductUnitName") + "");
                            intent.putExtra("IsOpenIO", IsOpenIO);
                            intent.putExtra("WarehouseId", warehouseId);
                            intent.putExtra("WarehouseName", warehouseName);
                            intent.putExtra("ReturnMaxCountStr", map.get("ReturnMaxCount") + "");
                            intent.putExtra("ReturnCount", StringUtil.getCountByUnit(BusiUtil.getValueFromMap(map,
                                    ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount), BusiUtil.getValueFromMap(map,
                                    ReturnedPurchasedDetailDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits()));
                            String remarkStr = BusiUtil.getValueFromMap(map, "ReturnRemark");
                            intent.putExtra("ReturnRemark", remarkStr);
                            intent.putExtra("ProductForm", map.get(SaleModifyDataAdapter.PARAM_ProductForm) + "");
                            intent.putExtra("ReturnPrice", StringUtil.parseMoneyView(BusiUtil.getValueFromMap(map,
                                    ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice), MoneyDecimalDigits));
                            intent.putExtra("AfterTaxAmt", BusiUtil.getValueFromMap(map, "AfterTaxAmt"));
                            intent.putExtra("ReturnAmt", StringUtil.parseMoneyView(BusiUtil.getValueFromMap(map,
                                    ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt), MoneyDecimalDigits));

                            if (isDiscountEnabled && map.containsKey("DiscountRate"))
                                intent.putExtra("DiscountRate", map.get("DiscountRate").toString());
                            intent.putExtra("Position", position + "");
                            String specialPriceStr = map.get("SpecialPrice") + "";
                            intent.putExtra("SpecialPrice", specialPriceStr);
                            intent.putExtra("RefPrice", map.get("RefPrice") + "");

                            // 需要编辑序列号
                            if (map.get("SNManage").toString().equals("0")) { // 不做序列号的
                                intent.setClass(SaleReturnAddForMultiWarehouseActivity.this, ReturnNoSNGoodsActivity.class);
                            } else {  // 做序列号的
                                intent.setClass(SaleReturnAddForMultiWarehouseActivity.this, ReturnGoodsProductSNListActivity.class);
                                dataChanged = false;
                                intent.putExtra("SNList", map.containsKey("SNList") ? map.get("SNList").toString() : "");
                            }
                            startActivity(intent);
                        }

                    } else {
                        Intent it = new Intent(SaleReturnAddForMultiWarehouseActivity.this, ReturnGoodsCommon.class);
                        it.putExtra("IsOpenIO", IsOpenIO);
                        it.putExtra("BranchId", branchId);
                        it.putExtra("BranchName", branchName);
                        it.putExtra("WarehouseName", warehouseName);
                        it.putExtra("WarehouseId", warehouseId);
                        it.putExtra("SOBId", map.get("SOBId") + "");
                        it.putExtra("ContactId", map.get("ContactId") + "");
                        it.putExtra("ProductName", map.get(SaleModifyDataAdapter.PARAM_ProductName) + "");
                        it.putExtra("ProductId", proId);
                        it.putExtra("IsOpenSaleDetailDiscount", isDiscountEnabled);
                        it.putExtra("ProductUnit", map.get("ProductUnit") + "");
                        it.putExtra("ProductUnitName", map.get("ProductUnitName") + "");
                        it.putExtra("ReturnMaxCount", map.get("ReturnMaxCount") + "");
                        it.putExtra("ReturnCount", StringUtil.getCountByUnit(BusiUtil.getValueFromMap(map,
                                ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount), BusiUtil.getValueFromMap(map,
                                ReturnedPurchasedDetailDataAdapter.PARAM_IsDecimal), UserLoginInfo.getInstances().getCountDecimalDigits()));
                        String remarkStr = BusiUtil.getValueFromMap(map, "ReturnRemark");
                        it.putExtra("ReturnRemark", remarkStr);
                        it.putExtra("ProductForm", map.get(SaleModifyDataAdapter.PARAM_ProductForm) + "");
                        it.putExtra("ReturnPrice", StringUtil.parseMoneyView(BusiUtil.getValueFromMap(map,
                                ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice), MoneyDecimalDigits));
                        it.putExtra("AfterTaxAmt", BusiUtil.getValueFromMap(map, "AfterTaxAmt"));

                        it.putExtra("ReturnAmt", StringUtil.parseMoneyView(BusiUtil.getValueFromMap(map,
                                ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt), MoneyDecimalDigits));
                        if (isDiscountEnabled && map.containsKey("DiscountRate"))
                            it.putExtra("DiscountRate", map.get("DiscountRate").toString());
                        it.putExtra("Position", position + "");

                        String specialPriceStr = map.get("SpecialPrice") + "";
                        it.putExtra("SpecialPrice", specialPriceStr);

                        it.putExtra("RefPrice", map.get("RefPrice") + "");
                        String isDecimal = BusiUtil.getValueFromMap(map, "IsDecimal");
                        // When IsOpenIO is 0 and IsDecimal is "1", the AddSn action is started for
                        // a result with request code 2, the same code used by the scan path.
                        if (IsOpenIO == 0 && isDecimal.equals("1")) {
                            it.putExtra("ProductId", proId);
                            it.putExtra("WarehouseName", warehouseName);
                            it.putExtra("BranchName", branchName);
                            it.setAction(WiseActions.AddSn_Action);
                            it.putExtra("WarehouseId", warehouseId);
                            startActivityForResult(it, 2);
                        } else {
                            if (map.get("SNManage").toString().equals("0")) { // 不做序列号的
                                it.setClass(SaleReturnAddForMultiWarehouseActivity.this, ReturnNoSNGoodsActivity.class);
                            } else {  // 做序列号的
                                it.setClass(SaleReturnAddForMultiWarehouseActivity.this, ReturnGoodsProductSNListActivity.class);
                                dataChanged = false;
                                it.putExtra("SNList", map.containsKey("SNList") ? map.get("SNList").toString() : "");
                            }
                            startActivity(it);
                        }
                    }
                }
            });
            // Deleting a row removes it from listData, viewList and the layout at the captured
            // index. Then showListView runs again, and when buildListItems runs, the remaining
            // rows get new handlers with current indexes.
            item_main.setOnLongClickListener(view -> {
                confirm("确定要删除选中的退货商品吗？", (dialog, which) -> {
                    //删除操作
                    listData.remove(position);
                    viewList.remove(position);
                    finalLv1.removeView(itemView);
                    showListView();
                });
                return true;
            });
            lv.addView(itemView);
        }
        // The total is formatted with the same count precision used for each row.
        FormEditText totalCountV = (FormEditText) findViewById(R.id.total_product_count);
        totalCountV.setText(StringUtil.formatCount(totalCount, UserLoginInfo.getInstances().getCountDecimalDigits()));
    }
}
