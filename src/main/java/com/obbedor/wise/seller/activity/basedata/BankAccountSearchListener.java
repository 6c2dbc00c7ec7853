/*
 * Toggles search on the bank-account list: the first click opens the title bar's search field with
 * an account-name/bank-name hint, and a later click reads the typed keyword and reloads the list.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

class BankAccountSearchListener implements View.OnClickListener {
    final BankAccountListActivity activity;

    BankAccountSearchListener(BankAccountListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.titleBar.getSearchIsShow()) {
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        } else
            activity.titleBar.showSearchCondition(true, "账户名称、银行名称");
    }
}
