package com.obbedor.wise.seller.activity.forgetpassword;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class ConfirmPasswordTextWatcher implements TextWatcher {
    final ForgetPasswordActivity activity;

    ConfirmPasswordTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The clear icon follows the same check. updateFormState must run after slot 2 is written
        // so it reads the new value; emptying the field sets slot 2 back to false.
        if (FormatUtil.isValidText(activity.confirmPasswordEdit.getText().toString())) {
            activity.fieldsFilled.set(2,true);
            activity.confirmPasswordEdit.setClearIconVisible(true);
        } else {
            activity.fieldsFilled.set(2,false);
            activity.confirmPasswordEdit.setClearIconVisible(false);
        }
        activity.updateFormState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
