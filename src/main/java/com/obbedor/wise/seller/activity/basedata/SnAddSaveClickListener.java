/*
 * Save button handler that calls SNAddActivity.finishWithResult. A JSONException is only printed,
 * and nothing is shown to the user.
 */
package com.obbedor.wise.seller.activity.basedata;

import android.view.View;

import org.json.JSONException;

class SnAddSaveClickListener implements View.OnClickListener {

    private final SNAddActivity activity;

    SnAddSaveClickListener(SNAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            activity.finishWithResult();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
