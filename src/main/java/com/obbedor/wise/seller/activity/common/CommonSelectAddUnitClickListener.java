/*
 * Click handler that starts the add-unit screen through an Intent action rather than a class. It
 * passes the common select activity's name under ClassType and, unlike the project listener,
 * forwards no IsIn flag.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class CommonSelectAddUnitClickListener implements View.OnClickListener {
    final CommonSelectActivity activity;

    CommonSelectAddUnitClickListener(CommonSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent launchIntent = new Intent();
        launchIntent.setAction(ActivityClassNames.addUnitActivity);
        launchIntent.putExtra("ClassType", ActivityClassNames.commonSelectActivity);
        activity.startActivity(launchIntent);
    }
}
