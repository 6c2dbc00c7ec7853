/*
 * Shows one row per map with its "sn" and "remark" values, and keeps at most one row expanded. Row
 * views are kept in the inherited subViewList at their list position. getView hands back the
 * stored view for a position it has already seen, and only inflates, fills and stores a row for a
 * new position. Each new row's main layout gets a ListItemClickListener built from this adapter,
 * the row's item view and its remark group. toggleItem collapses every other stored row and flips
 * the given one between expanded and collapsed.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SNListAdapter extends
		BaseContainsSubViewListAdapter<Map<String, Object>> {
	/** 管理数据信息 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;
	private ViewHolder holder = null;// 用于缓存View里的子控件

	public SNListAdapter(Activity cxt, List<Map<String, Object>> list) {
		super(cxt, 0, list);
		this.items = list;
		this.inflater = LayoutInflater.from(cxt);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stored views are never refilled, so a change to a map that is already shown does not
		// reach its row.
		if(position<subViewList.size()){
			convertView = subViewList.get(position).getView();
		}else{
		// A recycled view is already cached for another position, so a new one is inflated.
		convertView = null;
		if (null == convertView) {
			try {
				convertView = inflater.inflate(R.layout.sn_list_item, null);
				holder = new ViewHolder();
				holder.snText = (TextView) convertView.findViewById(R.id.sn);
				holder.remarkText = (TextView) convertView.findViewById(R.id.remark);
				holder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
				holder.remarkEdit = (EditText) convertView.findViewById(R.id.remark_edit);

				convertView.setTag(holder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BaseContainsSubViewListAdapterItemView subView = new BaseContainsSubViewListAdapterItemView();
		subView.setView(convertView);
		try{
			// Inserting at position works only while position is at most the list size. With 3
			// stored rows, position 3 appends, but position 5 throws; the error is logged and the
			// row is shown without being stored.
			subViewList.add(position, subView);
		}catch(Exception e){
			LogUtil.d("SNListAdapter", e.toString());
		}
		Map<String, Object> map = items.get(position);
		// Both keys must be present: a missing "sn" or "remark" makes toString throw outside any
		// try block.
		holder.snText.setText(map.get("sn").toString());
		holder.remarkText.setText(map.get("remark").toString());
		LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.list_main);
		LinearLayout remarkGroup =(LinearLayout) convertView.findViewById(R.id.remark_group);
		mainLayout.setOnClickListener(new ListItemClickListener(this,subView,remarkGroup));
		}
		return convertView;
	}
	/**
	 * The expanded state is read from the item view's own visibility flag, not from the remark
	 * group, so each branch sets both together with the arrow image.
	 */
	final void toggleItem(BaseContainsSubViewListAdapterItemView subView,LinearLayout remarkGroup,View arrowImage) {
		for(BaseContainsSubViewListAdapterItemView v:subViewList){
			if(v!=subView){
				ImageView img = (ImageView)v.getView().findViewById(R.id.arrow);
				img.setImageResource(R.drawable.list_item_arrow_black_down);
				v.getView().findViewById(R.id.remark_group).setVisibility(View.GONE);
				v.setVisibility(View.GONE);
			}
		}
		if (subView.getVisibility() == View.VISIBLE) {
			remarkGroup.setVisibility(View.GONE);
			((ImageView) subView.getView().findViewById(R.id.arrow)).setImageResource(R.drawable.list_item_arrow_black_down);
			subView.setVisibility(View.GONE);
		} else {
			remarkGroup.setVisibility(View.VISIBLE);
			subView.setVisibility(View.VISIBLE);
			((ImageView) subView.getView().findViewById(R.id.arrow)).setImageResource(R.drawable.list_item_arrow_black_up);
		}
	}
	/* 保存显示控件ViewHolder */
	static class ViewHolder {
		TextView snText;
		TextView remarkText;
		ImageView arrowImage;
		EditText remarkEdit;
	}

	@Override
	public int getCount() {
		// The count comes from the same list that was handed to the superclass.
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
}
