package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

/**
 * Recomputes amount and tax when the quantity changes, using the same isUpdating guard as the
 * other watchers.
 */
class SaleProductPackageQuantityWatcher implements TextWatcher {
	
	final SaleProductPackageEditActivity activity;
	
	SaleProductPackageQuantityWatcher(SaleProductPackageEditActivity a) {
		activity = a;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) { // 设置数量监听事件
		if (activity.isUpdating)
			return;
		activity.isUpdating = true;			// 停止其它EditText监听事件
		
		if(FormatUtil.isEmpty(activity.quantityEdit.getText().toString())) {	// 判断数量是否为空
			activity.isUpdating = false;
		} else {																// 判断数量是否合法
			// An invalid quantity only shows a toast; activity.quantity keeps its last accepted
			// value for the calculation below.
			if(FormatUtil.isSignedDecimal2(activity.quantityEdit.getText().toString())) { //正则判断数量是否合法
				activity.quantity = activity.quantityEdit.getText().toString();
			} else{
				AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
			}
			
			if(FormatUtil.isValidText(activity.price)) { 	// 判断单价是否为空
				// Example: quantity 4 and price 1.25 give amount 5.0; at tax rate 6 the tax is 5.0
				// * 6 / 100 = 0.3.
				double amount = FormatUtil.getDoubleValue(activity.quantity)* FormatUtil.getDoubleValue(activity.price);
				activity.amountEdit.setText(FormatUtil.formatAmountRaw(amount + "")); // 设置计算后的金额
				double tax = amount * FormatUtil.getDoubleValue(activity.taxRate) / 100;   //设置计算后的税金
				activity.taxAmountView.setText(FormatUtil.formatAmountRaw(tax + ""));
			} else {			// 若单价为空
				activity.amountEdit.setText(FormatUtil.formatAmountRaw("0.00"));		// 金额编辑框设置为0.00
				activity.taxAmountView.setText(FormatUtil.formatAmountRaw("0.00"));	// 税金设置为0.00
			}
			activity.isUpdating = false;		// 启动其它EditText监听事件
			// This runs after isUpdating is cleared, so any watched field that recalcTotals
			// changes will fire its watcher normally.
			activity.recalcTotals();
		}
	}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void afterTextChanged(Editable s) {}
};
