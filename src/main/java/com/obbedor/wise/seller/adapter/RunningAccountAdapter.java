/*
 * Builds rows for a running-account list from Map<String,Object> items. Items with
 * JsonKeys.showHeadKey become header rows showing BusiDate. Other items become entries showing the
 * project name and the formatted capital amount. Entries whose WriteBack value is not "0" are
 * greyed out and marked with an icon. A new view is inflated on every call, and errors are logged
 * and not thrown.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class RunningAccountAdapter extends ArrayAdapter{
	public static String idKey = "Id";
	public static String capitalNoKey = "CapitalNo";
	public static String projectIdKey = "ProjectId";
	public static String projectNameKey = "ProjectName";
	public static String projectTypeNameKey = "ProjectTypeName";
	public static String capitalAmtKey = "CapitalAmt";
	public static String busiTimeKey = "BusiTime";
	public static String busiDateKey = "BusiDate";
	public static String projectTypeKey = "ProjectType";
	public static String writeBackKey = "WriteBack";
	public static String operatorNameKey = "OperatorName";
	public static String remarkKey = "Remark";
	
	Activity activity = null;
    public RunningAccountAdapter(Activity activity, List data) {
        super(activity, 0, data);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View filePathView = null;
        try {
	        Map<String,Object> item = (Map<String,Object>)getItem(position);
	        // A missing date, name, amount or write-back value is read as empty text.
	        String date = BusiUtil.getValueFromMap(item, busiDateKey);
	        // The header check comes first, so a header item needs no project, amount or
	        // write-back fields.
	        if(item.containsKey(JsonKeys.showHeadKey)){
	        	filePathView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
		        TextView titleTv = (TextView) filePathView.findViewById(R.id.Head_Name);
		        titleTv.setText(date);
        	}else{
        		// convertView is never reused, so header and entry layouts never get mixed up.
        		filePathView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.runningaccount_list_item, null);
        		
        		String projectName = BusiUtil.getValueFromMap(item, projectNameKey);
		        String capitalAmt = BusiUtil.getValueFromMap(item, capitalAmtKey);
		        		
	        	TextView projectName_tv = (TextView) filePathView.findViewById(R.id.projectName);
	        	projectName_tv.setText(FormatUtil.orUnknown(projectName));
	
		        TextView incomePayAmt_tv = (TextView) filePathView.findViewById(R.id.income_pay_amt);
		        // The amount text is passed to FormatUtil.formatCurrency as read, including the
		        // empty text used for a missing value.
		        incomePayAmt_tv.setText(FormatUtil.formatCurrency(capitalAmt));
		        
		        String writeBack = BusiUtil.getValueFromMap(item, writeBackKey);
		        ImageView listIcon = (ImageView) filePathView.findViewById(R.id.list_icon);
		        // Only the exact text "0" counts as not written back: "1", or an empty value from
		        // a missing key, shows the icon and greys both texts, while "0" hides the icon and
		        // uses the normal colour.
		        if(!"0".equals(writeBack)){
		        	listIcon.setImageResource(R.drawable.disable_icon);
		        	listIcon.setVisibility(View.VISIBLE);
		        	projectName_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
		        	incomePayAmt_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
		        }else{
		        	listIcon.setVisibility(View.GONE);
		        	projectName_tv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
		        	incomePayAmt_tv.setTextColor(activity.getResources().getColor(R.color.text_color_two));
		        }
        	}
        	
        } catch (Exception e) {
            // The exception is only printed; the method returns null if it failed before
            // inflation, or a partly filled row.
            e.printStackTrace();
        }

        return filePathView;
    }
}
