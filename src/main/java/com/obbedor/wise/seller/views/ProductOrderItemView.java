/*
 * Inflates one product order row and fills its name, info, start and end time fields. The isDetail
 * flag picks how the amount appears: detail mode hides the editable money field and shows the
 * price detail block, separator line and a read-only money text, and the other mode does the
 * reverse. Each call inflates a new layout and replaces the stored one.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

public class ProductOrderItemView extends View {
	private Context context = null;
	private View layout = null;
	
	public ProductOrderItemView(Context context) {
		super(context);
		this.context = context;
	}
	
	public View buildView(String product_name,String product_info,String startTime,String endTime,String money,boolean isDetail){
		LayoutInflater mInflater = LayoutInflater.from(context);
		layout = mInflater.inflate(R.layout.product_order_item, null);
		
		((FormEditText)layout.findViewById(R.id.product_name)).setText(product_name);
		((FormEditText)layout.findViewById(R.id.product_info)).setText(product_info);
		((FormEditText)layout.findViewById(R.id.start_time)).setText(startTime);
		((FormEditText)layout.findViewById(R.id.end_time)).setText(endTime);
		
		if(isDetail){
			((FormEditText)layout.findViewById(R.id.money)).setVisibility(View.GONE);
			layout.findViewById(R.id.price_detail).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.sep_line).setVisibility(View.VISIBLE);
			((TextView)layout.findViewById(R.id.money_detail)).setText(money);
		}else{
			((FormEditText)layout.findViewById(R.id.money)).setVisibility(View.VISIBLE);
			layout.findViewById(R.id.price_detail).setVisibility(View.GONE);
			((FormEditText)layout.findViewById(R.id.money)).setText(money);
			layout.findViewById(R.id.sep_line).setVisibility(View.GONE);
		}
		
		// The returned row has no parent; the caller must attach it.
		return layout;
	}
}
