/*
 * Recalculates total amount and tax when the unit price field changes, using the quantity and tax
 * rate strings cached on the activity. The shared updating flag blocks the amount and tax watchers
 * while this one writes to their fields. afterTextChanged separately marks the price as edited.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class SaleProductPackagePriceWatcher implements TextWatcher {

	final SaleProductPackageEditActivity activity;
	
	SaleProductPackagePriceWatcher(SaleProductPackageEditActivity a) {
		activity = a;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) { // 设置单价监听事件
		// Returns when another watcher is already mid-update, which stops the amount watcher's
		// setText on priceEdit from looping back into this recalculation.
		if (activity.updating)
			return;
		activity.updating = true;			// 停止其它EditText监听事件
		if(FormatUtil.isEmpty(activity.priceEdit.getText().toString())) {	// 判断金额是否为空
			activity.updating = false;
		} else {				// 若金额不为空
			if(FormatUtil.isSignedDecimal4(activity.priceEdit.getText().toString())) {	//正则判断金额是否合法
				activity.salePrice = activity.priceEdit.getText().toString();
			} else {			// 若金额不合法
				AndroidUtil.showToast(activity, "请输入正确的单价，如2.00或2，必须小于10亿（不含）", 1);
			}
			// If the text failed the check, activity.salePrice still holds its last accepted value,
			// and the totals below use that value.
			if (FormatUtil.isValidText(activity.saleCount)) { 	// 若数量不为空
				// Example: quantity 3 and price 2.50 give amount 7.5. With taxRate 13, the tax is
				// 7.5 * 13 / 100 = 0.975, before formatAmountRaw.
				double amount = FormatUtil.parseDoubleSafe(activity.saleCount)* FormatUtil.parseDoubleSafe(activity.salePrice);
				activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw(amount + ""));	// 计算出的金额设置到金额编辑框
				// Tax uses the cached activity.taxRate string, which the tax rate watcher keeps in
				// step with its field.
				double tax = amount * FormatUtil.parseDoubleSafe(activity.taxRate) / 100;	// 计算税金
				activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(tax + ""));
			} else {			// 若数量为空
				activity.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));	// 金额设置为0.00
				activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));	// 税金设置为0.00
			}
			activity.updating = false;		// 启动其它EditText监听事件
		}
	}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	/**
	 * This ignores the updating flag, so priceEdited also becomes true when the amount watcher
	 * rewrites the price field through setText.
	 */
	public void afterTextChanged(Editable s) { 					// 设置修改标记
		activity.priceEdited = true;
	}
};
