/*
 * Handles the new-document action for one row of the customer/supplier list, with the row's values
 * fixed at construction. A locked account set or a row status of "1" stops with a toast. Otherwise
 * it starts a sale entry on the customer tab or a purchase entry on the supplier tab, fills in the
 * extras for that tab, and then hides the list's context pad.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SupplierListActionClickListener implements View.OnClickListener {
    final CustomSupplierListActivity activity;
    final String status;
    final String id;
    final String name;
    final String link;
    final String tel;
    final String branchId;
    /**
     * Passed on unchanged as the IsShare string extra.
     */
    final String isShare;

    SupplierListActionClickListener(CustomSupplierListActivity activity, String status, String id,
                                    String name, String link, String tel, String branchId,
                                    String isShare) {
        this.activity = activity;
        this.status = status;
        this.id = id;
        this.name = name;
        this.link = link;
        this.tel = tel;
        this.branchId = branchId;
        this.isShare = isShare;
    }

    @Override
    public void onClick(View v) {
        if (!LoginActivity.IsCanEditData) {
            AndroidUtil
                    .showToast(activity,
                            "当前为已结存账套，不可做任何改动", Toast.LENGTH_SHORT);
        } else if (status.equals("1")) {
            // Status "1" is treated as disabled, and the message names a customer or a supplier
            // from isCustomTab.
            String msg = "当前"
                    + (activity.isCustomTab ? "客户" : "供应商")
                    + "已经停用，请启用"
                    + (activity.isCustomTab ? "客户" : "供应商")
                    + "后再进行该操作";
            AndroidUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent();
            if (activity.isCustomTab) {
                // Sales use the multi-warehouse entry when the session has multiple warehouses
                // switched on. Customers also pass their link person and phone, which suppliers
                // never do.
                if(LoginSession.getInstance()
                        .isOpenMultiWarehouse()){
                    intent.setAction(ActivityClassNames.saleAddForMultiWarehouseActivity);
                }else {
                    intent.setAction(ActivityClassNames.saleAddActivity);
                }

                intent.putExtra("CustomId", id);
                intent.putExtra("CustomName", name);
                intent.putExtra("ClientLink", link);
                intent.putExtra("ClientTel", tel);
            } else {
                intent.setAction(ActivityClassNames.buyAddActivity);
                intent.putExtra("SupplierId", id);
                intent.putExtra("SupplierName", name);
            }

            // A system-branch login keeps the row's own branch; any other login is pinned to its
            // session branch.
            if(LoginSession.getInstance().isSysBranch())
                intent.putExtra("BranchId", branchId);
            else
                intent.putExtra("BranchId", LoginSession.getInstance().getBranchId());

            intent.putExtra("IsShare", isShare);
            activity.startActivity(intent);
            // The pad is hidden and its flag cleared only after startActivity is called, so
            // blocked taps leave it open.
            activity.contextPad.hidden();
            activity.contextPadShowing = false;
        }

    }
}
