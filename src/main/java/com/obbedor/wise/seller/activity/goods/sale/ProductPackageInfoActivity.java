/*
 * Shows the component products of a package, taken from a JSON array string in the "PackageDetail"
 * extra. onCreate sets the layout and builds the list once; no server request is made. The header
 * shows the element count and one row per element is inflated into product_list, showing name with
 * form and properties, price, count with unit and amount. A JSON error is only logged, and any
 * rows added before it stay on screen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPackageInfoActivity extends BaseActivity{

    private TitleBarView titleBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pt_product_detail);
        // Must run after setContentView, since it looks up the title bar and list views.
        loadProductList();
	}

    private void loadProductList() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        titleBar.setTitle("成分商品");

        // Without the extra the page shows only the title and the layout's defaults.
        if(getIntent().hasExtra("PackageDetail")){
            String productListJsonStr = getIntent().getStringExtra("PackageDetail");
            JSONArray productListJson = null;
            try {
                productListJson = new JSONArray(productListJsonStr);
                if(productListJson != null) {
                    int nProductCount = productListJson.length();

                    ((TextView)findViewById(R.id.title)).setText("共" + nProductCount + "种商品");

                    LinearLayout productListLayout = (LinearLayout) findViewById(R.id.product_list);
                    for(int i = 0; i<productListJson.length(); i++){
                        View productView = getLayoutInflater().inflate(R.layout.pt_product_list_item, null);
                        // Only the first row hides its first_line view; every later row keeps it.
                        if(i == 0){
                            productView.findViewById(R.id.first_line).setVisibility(View.GONE);
                        }

                        // A non-object element throws here, jumping to the catch and ending the
                        // loop with earlier rows already shown.
                        JSONObject productitems = productListJson.getJSONObject(i);
                        final String productName = BusiUtil.getValue(productitems, "ProductName");
                        final String salePrice = BusiUtil.getValue(productitems, "PTPrice");
                        final String saleCount = BusiUtil.getValue(productitems, "PTCount");
                        final String saleCountAmt = BusiUtil.getValue(productitems, "PTAmt");
                        String unitName = BusiUtil.getValue(productitems, "UnitName");
                        // ProductUnitName wins whenever the key exists, even if its value is
                        // empty; UnitName is used only when the key is absent.
                        final String productUnitName = productitems.has("ProductUnitName") ? BusiUtil.getValue(productitems,"ProductUnitName") : unitName;

                        TextView productName_tv = (TextView) productView.findViewById(R.id.productName);
                        TextView count_tv = (TextView) productView.findViewById(R.id.count);
                        TextView price_tv = (TextView) productView.findViewById(R.id.price);
                        TextView totalAmt_tv = (TextView) productView.findViewById(R.id.totalAmt);
                        String productForm = BusiUtil.getValue(productitems, "ProductForm");
                        String itemAttribute = BusiUtil.getValue(productitems, "PropertyList");
                        itemAttribute = BusiUtil.formatPropertyList(itemAttribute);

                        // With product type 2 the properties are dropped, so the name shows at
                        // most the form.
                        if(BusiUtil.getProductType() == 2){
                            itemAttribute = "";
                        }

                        // Each optional part adds a slash only when non-empty; name "Tea", form
                        // "500g" and no properties gives "Tea/500g".
                        productName_tv.setText(StringUtil.replaceNullStr(productName) + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(itemAttribute) ? "" : "/" + itemAttribute));
                        // MoneyDecimalDigits is not declared here and comes from BaseActivity.
                        price_tv.setText(StringUtil.parseMoneyView(salePrice, MoneyDecimalDigits));
                        // Count and unit are joined with no separator, so "3" and "box" show as
                        // "3box".
                        count_tv.setText(saleCount + productUnitName);
                        totalAmt_tv.setText(StringUtil.parseMoneyView(saleCountAmt,MoneyDecimalDigits));
                        productListLayout.addView(productView);
                    }
                }

            } catch (JSONException e) {
                // Parse errors are only logged; the user sees whatever was built before the
                // failure.
                e.printStackTrace();
            }
        }
    }

}
