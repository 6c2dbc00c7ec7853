/*
 * Dialog button handler tied to a TrackSnActivity whose click body is empty, so the button starts
 * no work of its own.
 */
package com.obbedor.wise.seller.activity.goods.sn;

import android.content.DialogInterface;

class TrackSnCancelListener implements DialogInterface.OnClickListener {
    final TrackSnActivity activity;

    TrackSnCancelListener(TrackSnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
