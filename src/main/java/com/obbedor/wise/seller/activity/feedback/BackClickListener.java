/*
 * Finishes the feedback list activity when its back view is clicked, with no confirmation and no
 * state saved.
 */
package com.obbedor.wise.seller.activity.feedback;

import android.view.View;

class BackClickListener implements View.OnClickListener{
    private final FeedBackListActivity activity;

    BackClickListener(FeedBackListActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
