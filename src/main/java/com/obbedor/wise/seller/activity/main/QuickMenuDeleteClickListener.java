/*
 * Deletes one quick-menu row by id and then calls loadQuickMenu on the main activity.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.db.LoginUserDBHelper;

class QuickMenuDeleteClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String quickMenuId;

    QuickMenuDeleteClickListener(MainActivity activity, String quickMenuId) {
        this.activity = activity;
        this.quickMenuId = quickMenuId;
    }

    @Override
    public void onClick(View v) {
        // 删除操作
        LoginUserDBHelper
                .exeSQL("delete from local_user_quickmenu where id = '"
                        + String.valueOf(quickMenuId).replace("'", "''") + "'");
        activity.loadQuickMenu();
    }
}
