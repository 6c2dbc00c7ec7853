/*
 * Runs when a merchandise deletion is confirmed, reaching the list activity and row id through the
 * click listener that built it. When BaseActivity.state is 3, nothing is removed and a further
 * dialog or alert appears; for any other state the merchandise is removed.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.content.DialogInterface;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppCommonHelper;

import org.json.JSONException;

class MerchandiseDeleteConfirmListener implements DialogInterface.OnClickListener {
    final MerchandiseDeleteClickListener parentListener;

    MerchandiseDeleteConfirmListener(MerchandiseDeleteClickListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if( 3 == BaseActivity.state ){
            // Users with inventory-add permission get an unlock-or-cancel choice; everyone else
            // gets only a plain alert.
            if( AppCommonHelper.hasInventoryAddPermission() ){
                parentListener.activity.confirm("盘点单元锁定了帐套，无法进行该业务操作，请先解锁。",
                        "去解锁", "取消",
                        new MerchandiseUnlockListener(this),
                        new MerchandiseCancelListener(this));
            }else{
                parentListener.activity.alert("当前账套为锁定状态，不能进行该操作");
            }
        }else{
            try {
                // The state goes along as a string, so state 0 becomes "0"; a JSONException is
                // only printed.
                parentListener.activity.saleAndStorageBusiness.removeMerchandise(BaseActivity.state+"",
                        parentListener.merchandiseId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
