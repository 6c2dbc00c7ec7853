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
		if (activity.updating)
			return;
		activity.updating = true;			// 停止其它EditText监听事件
		
		if(FormatUtil.isEmpty(activity.countEdit.getText().toString())) {	// 判断数量是否为空
			activity.updating = false;
		} else {																// 判断数量是否合法
			// An invalid quantity only shows a toast; activity.saleCount keeps its last accepted
			// value for the calculation below.
			if(FormatUtil.isSignedDecimal2(activity.countEdit.getText().toString())) { //正则判断数量是否合法
				activity.saleCount = activity.countEdit.getText().toString();
			} else{
				AndroidUtil.showToast(activity, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
			}
			
			if(FormatUtil.isValidText(activity.salePrice)) { 	// 判断单价是否为空
				// Example: quantity 4 and price 1.25 give amount 5.0; at tax rate 6 the tax is 5.0
				// * 6 / 100 = 0.3.
				double amount = FormatUtil.parseDoubleSafe(activity.saleCount)* FormatUtil.parseDoubleSafe(activity.salePrice);
				activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw(amount + "")); // 设置计算后的金额
				double tax = amount * FormatUtil.parseDoubleSafe(activity.taxRate) / 100;   //设置计算后的税金
				activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(tax + ""));
			} else {			// 若单价为空
				activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));		// 金额编辑框设置为0.00
				activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));	// 税金设置为0.00
			}
			activity.updating = false;		// 启动其它EditText监听事件
			// This runs after isUpdating is cleared, so any watched field that updateShortButton
			// changes will fire its watcher normally.
			activity.updateShortButton();
		}
	}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void afterTextChanged(Editable s) {}
};
