package com.obbedor.wise.seller.activity.forgetpassword;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class NewPasswordTextWatcher implements TextWatcher {
    final ForgetPasswordActivity activity;

    NewPasswordTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The clear icon follows the same check. updateFormState must run after slot 1 is written
        // so it reads the new value; emptying the field sets slot 1 back to false.
        if (FormatUtil.isValidText(activity.newPasswordEdit.getText().toString())) {
            activity.fieldsFilled.set(1,true);
            activity.newPasswordEdit.setClearIconVisible(true);
        } else {
            activity.fieldsFilled.set(1,false);
            activity.newPasswordEdit.setClearIconVisible(false);
        }
        activity.updateFormState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
