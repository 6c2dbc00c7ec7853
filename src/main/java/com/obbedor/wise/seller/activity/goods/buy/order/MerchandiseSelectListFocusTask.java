/*
 * Timer task that opens the soft keyboard for the selection list's search field et_key.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class MerchandiseSelectListFocusTask extends TimerTask {
    final MerchandisePurchasedOrderSelectList selectList;

    MerchandiseSelectListFocusTask(MerchandisePurchasedOrderSelectList paramMerchandisePurchasedOrderSelectList) {
        selectList = paramMerchandisePurchasedOrderSelectList;
    }

    @Override
    public void run() {
        // "input_method" is the literal value of Context.INPUT_METHOD_SERVICE; when this task is
        // scheduled on a java.util.Timer, run executes on the timer's own thread.
        InputMethodManager localInputMethodManager = (InputMethodManager) selectList.et_key.getContext().getSystemService("input_method");
        localInputMethodManager.showSoftInput(this.selectList.et_key, 0);
    }
}
