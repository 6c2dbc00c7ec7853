package com.obbedor.wise.seller.activity.goods.sale;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.ReturnedPurchasedDetailDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增销售退货（多仓库）界面
 */
public class SaleReturnAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {

    private String onlineOrderId;
    SaleAndStorageBusiness saleStorageBusiness = null;
    public static String saleId = null; // 关联的销售单据的ID
    /**
     * Static, so the rows outlive this activity instance. Every exit path has to reset it, or the
     * next screen opens with stale rows.
     */
    public static List<Map<String, Object>> listData = new ArrayList<>();
    boolean stateFlag = false;
    List<View> viewList = null;
    String selectedValue = "";

    // 本地业务对象
    ClientBusiUserUtil clientBusiUserUtil = new ClientBusiUserUtil(this);
    /**
     * Static flag that decides whether edits forward NeedReturnCount and SaleDetailId. Picking or
     * scanning a sale bill sets it true; continuous product scanning sets it false.
     */
    public static boolean relateSale = true;// 是否关联销售单

    private JSONObject dataJson = null;
    private String logTag = "SaleReturnAddForMultiWarehouseActivity";
    private String returnTypeSaveKey = "salereturntypesavekey";
    private String extraValue = "";
    private String menuId = "120101";
    private TitleBarView titleBar = null;
    private FormEditText extraEdit = null;
    private String returnTotalText = "";
    private String contactValue = "";
    private String detailValue = "";
    private String addressDetail = "";
    private String billValue = "";
    private String autoSaveFlag = "1";
    private ImageView typeImage = null;
    private DropDownView saleDropDown = null;
    private String accountId = "";
    private String saleUserId = "";
    private DropDownView warehouseDropDown = null;
    private FormEditText baseDataEdit = null;
    private FormEditText saleInfoEdit = null;
    private FormCanEditSaleSpinner clientSpinner = null;
    private String branchName = "";
    private String branchId = "";
    private int saleType = 0;
    private boolean dataChanged = true;
    private boolean isEmployee = true;
    /**
     * Keyed by pTId + productId concatenated. A row must have an entry before the +/- buttons are
     * used, because unboxing a missing entry throws NullPointerException.
     */
    private Map<String, Double> countLimitMap = new HashMap<>();
    private String clientRank = "";
    private String warehouseId = "";
    private boolean isDiscountEnabled = UserLoginInfo.getInstances().getIsOpenSaleDetailDiscount();
    /**
     * Opens the package editor when pTId is non-empty and the single-product editor otherwise.
     * Position lets the editor say which row of listData it changed.
     */
    final void openProductDetail(String pTId, Map map, int i, String s, View itemView) {
        Intent i1 = new Intent();
        if (StringUtil.isStringNotEmpty(pTId)) {
            //打开产品套装详情
            i1.setAction(WiseActions.SaleReturnProductPackageEdit_Action);
            i1.putExtra("PTId", pTId);
            // The package branch calls toString() directly, so these keys must be present in the
            // row map.
            i1.putExtra("ReturnCount", map.get(SaleModifyDataAdapter.PARAM_ReturnCount).toString());
            i1.putExtra("ReturnPrice", map.get(SaleModifyDataAdapter.PARAM_ReturnPrice).toString());
            i1.putExtra("TaxRate", map.get(SaleModifyDataAdapter.PARAM_TaxRate).toString());
            i1.putExtra("TaxAmt", map.get(SaleModifyDataAdapter.PARAM_TaxAmt).toString());
            i1.putExtra("ActionType", WiseActions.SaleReturnAddForWarehouse_Action);
            i1.putExtra("Position", i);
            i1.putExtra("ProductName", map.get(SaleModifyDataAdapter.PARAM_ProductName).toString());
            i1.putExtra("RefPrice", BusiUtil.getValueFromMap(map, "RefPrice"));
            i1.putExtra("PackageDetail", BusiUtil.getValueFromMap(map, "PackageDetail"));
            if (map.containsKey("SaleRemark")) {
                i1.putExtra("ReturnRemark", map.get("SaleRemark").toString());
            }
            if (isDiscountEnabled) {
                i1.putExtra("DiscountRate", BusiUtil.getValueFromMap(map, "DiscountRate"));
            }

            // A limit on the returnable quantity is only passed on while the return is tied to a
            // sale bill.
            if (relateSale && map.containsKey(SaleModifyDataAdapter.PARAM_NeedReturnCount)) {
                i1.putExtra("NeedReturnCount", map.get(SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
            }
        } else {
            //普通产品
            i1.putExtra("ProductId", s);
            i1.putExtra("WarehouseId", BusiUtil.getValueFromMap(map, "WarehouseId"));
            i1.putExtra("BranchName", branchName);
            i1.putExtra("BranchId", branchId);
            i1.putExtra("WarehouseName", BusiUtil.getValueFromMap(map, "WarehouseName"));
            i1.putExtra("RefPrice", BusiUtil.getValueFromMap(map, "RefPrice"));
            i1.putExtra("ReturnCount", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ReturnCount));
            i1.putExtra("ReturnPrice", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ReturnPrice));
            i1.putExtra("TaxRate", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_TaxRate));
            if (map.containsKey("SaleRemark")) {
                i1.putExtra("ReturnRemark", map.get("SaleRemark").toString());
            }
            if (relateSale && map.containsKey(SaleModifyDataAdapter.PARAM_NeedReturnCount)) {
                i1.putExtra("NeedReturnCount", map.get(SaleModifyDataAdapter.PARAM_NeedReturnCount).toString());
            }
            i1.putExtra("TaxAmt", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_TaxAmt));
            i1.putExtra("UnitId", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_ProductUnit));
            if (map.containsKey(SaleModifyDataAdapter.PARAM_UnitName)) {
                i1.putExtra("UnitName", map.get(SaleModifyDataAdapter.PARAM_UnitName).toString());
            } else if (map.containsKey(SaleModifyDataAdapter.PARAM_ProductUnitName)) {
                i1.putExtra("UnitName", map.get(SaleModifyDataAdapter.PARAM_ProductUnitName).toString());
            }
            i1.putExtra("IsDecimal", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_IsDecimal));
            i1.putExtra("ActionType", WiseActions.SaleReturnAddForWarehouse_Action);
            if (relateSale) {
                i1.putExtra("SaleDetailId", BusiUtil.getValueFromMap(map, SaleModifyDataAdapter.PARAM_Id));
            }
            i1.putExtra("Position", i);
            i1.putExtra("IsHasSN", (Boolean) map.get("IsHasSN"));
            i1.putExtra("SaleType", saleType);
            if (map.containsKey("SNList")) {
                i1.putExtra("SNList", map.get("SNList").toString());
            }
            // If the row has no PriceType, retail (saleType 0) defaults to "1" and wholesale
            // (saleType 1) to "2".
            if (saleType != 1) {
                i1.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(map, "PriceType"), "1"));
            } else {
                i1.putExtra("PriceType", StringUtil.replaceNullStr(BusiUtil.getValueFromMap(map, "PriceType"), "2"));
            }
            i1.putExtra("ContactName", clientSpinner.getText());
            i1.putExtra("ReturnState", autoSaveFlag);
            if (isDiscountEnabled) {
                i1.putExtra("DiscountRate", BusiUtil.getValueFromMap(map, "DiscountRate"));
            }
            i1.setAction(WiseActions.SaleReturnProductEdit_Action);
        }
        baseAct.startActivity(i1);
    }

    /**
     * viewList, the layout and listData are index-aligned. All three must drop the same position
     * before showListView redraws, or later rows point at the wrong data.
     */
    final void removeProductRow(int position, LinearLayout linearLayout, View itemView, DialogInterface dialog, int which) {
        viewList.remove(position);
        linearLayout.removeView(itemView);
        listData.remove(position);
        showListView();
    }

    /**
     * Only acts when the count is above 1, so the minus button never takes a row below 1.
     */
    final void decreaseCount(EditText countEdit, ImageView addImg, ImageView subImg, String pTId, String productId, View itemView, Map map, View view) {
        String countStr = countEdit.getText().toString();
        if (StringUtil.strToDouble(countStr) > 1) {
            try {
                if (StringUtil.isStringEmpty(countStr)) {
                    countEdit.setText("0");
                } else {
                    if (StringUtil.strToDouble(countStr) > 1) { // 数量
                        countEdit.setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(countStr) - 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
                    }
                }
            } catch (Exception ex) {
                countEdit.setText("0");
            }
            // Refreshes button states against the row's limit, then totals. The summary label
            // shows the new count plus UnitName, which must be in the map.
            updateQuantityButtons(countEdit, addImg, subImg, countLimitMap.get(pTId + productId));
            calculateMoney();
            ((TextView) itemView.findViewById(R.id.count)).setText(countEdit.getText().toString()
                    + map.get("UnitName").toString());
        }
    }

    /**
     * Steps up by 1 only while the current count is below the row's limit. For example, 2 with
     * limit 5 becomes "3", formatted to the account's count decimal digits.
     */
    final void increaseCount(EditText countEdit, String pTId, String productId, ImageView addImg, ImageView subImg, View itemView, Map map, View view) {
        String countStr = countEdit.getText().toString();
        if (StringUtil.strToDouble(countStr) < countLimitMap.get(pTId + productId)) {
            try {
                if (StringUtil.isStringEmpty(countStr)) {
                    countEdit.setText("1");
                } else {
                    countEdit.setText(StringUtil.doubleToStringForCount(StringUtil.strToDouble(countStr) + 1, UserLoginInfo.getInstances().getCountDecimalDigits()));
                }
            } catch (Exception ex) {
                countEdit.setText("1");
            }
            updateQuantityButtons(countEdit, addImg, subImg, countLimitMap.get(pTId + productId));
            calculateMoney();
            ((TextView) itemView.findViewById(R.id.count)).setText(countEdit.getText().toString()
                    + map.get("UnitName").toString());
        }
    }

    /**
     * Sums row amounts before tax and with tax. Example: a row of 100 at tax rate 13 adds 100 to
     * the pre-tax sum and 113 to the taxed sum.
     */
    public void calculateMoney() {
        double returnAmtDouble = 0;// 退货金额合计
        double shouldReturnAmt = 0;// 退货总金额（含税）合计
        for (Map<String, Object> map : listData) {
            double returnAmt = StringUtil.strToDouble(String
                    .valueOf(map.get(ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt)));
            double taxRate = StringUtil.strToDouble(String
                    .valueOf(map.get(ReturnedPurchasedDetailDataAdapter.PARAM_TaxRate)));

            returnAmtDouble += returnAmt;
            shouldReturnAmt += returnAmt + taxRate * returnAmt / 100.0;
        }

        // The extra amount from otherAmt is added to the displayed totals but not to
        // returnTotalText or addressDetail.
        String orhterAmtStr = ((FormEditText) this.findViewById(R.id.otherAmt)).getText().toString();
        returnTotalText = StringUtil.parseMoneyEdit("" + shouldReturnAmt, MoneyDecimalDigits);
        addressDetail = StringUtil.parseMoneyEdit("" + returnAmtDouble, MoneyDecimalDigits);
        // With sale tax on, totals use the taxed sum and rateAmt shows the tax alone. Example: 113
        // - 100 = 13. With tax off, rateAmt is hidden and totals use the pre-tax sum.
        if (isOpenSaleTaxRate == 1) {
            String totalText = StringUtil.parseMoneyEdit("" + (shouldReturnAmt + StringUtil.strToDouble(orhterAmtStr)),
                    MoneyDecimalDigits);
            ((FormEditText) this.findViewById(R.id.shouldReturnAmt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.shouldReturnAmt_txt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.realReceAmt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.saleAmt)).setText(addressDetail);

            this.findViewById(R.id.rateAmt).setVisibility(View.VISIBLE);
            ((FormEditText) this.findViewById(R.id.rateAmt)).setText(""
                    + StringUtil.parseMoneyEdit("" + (shouldReturnAmt - returnAmtDouble), MoneyDecimalDigits));
        } else {
            ((FormEditText) this.findViewById(R.id.saleAmt)).setText(StringUtil.parseMoneyEdit(
                    "" + returnAmtDouble, MoneyDecimalDigits));

            String totalText = StringUtil.parseMoneyEdit("" + (returnAmtDouble + StringUtil.strToDouble(orhterAmtStr)), MoneyDecimalDigits);

            ((FormEditText) this.findViewById(R.id.shouldReturnAmt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.shouldReturnAmt_txt)).setText(totalText);
            ((FormEditText) this.findViewById(R.id.realReceAmt)).setText(totalText);

            this.findViewById(R.id.rateAmt).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, returning true, so the activity never closes without going through
        // confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void confirmExit() {
        // Only asks for confirmation when rows exist. An empty bill closes at once.
        if (listData.size() > 0) {
            confirm("您的数据未保存，确定离开?", "确定", "取消", this::onExitConfirmed, SaleReturnAddForMultiWarehouseActivity::ignoreDialog);

        } else {
            this.finish();
            listData.clear();
        }
    }

    /**
     * Resets the static sale link and serial-number map so a later instance starts unlinked.
     */
    final void onExitConfirmed(DialogInterface dialog, int which) {
        saleId = "";
        allSnMap = null;
        finish();
    }

    /**
     * Used as the cancel action so that cancelling just dismisses the dialog.
     */
    static final void ignoreDialog(DialogInterface dialog, int which) {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_btn: // 手动选择扫单据编号
                Intent in = new Intent(WiseActions.Scan_Action);
                in.putExtra("ScanHint", "请扫描 单据编号");
                // Request code 102 marks a scanned bill number. Scanning a bill ties the return to
                // a sale.
                startActivityForResult(in, 102);
                relateSale = true;
                break;
            case R.id.more_btn:
                LinearLayout ll = (LinearLayout) findViewById(R.id.more_info);
                Button btn = (Button) findViewById(R.id.more_btn);
                ll.setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                break;
            case R.id.show_base_data:
                // Switches the header to read-only summary mode. Sale details appear only when a
                // sale bill is linked.
                baseDataEdit.setState(false, false);
                if (StringUtil.isStringNotEmpty(saleId)) {// 只有关联销售单的情况下才显示
                    saleInfoEdit.setVisibility(View.VISIBLE);
                    saleInfoEdit.setState(false, false);
                }
                if (BusiUtil.getProductType() == 51 && !StringUtil.isStringEmpty(onlineOrderId)) {
                    saleInfoEdit.setInternetShopShow();
                }
                baseDataEdit.setVisibility(View.VISIBLE);
                findViewById(R.id.show_base_data).setVisibility(View.GONE);
                findViewById(R.id.base_four).setVisibility(View.VISIBLE);
                findViewById(R.id.base_data_title).setVisibility(View.GONE);
                // The sale type becomes plain text here, so its toggle button is hidden and the
                // dropdown stops reacting to clicks.
                saleDropDown.setDisable(false);
                saleDropDown.setOnClickListener(null);
                findViewById(R.id.sale_type_img).setVisibility(View.GONE);
                TextView saleTypeView = (TextView) findViewById(R.id.sale_type_str);
                saleTypeView.setVisibility(View.VISIBLE);
                TextView keyView = (TextView) findViewById(R.id.sale_type);
                saleTypeView.setTextColor(getResources().getColor(R.color.detail_content));
                keyView.setTextColor(getResources().getColor(R.color.detail_label));
                if (saleType == 1) {
                    saleTypeView.setText("批发");
                } else {
                    saleTypeView.setText("零售");
                }
                findViewById(R.id.BillNo).requestFocus();
                findViewById(R.id.sale_top_line).setVisibility(View.GONE);
                findViewById(R.id.sale_content_line).setVisibility(View.VISIBLE);
                break;
            case R.id.type_img:
                // autoSaveFlag toggles between "1" and "0". Only the switch to "0" shows the
                // warehouse rows and loads defaults and the warehouse list.
                if ("0".equals(autoSaveFlag)) {
                    autoSaveFlag = "1";
                    typeImage.setImageResource(R.drawable.able);

                    findViewById(R.id.base_three).setVisibility(View.VISIBLE);
                    findViewById(R.id.base_four).setVisibility(View.GONE);
                    findViewById(R.id.base_five).setVisibility(View.GONE);
                    // Leaves the switch early, so the "1" branch below is not also run after this
                    // flip.
                    break;
                } else if ("1".equals(autoSaveFlag)) {
                    autoSaveFlag = "0";
                    typeImage.setImageResource(R.drawable.unable);
                    findViewById(R.id.base_three).setVisibility(View.GONE);
                    findViewById(R.id.base_four).setVisibility(View.VISIBLE);
                    findViewById(R.id.base_five).setVisibility(View.VISIBLE);
                    try {
                        // A JSONException from either query is only printed. The rows stay visible
                        // even if nothing loads.
                        saleStorageBusiness.querySystemAllDefault(UserLoginInfo.getInstances().getBranchId());
                        saleStorageBusiness.queryWareHouseDropDownList(UserLoginInfo.getInstances().getBranchId(), 1, Integer.MAX_VALUE, UserLoginInfo.getInstances().getUserId(), "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.relation_sale:
                gotoSelectSaleListPage();
                relateSale = true;
                break;
            case R.id.warehouse_spinner: // 显示仓库下拉选择信息
                Intent inWS = new Intent();
                inWS.putExtra("SelectedId", warehouseId);
                inWS.putExtra("ActionType", "1");
                inWS.putExtra("ClassType", WiseActions.SaleReturnAdd_Action);
                inWS.setAction(WiseActions.CommonHasHeadSelect_Action);
                startActivityForResult(inWS, 1);
                // Request code 1 picks a warehouse. dataChanged is cleared while the picker is
                // open.
                dataChanged = false;
                break;
            case R.id.account:
                Intent i = new Intent();
                i.putExtra("SelectedId", accountId);
                i.putExtra("ActionType", "2");
                i.putExtra("BranchId", branchId);
                i.putExtra("SelectType", "1"); // 只有入账账户
                i.putExtra("ClassType", WiseActions.SaleAdd_Action);
                i.putExtra("ShowPayAccount", false);
                i.setAction(WiseActions.CommonHasHeadSelect_Action);
                // Request code 7 picks an income account only (SelectType "1"), without pay
                // accounts.
                startActivityForResult(i, 7);
                dataChanged = false;
                break;
            case R.id.saleUser: // 显示业务员
                // With a local business user present, the picker is skipped. Only the warehouse
                // permission is checked, and only while no salesperson is chosen.
                if (clientBusiUserUtil.hasUser()) {
                    if (StringUtil.isStringEmpty(saleUserId)) {
                        checkUserWarehousePerm();
                    }
                } else {
                    i = new Intent();
                    i.putExtra("SelectedId", saleUserId);
                    i.putExtra("ActionType", "3");
                    i.putExtra("SelectType", "1"); // 只有销售业务员
                    i.putExtra("BranchId", branchId);
                    i.putExtra("IsEmployee", isEmployee);
                    i.putExtra("WarehouseId", getWarehouseIds());
                    i.putExtra("ClassType", WiseActions.SaleAdd_Action);
                    i.putExtra("ShowLookOther", true);

                    // Product type 2 uses the generic head-select list. Other product types use
                    // the operator list.
                    if (2 == BusiUtil.getProductType()) {
                        i.setAction(WiseActions.CommonHasHeadSelect_Action);
                    } else {
                        i.setAction(WiseActions.SelectOperaterList_Action);
                    }
                    i.putExtra("VerifyWarehousePerm", warehouseDropDown.getVerifyWarehousePerm());
                    // Request code 3 returns the chosen salesperson.
                    startActivityForResult(i, 3);
                    dataChanged = false;
                }
                break;
            case R.id.sale_type_img:
                onSaleTypeClick();
                break;
            case R.id.add_product: // 添加产品
                onAddProductClick();
                break;
            case R.id.add_product_code_btn: // 添加产品编码
                onAddProductCodeClick();
                break;
        }
    }

    private void onSaleTypeClick() {
        // When a warehouse must be chosen first, the step runs through checkClientThenNext. Step 3
        // toggles the sale type, step 2 starts scanning and step 1 adds products.
        if (shouldSelectWarehouse()) {
            checkClientThenNext(clientSpinner.getText(), 3);
        } else {
            toggleSaleType();
        }
    }
    private void toggleSaleType() {
        ImageView saleTypeBtn = (ImageView) findViewById(R.id.sale_type_img);
        // Flips between wholesale (1) and retail (0), with an icon to match.
        if (saleType != 1) { // 表示批发
            saleType = 1;
            saleTypeBtn.setImageResource(R.drawable.icon_sale_type_pf);
        } else { // 非批发
            saleType = 0;
            saleTypeBtn.setImageResource(R.drawable.icon_sale_type_sale);
        }
    }
    private void onAddProductCodeClick() {
        // All add paths need a customer first, because price type and client rank depend on it.
        if (checkCustomerSelected()) {
            if (shouldSelectWarehouse()) {
                checkClientThenNext(clientSpinner.getText(), 2);
            } else {
                startContinuousScan();
            }
        }
    }
    private void startContinuousScan() {
        Intent in;
        // IsOpenIO != 0 uses the warehouse scanner; otherwise the non-warehouse sale scanner is
        // used. Both return under request code 12 with the multi-warehouse flag set.
        if (IsOpenIO != 0) {// 仓库单
            in = new Intent(WiseActions.Scan_Action);
            in.putExtra("IsBusiContinuousScan", true);
            in.putExtra("WarehouseId", warehouseId);
            in.putExtra("BillType", 1);
            in.putExtra("class", SaleReturnAddForMultiWarehouseActivity.class.getName());
            in.putExtra("SaleType", saleType);
            in.putExtra("ContactName", clientSpinner.getText());
            in.putExtra("ClientRank", clientRank);
            in.putExtra("IsMultiWarehouse", true);
            startActivityForResult(in, 12);
        } else {// 开单
            in = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            in.putExtra("IsBusiContinuousScan", true);
            in.putExtra("IsNoWarehouseScan", true);
            in.putExtra("isSaleType", saleType == 1);// 是否批发类型
            in.putExtra("class", SaleReturnAddForMultiWarehouseActivity.class.getName());
            in.putExtra("WarehouseId", warehouseId);
            in.putExtra("IsSale", saleType == 0);
            in.putExtra("BillType", 1);
            in.putExtra("SaleType", saleType);
            in.putExtra("ContactName", clientSpinner.getText());
            in.putExtra("ClientRank", clientRank);
            in.putExtra("IsMultiWarehouse", true);
            startActivityForResult(in, 12);
        }
        // Products added by scanning are not tied to a sale bill, so later edits skip the sale
        // limits.
        relateSale = false;
    }
    private void onAddProductClick() {
        if (checkCustomerSelected()) {
            if (shouldSelectWarehouse()) {
                checkClientThenNext(clientSpinner.getText(), 1);
            } else {
                startProductSelectActivity();
            }
        }
    }
    private boolean shouldSelectWarehouse() {
        // False for product type 2 or when a local business user already exists. Otherwise the
        // client and warehouse check runs before adding products.
        return 2 != BusiUtil.getProductType() && !clientBusiUserUtil.hasUser();
    }

    private boolean checkCustomerSelected() {
        // An empty customer field blocks the action and shows a toast instead.
        if (StringUtil.isStringNotEmpty(clientSpinner.getText())) {
            return true;
        } else {
            Toast.makeText(baseAct, "请先输入/选择客户信息", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
