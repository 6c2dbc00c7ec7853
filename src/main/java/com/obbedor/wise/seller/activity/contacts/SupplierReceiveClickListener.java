/*
 * Starts a receipt entry from a row of the customer/supplier list, using the row's name, id, total
 * amount, branch and share flag captured at construction. A locked account set, compatibility mode
 * or a disabled row stops with a toast. Otherwise receiveAddActivity opens and the list's context
 * pad closes.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SupplierReceiveClickListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;
    final String status;
    final String contactName;
    final String csId;
    final String totalAmt;
    final String branchId;
    /**
     * Compared against "0" to derive the IsNotShare extra.
     */
    final String shareFlag;

    SupplierReceiveClickListener(CustomSupplierListActivity activity, String status,
                                 String contactName, String csId, String totalAmt, String branchId, String shareFlag) {
        this.activity = activity;
        this.status = status;
        this.contactName = contactName;
        this.csId = csId;
        this.totalAmt = totalAmt;
        this.branchId = branchId;
        this.shareFlag = shareFlag;
    }

    @Override
    public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil
                    .showToast(activity,
                            "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
        }else if(!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey,true)){
            // A missing preference defaults to true, so only an explicitly stored false blocks
            // receipts here.
            AndroidUtil.showToast(activity,"当前为兼容模式，该功能暂不可用",Toast.LENGTH_SHORT);
        } else {
            // Status "1" marks the row as disabled; unlike the list action, this message always
            // names a customer.
            if(status.equals("1")) {
                String msg = "当前客户已经停用，请启用客户后再进行收款";
                AndroidUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
            }else {
                Intent intent = new Intent();
                intent.setAction(ActivityClassNames.receiveAddActivity);
                // is_pay is always false here, so this path opens receipts only, whichever tab the
                // row came from.
                intent.putExtra("is_pay", false);
                intent.putExtra("ContactName", contactName);
                intent.putExtra("CSId", csId);
                intent.putExtra("TotalAmt", totalAmt);
                intent.putExtra("BranchId", branchId);
                intent.putExtra("IsFromContact", true);
                intent.putExtra("IsNotShare", shareFlag.equals("0"));

                // Launched through BaseActivity.baseAct; the context pad is closed only on this
                // path.
                BaseActivity.baseAct.startActivity(intent);
                activity.contextPad.hidden();
                activity.contextPadShowing = false;
            }
        }
    }
}
