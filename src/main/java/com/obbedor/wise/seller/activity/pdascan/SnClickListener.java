/*
 * Pairs a JSONObject with a view: each click forwards the reference kept at construction, so later
 * edits to that object are visible, plus the clicked view, to PdaScanActivity.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;
import org.json.JSONObject;

/**
 * Hands the click to PdaScanActivity.startSelectSn.
 */
class SnClickListener implements View.OnClickListener {
    final PdaScanActivity activity;
    final JSONObject item;

    SnClickListener(PdaScanActivity activity, JSONObject item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.startSelectSn(item, v);
    }
}
