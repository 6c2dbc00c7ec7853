/*
 * Lists units from a JSONArray for UnitSelectActivity with a ViewHolder: a new row stores its
 * holder as the view tag, and recycled rows read it back. Each row shows UnitName and a check icon
 * marking the activity's main unit. JSON errors give a null item or a blank View instead of an
 * exception.
 */
package com.obbedor.wise.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.UnitSelectActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnitSelectAdapter extends BaseAdapter {

    // 模型层数据源
    private LayoutInflater inflater = null;
    /**
     * Reassigned on every getView call, so it holds only the current row's holder between lookup
     * and binding.
     */
    private ViewHolder holder = null;
    private JSONArray jsonArray = null;
    private Context context = null;

    public UnitSelectAdapter(Context context, JSONArray jArray) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.jsonArray = jArray;
        this.context = context;
    }

    static class ViewHolder {
    	ImageView checkIcon;
        TextView nameView;
    }

    // 选择条的数目,相当于list存储对象的数目
    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
    	Object item = null;
        try {
            // JSONArray.get throws for an index outside the array. The exception is printed and
            // null is returned.
            item = jsonArray.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // position每行的位置，从0起，convertView，view对象，用于复用每个条目中的view对象
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view;
        // 复用Item布局
    	if (convertView == null || convertView.getTag() == null) {
    		try {
    			view = inflater.inflate(R.layout.unit_select_list_item, null);
	        	holder = new ViewHolder();
	            holder.checkIcon = (ImageView) view.findViewById(R.id.select_check_icon);
	            holder.nameView = (TextView) view.findViewById(R.id.name);
	            view.setTag(holder);
    		} catch (Exception e) {
    			e.printStackTrace();
    			return new View(context);
    		}
    	} else {
    		holder = (ViewHolder) convertView.getTag();
    		view = convertView;
    	}
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(position);
            // getString throws when UnitName or UnitValue is missing, and the row is then replaced
            // by a blank View.
            String name = jsonObject.getString(UnitListAdapter.PARAM_UnitName);
            
            holder.nameView.setText(name);
            
            String curUnitValue = jsonObject.getString(UnitListAdapter.PARAM_UnitValue);
            // The check icon shows only when UnitValue equals the screen's
            // mainUnitId. Both branches set visibility, so recycled rows drop
            // the old icon.
            if(curUnitValue.equals(((UnitSelectActivity) context).mainUnitId)) { // 如果是主单位
            	holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
            	holder.checkIcon.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
        	view = new View(context);
        }
        
        return view;
    }
}
