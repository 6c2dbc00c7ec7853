/*
 * Toggles the transfer's fee type between "1" and "2" and swaps the matching icon each time the
 * fee type view is clicked.
 */
package com.obbedor.wise.seller.activity.bank;

import android.view.View;

import com.obbedor.wise.seller.R;

class AccountTransferFeeTypeClickListener implements View.OnClickListener {
    final AccountTransferSaveActivity activity;

    AccountTransferFeeTypeClickListener(AccountTransferSaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only clicks from R.id.feeType are handled. Views with any other id fall through the
        // switch unchanged.
        switch(v.getId()){
            case R.id.feeType:
                // Any value other than "1", including null or "2", becomes "1". So a fee type of
                // "1" shows in_pay after a click, and every other value shows out_pay.
                if("1".equals(activity.feeType)){
                    activity.feeType = "2";
                    activity.feeTypeImage.setImageResource(R.drawable.in_pay);
                }else{
                    activity.feeType = "1";
                    activity.feeTypeImage.setImageResource(R.drawable.out_pay);
                }
                break;
        }
    }
}
