package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.SelectPaymentPopup;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddActivity extends BaseActivity implements
        View.OnClickListener, AsyncImageLoader.ImageCallback {

    /**
     * This list is static, so rows outlive the activity instance. The paths that abandon the bill
     * clear it, together with allSnMap. The path that opens the sale list leaves it as it is.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private TextView clientLinkView;
    private TextView clientTelView;
    private TextView clientAddressView;

    boolean isEditing;
    SaleAndStorageBusiness saleAndStorageBusiness;

    private boolean isComputeDiscount;

    private String clientLink;
    private String clientTel;
    private String receAddress;

    private String afterTaxAmtStr;

    private String warehouseId;
    private String warehouseName;
    String branchId;
    private String branchName;
    private boolean isNegativeAllowed;// 是否允许负库存
    boolean isChanged;
    private boolean isPaying; // 开启了云收银在线支付比对支付状态

    private final String fixedValue;

    CommonBusiness commonBusiness;

    Timer timer;
    TimerTask timerTask;

    private String functionCode;
    private FormEditText formEdit;
    private DropDownView saleUserView;
    private DropDownView dropDownView;
    private FormCanEditSaleSpinner clientSpinner;
    private JSONArray detailArray;
    private JSONObject detailJson;
    private String saleUserId;

    private String clientRank;
    private String billNo;
    private String orderNo;
    private String orderNo2;
    /**
     * 是否按零售价销售
     */
    private boolean isRetail;

    private String beanListJson;

    private JSONArray originalProductArray;

    private int isCheckSalePrice;


    /**
     * This is static, so it can be read without an instance of this activity. It is set from
     * defaultSaleTaxRate each time product selection starts.
     */
    public static String taxRateStr = "";

    private String branchupString;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            if (paymentPopup != null && paymentPopup.isShowing()) {
                // Restores the window dimming before the popup goes away.
                setBackgroundAlpha(1f);
                paymentPopup.dismiss();
            } else if (isPaying) {
                confirm("尚未获取到支付状态，返回后您可在销售历史中查询。确定返回？",
                        this::onBackConfirm);
            } else {
                confirmExit(false);
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void onBackConfirm(DialogInterface dialog, int which) {
        finish();
    }

    private void confirmExit( final boolean isToAddSaleOrder) {
        // With no rows there is nothing to lose, so the activity exits without asking. The prompt
        // text depends on whether orderNo2 is set.
        if (listData.size() > 0) {
            Dialog msDialog = AndroidUtil.initSureDialog(
                    0,
                    this,
                    StringUtil.isStringEmpty(orderNo2) ? getString(R.string.no_save_sale_tip) :
                            getString(R.string.no_save_order_sale_tip)
                    , "继续结算"
                    , "确认退出"
                    , SaleAddActivity::dismissDialog
                    , (dialog, which) -> onExitConfirm(isToAddSaleOrder, dialog, which)
                    , false
            );
            msDialog.show();
        } else {
            finish();
            listData.clear();
        }
    }

    static final void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    final void onExitConfirm(boolean isToAddSaleOrder, DialogInterface dialog, int which) {
        // Going to the sale list keeps listData. Plain exit clears the static state and raises
        // BaseListActivity's reload flag.
        if (isToAddSaleOrder) {
            openSaleList();
        } else {
            listData.clear();
            allSnMap = null;
            finish();
            BaseListActivity.isRunReloadOnce = true;
        }
    }

    // 校验是否已选择出库仓库
    private boolean checkWarehouse() {
        // A non-empty warehouseId always passes. In multi-warehouse mode, an empty one also
        // passes. In single-warehouse mode, product type 2 silently takes the default warehouse,
        // and other types get a toast and fail.
        boolean isOk = true;
        if (!StringUtil.isStringNotEmpty(warehouseId)) {
            if (StringUtil.isStringEmpty(warehouseId)) {
                if (!UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                    if (2 != BusiUtil.getProductType()) {
                        Toast toast = Toast.makeText(baseAct,
                                getString(R.string.select_warehouse_tip), Toast.LENGTH_LONG);
                        toast.show();
                        isOk = false;
                    } else {
                        warehouseId = UserLoginInfo.getInstances().getDefaultWarehouseId();
                    }
                }
            } else {
                isOk = false;
            }
        }
        return isOk;
    }

    private void recalculatePrices() {
        if (listData != null && listData.size() > 0) {
            for (int i = 0, len = listData.size(); i < len; i++) {
                Map<String, Object> obj = listData.get(i);
                // Rows with a non-empty PTId are skipped, so they keep whatever prices they
                // already carry.
                if (obj.containsKey("PTId")
                        && StringUtil
                        .isStringNotEmpty(obj.get("PTId").toString())) {
                    continue;
                }

                double saleCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "SaleCount"));
                double salePrice = 0;
                double saleAmt = 0;
                double taxAmt = 0;
                double afterTaxAmt = 0;
                int priceType = 0;
                String ProductSalePrice = "";
                // The price source is chosen in a fixed order: SpecialPrice, then NearPrice, then
                // the client rank price for ranks "1" to "3", then the retail or wholesale price,
                // with RefPrice as the fallback. Once a row gets past the first two checks,
                // clientRank must be non-null.
                if (obj.containsKey("SpecialPrice")) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "SpecialPrice"));
                    priceType = 7;
                } else if (obj.containsKey("NearPrice")) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "NearPrice"));
                    priceType = 3;
                } else if (clientRank.equals("1") && obj.containsKey("PFPrice1") && StringUtil.isStringNotEmpty("PFPrice1")) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "PFPrice1"));
                    priceType = 99;
                } else if (clientRank.equals("2") && obj.containsKey("PFPrice2") && StringUtil.isStringNotEmpty("PFPrice2")) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "PFPrice2"));
                    priceType = 99;
                } else if (clientRank.equals("3") && obj.containsKey("PFPrice3") && StringUtil.isStringNotEmpty("PFPrice3")) {
                    salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "PFPrice3"));
                    priceType = 99;
                } else if (isRetail) {
                    if (obj.containsKey("ProductSalePrice")) {
                        salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "ProductSalePrice"));
                    } else {
                        salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "RefPrice"));
                    }
                    priceType = 1;
                } else {
                    if (obj.containsKey("PFPrice")) {
                        salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "PFPrice"));
                    } else {
                        salePrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(obj, "RefPrice"));
                    }
                    priceType = 2;
                }

                if (isRetail)// 按零售销售
                    ProductSalePrice = BusiUtil.getValueFromMap(obj,
                            "ProductSalePrice");
                else
                    ProductSalePrice = BusiUtil.getValueFromMap(obj,
                            "PFPrice");

                // Row amounts chain from count and price. For example, SaleCount 2, SalePrice 10
                // and TaxRate 13 give SaleAmt 20, TaxAmt 2.6 and AfterTaxAmt 22.6. All are stored
                // back as strings, like "20.0".
                saleAmt = StringUtil.mul(saleCount, salePrice);
                taxAmt = StringUtil.mul(saleAmt,
                        StringUtil.div(StringUtil.strToDouble(
                                BusiUtil.getValueFromMap(
                                        obj,
                                        "TaxRate")),
                                100));
                afterTaxAmt = StringUtil
                        .add(saleAmt,
                                taxAmt);
                //销售价格类型
                obj.put("PriceType", priceType + "");

                // The discount is the sale price as a percentage of the reference price. For
                // example, 8 against 10 gives "80.00". A zero reference gives "100.00" so the
                // division never runs with a zero divisor.
                if (isComputeDiscount) {
                    if (StringUtil.strToDouble(ProductSalePrice) == 0) {
                        obj.put("DiscountRate", "100.00");
                    } else {
                        obj.put(
                                "DiscountRate",
                                DoubleUtil
                                        .getPriceStr(
                                                DoubleUtil
                                                        .mul(DoubleUtil
                                                                .div(salePrice,
                                                                        StringUtil
                                                                                .strToDouble(ProductSalePrice)),
                                                                100), 2));
                    }
                }
                obj.put("SalePrice", salePrice + "");
                // RefPrice is overwritten with the retail or wholesale price. A later pass that
                // falls back to RefPrice reads this value, not the one the row first had.
                obj.put("RefPrice", ProductSalePrice + "");
                obj.put("SaleAmt", saleAmt + "");
                obj.put("TaxAmt", taxAmt + "");
                obj.put("AfterTaxAmt", afterTaxAmt + "");
            }
        }
    }

    private DropDownView warehouseDropDown;
    private FormEditText baseInfoEdit;
    private ClientBusiUserUtil clientBusiUserUtil;

    private void resetBaseInfoView() {
        findViewById(R.id.show_base_data).setVisibility(View.GONE);
        warehouseDropDown.setDisable(false);
        warehouseDropDown.setClickable(false);
        baseInfoEdit.setState(false, false);
        baseInfoEdit.setVisibility(View.VISIBLE);
        findViewById(R.id.base_info).setVisibility(View.VISIBLE);
    }

    /**
     * An unknown client goes on with the operation directly. A known client fills the contact
     * fields first, and stops on a branch mismatch, or when the user cannot see another salesman's
     * client.
     */
    private void queryClientAndContinue(String clientName, final int operate) {
        clientBusiUserUtil.queryClientInfoByName(clientName, (data) -> {
            if (!data.getJSONObject("Data").getBoolean("ClientIsExist")) {
                continueAfterClientCheck(operate);
                clientBusiUserUtil.reset();
            } else {
                JSONObject jsonObj = data.getJSONObject("Data");
                clientBusiUserUtil.setData(jsonObj);
                fillClientInfo(jsonObj);
                if (!clientBusiUserUtil.isBranchOK(branchId)) {
                    showToastMessage(getString(R.string.client_repeat_tip));
                } else if (!BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient) && clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()) {
                    alert(getString(R.string.no_perm_sale_tip));
                    clientBusiUserUtil.reset();
                } else {
                    setDefaultSaleUser();
                    continueAfterClientCheck(operate);
                }
            }

        });

    }

    private void fillClientInfo(JSONObject jsonObject) {
        clientLink = BusiUtil.getValue(jsonObject, "ClientLink");
        clientTel = BusiUtil.getValue(jsonObject, "ClientTel");
        receAddress = BusiUtil.getValue(jsonObject, "ClientAddress");
        clientLinkView.setText(clientLink);
        clientTelView.setText(clientTel);
        clientAddressView.setText(receAddress);
    }

    /**
     * Operate codes: 1 opens product selection, 2 starts scanning, 3 refreshes sale type and
     * prices. Any other value does nothing.
     */
    private void next(int operate) {
        //选择商品
        if (operate == 1) {
            launchProductSelect(ProductSelectActivity.class);
        }
        else if (operate == 2) {
            startScan();
        }
        else if (operate == 3) {
            refreshSaleTypeAndPrices();
        }
    }

    private void checkBeforeSave(String clientName) {
        // The handler is checked before the client. When it is missing, the base-data section is
        // opened and scrolled into view so the empty field is visible.
        if (StringUtil.isStringEmpty(saleUserView.getText())) {
            showToastMessage("请选择经手人");
            findViewById(R.id.show_base_data).performClick();
            ((ScrollView) findViewById(R.id.scroll_view)).fullScroll(ScrollView.FOCUS_UP);
            return;
        }
        if (StringUtil.isStringEmpty(clientName)) {
            showToastMessage("请选择客户");
            return;
        }
        // Saving runs only after the client lookup. A new client needs add/edit permission. An
        // existing client must pass the branch check. A client tied to another salesman needs
        // Perm_LookOtherClient, plus a warehouse permission check on the server.
        clientBusiUserUtil.queryClientInfoByName(clientName, (data) -> {
            if (!data.getJSONObject("Data").getBoolean("ClientIsExist")) {
                if(!BusiUtil.getPermByMenuId(functionCode,BusiUtil.PERM_ADD_EDIT)) {
                    alert("对不起，您暂无新增客户的权限");
                }else{
                    clientBusiUserUtil.reset();
                    saveService();
                }

            } else {
                JSONObject jsonObj = data.getJSONObject("Data");
                clientBusiUserUtil.setData(jsonObj);
                if (!clientBusiUserUtil.isBranchOK(branchId)) {
                    showToastMessage(getString(R.string.client_repeat_tip));
                } else if (!clientBusiUserUtil.hasUser()) {
                    clientBusiUserUtil.reset();
                    saveService();
                } else if (clientBusiUserUtil.isNowUser()) {
                    setDefaultSaleUser();
                    saveService();
                } else if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
                    AsyncRequestUtil.getInstance(this).request((res) -> {
                        if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                            // In multi-warehouse mode, the client's salesman must hold permission
                            // for every warehouse used by the rows, not just one. On denial the
                            // handler is reset and nothing is saved.
                            if (!allPermTrue(res.getJSONArray("Data"))) {
                                alert(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】" +
                                                "，该员工无对应出库仓库权限，不可开单。", clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()));
                                setDefaultSaleUser();
                                return;
                            }
                        } else if (!res.getBoolean("Data")) {
                            alert(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】" +
                                    "，该员工无对应出库仓库权限，不可开单。", clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName()));
                            setDefaultSaleUser();
                            return;
                        }
                        // The save goes straight through only if the chosen handler already is the
                        // client's salesman. Otherwise the handler is forced and the user must
                        // confirm before saving.
                        if (clientBusiUserUtil.isSameUser(saleUserView.getSelectValue())) {
                            saveService();
                        } else {
                            setDefaultSaleUser();
                            confirm(String.format("该单经手人已为您更改成【%s】关联的业务员【%s】，不可更改"
                                    , clientSpinner.getText(), clientBusiUserUtil.getClientBusiUserName())
                                    , this::onSalesmanChangeConfirm);
                        }
                    }, UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ?
                            buildUserWarehouseIdsJson() : buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                } else {
                    alert(getString(R.string.no_perm_sale_tip));
                }

            }
        });
    }

    final void onSalesmanChangeConfirm(DialogInterface dialog, int which) {
        saveService();
    }


    private void checkClientUser(String clientName) {
        // When the client changes, the handler follows the client's salesman. If that salesman is
        // another user and rows and a warehouse already exist, the handler is cleared when the
        // server denies warehouse permission.
        clientBusiUserUtil.queryClientInfoByName(clientName, (data) -> {
            if (!data.getJSONObject("Data").getBoolean("ClientIsExist")) {
                clientBusiUserUtil.reset();
                setDefaultSaleUser();
            } else {
                JSONObject jsonObj = data.getJSONObject("Data");
                clientBusiUserUtil.setData(jsonObj);
                if (!clientBusiUserUtil.hasUser()) {
                    clientBusiUserUtil.reset();
                }
                setDefaultSaleUser();
                if (clientBusiUserUtil.hasUser()
                        && !clientBusiUserUtil.isNowUser()) {
                    if (listData.size() > 0
                            && StringUtil
                            .isStringNotEmpty(warehouseId)) {
                        AsyncRequestUtil.getInstance(this).request((res) -> {
                            if (!res.getBoolean("Data")) {
                                showToastMessage(getString(R.string.relate_busi_user_tip));
                                saleUserId = "";
                                saleUserView.setText(saleUserId, "");
                            }
                        }, UserLoginInfo.getInstances().getIsOpenMultiWarehouse() ?
                                buildUserWarehouseIdsJson() : buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
                    }
                }
            }
        });
    }

    private JSONObject buildUserWarehouseJson() {
        JSONObject data = new JSONObject();
        try {
            data.put("UserId", clientBusiUserUtil.getClientBusiUserId());
            data.put("WarehouseId", warehouseId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Warehouse ids are deduplicated across all rows, and empty ids are dropped. For example, rows
     * in W1, W1 and W2 send two entries. Array order follows HashSet iteration, not row order.
     * Every row must carry a WarehouseId entry.
     */
    private JSONObject buildUserWarehouseIdsJson() {
        Set<String> warehouseIdsSet = new HashSet<>();
        for (Map warehouseMap : listData) {
            String warehouseId = warehouseMap.get("WarehouseId").toString();
            if (StringUtil.isStringNotEmpty(warehouseId))
                warehouseIdsSet.add(warehouseId);

        }

        Iterator iterator = warehouseIdsSet.iterator();
        JSONObject data = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            while (iterator.hasNext()) {
                String warehouseId = (String) iterator.next();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("WarehouseId", warehouseId);
                jsonArray.put(jsonObject);
            }
            data.put("UserId", clientBusiUserUtil.getClientBusiUserId());
            data.put("WarehouseIds", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Runs only when a warehouse is chosen, and always sends the single-warehouse payload.
     */
    private void checkWarehousePerm() {
        if (StringUtil.isStringNotEmpty(warehouseId)) {
            AsyncRequestUtil.getInstance(this).request((res) -> {
                if (!res.getBoolean("Data")) {
                    showToastMessage(getString(R.string.relate_busi_user_tip));
                    saleUserId = "";
                    saleUserView.setText(saleUserId, "");
                }
            }, buildUserWarehouseJson(), APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
        }

    }

    /**
     * This always ends in next(operate) unless the request never returns. A denied warehouse
     * permission only clears the handler. It does not block the operation. Multi-warehouse mode
     * skips the check here.
     */
    private void continueAfterClientCheck(final int operate) {
        if (clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()) {
            if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
                next(operate);
                return;
            }
            if (StringUtil.isStringNotEmpty(warehouseId)) {
                JSONObject data = new JSONObject();
                try {
                    data.put("UserId", clientBusiUserUtil.getClientBusiUserId());
                    data.put("WarehouseId", warehouseId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AsyncRequestUtil.getInstance(this).request((res) -> {
                    if (!res.getBoolean("Data")) {
                        showToastMessage(getString(R.string.relate_busi_user_tip));
                        saleUserId = "";
                        saleUserView.setText("");
                        next(operate);
                    } else {
                        next(operate);
                    }

                }, data, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
            } else
                next(operate);
        } else {
            next(operate);

        }
    }

    private void launchProductSelect(Class cls) {
        // Clears the per-product serial numbers and resets the shared tax rate before each
        // selection. Request code 44 identifies this launch when the result comes back.
        snJSONArrayPerMerchandise = null;
        taxRateStr = defaultSaleTaxRate;
        ProductSelectLaunchUtil.launchActivityForSale(this, cls, 44,
                isRetail ? 0 : 1, clientSpinner.getText(), clientRank, warehouseName,
                warehouseId, branchName, branchId, UserLoginInfo.getInstances()
                        .getIsAllowNegativeInventory(), isComputeDiscount, isCheckSalePrice == 1, UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                beanListJson, originalProductArray, orderNo2, UserLoginInfo.getInstances().getIsOpenIO(), UserLoginInfo.getInstances().getIsOpenSaleTaxRate(), UserLoginInfo.getInstances().getSaleTaxRate(), isNegativeAllowed);
    }

    private SelectPaymentPopup paymentPopup;

    /**
     * The button is hidden once every panel it can open is visible. Otherwise its label names a
     * panel still hidden. Product type 2 only has the remark panel.
     */
    private void updateRemarkButton() {
        if (BusiUtil.getProductType() == 2) {
            if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE) {
                findViewById(R.id.remark_btn).setVisibility(View.GONE);
                return;
            }
            ((TextView) findViewById(R.id.remark_btn)).setText("整单备注");
            findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
            return;
        }
        if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE && findViewById(R.id.ll_image_remark).getVisibility() == View.VISIBLE) {
            findViewById(R.id.remark_btn).setVisibility(View.GONE);
        } else if (findViewById(R.id.ll_saleRemark).getVisibility() == View.VISIBLE) {
            ((TextView) findViewById(R.id.remark_btn)).setText("图片附件");
            findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
        } else if (findViewById(R.id.ll_image_remark).getVisibility() == View.VISIBLE) {
            ((TextView) findViewById(R.id.remark_btn)).setText("整单备注");
            findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.remark_btn)).setText("更多功能");
            findViewById(R.id.remark_btn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the adjusted price in [0] and the amount taken off in [1], which is price minus [0].
     * For example, 12.34 adjusted to 12.30 leaves 0.04. Mode 0 keeps the price and returns a zero
     * remainder formatted to the price digits.
     */
    private String[] splitByOddProcess(String productSalePrice) {
        String[] splited = new String[2];
        int oddProcess = UserLoginInfo.getInstances().getOddProcess();
        if (oddProcess == 0) {
            splited[0] = productSalePrice;
            splited[1] = DoubleUtil.getPriceStr(0.00, UserLoginInfo.getInstances().getPriceDecimalDigits());
        } else {
            if (oddProcess == 1) {
                splited[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(productSalePrice, 1), UserLoginInfo.getInstances().getPriceDecimalDigits());
            } else if (oddProcess == 2) {
                splited[0] = DoubleUtil.getPriceStr(DoubleUtil.eraseOdd(productSalePrice, 0), UserLoginInfo.getInstances().getPriceDecimalDigits());
            } else if (oddProcess == 3) {
                splited[0] = DoubleUtil.getPriceStr(DoubleUtil.round(productSalePrice, 1), UserLoginInfo.getInstances().getPriceDecimalDigits());
            } else if (oddProcess == 4) {
                splited[0] = DoubleUtil.getPriceStr(DoubleUtil.round(productSalePrice, 0), UserLoginInfo.getInstances().getPriceDecimalDigits());
            }
            splited[1] = DoubleUtil.getPriceStr(DoubleUtil.sub(productSalePrice, splited[0]), UserLoginInfo.getInstances().getPriceDecimalDigits());
        }
        return splited;
    }

}
