/*
 * Click handler for one row of SobSetingActivity's list, bound to its position. It copies the
 * row's SOBId and BranchId into LoginSession's static defaults, sets LoginActivity.IsCanEditData,
 * and reloads all system config through commonBusiness.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import java.util.Map;


class SobItemClickListener implements View.OnClickListener {
    final SobSetingActivity activity;
    final int position;

    SobItemClickListener(SobSetingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void onClick(View v) {
        // Each row map must hold non-null SOBId and BranchId values, because toString is called on
        // them directly.
        LoginSession.defaultSobId = ((Map) activity.listData.get(position)).get("SOBId").toString();
        LoginSession.defaultBranchId = ((Map) activity.listData.get(position)).get("BranchId").toString();

        // Only position 0 sets IsCanEditData to true. Every other row sets it to false before
        // reload.
        if(position != 0) {
            LoginActivity.IsCanEditData = false;
        }
        else
        {
            LoginActivity.IsCanEditData = true;
        }

        activity.commonBusiness.queryAllSysConfig();
    }
}
