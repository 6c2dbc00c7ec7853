package com.obbedor.wise.seller.activity.goods.sale.order;

import android.os.Handler;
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
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sale order form whose product lines each carry a warehouse id and name. It is filled from a
 * stored bill or built from scanned and selected products.
 */
public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,
        AsyncImageLoader.ImageCallback {

    /**
     * Shared by every instance and kept across screens; setFormData and addProductToList only
     * append to it, so anything left from an earlier bill stays unless it is cleared elsewhere.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    public static String taxRateStr = "";

    private DropDownView accountDropDown;
    private ImageView photoImage;
    private TextView billImageLabel;
    private final String headerTitle;
    private final String cancelLabel;
    List<View> viewList;
    ClientBusiUserUtil clientUserUtil;
    private FormEditText otherAmtEdit;
    private DropDownView busiUserSelector;
    private FormCanEditSaleSpinner clientSpinner;
    private String afterTaxAmt;
    private String saleUserId;
    private boolean isDiscountRate;
    private boolean isRetail;
    private int checkSalePriceMode;
    private JSONObject currentItem;
    private AutoCompleteTextView clientAutoCompleteView;
    private boolean isBaseInfoHidden;
    private boolean hasPending;
    private boolean isEmployee;
    private boolean hasPtlessProduct;
    private boolean hasDeletedProduct;
    private int billMode;
    Handler handler;
    private DropDownView branchDropDown;
    private String accountId;
    private int sourceType;
    private boolean hasFilteredProducts;
    private String photoUrl;
    private String billFileName;
    private boolean discountEnabled;

    public void setFormData(JSONObject saleData) throws JSONException {
        JSONArray saleDetails = saleData.getJSONArray(SaleModifyDataAdapter.PARAM_SaleDetails);
        String isOpenTaxRate = "";
        if (saleData.has("IsOpenTaxRate"))
            isOpenTaxRate= saleData.getString("IsOpenTaxRate");
        for (int i = 0; i < saleDetails.length(); i++) {
            JSONObject detail = saleDetails.getJSONObject(i);
            // Only lines whose ProductState is 1 or empty are loaded. Deleted products and other
            // states are dropped and only flagged, and the PTId decides which flag is set.
            if (1 == StringUtil.StringToInt(detail.getString("ProductState")) ||
                    !StringUtil.isStringNotEmpty(detail.getString("ProductState"))) {
                if (detail.has("ProductIsDel") && 1 == StringUtil.StringToInt(detail.getString("ProductIsDel")))
                    hasDeletedProduct = true;
                else {
                    Map<String, Object> item = new HashMap<String, Object>();
                    @SuppressWarnings("unchecked")
                    Iterator<String> iterator = detail.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // When copying a bill, the source SaleId and Id are left out so the copy
                        // is not tied to the original record.
                        if (billMode == 2) {
                            //复制单据 过滤id
                            if ("SaleId".equals(key) || "Id".equals(key))
                                continue;
                            item.put(key, detail.get(key));
                        } else {
                            item.put(key, detail.get(key));
                        }
                    }
                    // The stored bill had tax on but sale tax is now off. Tax is zeroed and the
                    // after-tax amount becomes the plain sale amount.
                    if ("1".equals(isOpenTaxRate) && 0 == isOpenSaleTaxRate){
                        //销售单不开启
                        item.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
                        item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
                        item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,
                                item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                    }else if ("0".equals(isOpenTaxRate) && 1 == isOpenSaleTaxRate){
                        Double tmpRate = 0D;
                        Double tmpAmt = StringUtil.strToDouble(item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                        item.put(SaleModifyDataAdapter.PARAM_TaxRate, "0");
                        item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "" + (tmpAmt * tmpRate / 100));
                        item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt,
                                "" + (tmpAmt * tmpRate / 100 + tmpAmt));
                    }
                    listData.add(item);
                }
            } else {
                if (StringUtil.isStringEmpty(detail.getString("PTId")))
                    hasPtlessProduct = true;
                else
                    hasFilteredProducts = true;
            }
        }

        clientAutoCompleteView.setFocusable(true);
        clientAutoCompleteView.setFocusableInTouchMode(true);

        int saleType = 0;
        if (saleData.has(SaleModifyDataAdapter.PARAM_BillType))
            saleType = saleData.getInt(SaleModifyDataAdapter.PARAM_BillType);
        TextView tv_billType = (TextView) findViewById(R.id.sale_type_str);
        if (saleType == 0)
            tv_billType.setText("零售");
        else
            tv_billType.setText("批发");

        if (saleType == 0)
            isRetail = true;
        else
            isRetail = false;
        FormEditText saleAmtEdit = (FormEditText) findViewById(R.id.saleAmt);
        saleAmtEdit.setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleAmt));

        if (1 == isOpenSaleTaxRate) {
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.rateAmt)).setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_TaxAmt));
        }else{
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.GONE);
        }
        otherAmtEdit.setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_OtherAmt));
        ((FormEditText) findViewById(R.id.sale_shouldPayAmt)).setText(BusiUtil
                .getValue(saleData, SaleModifyDataAdapter.PARAM_FAReceAmt));

        // Plain string comparison, so the order is right only if both dates use the same
        // fixed-width format. A bill dated on or before the last balance date has its date
        // cleared, and a new one must be picked.
        if (LoginActivity.LastBalanceDate.compareTo(BusiUtil.getValue(saleData,
                SaleModifyDataAdapter.PARAM_SaleDate)) >= 0) {
            ((DropDownView) findViewById(R.id.saleDate))
                    .setText("");
        } else {
            ((DropDownView) findViewById(R.id.saleDate))
                    .setText(BusiUtil.getValue(saleData,
                            SaleModifyDataAdapter.PARAM_SaleDate));
        }
        ((DropDownView) findViewById(R.id.saleDate)).setShowHMS(true);

        String saleUserDel = BusiUtil.getValue(saleData, "SaleUserDel");
        String saleUserState = BusiUtil.getValue(saleData, "SaleUserState");
        String saleUserName = BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleUserName);
        photoUrl = BusiUtil.getValue(saleData, "BusiFilePath");
        billFileName = BusiUtil.getValue(saleData, "BusiFileName");

        //客户负责人信息
        clientUserUtil.setClientData(saleData);
        // A client's responsible user overrides the handler's deleted, locked and name values
        // taken from the bill.
        if (clientUserUtil.hasUser()) {
            //表示有经手人
            saleUserDel = clientUserUtil.isUserDel() ? "1" : "0";
            saleUserState = clientUserUtil.isUserLock() ? "1" : "0";
            saleUserName = clientUserUtil.getClientBusiUserName();
        }

        if (StringUtil.isStringNotEmpty(photoUrl)) {
            AsyncImageLoader.loadImageByPicasso(
                    photoImage,
                    photoUrl,
                    Integer.valueOf(R.drawable.no_photo),
                    this);
            billImageLabel.setText("查看详情");
        } else {
            billImageLabel.setText("上传纸质单据");
        }

        // If these flags are neither "0"/"0" nor "1", no branch runs and saleUserId keeps whatever
        // it held before.
        if ("0".equals(saleUserDel) && "0".equals(saleUserState)) {
            saleUserId = BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_SaleUser);

            //经手人类型
            if (BusiUtil.getProductType() != 2) {
                String saleUserType = BusiUtil.getValue(saleData, "SaleUserType");
                // A SaleUserType of empty or "0" marks an employee, and "1" marks a shopping
                // guide. Any other value adds no suffix and leaves isEmployee unchanged.
                if (!StringUtil.isStringEmpty(saleUserType) && !"0".equals(saleUserType)) {
                    if ("1".equals(saleUserType)) {
                        saleUserName += "（导购员）";
                        isEmployee = false;
                    }
                } else {
                    saleUserName += "（员工）";
                    isEmployee = true;
                }

            }
            ((DropDownView) findViewById(R.id.saleUser))
                    .setText(saleUserId, saleUserName);
        } else if (saleUserDel.equals("1")) {
            //表示当前经手人已删除 需要重新选择
            saleUserId = "";
            busiUserSelector.setText("", "");
            AndroidUtil.showToastMessage(this, "经手人已停用，请重新选择经手人",
                    Toast.LENGTH_LONG);
        } else if (saleUserState.equals("1")) {
            //表示当前经手人已被锁定 需要重新选择
            saleUserId = "";
            busiUserSelector.setText("", "");
            AndroidUtil.showToastMessage(this, "经手人已锁定，请重新选择经手人",
                    Toast.LENGTH_LONG);
        }

        String clientId = BusiUtil.getValue(saleData,
                SaleModifyDataAdapter.PARAM_ClientId);
        // ClientIsStop, DiscountType and AccountName are read with getString or getInt, so a bill
        // without them throws JSONException out of this method, partway through filling the form.
        boolean clientIsStop = saleData.getString("ClientIsStop")
                .equals("1");

        if (clientIsStop) {
            clientSpinner.setText("", "");
            AndroidUtil.showToastMessage(this, "当前客户已经停用，请重新维护客户信息", Toast.LENGTH_SHORT);
        } else if (clientUserUtil.hasUser() && !clientUserUtil.isNowUser()
                && !BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
            // 如果有客户负责人且非当前用户，并且当前用户不同查看其他员工客户的时候，客户置空
            clientSpinner.setText("", "");
            clientUserUtil.reset();
            //同时经手人置为当前用户
            saleUserId = UserLoginInfo.getInstances().getUserId();
            String name = UserLoginInfo.getInstances().getUserName();
            busiUserSelector.setText(saleUserId, name);
        } else {
            clientSpinner.setText(clientId,
                    BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_ClientName));
        }
        //仓库
        String branchId = BusiUtil.getValue(saleData, "BranchId");
        String branchName = BusiUtil.getValue(saleData, "BranchName");
        // The warehouse is set on the client spinner as well, so client lookups use the bill's
        // warehouse.
        branchDropDown.setText(branchId, branchName);
        clientSpinner.setBranchId(branchId);

        ((FormRemarkEditText) findViewById(R.id.saleRemark)).setText(BusiUtil
                .getValue(saleData, SaleModifyDataAdapter.PARAM_SaleRemark));

        // Runs after listData has been filled above, so the product list reflects the loaded
        // lines.
        updateProductListState();

        FormEditText discountRate = (FormEditText) findViewById(R.id.discountRate);

        int discountType = saleData.getInt(SaleModifyDataAdapter.PARAM_DiscountType);
        ImageView imageView = (ImageView) findViewById(R.id.discount_type_img);
        if (discountType == 0) {
            isDiscountRate = true;
            discountRate.setIsInputMoney(false);
            discountRate.setLabel("折扣率");
            imageView.setImageResource(R.drawable.icon_discount_rate);
            discountRate.setText(BusiUtil
                    .getValue(saleData, SaleModifyDataAdapter.PARAM_DiscountRate));
        } else {
            isDiscountRate = false;
            imageView.setImageResource(R.drawable.icon_discount_amt);
            discountRate.setLabel("折扣额");
            discountRate.setIsInputMoney(true);
            discountRate.setText(BusiUtil.getValue(saleData, SaleModifyDataAdapter.PARAM_DisAmt));
        }
        //待发货信息
        String receDate = BusiUtil.getValue(saleData, "ReceDate");
        String clientLink = BusiUtil.getValue(saleData, "ClientLink");
        String clientTel = BusiUtil.getValue(saleData, "ClientTel");
        String clientAddress = BusiUtil.getValue(saleData, "ReceAddress");
        ImageView sendImage = (ImageView) findViewById(R.id.send_image);
        DropDownView sendDate = (DropDownView) findViewById(R.id.send_date);
        FormEditText sendLinkMan = (FormEditText) findViewById(R.id.link_man);
        FormEditText sendTel = (FormEditText) findViewById(R.id.link_tel);
        FormRemarkEditText sendAddress = (FormRemarkEditText) findViewById(R.id.send_address);
        // When no delivery data exists, the section is hidden but still prefilled with today's
        // date and the client's old contact details. Turning it on then shows defaults instead of
        // blanks.
        if (StringUtil.isStringEmpty(receDate)
                && StringUtil.isStringEmpty(clientLink)
                && StringUtil.isStringEmpty(clientTel)
                && StringUtil.isStringEmpty(clientAddress)) {
            hasPending = false;
            sendImage.setImageResource(R.drawable.unable);
            findViewById(R.id.send_info_ll).setVisibility(View.GONE);
            findViewById(R.id.send_address_ll).setVisibility(View.GONE);

            String oldLink = BusiUtil.getValue(saleData, "OldClientLink");
            String oldTel = BusiUtil.getValue(saleData, "OldClientTel");
            String oldClientAddress = BusiUtil.getValue(saleData, "OldClientAddress");

            sendDate.setText(CommonUtil.getNowDateStr());
            sendLinkMan.setText(oldLink);
            sendTel.setText(oldTel);
            sendAddress.setText(oldClientAddress);
        } else {
            hasPending = true;
            sendImage.setImageResource(R.drawable.able);
            findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);

            sendDate.setText(receDate);
            sendLinkMan.setText(clientLink);
            sendTel.setText(clientTel);
            sendAddress.setText(clientAddress);
        }
        // The bill number is filled only in billMode 1. A copied bill (billMode 2) gets no number
        // from the source.
        if (billMode == 1) {
            String billNo = BusiUtil.getValue(saleData, "SaleNo");
            ((TextView) findViewById(R.id.billNo_txt)).setText(billNo);
            ((FormEditText) findViewById(R.id.BillNo)).setText(billNo);
        }

        if ("1".equals(BusiUtil.getValue(saleData, "AccountIsStop"))) {
            AndroidUtil.showToastMessage(this, saleData.getString("AccountName") + "账户已停用，请重新选择结算账户", Toast.LENGTH_LONG);
            accountId = "";
            accountDropDown.setText("", "");
        } else {
            accountId = BusiUtil.getValue(saleData, "AccountId");
            accountDropDown.setText(accountId, saleData.getString("AccountName"));
            // For sourceType 2 with no account name, the default account replaces the one just
            // set.
            if (sourceType == 2 && StringUtil.isStringEmpty(saleData.getString("AccountName"))) {
                accountId = BusiUtil.getValue(saleData, "DefaultAccountId");
                accountDropDown.setText(accountId, saleData.getString("DefaultAccountName"));
            }
        }

        String orderAmt = BusiUtil.getValue(saleData, "Deposit");
        // The deposit is shown only when it is positive. Zero, empty or unparsable values leave
        // the field as it was.
        if (StringUtil.strToDouble(orderAmt) > 0)
            ((FormEditText) findViewById(R.id.fet_order_amt)).setText(orderAmt);
    }

    private void handleScanResult(JSONObject busiData) {
        try {
            currentItem = busiData.getJSONObject(BusinessData.PARAM_DATA);
            boolean hasData = currentItem.getBoolean("HasData");
            if (hasData) {
                String productId = currentItem.getString("ProductId");
                addScanCount(currentItem, 1, productId);
                // Cleared only after a successful add. When HasData is false, currentItem still
                // holds the scan response.
                currentItem = null;
            } else {
                AndroidUtil.showToastMessage(this, "未扫描到商品", Toast.LENGTH_LONG);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addScanCount(JSONObject item, double scanCount, String productId) {
        boolean hasGoods = false;
        int index = 0;

        // A scan only raises the count of a line that already has the same product and unit. With
        // an empty list or no match, nothing is added and only the list state is refreshed.
        if (listData == null || listData.size() == 0) {
            // 不需要处理
        } else {
            // 取单位
            String productUnit = "";
            try {
                productUnit = item.getString("UnitId");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            for (int i = 0, size = listData.size(); i < size; i++) {
                String productId_old = listData.get(i).get("ProductId").toString();
                // Existing lines keep their unit under "ProductUnit", while the scanned item uses
                // "UnitId". If UnitId is missing, productUnit stays "" and matches only lines with
                // an empty unit.
                String productUnit_old = listData.get(i).get("ProductUnit").toString();
                if (productId_old.equals(productId) && productUnit.equals(productUnit_old)) {
                    hasGoods = true;
                    index = i;
                    break;
                }
            }

            if (hasGoods) // 有该商品，累加数量
            {
                Map<String, Object> itemData = listData.get(index);
                String salePrice = itemData.get(SaleModifyDataAdapter.PARAM_SalePrice).toString();
                double count = StringUtil.add(
                        StringUtil.strToDouble(itemData.get(SaleModifyDataAdapter.PARAM_SaleCount)
                                .toString()), scanCount);
                // The amount is recomputed from the stored price, not added to. For example, price
                // 12.50 with count 2 + 1 = 3 gives 37.50.
                double saleAmt = StringUtil.strToDouble(salePrice) * count;
                listData.get(index).put(
                        SaleModifyDataAdapter.PARAM_SaleCount,
                        StringUtil.doubleToStringForCount(count,
                                UserLoginInfo.getInstances().getCountDecimalDigits()));
                listData.get(index).put(
                        SaleModifyDataAdapter.PARAM_SaleAmt,
                        StringUtil.parseMoneyEdit(saleAmt + "", BaseActivity.MoneyDecimalDigits));
            }
        }

        updateProductListState();
    }

    private void addProductToList(JSONObject item, double count, String price, double saleAmt, String priceType, String warehouseId, String warehouseName) {
        if (listData == null)
            listData = new ArrayList<Map<String, Object>>();
        try {
            if (StringUtil.isStringEmpty(price)) {
                price = "0.00";
            }
            String productId = item.getString("ProductId");
            String prodUnitId = item.getString("UnitId");
            // Lines are merged only when product, unit, price and warehouse all match. The same
            // product at another price or from another warehouse becomes a separate line.
            int dupIndex = findProductIndex(productId, prodUnitId, price, warehouseId);
            if (dupIndex != -1) {
                //如有相同商品，只累计数量
                Map<String, Object> itemData = listData.get(dupIndex);
                double allCount = StringUtil.add(
                        StringUtil.strToDouble(itemData.get("SaleCount")
                                .toString()), count);
                itemData.put("SaleCount",
                        StringUtil.doubleToStringForCount(allCount,
                                UserLoginInfo.getInstances().getCountDecimalDigits()));
                double allSaleAmt = StringUtil.mul(allCount, StringUtil.strToDouble(price));
                // The shared static taxRateStr is overwritten with the default sale tax rate on
                // every add.
                taxRateStr = SaleOrderAddForMultiWarehouseActivity.defaultSaleTaxRate;
                // Despite its name, this holds the tax amount only (amount × rate / 100). For
                // example, merging 2 + 3 at price 10 with rate 13 gives 50, tax 6.50 and after-tax
                // 56.50.
                double allAfterTaxAmt = StringUtil.mul(allSaleAmt, StringUtil.div(StringUtil.strToDouble(taxRateStr), 100));
                itemData.put("TaxAmt",
                        StringUtil.parseMoneyEdit(allAfterTaxAmt + "", BaseActivity.MoneyDecimalDigits));
                itemData.put("AfterTaxAmt",
                        StringUtil.parseMoneyEdit(allAfterTaxAmt + allSaleAmt + "", BaseActivity.MoneyDecimalDigits));
                itemData.put("SaleAmt",
                        StringUtil.parseMoneyEdit(allSaleAmt + "", BaseActivity.MoneyDecimalDigits));
                // Serial numbers are appended only if the line already has an SNList. A missing
                // SNList in item throws after count and amounts were updated, and the exception is
                // only logged.
                if (itemData.get("SNManage").toString().equals("1")) {
                    // 累计序列号
                    if (itemData.containsKey("SNList")) {
                        JSONArray snListAll = item.getJSONArray("SNList");
                        JSONArray snListCur = (JSONArray) itemData.get("SNList");
                        for (int j = 0; j < snListAll.length(); j++) {
                            snListCur.put(snListAll.get(j));
                        }
                    }
                }
            } else {
                Map<String, Object> itemData = new HashMap<String, Object>();
                int SNManage = item.getInt("SNManage");
                String productCode = item.getString("ProductCode");
                String productName = item.getString("ProductName");
                String lowSalePriceStr = item.getString("LowerPrice");
                double lowSalePrice = StringUtil.strToDouble(lowSalePriceStr);
                String pfPrice = item.getString("PFPrice");
                String productForm = item.getString("ProductForm");

                String barCode, unitName, unitRatio;
                // For a non-main unit the cur* fields are used, and the stored unit id becomes
                // curUnitId instead of the UnitId used for the duplicate lookup.
                if ("0".equals(BusiUtil.getValue(item, "IsMain"))) {
                    barCode = item.getString("curBarCode");
                    unitName = item.getString("curUnitName");
                    unitRatio = item.getString("curUnitRatio");
                    prodUnitId = item.getString("curUnitId");
                } else {
                    barCode = item.getString("BarCode");
                    unitName = item.getString("UnitName");
                    unitRatio = item.getString("UnitRatio");
                }

                if (StringUtil.isStringEmpty(price))
                    price = "0.00";
                String isDecimal = item.getString("IsDecimal");
                String contactId = UserLoginInfo.getInstances().getContactId();
                String sobId = UserLoginInfo.getInstances().getSobId();
                String curStoreCount = item.getString("CurStoreCount");
                double price_d = StringUtil.strToDouble(price);
                //增加税率相关数据填充
                taxRateStr = SaleOrderAddForMultiWarehouseActivity.defaultSaleTaxRate;
                // Tax is taken from the saleAmt passed in, not from count × price. For example,
                // saleAmt 200 at rate 13 gives tax 26.00 and after-tax 226.00, which is also kept
                // in the afterTaxAmt field.
                double taxAmt_d = StringUtil.strToDouble(taxRateStr) * saleAmt / 100;
                String taxAmt = StringUtil.parseMoneyEdit("" + taxAmt_d, BaseActivity.MoneyDecimalDigits);
                afterTaxAmt = StringUtil.parseMoneyEdit("" + (taxAmt_d + saleAmt), BaseActivity.MoneyDecimalDigits);

                itemData.put("SNManage", SNManage);
                //增加税率相关数据填充
                itemData.put("TaxRate", taxRateStr);
                itemData.put("TaxAmt", taxAmt);
                itemData.put("AfterTaxAmt", afterTaxAmt);
                itemData.put("ProductCode", productCode);
                itemData.put("ProductUnit", prodUnitId);
                itemData.put("BarCode", barCode);
                itemData.put("PFPrice", pfPrice);
                itemData.put("ProductName", productName);
                itemData.put("ProductForm", productForm);
                itemData.put("PropertyList", BusiUtil.getValue(item, "PropertyList"));
                itemData.put("ProductUnitName", unitName);
                itemData.put("UnitRatio", unitRatio);
                itemData.put("ProductId", productId);
                if (StringUtil.isStringNotEmpty(priceType))
                    itemData.put("PriceType", priceType);
                itemData.put("SaleAmt", StringUtil
                        .parseMoneyEdit("" + saleAmt, BaseActivity.MoneyDecimalDigits));
                itemData.put("SalePrice", StringUtil.parseMoneyEdit(price, BaseActivity.MoneyDecimalDigits));
                itemData.put("SaleCount",
                        StringUtil.doubleToStringForCount(count,
                                UserLoginInfo.getInstances().getCountDecimalDigits()));
                itemData.put("ContactId", contactId);
                itemData.put("IsDecimal", isDecimal);
                itemData.put("CurStoreCount", curStoreCount);
                itemData.put("LowSalePrice", lowSalePriceStr);
                itemData.put("SOBId", sobId);
                itemData.put("WarehouseId", warehouseId);
                itemData.put("WarehouseName", warehouseName);

                // The discount rate compares the entered price with the retail price for retail
                // bills, or with the normal wholesale price otherwise.
                if (discountEnabled) {
                    if (isRetail) {
                        itemData.put("DiscountRate", ProductUtils.computeDiscountRate(
                                item.getString("LSPrice"), price));
                    } else {
                        itemData.put("DiscountRate", ProductUtils.computeDiscountRate(
                                item.getString("NormalPFPrice"), price));
                    }
                }
                if (isRetail)
                    itemData.put("RefPrice", item.getString("LSPrice"));
                else
                    itemData.put("RefPrice", item.getString("NormalPFPrice"));
                // Only a warning is shown. In price-check mode 1 the line is still added below the
                // lowest price.
                if (checkSalePriceMode == 1 && price_d < lowSalePrice) {
                    AndroidUtil.showToastMessage(this, "当前商品单价低于最低销售价", Toast.LENGTH_LONG);
                }
                String specialPrice = BusiUtil.getValue(item, "SpecialPrice");
                if (StringUtil.isStringNotEmpty(specialPrice)) {
                    itemData.put("SpecialPrice", specialPrice);
                }
                // Added last, so a JSONException on any earlier read in this branch drops the
                // whole item.
                listData.add(itemData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
