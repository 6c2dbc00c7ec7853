/*
 * Builds one row per ledger entry of income and expense, from maps keyed by the PARAM_ constants.
 * Every call inflates a new view, ignoring convertView. Header maps (those with
 * BusinessData.PARAM_ShowHead) render BusiDate in common_header. Other maps fill
 * running_list_item. ProjectType picks the income or the expense amount and icon. WriteBack picks
 * normal or grey colours and the disable overlay. BusiType decides whether the contact row, the
 * operator row and the arrow appear. The onlyShowInOrOut value given to the constructor hides or
 * shows the in/out icon on every row.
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
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class RunningListAdapter extends ArrayAdapter<Map<String, Object>> {
	Activity activity = null;


	public static String PARAM_NowYearMonth = "NowYearMonth";//当前年月
	public static String PARAM_TotalInAmt = "TotalInAmt";//本月收入金额
	public static String PARAM_TotalOutAmt = "TotalOutAmt";//本月支出金额
	public static String PARAM_InAmt = "InAmt";
	public static String PARAM_OutAmt = "OutAmt";
	public static String PARAM_ItemType = "ItemType";
	public static String PARAM_BusiDate = "BusiDate";
	public static String PARAM_BusiTime = "BusiTime";
	public static String PARAM_BusiNo = "BusiNo";
	public static String PARAM_BusiName = "BusiName";

	public static String PARAM_WriteBack = "WriteBack";

	public static String PARAM_ProjectTypeName = "ProjectTypeName";
	public static String PARAM_ProjectType = "ProjectType";
	public static String PARAM_Year = "Year";
	public static String PARAM_YearMonth = "YearMonth";
	public static String PARAM_Month = "Month";

	public static String PARAM_CreateTime = "CreateTime";
	public static String PARAM_CreateDate = "CreateDate";
	public static String PARAM_BalanceAmt = "BalanceAmt";
	public static String PARAM_BusiType = "BusiType";
	public static String PARAM_BusiId = "BusiId";

	//联系人名称
	public static String PARAM_CSId = "CSId";
	public static String PARAM_CSName = "CSName";
	//收入支出账户
	public static String PARAM_AccountName = "AccountName";
	public static String PARAM_AccountAmt = "AccountAmt";
	public static String PARAM_AccountId = "AccountId";

	//多机构
	public static String PARAM_BranchName = "BranchName";

	/**
	 * The key is "BusiUserName" despite the constant's name.
	 */
	public static String PARAM_CreateUserName = "BusiUserName";
	/**
	 * Same key as PARAM_BusiUserId below; both constants read the same map entry.
	 */
	public static String PARAM_CreateUserId = "BusiUserId";


	public static String PARAM_OnlyShowInOrOut = "OnlyShowInOrOut";//是否只显示收入和支出

	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_BusiUserId = "BusiUserId"; //操作人id

	/**
	 * 0 shows the in/out icon on each row; any other value hides it.
	 */
	int onlyShowInOrOut = 0;

	public RunningListAdapter(Activity activity,List<Map<String, Object>> data,int onlyShowInOrOut) {
		super(activity,0,data);
		this.activity = activity;
		this.onlyShowInOrOut = onlyShowInOrOut;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Because the row is always inflated anew, every visibility and colour below starts from
		// the layout defaults. Nothing carries over from a recycled row.
		view = null;// 每次重新创建，不复用convertView
		try{
				Map<String, Object> map = this.getItem(position);
				// Read for every item but used only as the header text.
				String now_date  = BusiUtil.getValueFromMap(map,PARAM_BusiDate);
				if(!map.containsKey(BusinessData.PARAM_ShowHead))
				{
					view = ((Activity) this.getContext())
							.getLayoutInflater().inflate(R.layout.running_list_item, null);
					String writeBack = BusiUtil.getValueFromMap(map,this.PARAM_WriteBack);
					String projectType = BusiUtil.getValueFromMap(map,this.PARAM_ProjectType);

					String inAmt = BusiUtil.getValueFromMap(map,this.PARAM_InAmt);
					String outAmt = BusiUtil.getValueFromMap(map,this.PARAM_OutAmt);
					String busiNo = BusiUtil.getValueFromMap(map,this.PARAM_BusiNo);
					String busiName = BusiUtil.getValueFromMap(map,this.PARAM_BusiName);
					String csName = BusiUtil.getValueFromMap(map,this.PARAM_CSName);
					String accountName = BusiUtil.getValueFromMap(map,this.PARAM_AccountName);
					String busiType = BusiUtil.getValueFromMap(map,this.PARAM_BusiType);

					String branchName = BusiUtil.getValueFromMap(map,this.PARAM_BranchName);
					String operateUserName = BusiUtil.getValueFromMap(map,this.PARAM_CreateUserName);
					String operateUserId = BusiUtil.getValueFromMap(map,this.PARAM_CreateUserId);

					TextView busiNameTextView = (TextView) view.findViewById(R.id.busi_name);
					TextView busiNoTextView = (TextView) view.findViewById(R.id.busi_no);
					TextView csNameTextView = (TextView) view.findViewById(R.id.contact_name);
					TextView operateUserNameTextView = (TextView) view.findViewById(R.id.operate_user);
					TextView accountNameTextView = (TextView) view.findViewById(R.id.account_name);
					TextView operateUserTextView = (TextView) view.findViewById(R.id.operate_user_label);
					TextView accountTextView = (TextView) view.findViewById(R.id.account_name_label);
					TextView busiAmtTextView = (TextView) view.findViewById(R.id.busi_amt);
					ImageView inOutIcon = (ImageView) view.findViewById(R.id.in_out_icon);
					LinearLayout contactLL = (LinearLayout) view.findViewById(R.id.contact_name_ll);

					// For BusiType 41 or 42 with no operator id, the whole operator line is
					// hidden. For other types it keeps the layout's visibility.
					if((busiType.equals("41") || busiType.equals("42"))
							&& StringUtil.isStringEmpty(operateUserId))
					{
						view.findViewById(R.id.ll_operate).setVisibility(View.GONE);
					}

					busiNameTextView.setText(StringUtil.replaceNullStr(busiName));
					busiNoTextView.setText(busiNo);
					operateUserNameTextView.setText(StringUtil.replaceNullStr(operateUserName));

					//特殊处理
					if ("0".equals(busiType) || "16".equals(busiType)
							|| "17".equals(busiType) || "18".equals(busiType)
							|| "19".equals(busiType) || "21".equals(busiType)) {
						// For the BusiType codes listed above, the contact row is hidden. Any
						// other code, including an empty one, shows it with CSName.
						contactLL.setVisibility(View.GONE);
					} else {
						contactLL.setVisibility(View.VISIBLE);
						csNameTextView.setText(StringUtil.replaceNullStr(csName));
					}
					// When a branch name exists, the account text is built by
					// BusiUtil.getNowVersionStr from branch and account. Otherwise the plain
					// account name is shown.
					if(StringUtil.isStringNotEmpty(branchName))
						accountNameTextView.setText(BusiUtil.getNowVersionStr(branchName,accountName));
					else
						accountNameTextView.setText(accountName);
					// Only "0" is treated as not written back. Inside each branch, ProjectType "1"
					// shows InAmt with the income icon and anything else shows OutAmt with the
					// expense icon. For example, ProjectType "2" with OutAmt "150" shows the
					// formatted 150 next to zhichu.
					if ("0".equals(writeBack)) { // 判断是否已经冲减 1为已冲减，0为未冲减
						if ("1".equals(projectType)) {
							busiAmtTextView.setText(StringUtil.parseMoneySplitView
									(inAmt,BaseActivity.MoneyDecimalDigits));
							inOutIcon.setImageResource(R.drawable.shouru);
						} else {
							busiAmtTextView.setText(StringUtil.parseMoneySplitView
									(outAmt,BaseActivity.MoneyDecimalDigits));
							inOutIcon.setImageResource(R.drawable.zhichu);
						}

						// Same icon rule as in the written-back branch, so the flag hides the icon
						// whatever the WriteBack state.
						if (onlyShowInOrOut == 0) {
							inOutIcon.setVisibility(View.VISIBLE);
						} else {
							inOutIcon.setVisibility(View.GONE);
						}

						busiNameTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_two));
						busiNoTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_three));
						csNameTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_two));
						operateUserTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_three));
						operateUserNameTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_two));
						accountTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_three));
						accountNameTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_two));
						busiAmtTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_six)); // 橙色

						//未冲减的隐藏
						view.findViewById(R.id.disable_img).setVisibility(View.GONE);

					} else { // 已冲减的，字体全部灰色
						// Written-back rows grey out every text, labels included, and use the
						// _writeback icon variants.
						busiNameTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_eight));
						busiNoTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_eight));
						csNameTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_eight));
						operateUserTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_eight));
						operateUserNameTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_eight));
						accountTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_eight));
						accountNameTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_eight));
						busiAmtTextView.setTextColor(this.activity.getResources()
								.getColor(R.color.text_color_eight));

						if ("1".equals(projectType)) {
							busiAmtTextView.setText(StringUtil.parseMoneySplitView
									(inAmt,BaseActivity.MoneyDecimalDigits));
							inOutIcon.setImageResource(R.drawable.shouru_writeback);
						} else {
							busiAmtTextView.setText(StringUtil.parseMoneySplitView
									(outAmt,BaseActivity.MoneyDecimalDigits));
							inOutIcon.setImageResource(R.drawable.zhichu_writeback);
						}
						if (onlyShowInOrOut == 0) {
							inOutIcon.setVisibility(View.VISIBLE);
						} else {
							inOutIcon.setVisibility(View.GONE);
						}

						// The disable overlay is what marks a written-back row, in addition to the
						// grey text.
						view.findViewById(R.id.disable_img).setVisibility(View.VISIBLE);
					}

					// The arrow appears only for this fixed set of BusiType codes; every other
					// code, including an empty value, hides it.
					if("1".equals(busiType) || "2".equals(busiType) || "3".equals(busiType)
							|| "4".equals(busiType) || "14".equals(busiType)
							|| "15".equals(busiType) ||	"16".equals(busiType)
							|| "17".equals(busiType) ||	"20".equals(busiType)
							|| "18".equals(busiType) || "19".equals(busiType)
							|| "21".equals(busiType) || "31".equals(busiType)
							|| "41".equals(busiType) || "42".equals(busiType)){
						view.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
					}
					else{
						view.findViewById(R.id.arrow).setVisibility(View.GONE);
					}

				}else{
					// Header rows return early, so none of the item logic above runs for them.
					view = ((Activity) this.getContext())
							.getLayoutInflater().inflate(R.layout.common_header, null);
					TextView textView = (TextView)view.findViewById(R.id.Head_Name);
					textView.setText(now_date);
					return view;
				}

		}catch (Exception ex){
			// Exceptions are printed and the current view is returned, which is null if the
			// failure came before any inflation.
			ex.printStackTrace();
		}
		return view;
	}


}
