/*
 * Starts a package-list search when the keyboard fires its search, go or unspecified action,
 * storing the field text in the activity's static SearchKey and reloading.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class PackageSearchEditorListener implements TextView.OnEditorActionListener {
    final MerchandisePackageSelectListActivity activity;

    PackageSearchEditorListener(MerchandisePackageSelectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                || actionId == EditorInfo.IME_ACTION_GO){
            // isSearching blocks duplicate searches. Here SearchKey is static, unlike the model
            // list's instance field.
            if(!activity.isSearching){
                activity.isSearching = true;
                // Because SearchKey is static, the key outlives this activity instance unless the
                // text watcher resets it when the field is emptied.
                MerchandisePackageSelectListActivity.SearchKey = activity.et_key.getText().toString();
                activity.reLoad();
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false;
    }
}
