/*
 * Builds expandable rows for a list of serial-number maps, each showing the serial number and its
 * remark. Each row view is built once and cached by position in the shared snSubViewList. Later
 * getView calls return the cached view instead of convertView. Tapping a row's main area calls
 * toggleSubView, which collapses every other cached row and flips the tapped one, so at most one
 * remark group is open at a time.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TransferSNListAdapter extends BaseContainsSubViewListAdapter<Map<String,Object>>{

	private LayoutInflater inflater = null;
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	public static String PARAM_SerialNo = "SerialNo";
	public static String PARAM_SerialId = "SerialId";
	public static String PARAM_SerialRemark = "SerialRemark";
	public static String PARAM_WarehouseId = "WarehouseId";
	
	public TransferSNListAdapter(Activity act, List<Map<String, Object>> list) {
		super(act,0,list);
		items = list;
		inflater = LayoutInflater.from(act);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// falls back to the recycled view if inflating a new one fails
		View view = convertView;
		try {
			// Cached rows are returned unchanged, so a row's text is bound only when it is first
			// built.
			if (position < snSubViewList.size()) {
				view = snSubViewList.get(position).getView();
			} else {
				view = inflater.inflate(R.layout.transfer_sn_list_item, null);
                TextView snTxt = (TextView) view.findViewById(R.id.sn);
				TextView remark = (TextView) view.findViewById(R.id.remark);
				ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
				BaseContainsSubViewListAdapterItemView subView = new BaseContainsSubViewListAdapterItemView();
				subView.setView(view);
				try{
					// The add fails if position is past the end of the cache. The error is logged
					// and the row is still bound and shown, but it is not cached, so it is rebuilt
					// on the next call and toggleSubView cannot collapse it.
					snSubViewList.add(position, subView);
				}catch (Exception e)
				{
					LogUtil.d("SNListAdapter",e.toString());
				}
				
				Map<String, Object> item = items.get(position);
                // A null SerialNo or SerialRemark is shown as empty text.
                Object serialNo = item.get(PARAM_SerialNo);
                Object serialRemark = item.get(PARAM_SerialRemark);
                snTxt.setText(serialNo == null ? "" : serialNo.toString());
                remark.setText(serialRemark == null ? "" : StringUtil.replaceNullStr(serialRemark.toString()));
				LinearLayout main = (LinearLayout) view.findViewById(R.id.list_main);
                LinearLayout remarkGroup = (LinearLayout) view.findViewById(R.id.remark_group);
                // The listener keeps this row's own subView, remark group and arrow, so the toggle
                // acts on the row that was tapped.
                main.setOnClickListener(v -> toggleSubView(subView, remarkGroup, arrow, v));
                
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * It can be static because it touches only the shared snSubViewList and its arguments. The
	 * subView visibility flag records whether a row is expanded, separately from the real views it
	 * hides.
	 */
	final static void toggleSubView(BaseContainsSubViewListAdapterItemView clickSubView,LinearLayout remarkGroup,ImageView arrow,View v) {
		Iterator<BaseContainsSubViewListAdapterItemView> it = snSubViewList.iterator();
		while(it.hasNext())
		{
			BaseContainsSubViewListAdapterItemView subView = it.next();
			if(subView != clickSubView){
				View rView = subView.getView();
				ImageView arrow_V = (ImageView) rView.findViewById(R.id.arrow);
				arrow_V.setImageResource(R.drawable.arrow_down);
                rView.findViewById(R.id.remark_group).setVisibility(View.GONE);
				subView.setVisibility(View.GONE);
			}
		}
		int visibility = clickSubView.getVisibility();
		// Example: tapping an open row closes it and points the arrow down. Tapping a closed row
		// opens its remarks and points the arrow up.
		if(visibility == View.VISIBLE){
            remarkGroup.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.arrow_down);
			clickSubView.setVisibility(View.GONE);
		}else{
            remarkGroup.setVisibility(View.VISIBLE);
			clickSubView.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.arrow_up);
		}
	}
}
