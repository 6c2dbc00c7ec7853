/*
 * Builds an order line for a product from product_order_item, showing the name, info, start and
 * end times and an amount. The class is a View only to hold a context; the row returned by
 * initView is what gets placed on screen.
 */
package com.obbedor.wise.seller.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obbedor.app.core.views.FormEditText;
import com.obbedor.wise.seller.R;

public class ProductItemView extends View{
	private Context context;
	private View itemView;
	public ProductItemView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Inflates a fresh row on every call with no parent, replacing the one kept in itemView. With
	 * isEdit true, the money field is hidden and the amount goes into the money_detail text, with
	 * the price_detail block and the separator shown. With isEdit false, the amount goes into the
	 * money field and both are hidden.
	 */
	public View initView(String productName, String productInfo, String startTime,
			String endTime, String money,boolean isEdit){
		itemView = LayoutInflater.from(context).inflate(R.layout.product_order_item, null);
		FormEditText productNameView = (FormEditText)itemView.findViewById(R.id.product_name);
		productNameView.setText(productName);
		FormEditText productInfoView = (FormEditText)itemView.findViewById(R.id.product_info);
		productInfoView.setText(productInfo);
		FormEditText startTimeView = (FormEditText)itemView.findViewById(R.id.start_time);
		startTimeView.setText(startTime);
		FormEditText endTimeView = (FormEditText)itemView.findViewById(R.id.end_time);
		endTimeView.setText(endTime);
		if (isEdit){
			FormEditText moneyView = (FormEditText)itemView.findViewById(R.id.money);
			moneyView.setVisibility(View.GONE);
			itemView.findViewById(R.id.price_detail).setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.sep_line).setVisibility(View.VISIBLE);
			TextView moneyViewDetail = (TextView)itemView.findViewById(R.id.money_detail);
			moneyViewDetail.setText(money);
		}else{
			FormEditText moneyView = (FormEditText)itemView.findViewById(R.id.money);
			moneyView.setVisibility(View.VISIBLE);
			itemView.findViewById(R.id.price_detail).setVisibility(View.GONE);
			FormEditText moneyViewDetail = (FormEditText)itemView.findViewById(R.id.money);
			moneyViewDetail.setText(money);
			itemView.findViewById(R.id.sep_line).setVisibility(View.GONE);
		}
		return itemView;
	}
}
