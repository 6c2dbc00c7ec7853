package com.obbedor.wise.seller.activity.forgetpassword;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;

class VerifyCodeTextWatcher implements TextWatcher {
    final ForgetPasswordActivity activity;

    VerifyCodeTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        if (FormatUtil.isValidText(activity.verifyCodeEdit.getText().toString())) {
            activity.fieldsFilled.set(3,true);
        } else {
            activity.fieldsFilled.set(3,false);
        }
        // This runs after every edit, including one that empties the field, so clearing the code
        // sets slot 3 back to false before the form state is recomputed.
        activity.updateFormState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
