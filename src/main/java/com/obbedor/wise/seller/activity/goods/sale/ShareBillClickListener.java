/*
 * Opens SendBillActivity to share the current sale return bill, passing its id, number and client
 * id and name. When LoginActivity.login_flag is set, it refuses and shows a long toast instead.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.share.SendBillActivity;

class ShareBillClickListener implements View.OnClickListener {
    final SaleReturnDetailActivity activity;

    ShareBillClickListener(SaleReturnDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The static login_flag is checked on every tap, and no intent is built while it is true.
        if (LoginActivity.login_flag) {
            AndroidUtil.showToast(activity, "当前为演示帐号，不能分享单据", Toast.LENGTH_LONG);
            return;
        }
        // The intent's context is BaseActivity.baseAct, while activity.startActivity launches it.
        Intent it = new Intent(BaseActivity.baseAct, SendBillActivity.class);
        it.putExtra("BusiId", activity.returnId);
        it.putExtra("ClientName", activity.clientName);
        it.putExtra("ClientId", activity.clientId);
        it.putExtra("ReturnNo", activity.returnNo);
        it.putExtra("classType", SaleReturnDetailActivity.class.getName());
        activity.startActivity(it);
    }
}
