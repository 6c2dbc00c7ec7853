/*
 * Lets the user pick one unit of measure for a product on a bill, then returns that unit's prices
 * and conversion data to the caller. initData parses the "UnitList" JSON extra and passes it to
 * showUnitList. showUnitList inflates one row per unit and gives each row a UnitItemClickListener
 * that holds that unit's values. A tap hands those values to returnSelectedUnit, which packs them
 * into the result Intent with result code 1. The "UnitId" extra decides which row is ticked, and
 * the "ClientRank" and "IsTransfer" extras decide which prices are read.
 */
package com.obbedor.wise.seller.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillProductUnitSelectActivity extends BaseActivity {
	private String logTag = "BillProductUnitSelectActivity";
	private TitleBarView titleBar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bill_product_unit_select);

		initData();
	}
	
	
		
	/**
	 * Reads the unit list from the "UnitList" extra as a JSON array. If parsing fails, the
	 * exception is only printed and no rows are added.
	 */
	private void initData(){
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		titleBar.setTitle("选择单位");
		
		try {
			JSONArray units = new JSONArray(getIntent().getStringExtra("UnitList"));
			
			LogUtil.d("12323211222",units + "");
			showUnitList(units);
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	private void showUnitList(JSONArray units)
	{	
		try 
		{
			// Lowercased so the match against each row's lowercased UnitId ignores case; for
			// example "AB12" and "ab12" tick the same row.
			String unitId = getIntent().getStringExtra("UnitId").toLowerCase();
			LinearLayout contentList = (LinearLayout) findViewById(R.id.unitList);	
			JSONObject unit = null;
			String unitName = "";
			String isDecimal = "";
			String isMainUnit = "";
			
			int len =  units.length();
			
			String mainUnitName = "";
			String mainIsDecimal = "";
			
			// The first pass finds the main unit (IsMainUnit "1"). The break keeps the first one
			// if several are flagged. If none is flagged, mainUnitName stays empty and the ratio
			// labels end without a unit name.
			for(int i=0 ; i<len;i++)
			{
				unit = units.getJSONObject(i);
				
				if(unit.getString("IsMainUnit").equals("1"))
				{
					mainUnitName = unit.getString("UnitName");
					mainIsDecimal = unit.getString("IsDecimal");
					
					break;
				}
			}
			
			len = units.length();
			
			// The second pass builds rows in array order. A unit missing UnitName, UnitId,
			// IsDecimal, IsMainUnit or UnitRatio throws JSONException, which ends the loop, so
			// only the rows built before it appear.
			for(int i=0 ; i<len;i++)
			{
				unit = units.getJSONObject(i);
				
				View view = getLayoutInflater().inflate(R.layout.bill_product_unit_select_list_item, null);		
				
				unitName = unit.getString("UnitName");
				String id = unit.getString("UnitId").toLowerCase();
				String buyPrice=""; //进货
				String salePrice=""; //零售
				String lowerPrice = ""; //最低
				String pfPrice = ""; //批发
				String nearPrice = "";  //近期
				String specialPrice = "";  //特殊
				String priceType="";
				String price="";
				
				String clientRank = "";
				if(getIntent().hasExtra("ClientRank")){
					clientRank = getIntent().getStringExtra("ClientRank");
				}
				
				// When the caller passes an "IsTransfer" extra, whatever its value, every price
				// stays empty and only unit data is returned.
				if(!getIntent().hasExtra("IsTransfer")){
					if(unit.has("BuyPrice")){
						buyPrice = unit.getString("BuyPrice");
					}
					if(unit.has("SalePrice")){
						salePrice = unit.getString("SalePrice");
					}
					lowerPrice= BusiUtil.getValue(unit, "LowerPrice");
					if(unit.has("PFPrice")){
						pfPrice = unit.getString("PFPrice");
					}
					//判断是否需要客户等级价格
					if(clientRank.equals("1") && unit.has("PFPrice1")){
						price = unit.getString("PFPrice1") ;
						priceType = "99";
					}else if(clientRank.equals("2") && unit.has("PFPrice2")){
						price = unit.getString("PFPrice2") ;
						priceType = "99";
					}else if(clientRank.equals("3") && unit.has("PFPrice3")){
						price = unit.getString("PFPrice3") ;
						priceType = "99";
					}else if(clientRank.equals("1") && unit.has("ClientPFPrice1")){
						price = unit.getString("ClientPFPrice1") ;
						priceType = "99";
					}else if(clientRank.equals("2") && unit.has("ClientPFPrice2")){
						price = unit.getString("ClientPFPrice2") ;
						priceType = "99";
					}else if(clientRank.equals("3") && unit.has("ClientPFPrice3")){
						price = unit.getString("ClientPFPrice3") ;
						priceType = "99";
					}
					
					
					
					if(unit.has("NearPrice")){
						nearPrice = unit.getString("NearPrice");
					}
					
					if(unit.has("NearSpecialPrice")){
						specialPrice = unit.getString("NearSpecialPrice");
					}
					
					// Read after NearSpecialPrice, so SpecialPrice wins when a unit has both.
					if( unit.has("SpecialPrice")){
						specialPrice = unit.getString("SpecialPrice");
					}
				}
								
				isDecimal = unit.getString("IsDecimal");
				isMainUnit = unit.getString("IsMainUnit");
				String unitRatio = unit.getString("UnitRatio");
				
				TextView UnitName = (TextView) view.findViewById(R.id.unitName);
				ImageView selImg = (ImageView) view.findViewById(R.id.iv_check);
				// The main unit shows its bare name. Other units append their ratio to the main
				// unit, so a unit "box" with UnitRatio "12" over main unit "piece" reads roughly
				// box ( = 12piece ), with the number formatted to the user's count decimal digits.
				if(isMainUnit.equals("1")){
					UnitName.setText(unitName);
				}
				else {
					// When the main unit allows decimals, the ratio is formatted through its
					// string form; otherwise the double goes straight to formatCount.
					if("1".equals(mainIsDecimal))
						UnitName.setText(unitName + " ( = " + StringUtil.formatCount(StringUtil.doubleToString(StringUtil.strToDouble(unitRatio)),UserLoginInfo.getInstances().getCountDecimalDigits()) + mainUnitName + " )");
					else
						UnitName.setText(unitName + " ( = " + StringUtil.formatCount(StringUtil.strToDouble(unitRatio),UserLoginInfo.getInstances().getCountDecimalDigits()) + mainUnitName + " )");
				}
				
				if(unitId.equals(id)){
					selImg.setVisibility(View.VISIBLE);
				}
				else
				{
					selImg.setVisibility(View.GONE);
				}
				// The rank price chosen above travels as the listener's PFPrice1 value.
				view.findViewById(R.id.ll_select).setOnClickListener(new UnitItemClickListener(this,
									buyPrice, salePrice, pfPrice, id, unitName, isDecimal, isMainUnit, unitRatio,
									lowerPrice,price,specialPrice,nearPrice,priceType));															
				
				contentList.addView(view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
	}
	
	
	/**
	 * Builds the result from one row's values. ClientPrice is added only when client rank pricing
	 * is on for the logged-in user and the rank price permission holds. SpecialPrice, NearPrice
	 * and PriceType are added only when non-empty, so callers must treat those keys as optional.
	 */
	final void returnSelectedUnit(String BuyPrice,String SalePrice,String PFPrice,String Id,String UnitName,String IsDecimal,
			String IsMainUnit,String UnitRatio,String LowerPrice, String PFPrice1,String SpecialPrice,String NearPrice,String PriceType,View v)
	{
		Intent data = new Intent();
		data.putExtra("BuyPrice", BuyPrice);
		data.putExtra("SalePrice", SalePrice);
		data.putExtra("PFPrice", PFPrice);
		data.putExtra("UnitId", Id);
		data.putExtra("UnitName", UnitName);
		data.putExtra("IsDecimal", IsDecimal);
		data.putExtra("IsMainUnit", IsMainUnit);
		data.putExtra("UnitRatio", UnitRatio);
		data.putExtra("LowerPrice", LowerPrice);
		if(UserLoginInfo.getInstances().isOpenClientRankPrice() && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice))
		{
			data.putExtra("ClientPrice", PFPrice1);
		}
		if(StringUtil.isStringNotEmpty(SpecialPrice)){
			data.putExtra("SpecialPrice", SpecialPrice);
		}
		if(StringUtil.isStringNotEmpty(NearPrice)){
			data.putExtra("NearPrice", NearPrice);
		}
		if(StringUtil.isStringNotEmpty(PriceType)){
			data.putExtra("PriceType", PriceType);
		}
		setResult(1, data);
		this.baseAct.finish();
		
	}
}
/**
 * Captures one unit's values when its row is built, so each row's tap returns its own unit rather
 * than the loop's last values.
 */
class UnitItemClickListener implements View.OnClickListener
{
	String IsDecimal;
	String UnitName;
	String Id;
	String IsMainUnit;
	String UnitRatio;
	String BuyPrice;
	String SalePrice;
	String PFPrice;
	String LowerPrice;
	String PFPrice1;
	String SpecialPrice;
	String NearPrice;
	String PriceType;
	BillProductUnitSelectActivity citable = null;
	
	public UnitItemClickListener(BillProductUnitSelectActivity citable,String BuyPrice,String SalePrice,String PFPrice,String Id,
			String UnitName,String IsDecimal,String IsMainUnit,String UnitRatio,String LowerPrice, String PFPrice1,
			String SpecialPrice,String NearPrice,String PriceType){
		this.IsDecimal = IsDecimal;
		this.UnitName = UnitName;
		this.Id = Id;	
		this.IsMainUnit = IsMainUnit;
		this.UnitRatio = UnitRatio;
		this.SalePrice = SalePrice;
		this.BuyPrice = BuyPrice;
		this.PFPrice = PFPrice;
		this.citable = citable;
		this.LowerPrice = LowerPrice;
		this.PFPrice1 = PFPrice1;
		this.SpecialPrice = SpecialPrice;
		this.NearPrice = NearPrice;
		this.PriceType = PriceType;
	}
	@Override
	public void onClick(View v) {
		citable.returnSelectedUnit(BuyPrice,SalePrice,PFPrice,Id,UnitName,IsDecimal,IsMainUnit,UnitRatio,LowerPrice,PFPrice1,SpecialPrice,NearPrice,PriceType,v);
	}
}
