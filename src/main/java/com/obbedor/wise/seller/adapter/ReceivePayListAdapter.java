/*
 * Binds the rows of a receivable/payable contact list from maps: name, contact person, phone and
 * outstanding amount. A ReceivePayListViewHolder stored in each view's tag lets recycled rows skip
 * findViewById. Type picks the amount label, and IsStop greys out stopped contacts and marks them
 * with an icon. RelateId and AccountPeriodState, combined with flags from UserLoginInfo and
 * LoginActivity, toggle the relation and account-period indicators. Any exception is printed, and
 * the partly bound view is returned.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.login.LoginActivity;

import java.util.List;
import java.util.Map;

public class ReceivePayListAdapter extends ArrayAdapter<Map<String,Object>>
{
	/**
	 * Keys into each row map; getView reads only Type, Name, LinkMan, Tel, CurAmt, IsStop,
	 * RelateId and AccountPeriodState.
	 */
	public static String PARAM_Type ="Type";
	public static String PARAM_TypeName    = "TypeName";
	public static String PARAM_Id ="Id";
	public static String PARAM_Code ="Code";
	public static String PARAM_Name ="Name";
	public static String PARAM_LinkMan  ="LinkMan";
	public static String PARAM_Tel   = "Tel";
	public static String PARAM_Receivables  ="Receivables";
	public static String PARAM_ReceivablesStr  ="ReceivablesStr";
	public static String PARAM_Payables  ="Payables";
	public static String PARAM_PayablesStr  ="PayablesStr";
	public static String PARAM_RelateId ="RelateId";
	public static String PARAM_CurAmt ="CurAmt";
	public static String PARAM_AccountPeriodState = "AccountPeriodState";
	public static String PARAM_IsStop ="IsStop";
	public static String PARAM_TotalAmt ="totalAmt";
	public static String PARAM_CountAmt ="CountAmt";
	public static String PARAM_FavAmt ="FavAmt";
	public static String PARAM_endBusiDate ="endBusiDate";
	public static String PARAM_IsShared = "IsShared";
	public static String PARAM_startBusiDate = "startBusiDate";
	public static String PARAM_TotalAmted = "TotalAmted";//总金额
	public static String PARAM_AddAmt ="AddAmt";
	public static String PARAM_InitAmt ="InitAmt";
	public static String PARAM_BranchId = "BranchId";
	public static String PARAM_Pastamt = "pastamt";
	
	/**
	 * Instance field that getView sets from the current row before each use, so no value carries
	 * over from one row to the next.
	 */
	private int stopState = 0;

	Activity activity = null;
	
	public ReceivePayListAdapter(Activity context, List<Map<String,Object>> items) {
		super(context, 0 ,items);
		this.activity = context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ReceivePayListViewHolder holder = null;
	
		try
		{
			// A recycled view already carries the holder that was attached when it was first
			// inflated in the else branch.
			if (v != null)
			{
				holder = (ReceivePayListViewHolder)v.getTag();
			}
			else
			{
				LayoutInflater layoutInflater = ((Activity)this.getContext()).getLayoutInflater();
				v = layoutInflater.inflate(R.layout.receive_pay_list_item, null);
				holder = new ReceivePayListViewHolder(v);
				v.setTag(holder);
			}
			Map<String,Object> item = this.getItem(position);
			
			TextView nameText = holder.nameText;
			// Appending "" turns a missing name into the text "null" before replaceNullStr
			// receives it.
			nameText.setText(StringUtil.replaceNullStr(item.get(PARAM_Name)+""));
			
			
			TextView linkMan = holder.linkMan;
			linkMan.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(item, 
				ReceivePayListAdapter.PARAM_LinkMan)));
			
			TextView linkTel = holder.linkTel;
			linkTel.setText(StringUtil.replaceNullStr(BusiUtil.getValueFromMap(item, 
					ReceivePayListAdapter.PARAM_Tel)));
			
			TextView receAmtType  = holder.receAmtType;
			TextView receAmt  = holder.receAmt;
			TextView linkTelLabel = holder.linkTelLabel;
			TextView linkManLabel = holder.linkManLabel;
			
			// The same concatenation turns a missing Type into "null", which falls to the payable
			// label; only exactly "1" selects the receivable label.
			String isReceive = item.get(PARAM_Type)+"";
			if("1".equals(isReceive))
			{
				receAmtType.setText("应收欠款：");
			}
			else
			{
				receAmtType.setText("应付欠款：");
			}
			
			ImageView disableImg = holder.disableImg;
			
			// A missing or empty IsStop counts as 0. A non-numeric value makes parseInt throw, and
			// the catch then skips the remaining bindings for that row.
			if(item.get(PARAM_IsStop) == null||StringUtil.isStringEmpty(item.get(PARAM_IsStop).toString()))
			{
				stopState = 0;
			}
			else
			{
				stopState = Integer.parseInt(item.get(PARAM_IsStop).toString());
			}
			
			// For example, IsStop "1" shows disabled_icon and paints all seven texts
			// text_color_eight, while "0" or "2" hides the icon and paints them text_color_two.
			// Both branches set every colour because a recycled view would otherwise keep the
			// previous row's styling.
			if(1 == stopState)
			{
				disableImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.disabled_icon));
				disableImg.setVisibility(View.VISIBLE);
				
				linkTelLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				linkManLabel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				linkMan.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				receAmtType.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				receAmt.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				nameText.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
				linkTel.setTextColor(activity.getResources().getColor(R.color.text_color_eight));
			}
			else
			{
				disableImg.setVisibility(View.INVISIBLE);
				
				receAmtType.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				receAmt.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				linkTel.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				nameText.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				linkMan.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				linkTelLabel.setTextColor(activity.getResources().getColor(R.color.text_color_two));
				linkManLabel.setTextColor(activity.getResources().getColor(R.color.text_color_two));
			}
			
			// The amount is CurAmt, formatted with the app-wide number of money decimal digits.
			receAmt.setText(StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(item, ReceivePayListAdapter.PARAM_CurAmt),
				BaseActivity.MoneyDecimalDigits));
			
			// The relation icon is shown only when the row has a non-empty RelateId and write-off
			// is not enabled for the logged-in user; every other case hides it.
			if(item.containsKey(PARAM_RelateId) && !UserLoginInfo.getInstances().getIsOpenWriteOff()){				
				if(StringUtil.isStringNotEmpty(item.get(PARAM_RelateId).toString())){
					holder.relateIcon.setVisibility(View.VISIBLE);
				}
				else{
					holder.relateIcon.setVisibility(View.GONE);
				}
			}
			else{
				holder.relateIcon.setVisibility(View.GONE);
			}
			
			// accountState is hidden when the state is "0" or when data editing is not allowed,
			// and shown otherwise. When the key is absent or account periods are off, its
			// visibility is not touched, so a recycled row keeps whatever the previous row set.
			if(item.containsKey(PARAM_AccountPeriodState) && UserLoginInfo.getInstances().getIsOpenAccountPeriod()){
				if(item.get(PARAM_AccountPeriodState).toString().equals("0") || !LoginActivity.IsCanEditData)
					holder.accountState.setVisibility(View.GONE);
				else
					holder.accountState.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return v;
	}	
	
	/**
	 * Caches the child views of receive_pay_list_item, found once per inflated row and then reused
	 * through the view's tag.
	 */
	static class ReceivePayListViewHolder {
		
		View rootView;
		
		ImageView defaultImg;
		TextView nameText;
		ImageView relateIcon;
		ImageView shareIcon;
		RelativeLayout accountState;
		TextView linkManLabel;
		TextView receAmt;
		TextView linkMan;
		TextView linkTelLabel;
		TextView linkTel;
		TextView receAmtType;
		ImageView disableImg;
		
		ReceivePayListViewHolder(View v){
			rootView = v;
			
			defaultImg = (ImageView)v.findViewById(R.id.default_img);	
			nameText = (TextView)v.findViewById(R.id.name);		
			relateIcon = (ImageView)v.findViewById(R.id.relate_icon);
			shareIcon = (ImageView)v.findViewById(R.id.share_icon);
			accountState = (RelativeLayout)v.findViewById(R.id.rl_account_state);	
			linkManLabel = (TextView)v.findViewById(R.id.link_manTxt);
			linkMan = (TextView)v.findViewById(R.id.link_man);			
			linkTelLabel = (TextView)v.findViewById(R.id.link_telTxt);
			linkTel = (TextView)v.findViewById(R.id.link_tel);
			receAmtType = (TextView)v.findViewById(R.id.receAmt_type);
			receAmt = (TextView)v.findViewById(R.id.receAmt);
			disableImg = (ImageView)v.findViewById(R.id.disable_img);
		}
	}
}
