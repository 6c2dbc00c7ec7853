package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多仓新增销售订单
 */
public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener,AsyncImageLoader.ImageCallback{
    public static List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    public static String taxRateStr = "";
    private final String fixedText;
    private final String fixedTextSecond;
    List<View> viewList;
    ClientBusiUserUtil clientUserUtil;
    private FormEditText formEditText;
    private DropDownView busiUserSelector;
    private FormCanEditSaleSpinner clientSpinner;
    private String saleUserId;
    private boolean isDiscountRate;
    private boolean isRetail;//是否是零售
    private int checkSalePriceMode;
    private AutoCompleteTextView clientAutoCompleteView;
    private boolean stateFlag;
    private boolean isNeedReload;
    private String userKey;
    private boolean hasPending;
    private BusiContinueScanProductDialog scanDialog;
    private boolean isEmployee;
    private boolean optionFlag;
    private boolean modeFlag;
    private boolean statusFlag;
    private List<String> idList;
    private List<View.OnClickListener> clickListenerList;
    private String extraText;
    private boolean checkFlag;
    private boolean extraFlag;
    private int billMode;
    private boolean markFlag;
    private DropDownView branchDropDown;
    private String extraCode;
    private String accountId;
    private String recentContactName;
    private String clientRank;
    private String warehouseId;
    private String warehouseName;
    private boolean discountEnabled;//明细折扣是否开启
    private volatile int loadingState;

    private void confirmLeave(final boolean besave){
        // listData is static and outlives this screen, so it is cleared on every way out.
        if (listData.size() > 0 ) {
            confirm("您的数据未保存，确定离开?",
                    "确定", "取消", (dialog, which) -> onLeaveConfirmed(besave, dialog, which),
                    SaleOrderAddForMultiWarehouseActivity::onLeaveCanceled);
        } else {
            finish();
            listData.clear();
        }
    }

    final void onLeaveConfirmed(boolean besave, DialogInterface dialog, int which) {
        if(besave){
            // Saving replaces discarding; rows are kept for saveOrder.
            saveOrder();
        }else{
            listData.clear();
            allSnMap=null;
            finish();
        }
    }

    static final void onLeaveCanceled(DialogInterface dialog, int which) {}

    private boolean checkClientFilled(){
        boolean canScan = true;

        // An empty client blocks the action and shows a toast; callers go on only on true.
        if (!StringUtil.isStringNotEmpty(clientSpinner.getText())) {
            Toast toast = Toast.makeText(baseAct, "请先输入/选择客户信息", Toast.LENGTH_LONG);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }

            canScan = false;
        }

        return canScan;
    }

    private void startSelectProductList(){
        // Per-product serial data is reset and the static tax rate is set to the default before
        // each product pick.
        snJSONArrayPerMerchandise = null;
        taxRateStr = defaultSaleTaxRate;

        Intent intent = new Intent();
        intent.setAction("com.obbedor.wise.seller.free.action.MerchandiseSaleOrderSelectList");

        intent.putExtra("IsSaleType", isRetail);
        intent.putExtra("IsCheckSalePrice", checkSalePriceMode);
        intent.putExtra("ContactName", clientSpinner.getText());
        intent.putExtra("ClientName", clientAutoCompleteView.getText().toString());

        intent.putExtra("BranchId", branchDropDown.getSelectValue());

        intent.putExtra("ForMultiWarehouse", true);
        // The client rank lets the picker compute rank prices.
        intent.putExtra("ClientRank", clientRank);//为了计算价格
        intent.putExtra("IsOpenSaleDetailDiscount",discountEnabled);

        startActivityForResult(intent, 4);
    }

    private void startScanWarehouse(){
        // With stock in/out on, scanning goes through the warehouse scan; otherwise through the
        // scan that needs no warehouse. Both return with request code 12.
        if (IsOpenIO != 0) {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("BranchId",branchDropDown.getSelectValue());
            intent.putExtra("BillType",3);
            intent.putExtra("class", SaleOrderAddForMultiWarehouseActivity.class.getName());
            // SaleType is 0 for retail and 1 for wholesale.
            intent.putExtra("SaleType",isRetail?0:1);
            intent.putExtra("ContactName",clientSpinner.getText());
            intent.putExtra("IsMultiWarehouse", true);
            intent.putExtra("ClientRank", clientRank);
            startActivityForResult(intent, 12);
        } else {
            // 没开出入库
            Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
            intent.putExtra("IsNoWarehouseScan", true);
            intent.putExtra("isSaleType",isRetail);
            intent.putExtra("class", SaleOrderAddForMultiWarehouseActivity.class.getName());
            intent.putExtra("IsCheckSalePrice", checkSalePriceMode);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("BranchId",branchDropDown.getSelectValue());
            intent.putExtra("IsSale",isRetail);
            intent.putExtra("BillType",3);
            intent.putExtra("SaleType",isRetail?0:1);
            intent.putExtra("ContactName",clientSpinner.getText());
            intent.putExtra("IsMultiWarehouse", true);
            intent.putExtra("ClientRank", clientRank);

            startActivityForResult(intent, 12);
        }
    }

    private void startProductModelSelect(){
        if(checkClientFilled()) {
            Intent intent = new Intent();
            intent.putExtra("IsSaleType", isRetail);
            intent.putExtra("IsMultiWarehouse",true);
            intent.setAction("com.obbedor.wise.seller.free.action.ProductModelSelectList");
            startActivityForResult(intent, 1000);
        }
    }

    private void startSaleUserSelect(){
        if (clientUserUtil.hasUser()) {
            // With a client-bound user, no picker is opened; only an unset sale user triggers the
            // warehouse permission check.
            if (StringUtil.isStringEmpty(saleUserId))
                checkWarehousePermission();
        } else {
            Intent intent = new Intent();
            // The picker preselects the logged-in user until a sale user has been chosen.
            intent.putExtra("SelectedId", StringUtil.isStringEmpty(saleUserId) ? UserLoginInfo.getInstances().getUserId() : saleUserId);
            intent.putExtra("ActionType", "3");
            intent.putExtra("SelectType", "1");
            intent.putExtra("BranchId", branchDropDown.getSelectValue());
            // Warehouses come from the current rows, so the picker can check permission against
            // every warehouse in the order.
            intent.putExtra("WarehouseId", collectWarehouseIds());
            intent.putExtra("IsEmployee",isEmployee);
            intent.putExtra("VerifyWarehousePerm",busiUserSelector.getVerifyWarehousePerm());

            intent.putExtra("ClassType", WiseActions.SaleAdd_Action);

            intent.putExtra("ShowLookOther", true);
            // Product type 2 uses the picker with a header; others use the operator list.
            if (2 == BusiUtil.getProductType()) {
                intent.setAction(WiseActions.CommonHasHeadSelect_Action);
            } else {
                intent.setAction(WiseActions.SelectOperaterList_Action);
            }

            startActivityForResult(intent, 3);
            isNeedReload = false;
        }
    }

    private String collectWarehouseIds(){
        String str = "";
        Set<String> strSet = new HashSet<String>();
        for(Map<String,Object> map:listData){
            // Every row must hold a WarehouseId key, or toString() throws. Empty ids are dropped
            // and duplicates collapse, so rows in "A", "B", "A" give "A,B" or "B,A"; HashSet keeps
            // no order.
            String id = map.get("WarehouseId").toString();
            if(StringUtil.isStringNotEmpty(id))
                strSet.add(id);
        }
        Iterator iterator = strSet.iterator();
        while (iterator.hasNext()) {
            String id = (String)iterator.next();
            if (iterator.hasNext()) {
                str += id + ",";
            }else{
                str += id;
            }
        }

        return str;
    }

    private void showDetailInfo(){
        findViewById(R.id.show_base_data).setVisibility(View.GONE);

        clientSpinner.showLine(true);

        FormEditText billNo = (FormEditText) findViewById(R.id.BillNo);
        billNo.setState(false,false);
        billNo.setVisibility(View.VISIBLE);
        findViewById(R.id.busi_no_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.busi_no_line).setVisibility(View.VISIBLE);

        findViewById(R.id.base_info).setVisibility(View.VISIBLE);
        findViewById(R.id.client_line).setVisibility(View.GONE);

        ImageView curImg = (ImageView) findViewById(R.id.sale_type_img);
        TextView curStr = (TextView) findViewById(R.id.sale_type_str);
        // Bill modes 1 and 2 show the tappable sale-type icon; any other mode shows read-only
        // text.
        if(billMode == 1 || billMode == 2) {
            curImg.setVisibility(View.VISIBLE);
            curStr.setVisibility(View.GONE);

            findViewById(R.id.sale_type_str_ll).setVisibility(View.GONE);

            if (isRetail) {
                curImg.setImageResource(R.drawable.icon_sale_type_sale);
            } else {
                curImg.setImageResource(R.drawable.icon_sale_type_pf);
            }
        }else{
            curImg.setVisibility(View.GONE);
            curStr.setVisibility(View.VISIBLE);

            findViewById(R.id.sale_type_str_ll).setVisibility(View.VISIBLE);

            curStr.setTextColor(getResources().getColor(R.color.detail_content));
            if (isRetail) {
                curStr.setText("零售");
            } else {
                curStr.setText("批发");
            }
        }

        // The branch is locked once details are shown.
        branchDropDown.setState(false, false);
        branchDropDown.setArrawVisible(false);
        branchDropDown.setFirstLineVisiable(true);
        branchDropDown.setEnabled(false);

        TextView saleTypeTV = (TextView) findViewById(R.id.sale_type);
        saleTypeTV.setTextColor(getResources().getColor(R.color.detail_label));
    }

    private void toggleDiscountType(){
        ImageView discountImg = (ImageView) findViewById(R.id.discount_type_img);
        FormEditText discount_rate = (FormEditText) findViewById(R.id.discountRate);
        if(isDiscountRate){
            //改变成折扣额
            discount_rate.setLabel("折扣额（元）");
            // Switching resets the field to a neutral value: 0.00 off as an amount, or 100 percent
            // as a rate. Totals are recalculated before the discount amount because
            // calculateRateAmt runs last.
            discount_rate.setIsInputMoney(true);
            isDiscountRate = false;//再点一下变成折扣率
            discountImg.setImageResource(R.drawable.icon_discount_amt);
            discount_rate.setText("0.00");
        }else{
            //改变成折扣率
            discount_rate.setLabel("折扣率（%）");
            isDiscountRate = true;//再点一下变成折扣额
            discount_rate.setText("100");
            discount_rate.setIsInputMoney(false);
            discountImg.setImageResource(R.drawable.icon_discount_rate);
            discount_rate.setText("100");
        }

        calculate();
        //计算折扣
        calculateRateAmt();
    }

    private void toggleSaleType(){
        ImageView curImg = (ImageView) findViewById(R.id.sale_type_img);
        if(isRetail){
            isRetail = false;
            curImg.setImageResource(R.drawable.icon_sale_type_pf);
        } else {
            isRetail = true;
            curImg.setImageResource(R.drawable.icon_sale_type_sale);
        }	if((isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) || (!isRetail && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))){
            //如果开启了价格权限，切换销售类型时需要调用销售价格接口
            if(billMode == 1 || billMode == 2) {
                // loadingState counts finished price requests. Reset it before the loop so the
                // check below compares against this round only.
                loadingState = 0;
                for(final Map<String, Object> map : listData){
                    requestNearPrice(map, jsonObject -> {
                        //更新数据
                        applyPriceData(map,jsonObject.getJSONArray("Data"));

                        loadingState++;
                        //全部都成功了再处理界面
                        if(listData.size()==loadingState){
                            recalculatePrices();
                            updateProductListState();
                        }
                    });
                }
            }else {
                calculate();
            }
        }
    }

    private void applyPriceData(Map<String, Object> map, JSONArray jsonArray) {
        String wholesalePrice = "";
        String nearPriceBackup="";
        String nearPrice="";
        String currentClientRank = "";
        // Response types: 7 is the special price, 6 is the last sale price, and 99 carries the
        // client rank with its wholesale price. A JSONException skips only that entry.
        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if (jsonObj.getInt("Type") == 7) {//特价
                    nearPrice = BusiUtil.getValue(jsonObj,"Price");
                }else if(jsonObj.getInt("Type") == 6){//最近一次售价
                    nearPriceBackup = BusiUtil.getValue(jsonObj,"Price");
                }else if(jsonObj.getInt("Type") == 99){
                    currentClientRank = BusiUtil.getValue(jsonObj,"ClientRank");
                    wholesalePrice = BusiUtil.getValue(jsonObj,"Price");
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // A type missing from this response removes its key, so a price from the previous sale
        // type or client cannot linger on the row.
        if (StringUtil.isStringNotEmpty(nearPriceBackup))
            map.put("NearPrice", nearPriceBackup);
        else
            map.remove("NearPrice");

        if (StringUtil.isStringNotEmpty(nearPrice))
            map.put("SpecialPrice", nearPrice);
        else
            map.remove("SpecialPrice");

        // clientRank is a single field, so each row's response overwrites it and the last one
        // answered wins. Rank empty or "0" stores no PFPrice.
        clientRank = currentClientRank;
        if (StringUtil.isStringNotEmpty(currentClientRank) && !currentClientRank.equals("0")) {
            if (currentClientRank.equals("1"))
                map.put("PFPrice1", wholesalePrice);
            else if (currentClientRank.equals("2"))
                map.put("PFPrice2", wholesalePrice);
            else if (currentClientRank.equals("3"))
                map.put("PFPrice3", wholesalePrice);
        }
    }

    private void requestNearPrice(final Map<String, Object> map,SuccessCallBack successCallBack) {
        JSONObject appUrlsJSONObject = new JSONObject();
        try {

            appUrlsJSONObject.put("Type", "1");
            appUrlsJSONObject.put("ProductUnit", map.get("ProductUnit"));
            appUrlsJSONObject.put("ProductId", map.get("ProductId"));
            appUrlsJSONObject.put("CSName", clientSpinner.getText());
            appUrlsJSONObject.put("BranchId", branchDropDown.getSelectValue());

        } catch (JSONException e) {
            // A JSONException is only logged; the request is still sent with whatever fields were
            // set.
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request(successCallBack, appUrlsJSONObject, APPUrl.URL_queryProductNearPrice);
    }

    private void handleSaleTypeClick(){
        // The client is looked up first (code 3) when a lookup is needed and a client has been
        // typed.
        if (needQueryClient() && StringUtil.isStringNotEmpty(clientSpinner.getText())){
            queryClientThenRun(clientSpinner.getText(), 3);
        } else {
            toggleSaleType();
        }
    }

    /**
     * 重新计算下所有的价格
     */
    private void recalculatePrices(){
        if(null != listData && listData.size()>0){
            int size = listData.size();
            for(int i=0;i<size;i++){
                Map<String, Object> map = listData.get(i);
                //已有PTId或特价的商品不处理
                if((map.containsKey("PTId") && StringUtil.isStringNotEmpty(map.get("PTId").toString())) || (map.containsKey("PriceType") && map.get("PriceType").toString().equals("7")))
                    continue;

                double saleCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "SaleCount"));
                int priceType = 1;
                double actualPrice = 0;//实际单价
                // Price priority: special price (7), then last sale price (3) only while the typed
                // client still equals recentContactName, then the rank price for clientRank 1 to 3
                // (99), then the retail chain (1) or wholesale chain (2). If no key matches, the
                // price stays 0.
                if (map.containsKey("SpecialPrice")) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "SpecialPrice"));
                    priceType = 7;// 特价
                } else if (map.containsKey("NearPrice") && recentContactName.equals(clientSpinner.getText())) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "NearPrice"));
                    priceType = 3;// 最近一次售价
                } else if (clientRank.equals("1") && map.containsKey("PFPrice1")
                        && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PFPrice1"))) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice1"));
                    priceType = 99;// 客户级别1
                } else if (clientRank.equals("2") && map.containsKey("PFPrice2")
                        && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PFPrice2"))) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice2"));
                    priceType = 99;// 客户级别2
                } else if (clientRank.equals("3") && map.containsKey("PFPrice3")
                        && StringUtil.isStringNotEmpty(BusiUtil.getValueFromMap(map, "PFPrice3"))) {
                    actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice3"));
                    priceType = 99;// 客户级别3
                } else if (isRetail) {// 零售
                    if (map.containsKey("ProductSalePrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "ProductSalePrice"));
                    } else if (map.containsKey("LSPrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "LSPrice"));
                    } else if (map.containsKey("RefPrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "RefPrice"));
                    }
                    priceType = 1;
                } else {
                    if (map.containsKey("PFPrice"))
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "PFPrice"));
                    else if (map.containsKey("NormalPFPrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "NormalPFPrice"));
                    } else if (map.containsKey("RefPrice")) {
                        actualPrice = StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "RefPrice"));
                    }
                    priceType = 2;
                }

                String refPrice = "";
                if (isRetail) {
                    if (map.containsKey("ProductSalePrice")) {
                        refPrice = BusiUtil.getValueFromMap(map, "ProductSalePrice");
                    } else {
                        refPrice = BusiUtil.getValueFromMap(map, "RefPrice");
                    }
                } else {
                    if (map.containsKey("PFPrice"))
                        refPrice = BusiUtil.getValueFromMap(map, "PFPrice");
                    else {
                        refPrice = BusiUtil.getValueFromMap(map, "RefPrice");
                    }
                }

                // For example, SaleCount 2, price 10 and TaxRate "13" give SaleAmt 20, taxRate
                // 0.13, TaxAmt 2.6 and AfterTaxAmt 22.6.
                double saleAmt = StringUtil.mul(saleCount,actualPrice);
                double taxRate = StringUtil.div(StringUtil.strToDouble(BusiUtil.getValueFromMap(map, "TaxRate")).doubleValue(), 100.0);
                double taxAmt = StringUtil.mul(saleAmt,taxRate);
                double afterTaxAmt = StringUtil.add(saleAmt,taxAmt);

                map.put("PriceType",priceType+"");
                map.put("SalePrice", "" + actualPrice);

                if (discountEnabled) {
                    // 计算折扣率
                    if (StringUtil.strToDouble(refPrice).doubleValue() == 0) {
                        map.put("DiscountRate", "100.00");
                    } else {
                        map.put(
                                "DiscountRate",
                                DoubleUtil.getPriceStr(DoubleUtil.mul(DoubleUtil.div(actualPrice,
                                        StringUtil.strToDouble(refPrice).doubleValue()), 100.0), 2));
                    }
                }

                // This overwrites RefPrice with the resolved reference, so the next recalculation
                // falls back to that value.
                map.put("RefPrice", "" + refPrice);
                map.put("SaleAmt", "" + saleAmt);
                map.put("TaxAmt", "" + taxAmt);
                map.put("AfterTaxAmt", "" + afterTaxAmt);
            }
        }
    }

    private void toggleSendInfo(){
        ImageView hasSend = (ImageView)findViewById(R.id.send_image);
        if(hasPending){//不送货
            hasPending = false;
            hasSend.setImageResource(R.drawable.unable);
            findViewById(R.id.send_info_ll).setVisibility(View.GONE);
            findViewById(R.id.send_address_ll).setVisibility(View.GONE);
        }else{
            hasPending = true;
            hasSend.setImageResource(R.drawable.able);
            findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);

            DropDownView sendTime = (DropDownView) findViewById(R.id.send_date);
            // Turning delivery on sets the delivery date to today.
            sendTime.setText(CommonUtil.getNowDateStr());
        }

        // The send setting is stored per user key, so it is restored for this user next time.
        getSharedPreferences(APPConstants.SharedPreferences_URL, 0)
                .edit().putBoolean("IsOpenSendKey" + userKey, hasPending)
                .commit();

        calculate();
        calculateRateAmt();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The analytics agent is told of the click before dispatch.
        VdsAgent.onClick(this, view);
        Intent intent ;
        switch (view.getId()) {
            case R.id.add_product:{//新增商品
                startAddProduct();
            }
            break;
            case R.id.product_model_btn:{//商品型号
               startProductModelSelect();
            }
            break;
            case R.id.code_btn:
                startCodeScan();
                break;
            case R.id.account:{
                intent = new Intent();
                intent.putExtra("SelectedId", accountId);
                intent.putExtra("SelectType", "1");
                intent.putExtra("ActionType", "2");
                // Pay accounts are hidden from this account picker.
                intent.putExtra("ShowPayAccount", false);
                intent.setAction(WiseActions.CommonHasHeadSelect_Action);
                // Request code 2 returns the account and 140 the branch.
                startActivityForResult(intent, 2);
                isNeedReload = false;
            }break;
            case R.id.branch:{
                DropDownView dropDownView = (DropDownView) findViewById(R.id.branch);
                intent = new Intent();
                String branchId = dropDownView.getSelectValue();
                String branchName = dropDownView.getText();
                intent.putExtra("SelectedId", branchId);
                intent.putExtra("Name", branchName);
                intent.putExtra("ClassType", WiseActions.AddWarehouse_Action);
                intent.setAction(WiseActions.CommonSelect_Action);
                startActivityForResult(intent, 140);
            }
            break;
            case R.id.more_btn:{
                Button more_btn = (Button)findViewById(R.id.more_btn);
                LinearLayout more = (LinearLayout)findViewById(R.id.more_info);
                more.setVisibility(View.VISIBLE);
                more_btn.setVisibility(View.GONE);

                break;
            }
            case R.id.show_base_data:{
                showDetailInfo();
                break;
            }
            case R.id.saleUser:{
                startSaleUserSelect();
                break;
            }
            case R.id.sale_type_img:{//切换销售价格类型（零售或批发）
                handleSaleTypeClick();
                break;
            }
            case R.id.discount_type_img:{
                toggleDiscountType();
                break;
            }
            case R.id.send_image:
                toggleSendInfo();
                break;

            default:
                break;
        }
    }

    private void startCodeScan(){
        // Any earlier scan dialog is dropped so a new scan starts fresh.
        if (scanDialog != null) {
            scanDialog = null;
        }

        if (checkClientFilled()) {
            // Code 2 marks the scan path; add product uses 1 and the sale-type switch 3.
            if (needQueryClient()){
                queryClientThenRun(clientSpinner.getText(), 2);
            } else {
                startScanWarehouse();
            }
        }

        // These run even when the client check fails. The defaults are static so the scan screen
        // can read them.
        isNeedReload = true;
        PdaScanActivity.defaultWarehouseid = warehouseId;
        PdaScanActivity.defaultWarehouseName = warehouseName;
    }

    private void startAddProduct(){
        if (checkClientFilled()) {
            if (needQueryClient()) {
                queryClientThenRun(clientSpinner.getText(), 1);
            } else {
                startSelectProductList();
            }
        }
    }

    private boolean needQueryClient(){
        // No lookup for product type 2 or when a client user is already bound.
        return BusiUtil.getProductType() != 2 && !clientUserUtil.hasUser();
    }

}
