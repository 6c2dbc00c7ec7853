/*
 * Deletes one row from local_user_quickmenu by id. It then re-reads the menus and passes them to
 * showQuickMenus, so the redrawn list reflects the deletion.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.app.core.db.LoginUserDBHelper;

import org.json.JSONArray;

class QuickMenuDeleteListener implements View.OnClickListener {
    final MainHomeFragment2 fragment;
    final String quickMenuId;

    QuickMenuDeleteListener(MainHomeFragment2 fragment, String quickMenuId) {
        this.fragment = fragment;
        this.quickMenuId = quickMenuId;
    }

    @Override
    public void onClick(View view) {
        // 转义单引号
        String sql = "delete from local_user_quickmenu where id = '" + String.valueOf(quickMenuId).replace("'", "''") + "'";
        LoginUserDBHelper.exeSQL(sql);
        // Re-querying only after exeSQL is what keeps the deleted entry out of the new list.
        JSONArray quickMenus = fragment.queryQuickMenus();
        fragment.showQuickMenus(quickMenus);
    }
}
