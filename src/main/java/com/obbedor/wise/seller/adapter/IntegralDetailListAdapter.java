/*
 * Builds list rows for changes to a points balance, each held as a map. A map that has the
 * show-head key becomes a header row showing its PointDate value. Any other map becomes a detail
 * row with the content text and the points amount, signed and coloured by PointType.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class IntegralDetailListAdapter extends ArrayAdapter<Map<String,Object>> {

	public static String PARAM_Id="Id";                    //int 流水ID 
	public static String PARAM_TaskId="TaskId";            //int 积分任务ID 
	public static String PARAM_PointContent="PointContent";//string 明细内容 
	public static String PARAM_PointDate="PointDate";      //datetime 变动操作时间 
	public static String PARAM_Points="Points";            //numeric(16,2) 变动的积分 
	public static String PARAM_PointType="PointType";      //int 变动类型（0:减积分;1:加积分） 
	int displayMode = 0;   //列表显示模式
	Activity activity = null;
	
	public IntegralDetailListAdapter(Activity context,List<Map<String,Object>> data,int displayMode)
	{
		// Resource id 0 is passed because getView inflates its own layouts, so ArrayAdapter never
		// inflates a default text row.
		super(context, 0, data);
		activity = context;
		this.displayMode = displayMode;
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = null;
		
		try{
			Map<String,Object> map = getItem(position); 
			// The date is read for every item but only shown when the item is a header.
			String mapKey = BusiUtil.getValueFromMap(map,PARAM_PointDate);
			
			// Only the presence of the show-head key matters here, not its value.
			if(map.containsKey(BusinessData.PARAM_ShowHead)){
				view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView headerName = (TextView) view.findViewById(R.id.Head_Name);
			    headerName.setText(mapKey);
			}else{
				view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.integral_list_item, null);

				String pointContent = BusiUtil.getValueFromMap(map,PARAM_PointContent);

				// When the product type is 51, the label "销售订单" inside the content is swapped for
				// "门店订单" before display.
				if(BusiUtil.getProductType() == 51)
					pointContent = pointContent.replace("销售订单","门店订单");
				
				String points = BusiUtil.getValueFromMap(map,PARAM_Points);
				
				TextView name = (TextView) view.findViewById(R.id.tv_points_desc);
				TextView value = (TextView) view.findViewById(R.id.tv_points);
				
				name.setText(StringUtil.replaceNullStr(pointContent));
		        // This unsigned value is always replaced below by the signed text.
		        value.setText(points);
		        
		        //0:减积分;1:加积分
		        String pointType = BusiUtil.getValueFromMap(map, PARAM_PointType).trim();
		        // Only "1" counts as added points; "0", an empty string or any other value takes
		        // the minus branch. For example, Points "5" with PointType "1" shows "+5" in
		        // text_color_seven, and with "0" shows "-5" in text_color_five.
		        if("1".equals(pointType)){
		        	value.setText("+" + points);
		        	value.setTextColor(activity.getResources().getColor(R.color.text_color_seven));
		        }else{
		        	value.setText("-" + points);
		        	value.setTextColor(activity.getResources().getColor(R.color.text_color_five));
		        }
			}
		}catch(Exception e){
			// Errors are only printed, so the row may come back half filled, or null if it failed
			// before inflation.
			e.printStackTrace();
		}
		return view;
    }
}
