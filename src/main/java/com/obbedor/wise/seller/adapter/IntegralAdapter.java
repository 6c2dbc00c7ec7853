/*
 * Builds rows for a points history list from Map<String,Object> items. Items that carry
 * JsonKeys.showHeadKey become header rows showing the PointDate value. Other items become entries
 * showing the point description and a signed point count, coloured by PointType. A new view is
 * inflated on each call, and errors are logged rather than thrown.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class IntegralAdapter extends ArrayAdapter{
	public static String idKey = "Id";
	public static String taskIdKey = "TaskId";
	public static String pointContentKey = "PointContent";
	public static String pointDateKey = "PointDate";
	public static String pointsKey = "Points";
	public static String pointTypeKey = "PointType";
	
	int displayMode = 0;
	Activity activity = null;
    public IntegralAdapter(Activity activity, List data,int displayMode) {
        super(activity, 0, data);
        this.activity = activity;
        this.displayMode = displayMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View filePathView = null;
        try {
        	
        	Map<String,Object> item = (Map<String,Object>)getItem(position);
	        // The date is read for every item, but only header rows display it.
	        String date = AppCommonHelper.getMapString(item,pointDateKey);
	        
	        if(item.containsKey(JsonKeys.showHeadKey)){
	        	// convertView is ignored, so a header layout is never refilled as an entry row or
	        	// the reverse.
	        	filePathView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
		        TextView titleTv = (TextView) filePathView.findViewById(R.id.Head_Name);
		        titleTv.setText(date);
        	}else{
        		filePathView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.integral_list_item, null);
        		
        		
        		String pointContent = AppCommonHelper.getMapString(item,pointContentKey);
    	        String points = AppCommonHelper.getMapString(item,pointsKey);
		        		
	        	TextView tv_points_desc = (TextView) filePathView.findViewById(R.id.tv_points_desc);
	        	TextView tv_points = (TextView) filePathView.findViewById(R.id.tv_points);
	        	
	        	tv_points_desc.setText(FormatUtil.orUnknown(pointContent));
	        	// This plain value is only provisional; both branches below overwrite it with a
	        	// signed one.
	        	tv_points.setText(points);
	        	
	        	// PointType "1" after trimming counts as a gain and any other value as a loss:
	        	// points "20" with type "1" shows "+20", and with type "2" or empty it shows
	        	// "-20".
	        	if("1".equals(AppCommonHelper.getMapString(item,pointTypeKey).trim())){
	        		tv_points.setText("+"+points);
	        		tv_points.setTextColor(activity.getResources().getColor(R.color.text_color_seven));
	        	}else{
	        		tv_points.setText("-"+points);
	        		tv_points.setTextColor(activity.getResources().getColor(R.color.text_color_five));
	        	}
	        	
        	}	
        } catch (Exception e) {
            // The exception is only printed; the method then returns null if it failed before
            // inflation, or a partly filled row.
            e.printStackTrace();
        }
        return filePathView;
    }
}
