/*
 * A row view for one warehouse's stock-warning settings. The constructor inflates stockwarn_item,
 * caches its child views and attaches a text watcher to each of the low and high warning fields.
 * setAllText fills the labels and the formatted warning counts and hides some labels by product
 * type, and the getters read the entered values back as strings. setWarehouseIsStop or
 * setWarehouseIsLocked then mark the row's state. The watchers read decimalEnabled and unitName on
 * every edit, so setDecimal and setUnitName affect the next keystroke and leave text already
 * present alone.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class StockWarnFormEditText extends RelativeLayout{

	private TextView warehouseIdText=null;
	private TextView warnIdText=null;
	private TextView warehouseNameText=null;
	private TextView branchNameText=null;
	private TextView separatorText=null;
	public FormEditText initCount=null;
	public FormEditText initPrice=null;
	public FormEditText initMoney=null;
	public FormEditText lowStockWarn=null;
	public FormEditText highStockWarn=null;
	private boolean countFocusable;
	private boolean stateLocked = false;
	private boolean visibleFlag;
	private RelativeLayout hosLayout;
	private Context context;
	/**
	 * Both watchers read this on each text change: true keeps decimals up to the configured digit
	 * count, and false cuts everything from the first '.' onward.
	 */
	private boolean decimalEnabled = true;//默认支持小数
	/**
	 * This is empty by default, so the no-decimal toast stays silent until setUnitName gives a
	 * non-empty name; the truncation happens either way.
	 */
	private String unitName = "";
	
	/**
	 * The context is kept and later cast to BaseActivity when a decimal-limit alert is raised, so
	 * it must be a BaseActivity for that path to run.
	 */
	public StockWarnFormEditText(Context context){
		super(context);
		
		this.countFocusable = true;
		this.visibleFlag = true;
		this.context = context;
		
		LayoutInflater lif = LayoutInflater.from(context);
		lif.inflate(R.layout.stockwarn_item, this, true);
		
		warehouseIdText=(TextView)this.findViewById(R.id.warehouseId);
		warnIdText=(TextView)this.findViewById(R.id.warnId);
		hosLayout=(RelativeLayout)this.findViewById(R.id.rl_hos);
		separatorText=(TextView)this.findViewById(R.id.separate_symble);
		warehouseNameText=(TextView)this.findViewById(R.id.warehouseName);
		branchNameText=(TextView)this.findViewById(R.id.branch_name);
		initCount=(FormEditText)this.findViewById(R.id.initCount);
		initPrice=(FormEditText)this.findViewById(R.id.initPrice);
		initMoney=(FormEditText)this.findViewById(R.id.initMoney);
		lowStockWarn=(FormEditText)this.findViewById(R.id.low_stockWarn);
		highStockWarn=(FormEditText)this.findViewById(R.id.high_stockWarn);
		
		lowStockWarn.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the check reports more decimal digits than the user setting allows, an
				// alert is shown and the text is replaced by the formatted value.
				if(decimalEnabled){
					boolean isLacic = StringUtil.isCountDecimalDigitsOverSetting(s.toString(), 
							UserLoginInfo.getInstances().getCountDecimalDigits());
					if(isLacic){
						((BaseActivity)context).alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits() + 
								"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
						lowStockWarn.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(s.toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
					}					
				}else{
					if(s.toString().contains(".")){
						// Everything from the first '.' on is dropped: for '12.5', indexOf gives
						// 2, the substring is '12' and the selection is then placed at 2.
						String value = s.toString().substring(0,s.toString().indexOf("."));
						if(StringUtil.isStringNotEmpty(unitName)){
							AndroidUtil.showToastMessage(context, "单位为 " + unitName + " 时，不允许输入小数", Toast.LENGTH_LONG);
						}
						// If replacing the text fires this watcher again, the new value holds no
						// '.', so the nested call changes nothing.
						lowStockWarn.setText(value);
						lowStockWarn.setInputSelection(value.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The same rules as the low-warning watcher apply here, to the high-warning field.
		highStockWarn.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(decimalEnabled){
					boolean isLacic = StringUtil.isCountDecimalDigitsOverSetting(s.toString(), 
							UserLoginInfo.getInstances().getCountDecimalDigits());
					if(isLacic){
						((BaseActivity)context).alertForCountDecimalDigits("抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits() + 
								"位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
						highStockWarn.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(s.toString(), UserLoginInfo.getInstances().getCountDecimalDigits()));
					}
				}else{
					if(s.toString().contains(".")){
						String value = s.toString().substring(0,s.toString().indexOf("."));
						if(StringUtil.isStringNotEmpty(unitName)){
							AndroidUtil.showToastMessage(context, "单位为 " + unitName + " 时，不允许输入小数", Toast.LENGTH_LONG);
						}
						highStockWarn.setText(value);
						highStockWarn.setInputSelection(value.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	public void setDecimal(boolean enabled){
		this.decimalEnabled = enabled;
	}
	
	public void setUnitName(String name){
		this.unitName = name;
	}
	
	/**
	 * Only the high and low warning fields are affected: the flag goes in as the first setState
	 * argument and the second is false in both branches.
	 */
	public void setFormEnabled(boolean enabled){
		if(!enabled){
			highStockWarn.setState(false, false);
			lowStockWarn.setState(false, false);
		}else{
			highStockWarn.setState(true, false);
			lowStockWarn.setState(true, false);
		}
	}
	
	/**
	 * This follows the same pattern for the initial-count field alone, so it can be toggled
	 * independently of the warning fields.
	 */
	public void setInitCountEnabled(boolean enabled){
		if(!enabled){
			initCount.setState(false, false);
		}else{
			initCount.setState(true, false);
		}
	}
	
	public String getWarehouseId(){
		return warehouseIdText.getText().toString();
	}
	
	public String getWarnId(){
		return warnIdText.getText().toString();
	}

	public String getWarehouseName(){
		return warehouseNameText.getText().toString();
	}
	
	public String getBranchName(){
		return branchNameText.getText().toString();
	}
	
	
	public String getInitCount() {
		return initCount.getText();
	}
	
	public String getLowWarnCount() {
		return lowStockWarn.getText();
	}
	
	public String getHighWarnCount() {
		return highStockWarn.getText();
	}

	/**
	 * Writes the values unformatted, unlike setAllText, which formats non-empty counts.
	 */
	public void setWarnCount(String lowWarnCount, String HighWarnCount){
		highStockWarn.setText(HighWarnCount);
		lowStockWarn.setText(lowWarnCount);
	}


	public String getInitPrice() {
		return initPrice.getText();
	}

	public String getInitMoney() {
		return initMoney.getText();
	}
	
	/**
	 * Product types 0 and 51 hide the separator and branch name, type 2 also hides the warehouse
	 * name, and any other type leaves visibility as it is; nothing here makes a view visible
	 * again.
	 */
	public void setAllText(String warehouseId,String branchName,
			String warehouseName,String highStockWarn,String lowStockWarn,String warnId){
		if(BusiUtil.getProductType()==0||51==BusiUtil.getProductType()){
			separatorText.setVisibility(View.GONE);
			branchNameText.setVisibility(View.GONE);
		}else if(2==BusiUtil.getProductType()){
			separatorText.setVisibility(View.GONE);
			branchNameText.setVisibility(View.GONE);
			warehouseNameText.setVisibility(View.GONE);
		}
		// The texts are set even on hidden views, so the getters still return them.
		this.warehouseIdText.setText(warehouseId);
		this.branchNameText.setText(branchName);
		this.warehouseNameText.setText(warehouseName);
		this.warnIdText.setText(warnId);
		
		// The parameters shadow the fields, hence the this. prefix. An empty count is passed
		// through as it is, while a non-empty one is formatted with the configured count decimal
		// digits.
		if(StringUtil.isStringEmpty(highStockWarn))
			this.highStockWarn.setText(highStockWarn);
		else
			this.highStockWarn.setText(StringUtil.formatCount(highStockWarn,UserLoginInfo.getInstances().getCountDecimalDigits()));
		if(StringUtil.isStringEmpty(lowStockWarn))
			this.lowStockWarn.setText(lowStockWarn);
		else
			this.lowStockWarn.setText(StringUtil.formatCount(lowStockWarn,UserLoginInfo.getInstances().getCountDecimalDigits()));
	}
	
	/**
	 * This shares the is_stop_state label with setWarehouseIsLocked, so whichever runs last
	 * decides its text. A stopped row greys the labels and both warning fields but not the initial
	 * count.
	 */
	public void setWarehouseIsStop(){
		TextView isStopView = (TextView)findViewById(R.id.is_stop_state);
		isStopView.setText("已停用");
		isStopView.setVisibility(View.VISIBLE);
		separatorText.setTextColor(getResources().getColor(R.color.text_color_eight));
		branchNameText.setTextColor(getResources().getColor(R.color.text_color_eight));
		warehouseNameText.setTextColor(getResources().getColor(R.color.text_color_eight));
		highStockWarn.setWarehouseFormGray();
		lowStockWarn.setWarehouseFormGray();
	}
	
	
	/**
	 * 盘点中
	 */
	public void setWarehouseIsLocked(){
		// Unlike the stopped state, only the initial-count field is greyed; the warning fields
		// stay as they were.
		TextView isLockedView = (TextView)findViewById(R.id.is_stop_state);
		isLockedView.setText("盘点中");
		isLockedView.setVisibility(View.VISIBLE);
		initCount.setFormGray();
	}
}
