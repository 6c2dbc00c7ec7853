/*
 * Builds each row of a product-picking list where the user ticks products, sets a quantity and,
 * for serial-managed products, picks serial numbers from the warehouse whose id is given at
 * construction. Every getView call inflates a fresh row and fills in name, stock and threshold
 * colours from the item map. It also wires listeners that report each quantity change to static
 * methods of MerchandiseTransferSelectListActivity (submitDataCheck, submitDataPerProduct,
 * updatePerProductFor, removePerProductFor). Rows share state through that activity's static
 * fields, chiefly selectedDataList, position, productId and editingView. Listeners set these
 * before querying units or starting the serial picker, so the result can be tied back to the right
 * row. Switching units also writes into the item map, so later binds show the new unit.
 */
package com.welsavel.qsm.wise.seller.transfer;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapterItemView;
import com.welsavel.qsm.wise.seller.bill.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over item maps keyed by the PARAM_ names below; all row state is rebuilt from the item
 * map and the activity's statics on each bind, since nothing is kept in recycled views.
 */
public class MerchandiseTransferSelectListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {

	/**
	 * Keys into each item map. getView calls toString on ProductForm, PropertyList, ProductName,
	 * IsDecimal, ProductCode, ProductId and SNManage without a containsKey check, so those entries
	 * must be present and non-null or binding throws.
	 */
	public static String PARAM_ProductId = "ProductId"; // 产品ID
    public static String PARAM_BarCode = "BarCode"; // 条码
    public static String PARAM_ProductName = "ProductName"; // 产品名称
    public static String PARAM_ProductCode = "ProductCode"; // 产品编码
    public static String PARAM_ProductImg = "ProductImg";// 产品图片
    public static String PARAM_ProductForm = "ProductForm"; // 产品规格
    public static String PARAM_ProductRemark = "ProductRemark"; // 产品备注
    public static String PARAM_IsDecimal = "IsDecimal";// 是否允许小数
    public static String PARAM_ProductUnitName = "ProductUnitName"; // 小单位计量单位名称
    /**
     * Presence of this key is what marks a row as showing a unit other than the base one: the unit
     * switch writes it, and getView then takes the multi-unit display branch.
     */
    public static String PARAM_OldSaleUnitName = "OldSaleUnitName"; // 变更前小单位计量单位名称
    public static String PARAM_ProductUnit = "ProductUnit"; // 小单位计量单位ID
    public static String PARAM_ClassName = "ClassName"; // 分类
    public static String PARAM_ProductCostPrice = "ProductCostPrice";// 成本价
    /**
     * Read as text and run through StringUtil.strToDouble before use; when absent the code uses
     * "1", so quantities are treated as base units.
     */
    public static String PARAM_UnitRatio = "UnitRatio"; // 小单位单位换算基准
    public static String PARAM_ProductSalePrice = "ProductSalePrice"; // 商品参考售价
    public static String PARAM_LowSalePrice = "LowSalePrice"; // 商品最低售价
    public static String PARAM_CurStoreCount = "CurStoreCount"; // 商品库存数量
    public static String PARAM_LowStockCount = "LowStockCount"; // 系统录入的库存下限
    public static String PARAM_HighStockCount = "HighStockCount"; // 系统录入的库存上限
    public static String PARAM_InitStockCount = "InitStockCount";// 初始化库存数量
    public static String PARAM_InitStockAmt = "InitStockAmt"; // 初始化库存金额
    public static String PARAM_AvgCostPriceStr = "AvgCostPriceStr"; // 均价
    public static String PARAM_StoreWarnning = "StoreWarnning"; // 库存预警
    /**
     * Any nonzero value shows the serial icon; the serial button needs the value 1 together with
     * BaseActivity.IsOpenIO == 0.
     */
    public static String PARAM_SN_MANAGE = "SNManage";//是否是序列商品
    public static String PARAM_PropertyList = "PropertyList";//商品属性
    public static String PARAM_StrPropertyValue = "StrPropertyValue";//属性组合
    /**
     * LowerStock and HighStock, not LowStockCount and HighStockCount, are the thresholds getView
     * compares the current stock against.
     */
    public static String PARAM_LowerStock = "LowerStock";//库存下限
    public static String PARAM_HighStock = "HighStock";//库存上限

    public ImageView arrow_icon = null; // 点击向下的Icon
    public View rowView = null;
    MerchandiseTransferSelectListActivity activity = null;
    AsyncImageLoader imageLoader = null;
    /**
     * When false the serial button is hidden and a row tap never launches the serial picker,
     * whatever SNManage says.
     */
    private boolean snEnabled = false;//商品调拨是否支持序列商品
    /**
     * Sent as the "WarehouseId" extra by both places that start the serial picker.
     */
    private String warehouseId = "";//当前仓库ID
   
    /**
     * 构造函数
     * 
     * @param activity
     * @param itemList
     * @param snEnabled
     * @param warehouseId
     */
    public MerchandiseTransferSelectListAdapter(Activity activity,
                                                List<Map<String, Object>> itemList,boolean snEnabled,String warehouseId) {
        super(activity, 0, itemList);
        // The cast means this adapter can only be built from a
        // MerchandiseTransferSelectListActivity; any other Activity throws ClassCastException
        // here.
        this.activity = (MerchandiseTransferSelectListActivity) activity;
        this.snEnabled = snEnabled;
        this.warehouseId = warehouseId;
        // Whether pictures are hidden is read once here, while getView rereads
        // BaseActivity.isHidePicture on every bind.
        imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup paramViewGroup) {
        LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
        // convertView is ignored, so every bind gets a new view with new listeners; anything that
        // must survive scrolling has to live in the item map or the activity statics.
        final View rowView = li.inflate(R.layout.item_merchandise_transfer_select, null);
        //子item的view，用来匹配来控制显示或隐藏
        final BaseContainsSubViewListAdapterItemView  subItemView = new BaseContainsSubViewListAdapterItemView(); 
        subItemView.setView(rowView);
        try {
            // subViewList is kept indexed by position: an existing slot is replaced, position ==
            // size appends, and a position beyond the size makes add throw, which the catch only
            // logs, leaving that row unregistered.
            if (position < subViewList.size()) {
                subViewList.set(position, subItemView);
            } else {
                subViewList.add(position, subItemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Map<String, Object> item = getItem(position);
        // 商品类型为2时隐藏属性行
        if(2  == BusiUtil.getProductType()){
            rowView.findViewById(R.id.property_line).setVisibility(View.GONE);
        }
        TextView productName = (TextView) rowView.findViewById(R.id.product_name);
        final String productForm = item.get(PARAM_ProductForm).toString();
        String property = BusiUtil.formatPropertyList(item.get(PARAM_PropertyList).toString());
        rowView.findViewById(R.id.refer_price_ll).setVisibility(View.GONE);
        if(BusiUtil.getProductType() == 2){
            property="";
        }
        // Joins name, form and property with "/" and skips empty parts, e.g. name "Cola", form
        // "500ml", empty property gives "Cola/500ml".
        productName.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductName).toString())
                + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(property) ? "" : "/" + property));
        // 库存标签
        TextView stockCountLabel = (TextView) rowView.findViewById(R.id.stockCount_label);

        // The label reads as available stock when IsOpenIO is 1 or multiple warehouses are on,
        // otherwise as stock quantity; the number shown is CurStoreCount either way.
        if (BaseActivity.IsOpenIO == 1 || UserLoginInfo.getInstances().getIsOpenMultiWarehouse()) {
            stockCountLabel.setText("可用库存：");
        } else {
            stockCountLabel.setText("库存数量：");
        }
        // 库存数量
        TextView stockCount = (TextView) rowView.findViewById(R.id.stockCount);
        // Captured once per bind; the text watcher below keeps using this value even after the
        // unit switch writes a new IsDecimal into the item.
        final  String isDecimal = item.get(PARAM_IsDecimal).toString();
        // 库存单位
        TextView unitName = (TextView) rowView.findViewById(R.id.unit_name);
        // Left blank when the item has no base unit name.
        unitName.setText(item.containsKey(PARAM_ProductUnitName)?item.get(PARAM_ProductUnitName).toString():"");
        //当前库存
        double curCount = StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_CurStoreCount));
        //显示当前库存
        stockCount.setText(StringUtil.getCountByUnit(curCount,BusiUtil.getValueFromMap(item,PARAM_IsDecimal),UserLoginInfo.getInstances().getCountDecimalDigits()));
        //库存下限的判断
        if(item.containsKey(PARAM_LowerStock)){
            String lowercount = item.get(PARAM_LowerStock).toString();
            // Stock under LowerStock turns the count red, e.g. current 3 with LowerStock 5; an
            // empty LowerStock skips the check.
            if(StringUtil.isStringNotEmpty(lowercount) && curCount < StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_LowerStock))){
                stockCount.setTextColor(activity.getResources().getColor(R.color.red));
            }
        }
        //库存上限的判断
        if(item.containsKey(PARAM_HighStock)){
            String highercount = item.get(PARAM_HighStock).toString();
            // Stock over HighStock turns it orange; this runs after the red check, so orange wins
            // if both thresholds are crossed.
            if(StringUtil.isStringNotEmpty(highercount) && curCount > StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_HighStock))){
                stockCount.setTextColor(activity.getResources().getColor(R.color.orange));
            }
        }
        //如果当前单位为大单位
        if(item.containsKey(PARAM_OldSaleUnitName)){
            // Non-base unit: the count text is rebuilt by getMultiUnitCount from the ratio, both
            // unit names, the stock text and IsDecimal, and the separate unit label is hidden.
            String countStr = BusiUtil.getValueFromMap(item,PARAM_CurStoreCount);
            String oldSaleUnitName = BusiUtil.getValueFromMap(item,PARAM_OldSaleUnitName);
            String productUnitName = BusiUtil.getValueFromMap(item,PARAM_ProductUnitName);
            // A missing ratio falls back to "1".
            String unitRatio = (item.containsKey(PARAM_UnitRatio)?BusiUtil.getValueFromMap(item,PARAM_UnitRatio):"1");
            stockCount.setText(StringUtil.getMultiUnitCount(unitRatio,productUnitName,oldSaleUnitName,countStr,isDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
            unitName.setVisibility(View.GONE);
        }else{//如果当前单位为小单位
            // Base unit: the unit label is shown and the count and threshold colours are applied
            // again with the same values as above.
            unitName.setVisibility(View.VISIBLE);
            stockCount.setText(StringUtil.getCountByUnit(curCount,item.get(PARAM_IsDecimal).toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
            if(item.containsKey(PARAM_LowerStock)){
                String lowercount = item.get(PARAM_LowerStock).toString();
                if(StringUtil.isStringNotEmpty(lowercount) && curCount < StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_LowerStock))){
                    stockCount.setTextColor(activity.getResources().getColor(R.color.red));
                }
            }
            if(item.containsKey(PARAM_HighStock)){
                String highercount = item.get(PARAM_HighStock).toString();
                if(StringUtil.isStringNotEmpty(highercount) && curCount > StringUtil.strToDouble(BusiUtil.getValueFromMap(item,PARAM_HighStock))){
                    stockCount.setTextColor(activity.getResources().getColor(R.color.orange));
                }
            }
        }
        // 切换单位按钮
        View selectUnitBtn = rowView.findViewById(R.id.select_unit_btn);
        // Switches the row to the next unit of the product. The handler finds the selectedDataList
        // entry with this ProductId, parses its UnitList JSON, and locates the current ProductUnit
        // ignoring case. It then moves one step forward, wrapping to the first unit. Rows whose
        // product is not in selectedDataList get no change.
        selectUnitBtn.setOnClickListener(v -> {
        	// 多单位选择开始时设置position
            MerchandiseTransferSelectListActivity.position = position;
            //循环遍历selectedDataList
            int selectedDataListPs = 0;
            int selectedDataListSize = MerchandiseTransferSelectListActivity.selectedDataList.size();
            while (selectedDataListPs < selectedDataListSize){
                Map<String, Object> selectedDataItem = MerchandiseTransferSelectListActivity.selectedDataList.get(selectedDataListPs);
                if (selectedDataItem.get("ProductId").toString().equals(item.get(MerchandiseTransferSelectListAdapter.PARAM_ProductId).toString())){
                    //遍历
                    try {
                        // A JSONException from parsing or from the getString calls below happens
                        // before any put, so on failure the item and selected entry are left
                        // unchanged and the error is only logged.
                        JSONArray unitList = new JSONArray(selectedDataItem.get("UnitList").toString());
                        int unitListPs = 0;
                        int unitListSize = unitList.length();
                        while (unitListPs < unitListSize){
                            if (item.get(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit).toString().toLowerCase().equals(unitList.getJSONObject(unitListPs).get("UnitId").toString().toLowerCase())){
                                //得到处理过的数据
                                JSONObject data = new JSONObject();
                                // Example: units [A, B, C] with current C at index 2 == size - 1
                                // wraps to A; current A moves to B.
                                if (unitListPs < unitListSize - 1){// 切换到下一个单位，最后一个时回到第一个
                                    data = unitList.getJSONObject(unitListPs + 1);
                                }else if (unitListPs == unitListSize - 1){
                                    data = unitList.getJSONObject(0);
                                }else {
                                    data = unitList.getJSONObject(unitListPs - 1);
                                }
                                String unitId = data.getString("UnitId");
                                String selectedUnitName = data.getString("UnitName");
                                String selectedIsDecimal = data.getString("IsDecimal");
                                String isMainUnit = data.getString("IsMainUnit");
                                String unitRatio = "";
                                // The base unit (IsMainUnit "1") always gets ratio "1"; any other
                                // unit takes its own UnitRatio.
                                if (!"1".equals(isMainUnit)) {//是否是基准单位
                                    unitRatio = data.getString("UnitRatio");
                                }else {
                                    unitRatio = "1";  //对应主单位基准为1
                                }
                                //存储当前数据
                                item.put(MerchandiseTransferSelectListAdapter.PARAM_OldSaleUnitName,selectedUnitName);
                                item.put(MerchandiseTransferSelectListAdapter.PARAM_ProductUnit,unitId);
                                item.put(MerchandiseTransferSelectListAdapter.PARAM_IsDecimal,selectedIsDecimal);
                                item.put("UnitRatio",unitRatio);
                                item.put("UpdateAmount",true);
                                //更新下selectdateList中的数据
                                MerchandiseTransferSelectListActivity.selectedDataList.get(selectedDataListPs).put("ProductUnit",unitId);
                                MerchandiseTransferSelectListActivity.selectedDataList.get(selectedDataListPs).put("ProductUnitName",selectedUnitName);
                                MerchandiseTransferSelectListActivity.selectedDataList.get(selectedDataListPs).put("UnitRatio",unitRatio);
                                //数量控件
                                EditText amount = (EditText) rowView.findViewById(R.id.amount);
                                // 显示库存对应单位数量
                                stockCount.setText(StringUtil.getMultiUnitCount(unitRatio, BusiUtil.getValueFromMap(item, MerchandiseTransferSelectListAdapter.PARAM_ProductUnitName), selectedUnitName, BusiUtil.getValueFromMap(item, MerchandiseTransferSelectListAdapter.PARAM_CurStoreCount), selectedIsDecimal,UserLoginInfo.getInstances().getCountDecimalDigits()));
                                unitName.setText(selectedUnitName);
                                ((TextView)rowView.findViewById(R.id.unitName)).setText(selectedUnitName);//显示对应单位
                                // 更新当前订单的数量
                                MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(MerchandiseTransferSelectListAdapter.PARAM_ProductId).toString(),amount.getText().toString());
                                // Ends only the unit search; the outer loop goes on over the
                                // remaining selected entries.
                                break;
                            }
                            unitListPs ++;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                selectedDataListPs ++;
            }
        });
        // 判断产商品是否是序列号商品则显示或隐藏SN图标
        if (item.containsKey(PARAM_SN_MANAGE)) {
            // 序列商品
            if (StringUtil.StringToInt("" + item.get(PARAM_SN_MANAGE)) != 0) {
                // The value goes through "" + value before StringToInt, so a missing or
                // non-numeric SNManage hides the icon the same way 0 does.
                rowView.findViewById(R.id.sn_icon).setVisibility(View.VISIBLE);
            } else {
                rowView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
            }
        }else{
        	 rowView.findViewById(R.id.sn_icon).setVisibility(View.GONE);
        }
        // With pictures hidden the whole image block is removed; otherwise the image loads with
        // no_photo as placeholder, and a tap opens the full image only when a URL is present.
        if (BaseActivity.isHidePicture) {
            rowView.findViewById(R.id.product_image_ll).setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.product_image_ll).setVisibility(View.VISIBLE);
            ImageView img = (ImageView) rowView.findViewById(R.id.product_image);
            String imgUrl = "";
            if (item.containsKey(PARAM_ProductImg)) {
                imgUrl = item.get(PARAM_ProductImg).toString();
            }
            if (StringUtil.isStringNotEmpty(imgUrl)) {
                img.setOnClickListener(v -> BaseActivity.baseAct.showProductImage(item.get(PARAM_ProductImg).toString()));
                imageLoader.loadDrawableByPicasso(img, imgUrl, R.drawable.no_photo);
            }

        }
        // 展示商品的编码、条形码、备注
        if (StringUtil.isStringNotEmpty(MerchandiseTransferSelectListActivity.SearchKey)) {
            // Code, barcode and remark rows are shown only while the activity's SearchKey is
            // non-empty; ProductCode must exist, while barcode and remark fall back to empty text.
            rowView.findViewById(R.id.product_no_ll).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.bar_code_ll).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.remark_ll).setVisibility(View.VISIBLE);

            TextView productNo = (TextView) rowView.findViewById(R.id.product_no);
            TextView barCode = (TextView) rowView.findViewById(R.id.bar_code);
            TextView remark = (TextView) rowView.findViewById(R.id.remark);
            productNo.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductCode).toString()));
            barCode.setText(StringUtil.replaceNullStr(item.containsKey(PARAM_BarCode) ? item.get(PARAM_BarCode).toString() : ""));
            remark.setText(StringUtil.replaceNullStr(item.containsKey(PARAM_ProductRemark) ? item.get(PARAM_ProductRemark).toString() : ""));
        } else {
            rowView.findViewById(R.id.product_no_ll).setVisibility(View.GONE);
            rowView.findViewById(R.id.bar_code_ll).setVisibility(View.GONE);
            rowView.findViewById(R.id.remark_ll).setVisibility(View.GONE);
        }
        //数量
        final EditText amount = (EditText) rowView.findViewById(R.id.amount);
        //选择icon
        final ImageView checkIcon = (ImageView) rowView.findViewById(R.id.check_icon);
        // 商品列表上的业务视图
        final LinearLayout moreInfo = (LinearLayout) rowView.findViewById(R.id.more_info);

        if (item != null) {// 已选中的商品展开并显示数量
            // isProductChecked returns the selected record or null. A selected product is shown
            // expanded and ticked, with TranCount formatted to the configured decimal digits,
            // which restores selection on every fresh bind.
            Map<String, Object> reItem = MerchandiseTransferSelectListActivity.isProductChecked(item.get(PARAM_ProductId).toString());
            if (reItem != null) {
                moreInfo.setVisibility(View.VISIBLE);
                //显示子view
                subItemView.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(R.drawable.class_check);
                amount.setText(StringUtil.formatCount(reItem.get("TranCount").toString(),UserLoginInfo.getInstances().getCountDecimalDigits()));
            }
        }


        //行的事件
        LinearLayout listMain = (LinearLayout) rowView.findViewById(R.id.list_main);
        // The visibility of moreInfo serves as the row's selected state; a tap flips it and adds
        // or removes the product in the activity.
        listMain.setOnClickListener(v -> {
            if (moreInfo.getVisibility() == View.VISIBLE) {
                moreInfo.setVisibility(View.GONE);
                checkIcon.setImageResource(R.drawable.class_uncheck);
                //隐藏子view
                subItemView.setVisibility(View.GONE);

                if (item != null) {
                    // Deselect removes the product, refreshes the count on the save button and
                    // drops its lowercased id from the multi-unit map so the unit row is hidden on
                    // the next bind.
                    MerchandiseTransferSelectListActivity.removePerProductFor(item.get(PARAM_ProductId).toString());
                    int selectedDataListSize = MerchandiseTransferSelectListActivity.selectedDataList != null ? MerchandiseTransferSelectListActivity.selectedDataList.size() : 0;
                    MerchandiseTransferSelectListActivity.saveBtn.setText("确认选择(" + selectedDataListSize + "种)");
                    activity.setProductHasMoreUnit().remove(item.get(PARAM_ProductId).toString().toLowerCase());
                }
            } else {
                moreInfo.setVisibility(View.VISIBLE);
                //显示子view
                subItemView.setVisibility(View.VISIBLE);
                checkIcon.setImageResource(R.drawable.class_check);

                if (item != null) {
                    // Select: productId and position are set first, because
                    // queryProductgetTranNearUnit and the serial picker result are handled by the
                    // activity against those statics.
                    MerchandiseTransferSelectListActivity.productId = item.get(PARAM_ProductId).toString();
                    String snManage = getItem(position).get(PARAM_SN_MANAGE).toString();
                    //点击时判断productId是否有多个单位
                    try {
                        MerchandiseTransferSelectListActivity.position = position;
                        activity.getSaleAndStorageBusiness().queryProductgetTranNearUnit(BusiUtil.getValueFromMap(item,"ProductId"),position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 已选序列号数量
                    int SNCount = 0;
                    if(getItem(position).containsKey("SNList")){
                        // SNList is stored in the item as a JSONArray object, not as text; its
                        // length is the number of serials already picked.
                        JSONArray array = (JSONArray)getItem(position).get("SNList");
                        if(array!=null) {
                            SNCount = array.length();
                        }
                    }
                    // The ratio goes through strToDouble and back to text, so Double.valueOf below
                    // gets a number rendered by Java, e.g. "12" becomes "12.0".
                    String unitRatio = "1";
                    if(item.containsKey(PARAM_UnitRatio)){
                       unitRatio =  item.get(PARAM_UnitRatio).toString();
                       unitRatio = StringUtil.strToDouble(unitRatio) + "";
                    }
                    String result = MerchandiseTransferSelectListActivity.submitDataCheck(item.get(PARAM_ProductId).toString(), position, "" + StringUtil.StringToInt(amount.getText().toString()),
                            rowView, StringUtil.StringToInt(snManage), item,SNCount,Double.valueOf(unitRatio));
                    // Only the stock-shortage message is shown here, with the amount turned red;
                    // selection continues whatever the check returned.
                    if (result.equals("库存不足，无法继续调拨")) {
                        AndroidUtil.showToastMessage(activity, result, 1);
                        amount.setTextColor(activity.getResources().getColor(R.color.red));
                    }
                    // Records the product in the activity, then the save button shows the new
                    // count, e.g. "确认选择(3种)" for three selected products.
                    MerchandiseTransferSelectListActivity.submitDataPerProduct(position, amount.getText().toString(), item);
                    int selectedDataListSize = MerchandiseTransferSelectListActivity.selectedDataList != null ? MerchandiseTransferSelectListActivity.selectedDataList.size() : 0;
                    MerchandiseTransferSelectListActivity.saveBtn.setText("确认选择(" + selectedDataListSize + "种)");
                    // 获取当前商品的序列号状态1 时为序列号商品
                    int SNManage = StringUtil.StringToInt("" + getItem(position).get(PARAM_SN_MANAGE));
                    MerchandiseTransferSelectListActivity.position = position;// 获取对应商品是哪个商品
                    // Non-serial rows, or serial ones with serial support off, only get "1.00"
                    // preset for decimal units; that setText fires the text watcher, which reports
                    // the new amount.
                    if (SNManage == 0||!snEnabled){//不是序列商品或者不支持序列商品
                        if("1".equals(item.get(PARAM_IsDecimal))){
                            amount.setText("1.00");
                        }
                    } else {
                        // Serial products open the picker only when IsOpenIO is 0. editingView
                        // holds this row so the result, with request code 1, can be written back
                        // to it.
                        if (BaseActivity.IsOpenIO == 0) {
                            //序列号选择
                            Intent intent = new Intent();
                            intent.setAction(WiseActions.SelectSn_Action);
                            intent.putExtra("CurStoreCount", "" + item.get(PARAM_CurStoreCount));
                            intent.putExtra("ProductId", "" + item.get(PARAM_ProductId));
                            intent.putExtra("classType", "addSale");
                            //调出仓库id
                            intent.putExtra("WarehouseId",this.warehouseId);
                            JSONArray snArray = MerchandiseTransferSelectListActivity.getCurSelectedProductSn();
                            if (snArray != null) {
                                intent.putExtra("SNList", snArray.toString());
                            }
                            // The filtered list is sent as OtherSelectedSn only when filterSn
                            // returns non-null.
                            JSONArray otherSn = BaseActivity.filterSn(item.get(MerchandiseTransferSelectListAdapter.PARAM_ProductId).toString(), snArray);
                            if (otherSn != null) {
                                intent.putExtra("OtherSelectedSn", otherSn.toString());
                            }
                            MerchandiseTransferSelectListActivity.editingView = rowView;
                            activity.startActivityForResult(intent, 1);
                        }
                    }

                }
            }
        });

        //多单位选择
        if(activity.setProductHasMoreUnit().containsKey(item.get(PARAM_ProductId).toString().toLowerCase())){
            // The unit row is shown only for ids in the activity's lowercased multi-unit map with
            // a true value; the cast unboxes, so a null value there would throw.
            if((Boolean) activity.setProductHasMoreUnit().get(item.get(PARAM_ProductId).toString().toLowerCase())){
                rowView.findViewById(R.id.unit_ll).setVisibility(View.VISIBLE);//显示
            }else{
                rowView.findViewById(R.id.unit_ll).setVisibility(View.GONE);//隐藏
            }
        }else{
            rowView.findViewById(R.id.unit_ll).setVisibility(View.GONE);
        }
        //显示对应单位
        if(item.containsKey(PARAM_OldSaleUnitName)){
            ((TextView)rowView.findViewById(R.id.unitName)).setText(item.get(PARAM_OldSaleUnitName).toString());
        }else{
            ((TextView)rowView.findViewById(R.id.unitName)).setText(item.get(PARAM_ProductUnitName).toString());
        }
        //加减
        Button shortBtn = (Button) rowView.findViewById(R.id.short_btn);
        // Which of minus, plus and the serial button show depends on snEnabled, SNManage and
        // IsOpenIO; with serial support off the steppers keep their layout visibility.
        Button plusBtn = (Button) rowView.findViewById(R.id.plus_btn);
        Button addSnBtn = (Button) rowView.findViewById(R.id.must_add_sn_btn);
        
        addSnBtn.setText("选择序列号");
        // The serial button listener is only attached when serial support is on, since the button
        // is hidden otherwise.
        if(!snEnabled){
        	addSnBtn.setVisibility(View.GONE);
        }else{
        	int SNManage = StringUtil.StringToInt("" + item.get(PARAM_SN_MANAGE));
            if (SNManage == 0) {// 如果不是序列号商品显示
                addSnBtn.setVisibility(View.GONE);
                shortBtn.setVisibility(View.VISIBLE);
                amount.setFocusable(true);
                plusBtn.setVisibility(View.VISIBLE);
            } else if (SNManage == 1&& BaseActivity.IsOpenIO == 0) {// 如果是序列号商品，显示
                addSnBtn.setVisibility(View.VISIBLE);
                // Serial-picked rows take their quantity from the picker, so the field is not
                // focusable and the steppers are hidden.
                amount.setFocusable(false);
                shortBtn.setVisibility(View.GONE);
                plusBtn.setVisibility(View.GONE);
            }else{
                addSnBtn.setVisibility(View.GONE);
                shortBtn.setVisibility(View.VISIBLE);
                amount.setFocusable(true);
                plusBtn.setVisibility(View.VISIBLE);
            }
            // 选择序列号
            addSnBtn.setOnClickListener(v -> {
                //序列号商品点击必须选择序列号事件
                String productId = item.get(MerchandiseTransferSelectListAdapter.PARAM_ProductId).toString();
                // Statics are set before launching so the activity's result handler knows the
                // product, row and quantity; unlike the row-tap launch, CurStoreCount is not sent.
                MerchandiseTransferSelectListActivity.productId = productId;
                MerchandiseTransferSelectListActivity.position = position;
                MerchandiseTransferSelectListActivity.buyCount = amount.getText().toString();
                //序列号选择
                Intent intent = new Intent(WiseActions.SelectSn_Action);
                JSONArray snArray = MerchandiseTransferSelectListActivity.getCurSelectedProductSn();
                if (snArray != null) {
                    intent.putExtra("SNList", snArray.toString());
                }
                JSONArray otherSn = BaseActivity.filterSn(productId,  snArray);
                if(otherSn != null){
                    intent.putExtra("OtherSelectedSn",otherSn.toString());
                }
                intent.putExtra("ProductId", productId);
                intent.putExtra("classType", "addSale");
                //调出仓库id
                intent.putExtra("WarehouseId",warehouseId);
                MerchandiseTransferSelectListActivity.editingView = rowView;
                activity.startActivityForResult(intent, 1);
            });

        }

        // A hidden text view holds "1" or "0" as the minus-enabled flag; it is recomputed after
        // every amount change.
        final TextView canShort = (TextView) rowView.findViewById(R.id.can_short);
        canShort.setText(updateShortButton(amount,shortBtn)?"1":"0");

        // 数量减
        shortBtn.setOnClickListener(v -> {
            //判断是否可以减
            if("1".equals(canShort.getText().toString())){
                // Minus: empty text becomes "0"; values above 1 are checked at one less and, on
                // "true", decremented; values of 1 or less stay as they are.
                String reAmount = amount.getText().toString();
                try {
                    if (StringUtil.isStringEmpty(reAmount)) {
                        // 数量为空设为0
                        amount.setText("0");
                    } else if (StringUtil.strToDouble(reAmount) > 1) {
                        // 数量大于1，时可以减
                        if (item != null) {
                            String snManage = getItem(position).get(PARAM_SN_MANAGE).toString();
                            int SNCount = 0;
                            if (getItem(position).containsKey("SNList")) {
                                JSONArray array = (JSONArray) getItem(position).get("SNList");
                                if (array != null) {
                                    SNCount = array.length();
                                }
                            }
                            String unitRatio = "1";
                            if (item.containsKey(PARAM_UnitRatio)) {
                                unitRatio = item.get(PARAM_UnitRatio).toString();
                                unitRatio = StringUtil.strToDouble(unitRatio) + "";
                            }
                            // The check gets StringToInt of the amount minus 1 as text, e.g. "5"
                            // gives "4".
                            String result = MerchandiseTransferSelectListActivity.submitDataCheck(item.get(PARAM_ProductId).toString(), position, "" + (StringUtil.StringToInt(amount.getText().toString()) - 1),
                                    rowView, StringUtil.StringToInt(snManage), item, SNCount, Double.valueOf(unitRatio));
                            if (result.equals("true")) {
                                amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                                // Text with a dot stays decimal, e.g. "3.50" becomes 2.5 formatted
                                // to the configured digits; plain integers are decremented as
                                // ints, e.g. "3" to "2".
                                if (reAmount.indexOf(".") > -1) {
                                    amount.setText(StringUtil.doubleToStringForCount((Double.parseDouble(reAmount) - 1),UserLoginInfo.getInstances().getCountDecimalDigits()));
                                } else {
                                    amount.setText("" + (Integer.parseInt(reAmount) - 1));
                                }
                            } else {
                                AndroidUtil.showToastMessage(activity, result, 1);
                            }
                        }
                    }
                    // 商品数量更新，更新当前商品选择数量

                    MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amount.getText().toString());
                } catch (Exception e) {
                    // Any exception, such as Integer.parseInt on text without a dot that is not an
                    // int, resets the amount to "0" and still reports it.
                    amount.setText("0");
                    MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amount.getText().toString());
                }
                //判断减号是否可以点击
                canShort.setText(updateShortButton(amount,shortBtn)?"1":"0");
            }
        });
        //数量加
        plusBtn.setOnClickListener(v -> {
            // Plus mirrors minus without a lower bound: empty text only becomes "0", otherwise
            // amount + 1 must pass submitDataCheck before the increment.
            String reAmount = amount.getText().toString();
            try {
                // 判断当前输入框是否为空
                if (StringUtil.isStringEmpty(reAmount)) {
                    amount.setText("0");// 数量为空设为0

                } else {
                    if (item != null) {
                        String snManage = getItem(position).get(PARAM_SN_MANAGE).toString();
                        int SNCount = 0;
                        if (getItem(position).containsKey("SNList")) {
                            JSONArray array = (JSONArray) getItem(position).get("SNList");
                            if (array != null) {
                                SNCount = array.length();
                            }
                        }
                        String unitRatio = "1";
                        if (item.containsKey(PARAM_UnitRatio)) {
                            unitRatio = item.get(PARAM_UnitRatio).toString();
                            unitRatio = StringUtil.strToDouble(unitRatio) + "";
                        }
                        String result = MerchandiseTransferSelectListActivity.submitDataCheck(item.get(PARAM_ProductId).toString(), position, "" + (StringUtil.StringToInt(amount.getText().toString()) + 1),
                                rowView, StringUtil.StringToInt(snManage), item, SNCount, Double.valueOf(unitRatio));
                        if (result.equals("true")) {
                            amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                            if (reAmount.indexOf(".") > -1) {
                                amount.setText(StringUtil.doubleToStringForCount((Double.parseDouble(reAmount) + 1) ,UserLoginInfo.getInstances().getCountDecimalDigits()));
                            } else {
                                amount.setText("" + (Integer.parseInt(reAmount) + 1));
                            }

                        } else {
                            AndroidUtil.showToastMessage(activity, result, 1);
                        }
                    }

                }
                // Reported after every path, including a failed check, so the activity always
                // holds what the field shows.
                MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amount
                        .getText().toString());
            } catch (Exception e) {
                amount.setText("0");
                MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amount
                        .getText().toString());
            }

            //判断减号是否可以点击
            canShort.setText(updateShortButton(amount,shortBtn)?"1":"0");
        });
        
        //小单位名称（list与edt中间的显示）
        final String baseUnitName = BusiUtil.getValueFromMap(item,PARAM_ProductUnitName);
        // Every edit is validated and reported here. The setText calls inside re-enter
        // onTextChanged, so each correction is validated again on its corrected text.
        amount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (amount.getText().toString().indexOf(".") > -1) {
                    // 单位不允许小数时不能输入小数点
                    if ("0".equals(isDecimal)) {
                        // For units without decimals the dot and what follows are cut, e.g. "12.5"
                        // becomes "12" with the cursor at the end, and a lone "." becomes empty
                        // text.
                        AndroidUtil.showToastMessage(BaseActivity.baseAct, "单位为 " + baseUnitName + " 时，商品数量不能为小数", 0);
                        String sub = amount.getText().toString();
                        if (sub.length() > 1) {
                            amount.setText(sub.subSequence(0, sub.indexOf(".")));
                            Editable etext = amount.getText();
                            int position = etext.length();
                            if (position > 0) {
                                Selection.setSelection(etext, position);
                            }
                        } else {
                            amount.setText("");
                        }
                    } else {
                        String sub = amount.getText().toString();
                        // For decimal units, input with more decimals than the configured count
                        // raises an alert and is cut back to the allowed digits.
                        if(StringUtil.isCountDecimalDigitsOverSetting(sub,UserLoginInfo.getInstances().getCountDecimalDigits())) {
                            activity.alertForCountDecimalDigits("抱歉，系统设置数量小数位为"+ UserLoginInfo.getInstances().getCountDecimalDigits()+"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
                            amount.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(sub,UserLoginInfo.getInstances().getCountDecimalDigits()));
                            Selection.setSelection(amount.getText(), amount.getText().toString().length());
                        }
                    }
                }
                String amount_sp = amount.getText().toString();// 得到当前编辑框的内容
                // 如果内容不为空,并验证是否是数量
                if (StringUtil.isStringNotEmpty(amount_sp)
                        && !StringUtil.isInputNumberAllowZeroTwoDecimal(amount_sp)) {
                    amount.setText("0");// 设为0
                    amount.setTextColor(activity.getResources().getColor(R.color.red));
                    AndroidUtil.showToastMessage(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）",
                            1);
                    Selection.setSelection(amount.getText(), amount.getText().toString().length());
                    MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amount.getText()
                            .toString());
                } else {
                    amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                    // 更新对应商品的数量
                    MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(), amount.getText()
                            .toString());
                    //判断减号是否可以点击
                    canShort.setText(updateShortButton(amount,shortBtn)?"1":"0");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 输入框输入事件完成后离开输入框的处理（ 保存到购销明细）
        amount.setOnFocusChangeListener((v, hasFocus) -> {
            // On leaving the field, a non-zero amount is checked again; a pass reports it in
            // normal colour, and a failure shows the message in red and reports the current text.
            if (!v.hasFocus()) {// 当焦点不位于商品列表文本框上
                // 更新对应商品的明细
                if (item != null) {
                    if (getCount() != 0) {// 列表不是空的
                        if (!amount.getText().toString().equals("0")) {
                            String snManage = getItem(position).get(PARAM_SN_MANAGE).toString();// 是否为序列商品
                            int SNCount = 0;
                            if(getItem(position).containsKey("SNList")){
                                JSONArray array = (JSONArray)getItem(position).get("SNList");
                                if(array!=null) {
                                    SNCount = array.length();
                                }
                            }
                            String unitRatio = "1";//单位对应基准
                            if(item.containsKey(PARAM_UnitRatio)){
                                unitRatio = item.get(PARAM_UnitRatio).toString();
                                unitRatio = StringUtil.strToDouble(unitRatio)+"";
                            }
                            String result = MerchandiseTransferSelectListActivity.submitDataCheck(item.get(PARAM_ProductId).toString(), position, amount.getText()
                                            .toString(), rowView, StringUtil.StringToInt(snManage), item,SNCount,Double.valueOf(unitRatio)
                            );
                            if (result.equals("true")) {
                                amount.setTextColor(activity.getResources().getColor(R.color.detail_content));
                                // 更新对应商品的数量
                                MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                                        amount.getText().toString());
                            } else {
                                // 序列号数量超出时截取提示信息和数量
                                if(result.contains("序列号数量不能超过商品数量")){
                                    // This message carries the allowed amount after a colon, e.g.
                                    // "...:3" shows the text before the colon and sets the amount
                                    // to "3".
                                    String[] split = result.split(":");
                                    result= split[0];
                                    amount.setText(split[1]);
                                }
                                AndroidUtil.showToastMessage(activity, result, 1);
                                amount.setTextColor(activity.getResources().getColor(R.color.red));
                                MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                                        amount.getText().toString());
                            }
                        } else {// 当产品为0时,值更新购销明细
                            // An amount of "0" is reported without running the check.
                            if (!v.hasFocus() && amount.getText().toString().equals("0")) {
                                MerchandiseTransferSelectListActivity.updatePerProductFor(item.get(PARAM_ProductId).toString(),
                                        amount.getText().toString());
                            }
                        }

                    }
                }
            }

        });

        return rowView;
    }
    /**
     * Returns true and shows the enabled minus background only when the amount parses above 1,
     * e.g. "1.5" is true and "1" is false.
     */
    Boolean updateShortButton(EditText amount,Button shortBtn){
        boolean result = false;
        if (StringUtil.strToDouble(amount.getText().toString()) <= 1) {
            shortBtn.setBackgroundResource(R.drawable.short_btn_false);
        } else {
            shortBtn.setBackgroundResource(R.drawable.short_btn_true);
            result = true;
        }
        return result;
    }
}
