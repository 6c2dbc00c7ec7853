package com.obbedor.wise.seller.activity.financialmanagement;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class ReceivePayListReceiveClickListener implements View.OnClickListener {
    final ReceivePayListActivity activity;

    ReceivePayListReceiveClickListener(ReceivePayListActivity activity) {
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
    	
    	// Opens the add screen only when isOnline is true; otherwise shows an offline toast
    	// and starts a ConnectionChecker.
    	if(JoyinWiseApplication.isOnline()){
    		Intent intent = new Intent();
	    	intent.setAction(ActivityClassNames.receiveAddActivity);
	    	// Passes the list's direction to the add screen.
	    	intent.putExtra("is_pay", activity.isPay);
	    	activity.startActivity(intent);
    	}
    	else {
    		AndroidUtil.showToast(BaseActivity.baseContext,"当前处于离线状态，不能进行收款！",1);
    		new ConnectionChecker().execute("");
    	}
    }
}
