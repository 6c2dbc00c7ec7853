/*
 * Lists business records for a receive/pay screen and inserts a date header row wherever a map
 * holds BusinessData.PARAM_ShowHead. For other rows, the amount and its label depend on the static
 * ReceivePayAddedListActivity.type and isPay, which must already be set when the list draws. Rows
 * whose WriteBack is not "0" are greyed with the disable icon. Every call inflates a new view, so
 * convertView is ignored and nothing from a previous row needs resetting.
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
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.financialmanagement.ReceivePayAddedListActivity;

import java.util.List;
import java.util.Map;

public class ReceivePayAddedListDataAdapter extends ArrayAdapter<Map<String, Object>>
{
	public static String PARAM_BusinessDate="BusinessDate";
	public static String PARAM_BusinessId="BusinessId";
	public static String PARAM_BusinessType="BusinessType";
	public static String PARAM_BusinessName="BusinessName";
	public static String PARAM_BusinessCode="BusinessCode";
	public static String PARAM_Receivables="Receivables";
	public static String PARAM_WriteBack="WriteBack";
	public static String PARAM_FavAmt="FavAmt";
	public static String PARAM_Payment="Payment";
	public static String PARAM_HasPerm="HasPerm";
	public static String PARAM_BusinessUserId="BusinessUserId";
	public static String PARAM_CreateUserId="CreateUserId";
	public static String PARAM_BranchId="BranchId";


	Activity activity = null;
    public ReceivePayAddedListDataAdapter(Activity act, List<Map<String, Object>> str){
    	super(act, 0, str);
    	activity = act;
    }


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Starts as null, so an exception before inflation makes getView return null.
		View rowView = null;
		try{
			final Map<String, Object> item =  getItem(position);
			// Read for every item, including non-header rows that never use it, so each map needs
			// a non-null BusinessDate.
			String showdate = item.get(PARAM_BusinessDate).toString();
			if (item.containsKey(BusinessData.PARAM_ShowHead)){
				rowView = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.common_header, null);
				TextView headTextView = (TextView) rowView.findViewById(R.id.Head_Name);
				headTextView.setText(StringUtil.formatDateTimeStr(showdate));
			}
			else {
				rowView = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.receive_pay_added_list_item, null);
				TextView busiNametextView = (TextView) rowView.findViewById(R.id.busi_name);
				busiNametextView.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(item, PARAM_BusinessName))+"：");
				TextView addedAmtLabeltextView = (TextView)rowView.findViewById(R.id.added_amt_label);
				TextView busiNotextView = (TextView) rowView.findViewById(R.id.busi_no);
				busiNotextView.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(item, PARAM_BusinessCode)));
				TextView addedAmttextView = (TextView) rowView.findViewById(R.id.added_amt);
				String writeBack = BusiUtil.getValueFromMap(item, PARAM_WriteBack);
				String busiAmt = "";
				// Type "1" reads Receivables and keeps the layout's label. "2" reads Payment,
				// labelled as payment or receipt by isPay. "3" reads FavAmt under a discount
				// label. For any other type busiAmt keeps its initial value.
				if("1".equals(ReceivePayAddedListActivity.type)){
					busiAmt = BusiUtil.getValueFromMap(item, PARAM_Receivables);
				}
				// This if is separate from the one above, but type "1" matches neither branch
				// here, so the Receivables value stays.
				if("2".equals(ReceivePayAddedListActivity.type)){
					if(ReceivePayAddedListActivity.isPay){
						addedAmtLabeltextView.setText("付款金额：");
					}
					else {
						addedAmtLabeltextView.setText("收款金额：");
					}
					busiAmt = BusiUtil.getValueFromMap(item, PARAM_Payment);
				}
				else if("3".equals(ReceivePayAddedListActivity.type)){
					addedAmtLabeltextView.setText("优惠金额：");
					busiAmt = BusiUtil.getValueFromMap(item, PARAM_FavAmt);
				}

				// No else branch restores colours, because each row view is newly inflated with
				// the layout's defaults.
				if(!"0".equals(writeBack)){
					ImageView listIcon = (ImageView)rowView.findViewById(R.id.list_icon);
					listIcon.setImageResource(R.drawable.disable_icon);
					listIcon.setVisibility(View.VISIBLE);
					busiNametextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					busiNotextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					addedAmtLabeltextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
					addedAmttextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				}
				// Set after the greying, using whichever field the type branches chose, formatted
				// with BaseActivity.MoneyDecimalDigits.
				addedAmttextView.setText(StringUtil.parseMoneySplitView(busiAmt,BaseActivity.MoneyDecimalDigits));
			}

		}
		catch(Exception e){
			e.printStackTrace();
		}
		return rowView;
	}
}
