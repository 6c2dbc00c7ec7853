/*
 * Renders each promotion map as one list row with name, number and a start~end period, greying the
 * row and showing the disabled image when its state is "0". getView reads the map through the
 * PARAM key constants. It reformats both dates through one yyyy-MM-dd formatter and falls back to
 * the raw text when parsing fails.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PromotionActivityListAdapter extends ArrayAdapter<Map<String, Object>> {
	
	Activity activity = null;
	/**
	 * Keys into each row map; PARAM_IsStop and PARAM_ActivityState both read the same
	 * ActivityState entry.
	 */
	public static String PARAM_PromotionName = "ActivityName";
	public static String PARAM_PromotionNumber = "ActivityNo";
	public static String PARAM_StartDate = "StartDate";
	public static String PARAM_EndDate = "EndDate";
	public static String PARAM_IsStop = "ActivityState";
	public static String PARAM_ActivityId = "ActivityId";
	public static String PARAM_ActivityState = "ActivityState";
	public static String PARAM_ActivityImage = "ActivityImage";
	
	public PromotionActivityListAdapter(Activity a,List<Map<String, Object>> list,int type) {
		super(a, 0, list);
		this.activity = a;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String,Object> data = getItem(position);
		// A new row is inflated on every call and convertView is not reused, so no colour or
		// visible image from an earlier row carries over.
		convertView=((Activity)getContext()).getLayoutInflater().inflate(R.layout.promotion_activity_list_item,null);
		TextView tvName = (TextView)convertView.findViewById(R.id.promotion_name);
		TextView tvNumber = (TextView)convertView.findViewById(R.id.promotion_number);
		TextView tvPeroid = (TextView)convertView.findViewById(R.id.promotion_peroid);
		// Every key read here must be present: a missing entry makes toString throw, and nothing
		// in getView catches it.
		tvName.setText(data.get(PARAM_PromotionName).toString());
		tvNumber.setText(data.get(PARAM_PromotionNumber).toString());
		Date dtStartDate = null,dtEndDate = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");   
		try {
			// parse reads only a leading match of the pattern, so trailing text after the date is
			// dropped once it is formatted back. If the start date fails to parse, the end date is
			// never parsed, and both show as raw text.
			dtStartDate = format.parse(data.get(PARAM_StartDate).toString());
			dtEndDate = format.parse(data.get(PARAM_EndDate).toString());
		} catch (ParseException e) {
			// A date off the pattern is shown as the text it came as, below.
		} 
		String startDate = dtStartDate != null ? format.format(dtStartDate) : data.get(PARAM_StartDate).toString();
		String endDate = dtEndDate != null ? format.format(dtEndDate) : data.get(PARAM_EndDate).toString();
		tvPeroid.setText(startDate+"~"+endDate);
		if(data.get(PARAM_IsStop).toString().equals("0")){
			((ImageView)convertView.findViewById(R.id.disable_img)).setVisibility(View.VISIBLE);
			tvName.setTextColor(activity.getResources().getColor(R.color.detail_line));
			tvNumber.setTextColor(activity.getResources().getColor(R.color.detail_line));
			tvPeroid.setTextColor(activity.getResources().getColor(R.color.detail_line));
		}
		
		return convertView;
	}

}
