/*
 * Click handler that reloads the add screen's fields by calling initField on the activity each
 * time it is pressed.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.view.View;

class ClearanceAddRefreshClickListener implements View.OnClickListener {
    private final ClearanceAddActivity activity;

    ClearanceAddRefreshClickListener(ClearanceAddActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View v) {
        activity.initField();
    }
}
