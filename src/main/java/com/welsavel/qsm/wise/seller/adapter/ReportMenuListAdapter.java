/*
 * Renders a JSON array of report menu entries as list rows with a title and an icon. Each tap logs
 * the entry's ReportId and opens the H5 web activity on a path derived from that id. Some ids map
 * to named H5Path constants, three map to an ERP detail path, one opens the report dashboard, and
 * all others open a generic detail path.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.h5.H5Path;
import com.obbedor.wise.seller.activity.h5.H5WebActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报表菜单列表
 */
public class ReportMenuListAdapter extends BaseAdapter{
	
	Context context = null;
	private JSONArray menuArray;

    public ReportMenuListAdapter(Context context, JSONArray menuArray) {
		this.context = context;
    	this.menuArray = menuArray;
    }
    
    @Override
	public int getCount() {
		return menuArray.length();
    }

    @Override
    public Object getItem(int position) {  
        try {
			// A JSONException, thrown for an out-of-range index or a non-object entry, is caught
			// and null is returned.
			return menuArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
    }  
 
    @Override  
    public long getItemId(int position) {  
        // The row position serves as the id.
        return position;  
    }  

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {  
        // Inflates only when there is no recycled row. If inflation fails, the null convertView is
        // returned.
        if (convertView == null) { 
        	try{
	        	convertView = LayoutInflater.from(context).inflate(R.layout.report_menu_item,  
	                    null);  
	        }catch(Exception e){
	        	e.printStackTrace();
	        	return convertView;
	        }
        }

        try{
	        JSONObject item = menuArray.getJSONObject(position);
			String menuName=item.getString("MenuName");
			((TextView) convertView.findViewById(R.id.quick_menu_title)).setText(menuName);
			String menuId = item.getString("MenuId");
			// ReportId is required: without it getString throws, and the catch below leaves the
			// row's old listener in place. The value is final so the click lambda can capture it.
			final String reportId = item.getString("ReportId");
			((ImageView) convertView.findViewById(R.id.quick_menu_icon)).setImageResource(
					AndroidUtil.getMenuItemIconByMenuId(menuId));
			convertView.findViewById(R.id.quick_menu_main).setOnClickListener(v -> {
				BusiUtil.insertPageLogForReportId(reportId);

				Intent intentReport = new Intent(BaseActivity.baseAct, H5WebActivity.class);
				// The path comes from the id. For example, "xs1010" gives
				// "/report/detail/erp-xs1010", while an unlisted id such as "ab12" falls through
				// to "/report/detail/ab12".
				if("zw1088".equals(reportId)) {
					intentReport.putExtra("IndexPath", H5Path.Profit_Report);
				}else if("zw1089".equals(reportId)) {
					intentReport.putExtra("IndexPath", H5Path.Money_Clear);
				}else if("sp1088".equals(reportId)) {
					intentReport.putExtra("IndexPath", "/report/rfm/index");
				}else if("xs1009".equals(reportId) || "xs1010".equals(reportId) || "xs1011".equals(reportId)) {
					intentReport.putExtra("IndexPath", "/report/detail/erp-" + reportId);
				}else if("more_report".equals(reportId)){
					// Only the dashboard entry passes a router name, with an empty tab value in
					// its JSON parameters.
					intentReport.putExtra("routerName", "report_dashboard");
					intentReport.putExtra("routerPara", "{\"tab\": \"\"}");
					intentReport.putExtra("IndexPath", H5Path.Chart_Report_Index);
				}else {
					intentReport.putExtra("IndexPath", "/report/detail/" + reportId);
				}

				BaseActivity.baseAct.startActivity(intentReport);
			});
        }catch(Exception e){
        	e.printStackTrace();
        }

        return convertView;
    }
}
