/*
 * Row of price inputs for one unit: unit name and unit time labels plus four FormEditText fields
 * for sale, pf, low sale and cost price, inflated from price_item. Construction wires one shared
 * PriceFocusListener to all four fields, then shows or hides each row by feature flags in
 * updateVisibility. Callers either fill all four fields with setPrices, or switch to a
 * single-price mode with setSalePrice or setPFPrice, which hide the other rows. setFormEnable
 * toggles all four fields together.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

//出现的几个价格组件
public class PriceItemView extends RelativeLayout
{
	private TextView unitNameView = null;
	private TextView unitTimeView = null;

	public FormEditText salePriceEdit = null;
	public FormEditText pfPriceEdit = null;
	public FormEditText aloneSalePriceEdit = null;
	public FormEditText inPriceEdit = null;
	
	/**
	 * The listener reads only the view passed to it, so one instance serves all four fields.
	 */
	final View.OnFocusChangeListener focusListener = new PriceFocusListener(this);

	private Context context;
	
	public PriceItemView(final Context context)
	{
		super(context);
		this.context = context;
		PriceItemView v = this;
		LayoutInflater.from(context).inflate(R.layout.price_item, v, true);
		
		unitNameView = (TextView) v.findViewById(R.id.unit_name);
		unitTimeView = (TextView) v.findViewById(R.id.unit_time);
		salePriceEdit = (FormEditText) v.findViewById(R.id.sale_price);
		salePriceEdit.setFocusChangeListener(focusListener);
		pfPriceEdit = (FormEditText) v.findViewById(R.id.pf_price);
		pfPriceEdit.setFocusChangeListener(focusListener);
		aloneSalePriceEdit = (FormEditText) v.findViewById(R.id.low_sale_price);
		aloneSalePriceEdit.setFocusChangeListener(focusListener);
		inPriceEdit = (FormEditText) v.findViewById(R.id.cost_price);
		inPriceEdit.setFocusChangeListener(focusListener);
		// Runs after inflation because it looks up row containers in the inflated layout.
		updateVisibility();
	}
	
	/**
	 * Formats the price into the sale field and hides the sale separator, the pf and low-sale rows
	 * and the cost field. The sale row itself is not made visible, so it stays hidden if FLAG_1
	 * hid it at construction.
	 */
	public void setSalePrice(String salePrice)
	{
		salePriceEdit.setText(FormatUtil.formatAmountRaw(salePrice));
		findViewById(R.id.sale_price_line).setVisibility(View.GONE);
		findViewById(R.id.pf_price_ll).setVisibility(View.GONE);
		findViewById(R.id.low_sale_price_ll).setVisibility(View.GONE);
		findViewById(R.id.cost_price).setVisibility(View.GONE);
	}
	
	/**
	 * Mirror of setSalePrice for the pf field: it hides the pf separator, the sale and low-sale
	 * rows and the cost field, and leaves the pf row as updateVisibility set it.
	 */
	public void setPFPrice(String pfPrice)
	{
		pfPriceEdit.setText(FormatUtil.formatAmountRaw(pfPrice));
		findViewById(R.id.pf_price_line).setVisibility(View.GONE);
		findViewById(R.id.sale_price_ll).setVisibility(View.GONE);
		findViewById(R.id.low_sale_price_ll).setVisibility(View.GONE);
		findViewById(R.id.cost_price).setVisibility(View.GONE);
	}
	
	public void setUnitName(String unitName)
	{
		this.unitNameView.setText(unitName);
	}
	
	public String getUnitName()
	{
		return this.unitNameView.getText().toString();
	}
	
	/**
	 * 设置单位换算时间
	 */
	public void setUnitTime(String unitTime)
	{
		this.unitTimeView.setText(unitTime);
	}
	
	public String getSalePrice()
	{
		return this.salePriceEdit.getText();
	}
	
	public String getPFPrice()
	{
		return this.pfPriceEdit.getText();
	}
	
	public String getLowSalePrice()
	{
		return this.aloneSalePriceEdit.getText();
	}
	
	public String getCostPrice()
	{
		return this.inPriceEdit.getText();
	}
	
	public void setUnitTimeVisiable(boolean flag)
	{
		if(flag)
			this.unitTimeView.setVisibility(View.VISIBLE);
		else
			this.unitTimeView.setVisibility(View.GONE);
	}
	
	/**
	 * Unlike setSalePrice and setPFPrice, it sets the texts without formatAmountRaw and changes no
	 * visibility; inPrice comes before aloneSalePrice in the argument order.
	 */
	public void setPrices(String salePrice, String pfPrice,String inPrice,String aloneSalePrice)
	{
		this.salePriceEdit.setText(salePrice);
		this.pfPriceEdit.setText(pfPrice);
		this.inPriceEdit.setText(inPrice);
		this.aloneSalePriceEdit.setText(aloneSalePrice);
	}
	
	/**
	 * Only the first setState argument differs between the branches, and it equals enabled for all
	 * four fields.
	 */
	public void setFormEnable(boolean enabled)
	{
		if(enabled)
		{
			this.salePriceEdit.setState(true, false);
			this.pfPriceEdit.setState(true, false);
			this.inPriceEdit.setState(true, false);
			this.aloneSalePriceEdit.setState(true, false);
		}else{
			this.salePriceEdit.setState(false, false);
			this.pfPriceEdit.setState(false, false);
			this.inPriceEdit.setState(false, false);
			this.aloneSalePriceEdit.setState(false, false);
		}
	}
	
	/**
	 * Each of the four rows is shown exactly when its flag is in the feature list: FLAG_1 for
	 * sale, FLAG_2 for pf, FLAG_5 for cost, FLAG_4 for low sale.
	 */
	private void updateVisibility()
	{
		if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_1))
			findViewById(R.id.sale_price_ll).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.sale_price_ll).setVisibility(View.GONE);
		if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_2))
			findViewById(R.id.pf_price_ll).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.pf_price_ll).setVisibility(View.GONE);
		if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_5))
			findViewById(R.id.cost_price).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.cost_price).setVisibility(View.GONE);
		if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_4))
			findViewById(R.id.low_sale_price_ll).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.low_sale_price_ll).setVisibility(View.GONE);

		// The sale separator is hidden when FLAG_1 is set and none of FLAG_2, FLAG_4 or FLAG_5 is.
		// With only FLAG_1 it is hidden; with FLAG_1 and FLAG_5 it stays.
		if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_1)) {
			if (!(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_2)) && !(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_4)) && !(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_5))) {
				findViewById(R.id.sale_price_line).setVisibility(View.GONE);
			}
		}
		// Likewise, the pf separator goes when FLAG_2 is set and neither FLAG_4 nor FLAG_5 is.
		if (AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_2)) {
			if (!AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_4) && !(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_5))) {
				findViewById(R.id.pf_price_line).setVisibility(View.GONE);
			}
		}
		// The low-sale separator depends only on FLAG_5: without it, the separator is hidden
		// whether or not the low-sale row shows.
		if (!(AppCommonHelper.isInFeatureList(AppCommonHelper.FLAG_5))) {
				findViewById(R.id.low_sale_price_line).setVisibility(View.GONE);
		}
	}
}
