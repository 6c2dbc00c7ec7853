/*
 * Clear button that empties the search box. The list's search watcher then sees empty text and
 * reloads the full list.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

class ClearanceListClearClickListener implements View.OnClickListener {
    final ClearanceListActivity activity;

    ClearanceListClearClickListener(ClearanceListActivity a) { activity = a; }
    @Override
    public void onClick(View v) {
        activity.et_key.setText("");
    }
}
