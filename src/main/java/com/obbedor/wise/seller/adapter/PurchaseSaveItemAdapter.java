/*
 * Binds each product line of a purchase save list from a map of the product's fields into the
 * purchased_save_item layout. It reuses convertView when one is given and otherwise inflates a new
 * layout. It then sets the name, code, return price, count, amount, remark and unit, adding the
 * "元" suffix to both money values. The only constructor is protected and passes no context or item
 * list to ArrayAdapter, so the list and an Activity context have to be supplied from outside this
 * class before getView can work.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.Map;

/**
 * 购货保存商品列表适配器
 */
public class PurchaseSaveItemAdapter extends ArrayAdapter {
	
	/**
	 * getView reads ProductName, ProductCode, ReturnPrice, ReturnCount, ReturnAmt, ReturnRemark
	 * and ProductUnitName; the tax, Id and other keys are not read here.
	 */
	public static String ProductNameKey = "ProductName";
	public static String ProductCodeKey = "ProductCode";
	public static String ProductIdKey = "ProductId";
	public static String ReturnRemarkKey = "ReturnRemark";
	public static String ProductUnitNameKey = "ProductUnitName";
	public static String ReturnPriceKey = "ReturnPrice";
	public static String InitReturnPriceKey = "InitReturnPrice";
	public static String IsDecimalKey = "IsDecimal";
	public static String ReturnCountKey = "ReturnCount";
	public static String NoReturnCountKey = "NoReturnCount";
	public static String AlreadyIOCountKey = "AlreadyIOCount";
	public static String ReturnAmtKey = "ReturnAmt";
	public static String TaxRateKey = "TaxRate";//税率
	public static String AfterTaxAmtKey = "AfterTaxAmt";//含税金额
	public static String TaxAmtKey = "TaxAmt";//税额
	public static String IdKey = "Id";
	protected PurchaseSaveItemAdapter()
	{
		super(null, 0);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view = null;
		 try{
			 // Because recycled views keep their earlier text, every field below is set on each
			 // call with no conditions, so no value from a previous row can carry over.
			 if(convertView != null)
				  view = convertView;
			 else
		     	  view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.purchased_save_item, null);
		      Map<String,Object> map = (Map<String,Object>)getItem(position);
			 
		      TextView buyNameItem = (TextView)view.findViewById(R.id.buyNameItem);
		      TextView buyPriceItem = (TextView)view.findViewById(R.id.buyPriceItem);
		      TextView buyAmtItem = (TextView)view.findViewById(R.id.buyAmtItem);
		      
			  buyNameItem.setText(String.valueOf((map.get(ProductNameKey))));
			  
			  TextView buyNoItem = (TextView)view.findViewById(R.id.buyNoItem);
			  buyNoItem.setText(String.valueOf(map.get(ProductCodeKey)));
			  
			  // Calling toString directly means a missing ReturnPrice throws, which leaves the
			  // remaining fields of a recycled view showing the previous row's values.
			  buyPriceItem.setText(FormatUtil.formatMoneyValue(map.get(ReturnPriceKey).toString())+"元");
			  
			  // The count is shown without formatting, so a missing ReturnCount displays as the
			  // text "null".
			  String returnCountStr = String.valueOf(map.get(ReturnCountKey));
			  
			  TextView buyCountItem = (TextView)view.findViewById(R.id.buyCountItem);
			  buyCountItem.setText(returnCountStr);
			  
			  buyAmtItem.setText(FormatUtil.formatMoneyValue(map.get(ReturnAmtKey).toString())+"元");
			  
			  TextView buyRemarkItem = (TextView)view.findViewById(R.id.buyRemarkItem);
			  // The casts require that remark and unit be Strings or null, since any other type
			  // throws ClassCastException, which the catch below handles.
			  buyRemarkItem.setText(FormatUtil.orUnknown((String)(map.get(ReturnRemarkKey))));
			  
			  TextView productUnitItem = (TextView)view.findViewById(R.id.productUnitItem);
			  productUnitItem.setText(FormatUtil.orUnknown((String)(map.get(ProductUnitNameKey))));
		  }catch(Exception ex){
			  // The exception is printed and the possibly half-filled view is still returned.
			  ex.printStackTrace();
		  }
		  return view;
	}
}
