/*
 * Renders each map in the list as one row that compares a client's visit and sale counts for the
 * previous and the current period. Each row is inflated from a layout, and its five TextViews are
 * filled from fixed map keys, with a period label placed before each count.
 */
package com.welsavel.qsm.wise.seller.marketing.share;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.welsavel.qsm.wise.seller.R;

import java.util.List;
import java.util.Map;

public class InternetCustomFormDetailAdapter extends ArrayAdapter<Map<String, Object>> {


	Activity activity = null;

	public InternetCustomFormDetailAdapter(Activity context, List<Map<String, Object>> listViewData, int resource) {
		// Resource id 0 goes to the superclass because getView inflates its own layout; the
		// resource parameter is not forwarded.
		super(context, 0, listViewData);
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String, Object> dataRow = getItem(position);
		// The cast holds because the constructor only accepts an Activity as the context.
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		View view = inflater.inflate(R.layout.internet_shop_custom_form_item, null);

		TextView client_name = (TextView) view.findViewById(R.id.client_name);
		TextView last_period_count = (TextView) view.findViewById(R.id.last_period_count);
		TextView this_period_count = (TextView) view.findViewById(R.id.this_period_count);
		TextView last_period_sale = (TextView) view.findViewById(R.id.last_period_sale);
		TextView this_period_sale = (TextView) view.findViewById(R.id.this_period_sale);

		// Every key read here must be present with a non-null value, otherwise toString throws a
		// NullPointerException while the row is built.
		client_name.setText(dataRow.get("ClientName").toString());
		last_period_count.setText("上周期:"+dataRow.get("LastTotalVisitCount").toString());
		this_period_count.setText("本周期:"+dataRow.get("TotalVisitCount").toString());
		last_period_sale.setText("上周期:"+dataRow.get("LastTotalSaleCount").toString());
		this_period_sale.setText("本周期:"+dataRow.get("TotalSaleCount").toString());

		return view;
	}
}
