package com.obbedor.wise.seller.activity.goods.sale.order;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.goods.select.util.SaleOrderTranslateUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleOrderAdd extends BaseActivity
        implements View.OnClickListener, AsyncImageLoader.ImageCallback {

    private final String billType;
    /**
     * 客户名称
     */
    private AutoCompleteTextView clientNameInput;
    /**
     * 客户ID
     */
    private String clientId2;
    /**
     * 商品明细
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private boolean isAutoBillNo;
    private boolean flagY;
    /**
     * 是否是员工
     */
    private boolean isEmployee;
    /**
     * 账户
     */
    private String accountId;
    private boolean checkStock;

    private String billNo;

    private int billMode;
    private String billNoValue;

    /**
     * 当前选中商品
     */
    private JSONObject currentProduct;
    private String saleId;

    private boolean hasDisabledProduct;
    private boolean hasEmptyPt;
    private boolean hasDeletedProduct;

    /**
     * 客户下拉列表
     */
    private FormCanEditSaleSpinner clientSpinner;
    private DropDownView accountDropDown;
    /**
     * 业务员
     */
    private DropDownView saleUserDropDown;
    private DropDownView branchDropDown;
    private TextView sendDateView;
    private TextView linkManView;
    private TextView linkTelView;
    private TextView sendRemarkView;
    private SaleAndStorageBusiness saleAndStorageBusiness;
    private String sendDate;
    private String clientLink;
    private String clientTel;
    private String receAddress;

    ClientBusiUserUtil clientBusiUserUtil;

    private String busiFileName;
    private String busiFilePath;
    private ImageView photoImage;
    private TextView photoHintText;
    private String defaultSendLink;
    private String defaultSendTel;
    private String defaultSendRemark;
    private String branchIdValue;
    private int saleType;
    private boolean isRetail = false;
    /**
     * 客户等级
     */
    private String clientRank;
    private String branchId;
    private String branchName;
    private String warehouseId;
    private String warehouseName;
    private FormEditText otherAmtEdit;

    /**
     * Re-enables the client controls and fills the client, account and warehouse from the first
     * entry of each default list. Any JSONException aborts every later step, including the
     * warehouse and the sale-type query.
     */
    private void applyDefaults(JSONObject data) {
        try {
            clientSpinner.setClickable(true);
            clientNameInput.setFocusable(true);
            clientNameInput.setFocusableInTouchMode(true);
            clientSpinner.setBtnEnabled(true);

            if (data.has("DefaulstClientList")) {
                JSONArray cObj = data.getJSONArray("DefaulstClientList");
                if (cObj.length() > 0) {
                    JSONObject client = cObj.getJSONObject(0);

                    String clientId = BusiUtil.getValue(client, "ClientId");
                    String clientName = BusiUtil.getValue(client, "ClientName");
                    clientLink = BusiUtil.getValue(client, "ClientLink");
                    clientTel = BusiUtil.getValue(client, "ClientTel");
                    receAddress = BusiUtil.getValue(client, "ClientAddress");
                    // The client's link, tel and address are kept twice: once as current send info
                    // and once as defaults. This happens before refreshSendInfo runs.
                    defaultSendLink = BusiUtil.getValue(client, "ClientLink");
                    defaultSendTel = BusiUtil.getValue(client, "ClientTel");
                    defaultSendRemark = BusiUtil.getValue(client, "ClientAddress");
                    clientRank = BusiUtil.getValue(client, "ClientRank");
                    setClientInfo(clientName, clientId, clientLink, clientTel, receAddress);
                    refreshSendInfo();
                } else {
                    clientSpinner.setText("", "");
                }
            } else {
                clientSpinner.setText("", "");
            }

            // A missing account list leaves accountId unchanged, while an empty list clears it.
            if (data.has("DefaulstAccountList")) {
                JSONArray aObj = data.getJSONArray("DefaulstAccountList");
                if (aObj.length() > 0) {
                    accountId = aObj.getJSONObject(0).getString("AccountId");
                    accountDropDown.setText(accountId, aObj.getJSONObject(0).getString("AccountName"));
                    // For saleType 2, an empty AccountName falls back to the default account.
                    // getString throws when either default key is absent.
                    if (saleType == 2) {
                        if (StringUtil.isStringEmpty(aObj.getJSONObject(0).getString("AccountName"))) {
                            accountId = aObj.getJSONObject(0).getString("DefaultAccountId");
                            accountDropDown.setText(accountId, aObj.getJSONObject(0).getString("DefaultAccountName"));
                        }
                    }
                } else {
                    accountId = "";
                    accountDropDown.setText(accountId, "");
                }
            }

            // Without multi-warehouse or with an empty list, warehouseId and warehouseName keep
            // their previous values.
            if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && data.has("DefaulstWarehouseList")
                    && data.getJSONArray("DefaulstWarehouseList").length() > 0) {
                JSONArray cObj = data.getJSONArray("DefaulstWarehouseList");
                if (cObj.length() > 0) {
                    JSONObject warehouse = cObj.getJSONObject(0);
                    warehouseId = warehouse.getString("WarehouseId");
                    warehouseName = warehouse.getString("WarehouseName");
                }
            }

            // The sale type is only queried while there are no product lines and a client is
            // selected.
            if (listData.size() == 0 && StringUtil.isStringNotEmpty(clientSpinner.getSelectedId())) {
                try {
                    saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The retail flag is stored per client under "saletypesavekey" plus clientId2. A null
     * clientId2 yields the key "saletypesavekeynull". commit writes synchronously and its result
     * is ignored.
     */
    private void saveSaleTypeSetting() {
        getSharedPreferences(APPConstants.SharedPreferences_URL, MODE_PRIVATE).edit()
                .putBoolean("saletypesavekey" + clientId2, isRetail).commit();
    }

    /**
     * 从修改单传过来的
     *
     * @param d
     */
    @SuppressWarnings("static-access")
    public void setFormData(JSONObject d) throws JSONException {
        JSONArray products = d.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);

        String save_IsOpenTaxRate = "";
        if (d.has("IsOpenTaxRate")) {
            save_IsOpenTaxRate = d.getString("IsOpenTaxRate");
        }
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);

            // A product is treated as enabled when ProductState is 1 or empty. Any other state
            // skips the line and sets hasEmptyPt when PTId is empty, or hasDisabledProduct
            // otherwise.
            if (1 != StringUtil.StringToInt(p.getString("ProductState"))
                    && StringUtil.isStringNotEmpty(p
                    .getString("ProductState"))) {
                if (StringUtil.isStringEmpty(p.getString("PTId"))) {
                    hasEmptyPt = true;
                } else {
                    hasDisabledProduct = true;
                }
            } else {
                // Lines flagged ProductIsDel = 1 are dropped and only recorded in
                // hasDeletedProduct.
                if (p.has("ProductIsDel")
                        && 1 == StringUtil.StringToInt(p
                        .getString("ProductIsDel"))) {
                    hasDeletedProduct = true;
                } else {
                    Map<String, Object> tmpData = new HashMap<String, Object>();

                    Iterator<String> iterator = p.keys();
                    while (iterator.hasNext()) {
                        String currentKey = iterator.next();

                        // In billMode 2 the source bill's SaleId and Id are not copied, so the
                        // line carries no ids from that bill.
                        if (billMode == 2) {
                            if (!"SaleId".equals(currentKey) && !"Id".equals(currentKey))
                                tmpData.put(currentKey, p.get(currentKey));
                        } else {
                            tmpData.put(currentKey, p.get(currentKey));
                        }
                    }
                    // 修改单与当前的含税开关不一致时，税率置0并重算税额
                    if ("1".equals(save_IsOpenTaxRate) && isOpenSaleTaxRate == 0) {
                        tmpData.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
                        tmpData.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
                        tmpData.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,
                                tmpData.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                    } else if ("0".equals(save_IsOpenTaxRate) && isOpenSaleTaxRate == 1) {
                        // With taxRate fixed at 0, this yields a tax of zero and an after-tax
                        // amount equal to the sale amount. For example, SaleAmt "100" gives TaxAmt
                        // "0.0" and AfterTaxAmt "100.0". Both branches throw if the line has no
                        // SaleAmt.
                        Double taxRate = 0.0;
                        Double SaleAmt = StringUtil.strToDouble(
                                tmpData.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                        tmpData.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
                        tmpData.put(SaleModifyDataAdapter.PARAM_TaxAmt, SaleAmt * taxRate / 100 + "");
                        tmpData.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, SaleAmt * taxRate / 100 + SaleAmt + "");
                    }
                    listData.add(tmpData);
                }
            }

        }
        clientNameInput.setFocusable(true);
        clientNameInput.setFocusableInTouchMode(true);
        // This local shadows the field. A missing BillType counts as 0, which is retail; any other
        // value is wholesale.
        int billType = 0;
        if (d.has(SaleModifyDataAdapter.PARAM_BillType)) {
            billType = d.getInt(SaleModifyDataAdapter.PARAM_BillType);
        }
        ((TextView) findViewById(R.id.sale_type_str)).setText(billType == 0 ? "零售" : "批发");
        ((TextView) findViewById(R.id.sale_type_str_detail)).setText(billType == 0 ? "零售" : "批发");
        isRetail = billType == 0 ? true : false;

        ((TextView) findViewById(R.id.saleAmt)).setText(
                BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleAmt));
        if (1 == isOpenSaleTaxRate) {
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.rateAmt)).setText(
                    BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_TaxAmt));
        } else {
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.GONE);
        }
        otherAmtEdit.setText(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_OtherAmt));
        ((FormEditText) findViewById(R.id.sale_shouldPayAmt)).setText(
                BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_FAReceAmt));
        // Dates are compared as strings, which only orders correctly when both use the same
        // zero-padded format. A sale date on or before the last balance date is cleared, so the
        // user has to pick a new one. An empty sale date always sorts first and is cleared too.
        if (LoginActivity.LastBalanceDate.compareTo(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleDate)) >= 0) {
            ((DropDownView) findViewById(R.id.saleDate)).setText("");
        } else {
            ((DropDownView) findViewById(R.id.saleDate)).setText(
                    BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleDate));
        }
        ((DropDownView) findViewById(R.id.saleDate)).setShowHMS(true);
        // The bill's sale user values are overridden by the client-bound user whenever the client
        // has one.
        String isClientBranchUserDel = BusiUtil.getValue(d,
                "SaleUserDel");
        String isClientBranchUserLock = BusiUtil.getValue(d,
                "SaleUserState");
        String saleUserName = BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleUserName);
        clientBusiUserUtil.setClientData(d);
        if (clientBusiUserUtil.hasUser()) {
            isClientBranchUserDel = clientBusiUserUtil.isUserDel() ? "1"
                    : "0";
            isClientBranchUserLock = clientBusiUserUtil.isUserLock() ? "1"
                    : "0";
            saleUserName = clientBusiUserUtil.getClientBusiUserName();
        }
        busiFilePath = BusiUtil.getValue(d, "BusiFilePath");
        busiFileName = BusiUtil.getValue(d, "BusiFileName");

        if (StringUtil.isStringNotEmpty(busiFilePath)) {
            AsyncImageLoader.loadImageByPicasso(photoImage, busiFilePath,
                    R.drawable.no_photo, this);
            findViewById(R.id.ll_image_remark).setVisibility(View.VISIBLE);
            photoHintText.setText("查看详情");
        } else {
            photoHintText.setText("上传图片附件");
        }

        branchId = BusiUtil.getValue(d, "BranchId");
        branchName = BusiUtil.getValue(d, "BranchName");
        branchDropDown.setText(branchId, branchName);

        //从修改单判断客户是否对所有机构共享
        String clientIsShare = BusiUtil.getValue(d, "ClientIsShared");

        // 判断销售员
        if ("0".equals(isClientBranchUserDel)
                && "0".equals(isClientBranchUserLock)) {// 没禁用
            billNoValue = BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleUser);
            // The role suffix is only added when the product type is not 2. An empty or "0"
            // SaleUserType counts as an employee. Any other type leaves isEmployee unchanged.
            if (BusiUtil.getProductType() != 2) {
                String sType = BusiUtil.getValue(d, "SaleUserType");
                if (StringUtil.isStringEmpty(sType) || "0".equals(sType)) {
                    saleUserName += "（员工）";
                    isEmployee = true;
                } else if ("1".equals(sType)) {
                    saleUserName += "（导购员）";
                    isEmployee = false;
                }
            }
            ((DropDownView) findViewById(R.id.saleUser)).setText(billNoValue,
                    saleUserName);
            //非本机构的单据不能加载跨机构的销售员
            if (saleType == 2 && BusiUtil.getProductType() == 1
                    && !BusiUtil.getValue(d, "BranchId").equals(UserLoginInfo.getInstances().getSysBranchId())) {
                billNoValue = "";
                saleUserDropDown.setText("", "");
            }
        } else if (isClientBranchUserDel.equals("1")) {
            billNoValue = "";
            saleUserDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleOrderAdd.this,
                    getString(R.string.busiuser_stop_tip),
                    Toast.LENGTH_LONG);
        } else if (isClientBranchUserLock.equals("1")) {
            billNoValue = "";
            saleUserDropDown.setText("", "");
            AndroidUtil.showToastMessage(SaleOrderAdd.this,
                    getString(R.string.busiuser_locked_tip),
                    Toast.LENGTH_LONG);
        }

        String clientId = BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_ClientId);

        // 先查客户信息
        CustomBusiness custom = new CustomBusiness(SaleOrderAdd.this);
        custom.queryCustomDetail(clientId);

        String clientBranchId = BusiUtil.getValue(d, "ClientBranchId");

        // 判断客户是否启用
        if (d.getString("ClientIsStop").equals("1")) {
            clientSpinner.setText("", "");
            AndroidUtil.showToastMessage(SaleOrderAdd.this,
                    getString(R.string.client_stop_tip),
                    Toast.LENGTH_SHORT);

        } else if (billMode != 1
                && ! UserLoginInfo.getInstances().getIsAdmin()
                && !clientBranchId.toLowerCase().equals(branchId.toLowerCase())
                && !clientIsShare.equals("1")) { // 没权限
            clientSpinner.setText("", "");
        } else if (clientBusiUserUtil.hasUser() && !clientBusiUserUtil.isNowUser()
                && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
            clientSpinner.setText("", "");
            clientBusiUserUtil.reset();
            // The current user is only filled in as sale user when the login branch matches the
            // bill's branch. Otherwise the sale user is left empty.
            if (UserLoginInfo.getInstances().getBranchId().toLowerCase().equals(branchId.toLowerCase())) {
                billNoValue = UserLoginInfo.getInstances().getUserId();
                saleUserName = UserLoginInfo.getInstances().getUserName() + "（员工）";
            } else {//非本机构
                billNoValue = "";
                saleUserName = "";
            }
            saleUserDropDown.setText(billNoValue, saleUserName);
        } else {
            clientSpinner.setText(clientId, BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_ClientName));
        }
        clientSpinner.setBranchId(branchId);
        // 备注
        if (StringUtil.isStringNotEmpty(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_SaleRemark))) {
            findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.saleRemark)).setText(BusiUtil
                    .getValue(d, SaleModifyDataAdapter.PARAM_SaleRemark));
        }
        refreshViewState();

        // 优惠 和商品无关 单据级别
        FormEditText discountRateEdit = ((FormEditText) findViewById(R.id.discountRate));
        ImageView discountRateImg = ((ImageView) findViewById(R.id.discount_type_img));
        int discountType = 0;
        if (d.has(SaleModifyDataAdapter.PARAM_DiscountType)) {
            discountType = d.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
        }
        // isAutoBillNo holds the discount mode here. DiscountType 0, or a missing type, shows a
        // percent from DiscountRate; any other value shows an amount from DisAmt.
        isAutoBillNo = discountType == 0 ? true : false;
        if (isAutoBillNo) {
            ((TextView) findViewById(R.id.discount_type_txt)).setText("%");
            discountRateEdit.setText(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_DiscountRate));
        } else {
            ((TextView) findViewById(R.id.discount_type_txt)).setText("元");
            discountRateEdit.setText(BusiUtil.getValue(d, SaleModifyDataAdapter.PARAM_DisAmt));
        }

        sendDate = BusiUtil.getValue(d, "ReceDate");
        clientLink = BusiUtil.getValue(d, "ClientLink");
        clientTel = BusiUtil.getValue(d, "ClientTel");
        receAddress = BusiUtil.getValue(d, "ReceAddress");
        // 未填配送信息时隐藏配送区域，并用客户原有信息预填
        if (StringUtil.isStringEmpty(sendDate)
                && StringUtil.isStringEmpty(clientLink)
                && StringUtil.isStringEmpty(clientTel)
                && StringUtil.isStringEmpty(receAddress)) {
            flagY = false;
            findViewById(R.id.main_send_ll).setVisibility(View.GONE);
            String oldLink = BusiUtil.getValue(d, "OldClientLink");
            String oldClientTel = BusiUtil.getValue(d, "OldClientTel");
            String oldAddress = BusiUtil.getValue(d, "OldClientAddress");
            // When the bill has no delivery info, the send date defaults to today and the contact
            // fields come from the client's old values.
            sendDateView.setText(CommonUtil.getNowDateStr());
            linkManView.setText(oldLink);
            linkTelView.setText(oldClientTel);
            sendRemarkView.setText(oldAddress);

        } else {
            flagY = true;
            findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.send_msg_btn).setVisibility(View.GONE);
            sendDateView.setText(sendDate);
            linkManView.setText(clientLink);
            linkTelView.setText(clientTel);
            sendRemarkView.setText(receAddress);
        }
        // Only billMode 1 keeps the source bill's SaleNo.
        if (billMode == 1) {
            String saleNo = BusiUtil.getValue(d, "SaleNo");
            ((TextView) findViewById(R.id.billNo_txt)).setText(saleNo);
            ((FormEditText) findViewById(R.id.BillNo)).setText(saleNo);
        }

        // A stopped account is cleared after a toast. getString throws when AccountName is missing
        // in either branch.
        String accountIsStop = BusiUtil.getValue(d, "AccountIsStop");
        if (("1").equals(accountIsStop)) {
            AndroidUtil.showToastMessage(SaleOrderAdd.this, d.getString("AccountName") + getString(R.string.choose_account_again_tip), Toast.LENGTH_LONG);
            accountId = "";
            accountDropDown.setText("", "");
        } else {
            accountId = BusiUtil.getValue(d, "AccountId");
            accountDropDown.setText(accountId, d.getString("AccountName"));
            if (saleType == 2) {
                if (StringUtil.isStringEmpty(d.getString("AccountName"))) {
                    accountId = BusiUtil.getValue(d, "DefaultAccountId");
                    accountDropDown.setText(accountId, d.getString("DefaultAccountName"));
                }
            }
        }
        refreshRemarkButton();
        // This must run after all lines are appended, since it reads the whole shared list.
        branchIdValue = SaleOrderTranslateUtil.translateToBeanList(listData);
        // A deposit of zero, empty or unparsable text leaves the field as it is.
        String orderAmt = BusiUtil.getValue(d, "Deposit");
        if (StringUtil.strToDouble(orderAmt) > 0)
            ((FormEditText) findViewById(R.id.fet_order_amt)).setText(orderAmt);
    }

    private void handleScanResult(JSONObject data) {
        try {
            currentProduct = data.getJSONObject(BusinessData.PARAM_DATA);
            // getBoolean throws when HasData is missing; the error is only logged. Each scan adds
            // a count of 1.
            if (currentProduct.getBoolean("HasData")) {
                String pid = currentProduct.getString("ProductId");
                increaseProductCount(currentProduct, 1.0, pid);
                // The product is cleared after use, so currentProduct stays set only when the scan
                // found nothing.
                currentProduct = null;
            } else {
                AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void increaseProductCount(JSONObject fd, double count, String pid) {
        // With no lines yet, the scanned product is not added; only the view is refreshed.
        if (listData == null || listData.size() == 0) {
            refreshViewState();
            return;
        }

        boolean isFind = false;
        int i = 0;
        String productId_flag = pid;
        String ProductUnid = "";
        try {
            ProductUnid = fd.getString("UnitId");
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        for (i = 0; i < listData.size(); i++) {
            // toString throws when a line lacks ProductId or ProductUnit.
            String pid2 = listData.get(i).get("ProductId").toString();
            String pUnitid = listData.get(i).get("ProductUnit").toString();
            // A line matches only on the same ProductId and the same unit. A missing UnitId leaves
            // the unit as "", which only matches lines whose ProductUnit is "".
            if (pid2.equals(productId_flag) && ProductUnid.equals(pUnitid)) {
                isFind = true;
                break;
            }
        }
        // When no line matches, nothing is added and the count is dropped.
        if (isFind) {
            Map<String, Object> data = listData.get(i);
            String salPrice = data.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();

            double currentCount = StringUtil.strToDouble(data.get(
                    SaleModifyDataAdapter.PARAM_SaleCount).toString());

            double amt = 0;
            // The amount uses the unrounded sum. For example, price "12.5", current count "2" and
            // one scan give count 3 and amount 37.5. The amount is then formatted to
            // MoneyDecimalDigits and the count to the login's count digits.
            count = StringUtil.add(currentCount, count);
            amt = StringUtil.strToDouble(salPrice) * count;

            listData.get(i).put(
                    SaleModifyDataAdapter.PARAM_SaleCount,
                    StringUtil.doubleToStringForCount(
                            count,
                            UserLoginInfo.getInstances().getCountDecimalDigits()));
            listData.get(i).put(SaleModifyDataAdapter.PARAM_SaleAmt,
                    StringUtil.parseMoneyEdit(amt + "",
                            MoneyDecimalDigits));
        }
        refreshViewState();
    }

}
