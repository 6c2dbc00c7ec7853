/*
 * Generic base for ArrayAdapters over row maps that only forwards its constructors to
 * ArrayAdapter.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaseContainsSubViewListAdapter<T> extends ArrayAdapter<Map<String,Object>>{

	/**
	 * Both lists are static, so they are shared by every instance and subclass and outlive any
	 * single adapter; emptying them is left to callers.
	 */
	public static List<BaseContainsSubViewListAdapterItemView>  subViewList = new ArrayList<BaseContainsSubViewListAdapterItemView>();
	
	public static List<BaseContainsSubViewListAdapterItemView>  snSubViewList = new ArrayList<BaseContainsSubViewListAdapterItemView>();
	
	public BaseContainsSubViewListAdapter(Activity activity,List<Map<String, Object>> lst) {
		super(activity, 0, lst);
	}
	
	public BaseContainsSubViewListAdapter(Activity activity,int resource,List<Map<String, Object>> lst) {
		super(activity, resource, lst);
	}

}
