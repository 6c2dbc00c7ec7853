/*
 * Recomputes the amount to refund whenever the watched text changes. When isOpenSaleTaxRate is 1
 * it uses the activity's totalTaxAmt; otherwise it uses the saleAmt field. In both cases the
 * other-amount field is added. The same sum is written to shouldReturnAmt, shouldReturnAmt_txt and
 * realReceAmt.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

class SaleAmountTextWatcher implements TextWatcher {
	final SaleReturnAddActivity activity;

	SaleAmountTextWatcher(SaleReturnAddActivity activity) {
		this.activity = activity;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		double saleAmount = 0;
		String thisSaleAmt = ((FormEditText) activity.findViewById(R.id.saleAmt)).getText();
		if(BaseActivity.isOpenSaleTaxRate==1){
			// Example: totalTaxAmt "100" plus an other amount of "5" gives 105.0, which
			// formatAmountRaw then formats.
			saleAmount = StringUtil.strToDouble(activity.totalTaxAmt)+StringUtil.strToDouble(activity.otherAmtEdit.getText());
		}else{
			saleAmount = StringUtil.strToDouble(thisSaleAmt)+StringUtil.strToDouble(activity.otherAmtEdit.getText());
		}

		((FormEditText) activity.findViewById(R.id.shouldReturnAmt))
				.setText(FormatUtil.formatAmountRaw(saleAmount + ""));
		((FormEditText) activity.findViewById(R.id.shouldReturnAmt_txt))
				.setText(FormatUtil.formatAmountRaw(saleAmount + ""));
		((FormEditText) activity.findViewById(R.id.realReceAmt))
				.setText(FormatUtil.formatAmountRaw(saleAmount + ""));
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
