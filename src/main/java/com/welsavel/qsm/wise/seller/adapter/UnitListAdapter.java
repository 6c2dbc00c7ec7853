/*
 * Shows measurement units, one map per row, on a freshly inflated row for each call. A row shows
 * the unit name and whether decimal quantities are allowed; stopped units also get a stopped icon
 * and grey text. Any exception is printed and the partly bound view is returned, or null if
 * inflation failed.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class UnitListAdapter extends ArrayAdapter<Map<String, Object>> {
    public static String PARAM_UnitId = "UnitId";
    public static String PARAM_UnitCode = "UnitCode";
    public static String PARAM_UnitName = "UnitName";
    public static String PARAM_IsUsing = "IsUsing";
    public static String PARAM_IsStop = "IsStop";

    public static String PARAM_IsDecimal = "IsDecimal";
    public static String PARAM_StrIsSys = "StrIsSys";
    public static String PARAM_UnitRemark = "UnitRemark";
    public static String PARAM_UnitValue = "UnitValue";
    public static String PARAM_StrIsDecimal = "StrIsDecimal";
    Activity activity = null;

    public UnitListAdapter(Activity activity, List<Map<String, Object>> objects) {
        super(activity, 0, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        try {
            view = ((Activity) this.getContext()).getLayoutInflater().inflate(R.layout.unit_list_item, null);
            Map<String, Object> item = getItem(position);
            TextView unitName = (TextView) view.findViewById(R.id.unitName);
            unitName.setText(StringUtil.replaceNullStr(item.get(PARAM_UnitName).toString()));
            TextView isDecimal = (TextView) view.findViewById(R.id.isDecimal);
            // IsDecimal and IsStop must be integer text; a missing key or non-numeric value
            // throws, and the catch ends binding for this row.
            int isDecimalInt = Integer.parseInt(item.get(PARAM_IsDecimal).toString());
            ImageView is_stop = (ImageView) view.findViewById(R.id.is_stop);
            // Any value other than 1, including 0 or 2, shows "不允许小数".
            if (1 == isDecimalInt) {
                // 是否小数位 0-不允许,1-允许
                isDecimal.setText("允许小数");
                isDecimal.setTextColor(activity.getResources().getColor(R.color.text_color_six));
            } else {
                isDecimal.setText("不允许小数");
                isDecimal.setTextColor(activity.getResources().getColor(R.color.text_color_one));
            }
            int isStopInt = Integer.parseInt(item.get(PARAM_IsStop).toString());
            // Only 0 and 1 are handled; any other IsStop value leaves the icon and name color as
            // the layout gives them.
            if (0 == isStopInt) {
                is_stop.setVisibility(View.GONE);
                unitName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
            } else if (1 == isStopInt) {
                is_stop.setVisibility(View.VISIBLE);
                unitName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
                // Set after the decimal branch, so a stopped unit's decimal text is grey whatever
                // its IsDecimal value.
                isDecimal.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
