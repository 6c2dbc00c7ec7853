/*
 * Shows a JSONArray of serial-number objects, one row per element, with its SerialNo and
 * SerialRemark. When showState is set, a state icon is also shown, picked from SerialState. Every
 * getView call inflates a fresh sn_item and ignores convertView. Tapping the row's main layout
 * shows or hides its remark group and flips the arrow, and that open or closed state lives only in
 * the view, so it does not outlast a rebuild of the row.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SNDisplayListAdapter extends  BaseAdapter {
	
	/**
	 * Replaced by the constructor's array; getCount returns its length.
	 */
	JSONArray jsonArray=new JSONArray();
	/**
	 * When false, the state icon is hidden and SerialState is never read.
	 */
	boolean showState=false;
	Activity activity = null;
	
	private LayoutInflater inflater = null;
	private List<BaseContainsSubViewListAdapterItemView> itemViews = new ArrayList<BaseContainsSubViewListAdapterItemView>();
	
	public SNDisplayListAdapter(Activity mActivity, JSONArray array,boolean showSerialState) {
		this.jsonArray=array;	
		inflater = LayoutInflater.from(mActivity);
		this.showState=showSerialState;
		activity  = mActivity;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = activity.getLayoutInflater().inflate(R.layout.sn_item, null);
		TextView serialNo = (TextView) view.findViewById(R.id.sn);
		ImageView imgEdit = (ImageView) view.findViewById(R.id.inventory_icon);

		BaseContainsSubViewListAdapterItemView itemView = new BaseContainsSubViewListAdapterItemView();
		itemView.setView(view);

		try {
			// getJSONObject and getString throw JSONException for a bad index or a missing
			// SerialNo, which skips the rest of the binding for this row.
			final JSONObject obj = jsonArray.getJSONObject(position); //串码对象
			String serialNoStr = obj.getString("SerialNo"); //串码
			serialNo.setText(serialNoStr);
			
			String serialRemarkStr = BusiUtil.getValue(obj, "SerialRemark").toString(); //串码备注
			TextView remark = (TextView) view.findViewById(R.id.remark);
			remark.setText(StringUtil.replaceNullStr(serialRemarkStr));
			
			if(!showState){//隐藏库存图标
				imgEdit.setVisibility(View.GONE);
			}else{
				// SerialState "0" shows drawable py and any other value shows pk; a missing key
				// throws and leaves the icon as the layout defines it.
				String state=obj.getString("SerialState");//串码状态
				if(state.equals("0")){
					imgEdit.setVisibility(View.VISIBLE);
					imgEdit.setImageDrawable(activity.getResources().getDrawable(R.drawable.py));
				}else{
					imgEdit.setVisibility(View.VISIBLE);
					imgEdit.setImageDrawable(activity.getResources().getDrawable(R.drawable.pk));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The click wiring sits outside the try, so rows whose JSON failed still toggle their
		// remark.
		LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.list_main);
		LinearLayout remarkGroup = (LinearLayout) view.findViewById(R.id.remark_group);
		ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
		//点击展开或收起备注
		mainLayout.setOnClickListener((v) -> toggleRemarkGroup(remarkGroup, arrow, v));
		return view;
	}

	/**
	 * A VISIBLE group becomes GONE with arrow_down, and any other state, including INVISIBLE,
	 * becomes VISIBLE with arrow_up.
	 */
	private static void toggleRemarkGroup(LinearLayout remarkGroup, ImageView arrow, View v) {
		if (remarkGroup.getVisibility() == View.VISIBLE) {
			remarkGroup.setVisibility(View.GONE);
			arrow.setImageResource(R.drawable.arrow_down);
		} else {
			remarkGroup.setVisibility(View.VISIBLE);
			arrow.setImageResource(R.drawable.arrow_up);
		}
	}

	/**
	 * One row per array element.
	 */
	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
