/*
 * Long-press handler that voids a bill after two checks: the user must pass isSelfOrAdmin for the
 * row's creator and business user, and the status must be "0". The confirmation prompt is further
 * gated by the activity's canChangeStore.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;

import org.json.JSONObject;

/**
 * 作废单据长按监听器
 */
class VoidBillLongClickListener implements View.OnLongClickListener {
    final IONotInDetailActivity activity;
    final JSONObject rowData;
    final String status;
    final String billId;

    VoidBillLongClickListener(IONotInDetailActivity activity, JSONObject rowData, String status, String billId) {
        this.activity = activity;
        this.rowData = rowData;
        this.status = status;
        this.billId = billId;
    }

    @Override
    public boolean onLongClick(View arg0) {
        String strCreateUserId = AppCommonHelper.getJsonString(rowData, "CreateUserId");
        String busiUserId = AppCommonHelper.getJsonString(rowData, "BusiUserId");
        // Without permission, a short toast explains why and returning false leaves the press
        // unconsumed.
        if(!AppCommonHelper.isSelfOrAdmin(strCreateUserId,busiUserId)){
            AndroidUtil.showToast(activity, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
            return false;
        }

        // Only status "0" is voidable; the press is consumed even when canChangeStore fails and no
        // prompt appears, while any other status returns false.
        if("0".equals(status)){
            if(activity.canChangeStore())
                activity.confirm("确定要作废这条单据么？", new VoidBillConfirmListener(this));
            return true;
        }
        return false;
    }
}
