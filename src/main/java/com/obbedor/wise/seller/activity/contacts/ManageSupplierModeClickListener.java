/*
 * Menu item handler that toggles the sliding menu, sets the list title and sets searchType to "2".
 * It then reloads the list only when the user may view the current tab. The permission is read
 * from customMenuId on the customer tab and from supplierMenuId otherwise.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.view.View;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

class ManageSupplierModeClickListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;

    ManageSupplierModeClickListener(CustomSupplierListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.slidingMenu.toggle();

        // The title and searchType change before the permission check, so they stay changed even
        // when no reload happens.
        activity.titleBar.setTitle("慧管客");
        activity.searchType = "2";
        // Both branches show the same no_perm toast when PERM_VIEW is missing; only the menu id
        // differs.
        if(activity.isCustomTab){
            if (!AppCommonHelper.hasMenuPermission(activity.customMenuId, AppCommonHelper.PERM_VIEW)) {
                AndroidUtil.showToast(activity, activity.getResources().getString(R.string.no_perm), 1);
            }else{
                activity.resetAndReload();
            }
        }else{
            if (!AppCommonHelper.hasMenuPermission(activity.supplierMenuId, AppCommonHelper.PERM_VIEW)) {
                AndroidUtil.showToast(activity, activity.getResources().getString(R.string.no_perm), 1);
            }else{
                activity.resetAndReload();
            }
        }
    }
}
