/*
 * Renders one row per unit map with the unit's name, a label saying whether decimal quantities are
 * allowed, and a stopped icon. Each call inflates a new row and ignores convertView. A failure is
 * printed, and whatever view was built so far, possibly null, is returned.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class UnitListAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * Map keys for unit fields. UnitSelectListAdapter also reads UnitName and UnitValue through
	 * these constants.
	 */
	public static String PARAM_UnitId = "UnitId";
	public static String PARAM_UnitCode = "UnitCode";
	public static String PARAM_UnitValue = "UnitValue";
	public static String PARAM_UnitName = "UnitName";
	public static String PARAM_StrIsDecimal = "StrIsDecimal";
	public static String PARAM_IsDecimal = "IsDecimal";
	public static String PARAM_UnitRemark = "UnitRemark";
	public static String PARAM_StrIsSys = "StrIsSys";
	public static String PARAM_IsUsing = "IsUsing";
	public static String PARAM_IsStop = "IsStop";
	
	Activity activity = null;
	
	public UnitListAdapter(Activity act,
			List<Map<String, Object>> items) {
		super(act, 0,items);
		this.activity = act;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {
			view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.unit_list_item,null);
			Map<String, Object> item = this.getItem(position);
			
			TextView unitName = (TextView)view.findViewById(R.id.unitName);
			unitName.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(item, PARAM_UnitName)));
			
			TextView isDecimal = (TextView)view.findViewById(R.id.isDecimal);
			// IsDecimal "1" means decimals are allowed. Any other value, a missing one included,
			// means they are not.
			String decimalTp = BusiUtil.getValueFromMap(item, PARAM_IsDecimal);
			ImageView iv = (ImageView)view.findViewById(R.id.is_stop);
			if("1".equals(decimalTp)){
				isDecimal.setText("允许小数");
				isDecimal.setTextColor(activity.getResources().getColor(R.color.text_color_six));
			}else{
				isDecimal.setText("不允许小数");
				isDecimal.setTextColor(activity.getResources().getColor(R.color.text_color_one));
			}
			//设置停用、启用信息
			String isStop = BusiUtil.getValueFromMap(item, PARAM_IsStop);
			// Only "0" and "1" are handled. "1" shows the icon and greys both texts, and "0" hides
			// the icon. Any other value leaves the layout's own icon visibility and name colour.
			if ("0".equals(isStop)) {
				iv.setVisibility(View.GONE);
				unitName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			} else if ("1".equals(isStop)) {
				iv.setVisibility(View.VISIBLE);
				unitName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				// This runs after the decimal branch, so the grey replaces whichever colour the
				// decimal label was just given.
				isDecimal.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
