/*
 * Shows warehouses from a list of maps in a dropdown 60% of the screen wide and at most five rows
 * tall. Rows whose isDestine is true also show a top line and a tip. Taps go through
 * WarehouseItemClickListener to the given ItemSelectListener, and the popup does not dismiss
 * itself on a tap.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class WarehousePopupWindow extends PopupWindow {

	private ListView listView;

	public WarehousePopupWindow(Context context, final List items, final ItemSelectListener itemSelectListener) {

		super(context);

		View contentView = LayoutInflater.from(context).inflate(R.layout.warehouse_popup_window, null);

		setContentView(contentView);

		// Multiplies first: 1080 px gives 64800/100 = 648. The context must be an Activity, or this
		// cast throws.
		setWidth(AndroidUtil.getScreenWidth((Activity) context) * 60 / 100);

		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// This adapter is used only to measure one row below; the list gets a second adapter over
		// the same items.
		WarehouseAdapter adapter = new WarehouseAdapter(context, items);

		listView = (ListView) contentView.findViewById(R.id.lv_warehouse);

		listView.setAdapter(new WarehouseAdapter(context, items));

		// 超过5项时限制列表高度为5项
		if (listView.getCount() > 5) {

			// The first row is measured with unspecified specs, so its natural height is used;
			// with five or fewer items the list keeps its layout height.
			View item = adapter.getView(0, null, listView);

			item.measure(0, 0);

			int itemHeight = item.getMeasuredHeight();

			// Example: 120 px rows and a 2 px divider give (120 + 2) * 5 = 610 px.
			int height = (itemHeight + listView.getDividerHeight()) * 5;

			// Relies on the list already having layout params from inflation; the new height
			// applies at the next layout pass.
			listView.getLayoutParams().height = height;

		}

		listView.setOnItemClickListener(new WarehouseItemClickListener(this, items, itemSelectListener));
	}

	private class WarehouseAdapter extends ArrayAdapter {

		private Activity activity;

		public WarehouseAdapter(Context context, List objects) {
			super(context, 0, objects);
			// The context must be an Activity, or this cast throws; it is used to inflate rows.
			activity = (Activity) context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map map = (Map) getItem(position);
			ViewHolder viewHolder;
			// A new row is inflated and tagged with its holder once; recycled rows reuse the
			// stored holder.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.warehouse_popup_window_item, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.topLineView = (LinearLayout) convertView.findViewById(R.id.ll_top_line);
				viewHolder.destineTipView = (TextView)convertView.findViewById(R.id.tv_destine_tip);

			} else
				viewHolder = (ViewHolder) convertView.getTag();
			// When present, isDestine must be a Boolean. Both views are set on every call because
			// a recycled row keeps the visibility from its previous item.
			if(map.containsKey("isDestine") && (Boolean) map.get("isDestine")){
				viewHolder.topLineView.setVisibility(View.VISIBLE);
				viewHolder.destineTipView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.topLineView.setVisibility(View.GONE);
				viewHolder.destineTipView.setVisibility(View.GONE);
			}
			// Every item needs a non-null "Name", or toString throws.
			viewHolder.nameView.setText(map.get("Name").toString());
			return convertView;
		}
		private class ViewHolder {
			TextView nameView;
			LinearLayout topLineView;
			TextView destineTipView;
		}
	}

	/**
	 * Receives the position, name and id of the tapped row.
	 */
	interface ItemSelectListener {
		void onItemSelected(int position, String name, String id);
	}
}
