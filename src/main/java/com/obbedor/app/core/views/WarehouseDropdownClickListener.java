/*
 * Opens a new warehouse popup under the title bar's warehouse name on each tap. The selection
 * callback then reads this listener's title bar, its outer listener and its popup.
 */
package com.obbedor.app.core.views;

import android.view.View;

import java.util.List;

class WarehouseDropdownClickListener implements View.OnClickListener {
    /**
     * Not final: each click replaces it, and the selection callback dismisses whichever popup was
     * shown last.
     */
    WarehousePopupWindow popup;
    final TitleBarView titleBar;
    final List list;
    final TitleBarView.OnWarehouseSelectListener listener;

    WarehouseDropdownClickListener(TitleBarView titleBar, List list,
            TitleBarView.OnWarehouseSelectListener listener) {
        this.titleBar = titleBar;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        popup = new WarehousePopupWindow(titleBar.activity, list,
                new WarehouseSelectedListener(this));
        popup.setFocusable(true);
        // The -100 offset shifts the popup 100 px left of the anchor's left edge.
        popup.showAsDropDown(titleBar.warehouseNameView, -100, 0);
    }
}
