/*
 * Fills one row per purchase-line map, showing the product name, code, unit price, quantity,
 * amount, remark and unit name. getView reuses convertView when one is given and otherwise
 * inflates purchased_save_item; it returns null only if that inflation throws. Numbers pass
 * through StringUtil.objectToDoubleString and all text through StringUtil.replaceNullStr before
 * display.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 采购单编辑
 */
public class PurchasedModifyDataAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys for purchase documents and their lines; getView in this class reads only ProductName,
	 * ProductCode, BuyPrice, BuyCount, BuyAmt, BuyRemark and ProductUnitName.
	 */
	public static String PARAM_BuyRemark = "BuyRemark";
	public static String PARAM_ProductName = "ProductName";
	public static String PARAM_ProductCode = "ProductCode";
	public static String PARAM_BuyPrice = "BuyPrice";
	public static String PARAM_BuyCount = "BuyCount";
	public static String PARAM_BuyAmt = "BuyAmt";
	public static String PARAM_BarCode = "BarCode";
	public static String PARAM_AccountId = "AccountId";
	public static String PARAM_AccountName = "AccountName";
	public static String PARAM_AfterTaxAmt = "AfterTaxAmt";
	public static String PARAM_AlreadyIOCount = "AlreadyIOCount";
	public static String PARAM_BillNo = "BillNo";
	public static String PARAM_BillState = "BillState";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_BuyAmtStr = "BuyAmtStr";
	public static String PARAM_BuyDate = "BuyDate";
	public static String PARAM_BuyDetails = "BuyDetails";
	public static String PARAM_BuyId = "BuyId";
	public static String PARAM_BuyName = "BuyName";
	public static String PARAM_BuyNo = "BuyNo";
	public static String PARAM_BuyUser = "BuyUser";
	public static String PARAM_BuyUserName = "BuyUserName";
	public static String PARAM_ContactId = "ContactId";
	public static String PARAM_CreateDate = "CreateDate";
	public static String PARAM_CreateUserName = "CreateUserName";
	public static String PARAM_DisCountAmt = "DisCountAmt";
	public static String PARAM_DisCountAmtStr = "DisCountAmtStr";
	public static String PARAM_DiscountRate = "DiscountRate";
	public static String PARAM_DiscountRateStr = "DiscountRateStr";
	public static String PARAM_FAReceAmt = "FAReceAmt";
	public static String PARAM_IsDecimal = "IsDecimal";
	public static String PARAM_MainUnitName = "MainUnitName";
	public static String PARAM_NoReturnCount = "NoReturnCount";
	public static String PARAM_OtherFee = "OtherFee";
	public static String PARAM_ProductCostPrice = "ProductCostPrice";
	public static String PARAM_ProductForm = "ProductForm";
	public static String PARAM_ProductImg = "ProductImg";
	public static String PARAM_ProductState = "ProductState";
	public static String PARAM_ProductUnit = "ProductUnit";
	public static String PARAM_ProductUnitName = "ProductUnitName";
	public static String PARAM_PropertyList = "PropertyList";
	public static String PARAM_RealPayAmt = "RealPayAmt";
	public static String PARAM_RealPayAmtStr = "RealPayAmtStr";
	public static String PARAM_ReceAmt = "ReceAmt";
	public static String PARAM_ReturnAmt = "ReturnAmt";
	public static String PARAM_ReturnCount = "ReturnCount";
	public static String PARAM_ReturnDate = "ReturnDate";
	public static String PARAM_ReturnNo = "ReturnNo";
	public static String PARAM_ReturnPrice = "ReturnPrice";
	public static String PARAM_ReturnRemark = "ReturnRemark";
	public static String PARAM_ReturnUserName = "ReturnUserName";
	public static String PARAM_SNManage = "SNManage";
	public static String PARAM_SOBId = "SOBId";
	public static String PARAM_StockCount = "StockCount";
	public static String PARAM_StrBuyDate = "StrBuyDate";
	public static String PARAM_StrStatrDate = "StrStatrDate";
	public static String PARAM_SupplierCode = "SupplierCode";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_SupplierName = "SupplierName";
	public static String PARAM_TaxAmt = "TaxAmt";
	public static String PARAM_TaxRate = "TaxRate";
	public static String PARAM_UserId = "UserId";
	public static String PARAM_UserName = "UserName";
	public static String PARAM_WareHouseId = "WareHouseId";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_WriteBack = "WriteBack";
	/**
	 * Set from the constructor; getView reaches the inflater through getContext() instead.
	 */
	Activity activity = null;

	public PurchasedModifyDataAdapter(Activity context, List<Map<String, Object>> items) {
		super(context, 0, items);
		activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listView;
		
		// A recycled row still holds the previous item's text, so every field below is set on each
		// call to replace it.
		if (convertView != null) {
			listView = (View) convertView;
		} else {
			try {
				listView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.purchased_save_item, null);
			} catch (Exception e) {
				listView = null;
				e.printStackTrace();
				return listView;
			}
		}
		try {
			Map<String, Object> item = getItem(position);
			// String.valueOf turns a missing value into the text "null" instead of throwing,
			// unlike calling toString on null.
			String buyNameTitle = String.valueOf(item.get(PARAM_ProductName));
			TextView buyNameItem = (TextView)listView.findViewById(R.id.buyNameItem);
			buyNameItem.setText(StringUtil.replaceNullStr( buyNameTitle));
			TextView buyNoItem = (TextView)listView.findViewById(R.id.buyNoItem);
			buyNoItem.setText(StringUtil.replaceNullStr(String.valueOf(item.get(PARAM_ProductCode))));
			TextView buyPriceItem = (TextView)listView.findViewById(R.id.buyPriceItem);
			// The price and the amount get the 元 unit appended after formatting; the count in the
			// next field gets no unit.
			buyPriceItem.setText(StringUtil.replaceNullStr(StringUtil.objectToDoubleString(item.get(PARAM_BuyPrice))+"元"));
			TextView buyCountItem = (TextView)listView.findViewById(R.id.buyCountItem);
			buyCountItem.setText(StringUtil.replaceNullStr(StringUtil.objectToDoubleString(item.get(PARAM_BuyCount))));
			TextView buyAmtItem = (TextView)listView.findViewById(R.id.buyAmtItem);
			buyAmtItem.setText(StringUtil.replaceNullStr(StringUtil.objectToDoubleString(item.get(PARAM_BuyAmt))+"元"));
			TextView buyRemarkItem = (TextView)listView.findViewById(R.id.buyRemarkItem);
			buyRemarkItem.setText(StringUtil.replaceNullStr(String.valueOf(item.get(PARAM_BuyRemark))));
			
			TextView productUnitItem = (TextView)listView.findViewById(R.id.productUnitItem);
			// This cast throws ClassCastException if the unit name is stored as something other
			// than a String; because it comes last, it can only leave the unit field unset.
			productUnitItem.setText(StringUtil.replaceNullStr((String)item.get(PARAM_ProductUnitName)));
		} catch (Exception e) {
			// Any exception stops the remaining setText calls, so on a recycled row those fields
			// keep what the previous item showed.
			e.printStackTrace();
		}
		return listView;
	}
}
