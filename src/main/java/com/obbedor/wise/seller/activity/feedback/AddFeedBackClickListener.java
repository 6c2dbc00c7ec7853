/*
 * Opens the feedback entry screen from the feedback list by its action name, passing no extras, so
 * the new screen gets no context from the list.
 */
package com.obbedor.wise.seller.activity.feedback;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class AddFeedBackClickListener implements View.OnClickListener{
    private final FeedBackListActivity activity;

    AddFeedBackClickListener(FeedBackListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(ActivityClassNames.feedBackActivity);
        activity.startActivity(intent);
    }
}
