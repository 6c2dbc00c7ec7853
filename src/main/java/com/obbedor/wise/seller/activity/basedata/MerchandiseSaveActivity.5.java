package com.obbedor.wise.seller.activity.basedata;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.app.core.views.DropDownView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增、修改商品
 */
public class MerchandiseSaveActivity extends BaseActivity implements View.OnClickListener,
        AsyncImageLoader.ImageCallback {

    private View rootView;
    private DropDownView firstPropertyView, property2DropDown, property3DropDown, fourthPropertyView, fifthPropertyView;
    private boolean isMicroMall = false, isMultiUnit = false, isPropertyOpen = false;// 是否多计量单位
    private LinearLayout propertyLayout;
    private UnitEntity mainUnit, vice1Unit, vice2Unit, vice3Unit;// 主、副计量单位
    private String mainUnitName, viceUnitName1, viceUnitName2, viceUnitName3;
    private String barCode, productId, firstSelectedId, fourthSelectedId, fifthSelectedId;
    int configIndex;
    public static String PARAM_IsOpenProperty = "IsOpenProperty";
    private ImageView multiPropertyImage;
    SaleAndStorageBusiness saleAndStorageBusiness;
    private String productPrefKey;
    List<DropDownView> dropDownViews;
    private String property2;
    private String property3;

    /**
     * 计量单位
     */
    public static JSONArray unitJSONArray = null;
    public static JSONArray propertyNameArray = null;

    AsyncImageLoader imageLoader;
    JSONArray initStockArray;
    JSONArray initStockArray2;
    JSONArray warehouseStockWarnArray;
    int pendingCount;

    /**
     * 读取计量单位
     */
    private void loadUnits() {
        // A null or empty array changes nothing. The four UnitEntity fields must already be
        // non-null, because this method only fills them.
        if (unitJSONArray != null && unitJSONArray.length() > 0) {
            // A JSONException on any field ends the whole fill. Units after the failing one keep
            // their previous values, and the unit being read may be left half set.
            try {
                mainUnit.setUnitId(unitJSONArray.getJSONObject(0).getString("UnitId"));
                mainUnit.setUnitName(unitJSONArray.getJSONObject(0).getString("UnitName"));

                mainUnit.setLSPrice(unitJSONArray.getJSONObject(0).getString("SalePrice"));
                mainUnit.setPFPrice(unitJSONArray.getJSONObject(0).getString("PFPrice"));

                // Client rank prices are read only for product type 0 with rank pricing on.
                // Otherwise PFPrice1 to PFPrice3 keep whatever they held.
                if (BusiUtil.getProductType() == 0 && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                    mainUnit.setPFPrice1(unitJSONArray.getJSONObject(0).getString("ClientPFPrice1"));
                    mainUnit.setPFPrice2(unitJSONArray.getJSONObject(0).getString("ClientPFPrice2"));
                    mainUnit.setPFPrice3(unitJSONArray.getJSONObject(0).getString("ClientPFPrice3"));
                }

                mainUnit.setZDPrice(unitJSONArray.getJSONObject(0).getString("LowerPrice"));
                mainUnit.setCKPrice(unitJSONArray.getJSONObject(0).getString("BuyPrice"));

                // Array position is the unit rank: 0 is the main unit and 1 to 3 are vice units.
                // Each deeper unit is read only when the array is long enough. A two-entry array
                // fills mainUnit and vice1Unit and leaves vice2Unit and vice3Unit untouched.
                if (unitJSONArray.length() > 1) {
                    vice1Unit.setUnitId(unitJSONArray.getJSONObject(1).getString("UnitId"));
                    vice1Unit.setUnitName(unitJSONArray.getJSONObject(1).getString("UnitName"));

                    vice1Unit.setLSPrice(unitJSONArray.getJSONObject(1).getString("SalePrice"));
                    vice1Unit.setPFPrice(unitJSONArray.getJSONObject(1).getString("PFPrice"));

                    if (BusiUtil.getProductType() == 0 && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                        vice1Unit.setPFPrice1(unitJSONArray.getJSONObject(1).getString("ClientPFPrice1"));
                        vice1Unit.setPFPrice2(unitJSONArray.getJSONObject(1).getString("ClientPFPrice2"));
                        vice1Unit.setPFPrice3(unitJSONArray.getJSONObject(1).getString("ClientPFPrice3"));
                    }

                    vice1Unit.setZDPrice(unitJSONArray.getJSONObject(1).getString("LowerPrice"));
                    vice1Unit.setCKPrice(unitJSONArray.getJSONObject(1).getString("BuyPrice"));

                    if (unitJSONArray.length() > 2) {
                        vice2Unit.setUnitId(unitJSONArray.getJSONObject(2).getString("UnitId"));
                        vice2Unit.setUnitName(unitJSONArray.getJSONObject(2).getString("UnitName"));

                        vice2Unit.setLSPrice(unitJSONArray.getJSONObject(2).getString("SalePrice"));
                        vice2Unit.setPFPrice(unitJSONArray.getJSONObject(2).getString("PFPrice"));

                        if (BusiUtil.getProductType() == 0 && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                            vice2Unit.setPFPrice1(unitJSONArray.getJSONObject(2).getString("ClientPFPrice1"));
                            vice2Unit.setPFPrice2(unitJSONArray.getJSONObject(2).getString("ClientPFPrice2"));
                            vice2Unit.setPFPrice3(unitJSONArray.getJSONObject(2).getString("ClientPFPrice3"));
                        }

                        vice2Unit.setZDPrice(unitJSONArray.getJSONObject(2).getString("LowerPrice"));
                        vice2Unit.setCKPrice(unitJSONArray.getJSONObject(2).getString("BuyPrice"));

                        if (unitJSONArray.length() > 3) {
                            vice3Unit.setUnitId(unitJSONArray.getJSONObject(3).getString("UnitId"));
                            vice3Unit.setUnitName(unitJSONArray.getJSONObject(3).getString("UnitName"));

                            vice3Unit.setLSPrice(unitJSONArray.getJSONObject(3).getString("SalePrice"));
                            vice3Unit.setPFPrice(unitJSONArray.getJSONObject(3).getString("PFPrice"));

                            if (BusiUtil.getProductType() == 0 && UserLoginInfo.getInstances().isOpenClientRankPrice()) {
                                vice3Unit.setPFPrice1(unitJSONArray.getJSONObject(3).getString("ClientPFPrice1"));
                                vice3Unit.setPFPrice2(unitJSONArray.getJSONObject(3).getString("ClientPFPrice2"));
                                vice3Unit.setPFPrice3(unitJSONArray.getJSONObject(3).getString("ClientPFPrice3"));
                            }

                            vice3Unit.setZDPrice(unitJSONArray.getJSONObject(3).getString("LowerPrice"));
                            vice3Unit.setCKPrice(unitJSONArray.getJSONObject(3).getString("BuyPrice"));
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the bar code screen with request code 17. It passes the current code and the unit
     * names, and the product id when one is known.
     */
    private void openBarCodeSave() {
        Intent intent = new Intent();
        intent.setAction(WiseActions.BarCodeSave_Action);
        intent.putExtra("tiaoCode", barCode);
        intent.putExtra("MainUnitName", mainUnitName);
        // Vice unit names are added only when non-empty, so the receiving screen finds the keys
        // absent rather than empty for unused units.
        if (StringUtil.isStringNotEmpty(viceUnitName1)) {
            intent.putExtra("ViceUnitName1", viceUnitName1);
        }
        if (StringUtil.isStringNotEmpty(viceUnitName2)) {
            intent.putExtra("ViceUnitName2", viceUnitName2);
        }
        if (StringUtil.isStringNotEmpty(viceUnitName3)) {
            intent.putExtra("ViceUnitName3", viceUnitName3);
        }

        if (subclassType.equals("ViewMerchandiseDetail")) {
            intent.putExtra("ShowDetail", true);
        }

        if (unitJSONArray != null) {
            // Intent extras cannot carry a JSONArray directly, so the array is passed as its JSON
            // text.
            intent.putExtra("UnitJSONArray", unitJSONArray.toString());
        }

        if (StringUtil.isStringNotEmpty(productId)) {
            intent.putExtra("ProductId", productId);
        }
        startActivityForResult(intent, 17);
    }

    private boolean hasNegativeStock(JSONArray sumStockArray) {
        boolean hasSumStockNegativeStock = false;
        if (sumStockArray != null) {
            for (int i = 0; i < sumStockArray.length(); i++) {
                try {
                    // A row whose ProductCount is missing or not numeric is skipped, and the loop
                    // moves on to the next row. The loop stops at the first negative count. A null
                    // array counts as having no negative stock.
                    double productCount = sumStockArray.getJSONObject(i).getDouble("ProductCount");
                    if (productCount < 0) {
                        hasSumStockNegativeStock = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return hasSumStockNegativeStock;
    }

    /**
     * Binds the property drop-downs to the given names and applies the saved on/off switch. A null
     * or empty list shows the off icon and hides the property layout.
     */
    public void initPropertyNameList(JSONArray propertyNamList) throws JSONException {
        // This field is static, so the list outlives this activity instance and is shared with any
        // other instance in the process.
        propertyNameArray = propertyNamList;
        if (propertyNameArray == null || propertyNameArray.length() == 0) {
            multiPropertyImage.setImageResource(R.drawable.unable);
            propertyLayout.setVisibility(View.GONE);
        } else {
            multiPropertyImage.setImageResource(R.drawable.able);

            for (int i = 0; i < propertyNameArray.length(); i++) {
                final JSONObject tmpJson = propertyNameArray.getJSONObject(i);
                // Names map to drop-downs by position. There must be no more names than
                // dropDownViews entries, or get(i) throws.
                DropDownView view = dropDownViews.get(i);
                view.setVisibility(View.VISIBLE);

                view.setLabel(tmpJson.getString("ColumnShowName"));
                final int index = i;
                // Each listener captures its own JSON object and index, and that index later
                // becomes the request code in selectProperty.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectProperty(tmpJson, index, v);
                    }
                });
            }

            //是否开启属性设置，默认关闭
            SharedPreferences settings = this.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
            // The switch is stored per product key and defaults to off. A list that has names
            // therefore starts hidden until the switch was turned on for this key.
            if (settings.getBoolean(PARAM_IsOpenProperty + productPrefKey, false)) {
                isPropertyOpen = true;
                multiPropertyImage.setImageResource(R.drawable.able);
            } else {
                isPropertyOpen = false;
                multiPropertyImage.setImageResource(R.drawable.unable);
                propertyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 跳转
     */
    final void selectProperty(JSONObject tmpJson, int tag, View v) {
        try {
            String tableName = tmpJson.getString("ColumnName");
            String columnName = tmpJson.getString("ColumnShowName");
            Intent intent = new Intent();
            intent.setAction(WiseActions.CommonSelect_Action);
            intent.putExtra("ClassType", WiseActions.AddMerchandise_Action);
            intent.putExtra("ColumnName", tableName);
            intent.putExtra("ColumnShowName", columnName);

            switch (tag) {
                case 0:
                    intent.putExtra("SelectedId", firstSelectedId);
                    intent.putExtra("Name", firstPropertyView.getText());
                    break;
                case 1:
                    intent.putExtra("SelectedId", property2);
                    intent.putExtra("Name", property2DropDown.getText());
                    break;
                case 2:
                    intent.putExtra("SelectedId", property3);
                    intent.putExtra("Name", property3DropDown.getText());
                    break;
                case 3:
                    intent.putExtra("SelectedId", fourthSelectedId);
                    intent.putExtra("Name", fourthPropertyView.getText());
                    break;
                case 4:
                    intent.putExtra("SelectedId", fifthSelectedId);
                    intent.putExtra("Name", fifthPropertyView.getText());
                    break;
            }
            // The position tag doubles as the request code, so the property pickers return with
            // codes 0 to 4. These must stay clear of 17, which openBarCodeSave uses. A tag outside
            // 0 to 4 still opens the picker, but with no SelectedId or Name extra.
            startActivityForResult(intent, tag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否可以保存
     *
     * @param sumStockArray
     * @return
     */
    private boolean checkSaveCondition(JSONArray sumStockArray) {
        boolean canSave = true;
        // Checks run in a fixed order and stop at the first failure, so only one alert is shown:
        // multiple units first, then configIndex 1, then negative stock. A null stock array passes
        // the last check.
        if (this.isMultiUnit) {
            alert(getResources().getString(R.string.open_sn_tip_mul));
            canSave = false;
            return canSave;
        } else if (configIndex == 1) {
            alert(getResources().getString(R.string.open_sn_tip_decimal));
            canSave = false;
            return canSave;
        } else {
            if (sumStockArray != null) {
                if (hasNegativeStock(sumStockArray)) {
                    alert(getResources().getString(R.string.open_sn_tip_negative_stock));
                    canSave = false;
                    return canSave;
                } else {
                    return canSave;
                }
            } else {
                return canSave;
            }
        }
    }

    /**
     * Requests serial number details for this product. The result comes back through
     * saleAndStorageBusiness.
     */
    private void loadProductSn() {
        try {
            String branchId = "";
            // For product type 1, a system-branch user sends branchId empty. Every other case
            // sends the user's own branch id.
            if (1 == BusiUtil.getProductType()) {
                if (!UserLoginInfo.getInstances().getIsSysBranch()) {
                    branchId = UserLoginInfo.getInstances().getBranchId();
                }
            } else {
                branchId = UserLoginInfo.getInstances().getBranchId();
            }
            saleAndStorageBusiness.detailProductSn(productId, branchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
