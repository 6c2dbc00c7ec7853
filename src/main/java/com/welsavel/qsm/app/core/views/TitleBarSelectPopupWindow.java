/*
 * A popup list of entries, each a map with a Name, an ID and an optional isDestine flag, shown at
 * 60 percent of the screen width. The constructor inflates the content, sizes the window, and
 * fills a ListView through the inner adapter. It also caps the list height at five rows and
 * reports taps to an ItemClickListener with the row's index, name and ID. The context must be an
 * Activity, because both the width calculation and the adapter cast it.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class TitleBarSelectPopupWindow extends PopupWindow {

    // 列表项Map中使用的key
    public static final String PARAM_IS_DESTINE = "isDestine";
    /**
     * The Name and ID values must be non-null, because getView and the click handler call toString
     * on them.
     */
    public static final String PARAM_NAME = "Name";
    public static final String PARAM_ID = "ID";

    private ListView listView;

    /**
     * Receives the clicked position together with the Name and ID strings of the map at that
     * position.
     */
    interface ItemClickListener {
        void onItemClick(int itemIndex, String itemName, String itemID);
    }

    public TitleBarSelectPopupWindow(Context paramContext, List<Map<String, Object>> warehouses, ItemClickListener itemClickListener) {
        super(paramContext);

        View view = LayoutInflater.from(paramContext).inflate(R.layout.warehouse_popup_window, null);
        setContentView(view);
        // The integer division happens first. For example, a 1080px screen gives 1080 / 100 = 10,
        // times 60 = 600px, not 648px.
        setWidth(AndroidUtil.getScreenWidth((Activity) paramContext) / 100 * 60);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        WarehouseAdapter adapter = new WarehouseAdapter(paramContext, warehouses);
        listView = (ListView) view.findViewById(R.id.lv_warehouse);
        listView.setAdapter(new WarehouseAdapter(paramContext, warehouses));

        // 超过5项时，列表高度限制为5项
        if (listView.getCount() > 5) {
            View listItem = adapter.getView(0, null, listView);

            // measure(0, 0) passes UNSPECIFIED specs with size 0, so the row reports its natural
            // size.
            listItem.measure(0, 0);

            int totalHeight = (listItem.getMeasuredHeight() + listView.getDividerHeight()) * 5;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Changes the list's existing layout params object in place to the capped height.
            params.height = totalHeight;
        }

        listView.setOnItemClickListener((adapterView, view12, i, l) -> handleItemClick(warehouses, itemClickListener, adapterView, view12, i, l));
    }

    private static void handleItemClick(List<Map<String, Object>> warehouses, ItemClickListener itemClickListener, AdapterView<?> adapterView, View view1, int i, long l) {
        // The clicked position indexes the list passed to the constructor, so that list must keep
        // the same order as the adapter's rows.
        Map<String, Object> item = warehouses.get(i);
        itemClickListener.onItemClick(i, item.get(PARAM_NAME).toString(), item.get(PARAM_ID).toString());
    }

    private class WarehouseAdapter extends ArrayAdapter<Map<String, Object>> {
        private Activity activity;

        public WarehouseAdapter(Context context, List<Map<String, Object>> list) {
            super(context, 0, list);
            activity = (Activity) context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Map<String, Object> item = getItem(position);
            ViewHolder holder;
            // On first use a row is inflated and its holder is stored in the tag; a reused row
            // reads the holder back from the tag, which skips the view lookups.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.warehouse_popup_window_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.topLineView = (LinearLayout) convertView.findViewById(R.id.ll_top_line);
                holder.destineTipView = (TextView) convertView.findViewById(R.id.tv_destine_tip);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Checking containsKey first means a missing flag counts as false. A flag that is
            // present must be a non-null Boolean so the cast and unboxing can succeed.
            if (item.containsKey(PARAM_IS_DESTINE) && (Boolean) item.get(PARAM_IS_DESTINE)) {
                // Both views are set on every call, because a recycled row may still show the
                // opposite state.
                holder.topLineView.setVisibility(View.VISIBLE);
                holder.destineTipView.setVisibility(View.VISIBLE);
            } else {
                holder.topLineView.setVisibility(View.GONE);
                holder.destineTipView.setVisibility(View.GONE);
            }

            holder.nameView.setText(item.get(PARAM_NAME).toString());

            return convertView;
        }

        private class ViewHolder {
            TextView nameView;
            LinearLayout topLineView;
            TextView destineTipView;
        }

    }
}
