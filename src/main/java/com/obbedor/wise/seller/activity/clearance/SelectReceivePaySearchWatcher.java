/*
 * Switches the selection screen's search buttons as the box is edited, and reloads the unfiltered
 * list when the box is emptied.
 */
package com.obbedor.wise.seller.activity.clearance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class SelectReceivePaySearchWatcher implements TextWatcher {
    final SelectReceivePayListActivity activity;

    SelectReceivePaySearchWatcher(SelectReceivePayListActivity a) { activity = a; }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Empty text shows btn_bar, hides btn_clear, clears searchKey and reloads. Typed text only
        // swaps the buttons, since the search itself waits for the keyboard action. Every edit
        // that leaves the box empty reloads again.
        if(FormatUtil.isEmpty(activity.et_key.getText().toString())){
            activity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);

            activity.searchKey = "";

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
