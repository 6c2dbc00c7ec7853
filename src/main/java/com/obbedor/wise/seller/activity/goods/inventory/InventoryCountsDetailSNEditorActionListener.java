/*
 * Starts an SN search when the keyboard's search, go or enter action fires, taking the key from
 * et_key and calling the activity's reLoad.
 */
package com.obbedor.wise.seller.activity.goods.inventory;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InventoryCountsDetailSNEditorActionListener implements TextView.OnEditorActionListener{
	final InventoryCountsDetailSNListActivity activity;
	InventoryCountsDetailSNEditorActionListener(InventoryCountsDetailSNListActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// isSearching blocks a second search while one is pending; this listener only ever sets it
		// to true, so a later search through this path runs only once the flag is false again.
		if((actionId == EditorInfo.IME_ACTION_SEARCH || //搜索按钮 
			actionId == EditorInfo.IME_NULL ||  //回车键
			actionId == EditorInfo.IME_ACTION_GO ) //前往按钮
			&& !activity.isSearching)
		{
			
			activity.isSearching = true;				
			activity.searchKey = activity.et_key.getText().toString();
			activity.reLoad();			
		}
		
		// Returning false leaves the action unconsumed, so the default handling for that editor
		// action still runs.
		return false;
	}

}
