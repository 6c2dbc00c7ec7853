/*
 * Builds list rows for bank-account items, each held as a Map<String,Object>. An item with
 * JsonKeys.showHeadKey becomes a header row showing its branch name. Any other item becomes an
 * account row showing name, short name, opening amount, account number, a disabled icon and a
 * default-account icon. A new view is inflated on every call and convertView is never reused.
 * Errors after inflation leave a partly filled row; errors before it are rethrown with the
 * position.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BankAccountAdapter2 extends ArrayAdapter{
	/**
	 * These public static fields name the map keys each item is read with; since they are not
	 * final, reassigning one changes the lookups for every instance.
	 */
	public static String accountIdKey = "AccountId";
	public static String accountNameKey = "AccountName";
	public static String accountSimpleNameKey = "AccountSimpleName";
	public static String accountRemarkKey = "AccountRemark";
	public static String initAmtKey = "InitAmt";
	public static String accountNumberKey = "AccountNumber";
	public static String initAmtStrKey = "InitAmtStr";
	public static String strIsStopKey = "StrIsStop";
	public static String isStopKey = "IsStop";
	public static String defaultOptionKey = "DefaultOption";
	public static String totalAmtKey = "TotalAmt";
	public static String accountSortKey = "AccountSort";
	public static String branchNameKey = "BranchName";
	public static String branchIdKey = "BranchId";
	
	Activity activity = null;
    /**
     * Every element of data must be a Map<String,Object>, because getView casts it; the resource
     * id 0 is never used to build rows, since getView inflates its own layouts.
     */
    public BankAccountAdapter2(Activity activity, List data) {
        super(activity, 0, data);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null until a layout is inflated; the catch block uses that to tell an early
        // failure from a partly filled row.
        View filePathView = null;
        try {
	        Map<String,Object> item = (Map<String,Object>)getItem(position);
	        // BranchName is read with toString() before the header check, so every item, header or
	        // not, needs a non-null value here or the call fails before any view exists.
	        String branchName = item.get(branchNameKey).toString();
	        if(item.containsKey(JsonKeys.showHeadKey)){
	        	// Header and account rows use different layouts; inflating anew each time means a
	        	// header view is never refilled as an account row.
	        	filePathView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.common_has_default_header, null);
		        TextView titleTv = (TextView) filePathView.findViewById(R.id.Head_Name);
		        titleTv.setText(branchName);
        	}else{
        		filePathView = ((Activity)getContext()).getLayoutInflater().inflate(R.layout.init_bank_account_list_item, null);
        		
        		// DefaultOption must be non-null; trimming makes " 1 " count the same as "1" in
        		// the check below.
        		String defaultOption = (item.get(defaultOptionKey).toString()).trim();
        		
        		TextView accountName_tv = (TextView) filePathView.findViewById(R.id.accountName);
        		accountName_tv.setText(item.get(accountNameKey).toString());
	        	
        		TextView accountShortName_tv = (TextView) filePathView.findViewById(R.id.accountShortName);
        		// String concatenation turns a missing value into the text "null" instead of
        		// throwing.
        		accountShortName_tv.setText(""+item.get(accountSimpleNameKey));
        		
        		TextView initAmtStr_tv = (TextView) filePathView.findViewById(R.id.initAmtStr);
        		initAmtStr_tv.setText(FormatUtil.formatCurrency(""+item.get(initAmtKey)));
        		
        		TextView accountNumber_tv = (TextView) filePathView.findViewById(R.id.accountNumber);
        		accountNumber_tv.setText(FormatUtil.orUnknown(""+item.get(accountNumberKey)));
        		
        		// "0" hides the icon, and any other integer such as "1" or "-1" shows it; a
        		// missing or non-numeric value throws NumberFormatException after inflation, so
        		// the row is returned with the remaining views left as inflated.
        		if(Integer.parseInt(""+item.get(isStopKey)) != 0){
        			((ImageView)filePathView.findViewById(R.id.disable_img)).setVisibility(View.VISIBLE);
        			((ImageView)filePathView.findViewById(R.id.disable_img)).setImageResource(R.drawable.disabled_icon);
        		}else
        			((ImageView)filePathView.findViewById(R.id.disable_img)).setVisibility(View.GONE);
        		// INVISIBLE keeps the icon's space in the layout, unlike GONE used for the
        		// disabled icon above.
        		if("1".equals(defaultOption))
        			((ImageView)filePathView.findViewById(R.id.default_img)).setVisibility(View.VISIBLE);
        		else
        			((ImageView)filePathView.findViewById(R.id.default_img)).setVisibility(View.INVISIBLE);
        	}
        	
        } catch (Exception e) {
        	// A failure after inflation is swallowed and the partial row is returned; a failure
        	// before it, such as a bad cast or a missing BranchName, is rethrown.
        	if (filePathView == null) {
        		throw new IllegalStateException("Invalid bank account item at position " + position, e);
        	}
        }

        return filePathView;
    }
}
