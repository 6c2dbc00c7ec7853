/*
 * Text watcher for the search box. On every change it shows the clear button only for non-empty
 * text, stores the text without single quotes as the static searchKeyStr, and queries matching
 * history for the current selectType.
 */
package com.obbedor.wise.seller.activity.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import org.json.JSONException;

class SearchTextWatcher implements TextWatcher {
	final OverallSearchActivity activity;

	SearchTextWatcher(OverallSearchActivity activity) {
		this.activity = activity;
	}

	@Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.searchKeyInput.getText();

		if(FormatUtil.isEmpty(activity.searchKeyInput.getText().toString())){
			activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);
		} else {
			activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
		}

		try {
			//去除搜索内容里面的单引号
			OverallSearchActivity.searchKeyStr = activity.searchKeyInput.getText().toString().replaceAll("'","");
			activity.overallSearchBusiness.querySearchHistory(OverallSearchActivity.searchKeyStr.trim(),
					OverallSearchActivity.selectType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

	@Override
    public void afterTextChanged(Editable s) {
		
    }
}
