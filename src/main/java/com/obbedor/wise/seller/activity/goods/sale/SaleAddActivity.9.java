package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseTabListActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.RoundBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.PurchasedModifyDataAdapter;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.CustomBusiness;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback
{
    /**
     * These rows are shared statically, and initOrderFormData rewrites them in place.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    public static String taxRateStr = "";  // 初始化为空字符串

    SaleAndStorageBusiness saleAndStorageBusiness;
    CommonBusiness commonBusiness;
    boolean flag;
    Timer timer;
    Handler handler;

    AutoCompleteTextView searchInput;
    private DropDownView saleUserView;
    private FormEditText baseInfoEdit;
    private DropDownView accountDropDown;
    private FormCanEditSaleSpinner clientSpinner;
    private DropDownView branchDropDown;

    private String orderNo2;
    private String billNo;//编号
    private boolean isDiscountByRate;
    private String accountId;
    private String accountType;
    private String warehouseId;
    private String warehouseName;
    String branchId;
    private String branchName;
    private TextView clientTelView;
    private TextView clientAddressView;
    private TextView clientLinkView;
    private String clientTel;
    private String clientLink;
    private String receDate;
    private TextView priceText;
    private String saleUserId;
    private String discountPrefKeyBase;
    private String discountPrefSuffix;
    private boolean isEmployee;
    private String receAddress;
    private double discountAmt;
    private double receivedAmount;
    private int originalProductCount;
    private List<Double> amountList;
    private double costAmount;
    private String intentBranchId;//外部传入的机构Id
    private boolean isClientLocked;
    private String clientContactName;
    private String clientContactAddress;
    private String clientContactTel;
    private String clientRank;
    private boolean isRefreshing;
    private boolean hasDeliveryInfo;
    private DropDownView warehouseDropDown;
    private JSONObject stockQueryParams;
    private FormEditText otherAmtInput;
    private JSONObject editSaleJson;
    private boolean isRetail;
    private boolean isBackCalculated;
    private ClientBusiUserUtil clientBusiUserUtil;


    /**
     * Fills the form from editSaleJson when an existing sale is edited. The rows in the static
     * listData are changed in place. SaleNo and DiscountType must be present in the JSON, because
     * getString and getInt throw when a key is missing.
     */
    public void initOrderFormData() throws JSONException
    {
        String isOpenTaxRate = "" ;
        Set<String> originalProductTaxRateSet = new HashSet<String>();

        if (editSaleJson.has("IsOpenTaxRate"))
            isOpenTaxRate = editSaleJson.getString("IsOpenTaxRate");

        //金额折扣
        if(editSaleJson.getInt(SaleModifyDataAdapter.PARAM_DiscountType) == 1)
        {
            receivedAmount =  BusiUtil.getValue(editSaleJson,"SaleAmt",0.0);
            TextView disTypeTxt = (TextView)findViewById(R.id.discount_type_txt);
            disTypeTxt.setText("元");
            discountAmt = StringUtil.strToDouble(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_DisAmt));
        }
        findViewById(R.id.Order_BillNo).setVisibility(View.VISIBLE);
        ((FormEditText)findViewById(R.id.Order_BillNo)).setText(editSaleJson.getString("SaleNo"));

        //初始化各行商品的原始数据与税额
        for(int i = 0; i < listData.size(); i++)
        {
            Map<String, Object> item = listData.get(i);
            // Every row must carry NoReturnCount, SaleAmt and SaleCount values, because toString()
            // on a missing map value throws.
            double originalNoReturnCount = StringUtil.strToDouble(item.get(PurchasedModifyDataAdapter.PARAM_NoReturnCount).toString());
            double originPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(item, "OriginalPrice")); // 原始价格
            double PurchasedProductRate = StringUtil.strToDouble(BusiUtil.getValueFromMap(item,SaleModifyDataAdapter.PARAM_TaxRate).toString());

            // If the bill had a tax rate and tax is now off, the row's tax is cleared and the
            // after-tax amount is the plain sale amount. In every other combination the row's tax
            // fields are left as they came.
            if("1".equals(isOpenTaxRate) && isOpenSaleTaxRate==0) //原单开启税率而本次未开启：税率、税额为0，税后金额=金额
            {
                item.put(SaleModifyDataAdapter.PARAM_TaxRate,"0");
                item.put(SaleModifyDataAdapter.PARAM_TaxAmt, "0");
                item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
            }
            else if("0".equals(isOpenTaxRate) && isOpenSaleTaxRate==1) //原单未开启税率而本次开启：按税率计算税额，税后金额=金额+税额
            {
                Double NowPuchasedProductRate=StringUtil.strToDouble(taxRateStr);
                Double saleAmt = StringUtil.strToDouble(item.get(SaleModifyDataAdapter.PARAM_SaleAmt).toString());
                // If the bill had no tax rate and tax is now on, the current rate is applied to
                // the row's SaleAmt. For example, SaleAmt 100 at rate 13 gives TaxAmt 13 and
                // AfterTaxAmt 113.
                double taxAmt = saleAmt * NowPuchasedProductRate / 100.0;

                item.put(SaleModifyDataAdapter.PARAM_TaxRate,taxRateStr);
                item.put(SaleModifyDataAdapter.PARAM_TaxAmt, saleAmt * StringUtil.div(NowPuchasedProductRate, 100.0) + "");
                item.put(SaleModifyDataAdapter.PARAM_AfterTaxAmt, (saleAmt+taxAmt) + "");
            }

            double originCount = BusiUtil.getValueFromMap(item, "OriginalCount", (double) 0);

            item.put("OriginalCount", originCount); // 原始数量

            item.put("OriginalNoReturnCount", originalNoReturnCount); // 原始未退货数量

            item.put("OriginalPrice", originPrice); // 原始价格

            // Keeps the row tied to its detail line on the source bill, under a key separate from
            // Id.
            item.put("OrderDetailId", item.get("Id"));

            item.put("LowSalePrice", item.get("LowerPrice"));

            double originalOrderProductAmt = BusiUtil.getValueFromMap(item,"OriginalAmt", 0.0);
            // 按金额比例分摊折扣额和单品折扣额
            if(discountAmt != 0 && originalOrderProductAmt !=0){
                //折扣额=原始金额占单据金额比例*折扣额
                double disAmt = StringUtil.mul(StringUtil.div(originalOrderProductAmt,receivedAmount),discountAmt);
                item.put("DisAmt",disAmt);
                item.put("SingleDisAmt", StringUtil.div(disAmt,originCount));

            }else
            {
                item.put("DisAmt",0.0);
                item.put("SingleDisAmt", 0.0);
            }

            // A row whose PriceType is "7" keeps its old SalePrice as OldSpecialPrice.
            if(BusiUtil.getValueFromMap(item,"PriceType").equals("7")) //原始单据为特价时记录原特价
            {
                item.put("OldSpecialPrice", BusiUtil.getValueFromMap(item,"SalePrice"));
            }
        }

        boolean needCalCostAmt = false;
        //判断销售数量是否与原始数量不同
        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> item1 = listData.get(i);
            double currOreturnCount = StringUtil.strToDouble(item1.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
            if(amountList!=null){
                if(amountList.size()>=listData.size()) {
                    if(currOreturnCount != amountList.get(i)) {
                        needCalCostAmt = true;
                    }
                }
            }
        }

        //单据的基本信息
        branchId = getJsonString(editSaleJson, "BranchId");
        branchName = getJsonString(editSaleJson, "BranchName");
        if(StringUtil.isStringNotEmpty(branchId))
        {
            // Branch defaults are only queried when the bill names a branch.
            saleAndStorageBusiness.querySystemAllDefault(branchId);
        }
        branchDropDown.setText(branchId, branchName);

        String clientId = getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_ClientId);
        //查询客户信息
        CustomBusiness customBiz = new CustomBusiness(this);
        customBiz.queryCustomDetail(clientId);
        //客户名称
        clientSpinner.setText(clientId, getJsonString(editSaleJson,
                SaleModifyDataAdapter.PARAM_ClientName));
        commonBusiness.queryIsOverdueByClientName(getJsonString(editSaleJson,SaleModifyDataAdapter.PARAM_ClientName));
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        //获取销售类型（1：批发，其他：零售）
        int salesType = 0;
        if (editSaleJson.has(SaleModifyDataAdapter.PARAM_BillType))
            salesType = editSaleJson.getInt(SaleModifyDataAdapter.PARAM_BillType);
        ((TextView) findViewById(R.id.sale_type_str))
                .setText(1 == salesType ? "批发" : "零售");
        // BillType 1 is wholesale. Any other value, including a missing BillType (0), counts as
        // retail.
        if(salesType!=1){
            isRetail = true;
        }else{
            isRetail = false;
        }
        ((TextView) findViewById(R.id.saleAmt)).setText(getJsonString(editSaleJson,
                SaleModifyDataAdapter.PARAM_SaleAmt));

        if(1 == isOpenSaleTaxRate){
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.VISIBLE);
            ((FormEditText) findViewById(R.id.rateAmt)).setText(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_TaxAmt));
        }else{
            ((FormEditText) findViewById(R.id.rateAmt)).setVisibility(View.GONE);
        }

        otherAmtInput.setText(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_OtherAmt));

        //销售日期
        DropDownView saleDateTxt = (DropDownView) findViewById(R.id.saleDate);

        // The sale date is set to the current time, not to the date stored on the bill.
        saleDateTxt.setText(CommonUtil.getNowTimeStr());

        //基本信息
        String SaleUserDel = getJsonString(editSaleJson, "SaleUserDel");
        String SaleUserState = getJsonString(editSaleJson,"SaleUserState");
        String saleUserName = getJsonString(editSaleJson,SaleModifyDataAdapter.PARAM_SaleUserName);

        //查询业务员信息
        clientBusiUserUtil.setClientData(editSaleJson);

        // A business user assigned to the client takes the place of the sales user stored on the
        // bill, including its deleted and locked flags.
        if (clientBusiUserUtil.hasUser()){
            SaleUserDel = clientBusiUserUtil.isUserDel() ? "1" : "0";
            SaleUserState = clientBusiUserUtil.isUserLock() ? "1" : "0";
            saleUserName = clientBusiUserUtil.getClientBusiUserName();
            saleUserId = clientBusiUserUtil.getClientBusiUserId();
        }else{
            saleUserId = getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_SaleUser);
        }

        // The sales user is kept only when it is neither deleted ("0") nor locked ("0"). If it is
        // both deleted and locked, the deleted message is the one shown.
        if("0".equals(SaleUserDel) && SaleUserState.equals("0"))
        {
            //判断业务员是否属于当前机构
            if((BusiUtil.getProductType() == 1 && 1 == BusiUtil.getProductType() && !BusiUtil.getValue(editSaleJson, "SaleUserBranchId").equals(branchId))){
                // With product type 1, a sales user from a different branch than the bill is
                // cleared.
                saleUserId = "";
                ((DropDownView) findViewById(R.id.saleUser)).setText("");
            }else{
                //查询员工与导购员
                if (BusiUtil.getProductType() != 2)
                {
                    String userType = getJsonString(editSaleJson,"SaleUserType");
                    // An empty SaleUserType or "0" is labelled as an employee and "1" as a guide.
                    // For product type 2 no label is added and isEmployee is left as it is.
                    if(StringUtil.isStringEmpty(userType) || "0".equals(userType))
                    {
                        saleUserName = saleUserName + "（员工）";
                        isEmployee = true;
                    }
                    else if("1".equals(userType))
                    {
                        saleUserName = saleUserName + "（导购员）";
                        isEmployee = false;
                    }
                }
                ((DropDownView) findViewById(R.id.saleUser)).setText(saleUserId,saleUserName);
            }
        }
        else if(SaleUserDel.equals("1"))
        {
            saleUserId = "";
            saleUserView.setText("", "");

            AndroidUtil.showToastMessage(this, getString(R.string.busiuser_stop_tip), 1);
        }
        else if(SaleUserState.equals("1"))
        {
            saleUserId = "";
            saleUserView.setText("", "");

            AndroidUtil.showToastMessage(this, getString(R.string.busiuser_locked_tip), 1);
        }

        if(StringUtil.isStringNotEmpty(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_SaleRemark)))
        {
            findViewById(R.id.ll_saleRemark).setVisibility(View.VISIBLE);//显示备注内容
            ((TextView) findViewById(R.id.saleRemark)).setText(getJsonString(editSaleJson,
                    SaleModifyDataAdapter.PARAM_SaleRemark));

        }

        refreshProductView();

        FormEditText disRate = (FormEditText) findViewById(R.id.discountRate);
        ImageView saleTypeImg = (ImageView) findViewById(R.id.discount_type_img);

        int discountType = 0;
        if(editSaleJson.has(SaleModifyDataAdapter.PARAM_DiscountType))
            discountType = editSaleJson.getInt(SaleModifyDataAdapter.PARAM_DiscountType); //1按金额打折 0是按折扣率打折

        // DiscountType 0 or missing means discount by rate. Any other value means discount by
        // amount, and the field then shows DisAmt instead of DiscountRate.
        if(discountType == 0)
            isDiscountByRate = true;
        else
            isDiscountByRate = false;

        if (isDiscountByRate)
        {
            saleTypeImg.setImageResource(R.drawable.icon_discount_rate);
            disRate.setText(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_DiscountRate));

        }
        else
        {
            saleTypeImg.setImageResource(R.drawable.icon_discount_amt);
            disRate.setText(getJsonString(editSaleJson, SaleModifyDataAdapter.PARAM_DisAmt));

        }

        receDate = BusiUtil.getValue(editSaleJson,"ReceDate");
        clientLink = BusiUtil.getValue(editSaleJson,"ClientLink");
        clientTel = BusiUtil.getValue(editSaleJson,"ClientTel");
        receAddress = BusiUtil.getValue(editSaleJson,"ReceAddress");

        // The delivery section is shown only when at least one of the four delivery fields is set.
        // Otherwise it is hidden and falls back to the client's old contact details and today's
        // date.
        if(StringUtil.isStringEmpty(receDate)
                && StringUtil.isStringEmpty(clientLink)
                && StringUtil.isStringEmpty(clientTel)
                && StringUtil.isStringEmpty(receAddress))
        {
            hasDeliveryInfo = false;
            findViewById(R.id.main_send_ll).setVisibility(View.GONE);

            String oldClientLink = BusiUtil.getValue(editSaleJson,"OldClientLink");
            String oldClientTel = BusiUtil.getValue(editSaleJson,"OldClientTel");
            String oldClientAddress = BusiUtil.getValue(editSaleJson,"OldClientAddress");

            priceText.setText(CommonUtil.getNowDateStr());
            clientLinkView.setText(oldClientLink);
            clientTelView.setText(oldClientTel);
            clientAddressView.setText(oldClientAddress);
        }
        else
        {
            hasDeliveryInfo = true;
            findViewById(R.id.main_send_ll).setVisibility(View.VISIBLE);
            // The send button is hidden when the bill already has delivery info.
            findViewById(R.id.send_msg_btn).setVisibility(View.GONE);

            priceText.setText(receDate);
            clientLinkView.setText(clientLink);
            clientTelView.setText(clientTel);
            clientAddressView.setText(receAddress);
        }

        updateRemarkButton();

        //客户名称不可选
        clientSpinner.setState(false, false);
        //多仓库时仓库可选
        if(BusiUtil.getValue(editSaleJson, "IsMultiWarehouse",0) == 1){
            warehouseDropDown.setState(true, true);
        }else{
            warehouseDropDown.setState(true, false);
        }
        //基本信息不可编辑
        findViewById(R.id.show_base_data).setVisibility(View.GONE);
        baseInfoEdit.setState(false, false);
        baseInfoEdit.setVisibility(View.VISIBLE);

        findViewById(R.id.base_info).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_sale_type_edit).setVisibility(View.GONE);
        TextView tv = (TextView) findViewById(R.id.sale_type_str_detail);
        warehouseDropDown.setFirstLineVisiable(true);
        if(isRetail){
            tv.setText("零售");
        }else{
            tv.setText("批发");
        }

        // Recalculation runs only when receivedAmount is non-zero, and only when quantities
        // changed or costAmount is below originalProductCount. The tip is shown and calculate() is
        // run last, after the rows and fields above are filled in.
        if((needCalCostAmt || costAmount < originalProductCount) && receivedAmount != 0){
            isBackCalculated = true;
            TextView backCalTipTV =(TextView) findViewById(R.id.tv_back_calculation_tip);
            backCalTipTV.setVisibility(View.VISIBLE);
            findViewById(R.id.view_back_calculation_filler).setVisibility(View.GONE);

            String discountLink = BusiUtil.getProductType() != 51 ?
                    "http://docs.example/pages/viewpage.action?pageId=2819667":
                    "http://docs.example/pages/viewpage.action?pageId=2819671";
            // The link span starts right after the prefix text, including its trailing space, and
            // runs to the end, so only the last words are clickable. If the wording changes, the
            // strings used for the span offsets must change with it.
            SpannableString spannableString = new SpannableString("已重算"+"本单折扣额为各行商品在原始订单中所平摊折扣额的总和 "+"了解更多");
            //“已重算”显示圆角背景
            spannableString.setSpan(new RoundBackgroundColorSpan(Color.parseColor("#7A798A"), Color.WHITE),
                    0, "已重算".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, "已重算".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 设置超链接
            spannableString.setSpan(new URLSpan(discountLink),("已重算"+"本单折扣额为各行商品在原始订单中所平摊折扣额的总和 ").length(),spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 显示超链接
            backCalTipTV.setText(spannableString);
            // The link can only be tapped when a movement method is set.
            backCalTipTV.setMovementMethod(LinkMovementMethod.getInstance());

            calculate();
        }
    }

    /**
     * Fills in defaults from the query result. The user's own branch is used when no branch is
     * set, and the first default warehouse is used when no warehouse is chosen. A JSONException is
     * only printed, which can leave some fields set and others not.
     */
    private void applyDefaultData(JSONObject json)
    {
        try
        {
            JSONArray accountArray =null;
            if(StringUtil.isStringEmpty(branchId))
            {
                branchId = UserLoginInfo.getInstances().getBranchId();
                branchName = UserLoginInfo.getInstances().getBranchName();

                branchDropDown.setText(branchId,branchName);
                clientSpinner.setClickable(true);
                searchInput.setFocusable(true);
                searchInput.setFocusableInTouchMode(true);
                clientSpinner.setBranchId(branchId);
                clientSpinner.setIsSelectContact(true);
            }
            if(json.has("DefaulstWarehouseList"))
            {
                JSONArray array = json.getJSONArray("DefaulstWarehouseList");
                if(array.length() > 0 && StringUtil.isStringEmpty(warehouseId))
                {
                    JSONObject item = array.getJSONObject(0);

                    warehouseId = BusiUtil.getValue(item,"WarehouseId");
                    warehouseName= BusiUtil.getValue(item,"WarehouseName");
                    branchName= BusiUtil.getValue(item,"BranchName");
                    // Choosing the default warehouse also replaces the branch with the warehouse's
                    // branch.
                    branchId=BusiUtil.getValue(item,"BranchId");

                    warehouseDropDown.setText(warehouseId,warehouseName);
                    branchDropDown.setText(branchId,branchName);
                    clientSpinner.setClickable(true);
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    clientSpinner.setBranchId(branchId);

                    saleUserId = saleUserView.getSelectValue();
                    // When orderNo2 is set, the current sales user's permission is checked against
                    // the new warehouse and stock is queried again for it.
                    if(StringUtil.isStringNotEmpty(orderNo2))
                    {
                        //判断当前业务员在该仓库的权限
                        if(StringUtil.isStringNotEmpty(saleUserId))
                        {
                            checkWarehousePerm(saleUserId);
                        }
                        stockQueryParams.put("WarehouseId",warehouseId);
                        saleAndStorageBusiness.queryProductStockByWarehouseId(stockQueryParams);
                    }
                }
            }
            // Client defaults apply only when orderNo2 is empty. A client passed in the intent
            // takes precedence over the first default client.
            if(StringUtil.isStringEmpty(orderNo2)){
                //传入客户信息时设置销售客户信息
                if(this.getIntent().hasExtra("CustomId")){
                    BaseTabListActivity.isRunReloadOnce = true;
                    String customId = this.getIntent().getStringExtra("CustomId");
                    String customName = this.getIntent().getStringExtra("CustomName");
                    String clientLink = this.getIntent().getStringExtra("ClientLink");
                    String clientTel = this.getIntent().getStringExtra("ClientTel");
                    String clientAddress = this.getIntent().getStringExtra("ClientAddress");
                    intentBranchId = this.getIntent().getStringExtra("BranchId");
                    if(this.getIntent().hasExtra("ClientRank")){
                        clientRank = this.getIntent().getStringExtra("ClientRank");
                    }

                    isRefreshing = this.getIntent().getBooleanExtra("IsShare",false);

                    clientLinkView.setText(clientLink);
                    clientTelView.setText(clientTel);
                    clientAddressView.setText(clientAddress);


                    clientSpinner.setText(customId, customName);
                    commonBusiness.queryIsOverdueByClientName(customName);
                    // isClientLocked is cleared for every product type except 1. For type 1 it is
                    // cleared only when the intent is not a share and the user is not on the
                    // system branch.
                    if(BusiUtil.getProductType() != 1 ||
                            (BusiUtil.getProductType() == 1 && !isRefreshing && !UserLoginInfo.getInstances().getIsSysBranch())){
                        isClientLocked = false;
                    }
                    if(BusiUtil.getProductType() == 1
                            && StringUtil.isStringNotEmpty(warehouseDropDown.getText())
                            && !isRefreshing && UserLoginInfo.getInstances().getIsSysBranch()){
                        // For product type 1 on the system branch, with a warehouse chosen, a
                        // client whose branch differs from the current branch is cleared.
                        if(!branchId.equals(intentBranchId)){//如果客户不在当前机构
                            clientSpinner.setText("", "");
                        }
                    }
                }else if(json.has("DefaulstClientList")){
                    JSONArray array = json.getJSONArray("DefaulstClientList");
                    if(array.length() > 0){
                        JSONObject item = array.getJSONObject(0);

                        clientSpinner.setText(item.getString("ClientId"), item.getString("ClientName"));
                        commonBusiness.queryIsOverdueByClientName(item.getString("ClientName"));


                        clientLink=BusiUtil.getValue(item,"ClientLink");
                        clientTel=BusiUtil.getValue(item,"ClientTel");
                        receAddress=BusiUtil.getValue(item,"ClientAddress");
                        clientRank = BusiUtil.getValue(item, "ClientRank");
                        clientContactName = BusiUtil.getValue(item,"ClientLink");
                        clientContactTel = BusiUtil.getValue(item,"ClientTel");
                        clientContactAddress = BusiUtil.getValue(item,"ClientAddress");

                        clientLinkView.setText(clientLink);
                        clientTelView.setText(clientTel);
                        clientAddressView.setText(receAddress);
                    }else{
                        clientSpinner.setText("", "");
                    }
                } else {
                    clientSpinner.setText("", "");
                }
            }

            // The sale type is looked up by client only for a new sale that has a client.
            if(StringUtil.isStringNotEmpty(clientSpinner.getSelectedId()) && StringUtil.isStringEmpty(orderNo2)) {
                saleAndStorageBusiness.querySaleTypeByClient(clientSpinner.getSelectedId());
            }
            if(StringUtil.isStringNotEmpty(branchId))
            {
                if(json.has("DefaulstAccountList"))
                {
                    accountArray = json.getJSONArray("DefaulstAccountList");
                    if(accountArray.length() > 0)
                    {
                        accountId = accountArray.getJSONObject(0).getString("AccountId");
                        accountType = accountArray.getJSONObject(0).getString("AccountType");
                        accountDropDown.setText(accountId, accountArray.getJSONObject(0).getString("AccountName"));
                        // The branch is replaced again, this time by the default account's branch,
                        // and that branch is the one used in the preference key below.
                        branchId = accountArray.getJSONObject(0).getString("BranchId");

                        SharedPreferences preferences = getSharedPreferences(APPConstants.SharedPreferences_URL,
                                Activity.MODE_PRIVATE);

                        FormEditText disRate = (FormEditText) findViewById(R.id.discountRate);
                        //从sp里判断按折扣率还是按金额折扣

                        if(preferences.contains(discountPrefKeyBase + discountPrefSuffix + branchId)
                                && !this.getIntent().hasExtra("SaleOrderId"))
                        {
                            isDiscountByRate = preferences.getBoolean(discountPrefKeyBase
                                    + discountPrefSuffix + branchId, true);

                            ImageView saleTypeImg = (ImageView) findViewById(R.id.discount_type_img);
                            if (isDiscountByRate)
                            {
                                saleTypeImg.setImageResource(R.drawable.icon_discount_rate);
                                disRate.setText("100");
                            }
                            else
                            {
                                saleTypeImg.setImageResource(R.drawable.icon_discount_amt);
                                disRate.setText("0.00");
                            }
                        }
                    }
                    else
                    {
                        // The account is cleared when there is no branch, no account list, or an
                        // empty account list.
                        accountId = "";
                        accountDropDown.setText(accountId, "");
                    }
                }
                else
                {
                    accountId = "";
                    accountDropDown.setText(accountId, "");
                }
            }else
            {
                accountId = "";
                accountDropDown.setText(accountId, "");
            }
        }
        catch (JSONException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * 更新折扣率
     */
    private void updateDiscountRate(Map<String,Object> lsdata){
        // The rate is only updated when the row already has a DiscountRate key. Any exception,
        // such as a missing SalePrice or RefPrice, is swallowed and the rate is left unchanged.
        try{
            if(lsdata.containsKey("DiscountRate")){
                String salePrice = lsdata.get("SalePrice").toString();
                String originalPrice = lsdata.get("RefPrice").toString();

                if(StringUtil.strToDouble(originalPrice) != 0){
                    String discountRate = DoubleUtil.getPriceStr(DoubleUtil.mul(DoubleUtil.div(salePrice,originalPrice),100.00),2);
                    lsdata.put("DiscountRate",discountRate);
                }else{
                    lsdata.put("DiscountRate","100");
                }
            }
        }catch(Exception e){ }
    }

}
