/*
 * Shows and edits the retail, wholesale, lowest-sale and reference purchase prices of a product's
 * main unit and up to three vice units, reading from and writing back into the static
 * MerchandiseSaveActivity.unitJSONArray. onCreate builds one PriceFormEditText per unit from the
 * intent extras, each prefilled from the array element at the same position, then sets up the
 * title bar. With a ShowDetail extra the forms are read-only and no save button is added.
 * Otherwise the save button validates every form, copies each form's values into the array element
 * at its list index, then closes the screen.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.validator.Validator;
import com.obbedor.app.core.views.PriceFormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceManageActivity extends BaseActivity{

	 SaleAndStorageBusiness business = null;
	/**
	 * Set once in initView from the presence of the ShowDetail extra, whatever its value. It picks
	 * read-only display formatting, disables filled forms and suppresses the save button.
	 */
	boolean showDetail = false;
	private TitleBarView titleBar = null; 
	private LinearLayout priceListLayout = null;
	/**
	 * Forms in the order they were added: main unit first, then vice units 1, 2 and 3 among those
	 * whose name extras are present. saveService writes form i into unitJSONArray element i, so
	 * this order is the only link between a form and its array element.
	 */
	private List<PriceFormEditText> priceForms = new LinkedList<PriceFormEditText>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.price_manage_save);
		// initView must run before initTitleBar because it looks up titleBar, which initTitleBar
		// then configures.
		initView();
		initTitleBar();
	}

	private void initView()
	{
		if(getIntent().hasExtra("ShowDetail")){
			showDetail = true;
		}
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		priceListLayout = (LinearLayout) findViewById(R.id.price_list);
		addPriceForms();
	}
	
	private void initTitleBar(){
		titleBar.setTitle("价格管理");		
		if(!showDetail)
		{
			titleBar.setBtnRightFirst(R.drawable.title_finish_btn,new View.OnClickListener(){
				@Override
				public void onClick(View v){
					onSaveClick(v);
				}
			},"保存");
		}
		 business = new SaleAndStorageBusiness(this);
	}
	
	
	final void  onSaveClick(View v)
	{
		saveService();
	}
	
	private void addPriceForms(){
		PriceFormEditText pf = new PriceFormEditText(this);
		// The main unit form is always added. When the array is null or empty it shows no prices
		// and keeps its default enabled state, even in detail mode.
		String mainUnitName = getIntent().getStringExtra("MainUnitName");
		// Unit time stays hidden for the main unit unless a vice unit form is added below, which
		// turns it back on.
		pf.setUnitTimeVisiable(false);
		pf.setUnitName(mainUnitName);
		if(MerchandiseSaveActivity.unitJSONArray!=null
				&& MerchandiseSaveActivity.unitJSONArray.length()>0)
		{
			titleBar.setBtnRightFirst(false);
			JSONObject  unit;
			try {
				unit = MerchandiseSaveActivity.unitJSONArray.getJSONObject(0);
				if(showDetail)
				{
					// Detail mode formats with parseMoneySplitView and falls back to "0" for any
					// missing key, so a partly filled unit object still shows all four prices.
					pf.setAllText(StringUtil.parseMoneySplitView(unit.has("SalePrice")? unit.getString("SalePrice"): "0",MoneyDecimalDigits)
							,StringUtil.parseMoneySplitView(unit.has("PFPrice")? unit.getString("PFPrice"): "0",MoneyDecimalDigits)
							,StringUtil.parseMoneySplitView(unit.has("BuyPrice")? unit.getString("BuyPrice"): "0",MoneyDecimalDigits)
							,StringUtil.parseMoneySplitView(unit.has("LowerPrice")? unit.getString("LowerPrice"): "0",MoneyDecimalDigits));
					pf.setUnitName("基本单位："+mainUnitName);
					pf.setFormEnable(false);
				}
				else
				{
					// Edit mode reads through BusiUtil.getValue and formats with parseMoneyEdit,
					// both at MoneyDecimalDigits precision.
					pf.setAllText(StringUtil.parseMoneyEdit(BusiUtil.getValue(unit,"SalePrice"),MoneyDecimalDigits)
							,StringUtil.parseMoneyEdit(BusiUtil.getValue(unit,"PFPrice"),MoneyDecimalDigits)
							,StringUtil.parseMoneyEdit(BusiUtil.getValue(unit,"BuyPrice"),MoneyDecimalDigits)
							,StringUtil.parseMoneyEdit(BusiUtil.getValue(unit,"LowerPrice"),MoneyDecimalDigits));
					pf.setUnitName(mainUnitName);
				}
			} catch (JSONException exception) {
				// A JSON failure is only printed; the form is still added, with whatever was set
				// before the failure.
				exception.printStackTrace();
			}
			
		}
		priceListLayout.addView(pf);
		priceForms.add(pf);
		// Each vice unit block is independent: its form is added whenever its name extra exists,
		// even if lower-numbered vice units are absent, and it is filled from the array element
		// with the same number (1, 2 or 3).
		if(getIntent().hasExtra("ViceUnitName1") ){ 
			PriceFormEditText pf1 = new PriceFormEditText(this);	
			String vice1 = getIntent().getStringExtra("ViceUnitName1");
			// The conversion factor defaults to 0 when its extra is absent and is formatted with
			// the user's count decimal digits; if it formats as 12 and the main unit is 瓶, the
			// label reads 12瓶.
			String viceUnitTime = StringUtil.formatCount(getIntent().getDoubleExtra("ViceUnitTime1", 0),
					UserLoginInfo.getInstances().getCountDecimalDigits());
			pf1.setUnitName(vice1);
			pf1.setUnitTime(viceUnitTime+""+mainUnitName);
		    // This acts on the main form pf, not pf1: adding any vice unit makes the main form's
		    // unit time visible.
		    pf.setUnitTimeVisiable(true);
			if(MerchandiseSaveActivity.unitJSONArray!=null 
					&& MerchandiseSaveActivity.unitJSONArray.length()>1)
			{
				try {
					// Unlike the main unit, detail mode here calls getString without has(), so a
					// missing price key throws before setAllText runs, leaving the form without
					// prices, without the numbered name prefix and still enabled.
					if(showDetail)
					{ 		pf1.setAllText(StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(1).getString("SalePrice"),MoneyDecimalDigits)
									,StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(1).getString("PFPrice"),MoneyDecimalDigits)
									,StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(1).getString("BuyPrice"),MoneyDecimalDigits)
									,StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(1).getString("LowerPrice"),MoneyDecimalDigits)); 
							pf1.setUnitName("副单位1："+vice1);
	 
							pf1.setFormEnable(false); 
					}
					else
					{
						pf1.setUnitName(vice1);
						pf1.setAllText(StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(1),"SalePrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(1),"PFPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(1),"BuyPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(1),"LowerPrice"),MoneyDecimalDigits));
					}
					
				} catch (JSONException exception) {
					exception.printStackTrace(); 
				}
				 
			}
			priceListLayout.addView(pf1);
			priceForms.add(pf1); 
		}
		if(getIntent().hasExtra("ViceUnitName2") ){ 
			PriceFormEditText pf2 = new PriceFormEditText(this);	
			String vice2 = getIntent().getStringExtra("ViceUnitName2");
			String viceUnitTime2 = StringUtil.formatCount(getIntent().getDoubleExtra("ViceUnitTime2", 0),
					UserLoginInfo.getInstances().getCountDecimalDigits());
			pf2.setUnitName(vice2);
			pf2.setUnitTime(viceUnitTime2+""+mainUnitName);
		    pf.setUnitTimeVisiable(true);
			if(MerchandiseSaveActivity.unitJSONArray!=null
					 && MerchandiseSaveActivity.unitJSONArray.length()>2)
			{
				try {
					// Same as vice unit 1, except the name prefix is set before the prices are
					// read, so it survives a missing key; the form then stays enabled.
					if(showDetail)
					{ 
						pf2.setUnitName("副单位2："+vice2);
						pf2.setAllText(StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(2).getString("SalePrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(2).getString("PFPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(2).getString("BuyPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(2).getString("LowerPrice"),MoneyDecimalDigits));
						pf2.setFormEnable(false); 
					}
					else
					{
						pf2.setUnitName(vice2);
						pf2.setAllText(StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(2),"SalePrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(2),"PFPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(2),"BuyPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(2),"LowerPrice"),MoneyDecimalDigits));
					}
				} catch (JSONException exception) {
					exception.printStackTrace(); 
				}
				
				
			}
			priceListLayout.addView(pf2);
			priceForms.add(pf2); 
		}
		// Vice unit 3 follows the vice unit 2 pattern, using array element 3.
		if(getIntent().hasExtra("ViceUnitName3") ){  
			PriceFormEditText pf3 = new PriceFormEditText(this);	
			String vice3 = getIntent().getStringExtra("ViceUnitName3");
			String viceUnitTime3 = StringUtil.formatCount(getIntent().getDoubleExtra("ViceUnitTime3", 0),
					UserLoginInfo.getInstances().getCountDecimalDigits());
			pf3.setUnitName(vice3);
			pf3.setUnitTime(viceUnitTime3+""+mainUnitName);
		    pf.setUnitTimeVisiable(true);
			if(MerchandiseSaveActivity.unitJSONArray!=null
					&& MerchandiseSaveActivity.unitJSONArray.length()>3)
			{
				try {
					if(showDetail)
					{
						pf3.setUnitName("副单位3："+vice3);
						pf3.setAllText(StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(3).getString("SalePrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(3).getString("PFPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(3).getString("BuyPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneySplitView(MerchandiseSaveActivity.unitJSONArray.getJSONObject(3).getString("LowerPrice"),MoneyDecimalDigits));
						pf3.setFormEnable(false); 
					}
					else
					{
						pf3.setUnitName(vice3);
						pf3.setAllText(StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(3),"SalePrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(3),"PFPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(3),"BuyPrice"),MoneyDecimalDigits)
								,StringUtil.parseMoneyEdit(BusiUtil.getValue(MerchandiseSaveActivity.unitJSONArray.getJSONObject(3),"LowerPrice"),MoneyDecimalDigits));
					}
				} catch (JSONException exception) {
					exception.printStackTrace(); 
				}
				
			} 
			priceListLayout.addView(pf3);
			priceForms.add(pf3); 
		}
	}
	
	/**
	 * Runs the Validator over the four prices of each form in list order and stops at the first
	 * form that fails, showing its message through alert and returning false. Each price is marked
	 * as not mandatory; an empty form list returns true.
	 */
	private boolean validatePrices()
	{

		if(priceForms!=null)
		{
			for(int i=0;i<priceForms.size();i++) {
				PriceFormEditText pf = priceForms.get(i);
				String saleprice = pf.getSalePrice();
				String pfprice = pf.getPFPrice();
				String lowsaleprice = pf.getLowSalePrice();
				String buyprice = pf.getCostPrice();

				try {
					JSONArray valueArray = new JSONArray();
					// Each spec carries the label used in error messages, the entered text and the
					// same type and field-type codes for all four prices.
					valueArray.put(new JSONObject().put(Validator.Param_Tip, "零售价")
							.put(Validator.Param_MustInput, false)
							.put(Validator.Param_Value, saleprice)
							.put(Validator.Param_Type, 4)
							.put(Validator.Param_FieldType, 1));
					valueArray.put(new JSONObject().put(Validator.Param_Tip, "批发价")
							.put(Validator.Param_MustInput, false)
							.put(Validator.Param_Value, pfprice)
							.put(Validator.Param_Type, 4)
							.put(Validator.Param_FieldType, 1));
					valueArray.put(new JSONObject().put(Validator.Param_Tip, "最低销售价")
							.put(Validator.Param_MustInput, false)
							.put(Validator.Param_Value, lowsaleprice)
							.put(Validator.Param_Type, 4)
							.put(Validator.Param_FieldType, 1));
					valueArray.put(new JSONObject().put(Validator.Param_Tip, "参考进货价")
							.put(Validator.Param_MustInput, false)
							.put(Validator.Param_Value, buyprice)
							.put(Validator.Param_Type, 4)
							.put(Validator.Param_FieldType, 1));

					// validatorData reports the outcome in Param_CanExecute, with Param_ErrorMsg
					// holding the text to show when it is false.
					JSONObject vResult = Validator.validatorData(valueArray);
					if (!vResult.getBoolean(Validator.Param_CanExecute)) {
						String errorMsg = vResult.getString(Validator.Param_ErrorMsg);
						alert(errorMsg);
						return false;
					}
				} catch (JSONException e) {
					// A JSON error while building the specs is only printed, and that form counts
					// as passing.
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	/**
	 * Only when every form passes does it overwrite the four price keys of the matching
	 * unitJSONArray objects in place and close the screen; after a failed check nothing is written
	 * and the screen stays open.
	 */
	public void saveService() {
		if(validatePrices()){
		  for(int i=0;i<priceForms.size();i++)
		  {
			PriceFormEditText pf = priceForms.get(i);  
			String saleprice = pf.getSalePrice();
			String pfprice = pf.getPFPrice();
			String lowsaleprice = pf.getLowSalePrice();
			String buyprice = pf.getCostPrice();  
			try {
				// Form i maps to array element i; if getJSONObject fails for an index past the
				// end, the error is printed, that form's values are dropped and later forms are
				// still processed.
				JSONObject u = MerchandiseSaveActivity.unitJSONArray.getJSONObject(i);
				// Form field names differ from the stored keys: cost price goes to BuyPrice and
				// lowest sale price to LowerPrice. Values are stored as the raw form text.
				u.put("SalePrice", saleprice);
				u.put("BuyPrice", buyprice); 
				u.put("PFPrice", pfprice);
				u.put("LowerPrice", lowsaleprice);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  }
	  // The edited values stay in the shared static array rather than being passed back as an
	  // activity result.
	  goBack();
		}
	}  
	
	/**
	 * Closes the screen without setting an activity result.
	 */
	public void goBack()
	{
		finish();
	}

	public void initFormData(BusinessData data) {

	}
}
