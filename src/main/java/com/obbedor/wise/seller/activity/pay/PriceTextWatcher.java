/*
 * Keeps the user-count stepper images on ProductSelectActivity in line with the typed count. After
 * each edit it parses the input, then picks enabled or disabled backgrounds for the minus and plus
 * images, and it clamps any value above maxUserCount back to the maximum.
 */
package com.obbedor.wise.seller.activity.pay;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class PriceTextWatcher implements TextWatcher {
    final ProductSelectActivity activity;

    PriceTextWatcher(ProductSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        double edit = FormatUtil.parseDoubleSafe(activity.userNumInput.getText().toString());
        // Example with minUserCount 1 and maxUserCount 10: typing 1 greys out minus, typing 5
        // enables both images, and typing 10 greys out plus.
        if (edit == activity.minUserCount) {
            activity.minusUserImg.setBackgroundResource(R.drawable.short_btn_false);
            activity.plusUserImg.setBackgroundResource(R.drawable.plus_btn_true);
        } else if (edit > activity.minUserCount && edit < activity.maxUserCount) {
            activity.minusUserImg.setBackgroundResource(R.drawable.short_btn_true);
            activity.plusUserImg.setBackgroundResource(R.drawable.plus_btn_true);
        } else if (edit == activity.maxUserCount) {
            activity.minusUserImg.setBackgroundResource(R.drawable.short_btn_true);
            activity.plusUserImg.setBackgroundResource(R.drawable.plus_btn_false);
        } else if (edit > activity.maxUserCount) {
            // setText runs this watcher again, and the rewritten value then takes the
            // equals-maximum branch that sets the images. A value below the minimum matches no
            // branch, so the images keep their previous backgrounds.
            activity.userNumInput.setText("" + activity.maxUserCount);
        }
    }
}
