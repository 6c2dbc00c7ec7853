/*
 * Keyboard action handler for the search field. On a search, go or unspecified action, it saves
 * the typed text as searchKey, sets queryType to "1" and reloads the list.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SaleListSearchActionListener implements TextView.OnEditorActionListener {

	final SaleListActivity saleListActivity;
	SaleListSearchActionListener(SaleListActivity saleListActivity){
		this.saleListActivity = saleListActivity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_ACTION_UNSPECIFIED
				|| actionId == EditorInfo.IME_ACTION_GO ) {
			// isSearching blocks another reload while it is true. It must be cleared elsewhere, or
			// later searches are ignored.
			if(!saleListActivity.isSearching){
			    saleListActivity.searchKey = saleListActivity.et_key.getText().toString();
			    saleListActivity.queryType = "1";
			    saleListActivity.isSearching = true;
			    saleListActivity.reLoad();
			}
		}
		// Returning false leaves the event to default handling.
		return false;
	}
}
