/*
 * A row for one warehouse, and optionally a branch, holding an opening count, unit price and money
 * amount. Three watchers keep money equal to count times price: editing the count or price
 * rewrites the money, and editing the money rewrites the price. They share the package-private
 * updating and enabled fields, so a write by one watcher does not set off another and a disabled
 * row ignores edits. All three fields also share one ZeroClearFocusListener.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.wise.seller.R;

public class WarehouseProductItemView extends RelativeLayout {
	
	private TextView warehouseIdView = null;
	private TextView branchIdView = null;
	private TextView separatorView = null;
	private TextView warehouseNameView = null;
	private TextView branchNameView = null;
	/**
	 * Public so the watchers and callers can read and write the fields directly.
	 */
	public FormEditText initCountView = null;
	public FormEditText initPriceView = null;
	public FormEditText initMoneyView = null;
	/**
	 * 防止两次相关的事件循环 
	 */
	boolean updating = true;
	/**
	 * 是否可编辑，用于启用停用时不可编辑
	 */
	boolean enabled = true;
	
	private Context context = null;
	
	public WarehouseProductItemView(Context context) {
     	super(context);
     	this.context = context;
     	LayoutInflater.from(context).inflate(R.layout.warehouse_product_item, this, true);
     	
     	warehouseIdView = (TextView)findViewById(R.id.warehouseId);
     	branchIdView = (TextView)findViewById(R.id.branchId);
     	separatorView = (TextView) findViewById(R.id.separate_symble);
     	warehouseNameView = (TextView) findViewById(R.id.warehouseName);
     	branchNameView = (TextView) findViewById(R.id.branch_name);
     	initCountView = (FormEditText) findViewById(R.id.initCount);
    	// focusListener is declared at the end of the class, but as an instance field initializer
    	// it is assigned before this constructor body runs, so it is not null here.
    	initCountView.setFocusChangeListener(focusListener);
     	initPriceView = (FormEditText) findViewById(R.id.initPrice);
     	initPriceView.setFocusChangeListener(focusListener);
     	initMoneyView = (FormEditText) findViewById(R.id.initMoney);
     	initMoneyView.setFocusChangeListener(focusListener);
     	
     	// The watchers are added only after all three fields are found, because each watcher reads
     	// all three.
     	initCountView.addTextChangedListener(new InitCountWatcher(this));
     	initPriceView.addTextChangedListener(new InitPriceWatcher(this));
     	initMoneyView.addTextChangedListener(new InitMoneyWatcher(this));
	}
	
	/**
	 * false clears enabled, so the watchers stop, and makes only the count field unfocusable. true
	 * sets enabled again but does not call setFocusable on the count field.
	 */
	public void setFormEnabled(boolean isXz) {
		if(!isXz) {
			enabled = false;
			initCountView.setState(false, false);
			initCountView.setFocusable(false);
			initPriceView.setState(false, false);
			initMoneyView.setState(false, false);
		} else {
			enabled = true;
			initCountView.setState(true, false);
			initPriceView.setState(true, false);
			initMoneyView.setState(true, false);
		}
	}
	/**
	 * Changes only the count field's state and leaves enabled alone, so the watchers keep running.
	 */
	public void setInitCountEnabled(boolean enabled){
		if(!enabled){
			initCountView.setState(false, false);
		}else{
			initCountView.setState(true, false);
		}
	}
	public String getWarehouseId() {
		return warehouseIdView.getText().toString();
	}
	
	public String getBranchId() {
		return branchIdView.getText().toString();
	}
	
	public String getWarehouseName() {
		return warehouseNameView.getText().toString();
	}
	
	public String getBranchName() {
		return branchNameView.getText().toString();
	}

	/**
	 * 数量
	 */
	public String getInitCount() {
		return initCountView.getText();
	}
	/**
	 * 单价
	 */
	public String getInitPrice() {
		return initPriceView.getText();
	}
	/**
	 * 金额
	 */
	public String getInitMoney() {
		return initMoneyView.getText();
	}
	
	public void fillData(String branchId, String warehouseId
			, String branchName, String warehouseName, String initCount
			, String initPrice, String initMoney) {
		
		initPriceView.setVisibility(View.VISIBLE);
		initMoneyView.setVisibility(View.VISIBLE);
		// Type 0 hides the branch name and separator, and type 2 also hides the warehouse name.
		// Any other type leaves these views as they are, and nothing here makes them visible
		// again.
		if(AppCommonHelper.getProductType() == 0){
			separatorView.setVisibility(View.GONE);
			branchNameView.setVisibility(View.GONE);
		}else if(2 == AppCommonHelper.getProductType()){
			separatorView.setVisibility(View.GONE);
			branchNameView.setVisibility(View.GONE);
			warehouseNameView.setVisibility(View.GONE);
		}
		
     	warehouseIdView.setText(warehouseId);
     	branchIdView.setText(branchId);
     	branchNameView.setText(branchName);
     	warehouseNameView.setText(warehouseName);
     	// With the row enabled, each setText fires its watcher in turn. The count sets money from
     	// the old price, the price sets money again, and the money then sets the price to money
     	// divided by count. So the price shown ends up as that quotient, not the raw initPrice.
     	initCountView.setText(initCount);
     	initPriceView.setText(initPrice);
     	initMoneyView.setText(initMoney);
	}
	
	/**
	 * Greys all three fields, while showStocktaking greys only the count. Neither method changes
	 * enabled.
	 */
	public void showStopped() {
		TextView stateView = (TextView)findViewById(R.id.is_stop_state);
		stateView.setText("已停用");
		stateView.setVisibility(View.VISIBLE);
     	initCountView.setWarehouseFormGray();
     	initPriceView.setWarehouseFormGray();
     	initMoneyView.setWarehouseFormGray();
	}
	
	public void showStocktaking() {
		TextView stateView = (TextView)findViewById(R.id.is_stop_state);
		stateView.setText("盘点中");
		stateView.setVisibility(View.VISIBLE);
     	initCountView.setWarehouseFormGray();
	}
	
	/**
	 * 监听EditText的焦点。获取焦点时，如果值为0，清掉。
	 * 失去焦点时，如果值为空，填充0
	 */
	final OnFocusChangeListener focusListener = new ZeroClearFocusListener(this);

}
