/*
 * Shows the soft keyboard for the activity's et_key field. It gets the InputMethodManager through
 * that field's own context and calls showSoftInput with no flags. When scheduled on a
 * java.util.Timer, run() executes on the timer's thread rather than the UI thread.
 */
package com.obbedor.wise.seller.activity.goods.buy;

import android.app.Service;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Timer task that shows the soft keyboard on the activity's search-key edit.
 */
class MerchandisePurchasedSelectListShowKeyboardTask extends TimerTask {

    final MerchandisePurchasedSelectListActivity activity;

    MerchandisePurchasedSelectListShowKeyboardTask(MerchandisePurchasedSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager)activity.et_key.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(activity.et_key, 0);
    }
}
