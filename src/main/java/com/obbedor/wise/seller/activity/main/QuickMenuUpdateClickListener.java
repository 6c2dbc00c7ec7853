/*
 * Writes the current full date-time into one quick-menu row's updateDate and then calls
 * loadQuickMenu on the main activity.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;

import java.util.Date;

class QuickMenuUpdateClickListener implements View.OnClickListener {
    final MainActivity activity;
    final String quickMenuId;

    QuickMenuUpdateClickListener(MainActivity activity, String quickMenuId) {
        this.activity = activity;
        this.quickMenuId = quickMenuId;
    }

    @Override
    public void onClick(View v) {

        // 更新时间，置顶操作
        LoginUserDBHelper
                .exeSQL("update local_user_quickmenu set updateDate='"
                        + FormatUtil.formatDateTimeFull(new Date())
                        + "' where id = '" + String.valueOf(quickMenuId).replace("'", "''") + "'");
        activity.loadQuickMenu();
    }
}
