/*
 * Supplies dropdown rows for an auto-complete text field from a JSONArray of client objects and
 * narrows that array as the user types. getFilter hands out one ClientFilter, which searches the
 * array captured when it was created. On the UI thread the filter swaps the matches into data and
 * notifies the observers the widget registered. getCount, getItem and getView all read data, so
 * after each published filter they show only the matches.
 */
package com.obbedor.app.core.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * * 下拉框文字输入匹配提示Adapter<br/>
 */

public class AutoCompleteAdapter implements Filterable, ListAdapter {

	/**
	 * Rows currently shown; it starts as the full client array and is replaced by each filter
	 * result that publishResults receives with non-null values.
	 */
	JSONArray data = null;
	Context context = null;
	ClientFilter clientFilter;
	Activity activity = null;
	String searchText;
	/**
	 * Holds the observers the dropdown registers; notifyChanged here is what makes it re-read
	 * getCount and rebuild its rows.
	 */
	private final DataSetObservable dataSetObservable = new DataSetObservable();

	public AutoCompleteAdapter(JSONArray data, Context context,
							   Activity activity) {
		this.data = data;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public Filter getFilter() {
		// Created once, on the first call, so clientData below is captured from data at that
		// moment. Later filtering searches that array rather than the last result.
		if (this.clientFilter == null) {
			this.clientFilter = new ClientFilter();
		}
		return clientFilter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		JSONObject obj = null;
		try {
			// Returns null when the position holds no JSONObject.
			obj = data.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh row is inflated on every call and convertView is not used; the row text is the
		// item's ClientName.
		View view = activity.getLayoutInflater().inflate(
				R.layout.auto_dropdown_item_line, null);
		TextView textview = (TextView) view
				.findViewById(R.id.txt);
		try {
			textview.setText(data.getJSONObject(position).getString("ClientName"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	class ClientFilter extends Filter {
		JSONArray clientData = data;

		@SuppressLint("DefaultLocale")
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			ArrayList<JSONObject> matches = new ArrayList<JSONObject>();
			// A null or empty prefix leaves values null and count 0, so publishResults keeps the
			// current rows.
			if (prefix != null && prefix.length() > 0) {
				for (int i = 0; i < clientData.length(); i++) {
					JSONObject jObj = null;
					try {
						jObj = clientData.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String strClientName = "";
					try {
						strClientName = jObj.getString("ClientName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String strFirstLetter = FormatUtil
							.getPinyinInitials(strClientName);
					// Matching is case-insensitive. Prefix "ab" matches a name containing "AB";
					// failing that, it matches a name whose FormatUtil.getPinyinInitials string
					// contains "ab", provided isValidText accepts that string. Each object is
					// added at most once.
					if (strClientName.toLowerCase().contains(
							prefix.toString().toLowerCase())) {
						matches.add(jObj);
					} else if (FormatUtil.isValidText(strFirstLetter)) {
						if (strFirstLetter.toLowerCase().contains(
								prefix.toString().toLowerCase())) {
							matches.add(jObj);
						}
					}
				}
				results.values = matches;
				results.count = matches.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {

			// Filter calls this on the UI thread with the result of performFiltering, which runs
			// on a worker thread.
			ArrayList<JSONObject> matches = (ArrayList<JSONObject>) results.values;

			if (matches != null) {
				JSONArray tempArray = new JSONArray();
				for (int i = 0; i < matches.size(); i++) {
					tempArray.put(matches.get(i));
				}
				// Replacing data before notifyChanged lets the observers see the new count and
				// rows.
				data = tempArray;
				searchText = constraint.toString();
				dataSetObservable.notifyChanged();
			}
		}

	}
}
