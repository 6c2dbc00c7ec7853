/*
 * Finishes the feedback list by reaching its activity through the restoring listener's web view
 * client, once the history page has been restored.
 */
package com.obbedor.wise.seller.activity.feedback;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
    private final RestoreUrlClickListener parent;

    CloseClickListener(RestoreUrlClickListener parent){
        this.parent = parent;
    }
    @Override
    public void onClick(View v) {
        parent.webViewClient.activity.finish();
    }
}
