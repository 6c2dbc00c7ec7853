/*
 * A timer task that opens the soft keyboard for the select list's search box. It runs on the
 * Timer's thread and asks for the input method service through the box's context.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask extends java.util.TimerTask {

    final MerchandiseSaleOrderSelectList selectList;

    ShowKeyboardTask(MerchandiseSaleOrderSelectList selectList) {
        this.selectList = selectList;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) selectList.searchEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard with no extra show options.
        inputManager.showSoftInput(selectList.searchEdit, 0);
    }
}
