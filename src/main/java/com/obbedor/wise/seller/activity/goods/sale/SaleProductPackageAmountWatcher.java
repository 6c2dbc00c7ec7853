/*
 * Recomputes unit price and tax on the package edit screen whenever the total amount field
 * changes. It shares the activity's updating flag with the other field watchers so that its own
 * setText calls on the price and tax fields do not set off their recalculations.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class SaleProductPackageAmountWatcher implements TextWatcher {

	final SaleProductPackageEditActivity activity;
	
	SaleProductPackageAmountWatcher(SaleProductPackageEditActivity a) {
		activity = a;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This early return stops the loop: the setText calls below fire the price and tax
		// watchers, which see updating set and return at once.
		if (activity.updating)
			return;
		activity.updating = true;			// 停止其它EditText监听事件
		
		if(FormatUtil.isEmpty(activity.totalAmtEdit.getText().toString())) { // 若金额为空
			activity.updating = false;										 // 启动其它EditText监听事件
		} else {
			String amount = activity.totalAmtEdit.getText().toString();	//设置金额变量
			// The zero check guards the division below; with no quantity or a quantity of 0, both
			// fields fall back to 0.00.
			if (FormatUtil.isValidText(activity.saleCount) && FormatUtil.parseDoubleSafe(activity.saleCount) != 0) { // 若数量不为空，且不为0
				// Unit price is amount divided by quantity, passed through formatTwoDecimalString.
				// For example, 100 / 4 = 25.0.
				activity.priceEdit.setText(FormatUtil.formatAmountRaw(FormatUtil.formatTwoDecimalString(FormatUtil.parseDoubleSafe(amount) /FormatUtil.parseDoubleSafe(activity.saleCount) + ""))); // 计算并设置单价
				// Tax reads the rate text straight from the field, not the cached taxRate string.
				// For example, 200 * 13 / 100 = 26.0.
				double tax = FormatUtil.parseDoubleSafe(amount) * FormatUtil.parseDoubleSafe(activity.taxRateEdit.getText().toString()) / 100;
				activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(tax + ""));	// 计算并设置税金
			} else {
				activity.priceEdit.setText(FormatUtil.formatAmountRaw("0.00"));	// 单价设置为0.00
				activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));	// 税金设置为0.00
			}
			activity.updating = false;		// 启动其它EditText监听事件
		}
	}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void afterTextChanged(Editable s) {}
};
