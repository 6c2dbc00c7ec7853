/*
 * Recomputes the amount to be returned on every text change of the field it watches, adding the
 * other amount in inputEdit to a base amount and writing the same formatted total to three fields
 * on the multi-warehouse sale return screen.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

class AmountTextWatcher3 implements TextWatcher {
    final SaleReturnAddForMultiWarehouseActivity activity;

    AmountTextWatcher3(SaleReturnAddForMultiWarehouseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        double shouldReturnAmt;
        // saleAmt is read on every change, even when the tax-rate branch below does not use it.
        String saleAmt = ((FormEditText) activity.findViewById(R.id.saleAmt)).getText();
        // With the sales tax rate on, the base is returnTotalText instead of the saleAmt field. For
        // example, 100 plus other amount 5 gives 105.
        if (BaseActivity.isOpenSaleTaxRate == 1) { //启用了销售开单税率
            shouldReturnAmt = FormatUtil.parseDoubleSafe(activity.returnTotalText) + FormatUtil.parseDoubleSafe(activity.inputEdit.getText());
        } else {
            shouldReturnAmt = FormatUtil.parseDoubleSafe(saleAmt) + FormatUtil.parseDoubleSafe(activity.inputEdit.getText());
        }

        ((FormEditText) activity.findViewById(R.id.shouldReturnAmt)).setText(FormatUtil.formatAmountRaw(shouldReturnAmt + ""));
        ((FormEditText) activity.findViewById(R.id.shouldReturnAmt_txt)).setText(FormatUtil.formatAmountRaw(shouldReturnAmt + ""));
        ((FormEditText) activity.findViewById(R.id.realReceAmt)).setText(FormatUtil.formatAmountRaw(shouldReturnAmt + ""));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
