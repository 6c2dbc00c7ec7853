/*
 * Builds one row per product map for a batch-delete list: name, returned amount, return price,
 * count with unit, an optional warehouse line, a package badge and a checked or unchecked mark.
 * Field keys come from SaleMerchandiseAdapter and ReturnedPurchasedDetailDataAdapter constants
 * plus a few literal keys. The warehouse line depends on showWarehouse, so setShowWarehouse must
 * be called before the list draws its rows.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatchDeleteAdapter extends ArrayAdapter {
	Activity activity = null;
    public Map extraData = new HashMap();

	public BatchDeleteAdapter(Activity a, List items) {
		super(a, 0, items );
		activity = a;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView. Any exception is printed, and
	 * the row as built so far is returned; that row is null if inflation itself failed.
	 */
	public View getView(int position, View convertView, ViewGroup parent){
		Map classInfo = (Map)getItem(position);
		View classItem=null;
		try{
			classItem = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.batch_delete_product_item, null);
			 ((TextView)classItem.findViewById(R.id.productName)).setText(AppCommonHelper.getMapString(classInfo, SaleMerchandiseAdapter.productName));
			 String countNum = AppCommonHelper.getMapString(classInfo,ReturnedPurchasedDetailDataAdapter.PARAM_ReturnAmt);
			 // Nothing here hides the warehouse view when the flag is off, so it keeps its
			 // layout's default visibility, since each row is freshly inflated.
			 if(showWarehouse) {
			 	classItem.findViewById(R.id.tv_product_warehouse).setVisibility(View.VISIBLE);
                 ((TextView) classItem.findViewById(R.id.tv_product_warehouse)).setText(AppCommonHelper.getMapString(classInfo, SaleMerchandiseAdapter.warehouseName));
             }
			 String productId = AppCommonHelper.getMapString(classInfo, SaleMerchandiseAdapter.productId);
			 TextView totalAmt = (TextView)classItem.findViewById(R.id.totalAmt);
             TextView price = (TextView)classItem.findViewById(R.id.price);
			 totalAmt.setText(FormatUtil.formatCurrencyYen(countNum));
			 final ImageView select = (ImageView)classItem.findViewById(R.id.select);
             price.setText(FormatUtil.formatCurrency(AppCommonHelper.getMapString(classInfo, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnPrice)));
			 String unitName = AppCommonHelper.getMapString(classInfo, SaleMerchandiseAdapter.productUnitName);
			 // Falls back to the literal "UnitName" key when the product unit name is empty.
			 if(FormatUtil.isEmpty(unitName) && classInfo.containsKey("UnitName")) {
                 unitName = classInfo.get("UnitName").toString();
             }
             String countStr = FormatUtil.trimTrailingZeroDecimal(AppCommonHelper.getMapString(classInfo, ReturnedPurchasedDetailDataAdapter.PARAM_ReturnCount));
			// The count first loses trailing zero decimals, and is passed through
			// formatTwoDecimals only when IsDecimal is "1".
			if(AppCommonHelper.getMapString(classInfo, ReturnedPurchasedDetailDataAdapter.PARAM_IsDecimal).equals("1")){
				countStr = FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(countStr));
			}
             ((TextView)classItem.findViewById(R.id.count)).setText(countStr + unitName);
             double subTotalCount =0;
             double productCount = FormatUtil.parseDoubleSafe(countStr);
             subTotalCount += productCount;

			if(FormatUtil.isValidText(AppCommonHelper.getMapString(classInfo, "PTId"))){
				classItem.findViewById(R.id.is_package_state).setVisibility(View.VISIBLE);
			}else{
				classItem.findViewById(R.id.is_package_state).setVisibility(View.GONE);
			}

			// Selection is read from the map's "isSelect" value, so toggling a row means changing
			// that map entry and redrawing.
			if(AppCommonHelper.getMapString(classInfo, "isSelect").equals("1")){
				select.setImageResource(R.drawable.class_check);
			}else{
				select.setImageResource(R.drawable.class_uncheck);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return classItem;
	}

    /**
     * Read by getView for each row and false until setShowWarehouse is called.
     */
    private boolean showWarehouse;

    public void setShowWarehouse(boolean showWarehouse) {
        this.showWarehouse = showWarehouse;
    }
}
