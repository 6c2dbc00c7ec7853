/*
 * Checks the quantity field of a ProductScanDialog and recomputes the total as quantity times unit
 * price. The dialog's shared executing flag blocks re-entry, so the setText calls made here,
 * including the total update that TotalTextWatcher would otherwise react to, do not start another
 * round.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

//数量文本框的监听类
class QuantityTextWatcher implements TextWatcher{
    ProductScanDialog dialog;
    QuantityTextWatcher(ProductScanDialog productScanDialog){
		dialog=productScanDialog;
		lastText = "";
	}
	// 上一次输入的合法数量
	String lastText;
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(!dialog.executing){
			dialog.executing=true;
			 if(FormatUtil.isEmpty(dialog.countEdit.getText().toString())){
				 dialog.executing=false;
				 return;
			 }else if(!FormatUtil.isDecimal2(dialog. countEdit.getText().toString())){
				 AndroidUtil.showToast(ProductScanDialog.context, "请输入正确的数量，如2.00或2，必须小于10亿（不含）", 1);
				 // Reverts to the previous valid value. The flag is still set, so this setText is
				 // not checked again.
				 dialog. countEdit.setText(lastText);
				 dialog.executing=false;
				 return;
			 }else{
				 lastText = dialog.countEdit.getText().toString();
				 dialog.quantity=lastText;
				 dialog.unitPrice=dialog.priceEdit.getText();
					// 计算合计金额
				if(FormatUtil.isValidText(dialog.unitPrice)){
					// Example: quantity 2 and unit price 3.5 give 7.0, which formatAmountRaw then
					// formats.
					double price = FormatUtil.parseDoubleSafe(dialog.quantity)
							* FormatUtil.parseDoubleSafe(dialog.unitPrice);
					dialog. totalAmtEdit.setText(FormatUtil.formatAmountRaw("" + price));
				}else{
					dialog.totalAmtEdit.setText(FormatUtil.formatAmountRaw("0.00"));
				}
				dialog.executing=false;
				// Button states are refreshed only after the flag is cleared, and only on a valid
				// quantity.
				dialog.updateButtonStates();
			 }

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
