/*
 * Dialog button handler that starts the activity registered for the inventoryCountsListActivity
 * action, starting from the wrapped activity.
 */
package com.obbedor.app.core.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.obbedor.app.core.common.ActivityClassNames;

class OpenActionListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    OpenActionListener(BaseActivity baseActivity) {
        super();
        activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // With no class set, Android resolves the target only through an intent filter that
        // matches this action.
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.inventoryCountsListActivity);
        activity.startActivity(intent);
    }
}
