/*
 * Renders a selection list of warehouses, accounts or users grouped under branch header rows,
 * choosing which keys to read from the static CommonSelectHasHeadActivity.actionType. Each call
 * inflates a new row. A header row shows the branch name. Any other row shows the item name,
 * default and lock markers, and a check mark when its id equals
 * CommonSelectHasHeadActivity.selectedId. Both statics are read at render time, so they must be
 * set before the list draws.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectHasHeadActivity;

import java.util.List;
import java.util.Map;

public class CommonHasHeadSelectListAdapter  extends ArrayAdapter<Map<String, Object>>{

	Activity activity = null;
	/**
	 * Rewritten on each row render. If actionType matches none of the branches, it keeps the id
	 * from whichever row was rendered before.
	 */
	String itemId = "";
	public static String PARAM_WarehouseId ="WarehouseId";  		//仓库Id
	public static String PARAM_WarehouseName ="WarehouseName";		//仓库名称
	public static String PARAM_BranchId ="BranchId";    			//机构Id
	public static String PARAM_BranchName ="BranchName";    		//机构名称
	public static String PARAM_UserId ="UserId";    				//用户Id
	public static String PARAM_UserName ="UserName";    			//用户名称
	public static String PARAM_AccountId ="AccountId";    			//账户Id
	public static String PARAM_AccountName ="AccountName";    		//账户名称
	public static String PARAM_DefaultOption ="DefaultOption";		//是否默认
	
	public CommonHasHeadSelectListAdapter(Activity activity,List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			Map<String, Object> map = getItem(position);
			// BranchName is read with toString before the header test, so every map, header or
			// not, needs that key. Otherwise the exception is caught and v is still null when
			// returned.
			String headName = map.get(PARAM_BranchName).toString();
			if(map.containsKey(BusinessData.PARAM_ShowHead)){	//表示是标题
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				((TextView)v.findViewById(R.id.Head_Name)).setText(headName);
			}else{
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_search_select_list_item, null);
				
				TextView delete_text = (TextView)v.findViewById(R.id.name);
				ImageView list_image = (ImageView)v.findViewById(R.id.select_check_icon);
				
				if (CommonSelectHasHeadActivity.actionType.equals("1")) {  //仓库
					delete_text.setText(map.get(PARAM_WarehouseName).toString());
					itemId = map.get(PARAM_WarehouseId).toString();
					
					// Only the text "1" marks the default. Otherwise the icon is INVISIBLE rather
					// than GONE, so it still takes up its space in the row.
					if("1".equals(map.get(PARAM_DefaultOption).toString())){
						((ImageView)v.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
					}else {
						((ImageView)v.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
					}
					
					String isLocked = BusiUtil.getValueFromMap(map, "IsLocked");
					// The lock label is only ever shown, never hidden. This relies on each row
					// being freshly inflated with the layout's own visibility for the label.
					if(isLocked.equals("1")) {
						v.findViewById(R.id.tv_locked).setVisibility(View.VISIBLE);
					}
				}else if(CommonSelectHasHeadActivity.actionType.equals("2")){ //账户
					delete_text.setText(map.get(PARAM_AccountName).toString());
					itemId = map.get(PARAM_AccountId).toString();
					if("1".equals(map.get(PARAM_DefaultOption).toString())){
						((ImageView)v.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
					}else {
						((ImageView)v.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
					}
				}else if(CommonSelectHasHeadActivity.actionType.equals("3")||CommonSelectHasHeadActivity.actionType.equals("4")){   //用户
					delete_text.setText(map.get(PARAM_UserName).toString());
					itemId = map.get(PARAM_UserId).toString();
				}
				
				// With no selection set, the check icon keeps the visibility given in the layout.
				if(StringUtil.isStringNotEmpty(CommonSelectHasHeadActivity.selectedId)){
					if(itemId.equals(CommonSelectHasHeadActivity.selectedId)){
						list_image.setVisibility(View.VISIBLE);
					}else{
						list_image.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

}
