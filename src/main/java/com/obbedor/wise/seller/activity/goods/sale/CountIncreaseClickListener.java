/*
 * The line's count, its limit in countLimitMap and its detail map are shared with the activity.
 * After each increase, updateCountButtons, calculateMoney and the row label all read the new text,
 * so they run only after setText.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.Map;

/**
 * Plus button for a return line. It adds 1 while the current count is below the limit stored in
 * countLimitMap under limitKey.
 */
class CountIncreaseClickListener implements View.OnClickListener {
	final SaleReturnAddForMultiWarehouseActivity activity;
	final EditText countEdit;
	final String limitKey;
	final ImageView minusIcon;
	final ImageView plusIcon;
	final View itemView;
	final Map detailMap;

	CountIncreaseClickListener(SaleReturnAddForMultiWarehouseActivity activity, EditText countEdit, String limitKey, ImageView minusIcon, ImageView plusIcon, View itemView, Map detailMap) {
		this.activity = activity;
		this.countEdit = countEdit;
		this.limitKey = limitKey;
		this.minusIcon = minusIcon;
		this.plusIcon = plusIcon;
		this.itemView = itemView;
		this.detailMap = detailMap;
	}

	public void onClick(View v) {
		String currentCount = countEdit.getText().toString();
		// The limit is unboxed from the Double stored under limitKey, so that entry must exist
		// before the first click.
		if (StringUtil.strToDouble(currentCount) < (Double) activity.countLimitMap.get(limitKey)) {
			try {
				if (StringUtil.isStringEmpty(currentCount)) {
					countEdit.setText("1");
				} else {
					// Example: "4" with a limit of 10.0 passes the test and becomes
					// doubleToString(5.0).
					countEdit.setText(StringUtil.doubleToString(StringUtil.strToDouble(currentCount) + 1));
				}
			} catch (Exception e1) {
				countEdit.setText("1");
			}
			// The icons are refreshed against the same limit that the test above used.
			activity.updateCountButtons(countEdit, minusIcon, plusIcon, (Double) activity.countLimitMap.get(limitKey));
			activity.calculateMoney();

			// The label is looked up inside this row's itemView, so only this line's text changes;
			// it needs UnitName in detailMap.
			TextView countTextView = (TextView) itemView.findViewById(R.id.count);
			countTextView.setText(countEdit.getText().toString()
					+ detailMap.get("UnitName").toString());
		}
	}
}
