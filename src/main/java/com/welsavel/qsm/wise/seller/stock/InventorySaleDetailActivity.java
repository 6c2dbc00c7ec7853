/*
 * Shows a read-only list of one product's prices, one row per unit, built from the JSON array in
 * the "UnitList" extra. The PriceType extra picks the field: 1 (the default) shows SalePrice, and
 * any other value shows PFPrice. Each array item becomes a disabled PriceFormEditText appended to
 * list_view in array order.
 */
package com.welsavel.qsm.wise.seller.stock;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.PriceFormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.bill.R;
import com.welsavel.qsm.wise.seller.business.SaleAndStorageBusiness;
import com.welsavel.qsm.wise.seller.business.SalesProfitBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventorySaleDetailActivity extends BaseActivity {
	
	SalesProfitBusiness salesProfitBusiness = null;
	SaleAndStorageBusiness saleAndStorageBusiness = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_sale_detail);
		initView();
	}
	
	private void initView()
	{
		saleAndStorageBusiness = new SaleAndStorageBusiness(this);
		salesProfitBusiness = new SalesProfitBusiness(this);
		//标题部分
		TitleBarView titleBar = (TitleBarView)findViewById(R.id.titleBar);
		titleBar.setTitle("多单位价格");
		// A malformed UnitList or array item stops setFormData at that point. Rows already added
		// stay on screen, and the exception is only printed.
		try {
			setFormData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	 public void setFormData() throws JSONException{
		 String UnitListJson = getIntent().getStringExtra("UnitList");
		 // A missing or empty UnitList leaves the list empty.
		 if(StringUtil.isStringNotEmpty(UnitListJson)){
			 JSONArray jsonArray = new JSONArray(UnitListJson);
			 int PriceType = getIntent().getIntExtra("PriceType",1);//默认零售
			 
			 LinearLayout listView = (LinearLayout) findViewById(R.id.list_view);
			 for(int j = 0; j < jsonArray.length(); j++){
				// The intent's UnitName is the unit that each row's ratio is expressed in, so it
				// is the same for every row.
				String UnitName = getIntent().getStringExtra("UnitName");
				JSONObject detailObj = jsonArray.getJSONObject(j);
				String unit_UnitName = BusiUtil.getValue(detailObj, "UnitName");
				String unit_IsMainUnit = BusiUtil.getValue(detailObj, "IsMainUnit");
				String UnitRatio = BusiUtil.getValue(detailObj, "UnitRatio");
				PriceFormEditText priceFormEditText = new PriceFormEditText(this);
				if(PriceType == 1){
					String SalePrice = BusiUtil.getValue(detailObj, "SalePrice");
					priceFormEditText.setUnitName("单位："+ unit_UnitName);
					priceFormEditText.setSalePrice(SalePrice);
				}else{
					String PFPrice = BusiUtil.getValue(detailObj, "PFPrice");
					priceFormEditText.setUnitName("单位："+ unit_UnitName);
					priceFormEditText.setPFPrice(PFPrice);
				}
				priceFormEditText.setFormEnable(false);
				// Only IsMainUnit "0" sets the ratio text. For example, UnitRatio "12" with
				// UnitName "pcs" gives "12pcs".
				if("0".equals(unit_IsMainUnit)){
					
					priceFormEditText.setUnitTime(UnitRatio+UnitName);
				}
				// Only "1" hides the ratio field. Any other value, including empty, shows it, even
				// where no ratio text was set above.
				if("1".equals(unit_IsMainUnit)){
					priceFormEditText.setUnitTimeVisiable(false);
				}else{
					
					priceFormEditText.setUnitTimeVisiable(true);
				}
				listView.addView(priceFormEditText);
			 }
		 }
	 }
	 
}
