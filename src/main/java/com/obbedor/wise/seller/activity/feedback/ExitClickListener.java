/*
 * Finishes the feedback list activity on click, doing exactly what the back listener does.
 */
package com.obbedor.wise.seller.activity.feedback;

import android.view.View;

class ExitClickListener implements View.OnClickListener{
    private final FeedBackListActivity activity;

    ExitClickListener(FeedBackListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
