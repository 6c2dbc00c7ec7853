/*
 * Moves a quick menu up by setting its row's updateDate in local_user_quickmenu to the current
 * time. It then re-reads the menus and redraws them.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;

import java.util.Date;
import org.json.JSONArray;

class QuickMenuTopListener implements View.OnClickListener {
    final MainHomeFragment2 fragment;
    final String quickMenuId;

    QuickMenuTopListener(MainHomeFragment2 fragment, String quickMenuId) {
        this.fragment = fragment;
        this.quickMenuId = quickMenuId;
    }

    @Override
    public void onClick(View view) {
        // 转义单引号
        String sql = "update local_user_quickmenu set updateDate='" +
                FormatUtil.formatDateTimeFull(new Date()) + "' where id = '" + String.valueOf(quickMenuId).replace("'", "''") + "'";
        // String.valueOf turns a null id into the text "null" instead of throwing, so the update
        // then matches an id equal to that text.
        LoginUserDBHelper.exeSQL(sql);
        JSONArray quickMenus = fragment.queryQuickMenus();
        fragment.showQuickMenus(quickMenus);
    }
}
