/*
 * Turns each row map of the account list into a view using one of two layouts. A row containing
 * BusinessData.PARAM_ShowHead becomes a header showing its branch name. Any other row becomes an
 * account item showing the name, short name, formatted opening amount, account number, a disabled
 * icon when IsStop is non-zero, and a default marker when DefaultOption is "1". A view is inflated
 * fresh on every call, so convertView is never reused. Any exception is printed, and whatever view
 * had been built by then is returned.
 */
package com.welsavel.qsm.wise.seller.init;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.basedata.R;

import java.util.List;
import java.util.Map;

/**
 * 期初账户余额列表适配器
 */
public class InitBankAccountListAdapter extends ArrayAdapter<Map<String, Object>>{
	
	/**
	 * These strings are the field names in each row map, and they are shared with
	 * InitAccountListActivity for its list keys, grouping and item clicks.
	 */
	public static String PARAM_AccountId = "AccountId";//账户Id
	public static String PARAM_AccountName = "AccountName";//账户名称
	public static String PARAM_AccountSimpleName = "AccountSimpleName";//账户简称
	public static String PARAM_AccountNumber = "AccountNumber";//开户账号
	public static String PARAM_InitAmt = "InitAmt";//期初金额
	public static String PARAM_InitAmtStr = "InitAmtStr";//期初余额显示字符串(期初余额:xx)
	public static String PARAM_AccountRemark = "AccountRemark";//备注
	public static String PARAM_AccountSort = "AccountSort";//序号(排序号)
	public static String PARAM_StrIsStop = "StrIsStop";
	public static String PARAM_IsStop = "IsStop";//启用或停用？
	public static String PARAM_DefaultOption="DefaultOption";//是否为默认
	public static String PARAM_TotalAmt = "TotalAmt";//账户当前余额
	public static String PARAM_BranchId="BranchId";
	public static String PARAM_BranchName="BranchName";

	Activity activity = null;

	public InitBankAccountListAdapter(Activity activity, List<Map<String, Object>> listData) {
		super(activity, 0, listData);
		this.activity=activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		try {

			// 每一个索引对应一组数据
			Map<String, Object> data = getItem(position);

			// Read for every row before the header check, although only header rows display it.
			String branchName = data.get(PARAM_BranchName).toString();
			// Header rows return right away, so none of the account fields below are read for
			// them.
			if (data.containsKey(BusinessData.PARAM_ShowHead)) {
				LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
				view = inflater.inflate(R.layout.common_has_default_header, null);

				TextView textBranchName = (TextView) view.findViewById(R.id.Head_Name);
				textBranchName.setText(branchName);
				return view;
			} else {
				LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
				view = inflater.inflate(R.layout.init_bank_account_list_item, null);
			}
			
			String warehouseDefaultOption = data.get(PARAM_DefaultOption).toString().trim();

			// 名称
			TextView txttitle = (TextView) view.findViewById(R.id.accountName);
			txttitle.setText(data.get(PARAM_AccountName).toString());
			
			TextView txtShortName = (TextView) view.findViewById(R.id.accountShortName);
			// Concatenating with "" turns a missing value into the text "null" instead of
			// throwing.
			txtShortName.setText(data.get(PARAM_AccountSimpleName) + "");
			
			TextView txtInitAmtStr = (TextView) view.findViewById(R.id.initAmtStr);
			// The raw InitAmt is formatted as money with BaseActivity.MoneyDecimalDigits decimals;
			// the prebuilt InitAmtStr is not used here.
			txtInitAmtStr.setText(StringUtil.parseMoneySplitView(data.get(PARAM_InitAmt) + "",
					BaseActivity.MoneyDecimalDigits));

			// 开户账号
			TextView txtAccountNumber = (TextView) view.findViewById(R.id.accountNumber);
			// Concatenation makes a null value the string "null" before StringUtil.replaceNullStr
			// receives it.
			txtAccountNumber.setText(StringUtil.replaceNullStr(data.get(PARAM_AccountNumber) + ""));

			// IsStop is parsed as an integer, so "1" shows the disabled icon and "0" hides it; a
			// non-numeric value throws NumberFormatException into the catch below, and the default
			// marker is then left unset.
			if (Integer.parseInt(data.get(PARAM_IsStop) + "") != 0) {
				ImageView enableImg = (ImageView)view.findViewById(R.id.disable_img);
				enableImg.setVisibility(View.VISIBLE);
				enableImg.setImageResource(R.drawable.disabled_icon);
				
			} else {
				ImageView enableImg = (ImageView)view.findViewById(R.id.disable_img);
				enableImg.setVisibility(View.GONE);
			}
			
			// Only an exact "1" after trimming marks the default account; INVISIBLE keeps the
			// marker's space so that rows stay aligned.
			if ("1".equals(warehouseDefaultOption)) {
				view.findViewById(R.id.default_img).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.default_img).setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;

	}
	
}
