/*
 * Inflates a block of four price inputs (sale, pf, low sale, cost) and controls which of them show
 * and how they are filled. The constructor binds the inputs, gives all four one shared focus
 * listener, then hides rows the user lacks permission for. setSalePrice or setPFPrice can then
 * narrow the block to a single price. Callers read each value back as a string through the
 * getters.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class PriceFormEditText extends RelativeLayout{
	private TextView unitNameView = null;
	private TextView unitTimeView = null;
	private Context context = null;
	/**
	 * Public, so callers can also reach the inputs directly instead of using the getters.
	 */
	public FormEditText salePrice = null;
	public FormEditText pfPrice = null;
	public FormEditText lowSalePrice = null;
	public FormEditText costPrice = null;
	public PriceFormEditText(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.price_item, this,true);
		unitNameView = (TextView)findViewById(R.id.unit_name);
		unitTimeView = (TextView)findViewById(R.id.unit_time);
		salePrice = (FormEditText)findViewById(R.id.sale_price);
		// priceFocusListener is a field initializer, and field initializers run before the rest of
		// the constructor body, so it is already non-null here.
		salePrice.setFocusChangeListener(priceFocusListener);
		pfPrice = (FormEditText)findViewById(R.id.pf_price);
		pfPrice.setFocusChangeListener(priceFocusListener);
		lowSalePrice = (FormEditText)findViewById(R.id.low_sale_price);
		lowSalePrice.setFocusChangeListener(priceFocusListener);
		costPrice = (FormEditText)findViewById(R.id.cost_price);
		costPrice.setFocusChangeListener(priceFocusListener);
		// Runs after every view is bound so the permission checks find their rows. Later
		// setSalePrice or setPFPrice calls only hide rows, so a row hidden here never comes back.
		applyPermissionVisibility();
	}
	public void setSalePrice(String salePrice)
	{
		// Formats the value to MoneyDecimalDigits places, then hides every other price so only the
		// sale price stays. The cost price is hidden through its input view rather than a row
		// container.
		this.salePrice.setText(StringUtil.parseMoneyEdit(salePrice,BaseActivity.MoneyDecimalDigits));
		this.findViewById(R.id.sale_price_line).setVisibility(View.GONE);
		this.findViewById(R.id.pf_price_ll).setVisibility(View.GONE);
		this.findViewById(R.id.low_sale_price_ll).setVisibility(View.GONE);
		this.findViewById(R.id.cost_price).setVisibility(View.GONE);
	}
	public void setPFPrice(String pfPrice)
	{
		// Mirror of setSalePrice: writes the formatted value, then leaves only the pf price
		// visible.
		this.pfPrice.setText(StringUtil.parseMoneyEdit(pfPrice,BaseActivity.MoneyDecimalDigits));
		this.findViewById(R.id.pf_price_line).setVisibility(View.GONE);
		this.findViewById(R.id.sale_price_ll).setVisibility(View.GONE);
		this.findViewById(R.id.low_sale_price_ll).setVisibility(View.GONE);
		this.findViewById(R.id.cost_price).setVisibility(View.GONE);
	}
	
	public void setUnitName(String unitName)
	{
		unitNameView.setText(unitName);
	}
	public String getUnitName()
	{
		return unitNameView.getText().toString();
	}
	public void setUnitTime(String unitTime)
	{
		unitTimeView.setText(unitTime);
	}
	public String getSalePrice()
	{
		return salePrice.getText();
	}
	public String getPFPrice()
	{
		return pfPrice.getText();
	}
	public String getLowSalePrice()
	{
		return lowSalePrice.getText();
	}
	public String getCostPrice()
	{
		return costPrice.getText();
	}
	public void setUnitTimeVisiable(boolean isVisiable)
	{
		if(isVisiable)
			unitTimeView.setVisibility(View.VISIBLE);
		else{
			unitTimeView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Writes the four strings exactly as given, without the money formatting that setSalePrice and
	 * setPFPrice apply. Note the parameter order: sale, pf, cost, low sale.
	 */
	public void setAllText(String salePrice,String pfPrice,String costPrice,String lowSalePrice){
		this.salePrice.setText(salePrice);
		this.pfPrice.setText(pfPrice);
		this.costPrice.setText(costPrice);
		this.lowSalePrice.setText(lowSalePrice);				
	}
	
	/**
	 * Switches all four inputs together. Only the first setState argument follows enable; the
	 * second is false in both branches.
	 */
	public void setFormEnable(boolean enable){
		if(enable){
			this.salePrice.setState(true, false);
			this.pfPrice.setState(true, false);
			this.costPrice.setState(true, false);
			this.lowSalePrice.setState(true, false);
		}else{
			this.salePrice.setState(false, false);
			this.pfPrice.setState(false, false);
			this.costPrice.setState(false, false);
			this.lowSalePrice.setState(false, false);
		}
	}
	
	/**
	 * 设置权限
	 */
	private void applyPermissionVisibility() {
		// Each price row is shown only when its matching base permission is granted.
		if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {// 零售价
			findViewById(R.id.sale_price_ll).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.sale_price_ll).setVisibility(View.GONE);
		}
		if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {// 混批价
			findViewById(R.id.pf_price_ll).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.pf_price_ll).setVisibility(View.GONE);
		}
		if (BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {// 成本价
			findViewById(R.id.cost_price).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.cost_price).setVisibility(View.GONE);
		}
		if (BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)) {// 低价
			findViewById(R.id.low_sale_price_ll).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.low_sale_price_ll).setVisibility(View.GONE);
		}
		
		// The three line views are only ever hidden here, never made visible. sale_price_line goes
		// when sale price is the only permitted price. pf_price_line goes when pf price is
		// permitted with neither low-sale nor cost. low_sale_price_line goes when neither of those
		// two is permitted. In every other case the line keeps its layout visibility.
		if (BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) && !BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) 
				&&!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)&&!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
			findViewById(R.id.sale_price_line).setVisibility(View.GONE);
		} 
		
		if (BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) 
				&&!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)&&!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
			findViewById(R.id.pf_price_line).setVisibility(View.GONE);
		} 
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)&&!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
			findViewById(R.id.low_sale_price_line).setVisibility(View.GONE);
		} 
	}
	
	/**
	 * On focus gain, a value that parses as 0 is cleared so the user can type at once. On focus
	 * loss, an empty box gets 0 back, formatted with MoneyDecimalDigits. So a zero price blanks
	 * when tapped and is refilled if left blank.
	 */
	final View.OnFocusChangeListener priceFocusListener = (v, hasFocus) -> {
        // The cast needs every view this listener is attached to be an EditText, or it throws
        // ClassCastException.
        EditText formEdit = (EditText) v;
        // Checks v.hasFocus() rather than the hasFocus argument. Since the two ifs test opposite
        // states, at most one of them acts per call.
        if (v.hasFocus()) {
            if (StringUtil.doubleStrToDouble(formEdit.getText().toString()) == 0) {
                formEdit.setText("");
            }
        }
        if (!v.hasFocus()) {
            if (formEdit.getText().toString().equals("")) {
                formEdit.setText(StringUtil.parseMoneyEdit("0", BaseActivity.MoneyDecimalDigits));
            }
        }

    };
}
