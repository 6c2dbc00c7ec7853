/*
 * Lists the component products of a package, parsed from a JSON array string in the
 * "PackageDetail" intent extra. loadPackageProducts sets the header to the element count, then
 * inflates one row per element and appends it to the product_list layout. If the extra is absent,
 * nothing beyond the title bar is filled in. A JSONException stops the loop, and any rows already
 * added stay on screen.
 */
package com.welsavel.qsm.wise.seller.billcommon;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductPackageInfoActivity extends BaseActivity{
	private TitleBarView titleBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pt_product_detail);
		
		loadPackageProducts();		
		
	}
	private void loadPackageProducts(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("成分商品");
		
		if(getIntent().hasExtra("PackageDetail")){
			String packageDetail = getIntent().getStringExtra("PackageDetail");
			try {
				JSONArray jsonArray = new JSONArray(packageDetail);
				int productCount = jsonArray.length();
				TextView titleText = (TextView) findViewById(R.id.title);
				titleText.setText("共"+productCount+"种商品");
				LinearLayout productLayout = (LinearLayout) findViewById(R.id.product_list);
				for(int i=0;i<jsonArray.length();i++){
					// Inflated with a null parent; the row is attached later by addView.
					View itemLayout = this.getLayoutInflater().inflate(R.layout.pt_product_list_item, null);
					// The first row hides its top separator so that no divider appears above the
					// list.
					if(i==0){
						itemLayout.findViewById(R.id.first_line).setVisibility(View.GONE);
					}
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String productName = BusiUtil.getValue(jsonObject, "ProductName");
					String price = BusiUtil.getValue(jsonObject, "PTPrice");
					String count = BusiUtil.getValue(jsonObject, "PTCount");
					String totalAmt = BusiUtil.getValue(jsonObject, "PTAmt");
					String unitName = BusiUtil.getValue(jsonObject, "UnitName");
					// When present, ProductUnitName takes precedence over UnitName.
					if(jsonObject.has("ProductUnitName")){
						unitName = BusiUtil.getValue(jsonObject, "ProductUnitName");	
					}
					TextView productNameView = (TextView) itemLayout.findViewById(R.id.productName);
					TextView productPriceView = (TextView) itemLayout.findViewById(R.id.price);
					TextView productCountView = (TextView) itemLayout.findViewById(R.id.count);
					TextView productAmtView = (TextView) itemLayout.findViewById(R.id.totalAmt);
					
					// 规格与属性
	                final String productForm = BusiUtil.getValue(jsonObject, "ProductForm");
					final String propertyList = BusiUtil.getValue(jsonObject, "PropertyList");
					String formatPropertyList = BusiUtil.formatPropertyList(propertyList);
					// For product type 2 the property list is dropped, so the name shows only the
					// product name and form.
					if (BusiUtil.getProductType() == 2) {
					    formatPropertyList = "";
					}
					// Empty parts are skipped along with their slash. For example, name "A", an
					// empty form and properties "red" give "A/red".
					productNameView.setText(StringUtil.replaceNullStr(productName)  + (StringUtil.isStringEmpty(productForm) ? "" : "/" + productForm) + (StringUtil.isStringEmpty(formatPropertyList) ? "" : "/" + formatPropertyList));
					productPriceView.setText(StringUtil.parseMoneyView(price, MoneyDecimalDigits));
					// Count and unit are joined with no separator, so "3" and "box" display as
					// "3box".
					productCountView.setText(count+unitName);
					productAmtView.setText(StringUtil.parseMoneyView(totalAmt, MoneyDecimalDigits));
					
					productLayout.addView(itemLayout);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
