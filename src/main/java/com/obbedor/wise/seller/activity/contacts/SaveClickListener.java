/*
 * Starts a new sale or purchase document for the contact shown on the detail screen. A click
 * passes three gates in order: the ledger must be editable, the user needs add permission on the
 * sale menu for customers or on the buy menu for suppliers, and the contact must not be stopped.
 * Each failed gate shows its own toast. On success it picks the target screen, copies the
 * contact's id and displayed fields into extras, adds the branch and share flag, and starts that
 * screen.
 */
package com.obbedor.wise.seller.activity.contacts;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class SaveClickListener implements View.OnClickListener{
    private final CustomSupplierDetailActivity activity;
    /**
     * Branch chosen on the detail screen; it is used only when the session belongs to the system
     * branch.
     */
    private final String branchId;

    SaveClickListener(CustomSupplierDetailActivity activity, String branchId){
        this.activity = activity;
        this.branchId = branchId;
    }
    @Override
    public void onClick(View v) {

        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(activity,
                    "当前为已结存账套，不可做任何改动", 0);
        }else if((activity.isCustom ? AppCommonHelper.hasMenuPermission(BaseActivity.saleMenuId,
                AppCommonHelper.PERM_ADD) : AppCommonHelper.hasMenuPermission(BaseActivity.buyMenuId,
                AppCommonHelper.PERM_ADD))){

            // A stopState of 1 marks a disabled contact; any other value lets the document be
            // created.
            if(activity.stopState == 1) {
                AndroidUtil.showToast(activity,activity.isCustom
                                ? "当前客户已停用，请启用该客户后再进行该操作" : "当前供应商已停用，请启用该客户后再进行该操作", 0);
            }else {
                Intent intent = new Intent();
                if (activity.isCustom) {
                    // With multiple warehouses enabled, a sale goes to the multi-warehouse add
                    // screen; purchases always use buyAddActivity.
                    if (LoginSession.getInstance().isOpenMultiWarehouse())
                        intent.setAction(ActivityClassNames.saleAddForMultiWarehouseActivity);
                    else
                        intent.setAction(ActivityClassNames.saleAddActivity);
                    // Customers get id, name, contact person, phone and address extras; suppliers
                    // get only id and name.
                    intent.putExtra("CustomId", activity.csId);
                    intent.putExtra("CustomName", activity.nameText.getText());
                    intent.putExtra("ClientLink", activity.linkText.getText());
                    intent.putExtra("ClientTel", activity.telText.getText());
                    intent.putExtra("ClientAddress", activity.addressText.getText());
                } else {
                    intent.setAction(ActivityClassNames.buyAddActivity);
                    intent.putExtra("SupplierId", activity.csId);
                    intent.putExtra("SupplierName", activity.nameText.getText());
                }
                // Example: a system-branch user who opened the contact from branch B sends B,
                // while any other user always sends their own session branch.
                intent.putExtra("BranchId",
                        LoginSession.getInstance().isSysBranch() ? branchId : LoginSession.getInstance().getBranchId());
                // IsShare is true only when sharedState equals the string "1"; any other value,
                // such as "0", gives false.
                intent.putExtra("IsShare", activity.sharedState.equals("1"));
                activity.startActivity(intent);
            }
        }else {
            AndroidUtil.showToast(activity,
                    "对不起，您无权限进行该操作", 0);
        }
    }
}
