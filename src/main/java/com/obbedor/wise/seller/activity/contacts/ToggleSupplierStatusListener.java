/*
 * Enables or disables a contact from the context pad, sending the opposite of currentStatus to
 * customBusiness on the customer tab or to supplierBusiness otherwise. Three checks run first in
 * order, each stopping with a toast: the edit lock, a contact with status "1" whose currentStatus
 * is "0", and the PERM_STOP permission on customMenuId.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONException;

class ToggleSupplierStatusListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;
    final String status;
    final String currentStatus;
    final String contactId;

    ToggleSupplierStatusListener(CustomSupplierListActivity activity, String status,
                                  String currentStatus, String contactId) {
        this.activity = activity;
        this.status = status;
        this.currentStatus = currentStatus;
        this.contactId = contactId;
    }

    @Override
    public void onClick(View v) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(activity,"当前为已结存账套，不可做任何改动", 0);
            return;
        }

        if(status.equals("1") && currentStatus.equals("0")){
            AndroidUtil.showToast(activity,"线上临时客户不允许停用", 0);
            return;
        }

        if (!AppCommonHelper.hasMenuPermission(activity.customMenuId, AppCommonHelper.PERM_STOP)) {
            AndroidUtil.showToast(activity, "您没有启用停用的权限！", 1);
            return;
        }

        // The pad is hidden before the request, so it stays closed even when the call throws.
        activity.contextPad.hidden();
        activity.contextPadShowing = false;

        try {
            // currentStatus "1" sends "0"; "0" or any other value sends "1".
            if(activity.isCustomTab)
                activity.customBusiness.stopCustom(currentStatus.equals("1")
                        ? "0" : "1", contactId);
            else
                activity.supplierBusiness.stopSupplier(currentStatus.equals("1")
                        ? "0" : "1", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
