/*
 * Starts a payment to one supplier from the list's context pad. Three checks run in order, each
 * ending the click with its own toast: the data set must be editable, the online-pattern
 * preference must be on, and status must not be "1". When all three pass, it opens the
 * receiveAddActivity action with is_pay set and then hides the context pad.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SupplierPayClickListener implements View.OnClickListener {
    final CustomSupplierListActivity outerActivity;
    final String status;
    final String contactName;
    final String totalAmount;
    final String branchId;
    final String shareFlag;

    SupplierPayClickListener(CustomSupplierListActivity outerActivity, String status,
                             String contactName, String totalAmount, String branchId, String shareFlag) {
        this.outerActivity = outerActivity;
        this.status = status;
        this.contactName = contactName;
        this.totalAmount = totalAmount;
        this.branchId = branchId;
        this.shareFlag = shareFlag;
    }

    @Override
    public void onClick(View v) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(outerActivity,"当前为已结存账套，不可做任何改动", 0);
            return;
        }

        // The preference defaults to true, so an unset key counts as online.
        if(!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext,AppConfig.onlinePatternKey,true)){
            AndroidUtil.showToast(outerActivity,"当前为兼容模式，该功能暂不可用", 0);
            return;
        }

        // status and shareFlag must not be null, since equals is called on them and a null throws
        // NullPointerException.
        if(status.equals("1")){
            AndroidUtil.showToast(outerActivity,"当前供应商已经停用，请启用供应商后再进行付款", 0);
            return;
        }

        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.receiveAddActivity);
        intent.putExtra("is_pay", true);
        intent.putExtra("ContactName", contactName);
        intent.putExtra("TotalAmt", totalAmount);
        intent.putExtra("BranchId", branchId);
        intent.putExtra("IsFromContact", true);
        // IsNotShare is true only for shareFlag "0"; any other value sends false.
        intent.putExtra("IsNotShare", shareFlag.equals("0"));
        BaseActivity.baseAct.startActivity(intent);
        outerActivity.contextPad.hidden();
        outerActivity.contextPadShowing = false;
    }
}
