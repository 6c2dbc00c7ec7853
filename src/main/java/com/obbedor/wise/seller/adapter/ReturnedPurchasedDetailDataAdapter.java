/*
 * Shows the lines of a purchase return's details: each row map supplies product name, code, unit
 * price, returned quantity, amount, remark and unit, which are bound into a purchased_save_item
 * view. A recycled convertView is reused as it is, but its children are looked up by id on every
 * call. Any binding exception is printed, and the partly filled view is returned.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class ReturnedPurchasedDetailDataAdapter extends ArrayAdapter<Map<String, Object>>{

	/**
	 * Keys of a detail row; getView reads only ProductName, ProductCode, ReturnPrice, ReturnCount,
	 * ReturnAmt, ReturnRemark and ProductUnitName.
	 */
	public static String PARAM_ProductName = "ProductName" ;
	public static String PARAM_ProductCode = "ProductCode" ;
	public static String PARAM_ProductId = "ProductId";
	public static String PARAM_ReturnRemark = "ReturnRemark";
	public static String PARAM_ProductUnit ="ProductUnitName";
	public static String PARAM_ReturnPrice = "ReturnPrice";
	public static String PARAM_InitReturnPrice = "InitReturnPrice";
	public static String PARAM_IsDecimal = "IsDecimal";	
	public static String PARAM_ReturnCount="ReturnCount";
	public static String PARAM_NoReturnCount="NoReturnCount";
	public static String PARAM_AlreadyIOCount="AlreadyIOCount";
	public static String PARAM_ReturnAmt = "ReturnAmt";
	public static String PARAM_TaxRate = "TaxRate";
	public static String PARAM_AfterTaxAmt = "AfterTaxAmt";
	public static String PARAM_TaxAmt = "TaxAmt";
	public static String PARAM_Id = "Id";

	
	Activity activity = null;

	public ReturnedPurchasedDetailDataAdapter(Activity context,
			List<Map<String, Object>> items) {
		super(context, 0 ,items);
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View buyListItemView = null;
		if(convertView != null){
			buyListItemView = convertView;
		}else{
			 // If inflation fails there is no view to fill, so null is returned at once.
			 try{
		            LayoutInflater layoutInflater = ((Activity)this.getContext()).getLayoutInflater();
		            buyListItemView = layoutInflater.inflate(R.layout.purchased_save_item, null);
		        }catch(Exception e){
					e.printStackTrace();
					return buyListItemView;
		   	  }
		}
		try{
			@SuppressWarnings("unchecked")
			Map<String,Object> buy = this.getItem(position);
			
			TextView buyNISText = (TextView)buyListItemView.findViewById(R.id.buyNameItem);
			TextView buyPISText = (TextView)buyListItemView.findViewById(R.id.buyPriceItem);
			TextView buyAISText = (TextView)buyListItemView.findViewById(R.id.buyAmtItem);		
			
			// String.valueOf shows a missing name, code or count as the text "null" instead of
			// throwing.
			buyNISText.setText(String.valueOf(buy.get(PARAM_ProductName)));//名称		
			
			((TextView)buyListItemView.findViewById(R.id.buyNoItem)).setText(String.valueOf(buy.get(PARAM_ProductCode)));
			
			// The price goes through parseMoneyStrToDecimal and gets a 元 suffix. A missing
			// ReturnPrice throws on toString, so every field set after this line stays unfilled.
			buyPISText.setText(StringUtil.parseMoneyStrToDecimal(buy.get(PARAM_ReturnPrice).toString()) + "元");
			
			String count = String.valueOf(buy.get(PARAM_ReturnCount));
			
			((TextView)buyListItemView.findViewById(R.id.buyCountItem)).setText(count);//数量
			
			// The amount is formatted the same way as the price. The remark and unit below are
			// cast to String, so a value of any other type throws a ClassCastException into the
			// catch.
			buyAISText.setText(StringUtil.parseMoneyStrToDecimal(buy.get(PARAM_ReturnAmt).toString()) + "元");
			((TextView)buyListItemView.findViewById(R.id.buyRemarkItem)).setText(StringUtil.replaceNullStr((String)buy.get(PARAM_ReturnRemark)));
			((TextView)buyListItemView.findViewById(R.id.productUnitItem)).setText(StringUtil.replaceNullStr((String)buy.get(PARAM_ProductUnit)));
			
		}catch(Exception e){
			e.printStackTrace();
   	  }
		return buyListItemView;
	}
}
