/*
 * Builds one warehouse row of a product form, with labels for the warehouse and branch and
 * editable fields for opening count, unit price and amount plus low and high stock warnings. Three
 * text watchers keep the amount equal to count times price, and derive price back from amount.
 * They share the updating flag so one recalculation does not set off the others, and they share
 * formEnabled so a disabled form never recalculates. Callers set options such as setDecimal,
 * setUnitName and setFormEnabled before filling the row with setAllText or
 * setAllTextWithoutCBPrice, because those read the flags.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

/**
 * 仓库期初数量、单价、金额的表单项
 */

public class WarehouseFormEditText extends RelativeLayout {
    private TextView warehouseIdView = null;
    private TextView branchIdView = null;
    private TextView warehouseNameView = null;
    private TextView branchNameView = null;
    private TextView separatorView = null;
    public FormEditText initCount = null;
    public FormEditText initPrice = null;
    public FormEditText initMoney = null;
    public FormEditText lowStockWarn = null;
    public FormEditText highStockWarn = null;
    /**
     * True means the watchers may recalculate; each watcher sets it false around its own setText
     * so any watcher fired by that write returns at its guard.
     */
    private boolean updating = true;
    /**
     * Set only through setFormEnabled; when false every watcher ignores edits, and setAllText
     * shows price and amount regardless of permission.
     */
    private boolean formEnabled = true;
    private boolean decimalAllowed = true;
    /**
     * Set by setWarehouseIsStop; nothing in this class reads it back.
     */
    public  boolean isStop = false;
    public boolean isLocked = false;//是否为盘点中
    /**
     * Used only in the toast shown when a decimal is stripped; an empty name suppresses that
     * toast.
     */
    private String unitName = "";
    /**
     * The count watcher casts this to BaseActivity, so the view must be created from a
     * BaseActivity.
     */
    private Context context;

    public WarehouseFormEditText(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.warehouse_product_item, this, true);
        warehouseIdView = (TextView)findViewById(R.id.warehouseId);
        branchIdView = (TextView)findViewById(R.id.branchId);
        separatorView = (TextView)findViewById(R.id.separate_symble);
        warehouseNameView = (TextView)findViewById(R.id.warehouseName);
        branchNameView = (TextView)findViewById(R.id.branch_name);
        initCount = (FormEditText)findViewById(R.id.initCount);
        // The clear-zero focus listener goes on count, price and amount only, not on the stock
        // warning fields.
        initCount.setFocusChangeListener(focusChangeListener);
        initPrice = (FormEditText)findViewById(R.id.initPrice);
        initPrice.setFocusChangeListener(focusChangeListener);
        initMoney = (FormEditText)findViewById(R.id.initMoney);
        initMoney.setFocusChangeListener(focusChangeListener);
        lowStockWarn = (FormEditText)findViewById(R.id.low_stockWarn);
        highStockWarn = (FormEditText)findViewById(R.id.high_stockWarn);
        initCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Skips edits made by another watcher's recalculation or made while the form is
                // disabled.
                if (!updating || !formEnabled) {
                    return;
                }
                if (decimalAllowed){//允许输入小数
                    //判断是否超出小数位限制
                    if (StringUtil.isCountDecimalDigitsOverSetting(s.toString(),UserLoginInfo.getInstances().getCountDecimalDigits())){
                        ((BaseActivity)context).alertForCountDecimalDigits("抱歉，系统设置数量小数位为"
                                +UserLoginInfo.getInstances().getCountDecimalDigits()
                                +"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");

                        //格式化数量，截取限定位数之后的字符
                        String countFormat = StringUtil.formatCountWhichDecimalDigitsOverSetting(s.toString(),UserLoginInfo.getInstances().getCountDecimalDigits());
                        initCount.setText(countFormat);
                    }
                }else {//不允许输入小数
                    // Whole-number units keep only the integer part, e.g. "12.5" becomes "12" with
                    // the cursor placed after position 2.
                    if (s.toString().contains(".")){
                        //只保留. 之前的字段
                        String setBak_2 = s.toString().substring(0, s.toString().indexOf("."));
                        if (StringUtil.isStringNotEmpty(unitName))
                            AndroidUtil.showToastMessage(context,"单位为 "+unitName+" 时，不允许输入小数", Toast.LENGTH_LONG);
                        initCount.setText(setBak_2);
                        initCount.setInputSelection(setBak_2.length());
                    }
                }
                // Amount is recalculated from count times price, e.g. count 3 and price 2.5 give
                // 7.5, formatted to the money decimal places.
                updating = false;
                double money = StringUtil.strToDouble(initCount.getText())
                        * StringUtil.strToDouble(initPrice.getText());
                initMoney.setText(StringUtil.parseMoneySplitEdit(""+money,BaseActivity.MoneyDecimalDigits));
                updating = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (!updating || !formEnabled) {
                    return;
                }
                // A price edit only changes the amount and never touches the count.
                updating = false;
                double money = StringUtil.strToDouble(initCount.getText())
                        * StringUtil.strToDouble(initPrice.getText());
                initMoney.setText(StringUtil.parseMoneySplitEdit(""+money,BaseActivity.MoneyDecimalDigits));
                updating = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (!updating || !formEnabled) {
                    return;
                }
                updating = false;
                // Amount edits drive the price backwards: amount 10 with count 4 gives price 2.5.
                double money = StringUtil.strToDouble(initMoney.getText());
                double quantity = StringUtil.strToDouble(initCount.getText());
                String sPrice = "0";
                // With a zero count the price is set to "0" instead of dividing, which would give
                // Infinity or NaN.
                if (0.0 != quantity){
                    double price = money / quantity;
                    sPrice = "" + price;
                }
                initPrice.setText(StringUtil.parseMoneySplitEdit(sPrice,BaseActivity.MoneyDecimalDigits));
                updating = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setDecimal(boolean decimalAllowed){
        this.decimalAllowed = decimalAllowed;
    }

    public void setUnitName(String s){
        unitName = s;
    }

    /**
     * Returns true when the text is at most maxLength characters; a null text throws.
     */
    public boolean checkLength(String etText, int maxLength){
        if (etText.length() <= maxLength){
            return true;
        }
        return false;
    }

    /**
     * Disabling also stops the watchers through formEnabled and makes the count unfocusable;
     * enabling does not set focusable again.
     */
    public void setFormEnabled(boolean enabled) {
        if (!enabled) {
            formEnabled = false;
            this.initCount.setState(false, false);
            this.initCount.setFocusable(false);
            this.initPrice.setState(false, false);
            this.initMoney.setState(false, false);
        } else {
            formEnabled = true;
            this.initCount.setState(true, false);
            this.initPrice.setState(true, false);
            this.initMoney.setState(true, false);
        }
    }

    /**
     * Changes only the count field's state and leaves formEnabled and the watchers as they are.
     */
    public void setInitCountEnabled(boolean enabled) {
        if (!enabled) {
            this.initCount.setState(false, false);
        } else {
            this.initCount.setState(true, false);
        }
    }
    /**
     * The getters return the current field text as shown, so formatting applied by the watchers or
     * setters is included.
     */
    public String getWarehouseId(){
        return this.warehouseIdView.getText().toString();
    }

    public String getBranchId(){
        return this.branchIdView.getText().toString();
    }

    public String getWarehouseName(){
        return this.warehouseNameView.getText().toString();
    }

    public String getBranchName(){
        return this.branchNameView.getText().toString();
    }

    public String getInitCount(){
        return this.initCount.getText();
    }

    public String getInitPrice(){
        return this.initPrice.getText();
    }

    public String getInitMoney(){
        return this.initMoney.getText();
    }

    /**
     * Without the cost-price permission, price and amount are hidden only while the form is
     * editable; a read-only form shows them.
     */
    public void setAllText(String branchId,String warehouseId,String branchName,String warehouseName,String initCount,String initPrice,String initMoney) {
        //可编辑且没有查看成本价的权限时隐藏单价和金额
        if (formEnabled && !BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
            this.initPrice.setVisibility(GONE);
            this.initMoney.setVisibility(GONE);
        }else {
            this.initPrice.setVisibility(VISIBLE);
            this.initMoney.setVisibility(VISIBLE);
        }
        // Product type 0 hides the branch name and separator, and type 2 also hides the warehouse
        // name; other types leave all three visible.
        if (BusiUtil.getProductType() == 0){
            separatorView.setVisibility(GONE);
            branchNameView.setVisibility(GONE);
        }else if(BusiUtil.getProductType() == 2){
            separatorView.setVisibility(GONE);
            branchNameView.setVisibility(GONE);
            warehouseNameView.setVisibility(GONE);
        }

        this.warehouseIdView.setText(warehouseId);
        this.branchIdView.setText(branchId);
        this.branchNameView.setText(branchName);
        this.warehouseNameView.setText(warehouseName);
        // Values are written count, price, then amount; while the watchers are active each write
        // can trigger a recalculation, so the amount written last has the final effect on price.
        this.initCount.setText(StringUtil.formatCount(initCount,UserLoginInfo.getInstances().getCountDecimalDigits()));
        this.initPrice.setText(initPrice);
        this.initMoney.setText(initMoney);
    }

    /**
     * Unlike setAllText, price and amount stay visible; without the cost-price permission on an
     * editable form their data is masked instead of hidden.
     */
    public void setAllTextWithoutCBPrice(String branchId,String warehouseId,String branchName,String warehouseName,String initCount,String initPrice,String initMoney) {
        this.initPrice.setVisibility(VISIBLE);
        this.initMoney.setVisibility(VISIBLE);
        // Type 51 is treated like type 0 here, which setAllText does not do.
        if (BusiUtil.getProductType() == 0 || 51 == BusiUtil.getProductType()){
            separatorView.setVisibility(GONE);
            branchNameView.setVisibility(GONE);
        }else if(BusiUtil.getProductType() == 2){
            separatorView.setVisibility(GONE);
            branchNameView.setVisibility(GONE);
            warehouseNameView.setVisibility(GONE);
        }

        this.warehouseIdView.setText(warehouseId);
        this.branchIdView.setText(branchId);
        this.branchNameView.setText(branchName);
        this.warehouseNameView.setText(warehouseName);
        this.initCount.setText(StringUtil.formatCount(initCount,UserLoginInfo.getInstances().getCountDecimalDigits()));
        if(formEnabled){
            //没有查看成本价的权限时隐藏数据
            if (!BusiUtil.getBasePerm(BusiUtil.Perm_CBPrice)){
                this.initPrice.setDataInvisible();
                this.initMoney.setDataInvisible();
            }
        }
        // The parameters shadow the fields, so the reassigned strings are the arguments and the
        // fields are reached through this; "-" is kept as is and any other value is reformatted to
        // the money decimal places.
        initPrice = initPrice.equals("-") ? "-" : StringUtil.parseMoneyEdit(initPrice,BaseActivity.MoneyDecimalDigits);
        initMoney = initMoney.equals("-") ? "-" : StringUtil.parseMoneyEdit(initMoney,BaseActivity.MoneyDecimalDigits);
        this.initPrice.setText(initPrice);
        this.initMoney.setText(initMoney);
    }

    //仓库已停用
    public void setWarehouseIsStop() {
        // Marks the row as stopped, shows the state label and greys the names and all three value
        // fields.
        this.isStop = true;
        TextView tv = (TextView)findViewById(R.id.is_stop_state);
        tv.setText("已停用");
        tv.setVisibility(VISIBLE);
        separatorView.setTextColor(getResources().getColor(R.color.text_color_eight));
        branchNameView.setTextColor(getResources().getColor(R.color.text_color_eight));
        warehouseNameView.setTextColor(getResources().getColor(R.color.text_color_eight));
        this.initCount.setWarehouseFormGray();
        this.initPrice.setWarehouseFormGray();
        this.initMoney.setWarehouseFormGray();
    }

    //仓库盘点中
    public void setWarehouseIsLocked() {
        // Stocktaking greys only the count field and shares the state label with the stopped
        // state.
        this.isLocked = true;
        TextView tv = (TextView)findViewById(R.id.is_stop_state);
        tv.setText("盘点中");
        tv.setVisibility(VISIBLE);
        this.initCount.setFormGray();
    }

    /**
     * On focus a plain "0" or "0.00" is cleared so the user can type straight away; on leaving, an
     * empty field is reset to "0". Focus is read from the view rather than from the hasFocus
     * argument.
     */
    final OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        EditText et = (EditText) v;
        if (v.hasFocus()) {
            String value = et.getText().toString();
            if (value.equals("0") || value.equals("0.00")) {
                et.setText("");
            }
        }

        // The reset "0" goes through setText, so with the form enabled it can trigger the field's
        // watcher and recalculate the amount or price.
        if (!v.hasFocus() && et.getText().toString().equals("")) {
            et.setText("0");
        }

    };

}
