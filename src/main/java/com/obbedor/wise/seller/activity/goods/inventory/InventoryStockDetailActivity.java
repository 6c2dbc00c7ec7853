/*
 * Shows how one product's stock is spread over branches and warehouses. onCreate builds the shake
 * listener around messageHandler, inflates the layout and, through initView, starts query, which
 * sends the ProductId, BranchId and WarehouseId extras to queryProductStockSpreadList. The reply
 * comes back through handle, which on success passes it to setFormData. setFormData groups the
 * rows by branch with reDedefineData and adds one StockWarehouseFormTextView per branch, each
 * holding one MenuView per warehouse. The accelerometer listener is registered in onResume and
 * removed in onStop; a shake posts SENSOR_SHAKE to messageHandler, which opens the help page for
 * this screen.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.HelpCenterModuleIdConstant;
import com.obbedor.app.core.common.JoyinWiseSensorEventListener;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.MenuView;
import com.obbedor.app.core.views.StockWarehouseFormTextView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.help.HelpPageActivity;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryStockDetailActivity extends BaseActivity implements View.OnClickListener ,
        AsyncImageLoader.ImageCallback {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messageHandler is set by a field initializer, so it already exists here, before any
        // shake event can arrive.
        sensorEventListener=new JoyinWiseSensorEventListener(messageHandler);
        setContentView(R.layout.inventory_stock_detail);
        initView();
    }

    SalesProfitBusiness salesProfitBusiness = null;
    SaleAndStorageBusiness saleStorageBusiness = null;

    private void initView() {
        saleStorageBusiness = new SaleAndStorageBusiness(this);
        salesProfitBusiness = new SalesProfitBusiness(this);

        TitleBarView titlebar = (TitleBarView)findViewById(R.id.titleBar);
        titlebar.setTitle("库存分布");

        query();
    }
    public void query(){
        try {
            String productId = getIntent().getStringExtra("ProductId");
            String branchIdStr = getIntent().getStringExtra("BranchId");
            String warehouseId = getIntent().getStringExtra("WarehouseId");
            salesProfitBusiness.queryProductStockSpreadList(productId,branchIdStr,warehouseId);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Only successful replies whose action name equals ACT_QueryMerchandiseStockDetail are
     * rendered. A failed reply shows its RP_Message in a dialog. A JSONException from reading or
     * rendering is printed, and any sections already added stay in place.
     */
    @Override
    public void handle(Object obj, MessageType messageType) {
        try {
            if(obj instanceof BusinessData){
                BusinessData retData = (BusinessData) obj;
                boolean isSuccess = retData.getData().getBoolean(BusinessData.RP_IsSuccess);
                if(isSuccess){
                    if(SalesProfitBusiness.ACT_QueryMerchandiseStockDetail.equals(retData.getActionName()) ) {
                        setFormData(retData);
                    }
                }
                else
                    sendMessageToActivity(retData.getData().getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * If a warehouse row lacks one of the keys read below, getString throws and rendering stops at
     * that row; handle catches the exception.
     */
    public void setFormData(BusinessData retData) throws JSONException{
         JSONArray stockDataList =  retData.getData().getJSONArray(BusinessData.PARAM_DATA);
         String allCountLabel = getIntent().getStringExtra("AllCountLabel");
        int stockType = getIntent().getIntExtra("StockType",1);
        String allCount = getIntent().getStringExtra("AllCount");
        String mainUnitNameStr = getIntent().getStringExtra("MainUnitName"); //商家主要单位名称
         // An empty ratio falls back to "1", so counts are formatted as if both units were the
         // same size.
         String  unitRatioStr = BusiUtil.getValueFromIntent(getIntent(),"UnitRatio");
        if(StringUtil.isStringEmpty(unitRatioStr))
            unitRatioStr = "1";
         String unitNameStr = BusiUtil.getValueFromIntent(getIntent(),"UnitName");

        // without both names, use whichever is present for both units
        if(StringUtil.isStringEmpty(unitNameStr)||StringUtil.isStringEmpty(mainUnitNameStr)) {
            // For example, UnitName "box" with an empty MainUnitName gives "box" for both names.
            // An empty UnitName with MainUnitName "bottle" gives "bottle" for both.
            if(StringUtil.isStringNotEmpty(unitNameStr))
                mainUnitNameStr = unitNameStr;
             unitNameStr = mainUnitNameStr;
        }
        String isDecimal = BusiUtil.getValueFromIntent(getIntent(),"IsDecimal");

        // Branch order on screen follows HashMap iteration, not the order of rows in the reply.
        // Within a branch, the reply order is kept.
        Map<String,List<JSONObject>> stockGroupData = reDedefineData(stockDataList);
        TextView all_count_label = (TextView) findViewById(R.id.all_count_label);
        TextView all_count = (TextView) findViewById(R.id.all_count);
        LinearLayout stockLayoutMain =  (LinearLayout)findViewById(R.id.list_view);
        all_count_label.setText(allCountLabel);
        all_count.setText(allCount);
        // Each map entry becomes one branch section, which is added to list_view only after all
        // its warehouse rows are built.
        for (Map.Entry<String,List<JSONObject>> entry:stockGroupData.entrySet()){
           StockWarehouseFormTextView stockFormTxt = new StockWarehouseFormTextView(this);
            String key = entry.getKey();
            List<JSONObject> value = entry.getValue();
            LinearLayout stockLayout = stockFormTxt.getWareouseStockView();
            //显示仓库与库存
            double allBranchStockCount = 0;
            // allBranchStockCount, declared above, adds up this branch's raw counts for the
            // header.
            for (int i = 0;i<value.size();i++){
                JSONObject obj = value.get(i);
                String warehouseName = obj.getString("WarehouseName");
                String isStop = obj.getString("IsStop");
                MenuView warehouseMenu = new MenuView(this);
                // The StockType extra (default 1) chooses the field: 1 AvailableStockCount, 2
                // StockCount, 3 WInStockCount, 4 WOutStockCount, 5 OrderStockCount. Any other
                // value leaves "0".
                String stockCount ="0";
                 switch (stockType){
                     case 1:
                        stockCount = obj.getString("AvailableStockCount");
                         break;
                     case 2:
                         stockCount = obj.getString("StockCount");
                         break;
                     case 3:
                         stockCount = obj.getString("WInStockCount");
                         break;
                     case 4:
                         stockCount = obj.getString("WOutStockCount");
                         break;
                     case 5:
                         stockCount = obj.getString("OrderStockCount");
                         break;
                 }
                // The first warehouse row of each branch hides its divider line.
                if(i==0)
                    warehouseMenu.setLineVisiable(View.GONE);
                warehouseMenu.setLabel(warehouseName);
                // getMultiUnitCount turns the raw count into display text from the ratio, both
                // unit names, the IsDecimal flag and the user's count decimal digits.
                warehouseMenu.setTips(StringUtil.getMultiUnitCount(unitRatioStr,mainUnitNameStr,unitNameStr,stockCount,isDecimal, UserLoginInfo.getInstances().getCountDecimalDigits()),getResources().getColor(R.color.text_color_two));
                warehouseMenu.isShowArrow(false);
                // Warehouses with IsStop "1" are greyed, which matches the header note saying
                // stopped warehouses are greyed.
                if("1".equals(isStop)){
                    warehouseMenu.setGrayBackGround();
                }
                warehouseMenu.setTipsRightVisible();
                stockLayout.addView(warehouseMenu);
                // Greyed, stopped warehouses are still included in the branch total.
                allBranchStockCount+=StringUtil.strToDouble(stockCount);
            }
           // When the product type is not 1, the header shows only a generic warehouse-list
           // caption, with no branch name or total.
           if(1== BusiUtil.getProductType()){
                // The total is turned into text by double-to-string concatenation, so counts "3"
                // and "2" give "5.0". That text is then formatted the same way as each warehouse
                // row.
                String allBranchStockCountStr = StringUtil.getMultiUnitCount(unitRatioStr,mainUnitNameStr,unitNameStr,allBranchStockCount+"",isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits());
                stockFormTxt.setBranchAllText(key + "(停用的仓库已置灰)",allBranchStockCountStr,"");
           }else{
                stockFormTxt.setBranchAllText("仓库列表(停用的仓库已置灰)","","");
           }

            stockLayoutMain.addView(stockFormTxt);
        }

    }
    /**
     * Groups reply rows into lists keyed by BranchName, and rows with the same branch name share
     * one list. A null array gives an empty map, so nothing is drawn. A row that is not an object,
     * or that lacks BranchName, is printed and skipped.
     */
    public Map<String,List<JSONObject>> reDedefineData(JSONArray stockDataList){
        Map<String,List<JSONObject>> result  = new HashMap<String,List<JSONObject>>();
        if(stockDataList!=null) {
            for (int i = 0; i < stockDataList.length(); i++) {
                try {
                    JSONObject o = stockDataList.getJSONObject(i);
                    String branchName = o.getString("BranchName");
                    if (result.containsKey(branchName)) {
                        result.get(branchName).add(o);
                    } else {
                        List<JSONObject> warehouseStockList = new ArrayList<JSONObject>();
                        warehouseStockList.add(o);
                        result.put(branchName, warehouseStockList);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
    @Override
    public void onClick(View v) {

    }
    /**
     * This is the AsyncImageLoader callback: a loaded drawable replaces the current one, and a
     * null drawable shows the no_photo placeholder.
     */
    @Override
    public void imageLoaded(ImageView imageView, Drawable imageDrawable,
                            String imageUrl) {
        if (imageDrawable != null) {
            imageView.setImageDrawable(null);
            imageView.setImageDrawable(imageDrawable);
        } else {
            imageView.setImageResource(R.drawable.no_photo);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // sensorManager comes from BaseActivity; when it is null, this screen does no shake
        // detection.
        if (sensorManager != null) {// 注册监听器
            sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

    }
    @Override
    protected void onStop() {
        super.onStop();

        // The listener is removed in onStop rather than onPause, so shakes are still handled while
        // the activity is paused but visible.
        if (sensorManager != null) {// 取消监听器
            sensorManager.unregisterListener(sensorEventListener);
        }

    }
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseActivity.SENSOR_SHAKE:
                    // A shake is ignored while BaseActivity.IsOpenHelpPage is true.
                    if(!BaseActivity.IsOpenHelpPage) {
                        sharkAction();
                    }
                    break;
            }
        }
    };
    /**
     * Opens HelpPageActivity with the stock distribution module id; this does not depend on the
     * data shown.
     */
    public void sharkAction() {
        Intent intent = new Intent();
        intent.setClass(baseContext, HelpPageActivity.class);
        intent.putExtra("ModuleId", HelpCenterModuleIdConstant.StockQuery_Distribution);
        startActivity(intent);
    }

}
