/*
 * Text watcher for the deposit deduction field on the continue-pay screen. On each change it
 * parses the deduction, the realAmt and fareceAmt fields and the sale detail's surplusDeposit,
 * then compares them to pick the cap.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.adapter.SaleMerchandiseAdapter;

/**
 * Caps the deposit deduction typed into text and, for accountType 1 or 2, recomputes realAmt from it.
 */
class DiscountTextWatcher implements TextWatcher {
    final ContinuePayActivity activity;
    final FormEditText text;

    DiscountTextWatcher(ContinuePayActivity activity, FormEditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        Double discountAmt = FormatUtil.parseDoubleSafe(text.getText());
        Double realAmt = FormatUtil.parseDoubleSafe(((FormEditText) activity.findViewById(R.id.realAmt)).getText());
        Double allAmt = FormatUtil.parseDoubleSafe(((FormEditText) activity.findViewById(R.id.fareceAmt)).getText());
        Double dOrd = FormatUtil.parseDoubleSafe(activity.getStringOrEmpty(activity.saleDetail, SaleMerchandiseAdapter.surplusDeposit));
        // For these account types the cap is the smaller of the deposit left and the total: with
        // deposit 50 and total 80 a typed 60 becomes 50; with deposit 50 and total 30 a typed 40
        // becomes 30.
        if(1 == activity.accountType || 2 == activity.accountType) {
            if(allAmt>dOrd) {
                if(discountAmt>dOrd) {
                    text.setText(dOrd.toString());
                    AndroidUtil.showToast(activity, "扣除订金不能大于原单剩余订金", Toast.LENGTH_SHORT);
                }
            } else {
                if(discountAmt>allAmt) {
                    text.setText(allAmt.toString());
                    AndroidUtil.showToast(activity, "扣除订金不能大于总计金额", Toast.LENGTH_SHORT);
                }
            }
            ((FormEditText) activity.findViewById(R.id.realAmt)).setText(FormatUtil.formatTwoDecimals(FormatUtil.parseDoubleSafe(activity.getStringOrEmpty(activity.saleDetail,SaleMerchandiseAdapter.faReceAmt))-FormatUtil.parseDoubleSafe(text.getText())));

        } else if(discountAmt > dOrd){

            text.setText(dOrd.toString());
            AndroidUtil.showToast(activity, "扣除订金不能大于原单剩余订金", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
