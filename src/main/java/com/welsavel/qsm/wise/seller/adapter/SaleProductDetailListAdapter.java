/*
 * Renders business records either as date section headers or as sale and return detail cards,
 * choosing by whether the item map contains BusinessData.PARAM_ShowHead. A card reads its values
 * with BusiUtil.getValueFromMap. It formats the count with the logged-in user's count decimal
 * digits and money with BaseActivity.MoneyDecimalDigits. Labels, the corner icon and text colours
 * change with the business type and writeback values. Gross profit appears only with the
 * Perm_CBPrice permission. The contact row appears only when the product type is 2, the login has
 * IsSysBranch set and the constructor's showContactName flag is true.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AsyncImageLoader;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class SaleProductDetailListAdapter extends ArrayAdapter<Map<String, Object>>{

	//业务日期
	public static String PARAM_businessdate = "businessdatestring";
	//业务ID
	public static String PARAM_businessid = "businessid";
	//业务单号
	public static String PARAM_businessno = "businessno";
	//客户
	public static String PARAM_clientname = "clientname";
	//销售总额
	public static String PARAM_saleamt = "saleamt_mobile";
	//销售数量
	public static String PARAM_salecount = "salecount_mobile";
	//优惠金额
	public static String PARAM_discountamt = "salediscountamt";
	//销售毛利
	public static String PARAM_salegrossprofit = "salegrossprofit";
	//单据类型
	public static String PARAM_businesstype = "businesstype";
	//销售员
	public static String PARAM_busiusername = "businessuserid";
	//创建人
	public static String PARAM_createusername = "createuserid";
	//基本单位
	public static String PARAM_unitname = "unitname";
	//退货单是否被删除
	public static String PARAM_writeback = "writeback";
	//联系人名称
	public static String PARAM_contactname = "branchname";

	/**
	 * Used in getView to look up colour resources.
	 */
	Activity activity = null;
	/**
	 * Built once per adapter with the value of BaseActivity.isHidePicture read at construction.
	 */
	AsyncImageLoader imageLoader = null;
	
	//子客户功能是否启用，Contact IsSysBranch为是时才判断
	boolean showContactName = false;
	
	/**
	 * showContactName is one of three conditions that must all hold for the contact row to show.
	 */
	public SaleProductDetailListAdapter(Activity activity, List<Map<String, Object>> places, boolean showContactName){
		super(activity,0, places);
		this.activity = activity;
		imageLoader = new AsyncImageLoader(activity,BaseActivity.isHidePicture);
		this.showContactName = showContactName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> data = getItem(position);
		View view = null;
		try{
			// Read before the header check, so every item, header or not, must carry a non-null
			// PARAM_businessdate value. Without it toString throws and the exception is caught
			// with view still null.
			String catelogName = data.get(PARAM_businessdate).toString();
			// Only the key's presence marks a header row; its value is never read.
			if(data.containsKey(BusinessData.PARAM_ShowHead)){
				Activity activity = (Activity)getContext();
				LayoutInflater inflater = activity.getLayoutInflater();
				// convertView is ignored and each call inflates afresh, so a recycled view from
				// the other layout never appears.
				view = inflater.inflate(R.layout.common_header, null);

				TextView catelogNameText = (TextView)view.findViewById(R.id.Head_Name);

				catelogNameText.setText(catelogName);
			}else{
				Activity activity = (Activity)getContext();
				LayoutInflater inflater = activity.getLayoutInflater();
				view = inflater.inflate(R.layout.sale_product_detail_list_item, null); // 获得View对象

				//单据号
				String businessNo="";
				String clientName = "";
				String saleCount = "";
				String saleAmt = "";
				String discountAmt = "";
				String saleGrossProfit="";
				String unitName = "";
				String businessType = "";
				String contactName = "";
				String writeBack = "";
				TextView businessNoView = (TextView)view.findViewById(R.id.busi_no);
				TextView clientNameLabel =(TextView)view.findViewById(R.id.client_name_label);
				TextView clientNameView = (TextView)view.findViewById(R.id.client_name);
				TextView countLabel = (TextView)view.findViewById(R.id.count_lablel);
				TextView countText = (TextView)view.findViewById(R.id.count);
				TextView amtLabel = (TextView)view.findViewById(R.id.amt_label);
				TextView amtText = (TextView)view.findViewById(R.id.amt);
				TextView discountAmtLabel = (TextView)view.findViewById(R.id.discount_amt_lablel);
				TextView discountAmtText = (TextView)view.findViewById(R.id.discount_amt);
				TextView saleProfitLabel = (TextView)view.findViewById(R.id.sale_profit_label);
				TextView saleProfitView = (TextView)view.findViewById(R.id.sale_profit);
				TextView contactNameView = (TextView)view.findViewById(R.id.contact_name);
				LinearLayout contactNameLL = (LinearLayout)view.findViewById(R.id.contact_name_ll);
				LinearLayout discountAmtLL = (LinearLayout)view.findViewById(R.id.discount_amt_ll);
				TextView contactNameLabel = (TextView)view.findViewById(R.id.contact_name_label);
				writeBack = BusiUtil.getValueFromMap(data, PARAM_writeback);
				businessNo = BusiUtil.getValueFromMap(data, PARAM_businessno);
				clientName = BusiUtil.getValueFromMap(data, PARAM_clientname);
				saleCount = BusiUtil.getValueFromMap(data, PARAM_salecount);
				UserLoginInfo loginInfo = UserLoginInfo.getInstances();
				// Formats the count to the number of decimal digits set for the logged-in user.
				saleCount = StringUtil.formatCount(saleCount, loginInfo.getCountDecimalDigits());
				saleAmt = BusiUtil.getValueFromMap(data, PARAM_saleamt);
				discountAmt = BusiUtil.getValueFromMap(data, PARAM_discountamt);
				saleGrossProfit = BusiUtil.getValueFromMap(data, PARAM_salegrossprofit);
				unitName = BusiUtil.getValueFromMap(data, PARAM_unitname);

				businessType = BusiUtil.getValueFromMap(data, PARAM_businesstype);
				contactName = BusiUtil.getValueFromMap(data, PARAM_contactname);

				businessNoView.setText(businessNo);
				clientNameView.setText(clientName);
				countText.setText(saleCount+unitName);
				amtText.setText(StringUtil.parseMoneyView(saleAmt,BaseActivity.MoneyDecimalDigits));
				discountAmtText.setText(StringUtil.parseMoneyView(discountAmt,BaseActivity.MoneyDecimalDigits));
				// Set here with no condition and then set again below by permission, so without
				// Perm_CBPrice the profit shows " -".
				saleProfitView.setText(StringUtil.parseMoneyView(saleGrossProfit,BaseActivity.MoneyDecimalDigits));
				boolean viewPrice = BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice);
				if(viewPrice) {
					saleProfitView.setText(StringUtil.parseMoneyView(saleGrossProfit,BaseActivity.MoneyDecimalDigits));
				} else {
					saleProfitView.setText(" -");
				}

				// All three must hold; otherwise the contact row is hidden.
				if(2==BusiUtil.getProductType() && UserLoginInfo.getInstances().getIsSysBranch() && showContactName){
					contactNameLL.setVisibility(View.VISIBLE);
					contactNameView.setText(contactName);
				}else{
					contactNameLL.setVisibility(View.GONE);
				}
				// Any businessType other than "0", including an empty value, counts as a return
				// and gets the return labels.
				if(!"0".equals(businessType)){
					countLabel.setText("退货量：");
					amtLabel.setText("退货额：");
				}else {
					countLabel.setText("销售量：");
					amtLabel.setText("销售额：");
				}

				ImageView disableImg = (ImageView)view.findViewById(R.id.disable_img);
				// A writeback of "0" or empty means the record is active; any other value marks it
				// as written back.
				if("0".equals(writeBack) || StringUtil.isStringEmpty(writeBack)){

					if("0".equals(businessType)){
						disableImg.setVisibility(View.GONE);
					}else {
						disableImg.setImageResource(R.drawable.return_icon);
						disableImg.setVisibility(View.VISIBLE);
						// Only active returns hide the discount row. Written-back records leave it
						// as the layout sets it.
						discountAmtLL.setVisibility(View.GONE);
					}
				}else{
					// Written-back records get the disable icon and grey text in every field. The
					// early return below skips the normal colours.
					disableImg.setImageResource(R.drawable.disable_icon);
					disableImg.setVisibility(View.VISIBLE);
					businessNoView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					clientNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					clientNameView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					countLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					countText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					amtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					amtText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					discountAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					discountAmtText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					saleProfitLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					saleProfitView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					contactNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					contactNameView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					return view;
				}
				// Active rows use text_color_two for values and text_color_three for labels.
				businessNoView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				clientNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				clientNameView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				countLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				countText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				amtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				amtText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				discountAmtLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				discountAmtText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				saleProfitLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				saleProfitView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				contactNameLabel.setTextColor(activity.getResources().getColor(R.color.text_color_three));
				contactNameView.setTextColor(activity.getResources().getColor(R.color.text_color_two));

			}
		}catch(Exception e){
			// The exception is printed, and whatever view was built so far is returned, which is
			// null if the failure came before inflation.
			e.printStackTrace();
		}
		return view;
	}
}
