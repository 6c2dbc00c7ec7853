/*
 * Handles the clear-search button for two screens, and the constructor used decides the path: the
 * shelf screen hands the click to clearSearchKey, while the merchandise list empties its search
 * box and the static SearchKey, then reloads.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;
import android.widget.EditText;

class ClearSearchClickListener implements View.OnClickListener {
    final MerchandiseListActivity activity;
    final ShelfProductActivity shelfActivity;
    final EditText searchEdit;

    ClearSearchClickListener(MerchandiseListActivity activity) {
        this.activity = activity;
        this.shelfActivity = null;
        this.searchEdit = null;
    }

    /** The shelf screen's clear button: hands the click to ShelfProductActivity.clearSearchKey. */
    ClearSearchClickListener(ShelfProductActivity activity, EditText searchEdit) {
        this.activity = null;
        this.shelfActivity = activity;
        this.searchEdit = searchEdit;
    }

    @Override
    public void onClick(View v) {
        // Each constructor leaves exactly one of activity or shelfActivity non-null, so this null
        // check picks the screen.
        if (shelfActivity != null) {
            shelfActivity.clearSearchKey(searchEdit, v);
            return;
        }
        activity.et_key.setText("");
        MerchandiseListActivity.SearchKey = "";
        activity.reLoad();
    }
}
