package com.obbedor.wise.seller.activity.goods.sale;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPUrl;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.security.MD5;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.app.core.views.FormCanEditSaleSpinner;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.order.TipActivity;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.goods.select.util.SaleTranslateUtil;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.adapter.SaleModifyDataAdapter;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleAddActivity extends BaseActivity implements View.OnClickListener, AsyncImageLoader.ImageCallback{
    SaleAndStorageBusiness saleAndStorageBusiness;

    /**
     * Static, so the rows outlive this activity instance. They are replaced on every
     * ShowSelectedProductEvent.
     */
    public static List<Map<String,Object>> listData = new ArrayList<>();
    private String orderNo2;
    private boolean isAutoComplete;
    AutoCompleteTextView searchInput;
    private TitleBarView titleBar;
    private TextView filePreviewText;
    private boolean isComputeDiscount;//是否开启明细表折扣率的显示

    private String clientRank;//选中客户的客户等级

    private JSONArray originalProductArray;
    String stateText;
    private FormEditText totalAmountInput;
    private FormEditText remarkEdit;
    private FormEditText actualAmtEdit;
    private DropDownView saleUserView;
    private FormCanEditSaleSpinner clientSpinner;
    private String clientId;
    private String warehouseId;
    private String saleUserId;
    private String saleId;
    private String warehouseName;
    private ClientBusiUserUtil clientBusiUserUtil;

    private JSONObject orderJson;
    private String accountType;
    private String branchName;
    String branchId;
    private double depositAmount;
    private String beanListJson;
    private JSONObject editSaleJson;

    private void setupOrderConversion() {
        // The deposit row and its listener exist only when a positive deposit remains.
        if(depositAmount > 0){
            FormEditText fet_deductDeposit = (FormEditText) findViewById(R.id.fet_deductDeposit);
            findViewById(R.id.ll_deposit).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.sale_order_deposit)).setText("剩余订金：" + StringUtil.parseMoneySplitView(StringUtil.doubleToString(depositAmount),MoneyDecimalDigits));
            fet_deductDeposit.addOnTextChangeListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    double deductDeposit = StringUtil.strToDouble(s.toString());
                    // The capped value equals depositAmount. If the setText below fires this
                    // listener again, it takes the else branch and does not loop.
                    if(deductDeposit > depositAmount){
                        fet_deductDeposit.setText(StringUtil.doubleToStr(depositAmount,MoneyDecimalDigits));
                        AndroidUtil.showToastMessage(BaseActivity.baseContext,SaleAddActivity.this.getString(R.string.deduction_deposit_larger), Toast.LENGTH_LONG);
                    }
                    else{
                        updateDebtView();
                        // Only account types "1" and "2" recompute the actual amount. Other types
                        // only refresh the debt view.
                        if("1".equals(accountType)||"2".equals(accountType)){
                            double dDeductDeposit = StringUtil.strToDouble(fet_deductDeposit.getText());
                            // Caps the deduction at the total. Example: total 100 and deduction
                            // 120 give -20, so the actual amount shows 0.00 and the deduction
                            // becomes 120 + (-20) = 100.
                            double resultStr = (StringUtil.strToDouble(totalAmountInput.getText()) - dDeductDeposit);
                            //实际金额小于0.00时
                            if(resultStr >= 0.0){
                                actualAmtEdit.setText(StringUtil.doubleToString(resultStr));
                            }else{
                                actualAmtEdit.setText("0.00");
                                dDeductDeposit += resultStr;
                                fet_deductDeposit.setText(StringUtil.doubleToString(dDeductDeposit));
                            }
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
        // Order conversion hides the add-product button, so the rows come only from the order.
        titleBar.setTitle("新增订单转销售");
        findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
        if(StringUtil.isStringNotEmpty(editSaleJson.toString())){
            try {
                initOrderFormData();
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        ((DropDownView)findViewById(R.id.saleDate)).setText(CommonUtil.getNowTimeStr());
    }

    private void saveOrder(){
        if(validateWarehouse()){
            if(isStockSaleMode()){
                queryClientAndContinue(clientSpinner.getText(),2);
            }else{
                //否则启动扫码界面
                startScan();
            }
        }
        // Set whether or not warehouse validation passed.
        isAutoComplete = true;
    }

    private void startScan(){
        // Inventory on and off open different scan screens. Both use request code 12, so results
        // come back through the same path.
        if(IsOpenIO!=0) {
            Intent intent = new Intent(WiseActions.Scan_Action);
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("WarehouseId", warehouseId);
            intent.putExtra("BillType", 1);
            intent.putExtra("class", SaleAddActivity.class.getName());
            // Retail maps to 0 and everything else to 1. The same mapping is passed to
            // translateToList and getSaleIntent.
            intent.putExtra("SaleType", isRetail?0:1);
            intent.putExtra("ContactName", clientSpinner.getText());
            intent.putExtra("IsMultiWarehouse",UserLoginInfo.getInstances().getIsOpenMultiWarehouse());
            intent.putExtra("ClientRank",clientRank);
            startActivityForResult(intent,12);
        }else {
            Intent intent = new Intent(WiseActions.NOT_OPEN_WAREHOUSE_SALE_SCAN_ACTION);//未开启库存时的扫码界面
            intent.putExtra("IsBusiContinuousScan", true);
            intent.putExtra("IsNoWarehouseScan", true);
            intent.putExtra("isSaleType", isRetail);
            intent.putExtra("class",SaleAddActivity.class.getName());
            intent.putExtra("IsCheckSalePrice",isCheckSalePrice);
            intent.putExtra("WarehouseId",warehouseId);
            intent.putExtra("IsSale", isRetail);
            intent.putExtra("BillType", 1);
            intent.putExtra("SaleType", isRetail?0:1);
            intent.putExtra("ContactName", clientSpinner.getText());
            intent.putExtra("IsMultiWarehouse",UserLoginInfo.getInstances().getIsOpenMultiWarehouse());
            intent.putExtra("ClientRank",clientRank);
            startActivityForResult(intent, 12);
        }
    }

    /**
     * Appends to the product's existing list without removing duplicates. An empty array returns
     * after the map is created but before any entry is added.
     */
    private void putSnList(JSONArray jsonArray,String productId){
        if(allSnMap==null) allSnMap=new HashMap<>();
        if(jsonArray.length()==0) return;
        if(allSnMap.containsKey(productId)){
            List<JSONObject> jsonObjectList=allSnMap.get(productId);
            for (int i = 0;i< jsonArray.length();i++){
                // An element that cannot be read is printed and skipped. The rest are still added.
                try {
                    jsonObjectList.add(jsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            allSnMap.put(productId,jsonObjectList);
        }else{
            List<JSONObject> jsonObjectList=new ArrayList<>();
            for (int i = 0;i< jsonArray.length();i++){
                try {
                    jsonObjectList.add(jsonArray.getJSONObject(i));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            allSnMap.put(productId,jsonObjectList);
        }
    }

    private  boolean isSnComplete(){
        // No rows counts as complete.
        if(listData == null || listData.size() == 0) return true;
        Map<String,Object> map;
        String SNManage;
        double saleCount;
        for(int m=0;m<listData.size();m++){
            map = listData.get(m);
            // Every row must carry the SNManage and SaleCount keys, because toString() is called
            // on the looked-up value.
            SNManage=map.get(SaleModifyDataAdapter.PARAM_SNManage).toString();
            saleCount = StringUtil.strToDouble(map.get(SaleModifyDataAdapter.PARAM_SaleCount).toString());
            // Serial numbers are checked only when SN is on and inventory (IsOpenIO) is off. An
            // SNManage of "0" or empty means the row is not serial-managed.
            if(isOpenSn) {
                if (IsOpenIO == 0) {
                    if (!"0".equals(SNManage) && !StringUtil.isStringEmpty(SNManage)) {
                        if (map.containsKey("SNList")) {
                            JSONArray snListJson = (JSONArray)map.get("SNList");
                            int snSaleCount = 0;
                            if(snListJson!=null) snSaleCount = snListJson.length();
                            //商品SN管理，但未填写序列号，或者序列号与购买数量不匹配
                            if (snSaleCount != saleCount) {
                                return false;
                            }
                        }else{
                            return false;
                        }

                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns "" when the key is absent or its value cannot be read.
     */
    private String getJsonString(JSONObject json,String key){
        String value="";
        if(json.has(key)){
            try {
                value=json.getString(key);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return value;
    }

    private boolean isNegativeAllowed;

    @Override
    protected void onResume() {
        super.onResume();
        // The accelerometer listener is registered on every resume and removed in onStop, so it
        // stays active while the screen is paused but still visible.
        if (null != sensorManager) {
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != sensorManager) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        timer.cancel();
    }

    Timer timer;

    public void sharkAction(){
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        // A set saleId selects the copy help module, otherwise the add help module is used.
        if (StringUtil.isStringNotEmpty(saleId))
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Sale_Copy);
        else
            intent.putExtra("ModuleId", HelpCenterModuleIdConstant.Sale_Add);

        startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // A second cancel from onDestroy does nothing, since Timer.cancel has no effect after the
        // first call.
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Returns the summed discount plus sUnitPrice. Example: a discount of 30 with sUnitPrice "270"
     * gives 300. With discount display off it returns sUnitPrice unchanged.
     */
    private double calcDiscountTotal(String sUnitPrice){
        double result = 0;
        for(Map<String,Object> map : listData){
            if(isComputeDiscount){
                double salePrice = BusiUtil.getValueFromMap(map, "SalePrice",0.0);
                double discountRate = BusiUtil.getValueFromMap(map, "DiscountRate",100.0);
                map.put("DiscountPrice",map.get("SalePrice")); //折后金额
                // A rate of 0 sets the unit price to 0 instead of dividing by zero. A missing rate
                // defaults to 100, which leaves the price unchanged and adds no discount.
                if (discountRate == 0)
                    map.put("SalePrice",StringUtil.parseMoneyEdit("0",MoneyDecimalDigits)); // 单价置0
                else
                    map.put("SalePrice", DoubleUtil.getPriceStr(DoubleUtil.div(salePrice,DoubleUtil.div(discountRate,100.0)),MoneyDecimalDigits)); // 单价是折后金额除以折扣
                // With discount display on, the stored SalePrice is read as the discounted price
                // and rewritten in place to the pre-discount unit price, with the value read in
                // kept in DiscountPrice. Example: SalePrice 90 at rate 90 becomes 100, and 3 units
                // add (100 - 90) * 3 = 30.
                result += DoubleUtil.mul(Double.toString(DoubleUtil.sub(map.get("SalePrice").toString(),map.get("DiscountPrice").toString())),map.get("SaleCount").toString());
            }else{
                //当不开启时，清空折后金额和折扣
                map.remove("DiscountPrice");
                map.remove("DiscountRate");
            }
        }
        return DoubleUtil.add(Double.toString(result) , sUnitPrice);
    }

    private void checkUserWarehousePerm() {

        JSONObject json = new JSONObject();
        try {
            json.put("UserId",clientBusiUserUtil.getClientBusiUserId());
            // With multiple warehouses, each distinct non-empty WarehouseId from the rows is sent.
            // The HashSet removes duplicates, and every row must have a WarehouseId key.
            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                Set<String> s = new HashSet<>();
                // With no rows the view is refreshed, and the request still goes out with an empty
                // WarehouseIds array.
                if(listData.size()<=0){
                    refreshProductView();
                }else {
                    Map<String,Object> map;
                    for(int i=0;i<listData.size();i++){
                        map=listData.get(i);
                        String warehouseId= map.get("WarehouseId").toString();
                        if (StringUtil.isStringNotEmpty(warehouseId)) {
                            s.add(warehouseId);
                        }
                    }
                }

                Iterator<String> it =  s.iterator();
                JSONArray warr = new JSONArray();
                JSONObject wjson ;
                while (it.hasNext()){
                    wjson = new JSONObject();
                    wjson.put("WarehouseId",it.next());
                    warr.put(wjson);
                }
                json.put("WarehouseIds",warr);
            }else {
                json.put("WarehouseId",warehouseId);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        AsyncRequestUtil.getInstance(SaleAddActivity.this).request(object -> {
            boolean isUserAdmin = false;
            if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                // The response shape depends on the mode: an array of per-warehouse results when
                // multiple warehouses are on, a single boolean otherwise.
                isUserAdmin = allPermTrue(object.getJSONArray("Data"));
            }else {
                isUserAdmin = object.getBoolean("Data");
            }

            // Only when permitted is the client's business user filled in as the handler.
            // Otherwise the tip screen asks for a handler to be picked.
            if(isUserAdmin){
                saleUserView.setText(clientBusiUserUtil.getClientBusiUserId(),clientBusiUserUtil.getClientBusiUserName());
                saleUserId = clientBusiUserUtil.getClientBusiUserId();
            }else {
                TipActivity.launchActivity(this,
                        String.format("该客户【%s】关联的业务员【%s】无当前出库仓库权限，请做以下检查：",
                                clientSpinner.getText(),
                                clientBusiUserUtil.getClientBusiUserName()),
                        "1、仓库或客户是否选择正确；\n" +
                                "2、该业务员是否具备当前选择的出库仓库权限；",
                        "*请前往网页端“员工管理”菜单中检查",
                        "请选择经手人");
            }
        },json, APPUrl.URL_SaleOrder_isUserHasWarehousePerm);
    }

    /**
     * The cache file name is the MD5 of the URI plus the URI's extension from its last dot. Any
     * existing copy is deleted before the new one is written.
     */
    private boolean saveProductPhotoCache(String imageUri){
        String fName = "";
        try {
            fName = MD5.md5(imageUri) + imageUri.substring(imageUri.lastIndexOf("."));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        File dir = new File(getProductPhotoCachePath());
        try{
            if(!dir.exists()){
                dir.mkdirs();
            }
        }catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        File cacheImage = new File(getProductPhotoCachePath()+ fName);

        if(cacheImage.exists()){
            cacheImage.delete();
        }
        boolean writable = false;
        try {
            writable = cacheImage.createNewFile();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
        if(writable){
            FileOutputStream out;
            try {
                out = new FileOutputStream(cacheImage);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
            // Needs imageBitmap to be set. imageLoaded assigns it just before calling this.
            imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the URI cannot be opened.
     */
    private Bitmap decodeBitmapFromUri(Uri uri){
        Bitmap bitmap = null;
        try {
            InputStream input = getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
            opts.inPreferredConfig = Bitmap.Config.RGB_565 ;
            bitmap = BitmapFactory.decodeStream(input, null, opts) ;
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return bitmap;

    }

    public static String getBitmapStrBase64(Bitmap bitmap){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 70, the same setting used for the photo cache.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        // Base64.DEFAULT inserts line breaks into the output.
        return Base64.encodeToString(out.toByteArray(),Base64.DEFAULT);
    }

    private ImageView photoImage;
    private Bitmap imageBitmap;
    private String imageUrl;
    private boolean hasUploadedImage;
    private boolean isRetail;

    private int isCheckSalePrice;
    private int negativeInventoryConfig;

    @Override
    public void imageLoaded(ImageView imageView, Drawable drawable, String imageUrl) {
        if (drawable ==null) {
            // A missing drawable resets the placeholder only for the ViewMerchandiseDetail
            // subclass type. Otherwise the view is left unchanged.
            if(subclassType.equals("ViewMerchandiseDetail")) {
                photoImage.setImageResource(R.drawable.no_photo);
                filePreviewText.setText("上传纸质单据");
            }
        }
        else {
            // One-shot flag, cleared first, so only the first image loaded after an upload is
            // cached. The cache key is the imageUrl field, not the parameter.
            if(hasUploadedImage){
                hasUploadedImage = false;
                imageBitmap = AndroidUtil.drawableToBitamp(drawable);
                saveProductPhotoCache(this.imageUrl);
            }
            imageView.setImageDrawable(drawable);
        }
    }

    boolean isEditing;

    /**
     * Delivered on the main thread, so the views can be updated here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyProduct(ShowSelectedProductEvent event) {
        isNegativeAllowed = false;
        LogUtil.d("selectedProductJson",event.getSelectedProductJson());
        try {
            beanListJson = event.getSelectedProductJson();
            // If translation throws, the previous listData is kept.
            listData = SaleTranslateUtil.translateToList(beanListJson,
                    UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                    isRetail ? 0 : 1, UserLoginInfo.getInstances().getIsOpenIO(),editSaleJson);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The warehouse changes only when the event carries one.
        if (StringUtil.isStringNotEmpty(event.getWarehouseId())) {
            warehouseId = event.getWarehouseId();
            warehouseName = event.getWarehouseName();
        }
        try {
            // During order conversion, an empty selection closes the screen instead of showing an
            // empty form.
            if(StringUtil.isStringNotEmpty(orderNo2)) {
                if(listData.size() == 0){
                    finish();
                    return;
                }
                setupOrderConversion();
            }else {
                refreshProductView();
            }
            checkWarehousePerm(saleUserView.getSelectValue());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Runs on the thread that posts the ScanEvent. It creates and shows a dialog, so that post
     * must come from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void showProductDialog(ScanEvent event) {
        ProductBean productBean = ProductBean.objectFromData(event.getProductInfo());
        Dialog productSelectDialog = new SelectSingleProductSimpleDialog(this);
        new ScanProductPresenter((SelectSingleProductBaseContract.View) productSelectDialog,
                ProductSelectLaunchUtil.putIntentDataToProductSelectBean(ProductSelectLaunchUtil.getSaleIntent(isRetail ? 0 : 1,
                        searchInput.getText().toString(),
                        clientRank,
                        warehouseName,
                        warehouseId,
                        branchName,
                        branchId,
                        UserLoginInfo.getInstances().getIsAllowNegativeInventory(),
                        isComputeDiscount,
                        isCheckSalePrice==1,
                        UserLoginInfo.getInstances().getIsOpenMultiWarehouse(),
                        beanListJson,originalProductArray,
                        orderNo2,
                        UserLoginInfo.getInstances().getIsOpenIO(),
                        UserLoginInfo.getInstances().getIsOpenSaleTaxRate(),
                        UserLoginInfo.getInstances().getSaleTaxRate()
                        )),
                        productBean, 1, event.getSnList()).start();
        if (productSelectDialog instanceof Dialog) {
            VdsAgent.showDialog((Dialog) productSelectDialog);
        } else {
            productSelectDialog.show();
        }
    }

}
