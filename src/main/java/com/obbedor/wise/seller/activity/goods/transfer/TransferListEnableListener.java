/*
 * Click listener that refuses changes with a toast while the account set is settled, and otherwise
 * sets pendingSobCheck and starts querySOBState on the list activity.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class TransferListEnableListener implements View.OnClickListener {
    final TransferListActivity activity;

    TransferListEnableListener(TransferListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil.showToast(this.activity, "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
        } else {
            // Set before the query starts, so it is in place by the time any result arrives.
            this.activity.pendingSobCheck = true;
            this.activity.querySOBState();// 查询账套状态
        }
    }
}
