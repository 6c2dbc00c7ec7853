package com.obbedor.wise.seller.activity.forgetpassword;

import android.text.Editable;
import android.text.TextWatcher;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

/**
 * Keeps fieldFilled[0] in step with the phone field and controls the verify-code button.
 */
class PhoneTextWatcher implements TextWatcher {
    final ForgetPasswordActivity activity;

    PhoneTextWatcher(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // 默认为disabled
        activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.form_value));
        // Disabled on every edit and re-enabled only when the text is exactly 11 characters long.
        // Any other length, 10 or 12 for example, leaves it off.
        activity.getCodeButton.setEnabled(false);

        //手机号是否已填写
        if (FormatUtil.isValidText(activity.phoneEdit.getText().toString())) {
            activity.fieldsFilled.set(0,true);
        } else {
            activity.fieldsFilled.set(0,false);
        }
        activity.updateFormState();

        // 获取验证码
        if (s.length() == 11) {
           activity.getCodeButton.setTextColor(activity.getResources().getColor(R.color.text_color_one));
           activity.getCodeButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
