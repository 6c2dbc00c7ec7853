/*
 * Lists the serial numbers of one stock-take item, each with a remark that can be expanded. Rows
 * are built once in position order and cached in subViewList. A cached row is returned as it is on
 * later calls. Tapping a row's main area collapses the remark of every other cached row and
 * toggles this row's own remark.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InventoryCountsDetailSNListAdapter  extends BaseContainsSubViewListAdapter<Map<String,Object>>{
	public static String PARAM_SerialNo="SerialNo";                          //string	产品序列号
	public static String PARAM_SerialRemark="SerialRemark";                //string	产品备注

	private LayoutInflater inflater = null;
	/**
	 * This points to the same list handed to the base adapter, so getCount follows any change to
	 * that list.
	 */
	List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	public InventoryCountsDetailSNListAdapter(Activity act, List<Map<String, Object>> data) {
		super(act,0,data);
		dataList= data;
		inflater = LayoutInflater.from(act);
	}
	
	@Override
	public int getCount() {		
		return dataList.size();
	}
	
	@Override	
    public View getView(final int position, View convertView, ViewGroup parent) {
		View item;
		// A cached row is returned without rebinding, so later changes to its map are not shown.
		if(position < subViewList.size()){
			item = subViewList.get(position).getView();
		}else{
			// Earlier rows are built first, so this row is cached at its own position.
			for(int i = subViewList.size(); i < position; i++){
				getView(i, null, parent);
			}
			item = inflater.inflate(R.layout.inventory_counts_detail_sn_list_item, null);
		
			BaseContainsSubViewListAdapterItemView subItem = new BaseContainsSubViewListAdapterItemView();
			subItem.setView(item);
			try{
				// After the loop above, the cache size equals position, so this insert appends.
				subViewList.add(position, subItem);
			}catch(Exception e){
				e.printStackTrace();
			}
			Map<String,Object> map = dataList.get(position);
			
			TextView sn = (TextView) item.findViewById(R.id.sn);
			TextView remark_text=(TextView) item.findViewById(R.id.remark);
			ImageView arrow=(ImageView) item.findViewById(R.id.arrow);
			
			sn.setText(map.get(PARAM_SerialNo).toString());
			remark_text.setText(StringUtil.replaceNullStr(map.get(PARAM_SerialRemark).toString()));

			LinearLayout list_main=(LinearLayout) item.findViewById(R.id.list_main);
			LinearLayout remark_group=(LinearLayout) item.findViewById(R.id.remark_group);
			// The listener captures this row's cache entry, remark group and arrow, so a tap needs
			// no lookup by position.
			list_main.setOnClickListener(new RemarkRowToggleListener(subItem,remark_group,arrow));

		}
		return item;
    }

	static final class RemarkRowToggleListener implements View.OnClickListener {
        private final BaseContainsSubViewListAdapterItemView subItem;
        LinearLayout remark_group;
        ImageView arrow;
        RemarkRowToggleListener(BaseContainsSubViewListAdapterItemView subItem,LinearLayout remark_group,ImageView arrow) {
            this.subItem = subItem;
             this.remark_group=remark_group;
             this.arrow=arrow;
        }

        @Override
        public void onClick(View v) {
            toggleRemarkRow(subItem,remark_group,arrow,v);
        }
    }
	
	/**
	 * The cached item's own visibility serves as the expanded flag, separate from the row view
	 * itself.
	 */
	static final void toggleRemarkRow(BaseContainsSubViewListAdapterItemView subItem,LinearLayout remark_group,ImageView arrow,View v) {
		// Every other cached row is collapsed and its flag reset, so the tapped row's toggle
		// leaves at most one remark open.
		for (BaseContainsSubViewListAdapterItemView tempSubItem : subViewList) {
			if (tempSubItem != subItem) {
				ImageView temparrow = (ImageView) tempSubItem.getView().findViewById(R.id.arrow);
				temparrow.setImageResource(R.drawable.arrow_down);
				tempSubItem.getView().findViewById(R.id.remark_group).setVisibility(View.GONE);
				tempSubItem.setVisibility(View.GONE);
			}
		}
		
		// A tap on an open row closes it with the arrow pointing down; otherwise the row opens
		// with the arrow pointing up.
		if(subItem.getVisibility()==View.VISIBLE){
			remark_group.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.arrow_down);
			subItem.setVisibility(View.GONE);
		}else{
			remark_group.setVisibility(View.VISIBLE);
		    subItem.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.arrow_up);
		}
    }
	
}
