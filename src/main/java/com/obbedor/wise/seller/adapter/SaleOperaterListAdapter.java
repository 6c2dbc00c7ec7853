/*
 * Lists the operators in a JSON array for picking one in the sale list filter. Each getView
 * inflates a fresh row and hides the top divider on the first row. It then shows the user name,
 * with the branch name added only under a product and session condition. The check icon is shown
 * when the row's UserId equals SaleListSelectOperaterActivity.selectId. getItem and getItemId
 * return fixed values, so callers read operator data from the JSON array by position.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleListSelectOperaterActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single-choice operator list backed by a JSONArray. The current selection is read from the
 * static SaleListSelectOperaterActivity.selectId, not kept in the adapter.
 */
public class SaleOperaterListAdapter extends BaseAdapter {

	public static String userIdKey = "UserId";
	public static String userNameKey = "UserName";
	public static String branchIdKey = "BranchId";
	public static String branchNameKey = "BranchName";
	private LayoutInflater inflater = null;
	JSONArray operators = new JSONArray();
	Activity activity = null;
	/**
	 * Overwritten with each drawn row's UserId, so it holds the last row rendered, not the chosen
	 * operator.
	 */
	String selectedUserId = "";
	
	public SaleOperaterListAdapter(Activity context, final JSONArray objects){
		this.operators = objects;
		this.inflater = LayoutInflater.from(context);
		activity = context;
	}
	
	@Override
	public int getCount() {
		// Row count follows the JSON array length.
		return operators.length();
	}

	@Override
	public Object getItem(int position) {
		// Always null; row data has to come from the JSON array by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View v = activity.getLayoutInflater().inflate(R.layout.sale_list_select_operater_list_item, null);
		try {
			if(position==0){
				// The divider above a row is hidden only for the first row.
				v.findViewById(R.id.first_line).setVisibility(View.GONE);
			}else{
				v.findViewById(R.id.first_line).setVisibility(View.VISIBLE);
			}
			JSONObject jo = operators.getJSONObject(position);
			String branchName = AppCommonHelper.getJsonString(jo, branchNameKey);
			TextView name = (TextView) v.findViewById(R.id.name);
			ImageView selectCheckIcon = (ImageView) v.findViewById(R.id.select_check_icon);
			
			// The branch is added as name(branch) only when the product type is 1, the session is
			// on the system branch and the branch name is valid text; otherwise only the user name
			// is shown.
			if(1 == AppCommonHelper.getProductType() && LoginSession.getInstance().isSysBranch() && FormatUtil.isValidText(branchName)){
				name.setText(AppCommonHelper.getJsonString(jo, userNameKey) + "(" + branchName + ")");
			}else{
				name.setText(AppCommonHelper.getJsonString(jo, userNameKey));
			}
			selectedUserId = AppCommonHelper.getJsonString(jo, userIdKey);
			
			// When selectId is not valid text, the icon's visibility is left as the layout
			// inflated it.
			if(FormatUtil.isValidText(SaleListSelectOperaterActivity.selectId)){
				if(selectedUserId.equals(SaleListSelectOperaterActivity.selectId)){
					selectCheckIcon.setVisibility(View.VISIBLE);
				}else{
					selectCheckIcon.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			// A bad JSON entry is printed, and the row is returned partly filled.
			e.printStackTrace();
		}
		
		return v;
	}

}
