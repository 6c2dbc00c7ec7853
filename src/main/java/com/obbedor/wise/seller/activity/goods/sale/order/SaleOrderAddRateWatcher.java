/*
 * Watches a rate or amount field of SaleOrderAdd. For type 1 it just recalculates the order. For
 * type 2 it treats the field as a discount, bringing it back into range before recalculating and
 * refreshing the rate amount.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;

class SaleOrderAddRateWatcher implements TextWatcher {
    final SaleOrderAdd activity;
    final int type;
    final FormEditText rateView;

    SaleOrderAddRateWatcher(SaleOrderAdd activity, int type, FormEditText rateView) {
        this.activity = activity;
        this.type = type;
        this.rateView = rateView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (type){
            case 2:
                double discountRateVal = FormatUtil.parseDoubleSafe(rateView.getText());
                if(activity.isRetail){
                    // For retail the value must lie within 0..100, and anything outside resets to
                    // "100"; otherwise it is capped by saleTotalAmt and resets to "0.00". For
                    // example, a non-retail total of 50 with input 60 gives "0.00", and the break
                    // skips calculate.
                    if(discountRateVal>100||discountRateVal<0){
                        rateView.setText("100");
                        break;
                    }
                }else{
                    if(discountRateVal>FormatUtil.parseDoubleSafe(activity.saleTotalAmt)||discountRateVal<0){
                        rateView.setText("0.00");
                        break;
                    }
                }
                activity.calculate();
                activity.refreshRateAmount();
                break;
            case 1:
                activity.calculate();
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
