/*
 * Click handler on the account info screen. It opens ProductPayActivity unless
 * LoginActivity.login_flag is set; in that case a short toast says the demo account cannot pay.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.pay.ProductPayActivity;

class PayClickListener implements View.OnClickListener {
    final AccountInfoActivity activity;

    PayClickListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if(!LoginActivity.login_flag) {
            Intent intent = new Intent();
            // setClass takes only the package from its context, so passing BaseActivity.baseAct
            // still targets ProductPayActivity. The launch itself goes through this
            // AccountInfoActivity.
            intent.setClass(BaseActivity.baseAct, ProductPayActivity.class);
            activity.startActivity(intent);
        }
        else
        {
            Toast.makeText(BaseActivity.baseAct,"当前为演示帐号，不能缴费",Toast.LENGTH_SHORT).show();
        }
    }
}
