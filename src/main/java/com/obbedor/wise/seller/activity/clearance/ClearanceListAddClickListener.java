/*
 * Add button on the clearance list that opens the add screen, but only when data may be edited and
 * the app is online.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.startup.ConnectionChecker;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.activity.login.LoginActivity;

class ClearanceListAddClickListener implements View.OnClickListener {
    final ClearanceListActivity activity;

    ClearanceListAddClickListener(ClearanceListActivity a) { activity = a; }
    @Override
    public void onClick(View v) {
        // When IsCanEditData is false, a short toast is shown and nothing else runs, so the online
        // check is skipped.
        if(!LoginActivity.IsCanEditData){
            AndroidUtil.showToast(activity,"当前为已结存账套，不可做任何改动",Toast.LENGTH_SHORT);
            return;
        }
        // Opens the add screen only while isOnline is true. Otherwise it shows an offline
        // toast and starts a connection check.
        if(JoyinWiseApplication.isOnline()) {
            // The add screen is reached through an action string, so Android resolves it by intent
            // filter. The isFromList extra is set to true.
            Intent intent = new Intent();
            intent.setAction("com.obbedor.wise.seller.free.action.ClearanceAddActivity");
            intent.putExtra("isFromList",true);
            activity.startActivity(intent);
        }else{
            AndroidUtil.showToast(BaseActivity.baseContext,"当前处于离线状态，不能进行核销！",Toast.LENGTH_LONG);
            new ConnectionChecker().execute("");
        }
    }
}
