/*
 * A compound price-entry row, inflated from price_item, with four FormEditText fields (retail,
 * wholesale, lowest retail, purchase) plus unit-name and unit-time labels. The constructor
 * inflates the layout, looks up the children, attaches one shared focus listener to every price
 * field, and then shows or hides rows according to BusiUtil permissions. While editing, the focus
 * listener clears zero values when a field gains focus and puts back a formatted zero when it
 * loses focus empty. setSalePrice and setPFPrice also turn the row into a single-price display by
 * hiding the other rows.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class PriceFormEditText extends RelativeLayout {
    public FormEditText salePrice = null;  //零售
    public FormEditText pfPrice = null;    //批发
    public FormEditText lowSalePrice = null; //最低零售
    public FormEditText costPrice = null;  //进货

    private TextView unitNameView = null;
    private TextView unitTimeView = null;

    private Context context = null;

    public PriceFormEditText(Context context) {
        super(context);
        this.context = context;
        // The layout must be inflated into this view before any findViewById call below, or those
        // lookups find nothing.
        LayoutInflater.from(context).inflate(R.layout.price_item, this, true);

        unitNameView = (TextView) findViewById(R.id.unit_name);
        unitTimeView = (TextView) findViewById(R.id.unit_time);

        salePrice = (FormEditText) findViewById(R.id.sale_price);
        // focusListener is a field initializer, so it has already been assigned when the
        // constructor body runs and is never null here.
        salePrice.setFocusChangeListener(focusListener);
        pfPrice = (FormEditText) findViewById(R.id.pf_price);
        pfPrice.setFocusChangeListener(focusListener);
        lowSalePrice = (FormEditText) findViewById(R.id.low_sale_price);
        lowSalePrice.setFocusChangeListener(focusListener);
        costPrice = (FormEditText) findViewById(R.id.cost_price);
        costPrice.setFocusChangeListener(focusListener);

        // This runs last because it needs every row and divider view to have been looked up by the
        // inflate call above.
        applyPermVisibility();
    }

    /**
     * One listener instance is shared by all four price fields; it delegates so that the
     * formatting logic stays static.
     */
    final OnFocusChangeListener focusListener = (view, bool) -> {
        formatPriceOnFocus(view, bool);
    };

    /**
     * The focus state is read from view.hasFocus() rather than from bool. The view must be an
     * EditText, or the cast fails.
     */
    private static void formatPriceOnFocus(View view, boolean bool){
        EditText et = (EditText) view;
        if (view.hasFocus()) {
            String value = et.getText().toString();
            // When the field gains focus, any value that parses to zero, such as "0.00", is
            // cleared so the user can type at once.
            if(StringUtil.doubleStrToDouble(value) == 0) {
                et.setText("");
            }
        }

        if (!view.hasFocus()) {
            // When the field loses focus empty, it is refilled with zero formatted to
            // MoneyDecimalDigits, so it never stays blank.
            if(et.getText().toString().equals("")) {
                et.setText(StringUtil.parseMoneyEdit("0", BaseActivity.MoneyDecimalDigits));
            }
        }
    }

    public String getUnitName() {
        return unitNameView.getText().toString();
    }

    public void setUnitName(String unitName) {
        unitNameView.setText(unitName);
    }

    public void setUnitTime(String time){unitTimeView.setText(time);}

    public String getSalePrice() {
        return salePrice.getText();
    }

    public void setSalePrice(String salePrice) {
        this.salePrice.setText(StringUtil.parseMoneyEdit(salePrice, BaseActivity.MoneyDecimalDigits));

        // Setting the retail price also hides its divider, the wholesale, lowest-retail and cost
        // rows, so after this call the widget shows only retail.
        findViewById(R.id.sale_price_line).setVisibility(View.GONE);
        findViewById(R.id.pf_price_ll).setVisibility(View.GONE);
        findViewById(R.id.low_sale_price_ll).setVisibility(View.GONE);
        findViewById(R.id.cost_price).setVisibility(View.GONE);
    }

    public String getPFPrice() {
        return pfPrice.getText();
    }

    public void setPFPrice(String pfPrice) {
        this.pfPrice.setText(StringUtil.parseMoneyEdit(pfPrice, BaseActivity.MoneyDecimalDigits));

        // The wholesale counterpart of setSalePrice: it hides the retail, lowest-retail and cost
        // rows and the wholesale divider.
        findViewById(R.id.pf_price_line).setVisibility(View.GONE);
        findViewById(R.id.sale_price_ll).setVisibility(View.GONE);
        findViewById(R.id.low_sale_price_ll).setVisibility(View.GONE);
        findViewById(R.id.cost_price).setVisibility(View.GONE);
    }

    public String getLowSalePrice(){
        return lowSalePrice.getText();
    }

    public String getCostPrice() {
        return costPrice.getText();
    }

    public void setUnitTimeVisiable(boolean isShow){
        if (isShow){
            unitTimeView.setVisibility(View.VISIBLE);
        } else {
            unitTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the single setters, this writes the values unformatted and leaves row visibility
     * unchanged.
     */
    public void setAllText(String price, String pfpice, String costprice, String lowprice){
        this.salePrice.setText(price);
        this.pfPrice.setText(pfpice);
        this.costPrice.setText(costprice);
        this.lowSalePrice.setText(lowprice);
    }

    public void setFormEnable(boolean isEnable){
        if(isEnable){
            this.salePrice.setState(true, false);
            this.pfPrice.setState(true, false);
            this.costPrice.setState(true, false);
            this.lowSalePrice.setState(true, false);
        } else {
            this.salePrice.setState(false, false);
            this.pfPrice.setState(false, false);
            this.costPrice.setState(false, false);
            this.lowSalePrice.setState(false, false);
        }
    }

    /**
     * Each of the four rows is shown only if its base permission is granted.
     */
    private void applyPermVisibility() {

        //零售价
        if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
            findViewById(R.id.sale_price_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.sale_price_ll).setVisibility(View.GONE);
        }

        //批发价
        if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
            findViewById(R.id.pf_price_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.pf_price_ll).setVisibility(View.GONE);
        }

        //进货价
        if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
            findViewById(R.id.cost_price).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cost_price).setVisibility(View.GONE);
        }

        //最低零售价
        if(BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)) {
            findViewById(R.id.low_sale_price_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.low_sale_price_ll).setVisibility(View.GONE);
        }

        // A row's divider is hidden when no permitted row follows it. For example, if only retail
        // is permitted, sale_price_line goes.
        if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice) && !BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) && !BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice) && !BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
            findViewById(R.id.sale_price_line).setVisibility(View.GONE);
        }

        if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice) && !BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice) && !BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
            findViewById(R.id.pf_price_line).setVisibility(View.GONE);
        }

        // The lowest-retail divider goes when neither lowest retail nor cost is permitted.
        if(!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice) && !BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
            findViewById(R.id.low_sale_price_line).setVisibility(View.GONE);
        }
    }
}
