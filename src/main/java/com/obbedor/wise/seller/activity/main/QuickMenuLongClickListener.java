/*
 * Puts one quick-menu item into edit mode on long press. It first clears any earlier selection. If
 * the add icon was showing, it hides the add and arrow icons and records that in addHidden. It
 * then shows the top and delete controls and stores the item as the fragment's selected view.
 * Returning true consumes the press.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

import com.obbedor.wise.seller.R;

class QuickMenuLongClickListener implements View.OnLongClickListener {
    final MainHomeFragment2 fragment;
    final View itemView;

    QuickMenuLongClickListener(MainHomeFragment2 fragment, View itemView) {
        this.fragment = fragment;
        this.itemView = itemView;
    }

    @Override
    public boolean onLongClick(View view) {
        if (fragment.menuSelected) fragment.clearSelectedMenu();

        if (itemView.findViewById(R.id.quick_menu_add).getVisibility() == View.VISIBLE) {
            itemView.findViewById(R.id.quick_menu_add).setVisibility(View.GONE);
            itemView.findViewById(R.id.quick_menu_arrow).setVisibility(View.GONE);
            fragment.addHidden = true;
        } else {
            fragment.addHidden = false;
        }

        itemView.findViewById(R.id.quick_menu_top).setVisibility(View.VISIBLE);
        itemView.findViewById(R.id.quick_menu_delete).setVisibility(View.VISIBLE);
        fragment.selectedMenuView = itemView;
        fragment.menuSelected = true;
        return true;
    }
}
