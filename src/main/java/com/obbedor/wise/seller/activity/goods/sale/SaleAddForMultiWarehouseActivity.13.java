package com.obbedor.wise.seller.activity.goods.sale;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.common.net.SuccessCallBack;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.TipActivity;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.activity.pdascan.PdaScanActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multi-warehouse sale editing screen: click handling for the product, warehouse, salesman
 * and discount controls, along with near-price lookup, warehouse permission checks,
 * serial-number caching and product photo saving.
 */
public class SaleAddForMultiWarehouseActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback {

    private FormCanEditSaleSpinner clientSpinner;
    private FormEditText saleTime;
    private JSONObject clientData;
    private JSONObject saleDetail;
    JSONObject resultData;
    private TitleBarView titleBar;
    private boolean isRetailSale;// 是否销售单
    private boolean hasSendInfo;
    private String saleId;
    private boolean isCopy;
    private boolean isAutoFillEnabled;
    private String accountId;
    private String salesUserId; // 业务员
    private String contactId;
    private String remarkText;
    boolean isLoaded;

    /**
     * This is static, so the rows are shared by every instance and outlive this screen.
     */
    public static List<Map<String, Object>> listData = new ArrayList<Map<String,Object>>();

    private String loginName;

    String branchId;
    private String warehouseId;
    private BusiContinueScanProductDialog continueScanDialog;
    
    /**
     * true 为折扣率，false 为折扣额，判断折扣类型
     */
    private boolean isDiscountRate;
    private boolean isDiscountAmount;

    private int oweState;

    private String defaultWarehouseId;

    private String defaultWarehouseName;

    private boolean isEmployee;
    private boolean isDetailDiscountEnabled;

    private String branchNumber;

    private DropDownView salesmanDropDown;
    SaleAndStorageBusiness saleAndStorageBusiness;
    CommonBusiness commonBusiness;
    private String branchName;
    
    private String discountTypeKeyPrefix;
    private ClientBusiUserUtil clientBusiUserUtil;
    private int checkSalePrice;
    private Bitmap photoBitmap;
    
    /**
     * Counts completed near-price callbacks for the current sale type toggle.
     */
    private volatile int activeTaskCount;//异步任务执行完毕的数量累加

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.product_model_btn:
                if (checkClientInput()) {
                    Intent it = new Intent();
                    it.putExtra("Type", "1");
                    it.putExtra("OweState", oweState);
                    it.putExtra("WarehouseId", warehouseId);
                    it.putExtra("IsSaleType", isRetailSale);
                    it.setAction(WiseActions.MerchandiseModelSelectList_Action);
                    startActivityForResult(it, 1000);
                }
                break;
            case R.id.code_btn:
                scanCode();
                break;
            case R.id.add_product:
                addProduct();
                break;
            case R.id.account:
                Intent it2 = new Intent();
                it2.putExtra("SelectedId", accountId);
                it2.putExtra("SelectType", "1");
                it2.putExtra("BranchId", branchId);
                it2.putExtra("ActionType", "2");
                it2.putExtra("IsPayEndDate", payEndState == 3); // 收款
                it2.putExtra("ClassType", WiseActions.SaleAdd_Action);
                it2.setAction(WiseActions.CommonHasHeadSelect_Action);
                startActivityForResult(it2, 2);
                // A manual choice turns off auto-fill until the next scan sets it again.
                isAutoFillEnabled = false;
                break;
            case R.id.warehouse:
                Intent it1 = new Intent();
                it1.putExtra("SelectedId", warehouseId);
                it1.putExtra("ActionType", "1");
                // The branch filter is sent only for product type 1 with a branch number.
                if (BusiUtil.getProductType() == 1 && StringUtil.isStringNotEmpty(branchNumber))
                    it1.putExtra("BranchId", branchId);
                it1.putExtra("ClassType", WiseActions.SaleAdd_Action);
                it1.setAction(WiseActions.CommonHasHeadSelect_Action);
                startActivityForResult(it1, 1);
                isAutoFillEnabled = false;
                break;
            case R.id.more_btn:
                // This is one-way: the extra fields stay visible once the button is hidden.
                Button btn = (Button) findViewById(R.id.more_btn);
                ((LinearLayout) findViewById(R.id.more_info)).setVisibility(View.VISIBLE);
                btn.setVisibility(View.GONE);
                break;
            case R.id.show_base_data:
                showSaleTypeInfo();
                break;
            case R.id.saleUser:
                // When the client has a linked user, no picker opens. If no salesman is chosen
                // yet, the linked user is checked against the list's warehouses. Otherwise the tap
                // does nothing.
                if(clientBusiUserUtil.hasUser()){
                    if (StringUtil.isStringEmpty(salesUserId)) checkUserWarehousePerm();
                    break;
                }
                Intent it3 = new Intent();
                it3.putExtra("SelectedId", salesmanDropDown.getSelectValue());
                it3.putExtra("ActionType", "3");
                it3.putExtra("SelectType", "1");
                it3.putExtra("BranchId", branchId);
                it3.putExtra("WarehouseId", getWarehouseIds());
                it3.putExtra("IsEmployee", isEmployee);
                it3.putExtra("VerifyWarehousePerm", salesmanDropDown.getVerifyWarehousePerm());
                it3.putExtra("ClassType", WiseActions.SaleAdd_Action);
                it3.putExtra("ShowLookOther", true);
                if (2 == BusiUtil.getProductType()) {
                    it3.setAction(WiseActions.CommonHasHeadSelect_Action);
                } else {
                    it3.setAction(WiseActions.SelectOperaterList_Action);
                }
                startActivityForResult(it3, 3);
                isAutoFillEnabled = false;
                break;
            case R.id.sale_type_img:
                onSaleTypeClick();
                break;
            case R.id.discount_type_img:
                ImageView discountTypeImg = (ImageView) findViewById(R.id.discount_type_img);
                FormEditText text = (FormEditText) findViewById(R.id.discountRate);
                // Switching modes resets the value. An amount starts at 0.00, and a rate starts at
                // 100, which leaves prices unchanged.
                if (isDiscountRate) {// 折扣率切成折扣额
                    text.setLabel("折扣额（元）");
                    text.setIsInputMoney(true);
                    isDiscountRate = false;
                    discountTypeImg.setImageResource(R.drawable.icon_discount_amt);
                    text.setText("0.00");

                    isDiscountAmount = false;
                } else {// 折扣额切成率
                    text.setLabel("折扣率（%）");
                    isDiscountRate = true;
                    text.setText("100");
                    text.setIsInputMoney(false);
                    discountTypeImg.setImageResource(R.drawable.icon_discount_rate);
                    text.setText("100");

                }
                // The mode is stored per login name, and commit writes it before the totals are
                // recalculated.
                getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
                .edit().putBoolean(discountTypeKeyPrefix + loginName, isDiscountRate).commit();
                calculate();
                refreshRateAmount();
                break;
            case R.id.send_image:
                ImageView sendImage = (ImageView) findViewById(R.id.send_image);
                if (hasSendInfo) {
                    hasSendInfo = false;
                    sendImage.setImageResource(R.drawable.unable);
                    findViewById(R.id.send_info_ll).setVisibility(View.GONE);
                    findViewById(R.id.send_address_ll).setVisibility(View.GONE);
                } else {
                    hasSendInfo = true;
                    sendImage.setImageResource(R.drawable.able);
                    findViewById(R.id.send_info_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.send_address_ll).setVisibility(View.VISIBLE);
                }
                // The delivery switch is remembered per login name, in the same way as the
                // discount mode.
                getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
                        .edit().putBoolean("IsOpenSendKey" + loginName, hasSendInfo).commit();
                calculate();
                refreshRateAmount();
                break;
            default:
                break;
        }
    }
    private String clientRank; //客户等级

    private void onSaleTypeClick() {
        if(needsWarehouseSelect()){
            checkClientThenNext(clientSpinner.getText(),3);
        } else {
            toggleSaleType();
        }
    }

    // 切换零售/批发，并按新的价格类型刷新商品价格
    private void toggleSaleType() {
        ImageView saleTypeImg = (ImageView) findViewById(R.id.sale_type_img);
        if (isRetailSale) {
            isRetailSale = false;
            saleTypeImg.setImageResource(R.drawable.icon_sale_type_pf);
        } else {
            isRetailSale = true;
            saleTypeImg.setImageResource(R.drawable.icon_sale_type_sale);
        }
        // The flag and icon have already switched at this point. If the user lacks the price
        // permission for the new sale type, prices are left as they were and nothing is
        // recalculated.
        if(isRetailSale && !BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) ||
                (!isRetailSale && !BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice))){
            return;
        }
        // With a branch number, prices come from the server one row at a time. Without one, totals
        // are only recalculated from the prices the rows already hold.
        if(StringUtil.isStringNotEmpty(branchNumber)){
            // Restarts the count of near-price replies for this toggle. When it equals the number
            // of rows, every row has its prices and the list is refreshed only once. With an empty
            // list no request is sent, so no refresh follows.
            activeTaskCount = 0;
            for (Map<String,Object> map : listData) {
                requestNearPrice(map, response -> {
                    final JSONArray nearPriceArray = response.getJSONArray("Data");
                    fillNearPrices(map,nearPriceArray);
                    activeTaskCount++;
                    // This compares against the current size of listData, so rows must not be
                    // added or removed while the requests are pending.
                    if (listData.size() == activeTaskCount) {
                        fillPriceTypes();
                        refreshProductList2();
                    }
                });
            }
        }else{
            calculate();
        }
    }

    /**
     * Copies the near-price reply into one row. Type 6 goes to NearPrice and Type 7 to
     * SpecialPrice. A missing value removes the key so a price from an earlier client does not
     * linger. An entry that fails to parse is skipped, and the rest are still read.
     */
    private void fillNearPrices(Map<String,Object> map,JSONArray nearPriceArray ){
        String rPrice = "",vPrice = "",pPrice="",nPrice = "";
        for(int i=0;i<nearPriceArray.length();i++){
            try {
                JSONObject nearPriceObject = nearPriceArray.getJSONObject(i);
                if(nearPriceObject.getInt("Type") == 7){
                    rPrice = BusiUtil.getValue(nearPriceObject,"Price");
                }else if(nearPriceObject.getInt("Type") == 6){
                    vPrice = BusiUtil.getValue(nearPriceObject,"Price");
                }else if(nearPriceObject.getInt("Type") == 99){
                    nPrice=BusiUtil.getValue(nearPriceObject,"Price");
                    pPrice = BusiUtil.getValue(nearPriceObject,"ClientRank"); //客户等级
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(StringUtil.isStringNotEmpty(vPrice)){
            map.put("NearPrice",vPrice);
        }else {
            map.remove("NearPrice");
        }

        if (StringUtil.isStringNotEmpty(rPrice)) {
            map.put("SpecialPrice", rPrice);
        }else{
            map.remove("SpecialPrice");
        }

        // The field is shared by all rows, so the last reply to arrive decides the rank passed on
        // to scanning. An empty rank is also stored.
        clientRank = pPrice;
        // Only ranks "1" to "3" write a PFPrice column. Rank "0", an empty rank or any other rank
        // leaves the PF prices untouched. If several Type 99 entries come back, the last one wins.
        if (StringUtil.isStringNotEmpty(pPrice) && !pPrice.equals("0")) {
            switch (pPrice) {
                case "1":
                    map.put("PFPrice1", nPrice);
                    break;
                case "2":
                    map.put("PFPrice2", nPrice);
                    break;
                case "3":
                    map.put("PFPrice3", nPrice);
                    break;
                default:
            }
        }
    }

    private void requestNearPrice(Map<String,Object> map,SuccessCallBack successCallBack){
        JSONObject obj = new JSONObject();
        try {
            obj.put("Type", "1");
            obj.put("ProductUnit", map.get("ProductUnit"));
            obj.put("ProductId", map.get("ProductId"));
            obj.put("CSName", clientSpinner.getText());
            obj.put("BranchId", branchId);
        }catch (JSONException e){
            e.printStackTrace();
        }

        AsyncRequestUtil.getInstance(this).request(successCallBack, obj, APPUrl.URL_queryProductNearPrice);
    }

    private void addProduct() {
        if (checkClientInput()) {
            if(needsWarehouseSelect()){
                checkClientThenNext(clientSpinner.getText(),1);
            }else{
                openProductSelect();
            }
        }
    }

    /**
     * True when the product type is not 2 and the client has no linked user. Callers then pass a
     * step code: 1 from add product, 2 from scan, 3 from the sale type toggle.
     */
    private boolean needsWarehouseSelect() {
        return BusiUtil.getProductType() != 2 && !clientBusiUserUtil.hasUser();
    }

    // 扫描二维码
    private void scanCode() {
        // Drops any earlier dialog reference before a new scan.
        if (continueScanDialog != null) {
            continueScanDialog = null;
        }
        if (checkClientInput()) {
            if(needsWarehouseSelect()){
                checkClientThenNext(clientSpinner.getText(),2);
            }else{
                startContinuousScan();
            }
        }
        // These static defaults are set even when the client check fails and no scan starts.
        PdaScanActivity.defaultWarehouseid = defaultWarehouseId;
        PdaScanActivity.defaultWarehouseName = defaultWarehouseName;
        isAutoFillEnabled = true;
    }
    
    private void startContinuousScan(){
        if (IsOpenIO != 0) {// 启用仓库
            Intent it = new Intent(WiseActions.Scan_Action);
            it.putExtra("IsBusiContinuousScan", true);
            it.putExtra("WarehouseId", defaultWarehouseId);
            it.putExtra("BillType", 1);
            it.putExtra("IsMultiWarehouse", true);
            it.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
            // SaleType is 0 when isRetailSale is set, otherwise 1.
            it.putExtra("SaleType", isRetailSale ? 0 : 1);
            it.putExtra("ContactName", clientSpinner.getText());
            it.putExtra("IsMultiWarehouse",true);
            it.putExtra("ClientRank",clientRank);

            startActivityForResult(it, 12);
        } else {// 未启用仓库
            Intent it = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);
            it.putExtra("IsBusiContinuousScan", true);
            it.putExtra("IsNoWarehouseScan", true);
            it.putExtra("isSaleType", isRetailSale);
            it.putExtra("class", SaleAddForMultiWarehouseActivity.class.getName());
            it.putExtra("IsCheckSalePrice",checkSalePrice);
            it.putExtra("WarehouseId", defaultWarehouseId);
            it.putExtra("IsSale",isRetailSale); // 是否销售单
            it.putExtra("BillType", 1);
            it.putExtra("SaleType", isRetailSale ? 0 : 1);
            it.putExtra("ContactName", clientSpinner.getText());
            it.putExtra("IsMultiWarehouse",true);
            it.putExtra("ClientRank",clientRank);

            startActivityForResult(it, 12);
        }
    }

    /**
     * 调用接口-检查用户是否有当前出库单的出库仓库权限
     */

    private void checkUserWarehousePerm(){
        // Every row must carry a WarehouseId key; empty ids are skipped and duplicates collapse in
        // the set.
        Set<String> warehouseSet = new HashSet<>();
        for (Map<String,Object> map : listData){
            String warehouseId = map.get("WarehouseId").toString();
            if (StringUtil.isStringNotEmpty(warehouseId))
                warehouseSet.add(warehouseId);
        }
        Iterator<String> it = warehouseSet.iterator();
        final JSONObject obj = new JSONObject();
        try {
            JSONArray warehouseArray = new JSONArray();
            while (it.hasNext()){
                String warehouseId = it.next();
                JSONObject warehouseObj = new JSONObject().put("WarehouseId",warehouseId);
                warehouseArray.put(warehouseObj);
            }
            obj.put("UserId", clientBusiUserUtil.getClientBusiUserId());
            obj.put("WarehouseIds", warehouseArray);
        }catch (JSONException e){
            e.printStackTrace();
        }
        AsyncRequestUtil.getInstance(this).request(response -> {
            // Perm true - 有仓库出库权限
            JSONArray data = response.getJSONArray("Data");
            // Any single warehouse without permission blocks the assignment. An empty reply counts
            // as permitted.
            boolean isPerm = true;
            for (int i=0;i<data.length();i++){
                JSONObject dataObj = data.getJSONObject(i);
                if (!dataObj.getBoolean("Perm")){
                    isPerm = false;
                    break;
                }
            }
            if (isPerm){
                salesmanDropDown.setText(clientBusiUserUtil.getClientBusiUserId(),clientBusiUserUtil.getClientBusiUserName());
                salesUserId = clientBusiUserUtil.getClientBusiUserId();
            }else {
                TipActivity.launchActivity(SaleAddForMultiWarehouseActivity.this,
                  String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",
                        clientSpinner.getText(),clientBusiUserUtil.getClientBusiUserName()),
                        "1、仓库或客户是否选择正确；\n" +
                        "2、该业务员是否具备当前选择的出库仓库权限；",
                        "*请前往网页端“员工管理”菜单中检查","请选择经手人");
            }
        }, obj, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
    }

    /**
     * Returns the distinct warehouse ids joined by commas, with no trailing comma, or "" for no
     * rows. Order follows the HashSet, not the list. For example, rows A, B, A give "A,B" or
     * "B,A".
     */
    private String getWarehouseIds(){
        String warehouseIds = "";
        Set<String> warehouseSet = new HashSet<>();
        for (Map<String,Object> warehouseMap : listData)
            if (StringUtil.isStringNotEmpty(warehouseMap.get("WarehouseId").toString()))
                warehouseSet.add(warehouseMap.get("WarehouseId").toString());
        Iterator<String> it = warehouseSet.iterator();
        while (it.hasNext()){
            String warehouseId = it.next();
            if (it.hasNext()) warehouseIds += warehouseId + ",";
            else warehouseIds += warehouseId;
        }
        return warehouseIds;
    }
    
    /**
     * Appends serials to the product's cached list, and duplicates are not filtered. The map is
     * created even when the input is empty.
     */
    private void cacheSnList(JSONArray snListArray,String productId){
        if (allSnMap == null) allSnMap = new HashMap<>();
        if (snListArray.length() == 0) return;
        if (allSnMap.containsKey(productId)){ // 已缓存
            List<JSONObject> snList = allSnMap.get(productId);
            for (int i=0;i<snListArray.length();i++){
                try {
                    snList.add(snListArray.getJSONObject(i));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            allSnMap.put(productId,snList);
        }else{ // 未缓存
            List<JSONObject> snList = new ArrayList<>();
            for (int i=0;i<snListArray.length();i++){
                try {
                    snList.add(snListArray.getJSONObject(i));
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            allSnMap.put(productId,snList);
        }
    }

    /**
     * An empty list counts as complete. Serials are checked only when isOpenSn is on, IsOpenIO is
     * 0 and the row's SN flag is neither empty nor "0".
     */
    private boolean checkSnComplete(){
        if (listData == null || listData.size() == 0) return true;
        for (int i = 0; i < listData.size(); i++){
            Map<String,Object> map = listData.get(i);
            String IsOpenSn = map.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
            double saleCount = StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
            if (!isOpenSn || IsOpenIO != 0 || "0".equals(IsOpenSn) || StringUtil.isStringEmpty(IsOpenSn))
                continue;
            // 开启序列号
            if(!map.containsKey("SNList")) return false;
            JSONArray snListArray = (JSONArray) map.get("SNList");
            int snCount = snListArray != null ? snListArray.length() : 0;
            // The serial count must equal the sale count exactly. A count of 3 with 2 serials
            // fails, and a fractional count can never match.
            if (snCount != saleCount) return false;
        }
        return true;
    }

    /**
     * Returns "" when the key is missing or cannot be read as a string.
     */
    private String getStringOrEmpty(JSONObject obj, String key){
        String result = "";
        if (obj.has(key)){
            try {
                result = obj.getString(key);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shake listener is registered while visible and removed in onStop.
        if(sensorManager != null){
            sensorManager.registerListener(sensorEventListener
                ,sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                ,SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(sensorManager != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }    

    Timer timer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer must be assigned before the activity is destroyed.
        timer.cancel();
    }

    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        // A non-empty saleId opens the copy help topic, and otherwise the add topic is shown.
        if (StringUtil.isStringNotEmpty(saleId)) {
            intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Sale_Copy);
        }
        else {
            intent.putExtra("ModuleId",HelpCenterModuleIdConstant.Sale_Add);
        }
        startActivity(intent);
    }
    
    @Override
    public void finish() {
        super.finish();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Each call reads the current SalePrice as the discounted price and rewrites it as the
     * undiscounted one. Each row must therefore hold the discounted price when this is called. The
     * result is the summed line discounts plus discountTypeStr.
     */
    private double calculateDiscountTotal(String discountTypeStr) {
        double price = 0.0d;
        for (int i = 0; i < listData.size(); i++) {// 计算折扣总额
            Map<String, Object> map = listData.get(i);
            if (isDetailDiscountEnabled) {
                map.put("DiscountPrice", map.get("SalePrice"));
                double salePrice = BusiUtil.getValueFromMap(map, "SalePrice", 0d);
                double discount_rate = BusiUtil.getValueFromMap(map, "DiscountRate", 100d);
                // A rate of 0 is not divided by. The price is set to zero at the configured number
                // of decimals instead.
                if (discount_rate == 0) {
                    map.put("SalePrice", DoubleUtil.getPriceStr(0.0,
                    UserLoginInfo.getInstances().getPriceDecimalDigits()));
                } else {
                    // The undiscounted price is the discounted price divided by rate/100. For
                    // example, 90 at rate 90 gives 90 / 0.9 = 100, a line difference of 10, and 20
                    // for a count of 2.
                    discount_rate = DoubleUtil.div(discount_rate, (double) 100);
                    discount_rate = DoubleUtil.div(salePrice, discount_rate);
                    map.put("SalePrice", DoubleUtil.getPriceStr(discount_rate,
                    UserLoginInfo.getInstances().getPriceDecimalDigits()));
                }
                double dif = DoubleUtil.sub(map.get("SalePrice").toString(),
                map.get("DiscountPrice").toString());
                String countStr = map.get("SaleCount").toString();
                price += DoubleUtil.mul(dif + "", countStr);// 累计折扣额
            } else {
                /**
                 * 不需要处理，统一取订单级折扣
                 */
                map.remove("DiscountPrice");
                map.remove("DiscountRate");
            }
        }
        // Without line discounts the per-line keys are removed, so only the order-level discount
        // counts.
        return DoubleUtil.add(Double.toString(price), discountTypeStr);
    }

    /**
     * 存储商品图片到本地
     * @param casePhotoUrl 图片本地地址
     * @return 成功/失败
     */
    private boolean saveProductPhoto(String casePhotoUrl) {
        FileOutputStream fOut;
        String fileName = "";
        try {
            // Names the file by the MD5 of the URL plus the extension after the last dot, so the
            // same URL always maps to the same file.
            fileName = MD5.md5(casePhotoUrl) + casePhotoUrl.substring(casePhotoUrl.lastIndexOf("."));
        } catch (Exception e) {
            e.printStackTrace();
        }
        File dir = new File(getProductPhotoCachePath());
        try {
            if (!dir.exists())
                dir.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        File file = new File(getProductPhotoCachePath() + fileName);
        // An existing file is deleted first so the new image replaces it.
        if (file.exists()) {
            file.delete();
        }
        boolean boo;
        try {
            boo = file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
            return false;
        }
        if (boo) {
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            // photoBitmap must be set. The image is written as JPEG at quality 70.
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Also returns true when createNewFile reports false and nothing was written.
        return true;
    }
}
