/*
 * Builds a single-choice list whose keys depend on the static CommonSelectActivity.classType:
 * branches, units, merchandise properties, income and pay items, or register codes. Unlike the
 * other adapters, it caches one view per position in the inherited subViewList, so each position
 * is built, and its side effects run, only once. A row found when no selection is set and whose
 * system flag is "1" becomes the selection, by writing CommonSelectActivity.selectedId and name.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.common.CommonSelectActivity;

import java.util.List;
import java.util.Map;

/**
 * 通用选择列表：机构、计量单位、商品属性、收支项目等
 */
public class CommonSelectListAdapter  extends BaseContainsSubViewListAdapter<Map<String, Object>>{

	Activity activity = null;
	String itemId = "";
	
	public CommonSelectListAdapter(Activity activity,List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		try {
			// Cached rows are returned unchanged, so later changes to selectedId do not refresh
			// rows already built.
			if(position < subViewList.size()){
				return subViewList.get(position).getView();
			}
			
			// Build any earlier rows first so the cache stays in position order.
			for(int i = subViewList.size(); i < position; i++){
				getView(i, null, parent);
			}
			
			LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
			v = inflater.inflate(R.layout.common_select_list_item, null);
			
			BaseContainsSubViewListAdapterItemView bv = new BaseContainsSubViewListAdapterItemView();
			bv.setView(v);
			// After the loop, position equals subViewList.size(), so this appends. The entry is
			// cached before the row is filled, so a failure below still leaves it in place.
			subViewList.add(position, bv);
			
			Map<String, Object> map = getItem(position);
			String is_sys = "";
			// A map carrying a Hide key, whatever its value, gets the null_item layout instead,
			// and the cached entry is updated to match.
			if(map.containsKey("Hide")){
				v = inflater.inflate(R.layout.null_item, null);
				bv.setView(v);
			}else{
				TextView delete_text = (TextView)v.findViewById(R.id.name);
				ImageView list_image = (ImageView)v.findViewById(R.id.select_check_icon);
				
				if(CommonSelectActivity.classType.equals(WiseActions.AddWarehouse_Action)
						|| CommonSelectActivity.classType.equals(WiseActions.AddBankAccount_Action)
						|| CommonSelectActivity.classType.equals("com.obbedor.wise.seller.free.action.ClearanceAddActivity")){   //机构
					delete_text.setText(map.get(BranchListAdapter.PARAM_BranchName).toString());
					itemId = map.get(BranchListAdapter.PARAM_BranchId).toString();
					is_sys = map.get(BranchListAdapter.PARAM_IsSys).toString();
				}else if(CommonSelectActivity.classType.equals(WiseActions.UnitSelectActivity_Action)){ //计量单位
					delete_text.setText(map.get(UnitListAdapter.PARAM_UnitName).toString());
					itemId = map.get(UnitListAdapter.PARAM_UnitValue).toString();
					is_sys = map.get(UnitListAdapter.PARAM_StrIsSys).toString();
				}else if(CommonSelectActivity.classType.equals(WiseActions.AddMerchandise_Action)){ //商品属性
					delete_text.setText(map.get("PropertyText").toString());
					itemId = map.get("PropertyId").toString();
				}else if (CommonSelectActivity.classType.equals(WiseActions.IncomeAndPaySave_Action)) { //收支项目
					delete_text.setText(map.get("ProjectName").toString());
					itemId = map.get("ProjectId").toString();
				}else if (CommonSelectActivity.classType.equals(WiseActions.Register_Action)) {
					delete_text.setText(map.get("Name").toString());
					itemId = map.get("Code").toString();
				}
				
				if(StringUtil.isStringNotEmpty(CommonSelectActivity.selectedId)){
					if(itemId.equals(CommonSelectActivity.selectedId)){
						list_image.setVisibility(View.VISIBLE);
					}else{
						list_image.setVisibility(View.GONE);
					}
				}else{
					// Example: with selectedId empty and rows 0, 1 and 2, where only row 1 has
					// is_sys "1": row 0 hides its check, row 1 claims the selection and shows its
					// check, and row 2 then compares its id with row 1's. Types that read no
					// system flag leave is_sys empty.
					if(is_sys.equals("1")){
						CommonSelectActivity.selectedId = itemId;
						CommonSelectActivity.name = delete_text.getText().toString();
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
