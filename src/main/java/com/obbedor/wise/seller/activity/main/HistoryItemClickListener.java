package com.obbedor.wise.seller.activity.main;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

/**
 * Runs a search again for the tapped history entry.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    final OverallSearchActivity activity;

    HistoryItemClickListener(OverallSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        try {
            // position indexes historyArray directly, so the adapter must show entries in the same
            // order as the array.
            OverallSearchActivity.searchKey = activity.historyArray.getJSONObject(position).getString("HisKey");
            activity.searchInput.setText(OverallSearchActivity.searchKey);
            activity.initBaseList();
            activity.reLoad();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
