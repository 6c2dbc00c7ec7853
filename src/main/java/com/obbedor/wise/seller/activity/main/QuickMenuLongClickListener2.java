/*
 * Handles a long press on a quick-menu item by moving edit mode to that item. Edit mode already
 * open elsewhere is closed first, and the activity records the edited view and whether the add
 * controls were hidden.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.wise.seller.R;

class QuickMenuLongClickListener2 implements View.OnLongClickListener {
    final MainActivity activity;
    final View view;

    QuickMenuLongClickListener2(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onLongClick(View clickedView) {
        if(activity.isQuickEditMode){
            activity.exitQuickEditMode();
        }

        // isQuickMenuChanged records whether this press hid the visible add button and arrow, and
        // false means they were already hidden.
        if(view.findViewById(R.id.quick_menu_add).getVisibility() == View.VISIBLE){
            view.findViewById(R.id.quick_menu_add).setVisibility(View.GONE);
            view.findViewById(R.id.quick_menu_arrow).setVisibility(View.GONE);
            activity.isQuickMenuChanged = true;
        }else{
            activity.isQuickMenuChanged = false;
        }

        view.findViewById(R.id.quick_menu_top).setVisibility(View.VISIBLE);
        view.findViewById(R.id.quick_menu_delete).setVisibility(View.VISIBLE);

        activity.editingMenuView = view;
        activity.isQuickEditMode = true;

        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
}
