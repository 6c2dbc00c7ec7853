/*
 * Starts a receipt or payment entry for the contact on the detail screen, but only after a chain
 * of checks. Each failed check shows a toast and stops: data locked by
 * LoginActivity.IsCanEditData, compatibility mode from the online-pattern preference, a missing
 * receive or pay menu permission, and a disabled contact. When all of them pass,
 * receiveAddActivity is launched with the contact's data read from the activity at click time.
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

class SupplierBillClickListener implements View.OnClickListener {
    final CustomSupplierDetailActivity activity;
    /**
     * Branch passed on as the BranchId extra of the started entry.
     */
    final String branchId;

    SupplierBillClickListener(CustomSupplierDetailActivity activity, String branchId) {
        this.activity = activity;
        this.branchId = branchId;
    }

    @Override
    public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil
                    .showToast(activity,
                            "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
        }else if(!AppCommonHelper.getPrefBoolean(BaseActivity.baseContext, AppConfig.onlinePatternKey,true)){
            // The preference defaults to true, so only an explicitly stored false for the online
            // pattern key blocks the action here.
            AndroidUtil.showToast(activity,"当前为兼容模式，该功能暂不可用",Toast.LENGTH_SHORT);
        } else {
            // Customers need the receive permission on the receive menu; suppliers need the pay
            // permission on the pay menu.
            if(activity.isCustom){
                if (!AppCommonHelper.hasMenuPermission(BaseActivity.receiveMenuId, AppCommonHelper.PERM_REC))
                {
                    AndroidUtil.showToast(activity,"对不起，您无权限进行该操作",Toast.LENGTH_SHORT);
                    return;
                }
            }else {
                if (!AppCommonHelper.hasMenuPermission(BaseActivity.payMenuId, AppCommonHelper.PERM_PAY))
                {
                    AndroidUtil.showToast(activity,"对不起，您无权限进行该操作",Toast.LENGTH_SHORT);
                    return;
                }
            }

            // A stopState of 1 marks the contact as disabled; the message names a customer or a
            // supplier according to isCustom.
            if (activity.stopState == 1) {
                String msg;
                if(activity.isCustom){
                    msg = "当前客户已停用，请启用该客户后再进行该操作";
                }else {
                    msg = "当前供应商已停用，请启用该客户后再进行该操作";
                }

                AndroidUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent();
            intent.setAction(ActivityClassNames.receiveAddActivity);
            // is_pay is the inverse of isCustom: customers open a receipt, suppliers a payment.
            if (activity.isCustom){
                intent.putExtra("is_pay",false);
            }else {
                intent.putExtra("is_pay",true);
            }
            intent.putExtra("ContactName",
                    activity.nameText.getText());
            intent.putExtra("CSId",
                    activity.csId);
            intent.putExtra("TotalAmt",
                    activity.totalAmt);
            intent.putExtra("BranchId", branchId);
            intent.putExtra("IsFromContact", true);
            // IsNotShare is true only when sharedState is exactly "0".
            intent.putExtra("IsNotShare", activity.sharedState.equals("0"));
            // The entry is started through BaseActivity.baseAct rather than through the detail
            // activity itself.
            BaseActivity.baseAct.startActivity(intent);
        }
    }
}
