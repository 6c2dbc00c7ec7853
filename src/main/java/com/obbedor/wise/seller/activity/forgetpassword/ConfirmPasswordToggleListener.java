package com.obbedor.wise.seller.activity.forgetpassword;

import android.view.View;

import com.obbedor.wise.seller.R;

class ConfirmPasswordToggleListener implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    ConfirmPasswordToggleListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When the flag is true, the click reveals the text and clears the flag; when it is false,
        // the click masks the text and sets the flag.
        if (activity.confirmPasswordVisible) {
            // 切换为明文显示
            activity.confirmPasswordVisible = false;
            activity.confirmPasswordToggle.setImageResource(R.drawable.show_password);
            // 0x91 is the Android text input class plus the visible-password variation; 0x81 below
            // is the text class plus the password variation.
            activity.confirmPasswordEdit.setInputType(0x00000091); // 可见密码输入类型
        } else {
            // 切换为密文显示
            activity.confirmPasswordVisible = true;
            activity.confirmPasswordToggle.setImageResource(R.drawable.hide_password);
            activity.confirmPasswordEdit.setInputType(0x00000081); // 隐藏密码输入类型
        }
    }
}
