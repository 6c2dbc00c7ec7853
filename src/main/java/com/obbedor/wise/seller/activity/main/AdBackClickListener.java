/*
 * Click handler that returns from the ad screen by passing each click to the owning activity's
 * goBack.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;

class AdBackClickListener implements View.OnClickListener {
    final AdActivity activity;
    AdBackClickListener(AdActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.goBack();
    }
}
