/*
 * Binds each payment-record row map to a list item showing order number, formatted amount, payment
 * time and status text. Since every row uses the same layout, getView reuses convertView when one
 * is given and inflates otherwise.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DateUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class BuyRecordListAdapter extends ArrayAdapter<Map<String, Object>>
{
	/**
	 * Row-map keys; the amount is read from the description field and the status from
	 * payStatusDes, not payStatus.
	 */
	public static String PARAM_payMoney = "payMoneyDesc";
	public static String PARAM_payDatetime = "payDatetime";
	public static String PARAM_payOrderno = "payOrderno";
	public static String PARAM_payContentUser = "payContentUser";
	public static String PARAM_payStatus = "payStatus";
	public static String PARAM_payType = "payType";
	public static String PARAM_payStatusDes = "payStatusDes";
	Activity activity = null;
    public BuyRecordListAdapter(Activity activity,List<Map<String, Object>> objects)
    {
        super(activity, 0, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = null;

        if(convertView!=null){
        	view = convertView;
        }else{
        	try
            {
        		view = ((Activity)this.getContext()).getLayoutInflater().inflate(R.layout.buy_record_list_item, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // If inflation fails the error is logged and null is returned at once, skipping
                // the binding below.
                return view;
            }
        }
        
        try
        {
        	Map<String, Object> map = getItem(position);
        	String payOrderNo = BusiUtil.getValueFromMap(map,PARAM_payOrderno);
        	// The money string is formatted with the app-wide money decimal digits from
        	// BaseActivity.
        	String payMoney = StringUtil.parseMoneySplitView(BusiUtil.getValueFromMap(map,PARAM_payMoney),BaseActivity.MoneyDecimalDigits);
        	String payDatetime = BusiUtil.getValueFromMap(map,PARAM_payDatetime);
        	// An empty time is shown as it is; otherwise the value is parsed as a long and
        	// formatted by DateUtil. A non-numeric value throws before any text is set, so a
        	// recycled view keeps the previous row's texts.
        	if(StringUtil.isStringNotEmpty(payDatetime)){
        		payDatetime = DateUtil.parseLongToDateStr(Long.valueOf(payDatetime));
        	}
        	String payStatus = BusiUtil.getValueFromMap(map,PARAM_payStatusDes);
        	
        	((TextView) view.findViewById(R.id.pay_order_no)).setText(payOrderNo);
        	((TextView) view.findViewById(R.id.money)).setText(payMoney);
        	((TextView) view.findViewById(R.id.time)).setText(payDatetime);
        	((TextView) view.findViewById(R.id.pay_status)).setText(payStatus);
        	
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
       
        return view;
    }
}
