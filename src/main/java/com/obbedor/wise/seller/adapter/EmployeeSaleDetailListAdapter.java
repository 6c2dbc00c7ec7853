/*
 * Binds a mixed list of sale and return detail rows to views. Any map holding
 * BusinessData.PARAM_ShowHead becomes a date header instead of a detail item. Detail rows read
 * their values through BusiUtil.getValueFromMap and choose sale or return labels from the business
 * type. The write-back flag then decides the icon and whether the row is drawn in normal or grey
 * colors. A new view is inflated on each call, and binding errors are caught and printed, leaving
 * the row partly filled.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class EmployeeSaleDetailListAdapter extends ArrayAdapter<Map<String,Object>> {
	
	
	/**
	 * Keys of each row map; the sale amount is read from the saleamt_mobile field.
	 */
	public static String PARAM_businessno = "businessno";
	public static String PARAM_customername = "customername";
	public static String PARAM_productname = "productname";
	public static String PARAM_saleamt = "saleamt_mobile";
	public static String PARAM_businesstype = "businesstype";
	public static String PARAM_salediscountamt = "salediscountamt";
	public static String PARAM_businessid = "businessid";
	public static String PARAM_businessdate = "businessdate";
	public static String PARAM_writeback = "writeback";

	Activity activity = null;
	AsyncImageLoader imageLoader = null;
	public EmployeeSaleDetailListAdapter(Activity activity,List<Map<String, Object>> dataList) {
		super(activity, 0, dataList);
		
		this.activity = activity;
		this.imageLoader = new AsyncImageLoader(activity, BaseActivity.isHidePicture);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Map<String,Object> map = getItem(position);
		View view=null;

		try {
			
			// This is read before the header test, so every row, detail rows included, must
			// contain businessdate. Otherwise toString throws and the catch returns null.
			String Head_Name = map.get(PARAM_businessdate).toString();
			// Header rows use common_header and show only the date. The presence of the key, not
			// its value, selects this branch.
			if(map.containsKey(BusinessData.PARAM_ShowHead))
			{
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_header, null);
				TextView HeadTxt = (TextView)view.findViewById(R.id.Head_Name);
				HeadTxt.setText(Head_Name);
				
			}else
			{
				// Detail rows inflate a fresh item each time, so the visibility and colors set
				// below never carry over from another row.
				view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.employee_sale_detail_list_item, null);
				
				TextView busi_no = (TextView)view.findViewById(R.id.busi_no);
				TextView vip_name = (TextView)view.findViewById(R.id.vip_name);
				TextView vip_name_label = (TextView) view.findViewById(R.id. vip_name_label);
				TextView product_label = (TextView)view.findViewById(R.id.product_label);
				TextView product_name = (TextView)view.findViewById(R.id.product_name);
				TextView sale_amt_label = (TextView)view.findViewById(R.id.sale_amt_label);
				TextView sale_amt = (TextView)view.findViewById(R.id.sale_amt);
		   		TextView discountAmt = (TextView)view.findViewById(R.id.discount_amt);
		   		TextView discountAmtLabel = (TextView)view.findViewById(R.id.discount_amt_label);
		   		LinearLayout discountLl = (LinearLayout)view.findViewById(R.id.discount_ll);
		   		ImageView returnIcon = (ImageView)view.findViewById(R.id.return_icon);
				
				String pbusi_no = BusiUtil.getValueFromMap(map, PARAM_businessno);
				String pcustomername = BusiUtil.getValueFromMap(map, PARAM_customername);
				String pproductname = BusiUtil.getValueFromMap(map, PARAM_productname);
				String psaleamt = BusiUtil.getValueFromMap(map, PARAM_saleamt);
				String psalediscountamt = BusiUtil.getValueFromMap(map, PARAM_salediscountamt);
				String pbusi_type = BusiUtil.getValueFromMap(map, PARAM_businesstype);
				String pwriteback = BusiUtil.getValueFromMap(map, PARAM_writeback);
				
				busi_no.setText(pbusi_no);
				vip_name.setText(pcustomername);
				product_name.setText(pproductname);
				sale_amt.setText(StringUtil.parseMoneyView(psaleamt, BaseActivity.MoneyDecimalDigits));
				discountAmt.setText(StringUtil.parseMoneyView(psalediscountamt, BaseActivity.MoneyDecimalDigits));
				
				// Type "3" is treated as a sale: the discount row is shown, sale labels are used
				// and the return icon is hidden. Every other type gets return labels, a hidden
				// discount row and a visible return icon.
				if("3".equals(pbusi_type))
				{
					discountLl.setVisibility(View.VISIBLE);
					product_label.setText("销售商品：");
					sale_amt_label.setText("销售额：");
					returnIcon.setVisibility(View.GONE);
				}else
				{
					discountLl.setVisibility(View.GONE);
					product_label.setText("退货商品：");
					sale_amt_label.setText("退货额：");
					returnIcon.setVisibility(View.VISIBLE);
				}
				
				
				// 未冲红的单据正常显示，冲红的单据置灰
				if ("0".equals(pwriteback) || StringUtil.isStringEmpty(pwriteback)){
					// With write-back "0" or empty, the icon is refined by type: "1" hides it, "2"
					// shows return_icon, and "3" keeps the GONE set above. For example, type "1"
					// first shows the icon above and then hides it here.
					if("1".equals(pbusi_type))
					{
						returnIcon.setVisibility(View.GONE);
					}else if("2".equals(pbusi_type))
					{
						returnIcon.setImageResource(R.drawable.return_icon);
						returnIcon.setVisibility(View.VISIBLE);
					}
					// Normal rows use color three for labels and color two for values.
					busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					vip_name_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					vip_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					product_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					product_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					sale_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					sale_amt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					sale_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					sale_amt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					discountAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					discountAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				} else {
					// Any other write-back value marks the row as written back. disable_icon
					// replaces the return icon for every type, and all labels and values turn
					// color eight.
					returnIcon.setImageResource(R.drawable.disable_icon);
					returnIcon.setVisibility(View.VISIBLE);
					busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					busi_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					vip_name_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					vip_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					product_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					product_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					sale_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					sale_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					sale_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					sale_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					discountAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					discountAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
		return view;
	}
	
}
