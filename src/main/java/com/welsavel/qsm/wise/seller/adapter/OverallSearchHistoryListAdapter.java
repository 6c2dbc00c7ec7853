/*
 * Lists saved search keys from a JSONArray whose elements are objects, showing each element's
 * HisKey string in an overall_search_history_list_item row. The count follows the array length and
 * is zero when the array is null. The top divider is hidden only on the first row, so the list
 * does not start with a line.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;

public class OverallSearchHistoryListAdapter extends BaseAdapter {
    Activity activity = null;

    private JSONArray historyArray = null;

    public OverallSearchHistoryListAdapter(Activity act, JSONArray HistoryArray) {
        this.historyArray = HistoryArray;
        activity = act;
    }

    @Override
    public int getCount() {
        return historyArray != null ? historyArray.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            // Returns the JSONObject at that position, or null after printing the error when the
            // index is out of range or the element is not an object.
            return historyArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = activity.getLayoutInflater().inflate(R.layout.overall_search_history_list_item, null);
        TextView his_key = (TextView) itemView.findViewById(R.id.his_key);
        if (position == 0) {
            itemView.findViewById(R.id.topline).setVisibility(View.GONE);
        } else {
            itemView.findViewById(R.id.topline).setVisibility(View.VISIBLE);
        }
        try {
            // A missing HisKey or a non-object element throws and is printed, leaving the row's
            // text as the layout defines it.
            his_key.setText(historyArray.getJSONObject(position).getString("HisKey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A holder is built around the new view on every call; the view itself is what the list
        // receives.
        BaseContainsSubViewListAdapterItemView itemHolder = new BaseContainsSubViewListAdapterItemView();
        itemHolder.setView(itemView);
        return itemView;

    }

}
