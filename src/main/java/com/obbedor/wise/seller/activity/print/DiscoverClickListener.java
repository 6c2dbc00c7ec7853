/*
 * Starts a device search on click, marking the activity busy first so device-list taps are ignored
 * until discovery ends.
 */
package com.obbedor.wise.seller.activity.print;

import android.view.View;

class DiscoverClickListener implements View.OnClickListener {
    final BluetoothActivity  activity;

    DiscoverClickListener(BluetoothActivity activity){
        super();
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        activity.busy=true;
        activity.searchDevices();
    }
}
