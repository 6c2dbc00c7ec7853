/*
 * Shows a read-only list of serial numbers from a JSON array. Each getView inflates a fresh row
 * with the serial number and its remark shown through orUnknown. When showState is set, an
 * inventory icon follows SerialState. A RemarkToggleListener is attached so tapping the row opens
 * or closes its remark. Because rows are inflated anew, an opened remark returns to the layout's
 * default state once the row is redrawn.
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

import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerialNoListAdapter3  extends BaseAdapter {
	private LayoutInflater inflater = null;
	JSONArray serials = new JSONArray();
	
	/**
	 * Fixed at construction; false hides the state icon on every row.
	 */
	boolean showState = false;
	Activity activity = null;
	private List items = new ArrayList();
	public SerialNoListAdapter3(Activity a,JSONArray arr,boolean showState){
		this.serials = arr;
		this.inflater = LayoutInflater.from(a);
		this.showState = showState;
		this.activity = a;
	}
	@Override
	public int getCount() {
		// The count follows the JSON array, and getItem and getItemId return fixed values, so row
		// data is read by position.
		return serials.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = activity.getLayoutInflater().inflate(
				R.layout.sn_item, null);
		TextView sn = (TextView) v.findViewById(R.id.sn);
		ImageView state = (ImageView) v.findViewById(R.id.inventory_icon);
		SnItemHolder holder = new SnItemHolder();
		holder.setView(v);
		try{
			JSONObject jo = serials.getJSONObject(position);
			// org.json getString throws when SerialNo is missing. The catch below then leaves the
			// remaining fields as inflated.
			sn.setText(jo.getString("SerialNo"));
 
			TextView remark = (TextView) v.findViewById(R.id.remark);
			remark.setText(com.obbedor.app.core.common.FormatUtil.orUnknown(
					com.obbedor.app.core.common.AppCommonHelper.getJsonString(jo, "SerialRemark").toString()
			));
			if(!showState){
				state.setVisibility(View.GONE);
			}else{
				// SerialState "0" shows the py icon, and any other value shows pk.
				if(jo.getString("SerialState").equals("0")){
					state.setVisibility(View.VISIBLE);
					state.setImageDrawable(activity.getResources().getDrawable(R.drawable.py));
				}else{
					state.setVisibility(View.VISIBLE);
					state.setImageDrawable(activity.getResources().getDrawable(R.drawable.pk));
				}
			}
		}catch(JSONException je){
			je.printStackTrace();
		}
		

		// The listener is attached outside the try, so even a partly filled row can still toggle
		// its remark.
		final LinearLayout list_main = (LinearLayout) v.findViewById(R.id.list_main);
		final LinearLayout remark_group = (LinearLayout) v.findViewById(R.id.remark_group);
		final ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
		list_main.setOnClickListener(new RemarkToggleListener(this, remark_group, arrow));
		return v;
	}
}
