package com.obbedor.wise.seller.activity.salepay;

import android.view.View;

/**
 * 右上角 "条码支付" 按钮：置 {@link SalePayCodeActivity#gotoOtherCode} 为 true
 * 后调用 {@link SalePayCodeActivity#goBack()}.
 */
class OtherCodeClickListener implements View.OnClickListener {

    final SalePayCodeActivity activity;

    OtherCodeClickListener(SalePayCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.gotoOtherCode = true;
        activity.goBack();
    }
}
