/*
 * Pairs the detail screen's view and presenter, adding amount, tax rate, tax value and remark
 * handling, deletion, package detail navigation and the selected warehouse id to the shared
 * single-product contracts.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.detail;

import android.content.Intent;

import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;

public interface SelectSingleProductDetailContract {

    interface View extends SelectSingleProductBaseContract.View{

        void showAmt(String amt);

        void showTaxRate(String taxRate);

        void showTaxAmt(String taxAmt);

        void showRemark(String s);

        void showPackageDetailView();
    }

    /**
     * The fragment calls each text-changed method only while the matching input field has focus.
     */
    interface Presenter extends SelectSingleProductBaseContract.Presenter{

        void onAmtTextChanged(CharSequence s);

        void onTaxRateTextChanged(CharSequence s);

        void onTaxValueTextChanged(CharSequence s);

        void onRemarkTextChanged(CharSequence s);

        void delProduct();

        Intent getPackageDetailIntent();

        String getSelectedWarehouseId();

    }
}
