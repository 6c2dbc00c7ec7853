/*
 * Makes the search button act in two steps, first opening the title bar search field, then running
 * the search.
 */
package com.obbedor.wise.seller.activity.bank;

import android.view.View;

class AccountTransferSearchClickListener implements View.OnClickListener {
    final AccountTransferListActivity activity;

    AccountTransferSearchClickListener(AccountTransferListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When the search field is already shown, its text becomes the keyword and the list
        // reloads. Otherwise the field opens with an account name and remark hint.
        if(activity.titleBar.getSearchIsShow()){
            activity.searchKeyword = activity.titleBar.getSearchValue();
            activity.reLoad();
        }else {
            activity.titleBar.showSearchCondition(true,"账户名称、备注");
        }
    }
}
