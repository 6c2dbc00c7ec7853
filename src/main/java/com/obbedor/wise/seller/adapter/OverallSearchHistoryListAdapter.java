/*
 * Shows saved search history from a JSONArray, one row per element with its "HisKey" string.
 * getCount and getItem read the same array, and getView inflates a new row each time, hiding the
 * top divider only on the first row so the list has no line above its first entry.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverallSearchHistoryListAdapter extends BaseAdapter {
    Activity activity = null;
    private JSONArray historyArray = null;

    public OverallSearchHistoryListAdapter(Activity context,JSONArray historyArray) {
        this.historyArray = historyArray;
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = activity.getLayoutInflater().inflate(R.layout.overall_search_history_list_item, null);
        TextView titleView = (TextView)v.findViewById(R.id.his_key);
        if(position==0)
            v.findViewById(R.id.topline).setVisibility(View.GONE);
        else
            v.findViewById(R.id.topline).setVisibility(View.VISIBLE);
        try {
            // A missing "HisKey" or an element that is not an object throws JSONException, which
            // is logged and leaves the title as the layout's default text.
            titleView.setText(historyArray.getJSONObject(position).getString("HisKey"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        new BaseContainsSubViewListAdapterItemView().setView(v);
        return v;
    }

    @Override
    public int getCount() {
        // A null array reports zero rows, so the list shows nothing rather than failing.
        return historyArray != null ? historyArray.length() : 0;
    }

    @Override
    public Object getItem(int position) {
        JSONObject jb = null;
        try{
            jb = historyArray.getJSONObject(position);
        }catch(JSONException ex){
            ex.printStackTrace();
        }
        return jb;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}
