package com.obbedor.wise.seller.activity.goods.sale.order;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.activity.BaseListActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.BusiContinueScanProductDialog;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.ClientBusiUserUtil;
import com.obbedor.wise.seller.activity.print.PrintPreviewActivity;
import com.obbedor.wise.seller.adapter.MerchandiseListAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Activity for adding a sale order whose items may ship from several warehouses.
public class SaleOrderAddForMultiWarehouseActivity extends BaseActivity
        implements View.OnClickListener, AsyncImageLoader.ImageCallback{
    private FormCanEditSaleSpinner clientSpinner;
    private AutoCompleteTextView clientAutoCompleteView;
    private DropDownView busiUserSelector;

    private TextView billImageLabel;
    private ImageView billPhotoImage;
    private String photoUrl;
    private boolean hasPhoto;
    private DropDownView accountDropDown;
    private String accountId;

    private String clientRank;

    public static String taxRateStr = "";

    private String warehouseId;
    private String warehouseName;

    private String saleUserId;

    private String lastSaleId;

    private boolean isAutoScan;
    private boolean isBatchMode;
    private String userKey;
    private String fontSizeEnlarge;
    private boolean hasSaved;
    private boolean isQuantityLocked;
    private String lastClientId;
    private JSONObject clientInfo;
    private JSONObject extraInfo;
    ClientBusiUserUtil clientUserUtil;

    private String cachedPhotoName;

    Handler handler;
    private boolean isDiscountRate, isPendingStock;
    private boolean optionEnabled;
    private boolean modeEnabled;
    List<View> viewList;
    private int filteredWarehouseCount;
    private boolean isImageAttached;
    private JSONArray productArray;
    private BusiContinueScanProductDialog scanDialog;
    private int pageNumber;
    private boolean isRetail,isSaleTypeFixed;

    public static List<Map<String, Object>> listData = new ArrayList<>();

    private FormEditText otherAmtEdit;
    private int checkSalePriceMode;

    private JSONArray dataArray;
    private int saleType;

    private final String cancelLabel;

    //接口返回参数类型为BusinessData类型
    @Override
    public void handle(Object msg, MessageType msgType) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData mBusinessData = (BusinessData) msg;
                boolean isSuccess = mBusinessData.getData().getBoolean(BusinessData.RP_IsSuccess);
                if (isSuccess) {
                    if (SaleAndStorageBusiness.ACT_StoreReserve_GetSOBState.equals(mBusinessData.getActionName())) {
                        getSOBState(mBusinessData);
                    }
                    else if ("SystemConfig.SysConfig".equals(mBusinessData.getActionName())) {
                        int openNegativeStore = mBusinessData.getData().getJSONObject("Data").getInt("ConfigValue");
                        isAllowNegativeInventory = openNegativeStore == 1;
                    }
                    else if ("SystemConfig.SysConfigValue".equals(mBusinessData.getActionName())) {
                        int allowedPrice = mBusinessData.getData().getJSONObject("Data").getInt("ConfigValue");
                        checkSalePriceMode = allowedPrice;
                    }
                    else if (SaleAndStorageBusiness.ACT_QueryCustomerList.equals(mBusinessData.getActionName())) {
                        setClientList(mBusinessData);
                    }
                    else if (SaleAndStorageBusiness.ACT_QueryBillNoByType.equals(mBusinessData.getActionName())) {
                        setSaleNo(mBusinessData);
                    }
                    else if ("ACT_querySystemAllDefault".equals(mBusinessData.getActionName())) {
                        JSONObject jo = mBusinessData.getData().getJSONObject("Data");
                        applyDefaults(jo);
                    }
                    else if ("ACT__SaleOrder_SaveSaleOrder".equals(mBusinessData.getActionName())) {
                        hasSaved = true;
                        JSONObject jo = mBusinessData.getData();
                        String msgStr = jo.getString(BusinessData.RP_Message);
                        // A stopped client is cleared so the next save makes the user choose a
                        // valid one.
                        if(msgStr.equals("当前客户已经停用，请重新维护客户信息"))
                        {
                            clientSpinner.setText("","");
                        }
                        // Product type 51 shows store orders, so the server's wording is changed
                        // to match.
                        if (BusiUtil.getProductType() == 51) {
                            msgStr = msgStr.replace("销售订单", "门店订单");
                        }

                        Toast.makeText(this, msgStr, Toast.LENGTH_LONG).show();

                        //保存本次销售类型设置
                        saveSaleTypePref();
                        // The discount flag is stored per user under a key made from
                        // cachedPhotoName and userKey.
                        getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
                                .edit().putBoolean(cachedPhotoName+userKey,isDiscountRate).commit();

                        isAutoScan = false;
                        BaseListActivity.isRunReloadOnce = true;
                        backReload();
                        // The new order id is kept so the print step can open the order just
                        // saved.
                        lastSaleId = jo.getString("Data");
                    }
                    else if ("ACT_Config_TaxRate_Sale".equals(mBusinessData.getActionName())) {
                        JSONObject jo = mBusinessData.getData();
                        // When sale tax is off the default rate is "0", but taxRateStr keeps its
                        // previous value. The ledger state query starts only after the tax rate is
                        // known.
                        isOpenSaleTaxRate = jo.getJSONObject("Data").getInt("ConfigValue");
                        if (isOpenSaleTaxRate == 1) {
                            defaultSaleTaxRate = jo.getJSONObject("Data").getString("TaxRate");
                            taxRateStr = defaultSaleTaxRate;
                        }
                        else {
                            defaultSaleTaxRate = "0";
                        }
                        querySOBState();
                    }
                    else if ("ACT_QueryMerchandiseByBarCode".equals(mBusinessData.getActionName())) {
                        clientInfo = mBusinessData.getData();
                        handleScanResult(clientInfo);
                    }
                    else if ("ACT_getSettingByUserIdAndType".equals(mBusinessData.getActionName())) {
                        handlePrintSetting(mBusinessData);
                    }
                    else if ("ACT_getDefaultPrintDeviceByUserId".equals(mBusinessData.getActionName())) {
                        JSONObject jo = mBusinessData.getData().getJSONObject("Data");

                        boolean hasData =  jo.getBoolean("HasData");
                        if (hasData) {
                            // An empty print IP means quick print goes through Bluetooth rather
                            // than the network printer.
                            lastClientId = jo.getString("PrintIP");
                        }
                        else {
                            lastClientId = "";
                        }

                        //打开本次及上次单据打印预览
                        if (getIntent().hasExtra("PrintLastBusi")) {
                            String lastBusiId = getIntent().getStringExtra("LastSaleId");
                            Intent printPreviewIntent;
                            if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                                if (StringUtil.isStringNotEmpty(lastClientId)) {
                                    printPreviewIntent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                                    printPreviewIntent.putExtra("PrintIP", lastClientId);
                                }
                                else {
                                    printPreviewIntent = new Intent(WiseActions.Bluetooth_Action);
                                }
                            }
                            else {
                                printPreviewIntent = new Intent(this, PrintPreviewActivity.class);
                                printPreviewIntent.putExtra("PrintIP", lastClientId);
                            }
                            printPreviewIntent.putExtra("classType", SaleOrderDetail.class.getName());
                            printPreviewIntent.putExtra("BusiId", lastBusiId);
                            printPreviewIntent.putExtra("Type", "9");
                            printPreviewIntent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
                            startActivity(printPreviewIntent);
                        }
                    }
                    else if ("ACT_UploadProductPhotoLogo".equals(mBusinessData.getActionName())) {
                        photoUrl = mBusinessData.getData().getJSONObject(BusinessData.PARAM_DATA).getString("ImageUrl");

                        // An empty URL means no photo was kept, so the placeholder and the upload
                        // label are restored.
                        if (StringUtil.isStringNotEmpty(photoUrl)) {
                            hasPhoto = true;
                            AsyncImageLoader.loadImageByPicasso(billPhotoImage, photoUrl,
                                    R.drawable.no_photo, this);
                            billImageLabel.setText("查看详情");
                        }
                        else {
                            billPhotoImage.setImageResource(R.drawable.no_photo);
                            billImageLabel.setText("上传纸质单据");
                        }
                        // The buttons are shown again whether or not the upload returned an image.
                        findViewById(R.id.llBtn).setVisibility(View.VISIBLE);
                    }
                    else if ("ACT_queryProductStockByWarehouseId".equals(mBusinessData.getActionName())) { //查找单个商品实时库存
                        JSONObject jo = mBusinessData.getData();
                        JSONArray jsonArray = jo.getJSONArray("Data");
                        String stockCount = jsonArray.getJSONObject(0).getString("CurStoreCount");
                        // A one-shot flag: when set, the reply only fills the dialog's stock
                        // field, with no sufficiency check.
                        if (isPendingStock) {
                            scanDialog.setStockCount(stockCount);
                            isPendingStock = false;
                            return;
                        }

                        double inputCount = StringUtil.strToDouble(scanDialog.getCount());
                        // Stock equal to the entered count is enough.
                        if (StringUtil.strToDouble(stockCount) >= inputCount) {
                            if (isImageAttached) {
                                startScanActivity();
                            }
                            else {
                                closeScanDialog();
                            }
                        }
                        else {
                            AndroidUtil.showToastMessage(this, "商品库存不足，请选择预订", Toast.LENGTH_LONG);
                        }
                    }
                    else if ("ACT_WareHouse_QueryWareHouseDropDownList".equals(mBusinessData.getActionName())) {
                        JSONObject jo = mBusinessData.getData();
                        productArray = jo.getJSONArray(BusinessData.PARAM_DATA);
                        // With no warehouses available the item becomes a booking with an empty
                        // warehouse id. If the first entry has no DefaultWarehouse, the current
                        // warehouse is kept.
                        if (productArray.length() == 0) {
                            warehouseId = "";
                            warehouseName = "预订";
                        }
                        else {
                            if (productArray.getJSONObject(0).has("DefaultWarehouse")) {
                                warehouseId = productArray.getJSONObject(0)
                                        .getJSONObject("DefaultWarehouse")
                                        .getString("WarehouseId");
                                warehouseName = productArray.getJSONObject(0)
                                        .getJSONObject("DefaultWarehouse")
                                        .getString("WarehouseName");
                            }
                        }
                    }
                    else if ("ACT_queryProductStock".equals(mBusinessData.getActionName())) { //根据销售数量查找库存是否足够
                       checkStockShortage(mBusinessData);
                    }
                    else if ("ACT_SaleOder_isUserHasWarehousePerm".equals(mBusinessData.getActionName())) { //判断业务员对仓库是否有权限
                        JSONArray jsonArray = mBusinessData.getData().getJSONArray("Data");

                        boolean hasPermAll = allWarehousePermsGranted(jsonArray);

                        // The permission check runs in two passes, and this flag tells which reply
                        // this is. The first pass filters rows. The second, for a different
                        // handler, settles who handles the order.
                        if (isSaleTypeFixed) {
                            if (!hasPermAll) {
                                // Product type 2 always clears the handler. Other types clear it
                                // only for users who may see other users' clients, and otherwise
                                // fall back to the logged-in user.
                                if (BusiUtil.getProductType() != 2) {
                                    if (BusiUtil.getBasePerm(BusiUtil.Perm_LookOtherClient)) {
                                        showToastMessage("该客户关联的业务员不可作为本单经手人");
                                        busiUserSelector.setText("", "");
                                        saleUserId = "";
                                    }
                                    else {
                                        saleUserId = UserLoginInfo.getInstances().getUserId();
                                        busiUserSelector.setText(saleUserId,
                                                UserLoginInfo.getInstances().getUserName());
                                    }
                                }
                                else {
                                    busiUserSelector.setText("", "");
                                    saleUserId = "";
                                }
                            }
                            else {
                                // With full permission, the client's linked handler is filled in
                                // only if the user has not already chosen one.
                                if (clientUserUtil.hasUser() &&
                                        StringUtil.isStringEmpty(busiUserSelector.getText())) {
                                    saleUserId = clientUserUtil.getClientBusiUserId();
                                    busiUserSelector.setText(saleUserId, clientUserUtil.getClientBusiUserName());
                                }
                            }

                            updateProductListState();

                            // Cleared so the next permission reply is treated as a first pass
                            // again.
                            isSaleTypeFixed = false;
                        }
                        else {
                            for (Map<String, Object> map : listData) {
                                filterNoPermWarehouse(map, jsonArray);
                            }
                            if (filteredWarehouseCount > 0) {
                                AndroidUtil.showToastMessage(this, "无权限仓库已经帮您过滤，请重新选择出库仓库", Toast.LENGTH_LONG);
                                updateProductListState();
                            }

                            // A second query is made only when the selected handler is not the
                            // logged-in user, since that user's own permissions were just applied.
                            if (!UserLoginInfo.getInstances().getUserId()
                                    .equals(busiUserSelector.getSelectValue())) {
                                isSaleTypeFixed = true;
                                queryWarehousePerm(busiUserSelector.getSelectValue());
                            }
                        }
                    }
                }
                else {
                    // A failed save ends continuous scanning and batch mode, so a retry is treated
                    // as a plain save.
                    if ("ACT__SaleOrder_SaveSaleOrder".equals(mBusinessData.getActionName())) {
                        isAutoScan = false;
                        isBatchMode = false;
                    }
                    String message = mBusinessData.getData().getString(BusinessData.RP_Message);
                    sendMessageToActivity(message, MessageType.SHOW_DIALOG);
                }
            }
        }
        catch (JSONException e) {
            // A malformed reply skips the rest of this handler and leaves the screen as it was.
            e.printStackTrace();
        }
    }

    // Marks rows whose warehouse stock is below the required count in red
    private void checkStockShortage(BusinessData mBusinessData) throws JSONException {
        boolean isHighLight = false;
        // Required counts are summed over every row sharing a product and warehouse, so two rows
        // of 3 against a stock of 5 need 6 and both turn red.
        Map<String, Double> paramMap = sumRequiredCounts();
        Map<String, Double> resultMap = mapCurrentStock(mBusinessData.getData()
                .getJSONArray(BusinessData.PARAM_DATA));

        // viewList is indexed in step with listData, so row i's view shows the colour for listData
        // entry i.
        for (int i = 0; i < listData.size(); i++) {
            Map<String, Object> map = listData.get(i);
            // Rows without a warehouse are bookings and take no stock, so they are never marked.
            if (!StringUtil.isStringNotEmpty(map.get("WarehouseId").toString())) {
                continue;
            }

            if (map.containsKey("PTId") && map.containsKey("PackageDetail")) {
                JSONArray packageJa = new JSONArray(map.get("PackageDetail").toString());
                String warehouseId = map.get("WarehouseId").toString();
                // A package row turns red as soon as any one component is short; later components
                // are not checked.
                for (int j = 0; j < packageJa.length(); j++) {
                    JSONObject jo = packageJa.getJSONObject(j);
                    String proId = jo.getString("ProductId");
                    String key = proId + warehouseId;
                    if (resultMap.get(key) < paramMap.get(key)) {
                        isHighLight = true;
                        TextView countText = (TextView) viewList.get(i).findViewById(R.id.count);
                        countText.setTextColor(Color.RED);
                        break;
                    }
                }
            }
            else {
                String key = map.get("ProductId").toString() + map.get("WarehouseId").toString();
                if (resultMap.get(key) < paramMap.get(key)) {
                    isHighLight = true;
                    TextView countText = (TextView) viewList.get(i).findViewById(R.id.count);
                    countText.setTextColor(Color.RED);
                }
            }
        }

        // Page 1 only warns. Page 2 submits the order only when no row is short.
        switch (pageNumber) {
            case 1:
                if (isHighLight) {
                    alert("标红商品库存不足，请选择调整仓库后，继续该操作。");
                }
                break;
            case 2:
                if (isHighLight) {
                    // The locked-quantity message is shown once, and the flag is cleared so the
                    // next shortage gets the plain booking message.
                    if (isQuantityLocked) {
                        alert("标红商品库存不足，请选择预订或调整仓库后，继续该操作。");
                        isQuantityLocked = false;
                    }
                    else {
                        alert("商品库存不足，请选择预订。");
                    }
                }
                else {
                    submitSaleOrder();
                }
                break;
            default:
                break;
        }
    }

    private Map<String, Double> mapCurrentStock(JSONArray jsonArray) throws JSONException {
        Map<String, Double> map = new HashMap<>();
        // Each stock entry i is paired by position with dataArray entry i, so the response must
        // list at least as many entries as dataArray, in the same order. The key is ProductId
        // followed directly by WarehouseId, the same form sumRequiredCounts builds.
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject jo = dataArray.getJSONObject(i);
            map.put(jo.getString("ProductId") + jo.getString("WarehouseId"),
                    jsonArray.getJSONObject(i).getDouble("CurStoreCount"));
        }
        return map;
    }

    private void filterNoPermWarehouse(Map<String, Object> map, JSONArray jsonArray) throws JSONException {
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject jo = jsonArray.getJSONObject(j);
            if (map.get("WarehouseId").equals(jo.getString("WarehouseId"))
                    && !jo.getBoolean("Perm")) {
                map.put("WarehouseName", "");
                map.put("WarehouseId", "");
                // The row is cleared and flagged blank, so the user must pick an outbound
                // warehouse again. The counter lets the caller report that rows were filtered.
                map.put("IsBlank", true);
                filteredWarehouseCount++;
            }
        }
    }

    private Map<String,Double> sumRequiredCounts() throws JSONException {
        Map<String, Double> paramMap = new HashMap<>();
        for (Map<String, Object> map : listData) {
            if (map.containsKey("PTId") && map.containsKey("PackageDetail")) {
                JSONArray packageJa = new JSONArray(map.get("PackageDetail").toString());
                double saleCount = StringUtil.strToDouble(map.get("SaleCount").toString());
                String warehouseId = map.get("WarehouseId").toString();
                for (int j = 0; j < packageJa.length(); j++) {
                    JSONObject jo = packageJa.getJSONObject(j);
                    String proId = jo.getString("ProductId");
                    String key = proId + warehouseId;
                    // A package component needs PTCount times the package count, e.g. PTCount 2
                    // with SaleCount 3 gives 6 before unit conversion.
                    double saleCountMul = StringUtil.mul(jo.getDouble("PTCount"), saleCount);
                    saleCountMul = convertToBaseUnit(saleCountMul, jo.get("ProductUnit").toString(),
                            BusiUtil.getValue(jo, "UnitList"));
                    if (paramMap.containsKey(key)) {
                        paramMap.put(key, saleCountMul + paramMap.get(key));
                    }
                    else {
                        paramMap.put(key, saleCountMul);
                    }
                }
            }
            else {
                String key = map.get(MerchandiseListAdapter.PARAM_ProductId).toString()
                        + map.get("WarehouseId").toString();
                double saleCountMul = convertToBaseUnit(StringUtil.strToDouble(map.get("SaleCount").toString()),
                        map.get("ProductUnit").toString(), BusiUtil.getValueFromMap(map, "UnitList"));
                if (paramMap.containsKey(key)) {
                    paramMap.put(key, saleCountMul + paramMap.get(key));
                }
                else {
                    paramMap.put(key, saleCountMul);
                }
            }
        }
        return paramMap;
    }

    private double convertToBaseUnit(double dCount, String productUnit, String unitListStr) throws JSONException {
        // The ratio stays 1 when the unit list is empty or has one entry, so single-unit products
        // pass through unchanged.
        double unitRatio = 1.00;
        if (StringUtil.isStringNotEmpty(unitListStr)) {
            JSONArray ja = new JSONArray(unitListStr);
            if (ja != null && ja.length() > 1) {
                for (int i=0; i<ja.length(); i++) {
                    try {
                        JSONObject jo = ja.getJSONObject(i);
                        // Units match ignoring case. If several entries match, the last one's
                        // ratio wins.
                        if (productUnit.toLowerCase().equals(jo.getString("UnitId").toLowerCase()))
                            unitRatio = jo.getDouble("UnitRatio");
                    } catch (JSONException e) {
                        // A malformed entry is skipped and the rest of the list is still searched.
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        // For example, 5 of a unit with ratio 12 gives 60 in the base unit.
        return StringUtil.mul(dCount, unitRatio);
    }

    private void closeScanDialog() {
        applyItemFromDialog();
        scanDialog.dismiss();
    }

    // Prints the saved order right away when the user's print setting asks for it
    private void handlePrintSetting(BusinessData mBusinessData) throws JSONException {
        JSONObject jo = mBusinessData.getData().getJSONObject(BusinessData.PARAM_DATA);
        boolean hasData = jo.getBoolean("HasData");
        // Without a stored setting the order is not printed immediately.
        String nowPrint = "0";
        if (hasData) {
            JSONObject settingData = jo.getJSONObject("SettingData");
            nowPrint = settingData.getString("NowPrint");
            fontSizeEnlarge = BusiUtil.getValue(settingData, "IsEnlargeFont");
        }
        if ("1".equals(nowPrint) && BusiUtil.getPermByMenuId(saleOrderMenuId, BusiUtil.PERM_PRINT)) {
            // In batch mode a fresh form is opened and told to print the order just saved, and
            // this one closes.
            if (isBatchMode) {
                Intent newOrderIntent = new Intent();
                newOrderIntent.setAction("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
                newOrderIntent.putExtra("PrintLastBusi", true);
                newOrderIntent.putExtra("LastSaleId", lastSaleId);
                newOrderIntent.putExtra("fontSizeEnlarge", fontSizeEnlarge);
                startActivity(newOrderIntent);
                finish();
            }
            else {
                Intent printPreviewIntent;
                if (UserLoginInfo.getInstances().getIsOpenQuickPrint()) {
                    if (StringUtil.isStringNotEmpty(lastClientId)) {
                        printPreviewIntent = new Intent("com.obbedor.wise.seller.free.action.PrintImmediatelyActivity");
                        printPreviewIntent.putExtra("PrintIP", lastClientId);
                    }
                    else {
                        printPreviewIntent = new Intent(WiseActions.Bluetooth_Action);
                    }
                }
                else {
                    printPreviewIntent = new Intent(this, PrintPreviewActivity.class);
                    printPreviewIntent.putExtra("PrintIP", lastClientId);
                }
                printPreviewIntent.putExtra("classType", SaleOrderDetail.class.getName());
                printPreviewIntent.putExtra("BusiId", lastSaleId);
                printPreviewIntent.putExtra("Type", "9");
                printPreviewIntent.putExtra("FontSizeEnlarge", fontSizeEnlarge);
                // Request code 90 marks the return from print preview.
                startActivityForResult(printPreviewIntent, 90);
            }
        }
        else {
            // This screen always closes after a save that is not printed at once. In batch mode a
            // new empty form replaces it.
            if (isBatchMode) {
                Intent newOrderIntent = new Intent();
                newOrderIntent.setAction("com.obbedor.wise.seller.free.action.saleOrderAddForMultiWarehouse");
                startActivity(newOrderIntent);
            }
            finish();
        }
        // Batch mode applies to one save only.
        isBatchMode = false;
    }

    private void applyDefaults(JSONObject data) {
        try {
            // Client entry is re-enabled here, so defaults loading is what makes the client
            // editable.
            clientSpinner.setClickable(true);
            clientAutoCompleteView.setFocusable(true);
            clientAutoCompleteView.setFocusableInTouchMode(true);
            clientSpinner.setBtnEnabled(true);
            // Only the first default client is used. With no default client the field is cleared.
            if (data.has("DefaulstClientList")) {
                JSONArray ja = data.getJSONArray("DefaulstClientList");
                if (ja.length() > 0) {
                    JSONObject jo = ja.getJSONObject(0);
                    String id = BusiUtil.getValue(jo, "ClientId");
                    String name = BusiUtil.getValue(jo, "ClientName");
                    String link = BusiUtil.getValue(jo, "ClientLink");
                    String tel = BusiUtil.getValue(jo, "ClientTel");
                    String address = BusiUtil.getValue(jo, "ReceAddress");
                    clientRank = BusiUtil.getValue(jo, "ClientRank");
                    setDefaultClientInfo(name, id, link, tel, address);
                }
                else {
                    clientSpinner.setText("","");
                }
            }
            else {
                clientSpinner.setText("","");
            }

            // The latest created warehouse is used only when there is no default warehouse. If
            // neither is present the current warehouse is kept.
            if (!data.has("DefaulstWarehouseList") ||
                    data.getJSONArray("DefaulstWarehouseList").length() <= 0) {
                if (data.has("LatestCreatedWarehouse")) {
                    JSONObject jo = data.getJSONObject("LatestCreatedWarehouse");
                    warehouseId = jo.getString("WarehouseId");
                    warehouseName = jo.getString("WarehouseName");
                }
            }
            else {
                JSONArray ja = data.getJSONArray("DefaulstWarehouseList");
                if (ja.length() > 0) {
                    JSONObject jo = ja.getJSONObject(0);
                    warehouseId = jo.getString("WarehouseId");
                    warehouseName = jo.getString("WarehouseName");
                }
            }

            // Without an account list the current account is left unchanged.
            if (data.has("DefaulstAccountList")) {
                JSONArray ja = data.getJSONArray("DefaulstAccountList");

                if (ja.length() > 0) {
                    accountId = ja.getJSONObject(0).getString("AccountId");
                    accountDropDown.setText(accountId,
                            ja.getJSONObject(0).getString("AccountName"));
                    // For sale type 2, an empty account name means the default account fields are
                    // used instead.
                    if (saleType == 2 && StringUtil.isStringEmpty(
                            ja.getJSONObject(0).getString("AccountName"))) {
                        accountId = ja.getJSONObject(0).getString("DefaultAccountId");
                        accountDropDown.setText(accountId,
                                ja.getJSONObject(0).getString("DefaultAccountName"));
                    }
                }else {
                    accountId = "";
                    accountDropDown.setText(accountId,"");
                }
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void saveSaleTypePref() {
        // The retail setting is stored per user, so each user gets their own last sale type.
        getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
                .edit().putBoolean("saletypesavekey" + userKey, isRetail).commit();
    }
}
