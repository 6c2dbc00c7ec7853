/*
 * Click handler that opens SendBillTimeActivity for the detail screen's contact and date range.
 * When LoginActivity.login_flag is true, it shows a toast and returns instead.
 */
package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.share.SendBillTimeActivity;

import java.util.Date;

class ReceiveDetailShareListener implements View.OnClickListener {
    final ReceiveDetailActivity activity;

    ReceiveDetailShareListener(ReceiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(LoginActivity.login_flag)
        {
        	AndroidUtil.showToast(activity,"当前为演示帐号，不能分享账单",1);
        	return;
        }
        
		Intent intent = new Intent(BaseActivity.baseAct, SendBillTimeActivity.class);
		// An empty startBusiDate falls back to a fixed earliest date, so the range covers all
		// history.
		intent.putExtra("StartDate", FormatUtil.isEmpty(activity.startBusiDate)?"1900-01-01":activity.startBusiDate);
		// An empty endBusiDate falls back to today, formatted by FormatUtil.formatDate, so the
		// default range ends at the current day.
		intent.putExtra("EndDate", FormatUtil.isEmpty(activity.endBusiDate)?FormatUtil.formatDate(new Date()):activity.endBusiDate);
		intent.putExtra("ClientName", activity.contactName);
		intent.putExtra("ClientId", activity.contactId);
		// The contact's name, id and clientCode travel under Client-prefixed keys.
		intent.putExtra("ClientCode", activity.clientCode);
		activity.startActivity(intent);
    }
}
