/*
 * Binds maps holding BalName and SOBId to rows, reusing recycled views and marking the row whose
 * SOBId matches the current LoginSession.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SobListAdapter extends ArrayAdapter {

	private LayoutInflater inflater = null;

	Activity activity = null;
	
	public SobListAdapter(Activity activity,List mp) {
		super(activity,0,mp);
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null) {
			try {
				LayoutInflater inflater=activity.getLayoutInflater();
				v = inflater.inflate(R.layout.sob_setting_list_item, null);
			} catch (Exception e) {
				// A failed inflation returns null before any binding.
				return v;
			}
		}
		try {
			Map m = (Map) getItem(position);
			
			TextView mDate = (TextView)v.findViewById(R.id.name);
			ImageView select_check_icon = (ImageView) v.findViewById(R.id.select_check_icon);
			mDate.setText(m.get("BalName").toString());
			// Both ids are lowercased, so "AB1" and "ab1" match.
			if(m.get("SOBId").toString().toLowerCase().equals(LoginSession
					.getInstance().getSobId().toLowerCase())){
				select_check_icon.setVisibility(View.VISIBLE);
			}else{
				// Both branches set visibility because a recycled view may still show an earlier
				// row's mark.
				select_check_icon.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		// A row missing BalName or SOBId is silently skipped, so a recycled view keeps its earlier
		// text and icon.
		return v;
	}
}
