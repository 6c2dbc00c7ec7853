/*
 * Renders one row per receipt or payment record, each record being a map keyed by the PARAM_
 * constants below. getView inflates a new row on each call and fills in the code, the split date,
 * the description and the amounts from the map. It then picks which amount group to show and which
 * colour scheme to use from the record's values. Rows with a non-empty Receivables value show only
 * that amount; other rows show the payment and, when present, the discount. A WriteBack value
 * other than "0" greys the whole row and shows the disable icon.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 收款单/付款单--详细列表
 */
public class PayDetailListAdapter extends ArrayAdapter<Map<String, Object>> {
	/**
	 * Keys looked up in each row map; among them getView reads only BusinessCode, BusinessDateStr,
	 * Receivables, Payment, FavAmt, WriteBack, BusinessName and BusinessType.
	 */
	public static String PARAM_BusinessId = "BusinessId";
	public static String PARAM_BusinessCode = "BusinessCode";
	public static String PARAM_BusinessName = "BusinessName";
	
	public static String PARAM_BusinessType = "BusinessType";
	public static String PARAM_WriteBack = "WriteBack";
	public static String PARAM_ClientType = "ClientType";
	public static String PARAM_ClientId = "ClientId";
	
	public static String PARAM_ClientName = "ClientName";
	
	public static String PARAM_BusinessDate = "BusinessDate";
	
	public static String PARAM_BusinessDateStr = "BusinessDateStr";
	public static String PARAM_DetailList = "DetailList";
	
	public static String PARAM_ClientOrSupplierId = "ClientOrSupplierId";
	public static String PARAM_CurAmount = "CurAmount";
	public static String PARAM_AmtAmountStr = "AmtAmountStr";
	public static String PARAM_CurAmountStr = "CurAmountStr";
	    
	public static String PARAM_Remark = "DetailRemark";
	public static String PARAM_Receivables = "Receivables";
	public static String PARAM_Payment = "Payment";
	public static String PARAM_FavAmt = "FavAmt";
	public static String PARAM_Amount = "Amount";
	    
	/**
	 * Kept so getView can look up colour resources when tinting a row.
	 */
	Activity activity = null;

	public PayDetailListAdapter(Activity context, List<Map<String, Object>> items) {
		super(context, 0, items);
		activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null if inflation throws, and the caller then receives null.
		View listView = null;
		try {
			// convertView is not reused: every call inflates a fresh row, so any visibility not
			// set below keeps the layout's default.
			listView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.receive_pay_detail_list_item, null);
			Map<String, Object> item = getItem(position);
			TextView name_code = (TextView)listView.findViewById(R.id.name_code);
			// Each item.get(...).toString() throws on a missing key, and the catch at the end then
			// returns the row only partly filled.
			name_code.setText(item.get(PARAM_BusinessCode).toString());
			
			String time = item.get(PARAM_BusinessDateStr).toString();
			// An empty date string falls back to the current date as formatted by
			// StringUtil.toDateStr.
			if(StringUtil.isStringEmpty(time)){
				time = StringUtil.toDateStr(new Date());
			}
			// Splits on the last hyphen, so a value shaped yyyy-MM-dd gives day "dd" and
			// year_month "yyyy-MM". With no hyphen, lastIndexOf is -1, so day becomes the whole
			// string and the next substring(0, -1) throws, which ends the fill early.
			String day = time.substring(time.lastIndexOf("-")+1,time.length());
			String year_month = time.substring(0,time.lastIndexOf("-"));
			TextView day_tv = (TextView)listView.findViewById(R.id.day);
			TextView year_month_tv = (TextView)listView.findViewById(R.id.year_month);
			day_tv.setText(day);
			year_month_tv.setText(year_month);
			
			ImageView list_icon = (ImageView)listView.findViewById(R.id.list_icon);
			TextView cur_money = (TextView)listView.findViewById(R.id.Receivables);
			TextView money = (TextView)listView.findViewById(R.id.Payment);
			
			TextView FavAmt = (TextView)listView.findViewById(R.id.FavAmt);
			String cur_money_val = item.get(PARAM_Receivables).toString();
			String money_val = item.get(PARAM_Payment).toString();
			
			String FavAmtVal = item.get(PARAM_FavAmt).toString();
			
			TextView cur_money_title = (TextView)listView.findViewById(R.id.Receivables_title);
			TextView money_title = (TextView)listView.findViewById(R.id.Payment_title);
			TextView FavAmt_title = (TextView)listView.findViewById(R.id.FavAmt_title);
			// A non-empty Receivables value marks the row as an increase in the amount owed: only
			// that group is shown, under its own title.
			if(StringUtil.isStringNotEmpty(cur_money_val)){
				listView.findViewById(R.id.ll_Payment).setVisibility(View.GONE);
				listView.findViewById(R.id.ll_FavAmt).setVisibility(View.GONE);
				listView.findViewById(R.id.ll_Receivables).setVisibility(View.VISIBLE);
				cur_money.setText(StringUtil.parseMoneyStrToDecimal(cur_money_val));
				cur_money_title.setText("增加应付欠款:");
			}else{
				listView.findViewById(R.id.ll_Payment).setVisibility(View.VISIBLE);
				listView.findViewById(R.id.ll_Receivables).setVisibility(View.GONE);
				// The discount group is made visible only when FavAmt is non-empty; otherwise its
				// visibility stays as inflated.
				if(StringUtil.isStringNotEmpty(FavAmtVal)){
					listView.findViewById(R.id.ll_FavAmt).setVisibility(View.VISIBLE);
					FavAmt.setText(StringUtil.parseMoneyStrToDecimal(FavAmtVal));
					FavAmt_title.setText("优惠:");
				}
				money.setText(StringUtil.parseMoneyStrToDecimal(money_val));
				money_title.setText("本次付款:");
			}
			String WriteBack = item.get(PARAM_WriteBack).toString();
			TextView directions = (TextView)listView.findViewById(R.id.directions);
			directions.setText(StringUtil.replaceNullStr(""+item.get(PARAM_BusinessName).toString()));
			// Any WriteBack other than exactly "0", including an empty string, switches the row to
			// the greyed disabled scheme; "0" hides the icon and applies the normal colours.
			if(!"0".equals(WriteBack)){
				list_icon.setVisibility(View.VISIBLE);
				list_icon.setImageResource(R.drawable.disable_icon);
				name_code.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				directions.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				cur_money.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				money.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				FavAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				cur_money_title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				money_title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				FavAmt_title.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				day_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				year_month_tv.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			}else{
				list_icon.setVisibility(View.GONE);
				name_code.setTextColor(activity.getResources().getColor(R.color.text_color_one));
				directions.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				cur_money.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				money.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				FavAmt.setTextColor(activity.getResources().getColor(R.color.text_color_six));
				cur_money_title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				money_title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				FavAmt_title.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				day_tv.setTextColor(activity.getResources().getColor(R.color.text_color_four));
				year_month_tv.setTextColor(activity.getResources().getColor(R.color.text_color_four));
			}
			String businessType = item.get(PARAM_BusinessType).toString();
			// The arrow is hidden for every BusinessType except "5" and "6"; nothing here shows
			// it, so those two types keep the layout's arrow.
			if(!"5".equals(businessType) && !"6".equals(businessType)){
				listView.findViewById(R.id.arrow_icon).setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listView;
	}
}
