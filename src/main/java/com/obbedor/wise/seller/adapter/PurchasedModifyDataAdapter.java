/*
 * Binds one purchase line item, held as a string-keyed map, to a row of the purchased_save_item
 * layout for a ListView. The PARAM_ constants are the map keys that getView reads, and other
 * classes can reach them by class name. getView reuses the recycled row when the list passes one
 * and otherwise inflates a new one. It then fills in product name, code, unit, price, count,
 * amount and remark. Any exception while binding is caught and printed, so the list still receives
 * a row.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class PurchasedModifyDataAdapter extends ArrayAdapter<Map<String, Object>>
{
    /**
     * Map keys for a purchase record. The lookup uses each string value, not the constant name.
     * Most values match their names, but PARAM_LogisticCompany, PARAM_Freight,
     * PARAM_LogisticAccountId, PARAM_LogisticAccountName and PARAM_LogisticNo resolve to the WL_
     * keys. PARAM_Freight, for example, reads "WL_Fee". These fields are public static and not
     * final, so assigning one anywhere changes the key for every reader.
     */
    public static String PARAM_BuyId="BuyId";
    public static String PARAM_BillNo="BillNo";
    public static String PARAM_ContactId="ContactId";
    public static String PARAM_UserId="UserId";
    public static String PARAM_UserName="UserName";
    public static String PARAM_SOBId="SOBId";
    public static String PARAM_ProductName="ProductName";
    public static String PARAM_ProductForm="ProductForm";
    public static String PARAM_PropertyList="PropertyList";
    public static String PARAM_StockCount="StockCount";
    public static String PARAM_ProductCostPrice="ProductCostPrice";
    public static String PARAM_ProductCode="ProductCode";
    public static String PARAM_ProductState="ProductState";
    public static String PARAM_ProductUnitName="ProductUnitName";
    public static String PARAM_IsDecimal="IsDecimal";
    public static String PARAM_MainUnitName="MainUnitName";
    public static String PARAM_ProductUnit="ProductUnit";
    public static String PARAM_ProductImg="ProductImg";
    public static String PARAM_BuyNo="BuyNo";
    public static String PARAM_BuyName="BuyName";
    public static String PARAM_SupplierId="SupplierId";
    public static String PARAM_SupplierName="SupplierName";
    public static String PARAM_SupplierCode="SupplierCode";
    public static String PARAM_BuyAmtStr="BuyAmtStr";
    public static String PARAM_BuyAmt="BuyAmt";
    public static String PARAM_FAReceAmt="FAReceAmt";
    public static String PARAM_BuyPrice="BuyPrice";
    public static String PARAM_StrBuyDate="StrBuyDate";
    public static String PARAM_BuyDate="BuyDate";
    public static String PARAM_BuyCount="BuyCount";
    public static String PARAM_AlreadyIOCount="AlreadyIOCount";
    public static String PARAM_BuyRemark="BuyRemark";
    public static String PARAM_DiscountRateStr="DiscountRateStr";
    public static String PARAM_DiscountRate="DiscountRate";
    public static String PARAM_DisCountAmtStr="DisCountAmtStr";
    public static String PARAM_DisCountAmt="DisCountAmt";
    public static String PARAM_RealPayAmtStr="RealPayAmtStr";
    public static String PARAM_RealPayAmt="RealPayAmt";
    public static String PARAM_StrStatrDate="StrStatrDate";
    public static String PARAM_BuyUserName="BuyUserName";
    public static String PARAM_BuyUser="BuyUser";
    public static String PARAM_BuyDetails="BuyDetails";
    public static String PARAM_OtherFee="OtherFee";
    public static String PARAM_AccountId="AccountId";
    public static String PARAM_AccountName="AccountName";
    public static String PARAM_WareHouseId="WareHouseId";
    public static String PARAM_WarehouseName="WarehouseName";
    public static String PARAM_AfterTaxAmt="AfterTaxAmt";
    public static String PARAM_TaxAmt="TaxAmt";
    public static String PARAM_TaxRate="TaxRate";
    public static String PARAM_SNManage="SNManage";
    public static String PARAM_CreateUserName="CreateUserName";
    public static String PARAM_CreateDate="CreateDate";
    public static String PARAM_WriteBack="WriteBack";
    public static String PARAM_NoReturnCount="NoReturnCount";
    public static String PARAM_BillState="BillState";
    public static String PARAM_ReturnNo="ReturnNo";
    public static String PARAM_ReturnAmt="ReturnAmt";
    public static String PARAM_ReturnPrice="ReturnPrice";
    public static String PARAM_ReturnCount="ReturnCount";
    public static String PARAM_ReceAmt="ReceAmt";
    public static String PARAM_ReturnDate="ReturnDate";
    public static String PARAM_ReturnUserName="ReturnUserName";
    public static String PARAM_ReturnRemark="ReturnRemark";
    public static String PARAM_Id="Id";
    public static String PARAM_IsRealTimeIO="IsRealTimeIO";
    public static String PARAM_BranchId="BranchId";
    public static String PARAM_BranchName="BranchName";
    public static String PARAM_LogisticCompany="WL_Company";
    public static String PARAM_Freight="WL_Fee";
    public static String PARAM_LogisticAccountId="WL_AccountId";
    public static String PARAM_LogisticAccountName="WL_AccountName";
    public static String PARAM_LogisticNo="WL_No";
    public static String PARAM_BarCode="BarCode";
    public static String Param_WarehouseBranchName="WarehouseBranchName";

    /**
     * Kept from construction; getView inflates through getContext() cast to Activity, which works
     * because this same Activity is handed to super.
     */
    Activity activity = null;
    public PurchasedModifyDataAdapter(Activity act,List<Map<String, Object>> str){
        // The resource id 0 is passed because getView supplies its own layout, so ArrayAdapter's
        // default text-view binding is never used.
        super(act, 0, str);
        activity = act;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused without a view holder, so every child view is found again
        // with findViewById on each call.
        View rowView = convertView;
        try{
            if (rowView == null) {
                // Inflated with a null parent, so the root's XML layout params are not resolved
                // against the list.
                rowView = ((Activity) getContext()).getLayoutInflater()
                        .inflate(R.layout.purchased_save_item, null);
            }
            final Map<String, Object> item = getItem(position);
            TextView buyNameTClientNametemView = (TextView)rowView.findViewById(R.id.buyNameItem);
            TextView buyPriceItem = (TextView)rowView.findViewById(R.id.buyPriceItem);
            TextView buyAmtItem = (TextView)rowView.findViewById(R.id.buyAmtItem);
            // String.valueOf turns a missing name into the text "null" before replaceNullStr sees
            // it, so that call always gets a non-null string.
            String nameStr = String.valueOf(item.get(PARAM_ProductName));
            buyNameTClientNametemView.setText(StringUtil.replaceNullStr(nameStr));
            TextView buyNoItem = (TextView)rowView.findViewById(R.id.buyNoItem);
            buyNoItem.setText(StringUtil.replaceNullStr(String.valueOf(item.get(PARAM_ProductCode))));
            // The 元 suffix is joined before replaceNullStr, so that call receives the formatted
            // number plus suffix. The count on the next lines gets no suffix.
            buyPriceItem.setText(StringUtil.replaceNullStr(StringUtil.objectToDoubleString(item.get(PARAM_BuyPrice))+"元"));
            TextView buyCountItem = (TextView)rowView.findViewById(R.id.buyCountItem);
            buyCountItem.setText(StringUtil.replaceNullStr(StringUtil.objectToDoubleString(item.get(PARAM_BuyCount))));
            buyAmtItem.setText(StringUtil.replaceNullStr(StringUtil.objectToDoubleString(item.get(PARAM_BuyAmt))+"元"));
            TextView buyRemarkItem = (TextView)rowView.findViewById(R.id.buyRemarkItem);
            buyRemarkItem.setText(StringUtil.replaceNullStr(String.valueOf(item.get(PARAM_BuyRemark))));
            TextView productUnitItem = (TextView)rowView.findViewById(R.id.productUnitItem);
            // Unlike the fields above, this casts the value to String instead of using
            // String.valueOf. A null passes through as null. A non-String value throws
            // ClassCastException, which the catch absorbs, leaving the earlier fields already set.
            productUnitItem.setText(StringUtil.replaceNullStr((String) item.get(PARAM_ProductUnitName)));

            return rowView;
        }
        catch(Exception e){
            // The row is returned as far as it got bound. If inflation itself failed while
            // convertView was null, the list receives null.
            e.printStackTrace();
        }
        return rowView;
    }
}
