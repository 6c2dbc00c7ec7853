/*
 * Handles a long press on a bill by checking the user's write-off permission against the bill's
 * CreateUserId and BusiUserId, then asking for confirmation on status "0" bills, with
 * VoidConfirmListener doing the void.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;

import org.json.JSONObject;

class VoidBillLongClickListener implements View.OnLongClickListener {
	final IONotOutDetailActivity activity;
	final JSONObject billJson;
	final String billStatus;
	final String billId;
	VoidBillLongClickListener(IONotOutDetailActivity iONotOutDetailActivity, JSONObject jSONObject, String str, String str2) {
		activity = iONotOutDetailActivity;
		billJson = jSONObject;
		billStatus = str;
		billId = str2;
	}

	@Override
	public boolean onLongClick(View v) {
		boolean handled = false;
		if(!BusiUtil.getWriteOffOtherBillPerm(BusiUtil.getValue(billJson,"CreateUserId"), BusiUtil.getValue(billJson,"BusiUserId"))){
			AndroidUtil.showToast(activity, "您没有作废该单据的权限", Toast.LENGTH_SHORT);
		}else{
			if("0".equals(billStatus)){
				if(activity.canChangeStore()){
					activity.confirm("确定要作废这条单据么？", new VoidConfirmListener(this));
				}
				// The press is consumed for any status "0" bill, even when canChangeStore is false
				// and no dialog appears; otherwise false leaves the long press unconsumed.
				handled = true;
			}
		}
		return handled;
	}
}
