/*
 * Supplies dropdown suggestions for an AutoCompleteTextView from a string array. A typed string
 * matches an entry when it appears in the entry or in StringUtil.getFirstPinYin of the entry,
 * ignoring case. performFiltering always matches against the array the filter captured when
 * getFilter first created it. publishResults then replaces the adapter's items with the matches
 * and notifies observers, so getCount, getItem and getView read the filtered set. Because the
 * captured array never changes, each new constraint is matched against the full original list
 * rather than the last result.
 */
package com.obbedor.app.core.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;

public class AutoTextAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Rows currently shown. publishResults replaces this with the matched subset, while the filter
     * keeps its own reference to the constructor's array.
     */
    private String[] items;
    private Activity activity;
    private AutoCompleteTextView autoText;
    /**
     * Created lazily by getFilter and then reused, so its captured source array stays fixed for
     * the adapter's life.
     */
    private ItemFilter filter;

    public AutoTextAdapter(String[] items, Context context, Activity activity,
                           AutoCompleteTextView autoText) {
        this.items = items;
        this.context = context;
        this.activity = activity;
        this.autoText = autoText;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    public int getCount() {
        return this.items.length;
    }

    public Object getItem(int position) {
        return this.items[position];
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row on every call rather than reusing convertView. The layout must contain a
     * TextView with id txt.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = activity.getLayoutInflater().inflate(
                R.layout.auto_dropdown_item_line, null);
        TextView txt = (TextView) convertView.findViewById(R.id.txt);

        String item = items[position];

        txt.setText(item);

        return convertView;
    }


    /**
     * Text of the constraint whose results were last installed by publishResults.
     */
    private String keyword;

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        super.registerDataSetObserver(dataSetObserver);
    }
    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        super.unregisterDataSetObserver(dataSetObserver);
    }
    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }
    @Override
    public boolean isEnabled(int i) {
        return true;
    }
    @Override
    public int getItemViewType(int i) {
        return 0;
    }
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    class ItemFilter extends Filter {
        /**
         * Snapshot of items taken when the filter is created. Because matching always starts from
         * this list, shortening the typed text brings earlier entries back.
         */
        String sourceItems[] = items;

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults results = new Filter.FilterResults();

            ArrayList<String> newItems = new ArrayList<String>();

            // A null or empty constraint returns every source string in its original order.
            if (constraint == null || constraint.length() <= 0) {
                for (String s : sourceItems) {
                    StringUtil.getFirstPinYin(s);
                    newItems.add(s);
                }
            } else for (String s : sourceItems) {
                String pinyin = StringUtil.getFirstPinYin(s);
                // Case-insensitive substring test on the entry text first, then on its
                // getFirstPinYin result. For example, typing "AB" matches "xabc" through its text.
                if (s.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    newItems.add(s);
                } else if (StringUtil.isStringNotEmpty(pinyin) && pinyin.toLowerCase().contains(constraint.toString().toLowerCase())) {
                    newItems.add(s);
                }
            }

            results.values = newItems;
            results.count = newItems.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      Filter.FilterResults results) {

            ArrayList<String> arrTemp = (ArrayList<String>) results.values;

            // Dropdown height is min(count, 5) * 44 dp converted to pixels: 3 matches give 132 dp,
            // 8 matches give 220 dp, and none gives 0.
            autoText.setDropDownHeight(AndroidUtil.dip2px(activity, Math.min(results.count, 5) * 44));

            // With no matches the previous items stay in place and observers are told the data is
            // invalid rather than changed.
            if (arrTemp != null && results.count > 0) {
                items = new String[arrTemp.size()];

                for (int i=0; i<arrTemp.size(); i++) {
                    items[i] = arrTemp.get(i);
                }

                keyword = constraint.toString();

                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }

        }

    }

}
