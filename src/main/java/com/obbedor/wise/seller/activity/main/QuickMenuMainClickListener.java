/*
 * Holds one quick menu entry's action name, menu id and menu type, fixed when built. A click sends
 * them, with the clicked view, to the custom main screen's onQuickMenuOpen.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

/**
 * Hands the click to CustomMainActivity.onQuickMenuOpen.
 */
class QuickMenuMainClickListener implements View.OnClickListener {
    final CustomMainActivity activity;
    final String actionName;
    final String menuId;
    final int menuType;

    QuickMenuMainClickListener(CustomMainActivity activity, String actionName, String menuId, int menuType) {
        this.activity = activity;
        this.actionName = actionName;
        this.menuId = menuId;
        this.menuType = menuType;
    }

    @Override
    public void onClick(View v) {
        activity.onQuickMenuOpen(actionName, menuId, menuType, v);
    }
}
