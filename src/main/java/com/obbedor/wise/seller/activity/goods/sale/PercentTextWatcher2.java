package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;

/**
 * TextWatcher for the discount FormEditText — validates the input value
 * against isDiscountRate mode (max 100 or pendingText) and recalculates via
 * calculate().
 */
class PercentTextWatcher2 implements TextWatcher {
	final SaleAddForMultiWarehouseActivity activity;
	final FormEditText editText;

	PercentTextWatcher2(SaleAddForMultiWarehouseActivity activity, FormEditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int lenBefore,
			int lenAfter) {
		double inputNum = FormatUtil.parseDoubleSafe(editText.getText());
		if (activity.isDiscountRate) {
			// 交易是否需要显示折扣率
			if ((inputNum > 100) || inputNum < 0) {
				// setText re-enters this watcher with 100, which passes the check and recalculates
				// on that pass. For example, 120 becomes 100.
				editText.setText("100");
				return;
			}
		} else if ((inputNum > FormatUtil.parseDoubleSafe(activity.saleTotalAmt))
				|| inputNum < 0) {
			// A value outside 0 to pendingText, e.g. 60 with a total of 50, resets to 0.00.
			// Recalculation then happens on the re-entrant call.
			editText.setText("0.00");
			return;
		}

		activity.calculate();
		activity.refreshRateAmount();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}
}
