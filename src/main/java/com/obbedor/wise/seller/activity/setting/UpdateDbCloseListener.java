/*
 * Click handler that closes UpdateDBActivity by finishing it and does nothing else.
 */
package com.obbedor.wise.seller.activity.setting;

import android.view.View;

class UpdateDbCloseListener implements View.OnClickListener {
    final UpdateDBActivity activity;

    UpdateDbCloseListener(UpdateDBActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
