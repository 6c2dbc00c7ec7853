/*
 * Shows a single-choice list whose item keys depend on the static CommonSelectActivity.classType,
 * which names the calling screen. The cases are branch-style rows for warehouse, bank account and
 * clearance screens, unit rows, merchandise properties, income/pay projects, and code/name pairs
 * for registration. Each row view is built once and stored in the inherited selected list as an
 * SnItemHolder at its position. Later calls for that position return the stored view without
 * rebinding. When CommonSelectActivity.selectedId is empty, a bound row whose system flag is "1"
 * is written back, with its name, to the static selection fields on CommonSelectActivity.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.ActivityClassNames;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectActivity;

import java.util.List;
import java.util.Map;

public class CommonSelectAdapter extends SelectedItemAdapter {
	Activity activity = null;
	String selectedId = "";
	public CommonSelectAdapter(Activity activity,List list) {
		super(activity, 0,list);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		View layout = null;
		try
		{	
			// Positions below the cache size reuse the stored view as is, so a changed item at
			// such a position keeps its old text and check state.
			if( position < selected.size()){
				layout = ((SnItemHolder) selected.get(position)).getView();				
			}else{
				layout = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.common_select_list_item, null);
			try{
				SnItemHolder snitemholder = new SnItemHolder();
				snitemholder.setView(layout);
				try{
					
					// A failure to store the holder is ignored; the row is still bound and
					// returned, but it is inflated again on the next call for that position.
					selected.add(position,snitemholder);
				}catch(Exception e2){					
				}
				
				Map data = (Map)getItem(position);
				TextView nameText = (TextView)layout.findViewById(R.id.name);
				ImageView checkImage = (ImageView)layout.findViewById(R.id.select_check_icon);
				String unitIsDefault = "";
		        String name = "";
		        // Only the branch and unit cases set unitIsDefault, so only those list kinds can
		        // pick a default selection below.
		        if(CommonSelectActivity.classType.equals(ActivityClassNames.addWarehouseActivity)
		        		||CommonSelectActivity.classType.equals(ActivityClassNames.addBankAccountActivity)
		        		||CommonSelectActivity.classType.equals("com.obbedor.wise.seller.free.action.ClearanceAddActivity"))//仓库、银行帐户选择
		        {
		        	name = data.get(BranchListAdapter.PARAM_BranchName).toString();
					nameText.setText(name);
					selectedId = data.get(BranchListAdapter.PARAM_BranchId).toString();
					unitIsDefault = data.get(BranchListAdapter.PARAM_IsSys).toString();
		        }
		        else if(CommonSelectActivity.classType.equals(ActivityClassNames.unitSelectActivity))//选择销售单位
		        {
		        	name = data.get(UnitListAdapter.PARAM_UnitName).toString();
					nameText.setText(name);
					selectedId = data.get(UnitListAdapter.PARAM_UnitValue).toString();
					unitIsDefault = data.get(UnitListAdapter.PARAM_StrIsSys).toString();
		        }
		        else if(CommonSelectActivity.classType.equals(ActivityClassNames.addMerchandiseActivity))//选择商品属性
		        {
		        	name = data.get("PropertyText").toString();
					nameText.setText(name);
					selectedId = data.get("PropertyId").toString();
		        }
		        else if(CommonSelectActivity.classType.equals(ActivityClassNames.incomeAndPaySaveActivity))//选择收入支出项目信息
		        {
		        	name = data.get("ProjectName").toString();
					nameText.setText(name);
					selectedId = data.get("ProjectId").toString();
		        }
		        else if(CommonSelectActivity.classType.equals(ActivityClassNames.registerAction))
		        {
		        	name = data.get("Name").toString();
					nameText.setText(name);
					selectedId = data.get("Code").toString();
		        }
				if(FormatUtil.isValidText(CommonSelectActivity.selectedId)){
					if(selectedId.equals(CommonSelectActivity.selectedId)){
						checkImage.setVisibility(View.VISIBLE);
					}else{
						checkImage.setVisibility(View.GONE);
					}
				}else{
					// Example: with no selection yet, a unit row whose IsSys string is "1" stores
					// its value and name as the activity's selection and shows its check icon.
					if(unitIsDefault.equals("1")){
						//默认的
						CommonSelectActivity.selectedId = selectedId;
						CommonSelectActivity.name = name;
						checkImage.setVisibility(View.VISIBLE);
					}else{
						checkImage.setVisibility(View.GONE);
					}
				}
				}
			catch(Exception e3){
			}
			}
		}catch(Exception e1){
			// Any failure outside the inner binding, such as inflation, returns the recycled view
			// instead.
			return convertView;
		}
		return layout;
	}
}
