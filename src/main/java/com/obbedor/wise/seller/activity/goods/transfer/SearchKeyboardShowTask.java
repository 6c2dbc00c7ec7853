/*
 * TimerTask that, when run, gets InputMethodManager from the search field's context and asks it to
 * show the soft keyboard for that field with no flags.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class SearchKeyboardShowTask extends java.util.TimerTask {
    final MerchandiseTransferSelectListActivity activity;

    SearchKeyboardShowTask(MerchandiseTransferSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputMgr = (InputMethodManager) activity.et_key.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.showSoftInput(activity.et_key, 0);
    }
}
