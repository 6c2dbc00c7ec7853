/*
 * Runs the same two-step search as the search button when the keyboard action key is pressed in
 * the search field.
 */
package com.obbedor.wise.seller.activity.bank;

import android.view.KeyEvent;
import android.widget.TextView;

class AccountTransferSearchEditorListener implements TextView.OnEditorActionListener {
    final AccountTransferListActivity activity;

    AccountTransferSearchEditorListener(AccountTransferListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The first action only opens the search field. Once it is shown, the entered text
        // replaces searchKeyword and the list reloads.
        if(activity.titleBar.getSearchIsShow()){
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        }else {
            activity.titleBar.showSearchCondition(true,"账户名称、备注");
        }
        // Returning false marks the action as unhandled, so the editor's default handling for the
        // key still runs.
        return false;
    }
}
