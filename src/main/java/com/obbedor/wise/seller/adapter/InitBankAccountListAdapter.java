/*
 * Renders the bank-account list, grouped by branch. A map that contains
 * BusinessData.PARAM_ShowHead becomes a branch header built from the default-header layout. Every
 * other map becomes an account row with name, short name, formatted initial amount, account
 * number, a stopped marker and a default marker. A new view is inflated on every call, since
 * header and account rows use different layouts.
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
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InitBankAccountListAdapter extends ArrayAdapter<Map<String,Object>>{
	
	/**
	 * Keys of the row maps; only some of them are read here.
	 */
	public static String PARAM_AccountId = "AccountId";
	public static String PARAM_AccountName = "AccountName";
	public static String PARAM_AccountSimpleName = "AccountSimpleName";
	public static String PARAM_AccountRemark = "AccountRemark";
	public static String PARAM_InitAmt = "InitAmt";
	public static String PARAM_AccountNumber = "AccountNumber";
	public static String PARAM_InitAmtStr = "InitAmtStr";
	public static String PARAM_StrIsStop = "StrIsStop";
	public static String PARAM_IsStop = "IsStop";
	public static String PARAM_DefaultOption = "DefaultOption";
	public static String PARAM_TotalAmt = "TotalAmt";
	public static String PARAM_AccountSort = "AccountSort";
	public static String PARAM_BranchName = "BranchName";
	public static String PARAM_BranchId = "BranchId";
	Activity activity = null;
	public InitBankAccountListAdapter(Activity activity,
			List<Map<String, Object>> objects) {
		super(activity, 0, objects);
		this.activity = activity;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		try {
			
			Map<String, Object> p = getItem(position);
			// BranchName is read before the branch, so every row, header or not, needs a non-null
			// value or toString() throws.
			String busiName = p.get(PARAM_BranchName).toString();
			
			if(p.containsKey(BusinessData.PARAM_ShowHead)) {
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_has_default_header, null);

				((TextView)v.findViewById(R.id.Head_Name)).setText(busiName);
			}
			else{
				v = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.init_bank_account_list_item, null);
				
				// Trimmed so that a value such as " 1 " still counts as the default account.
				String isDefualt = p.get(PARAM_DefaultOption).toString().trim();
				
				((TextView)v.findViewById(R.id.accountName)).setText(p.get(PARAM_AccountName).toString());
				
				((TextView)v.findViewById(R.id.accountShortName)).setText(""+p.get(PARAM_AccountSimpleName));
				
				((TextView)v.findViewById(R.id.initAmtStr)).setText(StringUtil.parseMoneySplitView(""+p.get(PARAM_InitAmt),BaseActivity.MoneyDecimalDigits));
				
				((TextView)v.findViewById(R.id.accountNumber)).setText(StringUtil.replaceNullStr(""+p.get(PARAM_AccountNumber)));
				
				// IsStop must parse as an integer. A missing key gives the text "null" and a
				// NumberFormatException, which the catch prints. Any non-zero value, for example
				// 1, shows the disabled image.
				if(Integer.parseInt(""+p.get(PARAM_IsStop))!=0){
					((ImageView)v.findViewById(R.id.disable_img)).setVisibility(View.VISIBLE);
					((ImageView)v.findViewById(R.id.disable_img)).setImageResource(R.drawable.disabled_icon);
				}
				else{
					((ImageView)v.findViewById(R.id.disable_img)).setVisibility(View.GONE);
				}
				
				// INVISIBLE rather than GONE keeps the default icon's space, so rows stay aligned
				// whether or not they are the default.
				if("1".equals(isDefualt))
					((ImageView)v.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
				else
					((ImageView)v.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) { 
			// Exceptions are only printed; the partly filled view is returned.
			e.printStackTrace();
		}

		return v;
	}
}
