/*
 * Binds client records to rows of a selectable client list. Each item is a map read through the
 * PARAM_ key constants; getView recycles row views through a ViewHolder kept in the view tag,
 * calls bindTitle to build the name with coloured tags in front, then fills contact, phone and
 * receivable amount and colours the row by its stop state. The check icon reads the selection map
 * passed to setSelectedMap, which has to be set before rows are drawn. Most row fields are set in
 * both branches of their condition, so a recycled view does not keep the previous client's values.
 */
package com.welsavel.qsm.wise.seller.contacts.order;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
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
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

/**
 * Items are the caller's maps; values are read through toString() or string concatenation, so a
 * key may hold a number or a string.
 */
public class OrderRelateClientAdapter extends ArrayAdapter<Map<String, Object>> {

	/**
	 * Source of the layout inflater and of the colour resources used in getView.
	 */
	private Activity activity;
	/**
	 * Selection state keyed by client id string; true shows the checked icon, while false or a
	 * missing key shows the unchecked one.
	 */
	private Map<String,Boolean> selectedMap;
	// 店铺id
	public static String PARAM_BranchId = "BranchId";

	// 店铺名称
	public static String PARAM_BranchName = "BranchName";

	// 地区名称
	public static String PARAM_AreaName = "AreaName";

	// 客户分类
	public static String PARAM_ClassName = "ClassName";

	// 客户默认选项
	public static String PARAM_DefaultOption = "DefaultOption";

	//供应商id
	public static String PARAM_SupplierId = "SupplierId";

	// 是否共享
	public static String PARAM_IsShared = "IsShared";

	// 客户状态 0-启用 1-禁用
	public static String PARAM_CustomState = "IsStop";

	// 客户id
	public static String PARAM_CustomId = "ClientId";

	// 客户编号
	public static String PARAM_CustomCode = "ClientCode";

	// 客户名称
	public static String PARAM_CustomName = "ClientName";

	// 客户电话
	public static String PARAM_ClientTel = "ClientTel";

	// 客户邮箱
	public static String PARAM_ClientEmail = "ClientEmail";

	// 账户期初余额
	public static String PARAM_InitReceAmt = "InitReceAmt";

	// 联系人
	public static String PARAM_ClientLink = "ClientLink";

	// 客户等级
	public static String PARAM_CustomRank = "ClientRank";

	// 应收币种
	public static String PARAM_ReceivablesStr = "receivables";

	// 应收金额
	public static String PARAM_ReceAmt = "ReceAmt";


	public OrderRelateClientAdapter(Activity activity,
								 List<Map<String, Object>> items) {
		// Resource id 0 is passed because getView inflates its own layout rather than using
		// ArrayAdapter's default view.
		super(activity, 0, items);
		this.activity = activity;

	}
	/**
	 * Keeps the caller's map itself, so changes the caller makes later appear the next time a row
	 * is bound.
	 */
	public void setSelectedMap(Map<String, Boolean> selectedMap) {
		this.selectedMap = selectedMap;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// Inflating with attachToRoot false applies the parent's layout params while leaving it to
		// the list to add the view.
		if (null == v) {
			v = activity.getLayoutInflater().inflate(R.layout.item_order_relate_client, parent, false);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		Map<String, Object> map = getItem(position);
		bindTitle(map, holder);
		boolean hasLink = false;
		TextView clientLinkTv = holder.clientLinkView;
		// Concatenating with "" turns the value into text before the emptiness check; an empty
		// contact hides the view with GONE so it takes no space.
		if (StringUtil.isStringNotEmpty(map.get(PARAM_ClientLink) + "")) {
			clientLinkTv.setText(map.get(PARAM_ClientLink) + "");
			clientLinkTv.setVisibility(View.VISIBLE);
			hasLink = true;
		} else {
			clientLinkTv.setVisibility(View.GONE);
		}
		// A value of "-" is shown as is; anything else goes through StringUtil.parseMoneySplitView
		// with BaseActivity.MoneyDecimalDigits as its digit setting.
		holder.receAmtView.setText(map.get(PARAM_ReceAmt).toString().equals("-") ? map.get(PARAM_ReceAmt).toString() : StringUtil.parseMoneySplitView(map.get(PARAM_ReceAmt) + "", BaseActivity.MoneyDecimalDigits));
		// Runs after the amount is set, so without view permission on the client receivables menu
		// the row shows "-" whatever the data says.
		if (!BusiUtil.getPermByMenuId(MenuId.clientReceiveMenuId, BusiUtil.PERM_VIEW)) {
			holder.receAmtView.setText("-");
		}

		boolean hasTel = false;
		TextView clientTelTv = holder.clientTelView;
		if (StringUtil.isStringNotEmpty(map.get(PARAM_ClientTel) + "")) {
			clientTelTv.setText(map.get(PARAM_ClientTel) + "");
			hasTel = true;
		} else {
			// 复用的视图不能保留上一个客户的电话
			clientTelTv.setText("");
		}
		// The contact-and-phone container stays visible if either part has text; for example, a
		// phone with no contact shows the container with only the phone.
		if (hasLink || hasTel) {
			holder.linkInfoLayout.setVisibility(View.VISIBLE);
		} else {
			holder.linkInfoLayout.setVisibility(View.GONE);
		}
		// The literal "IsStop" is the value of PARAM_CustomState. A missing key or empty value
		// counts as 0 (enabled), while "1" gives 1 and marks the client disabled; the value must
		// be an integer string for Integer.parseInt.
		int isStop = map.containsKey("IsStop") && StringUtil.isStringNotEmpty(map.get(PARAM_CustomState).toString()) ? (Integer.parseInt(map.get(PARAM_CustomState) + "")) : 0;
		if (1 == isStop) {
			// Disabled rows show the badge and switch all five text views to text_color_eight.
			holder.disableImageView.setImageResource(R.drawable.disabled_icon);
			holder.disableImageView.setVisibility(View.VISIBLE);
			holder.receAmtTextView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			holder.clientTelView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			holder.receAmtView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			holder.clientLinkView.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so enabled and disabled rows lay
			// out the same.
			holder.disableImageView.setVisibility(View.INVISIBLE);
			// The label gets back the colours captured from the layout, while the other four views
			// use text_color_two.
			holder.receAmtTextView.setTextColor(holder.receAmtTextColors);
			holder.clientTelView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			holder.receAmtView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			holder.titleView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			holder.clientLinkView.setTextColor(activity.getResources().getColor(R.color.text_color_two));
		}
		// The check icon is updated only when the record has a client id, which is compared as a
		// string against selectedMap's keys.
		if(map.containsKey(PARAM_CustomId)) {
			String customId = map.get(PARAM_CustomId).toString();
			if (selectedMap.containsKey(customId) && selectedMap.get(customId)) {
				holder.checkIcon.setImageResource(R.drawable.class_check);
			} else {
				holder.checkIcon.setImageResource(R.drawable.class_uncheck);
			}
		}
		return v;
	}

	/**
	 * Assembles the title as tag labels followed by the client name, in the order default, rank,
	 * related, shared; each label is a two-character string whose span covers indices 0 to 2.
	 */
	private void bindTitle(Map<String, Object> map, ViewHolder holder) {

		SpannableStringBuilder spanString = new SpannableStringBuilder();
		SpannableString defaultString = new SpannableString("默认");
		defaultString.setSpan(
				new HollowBackgroundColorSpan(
						R.color.text_color_nine),
				0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (map.containsKey(PARAM_DefaultOption)) {//先处理默认
			String defaultOption = map.get(
					OrderRelateClientAdapter.PARAM_DefaultOption)
					.toString();
			// Stop state is worked out exactly as in getView: a missing or empty value counts as
			// 0.
			int isStop = map.containsKey("IsStop") && StringUtil.isStringNotEmpty(map.get(PARAM_CustomState).toString()) ? (Integer.parseInt(map.get(PARAM_CustomState) + "")) : 0;
			if ("1".equals(defaultOption) && isStop != 1) {
				//默认标签必须是启用状态才能显示
				spanString.append(defaultString);
			}
		}
		// Rank "0" and an empty rank both give the ordinary-level label in the register colour.
		if (map.get(OrderRelateClientAdapter.PARAM_CustomRank).toString().equals("0") || StringUtil.isStringEmpty(map.get(PARAM_CustomRank).toString())) {
			SpannableString levelSpanString = new SpannableString("普通");
			levelSpanString.setSpan(
					new HollowBackgroundColorSpan(
							R.color.register),
					0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.append(levelSpanString);
		} else {
			// Ranks "1", "2" and "3" map to the first, second and third level labels, all in
			// text_color_ten.
			SpannableString levelSpanString = new SpannableString("");
			if (map.get(OrderRelateClientAdapter.PARAM_CustomRank).toString().equals("1")) {
				levelSpanString = new SpannableString("一级");
			} else if (map.get(OrderRelateClientAdapter.PARAM_CustomRank).toString().equals("2")) {
				levelSpanString = new SpannableString("二级");
			} else if (map.get(OrderRelateClientAdapter.PARAM_CustomRank).toString().equals("3")) {
				levelSpanString = new SpannableString("三级");
			}
			levelSpanString.setSpan(
					new HollowBackgroundColorSpan(
							R.color.text_color_ten),
					0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanString.append(levelSpanString);
		}

		SpannableString relatedSpanString = new SpannableString("关联");
		relatedSpanString.setSpan(
				new HollowBackgroundColorSpan(
						R.color.text_color_ten),
				0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The related tag appears only when the record has a non-empty SupplierId and the
		// logged-in user's write-off setting is off.
		if (map.containsKey(OrderRelateClientAdapter.PARAM_SupplierId) && !UserLoginInfo.getInstances().getIsOpenWriteOff() && StringUtil.isStringNotEmpty(map.get(OrderRelateClientAdapter.PARAM_SupplierId).toString())) {
			spanString.append(relatedSpanString);
		}

		SpannableString sharedSpanString = new SpannableString("共享");
		sharedSpanString.setSpan(
				new HollowBackgroundColorSpan(
						R.color.text_color_ten),
				0, 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		//只有连锁版才显示“共享”标记
		if (map.containsKey(OrderRelateClientAdapter.PARAM_IsShared) && 2 == BusiUtil.getProductType() && "1".equals(map.get(OrderRelateClientAdapter.PARAM_IsShared).toString())) {
			spanString.append(sharedSpanString);
		}

		// The name comes last, passed through StringUtil.replaceNullStr, so the tags sit in front
		// of it.
		spanString.append(new SpannableString(StringUtil.replaceNullStr(map.get(OrderRelateClientAdapter.PARAM_CustomName).toString())));
		holder.titleView.setText(spanString);
	}

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {

		/**
		 * The root view.
		 */
		View rootView;

		/**
		 * The title view.
		 */
		TextView titleView;

		/**
		 * The clientLinkView view.
		 */
		TextView clientLinkView;
		/**
		 * The clientTelView view.
		 */
		TextView clientTelView;

		/**
		 * The receAmtTextView view.
		 */
		TextView receAmtTextView;

		/**
		 * The layout colours of receAmtTextView, restored for enabled rows.
		 */
		ColorStateList receAmtTextColors;

		/**
		 * The receAmtView view.
		 */
		TextView receAmtView;

		/**
		 * 金额信息 包括标题，金额
		 */
		LinearLayout moneyLayout;

		/**
		 * 是否已选择的图标
		 */
		ImageView checkIcon;

		/**
		 * 主体的LinearLayout
		 */
		LinearLayout mainLayout;

		/**
		 * 如果是禁用的客户，则显示禁用
		 */
		ImageView disableImageView;

		/**
		 * 联系人和电话信息
		 */
		LinearLayout linkInfoLayout;

		/**
		 * Instantiates a new view holder.
		 *
		 * @param view the view
		 */
		ViewHolder(View view) {
			this.rootView = view;
			// bind the title of the item
			this.titleView = (TextView) view.findViewById(R.id.title);
			this.clientLinkView = (TextView) view.findViewById(R.id.clientLink);
			this.clientTelView = (TextView) view.findViewById(R.id.clientTel);
			this.receAmtTextView = (TextView) view.findViewById(R.id.receAmtTxt);
			// Read right after the lookup and before getView recolours anything, so it holds the
			// colours set by the layout.
			this.receAmtTextColors = this.receAmtTextView.getTextColors();
			this.receAmtView = (TextView) view.findViewById(R.id.receAmt);
			this.moneyLayout = (LinearLayout) view.findViewById(R.id.ll_money);
			this.checkIcon = (ImageView) view.findViewById(R.id.check_icon);
			this.mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
			this.disableImageView = (ImageView) view.findViewById(R.id.disable_img);
			this.linkInfoLayout = (LinearLayout) view.findViewById(R.id.ll_link_info);
		}
	}


}
