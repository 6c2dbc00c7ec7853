/*
 * Backs a selectable list of serial-number rows, where each row shows the SerialNo and
 * SerialRemark of one map in dataList. Tapping a row's check image adds or removes that serial in
 * five parallel lists: ids, types, delete flags, numbers and remarks. Tapping the row body expands
 * its remark group and collapses every other cached row. Each row is inflated once and kept in
 * snSubViewList, which the static toggleExpand reads, so that list is a static field of the base
 * class and is shared across adapter instances. Callers read the selection through the getters.
 */
package com.welsavel.qsm.wise.seller.billcommon;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapter;
import com.welsavel.qsm.wise.seller.adapter.BaseContainsSubViewListAdapterItemView;
import com.welsavel.qsm.wise.seller.bill.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SNSelectListAdapter extends BaseContainsSubViewListAdapter<Map<String, Object>> {
	/**
	 * Row data; each map is read with the PARAM_ keys below.
	 */
	List<Map<String, Object>> dataList = new ArrayList<>();
	private LayoutInflater inflater = null;
	
	/**
	 * Selected SerialIds as strings; index i here and in the four lists below describes the same
	 * serial.
	 */
	private List<String> checkedSns = null;
	private List<String> snTypes = new LinkedList<>();
	private List<String> snRemarks = new LinkedList<>();
	private List<String> snNos = new LinkedList<>();
	private List<String> snIsdels = new LinkedList<>();
	
 //设置所传参数     
    public static String PARAM_SerialId="SerialId";    
    public static String PARAM_SerialNo="SerialNo";
    public static String PARAM_SerialType="SerialType";
    public static String PARAM_SerialRemark="SerialRemark";
    public static String PARAM_IsDel="IsDel";
     
    public static String PARAM_WarehouseId="WarehouseId";
    
	public SNSelectListAdapter(Activity context, List<Map<String, Object>> dataList, List<String> checkedSns
			, List<String> snTypes, List<String> snIsdels, List<String> snNos,List<String> snRemarks) {
		super(context, 0, dataList);
		this.dataList = dataList;
		this.checkedSns = checkedSns;
		this.snTypes = snTypes;
		this.snIsdels = snIsdels;
		this.snRemarks = snRemarks;
		this.snNos = snNos;
		// When no checkedSns is passed, all five lists are replaced with fresh empty ones, even
		// ones that were passed, so they start aligned. Otherwise the caller's lists are changed
		// in place and the caller sees each toggle.
		if (this.checkedSns == null) {
			this.checkedSns = new ArrayList<String>();
			this.snTypes = new ArrayList<String>();
			this.snIsdels = new ArrayList<String>();
			this.snNos = new ArrayList<String>();
			this.snRemarks = new ArrayList<String>();
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Once a position has a cached view it is returned without rebinding, so convertView is
		// ignored and later edits to that map are not shown.
		if (position < snSubViewList.size())
			return snSubViewList.get(position).getView();
		try {
			 
			convertView = inflater.inflate(R.layout.sn_select_list_item, null);
			
			ImageView checkImg = (ImageView) convertView.findViewById(R.id.check_img);
			
			TextView snText = (TextView) convertView.findViewById(R.id.sn);
			TextView remarkText = (TextView) convertView.findViewById(R.id.remark);
			
			final ImageView arrowImg = (ImageView) convertView.findViewById(R.id.arrow);
			final BaseContainsSubViewListAdapterItemView subView = new BaseContainsSubViewListAdapterItemView();
			subView.setView(convertView);
			try{
				// Inserting at the position keeps the cache in row order when rows are first built
				// 0, 1, 2 and so on. A position past the end, such as 5 with three cached rows,
				// throws; the error is only logged and the row is built again next time.
				snSubViewList.add(position, subView);
			}catch(Exception e){
				LogUtil.d("SNListAdapter",e.toString());
			}
			
	        final Map	map = dataList.get(position);
	          
	        // A missing SerialNo or SerialRemark throws here; the outer catch prints it and the
	        // partly bound row is still returned.
	        snText.setText(map.get(PARAM_SerialNo).toString());
	        remarkText.setText(map.get(PARAM_SerialRemark).toString());
	        
	        // Ids are compared in string form, so a numeric id 12 matches "12".
	        if (checkedSns.contains(""+map.get(PARAM_SerialId))) {
	        	subView.setIsCheck(true);
	        	checkImg.setImageResource(R.drawable.class_check);
	        } else {
	        	subView.setIsCheck(false);
	        	checkImg.setImageResource(R.drawable.class_uncheck);
	        }

				final LinearLayout listMain = ((LinearLayout) convertView.findViewById(R.id.list_main));
				final LinearLayout remarkGroup = (LinearLayout) convertView.findViewById(R.id.remark_group);
				
				checkImg.setOnClickListener(v -> toggleCheck(subView, map, v));
				listMain.setOnClickListener(v -> SNSelectListAdapter.toggleExpand(subView, remarkGroup, arrowImg, v));
			} catch (Exception e) {
					e.printStackTrace();
			}
			
		return convertView;
	}

	/**
	 * Adds or removes one entry in each of the five lists, so they stay the same length. Removal
	 * uses the index of this row's id in checkedSns, so all five lists lose the same entry.
	 */
	private void toggleCheck(BaseContainsSubViewListAdapterItemView item, Map map, View view) {
			if (item.getisCheck()) {
			item.setIsCheck(false);
            // If the id is not in checkedSns (idx -1), only the check flag and image change.
            int idx = checkedSns.indexOf(""+map.get(PARAM_SerialId));
            if (idx >= 0) {
            checkedSns.remove(idx);
            snTypes.remove(idx);
            snIsdels.remove(idx);
            snNos.remove(idx);
            snRemarks.remove(idx);
            }
            ((ImageView) view).setImageResource(R.drawable.class_uncheck);
		} else {
			item.setIsCheck(true);
			((ImageView) view).setImageResource(R.drawable.class_check);
			 // Values are stored through string concatenation, so a missing key is stored as
			 // "null".
			 checkedSns.add(""+map.get(PARAM_SerialId));
			   snTypes.add(""+map.get(PARAM_SerialType));
			   snIsdels.add(""+map.get(PARAM_IsDel));
			   snNos.add(""+map.get(PARAM_SerialNo));
			   snRemarks.add(""+map.get(PARAM_SerialRemark));
		}
	}

	// Collapses every other row, then toggles the remark group of the clicked row
	private static void toggleExpand(BaseContainsSubViewListAdapterItemView item
			, LinearLayout remarkGroup, ImageView arrowImg, View window) {
		
			for (final BaseContainsSubViewListAdapterItemView vh : snSubViewList) {
			if (vh != item) {
				((ImageView) vh.getView().findViewById(R.id.arrow)).setImageResource(R.drawable.arrow_down);
				((LinearLayout) (vh.getView().findViewById(R.id.remark_group))).setVisibility(View.GONE);
				((BaseContainsSubViewListAdapterItemView) vh).setVisibility(View.GONE);
			}
		}

		// The item's own visibility holds the expanded state. The loop above has already collapsed
		// every other row, so at most one row is open.
		if (item.getVisibility() == View.VISIBLE) {
			remarkGroup.setVisibility(View.GONE);
			arrowImg.setImageResource(R.drawable.arrow_down);
			item.setVisibility(View.GONE);
		} else {
			remarkGroup.setVisibility(View.VISIBLE);
			item.setVisibility(View.VISIBLE);
			arrowImg.setImageResource(R.drawable.arrow_up);
		}

	}

	
	@Override
	public int getCount() {
		// The count comes from the data, not from the cache of built rows.
		return dataList.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Returns the live list, so later toggles show up in it.
	 */
	public List<String> getCheckedSns() {
		return checkedSns;
	}

	/**
	 * Each clear method empties only one list. Clearing some but not all of them breaks the shared
	 * index that toggleCheck removes by.
	 */
	public void clearCheckedSns() {
		this.checkedSns.clear();
	}
	public List<String> getSNtype() {
		return snTypes;
	}

	public void cleartype() {
		this.snTypes.clear();
	}
	public List<String> getSNIsdel() {
		return snIsdels;
	}

	public void clearIsdel() {
		this.snIsdels.clear();
	}
	public List<String> getSNNo() {
		return snNos;
	}

	public void clearNo() {
		this.snNos.clear();
	}
	public List<String> getSNRemark() {
		return snRemarks;
	}

	public void clearRemark() {
		this.snRemarks.clear();
	}
}
