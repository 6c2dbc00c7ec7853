/*
 * Defines the contract between the detail fragment and its presenters. The presenter receives text
 * changes for remark, tax rate, tax value and amount, deletes the product, and builds the
 * package-detail intent, while the view displays those fields and the package detail.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail;

import android.content.Intent;

import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;

public interface SelectSingleProductDetailContract {
    interface View extends SelectSingleProductBaseContract.View {
        void showPackageDetailView();
        void showRemark(String remark);
        void showTaxRate(String taxRate);
        void showTaxAmt(String showTaxAmt);
        void showAmt(String amt);
    }

    interface Presenter extends SelectSingleProductBaseContract.Presenter{
        void onRemarkTextChanged(CharSequence remark);
        void onTaxRateTextChanged(CharSequence taxRate);
        void onTaxValueTextChanged(CharSequence taxValue);
        void onAmtTextChanged(CharSequence amt);
        void delProduct();

        Intent getPackageDetailIntent();
    }
}
