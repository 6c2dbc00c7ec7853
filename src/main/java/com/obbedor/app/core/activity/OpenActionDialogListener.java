/*
 * Dialog button handler that opens the screen registered for
 * ActivityClassNames.inventoryCountsListActivity, whichever button was pressed.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class OpenActionDialogListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    OpenActionDialogListener(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The target is found by action, so that activity must declare this action in an intent
        // filter.
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.inventoryCountsListActivity);
        activity.startActivity(intent);
    }
}
