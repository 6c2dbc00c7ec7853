/*
 * Builds each row of a stock-warning list from a map of product stock values. The constructor
 * stores the activity and reads the product type once. getView then inflates a fresh row and fills
 * in name, code, available stock, warehouse and image. It compares available stock with the row's
 * highest and lowest thresholds to write an "above" or "below" message. Any exception while
 * binding is logged, and the row is returned with whatever was set before the failure.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class StockWarningListAdapter extends
        ArrayAdapter<Map<String, Object>> {

    /**
     * Keys used to read each row map; the name after PARAM_ need not match the key, for example
     * PARAM_ProductNo reads "ProductCode" and PARAM_CanUseStock reads "AvailableInventory".
     */
    public static String PARAM_ProductImg = "ProductImg";
    public static String PARAM_ProductNo = "ProductCode";
    public static String PARAM_CanUseStock = "AvailableInventory";
    public static String PARAM_WarehouseId = "WarehouseId";
    public static String PARAM_WarehouseName = "WarehouseName";
    public static String PARAM_ProductName = "ProductName";
    public static String PARAM_ProductProper = "ProductProper";
    public static String PARAM_ProductForm = "ProductForm";
    public static String PARAM_StockWarning = "StockWarning";
    public static String PARAM_HighestInventory = "HighestInventory";
    public static String PARAM_LowestInventory = "LowestInventory";
    public static String PARAM_UnitName = "UnitName";

    int mode = 0;
    Activity activity = null;
    private LinearLayout warehouseLayout;

    private int productType;

    public StockWarningListAdapter(Activity activity,
            List<Map<String, Object>> objects, int mode) {
        super(activity, 0, objects);
        this.activity = activity;
        this.mode = mode;
        // Read once here, so rows keep using the product type in effect when the adapter was
        // built.
        productType = BusiUtil.getProductType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null only if inflation itself throws; a later failure returns the inflated row
        // with only the fields set before it.
        View wrapper = null;
        try {
            Map<String, Object> item = getItem(position);
            // A new row is inflated on every call and convertView is not reused, so each row
            // starts from the layout's defaults, including the warning text and warehouse
            // visibility.
            wrapper = ((Activity) this.getContext()).getLayoutInflater()
                    .inflate(R.layout.stock_warning_list_item, null);
            TextView productName = (TextView) wrapper.findViewById(R.id.product_name);
            TextView productNo = (TextView) wrapper.findViewById(R.id.product_no);
            TextView canUseStock = (TextView) wrapper.findViewById(R.id.canusestock);
            TextView canUseStockLabel = (TextView) wrapper.findViewById(R.id.canusestock_label);
            TextView warning = (TextView) wrapper.findViewById(R.id.warning);
            TextView warehouse = (TextView) wrapper.findViewById(R.id.warehouse);
            warehouseLayout = (LinearLayout) wrapper.findViewById(R.id.warehouse_ll);
            // For product type 3 the warehouse line is hidden; other types keep the layout's
            // visibility.
            if (productType == 3) {
                warehouseLayout.setVisibility(View.GONE);
            }
            ImageView productImage = (ImageView) wrapper.findViewById(R.id.product_image);
            productName.setText(BusiUtil
                    .formatProductNameWithPropertyAndForm(
                            StringUtil
                                    .replaceNullStr(BusiUtil.getValueFromMap(
                                            item, PARAM_ProductName)),
                            BusiUtil.getValueFromMap(item, "ProductForm"),
                            BusiUtil.getValueFromMap(item,
                                    "PropertyText")));
            // These get(...).toString() calls throw when a key is absent or null, and the catch
            // below then ends binding for this row.
            productNo.setText(StringUtil.replaceNullStr(item.get(PARAM_ProductNo).toString()));
            canUseStock.setText(StringUtil.formatCount(item.get(PARAM_CanUseStock).toString(),
                    UserLoginInfo.getInstances().getCountDecimalDigits())
                    + item.get(PARAM_UnitName));
            String HighestInventory = item.get(PARAM_HighestInventory).toString();
            String LowestInventory = item.get(PARAM_LowestInventory).toString();
            // The label reads "available stock" when multi-warehouse is on or
            // BaseActivity.IsOpenIO is nonzero, otherwise "stock quantity".
            if (UserLoginInfo.getInstances().getIsOpenMultiWarehouse()
                    || BaseActivity.IsOpenIO != 0) {
                canUseStockLabel.setText("可用库存：");
            } else {
                canUseStockLabel.setText("库存数量：");
            }
            Double HighestInventory2 = StringUtil.strToDouble(HighestInventory);
            Double LowestInventory2 = StringUtil.strToDouble(LowestInventory);
            Double canUseStocks = Double.parseDouble(item.get(PARAM_CanUseStock).toString());
            // Available 120 with highest "100" takes this branch, and available 5 with lowest "10"
            // takes the next. A value of 50 between them sets no warning text, and an empty
            // threshold string skips its branch.
            if (canUseStocks > HighestInventory2
                    && StringUtil.isStringNotEmpty(HighestInventory)) {
                // The difference is shown as an absolute value, formatted to the user's count
                // decimal digits and followed by the unit name.
                Double highestInvents = StringUtil.sub(canUseStocks,
                        StringUtil.strToDouble(HighestInventory));
                warning.setText("高于"
                        + StringUtil.formatCount(
                                StringUtil.doubleToString(Math.abs(highestInvents)),
                                UserLoginInfo.getInstances().getCountDecimalDigits())
                        + item.get(PARAM_UnitName).toString());// 几件
            } else if (canUseStocks < LowestInventory2
                    && StringUtil.isStringNotEmpty(LowestInventory)) {
                Double LowInvents = StringUtil.sub(canUseStocks,
                        StringUtil.strToDouble(LowestInventory));
                warning.setText("低于"
                        + StringUtil.formatCount(
                                StringUtil.doubleToString(Math.abs(LowInvents)),
                                UserLoginInfo.getInstances().getCountDecimalDigits())
                        + item.get(PARAM_UnitName).toString());// 几件
            }
            warehouse.setText(StringUtil.replaceNullStr(item.get(PARAM_WarehouseName).toString()));
            String imgUrl = item.get(PARAM_ProductImg).toString();
            // Picasso loads the image only for a non-empty URL; otherwise the layout's default
            // image stays.
            if (StringUtil.isStringNotEmpty(imgUrl))
                Picasso.with(activity).load(imgUrl).into(productImage);
        } catch (Exception e) {
            LogUtil.e("StockWarningListAdapter", e.toString());
        }
        return wrapper;
    }

}
