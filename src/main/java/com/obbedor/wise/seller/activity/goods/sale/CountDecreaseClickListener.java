/*
 * Handles the minus button of one line on the multi-warehouse return screen. When the count in
 * countEdit is above 1, it lowers the count by 1. It then refreshes the plus and minus icons
 * against the line's limit, recalculates the money totals and rewrites the row's count label. It
 * reads the activity's countLimitMap and the line's detail map, so both must be filled before the
 * button is pressed.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.Map;

class CountDecreaseClickListener implements View.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;
	final EditText countEdit;
	final ImageView minusIcon;
	final ImageView plusIcon;
	final String limitKey;
	final View itemView;
	final Map detailMap;

	CountDecreaseClickListener(SaleReturnAddForMultiWarehouseActivity activity, EditText countEdit, ImageView minusIcon, ImageView plusIcon, String limitKey, View itemView, Map detailMap) {
		this.activity = activity;
		this.countEdit = countEdit;
		this.minusIcon = minusIcon;
		this.plusIcon = plusIcon;
		this.limitKey = limitKey;
		this.itemView = itemView;
		this.detailMap = detailMap;
	}

	public void onClick(View v) {
		String currentCount = countEdit.getText().toString();
		// At a count of 1 or below the click does nothing, so this button never lowers the count
		// below 1.
		if (StringUtil.strToDouble(currentCount) > 1) {
			try {
				// These inner checks run only after the outer test has already passed.
				if (StringUtil.isStringEmpty(currentCount)) {
					countEdit.setText("0");
				} else if (StringUtil.strToDouble(currentCount) > 1) {
					// Example: text "3.5" becomes doubleToString(2.5); StringUtil decides how the
					// number is formatted.
					countEdit.setText(StringUtil.doubleToString(StringUtil.strToDouble(currentCount) - 1));
				}
			} catch (Exception e1) {
				countEdit.setText("0");
			}
			// The limit must be in countLimitMap under limitKey. After the change, the buttons
			// and totals are refreshed and the row label is rebuilt from the count and UnitName,
			// so the map must hold UnitName.
			activity.updateCountButtons(countEdit, minusIcon, plusIcon, (Double) activity.countLimitMap.get(limitKey));
			activity.calculateMoney();

			TextView countTextView = (TextView) itemView.findViewById(R.id.count);
			countTextView.setText(countEdit.getText().toString()
					+ detailMap.get("UnitName").toString());
		}
	}
}
