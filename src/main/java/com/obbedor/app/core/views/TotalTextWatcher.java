/*
 * Recomputes the unit price of a ProductScanDialog as total divided by quantity when the total
 * field changes. It shares the dialog's executing flag with the quantity watcher, so a total
 * written by that watcher does not recompute the price.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

// 合计文本框的监听类
class TotalTextWatcher implements TextWatcher {
	ProductScanDialog dialog;

	TotalTextWatcher(ProductScanDialog productScanDialog) {
		dialog = productScanDialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!dialog.executing) {
			dialog.executing = true;
			if (FormatUtil.isEmpty(dialog.totalAmtEdit.getText().toString())) {
				dialog.executing = false;
				return;
			} else {
				String totalStr = dialog.totalAmtEdit.getText().toString();
				// The quantity is refreshed from the field here, because it is the divisor below.
				dialog.quantity = dialog.countEdit.getText().toString();
				// 计算单价
				if (FormatUtil.isValidText(dialog.quantity)
						&& FormatUtil.parseDoubleSafe(dialog.quantity) != 0) {
					double unitPrice = FormatUtil.parseDoubleSafe(totalStr)
							/ FormatUtil.parseDoubleSafe(dialog.quantity);
					dialog.priceEdit.setText(FormatUtil
							.formatAmountRaw(FormatUtil
									.formatTwoDecimalString("" + unitPrice)));
				} else {
					dialog.priceEdit.setText(FormatUtil.formatAmountRaw("0.00"));
				}
				// Unlike the quantity watcher, this one does not call updateButtonStates.
				dialog.executing = false;
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
