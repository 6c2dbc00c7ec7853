/*
 * Click handler on the receive detail screen that opens ReceiveAddActivity for the current contact
 * and waits for a result under request code 1. Two guards run first: the global edit flag, then
 * the detail record's IsStop value. All contact data is copied from ReceiveDetailActivity fields
 * into extras.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class ReceiveDetailAddFromCustomerListener implements View.OnClickListener {
    final ReceiveDetailActivity activity;

    ReceiveDetailAddFromCustomerListener(ReceiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // While IsCanEditData is false, shows a toast and opens nothing.
        if(!LoginActivity.IsCanEditData)
    	{
    		AndroidUtil.showToast(activity, "当前为已结存账套，不可做任何改动", 0);
    		return;
    	}
    	
    	// Only the exact string "1" blocks the action with a toast; any other IsStop value
    	// proceeds.
    	if(AppCommonHelper.getJsonString(activity.detailInfo,"IsStop").equals("1"))
    	{
    		AndroidUtil.showToast(activity, "当前客户已停用，请启用该客户后再进行收款。", 0);
    		return;
    	}
    	
    	// The intent is built from the static BaseActivity.baseAct context, not from this
    	// activity.
    	Intent intent=new Intent(BaseActivity.baseAct, ReceiveAddActivity.class);
    	intent.putExtra("is_pay", activity.isPay);
    	intent.putExtra("ContactId", activity.contactId);
    	intent.putExtra("TotalAmt", activity.totalAmt);
    	intent.putExtra("ContactName", activity.contactName);
    	intent.putExtra("BranchId", activity.branchId);
    	// IsNotShare is true exactly when isShared equals "0"; any other isShared value sends
    	// false.
    	intent.putExtra("IsNotShare", activity.isShared.equals("0"));
    	// Request code 1 is the code under which the add screen's result returns to
    	// ReceiveDetailActivity.
    	activity.startActivityForResult(intent, 1);
    }
}
