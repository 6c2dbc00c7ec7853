/*
 * Checks and applies each edit to one return line's count field on the multi-warehouse screen.
 * Text that is not a valid number, or that is zero, is reset to "1.00". A value above the line's
 * limit from countLimitMap is clamped to that limit. Only an in-range value is stored in the
 * detail map as ReturnCount, and then the line's ReturnAmt, the screen's total product count, the
 * row label, the money totals and the plus and minus icons are updated. The watcher writes the
 * activity's totalProductCount and reads the static listData.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.PurchaseSaveItemAdapter;

import java.util.List;
import java.util.Map;

class CountTextWatcher implements TextWatcher {
	final SaleReturnAddForMultiWarehouseActivity activity;
	final EditText countEdit;
	final String limitKey;
	final Map detailMap;
	final View itemView;
	final ImageView minusIcon;
	final ImageView plusIcon;

	CountTextWatcher(SaleReturnAddForMultiWarehouseActivity activity, EditText countEdit, String limitKey, Map detailMap, View itemView, ImageView minusIcon, ImageView plusIcon) {
		this.activity = activity;
		this.countEdit = countEdit;
		this.limitKey = limitKey;
		this.detailMap = detailMap;
		this.itemView = itemView;
		this.minusIcon = minusIcon;
		this.plusIcon = plusIcon;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Empty text is skipped, so clearing the field while typing resets nothing and leaves all
		// totals as they were.
		if (!StringUtil.isStringEmpty(countEdit.getText().toString())) {
			if (!StringUtil.isInputNumberAllowZero(countEdit.getText().toString())) {
				AndroidUtil.showToastMessage(
						activity,
						"请输入正确的数量，如2.00或2，必须小于10亿（不含）",
						1);
				// The toast asks for a count such as 2.00 or 2 that is below one billion, and the
				// field is then reset to "1.00".
				countEdit.setText("1.00");
			} else {
				// Zero passes isInputNumberAllowZero but is still replaced here by "1.00".
				if (StringUtil.strToDouble(countEdit.getText().toString()) == 0) {
					countEdit.setText("1.00");
				} else {
					Double currLimit = (Double) activity.countLimitMap.get(limitKey);
					// Example: with a limit of 5.0, input "7" is set to doubleToString(5.0), while
					// "3" goes on to the update branch.
					if (StringUtil.strToDouble(countEdit.getText().toString()) > currLimit) {
						countEdit.setText(StringUtil.doubleToString(currLimit));
					} else {
						detailMap.put("ReturnCount", countEdit.getText().toString());
						// The total is rebuilt from every line in listData rather than
						// adjusted, so every line must hold ReturnCount.
						activity.totalProductCount = 0;
						for (Map cItem : SaleReturnAddForMultiWarehouseActivity.listData) {
							activity.totalProductCount += StringUtil.strToDouble(cItem.get("ReturnCount").toString());
						}
						// ReturnAmt is the count times the price under
						// PurchaseSaveItemAdapter.ReturnPriceKey; for example "3" at "2.5" gives
						// doubleToString(7.5).
						detailMap.put("ReturnAmt", StringUtil.doubleToString(StringUtil.strToDouble(countEdit.getText().toString())
								* StringUtil.strToDouble(detailMap.get(PurchaseSaveItemAdapter.ReturnPriceKey).toString())));

						FormEditText totalproduct = (FormEditText) activity.findViewById(R.id.total_product_count);
						// The field shows the sum over all lines that was just rebuilt, not this
						// line's count alone.
						totalproduct.setText(StringUtil.doubleToString(activity.totalProductCount));

						TextView countTextView = (TextView) itemView.findViewById(R.id.count);
						countTextView.setText(countEdit.getText().toString()
								+ detailMap.get("UnitName").toString());
						// calculateMoney runs after ReturnCount and ReturnAmt are stored, so it
						// sees this line's new values.
						activity.calculateMoney();
						activity.updateCountButtons(countEdit, minusIcon, plusIcon, currLimit);
					}
				}
			}
		}
	}

	/**
	 * Left empty; all the work happens in onTextChanged.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable s) {

	}
}
