/*
 * Editor action handler for the search box. On a search, go or IME_NULL action, and only while no
 * search is running, it restarts the search and saves a non-empty keyword to history.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;

import org.json.JSONException;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final OverallSearchActivity activity;

	SearchEditorActionListener(OverallSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if((actionId == EditorInfo.IME_ACTION_SEARCH
				|| actionId == EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_ACTION_GO) && !activity.isSearching){
			// The list is reset and reloaded before searchKeyStr is refreshed from the input
			// below. reLoad therefore sees the static value that was already set, such as the one
			// SearchTextWatcher stores on each edit.
			activity.initBaseList();
			activity.reLoad();
			//去除搜索内容里面的单引号
			OverallSearchActivity.searchKeyStr = activity.searchKeyInput.getText().toString().replaceAll("'","");
			if(FormatUtil.isValidText(OverallSearchActivity.searchKeyStr)){
				try {
					//忽略左右空格
					activity.overallSearchBusiness.saveSearchHistory(OverallSearchActivity.searchKeyStr.trim(),
							OverallSearchActivity.selectType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Returning false lets the editor also apply its default handling of the action.
		return false;
	}
}
