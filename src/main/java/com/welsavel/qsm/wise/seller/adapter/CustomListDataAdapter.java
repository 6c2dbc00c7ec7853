/*
 * Binds customer list rows through a ViewHolder kept in each view's tag, so a layout is inflated
 * only when convertView is null. getView fills contact, receivable and stop-state fields, while
 * bindCustomName builds the title as a run of highlighted two-character tags followed by the
 * customer name. Output also depends on global state: the client-receive view permission from
 * BusiUtil, the client-rank pricing and write-off settings from UserLoginInfo, and the product
 * type.
 */
package com.welsavel.qsm.wise.seller.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.MenuId;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

//客户列表项适配器
public class CustomListDataAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * Keys into each customer row map. PARAM_CustomState maps to IsStop, whose value 1 marks a
	 * stopped customer below.
	 */
	public static String PARAM_AreaName = "AreaName";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_ClassName = "ClassName";
	public static String PARAM_ClientEmail = "ClientEmail";
	public static String PARAM_ClientLink = "ClientLink";
	public static String PARAM_ClientTel = "ClientTel";
	public static String PARAM_CustomCode = "ClientCode";
	public static String PARAM_CustomId = "ClientId";
	public static String PARAM_CustomName = "ClientName";
	public static String PARAM_CustomState = "IsStop";
	public static String PARAM_DefaultOption = "DefaultOption";
	public static String PARAM_BusiUserId = "BusiUserId";
	public static String PARAM_ReceivablesStr = "Receivables";
	public static String PARAM_InitReceAmt = "InitReceAmt";
	public static String PARAM_ReceAmt = "ReceAmt";
	public static String PARAM_SupplierId = "SupplierId";
	public static String PARAM_TemporaryClient = "TemporaryClient";
	public static String PARAM_IsShared = "IsShared";// 是否共享，1：共享
	public static String PARAM_CustomRank = "ClientRank";   

	Activity activity = null;


	/**
	 * Caches a row's child views so a recycled row is rebound without repeated findViewById
	 * lookups. One holder is created per inflated view and stored in its tag.
	 */
	static class ViewHolder {
		TextView titleView;
		TextView clientLinkView;
		TextView clientTelView;
		TextView receAmtTxtView;
		TextView receAmtView;
		LinearLayout moneyLayout;
		ImageView disableImg;
		LinearLayout linkInfoLayout;

		View itemView;

		ViewHolder(View root) {
			itemView = root;
			titleView = (TextView) root.findViewById(R.id.title);
			clientLinkView = (TextView) root.findViewById(R.id.clientLink);
			clientTelView = (TextView) root.findViewById(R.id.clientTel);
			receAmtTxtView = (TextView) root.findViewById(R.id.receAmtTxt);
			receAmtView = (TextView) root.findViewById(R.id.receAmt);
			moneyLayout = (LinearLayout) root.findViewById(R.id.ll_money);
			disableImg = (ImageView) root.findViewById(R.id.disable_img);
			linkInfoLayout = (LinearLayout) root.findViewById(R.id.ll_link_info);
		}
	}

	public CustomListDataAdapter(Activity context, List<Map<String, Object>> list) {
		super(context, 0, list);
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder viewHolder = null;
			// A null convertView means there is no row to recycle, so a new layout and holder are
			// created. Otherwise the holder saved in the tag is reused.
			if (convertView == null) {
				convertView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.custom_list_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> item = (Map<String, Object>) getItem(position);
			bindCustomName(item, viewHolder);
			
			TextView titleView = viewHolder.titleView;
			TextView clientLinkView = viewHolder.clientLinkView;
			boolean hasLinkInfo = false;
			// Concatenating with "" turns a missing ClientLink into the text "null" instead of
			// throwing.
			if (StringUtil.isStringNotEmpty(item.get(PARAM_ClientLink) + "")) {
				clientLinkView.setText(item.get(PARAM_ClientLink) + "");
				clientLinkView.setVisibility(View.VISIBLE);
				hasLinkInfo = true;
			} else {
				clientLinkView.setVisibility(View.GONE);
			}
			
			if (BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {//没有应收款查看权限，则隐藏此值
				// A receivable of "-" is shown as is. Any other value is formatted as money with
				// BaseActivity.MoneyDecimalDigits decimals.
				String receAmt = item.get(PARAM_ReceAmt).toString();
				if(receAmt.equals("-")){
					viewHolder.receAmtView.setText(item.get(PARAM_ReceAmt).toString());
				}else{
					viewHolder.receAmtView.setText(StringUtil.parseMoneySplitView(item.get(PARAM_ReceAmt) + "",
							BaseActivity.MoneyDecimalDigits));
				}
			}else{
				viewHolder.moneyLayout.setVisibility(View.GONE);//隐藏应收款
			}

			TextView clientTelView = viewHolder.clientTelView;
			TextView receAmtTxtView = viewHolder.receAmtTxtView;
			// ClientTel is read with toString, so the key must be present. A missing value throws
			// into the catch, and the rest of the row keeps whatever it showed before.
			if (StringUtil.isStringNotEmpty(item.get(PARAM_ClientTel).toString())) {
				clientTelView.setText(item.get(PARAM_ClientTel).toString());
				hasLinkInfo = true;
			} else {
				clientTelView.setText("");
			}

			ImageView disableImg = viewHolder.disableImg;
			TextView receAmtView = viewHolder.receAmtView;
			// When there is neither a link nor a phone number, the link field shows "无", and
			// linkInfoLayout keeps its current visibility.
			if (hasLinkInfo) {
				viewHolder.linkInfoLayout.setVisibility(View.VISIBLE);
			} else {
				clientLinkView.setVisibility(View.VISIBLE);
				clientLinkView.setText("无");
			}
			// IsStop is parsed only when present and non-empty, else it counts as 0; a non-numeric
			// value throws NumberFormatException into the catch. Example: IsStop "1" gives
			// text_color_eight and shows disabled_icon, while "0" or a missing key gives
			// text_color_two.
			int customState = item.containsKey(PARAM_CustomState) && StringUtil.isStringNotEmpty(item.get(PARAM_CustomState).toString())
					? Integer.parseInt(item.get(PARAM_CustomState) + "") : 0;
			// Both branches set all five text colors and the icon, so a recycled row never keeps a
			// stopped customer's styling.
			if (1 == customState) {
				disableImg.setImageResource(R.drawable.disabled_icon);
				disableImg.setVisibility(View.VISIBLE);
				receAmtTxtView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				clientTelView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				receAmtView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				titleView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				clientLinkView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			} else {
				disableImg.setVisibility(View.INVISIBLE);
				receAmtTxtView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				clientTelView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				receAmtView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				titleView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				clientLinkView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Builds the title from up to four tags and then the name, in this order: default, rank,
	 * linked, shared. Example: DefaultOption "1", IsStop "0", rank pricing on with ClientRank "2",
	 * empty SupplierId and IsShared "0" give 默认, then 二级, then the name.
	 */
	private void bindCustomName(Map<String, Object> item, ViewHolder viewHolder) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString defaultName = new SpannableString("默认");
		defaultName.setSpan(new HollowBackgroundColorSpan(R.color.text_color_nine), 0, defaultName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (item.containsKey(PARAM_DefaultOption)) {
			String defaultOption = item.get(PARAM_DefaultOption).toString();//默认选项，1：默认
			int customState = item.containsKey(PARAM_CustomState) && StringUtil.isStringNotEmpty(item.get(PARAM_CustomState).toString())
					? Integer.parseInt(item.get(PARAM_CustomState) + "") : 0;
			// A stopped customer loses the default tag even when it is marked default.
			if ("1".equals(defaultOption) && customState!=1) {
				builder.append(defaultName);
			}
		}
		if(UserLoginInfo.getInstances().isOpenClientRankPrice()){//开启客户级别价
			// Runs only with client-rank pricing on. ClientRank is read without a key check, so a
			// missing key throws out to getView's catch. Ranks "1" to "3" each get their own
			// label.
			if(!item.get(PARAM_CustomRank).toString().equals("0") && ! StringUtil.isStringEmpty(item.get(PARAM_CustomRank).toString())){//客户级别  0 无级别 ,1 一级 ,2 二级, 3 三级

			SpannableString customRank = new SpannableString("");  
			if(item.get(PARAM_CustomRank).toString().equals("1")){
				customRank = new SpannableString("一级");  
			}else if(item.get(PARAM_CustomRank).toString().equals("2")){
				customRank = new SpannableString("二级"); 
			}else if(item.get(PARAM_CustomRank).toString().equals("3")){
				customRank = new SpannableString("三级"); 
			}
			// The span end is the length of "默认", two characters, which matches each non-empty
			// rank label.
			customRank.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, defaultName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(customRank);
			}
		}
		SpannableString Supplier = new SpannableString("关联");
		Supplier.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, defaultName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The linked tag needs a non-empty SupplierId and write-off switched off.
		if (item.containsKey(PARAM_SupplierId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()
				&& StringUtil.isStringNotEmpty(item.get(PARAM_SupplierId).toString())) {
			builder.append(Supplier);
		}
		// 共享
		SpannableString shared = new SpannableString("共享");
		shared.setSpan(new HollowBackgroundColorSpan(R.color.text_color_ten), 0, defaultName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The shared tag appears only when the product type is 2 and IsShared is "1".
		if (item.containsKey(PARAM_IsShared) && 2 == BusiUtil.getProductType()&& "1".equals(item.get(PARAM_IsShared).toString())) {
			builder.append(shared);
		}

		// The name comes last, passed through StringUtil.replaceNullStr; a missing ClientName key
		// still throws on toString.
		builder.append(new SpannableString(StringUtil.replaceNullStr(item.get(PARAM_CustomName).toString())));
		viewHolder.titleView.setText(builder);
	}
}
