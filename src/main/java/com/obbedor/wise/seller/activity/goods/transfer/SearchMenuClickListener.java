/*
 * Click listener that opens the list activity's sliding menu, first taking focus off the search
 * field and hiding the soft keyboard so it does not stay over the menu.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchMenuClickListener implements View.OnClickListener {
        final TransferListActivity activity;

        SearchMenuClickListener(TransferListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // 取消输入焦点
            this.activity.et_key.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from et_key, the view that held input focus.
            imm.hideSoftInputFromWindow(this.activity.et_key.getWindowToken(), 0);
            this.activity.slidingMenu.showMenu();
        }
    }
