/*
 * Click handler that starts the project save screen through an Intent action rather than a class.
 * It forwards the host's IsIn flag and tags the launch with the common select activity's name
 * under ClassType.
 */
package com.obbedor.wise.seller.activity.common;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class CommonSelectAddProjectClickListener implements View.OnClickListener {
    final CommonSelectActivity activity;

    CommonSelectAddProjectClickListener(CommonSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent launchIntent = new Intent();
        launchIntent.setAction(ActivityClassNames.incomeAndPayProjectSaveActivity);
        // A missing IsIn extra defaults to true, and the value is passed on under the different
        // key is_in.
        launchIntent.putExtra("is_in", activity.getIntent().getBooleanExtra("IsIn", true));
        launchIntent.putExtra("ClassType", ActivityClassNames.commonSelectActivity);
        activity.startActivity(launchIntent);
    }
}
