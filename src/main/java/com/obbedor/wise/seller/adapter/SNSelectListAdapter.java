/*
 * Shows selectable serial-number rows and records the user's choices in five parallel string
 * lists: ids, types, delete flags, numbers and remarks. getView returns the row stored in
 * snSubViewList for a position it has seen. For a new position it inflates a row, stores it, sets
 * the check mark from whether the row's SerialId is in the checked list, and attaches a
 * CheckClickListener and an ArrowClickListener. toggleCheck adds or removes one entry in every
 * list at the same index, so entry i in each list describes the same serial.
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
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SNSelectListAdapter extends
		BaseContainsSubViewListAdapter<Map<String, Object>> {
	/** 管理数据信息 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;
	/**
	 * Holds SerialId values as strings; the other four lists hold the matching type, delete flag,
	 * number and remark at the same index.
	 */
	private List<String> checkedSns=null;
	private List<String> snTypes=new LinkedList<String>();
	private List<String> snRemarks=new LinkedList<String>();
	private List<String> snNos=new LinkedList<String>();
	private List<String> snIsdels=new LinkedList<String>();
	public static String PARAM_SerialNo = "SerialNo";
	public static String PARAM_SerialId = "SerialId";
	public static String PARAM_SerialRemark = "SerialRemark";			//备注
	public static String PARAM_WarehouseId = "WarehouseId";
	public static String PARAM_SerialType = "SerialType";
	public static String PARAM_IsDel = "IsDel";
	public SNSelectListAdapter(Activity cxt, List<Map<String, Object>> list, List<String> checkedSns, 
			List<String> snTypes, List<String> snIsdels, List<String> snNo,List<String> snRemark) {
		super(cxt, 0, list);
		this.items = list;
		this.checkedSns = checkedSns;
		this.snTypes=snTypes;
		this.snIsdels=snIsdels;
		this.snRemarks=snRemark;
		this.snNos=snNo;
		// Only a null checked list triggers the defaults, and then all five lists are replaced,
		// including any the caller passed in. With a non-null checked list the other lists are
		// kept as given.
		if(this.checkedSns==null){
			this.checkedSns=new ArrayList<String>();
			this.snTypes=new ArrayList<String>();
			this.snIsdels=new ArrayList<String>();
			this.snNos=new ArrayList<String>();
			this.snRemarks=new ArrayList<String>();
		}
		this.inflater = LayoutInflater.from(cxt);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// snSubViewList is used from the static toggleExpand, so it is a static field shared by
		// every instance of this adapter. A stored view is returned as is, without re-reading
		// checkedSns.
		if(position<snSubViewList.size()){
			convertView = snSubViewList.get(position).getView();
		}else{
			try {
				convertView = inflater.inflate(R.layout.sn_select_list_item, null);
				ImageView checkImg = (ImageView) convertView.findViewById(R.id.check_img);
				TextView snText = (TextView) convertView.findViewById(R.id.sn);
				TextView remarkText = (TextView) convertView.findViewById(R.id.remark);
				ImageView arrowImage = (ImageView) convertView.findViewById(R.id.arrow);
				BaseContainsSubViewListAdapterItemView subView = new BaseContainsSubViewListAdapterItemView();
				subView.setView(convertView);
				try{
					// Inserting throws when position exceeds the stored count, for example
					// position 4 with 2 stored rows; the error is logged and the row is shown
					// unstored.
					snSubViewList.add(position, subView);
				}catch(Exception e){
					LogUtil.d("SNListAdapter", e.toString());
				}
				Map<String, Object> map = items.get(position);
				snText.setText(map.get(PARAM_SerialNo).toString());
				remarkText.setText(map.get(PARAM_SerialRemark).toString());
				// String concatenation makes the match textual: an id of 12 matches "12", and a
				// missing id matches "null".
				if(checkedSns.contains(""+map.get(PARAM_SerialId))){
					subView.setIsCheck(true);
					checkImg.setImageResource(R.drawable.class_check);
				}else{
					subView.setIsCheck(false);
					checkImg.setImageResource(R.drawable.class_uncheck);
				}
				LinearLayout mainLayout = (LinearLayout) convertView.findViewById(R.id.list_main);
				LinearLayout remarkGroup =(LinearLayout) convertView.findViewById(R.id.remark_group);
				checkImg.setOnClickListener(new CheckClickListener(this,subView,map));
				mainLayout.setOnClickListener(new ArrowClickListener(subView, remarkGroup, arrowImage));
			} catch (Exception e) {
				// Any failure here, including a missing SerialNo or SerialRemark key, is only
				// printed, and whatever convertView holds at that point is returned.
				e.printStackTrace();
			}
		}
		
		return convertView;
	}
	/**
	 * The row's checked flag is the source of truth here. Removal drops the entry at this row's
	 * id's index from each list, so the lists stay aligned. Because of ""+, a missing value is
	 * stored and matched as "null".
	 */
	final void toggleCheck(BaseContainsSubViewListAdapterItemView subView,Map<String, Object> map, View checkImg) {
		if (subView.getisCheck()) {
			subView.setIsCheck(false);
			// indexOf finds the first equal id, so with duplicate ids the earliest entry is
			// removed.
			int idx = checkedSns.indexOf(""+map.get(PARAM_SerialId));
			if (idx >= 0) {
				checkedSns.remove(idx);
				if (idx < snTypes.size()) snTypes.remove(idx);
				if (idx < snIsdels.size()) snIsdels.remove(idx);
				if (idx < snNos.size()) snNos.remove(idx);
				if (idx < snRemarks.size()) snRemarks.remove(idx);
			}
			((ImageView)checkImg).setImageResource(R.drawable.class_uncheck);
		} else {
			subView.setIsCheck(true);
			((ImageView)checkImg).setImageResource(R.drawable.class_check);
			// All five values are appended in one step, so the third row checked sits at index 2
			// in each list.
			checkedSns.add(""+map.get(PARAM_SerialId));
			snTypes.add(""+map.get(PARAM_SerialType));
			snIsdels.add(""+map.get(PARAM_IsDel));
			snNos.add(""+map.get(PARAM_SerialNo));
			snRemarks.add(""+map.get(PARAM_SerialRemark));
		}
	}
	
	static final void toggleExpand(BaseContainsSubViewListAdapterItemView subView,LinearLayout remarkGroup,
			ImageView arrowImage, View convertView) {
		// Item views are compared by identity; every other stored row is collapsed with a down
		// arrow, leaving at most one expanded.
		for(BaseContainsSubViewListAdapterItemView v:snSubViewList){
			if(v!=subView){
				ImageView img = (ImageView)v.getView().findViewById(R.id.arrow);
				img.setImageResource(R.drawable.arrow_down);
				v.getView().findViewById(R.id.remark_group).setVisibility(View.GONE);
				v.setVisibility(View.GONE);
			}
		}
		// The current state comes from the item view's visibility flag, and the remark group and
		// arrow are set to match it.
		if (subView.getVisibility() == View.VISIBLE) {
			remarkGroup.setVisibility(View.GONE);
			arrowImage.setImageResource(R.drawable.arrow_down);
			subView.setVisibility(View.GONE);
		} else {
			remarkGroup.setVisibility(View.VISIBLE);
			subView.setVisibility(View.VISIBLE);
			arrowImage.setImageResource(R.drawable.arrow_up);
		}
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * The getters return the adapter's own lists, so later checks and unchecks show up in a list
	 * that was already handed out.
	 */
	public List<String> getCheckedSns() {
		return checkedSns;
	}

	/**
	 * Each clear method empties only its own list. toggleCheck's index-based removal stays aligned
	 * only when all five lists are cleared together.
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
