/*
 * Binds a list of Maps, each with BalName and SOBId, and puts a check icon on the row whose SOBId
 * equals, ignoring case, the one UserLoginInfo holds for the logged-in user. It reuses convertView
 * when one is given and inflates sob_setting_list_item otherwise.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SobSettingListAdapter extends ArrayAdapter<Map<String, Object>> {

	Activity activity = null;
	private LayoutInflater inflater = null;

	public SobSettingListAdapter(Activity activity,
			List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		inflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View localView;
		// A recycled view is used as it is. If inflating a new one fails, null is returned before
		// any binding.
		if (convertView != null) {
			localView = convertView;
		} else {
			localView = null;
			try {
				localView = activity.getLayoutInflater().inflate(
						R.layout.sob_setting_list_item, null);
			} catch (Exception e) {
				e.printStackTrace();
				return localView;
			}
		}

		try {

			Map<String, Object> map = getItem(position);

			TextView name = (TextView) localView.findViewById(R.id.name);
			ImageView select_check_icon = (ImageView) localView
					.findViewById(R.id.select_check_icon);

			name.setText(map.get("BalName").toString());

			String sobId = map.get("SOBId").toString();
			// Both branches set the icon's visibility, which a reused view needs so that a check
			// left from an earlier row does not carry over. Lower-casing both ids makes the
			// comparison ignore case.
			if (sobId.toLowerCase().equals(UserLoginInfo.getInstances().getSobId().toLowerCase()))//已选项
				select_check_icon.setVisibility(View.VISIBLE);
			else
				select_check_icon.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return localView;
	}

}
