/*
 * Shows a JSONArray of operator objects as a single-choice list. The one whose UserId equals the
 * static SaleListSelectOperaterActivity.selectId gets a check icon. Rows are recycled through an
 * ItemHolder stored as the view's tag, so every visibility is set in both directions on each bind.
 * The name gets a "(branch)" suffix under a product-type and system-branch condition. When
 * showUserStatus is set, users with UserStatus "1" are greyed.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.sale.SaleListSelectOperaterActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleListSelectOperaterAdapter extends BaseAdapter {
	Activity activity = null;
	JSONArray data=new JSONArray();
	/**
	 * Fixed per adapter; when false, name colours are left as the layout sets them.
	 */
	private boolean showUserStatus;//展示用户状态= true;不展示用户状态 = false;
	public static String PARAM_UserId="UserId";//操作员ID
	public static String PARAM_UserName="UserName";//操作员名称
	public static String PARAM_BranchId="BranchId";//分支机构ID
	public static String PARAM_BranchName="BranchName";//分支机构名称
	/**
	 * Overwritten on each getView call, so it holds only the id of the row bound most recently.
	 */
	String currentUserId="";
	private LayoutInflater inflater = null;
	
	public SaleListSelectOperaterAdapter(Activity mActivity, JSONArray array, boolean mShowUserStatus) {
		this.data=array;
		inflater = LayoutInflater.from(mActivity);
		this.activity=mActivity;
		showUserStatus = mShowUserStatus;
	}


	@Override
	public int getCount() {
		return data.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the row's child lookups once per inflated view so recycled rows skip findViewById.
	 */
	static class ItemHolder{
		View rootView;
		LinearLayout firstLine;
		TextView nameText;
		ImageView checkIcon;
		LinearLayout mainLayout;
		ItemHolder (View view){
			rootView = view;
			firstLine = (LinearLayout)rootView.findViewById(R.id.first_line);
			nameText = (TextView)rootView.findViewById(R.id.name);
			checkIcon = (ImageView)rootView.findViewById(R.id.select_check_icon);
			mainLayout = (LinearLayout)rootView.findViewById(R.id.main);
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = activity.getLayoutInflater();
		ItemHolder holder;

		// The holder tag is attached only when inflating, so a convertView passed in must be one
		// this adapter created.
		if(convertView == null) {
			convertView = li.inflate(R.layout.sale_list_select_operater_list_item, null);
			holder = new ItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder)convertView.getTag();
		}


		try {
            // The first row hides its top separator; the else branch restores it on recycled views
            // that were once row 0.
            if(position == 0){//第一项不显示上边线
            	holder.firstLine.setVisibility(View.GONE);
        	} else {
        		holder.firstLine.setVisibility(View.VISIBLE);
        	}			

			JSONObject object = data.getJSONObject(position);
			String branchName=BusiUtil.getValue(object,PARAM_BranchName);
			TextView tvName = holder.nameText;
			ImageView checkIcon = holder.checkIcon;
			// The branch is appended only when BusiUtil.getProductType() is 2, the logged-in user
			// is in the system branch, and BranchName is non-empty, e.g. UserName "Li" with
			// BranchName "North" shows "Li(North)".
			if(2 ==BusiUtil.getProductType()&& UserLoginInfo.getInstances().getIsSysBranch()&& StringUtil.isStringNotEmpty(branchName)){
				tvName.setText(BusiUtil.getValue(object,PARAM_UserName)+"("+branchName+")");
			}else{
				tvName.setText(BusiUtil.getValue(object,PARAM_UserName));
			}

			currentUserId=BusiUtil.getValue(object,PARAM_UserId);
			//设置选中项展示
			if(StringUtil.isStringNotEmpty(SaleListSelectOperaterActivity.selectId)){//id有值
				if(currentUserId.equals(SaleListSelectOperaterActivity.selectId)){//当前遍历的id与选择的id相同，显示打勾图片
					checkIcon.setVisibility(View.VISIBLE);
				}else{//id与当前id不相同，隐藏打勾图片
					checkIcon.setVisibility(View.GONE);
				}
			}else{//id为空，全部不显示图片
				checkIcon.setVisibility(View.GONE);

			}
			//是否按用户状态显示颜色
			if(showUserStatus) {
				// getString throws JSONException when UserStatus is missing; the catch then leaves
				// the name colour from the view's previous use.
				if (object.getString("UserStatus").equals("1")) {//状态为1的用户灰显
					tvName.setTextColor(activity.getResources().getColor(R.color.list_item_bottom));
				} else {
					tvName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The recycled or newly inflated view is returned even after a JSONException, so the row
		// count stays equal to the array length.
		return convertView;
	}

}
