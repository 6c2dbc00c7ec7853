/*
 * Fills one row per client map with the client name and two pairs of figures, visits and sales.
 * Each pair is shown as the last period and this period, with a Chinese label in front. The
 * displayMode argument is accepted but not kept.
 */
package com.obbedor.wise.seller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InternetCustomFormDetailAdapter extends ArrayAdapter<Map<String,Object>> {

	Activity activity = null;
	
	public InternetCustomFormDetailAdapter(Activity context,List<Map<String,Object>> data,int displayMode)
	{
		// Resource id 0 is passed because getView builds each row from its own layout.
		super(context, 0, data);
		activity = context;
	}
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		
		Map<String,Object> map = getItem(position); 
		// Each call inflates a new row; convertView is not reused.
		View customFormItemView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.internet_shop_custom_form_item, null);
		
		TextView clientName = (TextView) customFormItemView.findViewById(R.id.client_name);
		TextView lastPeriodCount = (TextView) customFormItemView.findViewById(R.id.last_period_count);
		TextView thisPeriodCount = (TextView) customFormItemView.findViewById(R.id.this_period_count);
		TextView lastPeriodSale = (TextView) customFormItemView.findViewById(R.id.last_period_sale);
		TextView thisPeriodSale = (TextView) customFormItemView.findViewById(R.id.this_period_sale);
		
		// Each of the five keys must hold a non-null value, because toString() on a missing one
		// throws a NullPointerException that is not caught here.
		clientName.setText(map.get("ClientName").toString());
		lastPeriodCount.setText("上周期:"+map.get("LastTotalVisitCount").toString());
		thisPeriodCount.setText("本周期："+map.get("TotalVisitCount").toString());
		lastPeriodSale.setText("上周期:"+map.get("LastTotalSaleCount").toString());
		thisPeriodSale.setText("本周期:"+map.get("TotalSaleCount").toString());
		
		return customFormItemView;
    }
}
