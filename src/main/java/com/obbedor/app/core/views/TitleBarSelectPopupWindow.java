/*
 * A popup list for picking one entry from a list of maps, each holding a display name under Name,
 * an id under ID and an optional isDestine flag. The constructor sizes the window to a share of
 * the screen width, fills the list through PopupAdapter and caps its height at five rows. Item
 * clicks go to PopupItemClickListener, which hands the chosen position, name and id to the
 * ItemSelectListener. The context must be an Activity, since both the width and the adapter cast
 * it.
 */
package com.obbedor.app.core.views;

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

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class TitleBarSelectPopupWindow extends PopupWindow{
    /** 名称参数 */
    public static final String PARAM_NAME = "Name";
    /** ID参数 */
    public static final String PARAM_ID = "ID";
    /** 是否显示顶部分隔线和预定提示 */
    public static final String PARAM_IS_DESTINE = "isDestine";

    private ListView listView;

    public TitleBarSelectPopupWindow(final Context context, final List<Map<String, Object>> data,
                                     final ItemSelectListener itemSelectListener) {
        super(context);

        View popupView = LayoutInflater.from(context).inflate(R.layout.warehouse_popup_window, null); // 引入窗口配置文件
        setContentView(popupView);// 设置View
        // Multiplication happens first, e.g. 1080 px gives 1080 * 60 / 100 = 648.
        setWidth(AndroidUtil.getScreenWidth((Activity) context) * 60 / 100);// 设置弹出窗体的宽
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹出窗体的高

        // This adapter is used only to measure a row; the list gets a second instance over the
        // same data.
        PopupAdapter popupAdapter = new PopupAdapter(context, data);
        listView = (ListView) popupView.findViewById(R.id.lv_warehouse);
        listView.setAdapter(new PopupAdapter(context, data));
        // 超过5项时，列表高度限制为5项
        if (listView.getCount() > 5) {
            // The cap assumes every row is as tall as row 0, and measure(0, 0) passes unspecified
            // specs so the row reports its natural size.
            View listItem = popupAdapter.getView(0, null, listView);
            listItem.measure(0, 0);
            // For example, a 120 px row with a 2 px divider gives (120 + 2) * 5 = 610 px.
            int popupWindowHeight = (listItem.getMeasuredHeight() + listView.getDividerHeight()) * 5;
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = popupWindowHeight;
        }
        listView.setOnItemClickListener(new PopupItemClickListener(data, itemSelectListener));
    }

    private class PopupAdapter extends ArrayAdapter<Map<String, Object>> {

        private Activity activity;

        public PopupAdapter(Context context, List<Map<String, Object>> objects) {
            super(context, 0, objects);
            this.activity = (Activity) context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, Object> data = getItem(position);

            ViewHolder viewHolder;
            if (convertView == null) {
                // New rows get a ViewHolder stored as the tag, so recycled rows skip the view
                // lookups.
                convertView = View.inflate(activity, R.layout.warehouse_popup_window_item, null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.topLine = (LinearLayout) convertView.findViewById(R.id.ll_top_line);
                viewHolder.destineTipText = (TextView) convertView.findViewById(R.id.tv_destine_tip);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The top line and tip show only when isDestine is present and true; otherwise both
            // are hidden, which also resets a recycled row.
            if (data.containsKey(PARAM_IS_DESTINE) && (boolean) data.get(PARAM_IS_DESTINE)) {
                viewHolder.topLine.setVisibility(View.VISIBLE);
                viewHolder.destineTipText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topLine.setVisibility(View.GONE);
                viewHolder.destineTipText.setVisibility(View.GONE);
            }
            // Every item must hold a non-null Name, since toString is called on it.
            viewHolder.nameText.setText(data.get(PARAM_NAME).toString());

            return convertView;
        }

        private class ViewHolder {
            TextView nameText;
            LinearLayout topLine;
            TextView destineTipText;
        }

    }

    /**
     * ListView点击事件的监听器
     *
     */
    private static class PopupItemClickListener implements AdapterView.OnItemClickListener {
        private List<Map<String, Object>> data;
        private ItemSelectListener itemSelectListener;

        /**
         * The class is static, so it holds no reference to the popup; it reads the selected item
         * from the same list the adapter shows.
         */
        PopupItemClickListener(List<Map<String, Object>> data, ItemSelectListener itemSelectListener) {
            this.data = data;
            this.itemSelectListener = itemSelectListener;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemClick(data, itemSelectListener, parent, view, position, id);
        }

        private static final void onItemClick(List data, ItemSelectListener itemSelectListener, AdapterView<?> parent,
                                              View view, int position, long id) {
            Map<String, Object> whhMap = (Map<String, Object>) data.get(position);
            String warehouseName = whhMap.get(PARAM_NAME).toString();
            String warehouseId = whhMap.get(PARAM_ID).toString();
            // Name and ID are both converted with toString, so each item needs both; the listener
            // receives the raw list position.
            itemSelectListener.onSelected(position, warehouseName, warehouseId);
        }
    }

    interface ItemSelectListener {
        void onSelected(int position, String name, String id);
    }
}
