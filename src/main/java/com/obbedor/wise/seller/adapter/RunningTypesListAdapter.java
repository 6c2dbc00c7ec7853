/*
 * Lists project entries as rows showing only ProjectName, reusing convertView when one is given.
 * The other PARAM_ constants name map keys that getView never reads.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class RunningTypesListAdapter extends ArrayAdapter<Map<String, Object>> {
	Activity activity = null;


	public static String PARAM_ProjectId = "ProjectId";
	public static String PARAM_ProjectName = "ProjectName";
	public static String PARAM_ProjectType = "ProjectType";
	public static String PARAM_StrProjectType = "StrProjectType";
	public static String PARAM_IsSys = "IsSys";
	public static String PARAM_StrIsSys = "StrIsSys";
	public static String PARAM_ProjectRemark = "ProjectRemark";
	public static String PARAM_IsRef = "IsRef";


	public RunningTypesListAdapter(Activity activity,List<Map<String, Object>> data) {
		super(activity,0,data);
		this.activity = activity;
	}

	//初始化View时调用
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		try{
				// A recycled row is reused as is. Only the name text is rewritten, so nothing else
				// in the layout changes per item.
				if (view == null){
					view = ((Activity) this.getContext())
							.getLayoutInflater().inflate(R.layout.running_types_list_item, null);
				}
				Map<String, Object> map = this.getItem(position);
				TextView projectName = (TextView) view.findViewById(R.id.projectName);
				// String.valueOf turns a missing or null ProjectName into "null" before
				// replaceNullStr is applied.
				projectName.setText
						(StringUtil.replaceNullStr(String.valueOf(map.get(this.PARAM_ProjectName))));
		}catch (Exception ex){
			// An exception is printed and the possibly unfilled view is still returned.
			ex.printStackTrace();
		}
		return view;
	}


}
