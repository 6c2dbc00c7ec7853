/*
 * Shows one row per serial-number object in a JSONArray: SerialNo, SerialRemark and, when
 * showState is set, an icon chosen by SerialState. Tapping a row's main area toggles its remark
 * group and flips the arrow through toggleRemarkGroup. getCount reads the array length. getItem
 * and getItemId return the fixed values null and 0, so the rows' data is only reached through the
 * array itself.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNDisplayListAdapter extends BaseAdapter{
	private LayoutInflater inflater=null;
	JSONArray data = new JSONArray();
	/**
	 * Fixed at construction; decides for all rows whether the state icon can appear.
	 */
	boolean showState = false;
	Activity activity = null;
	
    public SNDisplayListAdapter(Activity activity,JSONArray data,boolean showState){

		this.data = data;
		inflater=LayoutInflater.from(activity);
		this.showState = showState;
		this.activity = activity;
    }

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private List<BaseContainsSubViewListAdapterItemView> items = new ArrayList<BaseContainsSubViewListAdapterItemView>();
	
	
	/**
	 * Data返回json数组，包括有每个SN的详细信息 该适配器主要是显示SN
	 * 
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored and each row is inflated anew. A row's expanded remark group
		// therefore returns to the layout default when the row is rebuilt after scrolling.
		View view = activity.getLayoutInflater()
				.inflate(R.layout.sn_item, null);
		TextView sn = (TextView) view.findViewById(R.id.sn);
		ImageView inventoryIcon = (ImageView) view
				.findViewById(R.id.inventory_icon);
		BaseContainsSubViewListAdapterItemView itemView = 
				new BaseContainsSubViewListAdapterItemView();itemView.setView(view);
		try {

			// getJSONObject and getString throw JSONException when the index or the key is
			// missing. That skips the rest of the filling, but the click listener below is still
			// attached.
			JSONObject curObj = data.getJSONObject(position);
			sn.setText(curObj.getString("SerialNo"));
			// 显示备注
			TextView remark = (TextView) view.findViewById(R.id.remark);
			remark.setText(StringUtil.replaceNullStr(BusiUtil.getValue(
					curObj, "SerialRemark")
					.toString()));

			// With showState off the icon is always hidden. With it on, SerialState "0" shows py
			// and any other value shows pk.
			if (!showState) {
				inventoryIcon.setVisibility(View.GONE);
			} else {
				if (curObj.getString("SerialState").equals("0")) {
					inventoryIcon.setVisibility(View.VISIBLE);
					inventoryIcon.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.py));
				} else {
					inventoryIcon.setVisibility(View.VISIBLE);
					inventoryIcon.setImageDrawable(activity.getResources()
							.getDrawable(R.drawable.pk));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		LinearLayout listMain = (LinearLayout) view
				.findViewById(R.id.list_main); // 列表项
		LinearLayout rg = (LinearLayout) view
				.findViewById(R.id.remark_group); // 备注栏
		ImageView arrow = (ImageView) view.findViewById(R.id.arrow); // 箭头 上下箭头
		// Attached outside the try, so every row can toggle its remark group, even if the JSON
		// read failed.
		listMain.setOnClickListener(v -> toggleRemarkGroup(rg, arrow, v));
		return view;
	}

	/**
	 * Any visibility other than VISIBLE (GONE or INVISIBLE) counts as collapsed and is expanded
	 * with arrow_up. A visible group is collapsed with arrow_down. The view argument is not read.
	 */
	static final void toggleRemarkGroup(final LinearLayout rg,
			final ImageView arrow, final View v) {
		if (rg.getVisibility() == View.VISIBLE) {
			rg.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.arrow_down);
		} else {
			rg.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.arrow_up);
		}
	}


}
