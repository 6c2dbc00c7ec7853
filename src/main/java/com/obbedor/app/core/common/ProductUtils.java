/*
 * Static helpers for product screens that work on JSON objects, maps and text fields. Some build
 * display names and show label or state markers on views. Others attach TextWatchers that check
 * money or quantity input as it is typed, restoring the last accepted text or cutting extra
 * decimals. The map builders add up stock and sale counts by product id, or by product and
 * warehouse id, so the two sets can be compared. The paged overloads fold an earlier page's map
 * into the next one.
 */
package com.obbedor.app.core.common;

import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 产品帮助类
 */
public class ProductUtils {
	
	/**
	 * Reads name, form and property list from the JSON object, runs the property list through
	 * formatPropertyList with "/", and passes the result to the three-string overload.
	 */
	public static String getProductNameWithSpecificationProperty(JSONObject product){
		String PName = BusiUtil.getValue(product, "ProductName");
		String specification = BusiUtil.getValue(product, "ProductForm");
		String property = BusiUtil.getValue(product, "PropertyList");
		property = BusiUtil.formatPropertyList(property, "/");
		
		return getProductNameWithSpecificationProperty(StringUtil.replaceNullStr(PName), specification, property);
	}
	
	/**
	 * Same as the JSON overload, but reads from a map and formats the property list with ","
	 * before passing it on.
	 */
	public static String getProductNameWithSpecificationProperty(Map<String,Object> product){
		String PName = BusiUtil.getValueFromMap(product,"ProductName");
		String specification = BusiUtil.getValueFromMap(product,"ProductForm");
		String property = BusiUtil.getValueFromMap(product,"PropertyList");
		property = BusiUtil.formatPropertyList(property, ",");
		
		return getProductNameWithSpecificationProperty(StringUtil.replaceNullStr(PName), specification, property);
	}
	
	//格式化产品名称、规格、属性，以正斜线和英文逗号分隔
	public static String getProductNameWithSpecificationProperty(String PName ,
			String specification , String property)
	{
		// The property value is formatted here again with ",", whatever the caller already did to
		// it, and a null name becomes the replaceNullStr value before anything is appended.
		property = BusiUtil.formatPropertyList(property, ",");
		PName = StringUtil.replaceNullStr(PName);
		
		// Example: name "Tea", form "500g", no property gives "Tea/500g"; no form, property "red"
		// gives "Tea/red"; both empty returns the name alone.
		if(!TextUtils.isEmpty(specification) && TextUtils.isEmpty(property))
		{
			PName += "/"+specification;
		}
		else if(TextUtils.isEmpty(specification) && !TextUtils.isEmpty(property))
		{
			PName += "/"+property;
		}else if(!TextUtils.isEmpty(property) && !TextUtils.isEmpty(specification)) {
			// With both present, "Tea" becomes "Tea/500g/red", except when
			// BusiUtil.getProductType() is 2, where the property is dropped and the result is
			// "Tea/500g".
			PName += "/"+specification+(BusiUtil.getProductType()==2?"":("/"+property));
		}
		
		return PName;
	}
	
	/**
	 * Adds SaleCount over all lines; an empty array gives 0, and a line that is not an object or
	 * lacks a numeric SaleCount is logged and skipped.
	 */
	public static double getProductTotalCount(JSONArray lines){
		double qty = 0;
		for(int i=0;i<lines.length();i++){
			try {
				JSONObject line = lines.getJSONObject(i);
				double SaleCount = line.getDouble("SaleCount");
				qty += SaleCount; 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return qty;
	}
	
	/**
	 * Returns a watcher that keeps an EditText to a valid non-negative amount, with at most the
	 * decimal places set by UserLoginInfo.
	 */
	public static TextWatcher moneyTextWatcher(final EditText editText ,final String priceTypeName)
    {
    	TextWatcher watcher = new TextWatcher() {
			// Last text that passed both checks, kept per watcher; it is what gets restored after
			// bad input and starts empty.
			private String prePrice = "";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				if (!StringUtil.isStringNotEmpty(editText.getText().toString())) {
					return;
				}
				
				// Skips texts set while the field has no focus, so a value filled in by code is
				// neither checked nor stored as prePrice.
				if(!editText.hasFocus())
					return;
				
				String price = editText.getText().toString();
				
				// On bad input the field is reset to prePrice with the cursor at its end; that
				// setText calls this watcher again, and the restored text goes through the checks.
				if(!StringUtil.isInputNumberAllowZero(editText.getText().toString())){
					String msg = "请输入正确的"+ priceTypeName +"，如2.00或2，必须小于10亿（不含）";
					AndroidUtil.showToastMessage(BaseActivity.baseContext,msg,Toast.LENGTH_LONG);
					editText.setText(prePrice);
					Selection.setSelection(editText.getText(), prePrice.length());
				}else if(editText.getText().toString().contains(".") && (price.length() - price.indexOf(".")-1 > UserLoginInfo.getInstances().getPriceDecimalDigits())){
					String priceStr = price.substring(0, price.indexOf(".")+1+ UserLoginInfo.getInstances().getPriceDecimalDigits());
					editText.setText(priceStr);
					Selection.setSelection(editText.getText(), priceStr.length());
				}else{
					// Only text that passes both checks becomes the restore point; cut text is
					// stored when the re-entrant call made by setText accepts it.
					prePrice = price;
				}	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		return watcher;
    }

	/**
	 * Same checks as the two-argument watcher, but digitLength sets the number of decimal places
	 * in place of the login setting.
	 */
	public static TextWatcher moneyTextWatcher(final EditText editText ,final String priceTypeName,final int digitLength)
    {
    	TextWatcher watcher = new TextWatcher() {
			private String prePrice = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				if (!StringUtil.isStringNotEmpty(editText.getText().toString())) {
					return;
				}

				if(!editText.hasFocus())
					return;

				String price = editText.getText().toString();

				if(!StringUtil.isInputNumberAllowZero(editText.getText().toString())){
					String msg = "请输入正确的"+ priceTypeName +"，如2.00或2，必须小于10亿（不含）";
					AndroidUtil.showToastMessage(BaseActivity.baseContext,msg,Toast.LENGTH_LONG);
					editText.setText(prePrice);
					Selection.setSelection(editText.getText(), prePrice.length());
				}else if(editText.getText().toString().contains(".") && (price.length() - price.indexOf(".")-1 > digitLength)){
					String priceStr = price.substring(0, price.indexOf(".")+1+ digitLength);
					editText.setText(priceStr);
					Selection.setSelection(editText.getText(), priceStr.length());
				}else{
					prePrice = price;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		return watcher;
    }
	
	//用于允许负数的数量输入
	public static TextWatcher moneyAllowNegativeTextWatcher(final EditText editText ,final String priceTypeName)
    { 
    	// Like moneyTextWatcher but uses the negative-allowing number check and has no focus test,
    	// so text set by code is checked too.
    	TextWatcher watcher = new TextWatcher() {
			private String prePrice = "";
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{

				if (!StringUtil.isStringNotEmpty(editText.getText().toString())) {
					return;
				}

				String price = editText.getText().toString();
				
				// 仅输入负号时视为合法的中间状态
				if(!"-".equals(price.trim()) && !StringUtil.isInputNumberAllowNegative(price)){
					String msg = "请输入正确的"+ priceTypeName +"，如2.00或2，必须小于10亿（不含）";
					AndroidUtil.showToastMessage(BaseActivity.baseContext,msg,Toast.LENGTH_LONG);
					editText.setText(prePrice);
					Selection.setSelection(editText.getText(), prePrice.length());
				}else if(editText.getText().toString().contains(".") && (price.length() - price.indexOf(".")-1 > UserLoginInfo.getInstances().getPriceDecimalDigits())){
					String priceStr = price.substring(0, price.indexOf(".")+1+ UserLoginInfo.getInstances().getPriceDecimalDigits());
					editText.setText(priceStr);
					Selection.setSelection(editText.getText(), priceStr.length());
				}else{
					prePrice = price;
				}	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		return watcher;
    }
	
	/**
	 * Returns a watcher that keeps at most len digits before the decimal point and leaves empty or
	 * non-numeric text as it is.
	 */
	public static TextWatcher limitIntegerPartLengthTextWatcher(final EditText et ,final int len){
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				String value = s.toString();
				if(!StringUtil.isStringNotEmpty(value) || !StringUtil.isInputNumber(value)){
					return;
				}
				
				if(value.contains(".")){
					if(value.substring(0, value.indexOf(".")).length() > len){
						// Example with len 3: "12345.6" keeps "123" and the part from the point,
						// giving "123.6"; the cursor is moved to the end.
						value = value.substring(0,len) + value.substring(value.indexOf("."),value.length()); 
						et.setText(value);
						Selection.setSelection(et.getText(), value.length());
					}
				}else{
					if(value.length() > len){
						// Without a point the text is simply cut, e.g. "98765" with len 3 becomes
						// "987".
						value = value.substring(0,len); 
						et.setText(value);
						Selection.setSelection(et.getText(), value.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		
		return watcher;
	}
	
	/**
	 * 根据列表是否有热、新、推 显示相应样式、文字
	 * @param tv
	 * @param label
	 */
	public static void setLabelDataToView(TextView tv,String label){
		// Each known label shows its first character on its own background colour; any other
		// non-empty label leaves the view visible with its text and colour unchanged.
		if(StringUtil.isStringNotEmpty(label)){
			tv.setVisibility(View.VISIBLE);
			
			if(label.equals("热销")){
				tv.setText("热");
				tv.setBackgroundColor(Color.parseColor("#ff6766"));
			}else if(label.equals("推荐")){
				tv.setText("推");
				tv.setBackgroundColor(Color.parseColor("#a7a7e9"));
			}else if(label.equals("新品")){
				tv.setText("新");
				tv.setBackgroundColor(Color.parseColor("#86c0fa"));
			}
		}else{
			tv.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 产品列表出库的时候：只有1个仓库，返回每个产品id->当前库存
	 */
	public static Map<String, Double> constructProductStockMap(JSONArray products) {
		// Maps each ProductId to CurStoreCount read through strToDouble; a later entry with the
		// same id replaces the earlier one, and entries that fail to parse are logged and skipped.
		Map<String, Double> productStockMap = new HashMap<String, Double>();
		for(int i=0;i<products.length();i++){
			try {
				JSONObject product = products.getJSONObject(i);
				productStockMap.put(
						product.getString("ProductId"),
						StringUtil.strToDouble(BusiUtil.getValue(product, "CurStoreCount")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return productStockMap;
	}
	
	/*
	 * 产品列表出库的时候：入参product原始的map，如果还有下一页，就把下一页的map追加在product后面
	 */
	public static Map<String, Double> constructProductStockMap(JSONArray products, 
			Map<String, Double> product,String StoreVerNo,String tempStoreVerNo) {
		// Builds a new map from this page only: an id found in the earlier map gets its old count
		// added when StoreVerNo equals tempStoreVerNo, otherwise the old count counts as 0. Ids
		// that are only in the earlier map are not carried over.
		Map<String, Double> productStockMap = new HashMap<String, Double>();
		for(int i=0;i<products.length();i++){
			try {
				JSONObject JOproduct = products.getJSONObject(i);
				String id = JOproduct.getString("ProductId");
				//如果有next，在后面分页添加
				if(product.containsKey(id)){
					// Example: earlier 5, this page 3, same version numbers gives 8; different
					// version numbers gives 3.
					double qty = StoreVerNo.equals(tempStoreVerNo)?product.get(id):0;
					productStockMap.put(
							id ,
							qty +StringUtil.strToDouble(BusiUtil.getValue(JOproduct, "CurStoreCount")));
				}else{
					productStockMap.put(
							id,
							StringUtil.strToDouble(BusiUtil.getValue(JOproduct, "CurStoreCount")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return productStockMap;
	}

	/*
	 * 订单列表出库的时候：只有1个仓库，返回每个产品id->销售总数
	 */
	public static Map<String,Double> constructProductCountMap(JSONArray lines){
		//键值集合：productId-SaleCount
		Map<String,Double>  pCountMap = new HashMap<String,Double>();
		// One try wraps the whole loop, so the first JSONException stops it and the counts built
		// so far are returned.
		try{    	
	    	for(int i=0;i<lines.length();i++)
	    	{
	    		JSONObject line = lines.getJSONObject(i);
	    		Double SaleCount = StringUtil.strToDouble(line.getString("SaleCount"));
	    		// A non-empty PTId marks a package line; its PackageDetail components are counted
	    		// instead of the line's own ProductId.
	    		if(StringUtil.isStringNotEmpty(BusiUtil.getValue(line, "PTId"))){
	    			//套餐的情况
	    			JSONArray packageDetail = line.getJSONArray("PackageDetail");
					for(int ii = 0 ; ii < packageDetail.length(); ii++) {
						JSONObject packageObject = packageDetail.getJSONObject(ii);
						String ProductId = packageObject.getString("ProductId");
						String UnitId  = packageObject.getString("ProductUnit");
						Double PTCount = StringUtil.strToDouble(packageObject.getString("PTCount"));

						// Defaults to 1 when no UnitList entry has a UnitId matching the
						// component's ProductUnit; the first match wins.
						Double UnitRatio = 1d;
						int unitSize = packageObject.getJSONArray("UnitList").length();
						for(int j=0;j<unitSize;j++) {
							JSONObject unitObject = packageObject.getJSONArray("UnitList").getJSONObject(j);
							if(UnitId.equals(unitObject.getString("UnitId"))){
								UnitRatio = StringUtil.strToDouble(unitObject.getString("UnitRatio"));
								break;
							}
						}

						if(pCountMap.containsKey(ProductId)){
							Double e = pCountMap.get(ProductId);
							// Example: SaleCount 2, PTCount 3, UnitRatio 6 adds 2 * 6 * 3 = 36 to
							// that product, added onto any amount from earlier lines.
							pCountMap.put(ProductId, e + SaleCount*UnitRatio*PTCount);
						}else{
							pCountMap.put(ProductId,  SaleCount*UnitRatio*PTCount);
						}
					}
	    		}else{
	    			String ProductId = line.getString("ProductId");
		    		// A plain line adds SaleCount times its own UnitRatio, e.g. 4 * 12 = 48.
		    		Double UnitRatio = StringUtil.strToDouble(line.getString("UnitRatio"));
		    		
	    			if(pCountMap.containsKey(ProductId)){
	    				Double e = pCountMap.get(ProductId);
			    		pCountMap.put(ProductId, e+ SaleCount*UnitRatio);
	    			}else{
	    				pCountMap.put(ProductId,  SaleCount*UnitRatio);
	    			}
	    		}
	    	}
	    	
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return pCountMap;
	}

	/**
	 * Keys are ProductId followed directly by WarehouseId, the same form the multi-warehouse count
	 * map uses; a JSONException is thrown to the caller rather than caught.
	 */
	public static Map<String, Double> constructProductStockMapForMultiWarehouse(JSONArray products) throws JSONException {
		Map<String, Double> stockMap = new HashMap<>();
		for(int i=0;i<products.length();i++){
			JSONObject product = products.getJSONObject(i);
			stockMap.put(
					product.getString("ProductId") + product.getString("WarehouseId"),
					StringUtil.strToDouble(product.getString("CurStoreCount")));
		}
		return stockMap;
	}

	/**
	 * Returns a new map from this page's entries, each added to the matching old count with no
	 * version check; old keys missing from this page are not kept.
	 */
	public static Map<String, Double> constructProductStockMapForMultiWarehouse(JSONArray products,
																				Map<String, Double> oldStockMap) throws JSONException {

		Map<String, Double> newStockMap = new HashMap<>();
		for(int i=0;i<products.length();i++){
			JSONObject product = products.getJSONObject(i);
			String key = product.getString("ProductId") + product.getString("WarehouseId");
			double storeCount = StringUtil.strToDouble(product.getString("CurStoreCount"));
			if(oldStockMap.containsKey(key))
				storeCount += oldStockMap.get(key);

			newStockMap.put(
					key,
					storeCount);

		}
		return newStockMap;
	}

	/**
	 * Same expansion and unit ratios as constructProductCountMap, but keyed by ProductId plus the
	 * line's WarehouseId, which package components take from their line.
	 */
	public static Map<String, Double> constructProductCountMapForMultiWarehouse(JSONArray lines){
		//键值集合：productId-SaleCount
		Map<String,Double>  pCountMap = new HashMap<String,Double>();
		try{
			for(int i=0;i<lines.length();i++)
			{
				JSONObject line = lines.getJSONObject(i);
				Double SaleCount = StringUtil.strToDouble(line.getString("SaleCount"));
				String WarehouseId = BusiUtil.getValue(line,"WarehouseId");
				if(StringUtil.isStringNotEmpty(BusiUtil.getValue(line, "PTId"))){
					//套餐的情况
					JSONArray packageDetail = line.getJSONArray("PackageDetail");
					for(int ii = 0 ; ii < packageDetail.length(); ii++) {
						JSONObject packageObject = packageDetail.getJSONObject(ii);
						String ProductId = packageObject.getString("ProductId");
						String UnitId  = packageObject.getString("ProductUnit");
						Double PTCount = StringUtil.strToDouble(packageObject.getString("PTCount"));

						Double UnitRatio = 1d;
						int unitSize = packageObject.getJSONArray("UnitList").length();
						for(int j=0;j<unitSize;j++) {
							JSONObject unitObject = packageObject.getJSONArray("UnitList").getJSONObject(j);
							if(UnitId.equals(unitObject.getString("UnitId"))){
								UnitRatio = StringUtil.strToDouble(unitObject.getString("UnitRatio"));
								break;
							}
						}

						String key = ProductId + WarehouseId;
						if(pCountMap.containsKey(key)){
							Double e = pCountMap.get(key);
							pCountMap.put(key, e + SaleCount*UnitRatio*PTCount);
						}else{
							pCountMap.put(key,  SaleCount*UnitRatio*PTCount);
						}
					}
				}else{
					String ProductId = line.getString("ProductId");
					Double UnitRatio = StringUtil.strToDouble(line.getString("UnitRatio"));
					String key = ProductId + WarehouseId;
					if(pCountMap.containsKey(key)){
						Double e = pCountMap.get(key);
						pCountMap.put(key, e+ SaleCount*UnitRatio);
					}else{
						pCountMap.put(key,  SaleCount*UnitRatio);
					}
				}
			}

		}catch (JSONException e) {
			e.printStackTrace();
		}

		return pCountMap;
	}
	
	/**
	 * Returns true at the first line whose WarehouseId is empty; a line with no WarehouseId key
	 * makes getString throw, and that line is logged and skipped.
	 */
	public static boolean hasEmptyWarehouse(JSONArray lines){
		for(int i=0;i<lines.length();i++){
			try{
				JSONObject line = lines.getJSONObject(i);
				String wid = line.getString("WarehouseId");
				if(StringUtil.isStringEmpty(wid))
					return true;
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return false;
	}


	
	/**
	 * A state other than "1" shows the disabled icon even when the item is not shelved; only when
	 * both values are "1" is the marker hidden.
	 */
	public static void setProductItemTopRight(ImageView topRight, String productState, String isShelf) {
		if(!productState.equals("1")){
			topRight.setVisibility(View.VISIBLE);
			topRight.setImageResource(R.drawable.disabled_icon);
		} else if(!isShelf.equals("1")){
			topRight.setVisibility(View.VISIBLE);
			topRight.setImageResource(R.drawable.bg_not_shelf);
		} else {
			topRight.setVisibility(View.GONE);
		}
	}
	
	public static void setProductItemTopRight(ImageView topRight, Map<String,Object> product) {
		setProductItemTopRight(topRight, 
				BusiUtil.getValueFromMap(product, "ProductState"), 
				BusiUtil.getValueFromMap(product, "IsShelf"));
	}
	
	public static void setProductItemTopRight(ImageView topRight, JSONObject product) {
		setProductItemTopRight(topRight, 
				BusiUtil.getValue(product, "ProductState"), 
				BusiUtil.getValue(product, "IsShelf"));
	}
	
	//校验&修正折扣率的输入
	public static boolean validateAndAmendDiscountRate(
			EditText money ,String nextContent ,String preContent){
		// Returns false whenever the field text was replaced, and true for empty input or input
		// that passes both checks.
		if (StringUtil.isStringNotEmpty(nextContent)) {
			if(!StringUtil.isInputNumberAllowZero(nextContent)){
				String msg = "请输入正确的折扣率，如2.00或2，必须小于10亿（不含）";
				AndroidUtil.showToastMessage(BaseActivity.baseContext,msg,
						Toast.LENGTH_LONG);
				
				nextContent = preContent;
				money.setText(nextContent);
				Selection.setSelection(money.getText(), nextContent.length());
				return false;
			}else if(nextContent.contains(".") && nextContent.substring(nextContent.indexOf(".")+1).length() > 2){
				nextContent = nextContent.substring(0, nextContent.indexOf(".")+3);
				money.setText(nextContent);
				Selection.setSelection(money.getText(), nextContent.length());
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Gives realReceAble as a percentage of MoneyTotal, e.g. 150 of 200 gives 0.75 * 100 = 75
	 * before doubleToString formats it.
	 */
	public static String computeDiscountRate(String MoneyTotal, String realReceAble)
	{
		double total = StringUtil.strToDouble(MoneyTotal);
		// A zero total returns "100.00" and skips the division.
		if(total == 0)
			return "100.00";
		else
		{
			double rate = DoubleUtil.div(realReceAble, MoneyTotal);
			rate = DoubleUtil.mul(100, rate);
			return StringUtil.doubleToString(rate);
		}
	}
}
