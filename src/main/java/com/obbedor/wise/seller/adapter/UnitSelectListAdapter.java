/*
 * Lists units from a JSONArray for picking one, marking the unit whose UnitValue equals the static
 * selection held by UnitSelectActivity. Hidden rows are drawn as a blank placeholder, and so are
 * stopped rows when includeStopped is false. Binding the selected row also writes its name into
 * static fields of UnitSelectActivity and OrderSelectUnitActivity. If that unit is stopped,
 * binding clears the selection instead, so getView changes shared state.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.UnitSelectActivity;
import com.obbedor.wise.seller.order.product.OrderSelectUnitActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitSelectListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private UnitSelectViewHolder holder = null;
	private JSONArray data = null;
	private Context context = null;
	private boolean includeStopped;

	public UnitSelectListAdapter(Context context, JSONArray data,boolean isIncludeStopped) {
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.data = data;
		this.context = context;
		this.includeStopped = isIncludeStopped;
	}

	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		try {
			obj = data.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Placeholders carry a null tag, so they are never reused as a holder row and a real
			// row is inflated in their place.
			if (convertView == null || convertView.getTag() == null) {
				try {
					convertView = inflater.inflate(R.layout.unit_select_list_item, null);
					holder = new UnitSelectViewHolder();
					holder.checkIcon = (ImageView)convertView.findViewById(R.id.select_check_icon);
					holder.nameText = (TextView)convertView.findViewById(R.id.name);
					// The layout's own colours are kept so that a recycled row can drop the
					// stopped colour.
					holder.defaultColor = holder.nameText.getTextColors();
					convertView.setTag(holder);
				} catch (Exception e) {
					e.printStackTrace();
					return new View(context);
				}
			}else{
				holder = (UnitSelectViewHolder)convertView.getTag();
			}
			JSONObject obj = data.getJSONObject(position);
			// Having the Hide key is enough. Its value is not read.
			if(obj.has("Hide")){
				convertView = inflater.inflate(R.layout.null_item, null);
				convertView.setTag(null);
				return convertView;
			}
			if (!includeStopped && BusiUtil.getValue(obj, "IsStop").equals("1")) {
				convertView = inflater.inflate(R.layout.null_item, null);
				convertView.setTag(null);
				return convertView;
			}
			String unitName = obj.getString(UnitListAdapter.PARAM_UnitName);
			holder.nameText.setText(unitName);
			if (BusiUtil.getValue(obj, "IsStop").equals("1")) {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.about_value));
			} else {
				holder.nameText.setTextColor(holder.defaultColor);
			}
			// Example: with selectedUnitId "3", the row whose UnitValue is "3" gets the check mark
			// if its IsStop is "0". For any other IsStop the mark is hidden and the selection
			// becomes "".
			if(obj.getString(UnitListAdapter.PARAM_UnitValue).equals(UnitSelectActivity.selectedUnitId)){
				if (BusiUtil.getValue(obj, "IsStop").equals("0")) {
					holder.checkIcon.setVisibility(View.VISIBLE);
					OrderSelectUnitActivity.unitNameForChange=unitName;
					UnitSelectActivity.selectUnitName=unitName;
				}else{
					holder.checkIcon.setVisibility(View.GONE);
					UnitSelectActivity.selectedUnitId="";
				}
			}else{
				holder.checkIcon.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			convertView = new View(context);
		}
		return convertView;
	}
	
	static class UnitSelectViewHolder{
		ImageView checkIcon;
		TextView nameText;
		ColorStateList defaultColor;
	}
}
