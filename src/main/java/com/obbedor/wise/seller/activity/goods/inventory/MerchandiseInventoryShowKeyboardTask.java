/*
 * TimerTask that brings up the soft keyboard for the merchandise search box.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class MerchandiseInventoryShowKeyboardTask extends TimerTask {
    MerchandiseInventoryShowKeyboardTask(MerchandiseInventorySelectListActivity activity1) {
        super();
        activity = activity1;
    }

    /**
     * When scheduled on a java.util.Timer, run executes on the timer's own thread, not the UI
     * thread. It gets the input service from the box's context and shows the keyboard with flags
     * 0.
     */
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.et_key.getContext().getSystemService("input_method");
        imm.showSoftInput(activity.et_key, 0);
    }

    final MerchandiseInventorySelectListActivity activity;
}
