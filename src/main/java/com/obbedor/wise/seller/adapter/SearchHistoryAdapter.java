/*
 * Lists saved search keys from a JSON array, one row per element showing its "HisKey" string. The
 * top divider is hidden on the first row. getCount treats a null array as empty, and getItem
 * returns the element object, or null when it cannot be read.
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

public class SearchHistoryAdapter extends BaseAdapter {

	Activity activity = null;
	
	private JSONArray history = null;

	public SearchHistoryAdapter(Activity context, JSONArray history) {
		this.history = history;
		this.activity = context;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		View mview = activity.getLayoutInflater().inflate(
				R.layout.overall_search_history_list_item, null);
		TextView card_num = (TextView) mview.findViewById(R.id.his_key);
		
		// Only row 0 hides the divider, so the list starts without a line above its first entry.
		if(position == 0){
			mview.findViewById(R.id.topline).setVisibility(View.GONE);
		}
		else{
			mview.findViewById(R.id.topline).setVisibility(View.VISIBLE);
		}
		
		// A missing element or key prints the stack trace and leaves the row text unset.
		try {
			card_num.setText(history.getJSONObject(position).getString("HisKey"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		SnItemHolder viewHolder = new SnItemHolder();
		viewHolder.setView(mview);
		return mview;
	}

	@Override
	public int getCount() {
		return history != null ? history.length() : 0;
	}

	@Override
	public Object getItem(int position) {
		JSONObject jobj = null;
		try {
			jobj = history.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return jobj;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
}
