/*
 * Holds the full set of purchase bill and detail map keys, and binds detail line maps to the
 * purchased_save_item layout. The keys are shared: PurchaseAuditAdapter reads isDecimalKey from
 * here. Unlike the list adapters, getView reuses convertView when one is passed, and it has no
 * header rows. Each call looks up the row map and fills name, code, price, count, amount, remark
 * and unit. The only constructor supplies no context and no objects, so which context and rows
 * getView sees depends on what a subclass provides.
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

public class PurchaseSaveAdapter extends ArrayAdapter {

	/**
	 * Public static keys into bill and detail maps; other adapters refer to them by class name.
	 */
	public static String buyIdKey = "BuyId";
	public static String billNoKey = "BillNo";
	public static String contactIdKey = "ContactId";
	public static String userIdKey = "UserId";
	public static String userNameKey = "UserName";
	public static String sobIdKey = "SOBId";
	public static String productNameKey = "ProductName";
	public static String productFormKey = "ProductForm";
	public static String propertyListKey = "PropertyList";
	public static String stockCountKey = "StockCount";
	public static String productCostPriceKey = "ProductCostPrice";
	public static String productCodeKey = "ProductCode";
	public static String productStateKey = "ProductState";
	public static String productUnitNameKey = "ProductUnitName";
	/**
	 * Value "1" lets PurchaseAuditAdapter show quantities with decimals; anything else truncates
	 * them.
	 */
	public static String isDecimalKey = "IsDecimal";
	public static String mainUnitNameKey = "MainUnitName";
	public static String productUnitKey = "ProductUnit";
	public static String productImgKey = "ProductImg";
	public static String buyNoKey = "BuyNo";
	public static String buyNameKey = "BuyName";
	public static String supplierIdKey = "SupplierId";
	public static String supplierNameKey = "SupplierName";
	public static String supplierCodeKey = "SupplierCode";
	public static String buyAmtStrKey = "BuyAmtStr";
	public static String buyAmtKey = "BuyAmt";
	public static String faReceAmtKey = "FAReceAmt";
	public static String buyPriceKey = "BuyPrice";
	public static String strBuyDateKey = "StrBuyDate";
	public static String buyDateKey = "BuyDate";
	public static String buyCountKey = "BuyCount";
	public static String buyRemarkKey = "BuyRemark";
	public static String discountRateStrKey = "DiscountRateStr";
	public static String discountRateKey = "DiscountRate";
	public static String disCountAmtStrKey = "DisCountAmtStr";
	public static String disCountAmtKey = "DisCountAmt";
	public static String realPayAmtStrKey = "RealPayAmtStr";
	public static String realPayAmtKey = "RealPayAmt";
	public static String strStatrDateKey = "StrStatrDate";
	public static String buyUserNameKey = "BuyUserName";
	public static String buyUserKey = "BuyUser";
	public static String buyDetailsKey = "BuyDetails";
	public static String otherFeeKey = "OtherFee";
	public static String accountIdKey = "AccountId";
	public static String accountNameKey = "AccountName";
	public static String wareHouseIdKey = "WareHouseId";
	public static String warehouseNameKey = "WarehouseName";
	public static String afterTaxAmtKey = "AfterTaxAmt";
	public static String taxAmtKey = "TaxAmt";
	public static String taxRateKey = "TaxRate";
	public static String snManageKey = "SNManage";
	public static String createUserNameKey = "CreateUserName";
	public static String createDateKey = "CreateDate";
	public static String writeBackKey = "WriteBack";
	public static String noReturnCountKey = "NoReturnCount";
	public static String billStateKey = "BillState";
	public static String returnNoKey = "ReturnNo";
	public static String returnAmtKey = "ReturnAmt";
	public static String returnPriceKey = "ReturnPrice";
	public static String returnCountKey = "ReturnCount";
	public static String receAmtKey = "ReceAmt";
	public static String returnDateKey = "ReturnDate";
	public static String returnUserNameKey = "ReturnUserName";
	public static String returnRemarkKey = "ReturnRemark";
	public static String idKey = "Id";
	public static String isRealTimeIOKey = "IsRealTimeIO";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	public static String wlCompanyKey = "WL_Company";
	public static String wlFeeKey = "WL_Fee";
	public static String wlAccountIdKey = "WL_AccountId";
	public static String wlAccountNameKey = "WL_AccountName";
	public static String wlNoKey = "WL_No";
	public static String barCodeKey = "BarCode";
	public static String warehouseBranchNameKey= "WarehouseBranchName";

	/**
	 * Protected, so only subclasses or code in this package can build it. It passes a null
	 * context, so inflation through getContext() depends on the subclass.
	 */
	protected PurchaseSaveAdapter() {
		super(null, 0);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		try {
	        // Every row uses the same layout, so a recycled view can be rebound in place.
	        if(null != convertView)
	        	view = convertView;
	        else
	            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.purchased_save_item, null);

			// Looked up after the view is chosen, so a failure here still returns the recycled or
			// inflated view.
			Map item = (Map) getItem(position);
		
		    TextView buyNameItem = (TextView)view.findViewById(R.id.buyNameItem);
		    TextView buyPriceItem = (TextView)view.findViewById(R.id.buyPriceItem);
		    TextView buyAmtItem = (TextView)view.findViewById(R.id.buyAmtItem);
		    
		    // The product name goes through formatMoneyValue rather than orUnknown like the other
		    // text fields.
		    buyNameItem.setText(FormatUtil.formatMoneyValue(String.valueOf(item.get(PurchaseSaveAdapter.productNameKey))));
			((TextView)view.findViewById(R.id.buyNoItem))
					.setText(FormatUtil.orUnknown(String.valueOf(item.get(PurchaseSaveAdapter.productCodeKey))));
			// The 元 suffix is appended before orUnknown sees the value, so orUnknown receives the
			// combined text.
			buyPriceItem.setText(FormatUtil.orUnknown(FormatUtil
					.toDisplayString(item.get(PurchaseSaveAdapter.buyPriceKey)) + "元"));
			((TextView)view.findViewById(R.id.buyCountItem))
					.setText(FormatUtil.orUnknown(FormatUtil
							.toDisplayString(item.get(PurchaseSaveAdapter.buyCountKey))));
			// The amount is read from BuyAmt, where the list adapters read FAReceAmt.
			buyAmtItem.setText(FormatUtil.orUnknown(FormatUtil
					.toDisplayString(item.get(PurchaseSaveAdapter.buyAmtKey)) + "元"));
			((TextView)view.findViewById(R.id.buyRemarkItem))
					.setText(FormatUtil.orUnknown(String.valueOf(item.get(PurchaseSaveAdapter.buyRemarkKey))));
			((TextView)view.findViewById(R.id.productUnitItem))
					.setText(FormatUtil.orUnknown((String) item.get(PurchaseSaveAdapter.productUnitNameKey)));

		}
		catch(Exception e){
			// An exception, such as a ClassCastException from the unit-name cast when that value
			// is not a String, stops binding midway. The view is still returned with the fields
			// set before it.
			e.printStackTrace();
		}
		return view;
	}
}
