/*
 * List item handler for the search history. It reads the HisKey string from the JSON object at the
 * tapped position of activity.searchHistory, stores it as the static searchKeyStr, shows it in the
 * input box and restarts the search.
 */
package com.obbedor.wise.seller.activity.main;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final OverallSearchActivity activity;

    HistoryItemClickListener(OverallSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        try {
            // If the object has no HisKey, the JSONException is caught below and the input text
            // and search stay unchanged.
            OverallSearchActivity.searchKeyStr = activity.searchHistory.getJSONObject(position).getString("HisKey");
            activity.searchKeyInput.setText(OverallSearchActivity.searchKeyStr);
            // initBaseList runs before reLoad, which is the same order SearchEditorActionListener
            // uses.
            activity.initBaseList();
            activity.reLoad();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
