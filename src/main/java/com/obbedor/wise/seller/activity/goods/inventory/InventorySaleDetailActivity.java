/*
 * Shows a read-only list of per-unit prices for one product, built only from intent extras: the
 * JSON string "UnitList" holds one object per unit, "PriceType" picks which price field is shown,
 * and "UnitName" names the main unit. onCreate inflates the layout, and initView sets the title
 * and calls setFormData, which appends one disabled PriceFormEditText per array element to the
 * list_view layout. A malformed "UnitList" raises a JSONException, which initView catches and
 * prints, so any rows already added stay on screen.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.PriceFormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.business.SalesProfitBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventorySaleDetailActivity extends BaseActivity {

    public InventorySaleDetailActivity(){
    }
    SalesProfitBusiness salesProfitBusiness = null;
    SaleAndStorageBusiness saleStorageBusiness = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_sale_detail);
        initView();
    }

    private void initView() {
        saleStorageBusiness = new SaleAndStorageBusiness(this);
        salesProfitBusiness = new SalesProfitBusiness(this);

        TitleBarView titlebar = (TitleBarView)findViewById(R.id.titleBar);
        titlebar.setTitle("多单位价格");

        try {
            setFormData();
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    public void setFormData() throws JSONException {
        // A null or empty extra skips parsing, so the screen shows only its title.
        String unitList = getIntent().getStringExtra("UnitList");

        if(StringUtil.isStringNotEmpty(unitList)) {
            JSONArray unitJson = new JSONArray(unitList);
            // A missing extra defaults to 1 (sale price); any other value, not just 2, shows the
            // "PFPrice" field.
            int type = getIntent().getIntExtra("PriceType",1);
            if (unitJson != null) {
                LinearLayout unitLayout = (LinearLayout) findViewById(R.id.list_view);
                PriceFormEditText priceTxt = null;
                for (int i = 0; i < unitJson.length(); i++) {
                    // This is read from the intent on each pass, but it is the same for every row.
                    String mainUnitName = getIntent().getStringExtra("UnitName");
                    JSONObject o = unitJson.getJSONObject(i);
                    String unitName = BusiUtil.getValue(o, "UnitName");
                    String isMainUnit = BusiUtil.getValue(o, "IsMainUnit");
                    String unitRatio = BusiUtil.getValue(o, "UnitRatio");
                    priceTxt = new PriceFormEditText(this);
                    if(type==1) { //销售价
                        String salePrice = BusiUtil.getValue(o, "SalePrice");
                        priceTxt.setUnitName("单位：" + unitName);
                        priceTxt.setSalePrice(salePrice);
                    }else{  //批发价
                        String salePrice = BusiUtil.getValue(o, "PFPrice");
                        priceTxt.setUnitName("单位：" + unitName);
                        priceTxt.setPFPrice(salePrice);
                    }
                    // Rows are display-only, so prices cannot be edited here.
                    priceTxt.setFormEnable(false);

                    // For a secondary unit, the conversion text is the ratio followed directly by
                    // the main unit name with no separator. For example, UnitRatio "12" and a
                    // UnitName extra of "box" give "12box".
                    if ("0".equals(isMainUnit)) {
                        priceTxt.setUnitTime(unitRatio + mainUnitName);
                    }

                    // Only "1" hides the conversion text. Any other value, including a missing
                    // one, keeps it visible, even though the text is set only for "0".
                    if ("1".equals(isMainUnit)) {
                        priceTxt.setUnitTimeVisiable(false);
                    }else{
                        priceTxt.setUnitTimeVisiable(true);
                    }
                    unitLayout.addView(priceTxt);
                }
            }
        }
    }
}
