/*
 * Lists serial numbers with their remarks, building each row once. Each row's SnItemHolder is
 * cached in the shared selected list at that row's position. Later calls for a cached position
 * return the stored view, so the expand state set by SerialExpandListener survives scrolling. The
 * item count comes from the list passed in.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SerialNoListAdapter extends SelectedItemAdapter{
	public static String SerialNo = "SerialNo";
	public static String SerialRemark = "SerialRemark";
	
	private LayoutInflater inflater = null;
	List items = new ArrayList ();
	@SuppressWarnings("unchecked")
	public SerialNoListAdapter(Activity activity, List objects) {
		super(activity, 0, objects);
		items = objects;
		inflater = LayoutInflater.from(activity);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row =null;
		
		// Caching assumes positions arrive in order. A holder is inserted at index position, so a
		// position beyond selected.size() makes add throw; the exception is swallowed and the row
		// is shown but not cached.
		if(position < selected.size()){
			row = ((SnItemHolder)selected.get(position)).getView();
		}
		else{
			row = inflater.inflate(R.layout.inventory_counts_detail_sn_list_item, null);
			final SnItemHolder holder = new SnItemHolder();
			holder.setView(row);

			try{
				selected.add(position,holder);
			}catch(Exception e){
				
			}
			
			final Map item=(Map)items.get(position);
			TextView sn = (TextView) row.findViewById(R.id.sn);
			TextView remark = (TextView) row.findViewById(R.id.remark);
			
			final ImageView arrow = (ImageView)row.findViewById(R.id.arrow);
			
			sn.setText(item.get(SerialNo).toString());
			remark.setText(FormatUtil.orUnknown(item.get(SerialRemark).toString()));
			
			LinearLayout parentLayout = (LinearLayout)row.findViewById(R.id.list_main);
			final LinearLayout linearLayout = (LinearLayout)row.findViewById(R.id.remark_group);
			
			// The whole list_main area is the click target; the listener gets the remark group and
			// arrow so it can toggle them without another lookup.
			parentLayout.setOnClickListener(new SerialExpandListener(this,holder,linearLayout,arrow));

		}
		return row;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
}
