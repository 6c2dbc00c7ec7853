/*
 * Supplies the drop-down rows of an AutoCompleteTextView from a string array, inflating each row
 * from auto_dropdown_item_line. Typing runs SearchFilter, which matches against the array captured
 * when the filter was first requested. publishResults then replaces the adapter's own array with
 * the matches and resizes the drop-down to at most five rows. Because the filter keeps its
 * captured array, later searches still cover the full list even after the displayed array has
 * shrunk.
 */
package com.welsavel.qsm.app.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;

public class AutoTextAdapter extends BaseAdapter implements Filterable {
	private String[] items;
	private Context context;
	private SearchFilter filter;
	private String filterText;
	private Activity activity;
	private AutoCompleteTextView autoTextView;
	public AutoTextAdapter(String[] items, Context context, Activity activity, AutoCompleteTextView textview) {
		this.items = items;
		this.context = context;
		this.activity = activity;
		this.autoTextView = textview;
	}

	@Override
	public Filter getFilter() {
		// The filter is created once and reused, and SearchFilter copies the items reference when
		// it is constructed, so every later search scans the array passed to the constructor.
		if (filter == null) {
			filter = new SearchFilter();
		}
		return filter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		// Counts the array currently displayed, which is the filtered array after any non-empty
		// result.
		return items.length;
	}
	
	@Override
	public Object getItem(int position) {
		return items[position];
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
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.auto_dropdown_item_line, null);
		TextView textView = (TextView) view.findViewById(R.id.txt);
		String text = items[position];
		textView.setText(text);
		
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	class SearchFilter extends Filter {
		// snapshot of the full list taken when the filter is created
		String[] items = AutoTextAdapter.this.items;
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();
			ArrayList<String> filterList = new ArrayList<String>();
			// Matching is case-insensitive containment in either the text or its first-pinyin
			// string, keeping source order; for example, constraint "Ab" keeps "xaby". A null or
			// empty constraint keeps every item.
			if (constraint != null && constraint.length() > 0) {
				for (String s : items) {
					String p = StringUtil.getFirstPinYin(s);
					if (s.toLowerCase().contains(constraint.toString().toLowerCase())) {
						filterList.add(s);
					} else if (StringUtil.isStringNotEmpty(p) && p.toLowerCase().contains(constraint.toString().toLowerCase())) {
						filterList.add(s);
					}
				}
			} else {
				for (String s : items) {
					String p = StringUtil.getFirstPinYin(s);
					filterList.add(s);
				}
			}
			results.values = filterList;
			results.count = filterList.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Eight matches give min(8,5)=5 rows, so 5*44=220 dp is converted to pixels; zero
			// matches collapse the height to 0.
			int count = Math.min(results.count, 5);
			autoTextView.setDropDownHeight(AndroidUtil.dip2px(activity, count * 44));
			@SuppressWarnings("unchecked")
			ArrayList<String> filtered = (ArrayList<String>) results.values;
			// With no matches the displayed array is left as it was, and the change is signalled
			// as an invalidation.
			if (filtered != null && results.count > 0) {
				AutoTextAdapter.this.items = new String[filtered.size()];
				for (int i = 0; i < filtered.size(); i++) {
					AutoTextAdapter.this.items[i] = filtered.get(i);
				}
				filterText = constraint.toString();
				AutoTextAdapter.this.notifyDataSetChanged();
			} else {
				AutoTextAdapter.this.notifyDataSetInvalidated();
			}
		}
	}

}
