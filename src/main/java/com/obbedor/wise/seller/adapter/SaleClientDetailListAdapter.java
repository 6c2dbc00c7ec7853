/*
 * Turns each sale or return record map into a list row, or into a date header when the map holds
 * the BusinessData.PARAM_ShowHead key. Every call inflates a fresh view, so no row is recycled.
 * Detail rows read their number, product names and amount through BusiUtil.getValueFromMap. They
 * pick sale or return labels from the business type, and use the writeback value to choose between
 * a greyed, disabled style and the normal style.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

/**
 * 客户销售明细列表Adapter
 */
public class SaleClientDetailListAdapter extends
		ArrayAdapter<Map<String, Object>> {
	Activity activity = null;

    AsyncImageLoader imageLoader = null; //异步图片加载

	/**
	 * Keys read from each row map.
	 */
	public static String PARAM_saleid = "businessid";
	public static String PARAM_saleno = "businessno";
	public static String PARAM_saledate = "businessdatestring";
	public static String PARAM_businesstype = "businesstype";
	public static String PARAM_busiusername = "businessuserid";
	public static String PARAM_createusername = "createuserid";
	public static String PARAM_productname = "productnames";
	public static String PARAM_saleamtstr = "saleamt_mobile";
	public static String PARAM_writeback = "writeback";

	public SaleClientDetailListAdapter(Activity a,
			List<Map<String, Object>> list) {
		super(a, 0, list);
		activity = a;
        // The loader is built with BaseActivity's picture-hiding flag.
        imageLoader = new AsyncImageLoader(activity,BaseActivity.isHidePicture);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = getItem(position);
		View v = null;
		try {
			// The date is read before the row type is known. A map without it throws; the catch
			// below prints the error and null is returned as the view.
			String date = map.get(PARAM_saledate).toString();

			// Only the key's presence decides the header layout, not its value.
			if (map.containsKey(BusinessData.PARAM_ShowHead)) {
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.common_header, null);
				TextView headTxt = (TextView) v.findViewById(R.id.Head_Name);
				headTxt.setText(date);
			} else {
				v = ((Activity) getContext()).getLayoutInflater().inflate(
						R.layout.sale_client_detail_list_item, null);
				
				TextView business_no = (TextView) v.findViewById(R.id.busi_no);
				
				TextView product_name_label = (TextView) v.findViewById(R.id.product_name_label);
				TextView product_name = (TextView) v.findViewById(R.id.product_name);
				TextView sale_amt_label = (TextView) v.findViewById(R.id.sale_amt_lablel);
				TextView sale_amt = (TextView) v.findViewById(R.id.sale_amt);

				String writeback = BusiUtil.getValueFromMap(map, PARAM_writeback);
				String busino = BusiUtil.getValueFromMap(map, PARAM_saleno);
				String produname = BusiUtil.getValueFromMap(map, PARAM_productname);
				String amount = BusiUtil.getValueFromMap(map, PARAM_saleamtstr);
				String bizType = BusiUtil.getValueFromMap(map, PARAM_businesstype);
				
				business_no.setText(busino);
				// Only a business type of exactly "0" counts as a sale; any other value, including
				// an empty one, gets the return labels.
				if("0".equals(bizType)){
					product_name_label.setText("销售商品：");
					sale_amt_label.setText("销售额：");
				}else{
					product_name_label.setText("退货商品：");
					sale_amt_label.setText("退货额：");
				}
				product_name.setText(produname);
				
				// The amount is formatted with the digit count from
				// BaseActivity.MoneyDecimalDigits.
				sale_amt.setText(StringUtil.parseMoneyView(amount,
						BaseActivity.MoneyDecimalDigits));
				
				//禁用图标
				ImageView disable_img =(ImageView) v.findViewById(R.id.disable_img);
				// A writeback such as "1" marks the record with the disable icon and grey text in
				// every field. "0" or an empty value gives the normal style, where the return icon
				// appears only for a non-"0" business type.
				if(!"0".equals(writeback) && !StringUtil.isStringEmpty(writeback)){
					disable_img.setImageResource(R.drawable.disable_icon);
					disable_img.setVisibility(View.VISIBLE);
					
					business_no.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					product_name_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					product_name.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					sale_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					sale_amt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				}else{
					if("0".equals(bizType)){
						disable_img.setVisibility(View.GONE);
					}else{
						disable_img.setImageResource(R.drawable.return_icon);
						disable_img.setVisibility(View.VISIBLE);
					}
					
					// Normal style: values use text_color_two, labels use text_color_three.
					business_no.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					product_name_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					product_name.setTextColor(activity.getResources().getColor(R.color.text_color_two));
					sale_amt_label.setTextColor(activity.getResources().getColor(R.color.text_color_three));
					sale_amt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				}
			}

		} catch (Exception e) {
			// An error after inflation leaves v partly filled, and it is still returned.
			e.printStackTrace();
		}
		return v;
	}

}
