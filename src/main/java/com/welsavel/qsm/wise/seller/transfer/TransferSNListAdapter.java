/*
 * Builds list rows that show a serial number and its remark. Each built row is cached in the
 * static snSubViewList at its position, and later calls for a position inside the cache return
 * that cached view. Tapping a row runs toggleItemDetail, which collapses every other cached row
 * and then flips the tapped one, so at most one remark section is open. Because the cache is
 * static and keyed only by position, the owning activity must clear it whenever the rows change.
 */
package com.welsavel.qsm.wise.seller.transfer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapterItemView;
import com.welsavel.qsm.wise.seller.bill.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransferSNListAdapter extends
		BaseContainsSubViewListAdapter<Map<String, Object>> {

	/**
	 * Map keys read from each row; the activity also registers the last three as its list item
	 * keys.
	 */
	public static String PARAM_WarehouseId = "WarehouseId";
	public static String PARAM_SerialId = "SerialId";
	public static String PARAM_SerialNo = "SerialNo";
	public static String PARAM_SerialRemark = "SerialRemark";


	/**
	 * The constructor replaces this with the caller's list itself, so rows the activity appends
	 * are seen here without rebuilding the adapter.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;

	public TransferSNListAdapter(Activity context,
			List<Map<String, Object>> list) {
		super(context, 0, list);
		this.items = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		// Positions already cached return the stored view, so its data and expand state come from
		// when it was first built.
		if (position < snSubViewList.size()) {
			view = snSubViewList.get(position).getView();
		} else {
			try {
				convertView = inflater.inflate(R.layout.transfer_sn_list_item, null);
				final TextView tvSN = (TextView) convertView.findViewById(R.id.sn);//序列号
				final TextView tvRemark = (TextView) convertView.findViewById(R.id.remark);//备注

				final ImageView ivArrow = (ImageView) convertView.findViewById(R.id.arrow);

				BaseContainsSubViewListAdapterItemView itemView = new BaseContainsSubViewListAdapterItemView();
				itemView.setView(convertView);
				try {
					// Adding at an index past the end throws, for example at position 4 with only
					// 2 cached. That is logged, and the row is still returned but left uncached,
					// so it is rebuilt on the next call.
					snSubViewList.add(position, itemView);
				} catch (Exception e) {
					LogUtil.d("SNListAdapter", e.toString());
				}

				Map<String, Object> map = items.get(position);

				// A missing SerialNo makes toString throw. The outer catch then
				// returns the row with only the fields set so far.
				tvSN.setText(map.get(PARAM_SerialNo).toString());
				tvRemark.setText(StringUtil.replaceNullStr(map.get(PARAM_SerialRemark) == null ? null : map.get(PARAM_SerialRemark).toString()));
				final LinearLayout llItem = (LinearLayout) convertView.findViewById(R.id.list_main);
				final LinearLayout rollType = (LinearLayout) convertView.findViewById(R.id.remark_group);
			// The click handler captures this row's cache entry, its remark group and its arrow,
			// and toggleItemDetail uses them to flip this row alone.
			llItem.setOnClickListener(v -> TransferSNListAdapter.toggleItemDetail(itemView, rollType, ivArrow, v));
			} catch (Exception e) {
				e.printStackTrace();
			}
			view = convertView;
		}
		return view;
	}

	/**
	 * 切换单据单据详情显示
	 *
	 * @param itemView
	 * @param listItem
	 * @param vItemArrow
	 * @param v
	 */
	private static void toggleItemDetail(BaseContainsSubViewListAdapterItemView itemView,
										LinearLayout listItem, ImageView vItemArrow, View v) {
		// Rows are compared by reference, so only the exact cache entry of the tapped row is
		// skipped when collapsing.
		int iSVSize = snSubViewList.size();
		for (int i = 0; i < iSVSize; i++) {
			BaseContainsSubViewListAdapterItemView itemViewCurTemp = snSubViewList.get(i);
			if (itemViewCurTemp != itemView) {
				ImageView vArrowTemp = (ImageView) itemViewCurTemp.getView().findViewById(
						R.id.arrow);
				vArrowTemp.setImageResource(R.drawable.arrow_down);
				itemViewCurTemp.getView().findViewById(R.id.remark_group).setVisibility(View.GONE);
				// The entry's own visibility value records whether the row is expanded, separately
				// from the remark view's actual visibility.
				itemViewCurTemp.setVisibility(View.GONE);
			}
		}
		// Uses that recorded state: VISIBLE collapses the row and points the arrow down, and
		// anything else expands it and points the arrow up.
		if (View.VISIBLE == itemView.getVisibility()) {

			listItem.setVisibility(View.GONE);
			vItemArrow.setImageResource(R.drawable.arrow_down);
			itemView.setVisibility(View.GONE);

		} else {

			listItem.setVisibility(View.VISIBLE);
			itemView.setVisibility(View.VISIBLE);
			vItemArrow.setImageResource(R.drawable.arrow_up);
		}
	}
}
