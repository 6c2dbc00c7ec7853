package com.obbedor.wise.seller.activity.clearance;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class ClearanceDetailVoidClickListener implements View.OnClickListener {
    final ClearanceDetailActivity activity;

    ClearanceDetailVoidClickListener(ClearanceDetailActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        // Without a successful login the account set counts as closed, and the bill cannot be
        // voided.
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(activity,"当前为已结存账套，不可做任何改动",Toast.LENGTH_SHORT);
            return;
        }
        // Voiding needs the PERM_WB permission on the clearance menu. The isSelfOrAdmin check on
        // createUserId and woUserId must also pass. If either fails, a no-permission toast
        // is shown.
        if(AppCommonHelper.hasMenuPermission(BaseActivity.clearanceMenuId, AppCommonHelper.PERM_WB)
                && AppCommonHelper.isSelfOrAdmin(activity.createUserId,activity.woUserId))
            activity.confirm("确定要作废这条单据么？", new ClearanceDetailVoidConfirmListener(this));
        else
            AndroidUtil.showToast(BaseActivity.baseContext, "您没有作废该单据的权限",Toast.LENGTH_LONG);
    }
}
