/*
 * Toggles the list's search buttons as the search box changes, and reloads the full list when the
 * box becomes empty.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class ClearanceListSearchWatcher implements TextWatcher {
    final ClearanceListActivity activity;

    ClearanceListSearchWatcher(ClearanceListActivity a) { activity = a; }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Empty text shows btn_bar, hides btn_clear and resets searchKey and queryType before
        // reLoad. Non-empty text only swaps the buttons, since searching waits for the keyboard
        // action. Each edit that leaves the box empty reloads again.
        if(FormatUtil.isEmpty(activity.et_key.getText().toString())){
            activity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);

            activity.searchKey = "";
            activity.queryType = "1";
            activity.reLoad();
        }else{
            activity.findViewById(R.id.btn_bar).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
