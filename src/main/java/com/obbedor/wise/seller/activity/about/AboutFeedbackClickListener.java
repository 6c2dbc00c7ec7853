/*
 * Click listener for the about screen that opens the feedback list by starting an Intent whose
 * action is ActivityClassNames.feedBackListActivity, through the owning AboutActivity.
 */
package com.obbedor.wise.seller.activity.about;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class AboutFeedbackClickListener implements View.OnClickListener {

    final AboutActivity aboutActivity;

    AboutFeedbackClickListener(AboutActivity aboutactivity) {
        aboutActivity = aboutactivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.feedBackListActivity);
        aboutActivity.startActivity(intent);
    }
}
