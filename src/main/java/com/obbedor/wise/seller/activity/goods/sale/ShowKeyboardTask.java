package com.obbedor.wise.seller.activity.goods.sale;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Runs on a Timer thread. It asks the input method service ("input_method") to show the keyboard
 * for et_key, with no flags.
 */
class ShowKeyboardTask extends TimerTask {
    final MerchandiseSaleSelectListActivity activity;

    ShowKeyboardTask(MerchandiseSaleSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.activity.et_key.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.activity.et_key, 0);
    }
}
