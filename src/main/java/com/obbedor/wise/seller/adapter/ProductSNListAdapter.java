/*
 * Builds one row per stock serial-number record, showing the serial number, a location text built
 * from branch and warehouse names, and a remark. Rows are cached in the static subViewList
 * inherited from BaseContainsSubViewListAdapter, shared with the other adapters on that base.
 * getView returns the cached row or builds earlier missing rows first so each is stored at its
 * index. A tap on the main area goes through SnListToggleListener, while toggleSubView collapses
 * all other cached rows and flips the tapped one.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductSNListAdapter 
	extends BaseContainsSubViewListAdapter<Map<String,Object>> {
	
	/**
	 * Map keys for each serial record. SerialNo, WarehouseName and BranchName are read with
	 * toString directly, so they must be present.
	 */
	public static String PARAM_SerialNo = "SerialNo";
	public static String PARAM_SerialRemark = "SerialRemark";
	public static String PARAM_WarehouseName = "WarehouseName";
	public static String PARAM_BranchName = "BranchName";

	private LayoutInflater inflater = null;
	/**
	 * The constructor replaces this with the list handed to super. getCount reports that list's
	 * size.
	 */
	List<Map<String, Object>> dataList = new ArrayList<>();
	
	public ProductSNListAdapter(Activity activity,
			List<Map<String, Object>> productListInfo) {
		super(activity, 0, productListInfo);
		this.dataList = productListInfo;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if(position < subViewList.size())
		{
			view = subViewList.get(position).getView();
		}	
		else
		{
			// A position may be requested before an earlier one. The earlier rows are built
			// first, so this row is cached at its own position.
			for(int i = subViewList.size(); i < position; i++)
			{
				getView(i, null, parent);
			}
			view = inflater.inflate(R.layout.stock_sn_list_item, null);
			BaseContainsSubViewListAdapterItemView subView = 
					new BaseContainsSubViewListAdapterItemView();
			subView.setView(view);
			try{
				// Adding past the end of the list throws. The exception is printed and the row is
				// still bound and returned, but not cached.
				subViewList.add(position,subView);
			}  
			catch (Exception e) {
				e.printStackTrace();
			}
			final Map<String, Object> dataMap = dataList.get(position);
			
			TextView tv_sn = (TextView)view.findViewById(R.id.sn);
			TextView tv_warehouse_name = (TextView)view.findViewById(R.id.warehouse_name);
			TextView tv_remark = (TextView)view.findViewById(R.id.remark);
			ImageView arrow_img = (ImageView)view.findViewById(R.id.arrow);
			tv_sn.setText(dataMap.get(PARAM_SerialNo).toString());
			// The branch and warehouse names are both passed to getNowVersionStr, and its result
			// is what the row shows.
			tv_warehouse_name.setText(BusiUtil.getNowVersionStr(dataMap.get(PARAM_BranchName).toString(), 
					dataMap.get(PARAM_WarehouseName).toString()));
			tv_remark.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(dataMap, PARAM_SerialRemark)));
			
	    	LinearLayout list_main = (LinearLayout)view.findViewById(R.id.list_main);
	    	LinearLayout remark_group = (LinearLayout)view.findViewById(R.id.remark_group);
			list_main.setOnClickListener(new SnListToggleListener(subView, 
					remark_group, arrow_img));
			
		}
		
		return view;
	}
	
	/**
	 * Uses the shared static list, so cached rows of other adapters on the base class are
	 * collapsed as well. The clicked item's own visibility decides whether listMainView and the
	 * arrow close or open.
	 */
	final static void toggleSubView(BaseContainsSubViewListAdapterItemView clickSubView, 
			LinearLayout listMainView, ImageView arrowView, View remarkGroup){
		for(BaseContainsSubViewListAdapterItemView subView : ProductSNListAdapter.subViewList){
			if(subView != clickSubView){
				ImageView arrow = (ImageView)subView.getView().findViewById(R.id.arrow);
				arrow.setImageResource(R.drawable.arrow_down);
				subView.getView().findViewById(R.id.remark_group).setVisibility(View.GONE);
				subView.setVisibility(View.GONE);
			}
		}
		
		if(clickSubView.getVisibility() == View.VISIBLE){
			listMainView.setVisibility(View.GONE);			
			arrowView.setImageResource(R.drawable.arrow_down);
			clickSubView.setVisibility(View.GONE);
		} else {
			listMainView.setVisibility(View.VISIBLE);
			clickSubView.setVisibility(View.VISIBLE);
			arrowView.setImageResource(R.drawable.arrow_up);
		}
	}

	@Override
	public int getCount() {
		return dataList.size();
	}
}
