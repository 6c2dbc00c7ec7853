package com.obbedor.wise.seller.activity.forgetpassword;

import android.view.View;

import com.obbedor.wise.seller.R;

class NewPasswordToggleListener implements View.OnClickListener {
    final ForgetPasswordActivity activity;

    NewPasswordToggleListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A true flag makes the click reveal the text and clear the flag; a false flag masks the
        // text and sets it.
        if (activity.newPasswordVisible) {
            // 切换为明文显示
            activity.newPasswordVisible = false;
            activity.newPasswordToggle.setImageResource(R.drawable.show_password);
            // 0x91 is the text class plus the visible-password variation; 0x81 below is the text
            // class plus the password variation.
            activity.newPasswordEdit.setInputType(0x00000091); // 可见密码输入类型
        } else {
            // 切换为密文显示
            activity.newPasswordVisible = true;
            activity.newPasswordToggle.setImageResource(R.drawable.hide_password);
            activity.newPasswordEdit.setInputType(0x00000081); // 隐藏密码输入类型
        }
    }
}
