/*
 * Binds a list of income-statistics maps to list rows that show a sale date-time and an amount
 * followed by the character 元. A recycled convertView is refilled when the list passes one in;
 * otherwise the row layout is inflated.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InComeStatisticsListAdapter extends ArrayAdapter<Map<String,Object>>{
	
	/**
	 * Map keys read by getView; callers must fill their row maps under these keys.
	 */
	public static String PARAM_SaleDateTime = "SaleDateTime";
	public static String PARAM_AmtCount = "AmtCountStr";

	Activity activity = null;
	public InComeStatisticsListAdapter(Activity activity,
			List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			if (v == null) {
				LayoutInflater vi = ((Activity)getContext()).getLayoutInflater();
				v = vi.inflate(R.layout.incomestatistics_list_item, null);
			}
			
			Map<String, Object> p = getItem(position);

			((TextView)v.findViewById(R.id.saleDateTime)).setText(""+p.get(PARAM_SaleDateTime));
			
			((TextView)v.findViewById(R.id.amtCount)).setText(p.get(PARAM_AmtCount)+"元");
		} catch (Exception e) { 
			// A failure is only printed; the view, possibly half-filled, is still returned.
			e.printStackTrace();
		}

		return v;
	}
}
