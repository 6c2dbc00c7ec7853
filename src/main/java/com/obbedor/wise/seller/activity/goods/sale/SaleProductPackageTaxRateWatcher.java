/*
 * Recomputes tax from the current total amount when the tax rate field changes, and caches the
 * rate on the activity as taxRate. Empty, malformed, signed and out-of-range input each take their
 * own path. The shared updating flag is cleared before every return.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

class SaleProductPackageTaxRateWatcher implements TextWatcher {

	final SaleProductPackageEditActivity activity;
	
	SaleProductPackageTaxRateWatcher(SaleProductPackageEditActivity a) {
		activity = a;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.updating)
			return;
		activity.updating = true;			// 停止其它EditText监听事件
		// The cached rate is put back to this value when signed or out-of-range input is rejected.
		// The rejected text itself stays in the field.
		String previousRate = activity.taxRate;
		activity.taxRate = activity.taxRateEdit.getText().toString();	//获取文本框内税率的值
		// The amount stays "0" on the malformed-input path, so that path always writes a tax of 0.
		String amount = "0";
		if(FormatUtil.isEmpty(activity.taxRate)){						// 判断税率是否为空
			// An empty rate writes a plain 0.00 without going through formatAmountRaw.
			activity.taxAmtEdit.setText("0.00");
			activity.updating = false;									// 启动其它EditText事件
			return;
		}
		if(FormatUtil.isSignedDecimal4(activity.taxRate) == false) { 	//正则判断税率是否合法
			// This setText re-enters this watcher, but updating is still true, so the nested call
			// returns at once. The re-read below then picks up "0".
			activity.taxRateEdit.setText("0"); 
			activity.taxRate = "0";
		} else {
			// Signed text that passes the format check is still refused here, and the previous
			// rate is restored.
			if(activity.taxRate.contains("+") || activity.taxRate.contains("-")) { // 判断税率是否含有正负号
				AndroidUtil.showToast(activity, "请输入正确的数字", 1);
				activity.taxRate = previousRate;
				activity.updating = false;	
				return;
			}
			double rate = FormatUtil.parseDoubleSafe(activity.taxRate);
			// The range is inclusive: 0 and 100 pass, while 100.5 is rejected.
			if (rate > 100 || rate < 0) {									// 若税率大于100或小于0
				AndroidUtil.showToast(activity, "税率的合法范围为0~100", 1);
				activity.taxRate = previousRate;
				activity.updating = false;
				return;
			}
			if(!activity.taxRate.contains("+") && activity.taxRate.contains("-")) {
			}
			amount = activity.totalAmtEdit.getText().toString();
		}
		activity.taxRate = activity.taxRateEdit.getText().toString();			// 获取税率文本
		// Example: total 200 and rate 13 give 200 * 13 / 100 = 26.0. After malformed input, 0 * 0
		// / 100 = 0.
		double tax = FormatUtil.parseDoubleSafe(amount) * FormatUtil.parseDoubleSafe(activity.taxRate) / 100; 	// 计算出税金
		activity.taxAmtEdit.setText(FormatUtil.formatAmountRaw(tax + ""));	// 设置税金
		activity.updating = false;								// 启动其它EditText监听事件
	}
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	public void afterTextChanged(Editable s) {}
};
