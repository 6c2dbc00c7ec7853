/*
 * Renders each customer map in the list as a custom_list_order_item row. The title is a spannable
 * built by appending tag labels (default, rank, linked) and then the customer name, and the row
 * also shows the contact, phone and receivable amount. Every call inflates a new view, so nothing
 * from an earlier row can remain. All binding runs inside one try block, so a missing key or a bad
 * number stops binding partway and the row is returned as far as it got. The IsStop value is
 * parsed twice: once to suppress the default tag and once to grey out the row.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class CustomOrderListDataAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * Keys read from each row map. ClientName, ClientRank and receivables are read without a
	 * presence check, so every row must carry them.
	 */
	public static String PARAM_CustomName = "ClientName";
	public static String PARAM_CustomId = "ClientId";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_CustomCode = "ClientCode";
	public static String PARAM_ClientLink = "ClientLink";
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_InitReceAmt = "InitReceAmt";
	public static String PARAM_ReceivablesStr = "receivables";
	public static String PARAM_ClientTel = "ClientTel";
	public static String PARAM_ClientEmail = "ClientEmail";
	public static String PARAM_AreaName = "AreaName";
	public static String PARAM_DefaultOption = "DefaultOption";
	public static String PARAM_IsShared = "IsShared";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_CustomState = "IsStop";	//禁用状态
	public static String PARAM_CustomRank = "ClientRank";//客户等级
	public static String PARAM_TemporaryClient = "TemporaryClient";//是否临时客户
	public static String PARAM_CreateDate = "CreateDate";
	public static String PARAM_UserLoginName = "UserLoginName";
	public static String PARAM_BusiUserName = "BusiUserName";
	public static String PARAM_UserId = "UserId";//操作人id
	public static String PARAM_BusiUserIsDel = "BusiUserIsDel";//操作人是否删除
	public static String PARAM_BusiUserStatus = "BusiUserStatus";//操作人用户是否禁用
	
	public static String PARAM_OrderPlusUserId = "OrderPlusUserId";
	
	Activity activity = null;
	public CustomOrderListDataAdapter(Activity activity, List<Map<String, Object>> dataList) {
		// The resource id 0 is not used for rows, because getView below inflates its own layout
		// and does not call the base version.
		super(activity, 0, dataList);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=null;

		try { 
			// Ignores convertView and inflates a fresh row each time, so the branches below only
			// set what they need and never reset earlier values. The cast requires the adapter's
			// context to be an Activity.
			view = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.custom_list_order_item, null);

			Map<String, Object> map = getItem(position);

			SpannableStringBuilder sb = new SpannableStringBuilder();
			SpannableString defaultOption = new SpannableString("默认");
			// The span covers offsets 0 to 2, exactly the two characters of the label.
			defaultOption.setSpan(new HollowBackgroundColorSpan(R.color.text_color_nine), 0, 2,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The default tag shows only when DefaultOption is "1" and the customer is not
			// stopped; for example, DefaultOption "1" with IsStop "1" yields no tag. A non-numeric
			// IsStop makes parseInt throw, which jumps to the catch.
			if(map.containsKey(PARAM_DefaultOption)){
				String DefaultOption = map.get(PARAM_DefaultOption).toString();
				int CustomState = 0;//客户状态
				if(map.containsKey(CustomOrderListDataAdapter.PARAM_CustomState)&&StringUtil.isStringNotEmpty(map.get(CustomOrderListDataAdapter.PARAM_CustomState).toString()))
					CustomState = Integer.parseInt(""+map.get(CustomOrderListDataAdapter.PARAM_CustomState));
				if("1".equals(DefaultOption) && 1 != CustomState){
					sb.append(defaultOption);
				}
			}

			// Rank "0" or empty adds no tag. Ranks "1", "2" and "3" add the two-character first-,
			// second- and third-level labels after any default tag.
			if(!map.get(CustomOrderListDataAdapter.PARAM_CustomRank).toString().equals("0") && !StringUtil.isStringEmpty(map.get(CustomOrderListDataAdapter.PARAM_CustomRank).toString())){
				SpannableString customRank = new SpannableString("");
				if(map.get(CustomOrderListDataAdapter.PARAM_CustomRank).toString().equals("1")){
					customRank = new SpannableString("一级");
				}
				else if(map.get(CustomOrderListDataAdapter.PARAM_CustomRank).toString().equals("2"))
					customRank = new SpannableString("二级");
				else if(map.get(CustomOrderListDataAdapter.PARAM_CustomRank).toString().equals("3"))
					customRank = new SpannableString("三级");
				customRank.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				sb.append(customRank);
			}

			// The linked tag is appended when the row has a non-empty SupplierId and write-off is
			// not open for the logged-in user.
			if(map.containsKey(CustomOrderListDataAdapter.PARAM_SupplierId) &&
					(!UserLoginInfo.getInstances().getIsOpenWriteOff() && StringUtil.isStringNotEmpty(map.get(CustomOrderListDataAdapter.PARAM_SupplierId).toString()))){
					SpannableString isLinkSupString = new SpannableString("关联");
					isLinkSupString.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, 2,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					sb.append(isLinkSupString);
			}

			TextView customName = (TextView) view.findViewById(R.id.title);
			// The name is appended last, so any tags always come before it in the title.
			SpannableString name = new SpannableString(StringUtil.replaceNullStr(map.get(CustomOrderListDataAdapter.PARAM_CustomName).toString()));
			sb.append(name);
			customName.setText(sb);

			TextView clientLink = (TextView) view.findViewById(R.id.clientLink);
			// Set by either a contact name or a phone number; the contact block below is hidden
			// only when both are empty.
			boolean hasClientTel = false;//联系信息是否显示
			if(StringUtil.isStringNotEmpty(map.get(CustomOrderListDataAdapter.PARAM_ClientLink) + ""))
			{
				clientLink.setText(map.get(CustomOrderListDataAdapter.PARAM_ClientLink) + "");
				hasClientTel = true;
			}

			TextView receables = (TextView) view.findViewById(R.id.receAmt);
			String receablesStr = map.get(CustomOrderListDataAdapter.PARAM_ReceivablesStr).toString();
			// A "-" value is shown as is; any other value is formatted to
			// BaseActivity.MoneyDecimalDigits places.
			receables.setText(map.get(CustomOrderListDataAdapter.PARAM_ReceivablesStr).toString().equals("-") ? map.get(CustomOrderListDataAdapter.PARAM_ReceivablesStr).toString()
					: StringUtil.parseMoneySplitView(receablesStr + "", BaseActivity.MoneyDecimalDigits));

			// The permission check runs after formatting and replaces the amount with "-" when the
			// user may not view receipts.
			if(!BusiUtil.getPermByMenuId(BaseActivity.receiveMenuId, BusiUtil.PERM_VIEW)){
				receables.setText("-");
			}
			
			TextView customer_phone = (TextView) view.findViewById(R.id.clientTel);
			TextView receAmtTxt = (TextView) view.findViewById(R.id.receAmtTxt);
			if(StringUtil.isStringNotEmpty(map.get(CustomOrderListDataAdapter.PARAM_ClientTel) + ""))
			{
				customer_phone.setText(map.get(CustomOrderListDataAdapter.PARAM_ClientTel) + "");
				hasClientTel = true;
			}

			if(hasClientTel)
			{
				view.findViewById(R.id.ll_link_info).setVisibility(View.VISIBLE);
			}else
			{
				view.findViewById(R.id.ll_link_info).setVisibility(View.GONE);
			}
			
			//客户状态-停用标示
			ImageView disableIcon = (ImageView)view.findViewById(R.id.disable_img);
			// This is the same view as receables above, looked up again by the same id.
			TextView payAmt = (TextView) view.findViewById(R.id.receAmt);//待收款金额
			int CustomState = 0;//客户状态
			if(map.containsKey(CustomOrderListDataAdapter.PARAM_CustomState)&&StringUtil.isStringNotEmpty(map.get(CustomOrderListDataAdapter.PARAM_CustomState).toString()))
				CustomState = Integer.parseInt(""+map.get(CustomOrderListDataAdapter.PARAM_CustomState));
			// IsStop 1 shows the disabled icon and turns the name, contact, phone and amount grey.
			// Any other value hides the icon with INVISIBLE, so it keeps its space, and uses the
			// normal text color.
			if(1 == CustomState)
			{
				disableIcon.setImageResource(R.drawable.disabled_icon);
				disableIcon.setVisibility(View.VISIBLE);
				
				receAmtTxt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				customer_phone.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				payAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				customName.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				
			}else
			{
				disableIcon.setVisibility(View.INVISIBLE);
				
				customer_phone.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				payAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				customName.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				clientLink.setTextColor(activity.getResources().getColor(R.color.text_color_two));

			}
			
		} catch (Exception e) {
			// Errors are only printed; the view is returned as bound so far, or null if inflation
			// itself failed.
			e.printStackTrace();
		}
				
		return view;
	}
	
}
