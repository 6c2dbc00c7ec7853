/*
 * Enables or disables a contact like the other status toggle, but without the check that pairs
 * status with currentStatus. After the edit lock and the PERM_STOP permission on supplierMenuId
 * pass, it hides the context pad and sends the opposite of status.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import org.json.JSONException;

class ToggleSupplierStatusNoCheckListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;
    final String status;
    final String contactId;

    ToggleSupplierStatusNoCheckListener(CustomSupplierListActivity activity, String status, String contactId) {
        this.activity = activity;
        this.status = status;
        this.contactId = contactId;
    }

    @Override
    public void onClick(View v) {
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(activity,"当前为已结存账套，不可做任何改动", 0);
            return;
        }

        if (!AppCommonHelper.hasMenuPermission(activity.supplierMenuId, AppCommonHelper.PERM_STOP)) {
            AndroidUtil.showToast(activity, "您没有启用停用的权限！", 1);
            return;
        }

        activity.contextPad.hidden();
        activity.contextPadShowing = false;

        try {
            // For example, status "1" sends "0" and status "0" sends "1"; a null status throws
            // NullPointerException before either call.
            if(activity.isCustomTab)
                activity.customBusiness.stopCustom(status.equals("1")
                        ? "0" : "1", contactId);
            else
                activity.supplierBusiness.stopSupplier(status.equals("1")
                        ? "0" : "1", contactId);
        } catch (JSONException e) {
            // The stack trace is printed and the click ends, and the pad stays hidden.
            e.printStackTrace();
        }
    }
}
