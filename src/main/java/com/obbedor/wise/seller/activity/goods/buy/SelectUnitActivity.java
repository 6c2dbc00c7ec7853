/*
 * Lists the units of one product for selection and returns the chosen unit to the caller. initView
 * reads the UnitList JSON array from the Intent and hands it to buildUnitList. buildUnitList first
 * finds the main unit, then inflates one row per unit, labels each secondary unit with its ratio
 * to the main unit, and ticks the row whose id matches the UnitId extra. Tapping a row and tapping
 * the back area both finish with result code 1, so callers tell them apart by the "nounit" extra.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectUnitActivity extends BaseActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.select_unit_dialog);
		
		initView();
	}
	
	private void initView(){
		findViewById(R.id.back_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				onNoUnitClick(v);
			}
		});

		try {
			buildUnitList(new JSONArray(getIntent().getStringExtra("UnitList")));
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	private void buildUnitList(JSONArray unitList){
		try {
			// Lowercased so that the comparison with each unit's UnitId ignores case.
			String selectedUnitId = getIntent().getStringExtra("UnitId").toLowerCase();

			LinearLayout unitListLL = (LinearLayout) findViewById(R.id.unitList);
			
			String mainUnitName = "";
			String mainIsDecimal = "";
			// Only the first unit with IsMainUnit "1" counts. If there is none, the main name and
			// decimal flag stay empty and the ratio labels end without a unit name.
			for(int i =0,size =unitList.length();i<size;i++){
				JSONObject unit = unitList.getJSONObject(i);
				if(unit.getString("IsMainUnit").equals("1")){
					mainUnitName = unit.getString("UnitName");
					mainIsDecimal = unit.getString("IsDecimal");
					break;
				}
			}
			
			for(int i =0,size =unitList.length();i<size;i++){
				JSONObject unit = unitList.getJSONObject(i);
				
				View unitItem = getLayoutInflater().inflate(
					    R.layout.bill_product_unit_select_list_item, null);
				
				String UnitName = unit.getString("UnitName");
				String UnitId = unit.getString("UnitId");
				String BuyPrice = "";
				String SalePrice = "";
				String PFPrice = "";
				String LowerPrice = "";
				String NearPrice = "";
				// When the Intent has an IsTransfer extra, no prices are read and all of them are
				// returned as empty strings.
				if(!getIntent().hasExtra("IsTransfer")){
					BuyPrice = unit.getString("BuyPrice");
					if(unit.has("SalePrice"))
						SalePrice = unit.getString("SalePrice");
					LowerPrice = BusiUtil.getValue(unit,"LowerPrice");

					if(unit.has("PFPrice"))
						PFPrice = unit.getString("PFPrice");
					if(unit.has("NearPrice"))
						NearPrice = unit.getString("NearPrice");
				}
				final String isDecimal = unit.getString("IsDecimal");
				final String isMainUnit = unit.getString("IsMainUnit");
				final String unitRatio = unit.getString("UnitRatio");
				
				final String finalBuyPrice = BuyPrice;
				final String finalSalePrice = SalePrice;
				final String finalPFPrice = PFPrice;
				final String finalLowerPrice = LowerPrice;
				final String finalUnitId = UnitId;
				final String finalUnitName = UnitName;
				final String finalMainUnitName = mainUnitName;
				final String finalNearPrice = NearPrice;
				TextView unitNameTV = ((TextView)unitItem.findViewById(R.id.unitName));

				ImageView iv_check = (ImageView)unitItem.findViewById(R.id.iv_check);
				if(isMainUnit.equals("1")){//主单位
					unitNameTV.setText(UnitName);
				}else{
					// The ratio format follows the main unit's IsDecimal flag, not this unit's.
					// The non-decimal path appends the double itself, so UnitRatio "12" with main
					// unit "pcs" reads "box ( = 12.0pcs )".
					if("1".equals(mainIsDecimal)){
						unitNameTV.setText(UnitName + " ( = " + StringUtil.doubleToString(StringUtil.strToDouble(unitRatio)) + mainUnitName + " )");
					}else {
						unitNameTV.setText(UnitName + " ( = " + StringUtil.strToDouble(unitRatio) + mainUnitName + " )");
					}
				}
				if(selectedUnitId.equals(UnitId.toLowerCase())){//当前单位
					iv_check.setVisibility(View.VISIBLE);
				}else{
					iv_check.setVisibility(View.GONE);
				}
				unitItem.findViewById(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("BuyPrice",finalBuyPrice);
						intent.putExtra("mainUnitName",finalMainUnitName);
						intent.putExtra("SalePrice",finalSalePrice);
						intent.putExtra("PFPrice",finalPFPrice);
						intent.putExtra("UnitId",finalUnitId);
						intent.putExtra("UnitName",finalUnitName);
						intent.putExtra("IsDecimal",isDecimal);
						intent.putExtra("IsMainUnit",isMainUnit);
						intent.putExtra("UnitRatio",unitRatio);
						intent.putExtra("LowerPrice",finalLowerPrice);
						// NearPrice goes into the result only when non-empty, so callers have to
						// handle it being absent.
						if(StringUtil.isStringNotEmpty(finalNearPrice))
							intent.putExtra("NearPrice",finalNearPrice);
						// Result code 1 carries the unit's id, name, ratio, flags, main unit name
						// and prices.
						setResult(1,intent);
						baseAct.finish();
					}
				});
				
				unitListLL.addView(unitItem);
			}

		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back area: returns result code 1 with nounit set to true and no unit fields.
	 */
	private void onNoUnitClick(View v){
		Intent intent = new Intent();
		intent.putExtra("nounit",true);
		setResult(1,intent);
		finish();
	}
}
