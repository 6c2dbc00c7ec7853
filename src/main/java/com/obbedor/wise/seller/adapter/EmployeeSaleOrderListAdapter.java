/*
 * Shows an employee sales ranking. Each row gets a rank badge from its list position, the employee
 * name with a role suffix, the sale count and amount, and optionally a proportional bar and a
 * branch name. The showPercent and showBranch flags passed to the constructor decide whether those
 * two optional parts appear. Each call inflates a new row and reads all values through
 * BusiUtil.getValueFromMap.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class EmployeeSaleOrderListAdapter extends ArrayAdapter<Map<String, Object>> {
	
	Activity activity = null;
	boolean showPercent = true;
	boolean showBranch = false;
	
	public EmployeeSaleOrderListAdapter(Activity activity,List<Map<String, Object>> dataList, boolean showPercent, boolean showBranch) {
		super(activity, 0, dataList);
		this.activity = activity;
		
		this.showPercent = showPercent;
		this.showBranch = showBranch;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored; because rows are inflated fresh, the deleted marker set at the
		// end needs no reset path.
		View view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.employee_sale_order_list_item, null);
	   	Map<String, Object> map = getItem(position);
	   	
	   	LinearLayout order_ll = (LinearLayout)view.findViewById(R.id.order_numb_ll);
	   	TextView order_num = (TextView)view.findViewById(R.id.order_numb);
	   	
	   	TextView employ_name = (TextView)view.findViewById(R.id.employee_name);
		
		TextView percent = (TextView)view.findViewById(R.id.percent);
	   	ImageView percentImg = (ImageView)view.findViewById(R.id.percent_img);
		
	   	TextView sale_count = (TextView)view.findViewById(R.id.sale_count);
	   	TextView sale_amt = (TextView)view.findViewById(R.id.sale_amt);
	   	
	   	
	   	
	   	LinearLayout branch_name_ll = (LinearLayout)view.findViewById(R.id.contact_name_ll);
		TextView branch_name = (TextView)view.findViewById(R.id.contact_name);
	   	
		RelativeLayout percentImg_ll = (RelativeLayout)view.findViewById(R.id.percent_img_ll);
	   	
	   	String employename = BusiUtil.getValueFromMap(map, "employename");
	   	String salseamtproportion = BusiUtil.getValueFromMap(map, "salseamtproportion");
	   	String saletotal = StringUtil.getStockCount(BusiUtil.getValueFromMap(map, "saletotal"));
	   	String saleamt = BusiUtil.getValueFromMap(map, "saleamt");
	   	String branchname = BusiUtil.getValueFromMap(map, "branchname");
	   	String UserType = BusiUtil.getValueFromMap(map, "usertype");
		String userstate = BusiUtil.getValueFromMap(map, "userstate");

	   	// The badge comes from list position, so the list must already be in ranking order.
	   	// Positions 0 to 2 get the numb1 to numb3 backgrounds. Positions 3 to 19 share numb4 with
	   	// position + 1 as text (position 7 shows "8"). Positions from 20 on hide the badge.
	   	if(position == 0){
	   		order_ll.setVisibility(View.VISIBLE);
	   		order_num.setText("1");
	   		order_ll.setBackgroundResource(R.drawable.numb1);
	   	}
	   	else if(position == 1){
	   		order_ll.setVisibility(View.VISIBLE);
	   		order_num.setText("2");
	   		order_ll.setBackgroundResource(R.drawable.numb2);
	   	}
	   	else if(position == 2){
	   		order_ll.setVisibility(View.VISIBLE);
	   		order_num.setText("3");
	   		order_ll.setBackgroundResource(R.drawable.numb3);
	   	}
	   	else if(position >= 3 && position <= 19){
	   		order_ll.setVisibility(View.VISIBLE);
	   		order_num.setText((position + 1) + "");
	   		order_ll.setBackgroundResource(R.drawable.numb4);
	   	}
	   	else{
	   		order_ll.setVisibility(View.GONE);
	   	}
	   	
	   	// usertype "1" appends the guide suffix. Otherwise, product type 2 drops the suffix and
	   	// any other product type appends the employee suffix.
	   	String UserTypeName = "(导购员)";
	   	if("1".equals(UserType))
	   		UserTypeName = "(导购员)";
	   	else if(2 == BusiUtil.getProductType())
	   		UserTypeName = "";
	   	else
	   		UserTypeName = "(员工)";
	   	
	   	employ_name.setText(employename + UserTypeName);
	   		
	   	
	   	
	   	// Stays 0 when the proportion is empty, giving a zero-width bar.
	   	double percentValue = 0;
	   	if(StringUtil.isStringNotEmpty(salseamtproportion))
	   		percentValue = StringUtil.doubleStrToDouble(salseamtproportion);
	   		
	   	sale_amt.setText(StringUtil.parseMoneyView(saleamt, BaseActivity.MoneyDecimalDigits));
	   	sale_count.setText(saletotal);
	   	
	   	if(showPercent){
	   		percent.setVisibility(View.VISIBLE);
		   	percentImg_ll.setVisibility(View.VISIBLE);
		   	
		   	percent.setText(StringUtil.doubleToString(percentValue) + "%");
		   	
		   	int screenWidth = AndroidUtil.getScreenWidth(BaseActivity.baseAct);
		   	
		   	RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams)percentImg.getLayoutParams();
			// Bar width is the screen width minus 50 px, scaled by the percentage. For example, a
			// 1080 px screen at 25% gives (1080 - 50) * 0.25 = 257 px after truncation to int.
			params.width = (int) ((screenWidth - 50) * (percentValue * 0.01));
			percentImg.setLayoutParams(params);
			
		   	// Only an exact 100 uses blue_bar; anything less uses the left-rounded drawable.
		   	if(percentValue == 100){
		   		percentImg.setBackgroundResource(R.drawable.blue_bar);
		   	}
		   	else{
		   		percentImg.setBackgroundResource(R.drawable.blue_bar_left_round);
		   	}
	   	}
	   	else{
	   		percent.setVisibility(View.GONE);
		   	percentImg_ll.setVisibility(View.GONE);
	   	}
	   	
	   	// The branch name appears only for product type 1, when the logged-in user's IsSysBranch
	   	// is set and the caller asked for branches.
	   	if(1 == BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch() && showBranch){
		   	branch_name_ll.setVisibility(View.VISIBLE);
		   	branch_name.setText(branchname);
	   	}
	   	else
		   	branch_name_ll.setVisibility(View.GONE);


		// userstate "1" shows the tv_is_del marker; other values leave it as the layout defines
		// it.
		if(userstate.equals("1")){
			view.findViewById(R.id.tv_is_del).setVisibility(View.VISIBLE);
		}
				
		return view;
	}
}
