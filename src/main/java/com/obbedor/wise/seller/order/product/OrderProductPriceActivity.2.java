package com.obbedor.wise.seller.order.product;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;

/**
 * Price editor for a product with a base unit and up to three further units, each with four price
 * columns. Editing a column in one unit converts that column through the base unit into the other
 * units.
 */
public class OrderProductPriceActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	private boolean isOpenCustomLevel ;//是否开启客户等级

	/**
	 * Base-unit prices, columns 1 to 4. Each unit's price is basePrice times that unit's ratio.
	 */
	private EditView basePrice1,basePrice2,basePrice3,baseMemberEdit = null;
	private EditView firstUnitRetailEdit,firstUnitWholesaleEdit,
			firstUnitVipEdit,firstUnitMemberEdit = null;
	/**
	 * Second-unit prices, converted with secondUnit's ratio. Columns 1 to 4 are Base, Unit, Small,
	 * Large.
	 */
	private EditView priceGroup3Base,priceGroup3Unit,priceGroup3Small,priceGroup3Large = null;
	/**
	 * Third-unit prices, converted with thirdUnit's ratio. The watchers fill only Unit, Small,
	 * Large and Extra as columns 1 to 4.
	 */
	private EditView priceGroup4Base,priceGroup4Unit,priceGroup4Small,
			priceGroup4Large,priceGroup4Extra = null;
	
	/**
	 * Set at construction so the watchers can call isEmpty() and getUnitRatio() without a null
	 * check.
	 */
	private UnitEntity firstUnit = new UnitEntity();
	private UnitEntity secondUnit = new UnitEntity();
	private UnitEntity thirdUnit = new UnitEntity();
	
	/**
	 * 是否编辑价格
	 */
	private boolean hasPriceInput = false;

	/**
	 * 价格是否已被修改
	 */
	private boolean hasChanged = false;
	
	/**
	 * 当前单位的价格全部清空时置位，置位后不再换算其它单位的价格
	 */
	private boolean allFieldsEmpty = false;

	/**
	 * 第一单位各价格输入框的编辑标记
	 */
	private boolean[] unit1PriceEdited = { false, false, false, false };
	
	/**
	 * 第二单位各价格输入框的编辑标记
	 */
	private boolean[] enabledPriceFields = { false, false, false, false };
	
	/**
	 * Watches column 1 (retail) of the first unit. It runs only when unit1PriceEdited[0] is set
	 * and hasPriceInput is clear.
	 */
	private TextWatcher unit1Price1Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// When this is the only column of the unit holding text, clear hasPriceInput so
			// conversion runs for this keystroke.
			if(StringUtil.isStringNotEmpty(firstUnitRetailEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitWholesaleEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitVipEdit.getText()) && StringUtil.isStringEmpty(firstUnitMemberEdit.getText())) {
				
				hasPriceInput = false;
			}
			
			// Once the unit had input and every column is now empty, flag it. From then on only
			// this unit's own columns are converted, and the other units keep their last values.
			if(hasInputInUnit(1) && hasPriceInput && StringUtil.isStringEmpty(firstUnitRetailEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitWholesaleEdit.getText()) && StringUtil.isStringEmpty(firstUnitVipEdit.getText()) && StringUtil.isStringEmpty(firstUnitMemberEdit.getText())){
				allFieldsEmpty = true;   
			}
			
			// The edit flag keeps text set by code, such as conversions from other watchers, from
			// being converted back again.
			if(unit1PriceEdited[0] && !hasPriceInput) {
				if(isOpenCustomLevel){
					// Pass null for the column being edited so its own value is left out of the
					// sibling columns.
					convertPrices(s.toString(), null, firstUnitWholesaleEdit, firstUnitVipEdit, firstUnitMemberEdit);
				}
				
				if(!allFieldsEmpty) {
				
					// Convert to base-unit price. For example, a retail price of 24 with a
					// first-unit ratio of 12 gives a base price of 2.
					double basePrice = StringUtil.div(StringUtil.strToDouble(s.toString()).doubleValue(), firstUnit.getUnitRatio());
					
					// A field that has focus is skipped, so a value the user is typing is not
					// replaced.
					if(!basePrice1.hasFocus()) {
						basePrice1.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), 
								MoneyDecimalDigits));
					}
					if(isOpenCustomLevel){
						// Siblings are converted from the rounded string, so every unit starts
						// from the same MoneyDecimalDigits value.
						convertPrices(StringUtil.doubleToStr(Double.valueOf(basePrice), MoneyDecimalDigits), 
							null, basePrice2, basePrice3, baseMemberEdit);
					}
					
					// Only units that are set up get converted prices.
					if(!secondUnit.isEmpty()) {
					
						// For example, a base price of 2 with a second-unit ratio of 6 gives 12,
						// shown to MoneyDecimalDigits places.
						double unit2UnitPrice = StringUtil.mul(basePrice, secondUnit.getUnitRatio());
						if(!priceGroup3Base.hasFocus()) {
							priceGroup3Base.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit2UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel){
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit2UnitPrice), MoneyDecimalDigits), 
								null, priceGroup3Unit, priceGroup3Small, priceGroup3Large);
						}
					}
						
					if(!thirdUnit.isEmpty()) {

						double unit3UnitPrice = StringUtil.mul(basePrice, thirdUnit.getUnitRatio());
						if(!priceGroup4Unit.hasFocus()) {
							priceGroup4Unit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit3UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel){
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit3UnitPrice), MoneyDecimalDigits), 
									null, priceGroup4Small, priceGroup4Large, priceGroup4Extra);
						}
					}
				}
					
				// Set only on the conversion path. Text the user types while hasPriceInput is set
				// does not mark the form as changed.
				hasChanged = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			//验证
			if(isInputValid2()) {
				// Each keystroke that leaves the input valid resets the edit state before the next
				// change.
				resetEditState();
			}
		}
		
	};
	
	/**
	 * Same flow for column 2 (wholesale): basePrice2, priceGroup3Unit and priceGroup4Small receive
	 * the converted value.
	 */
	private TextWatcher unit1Price2Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			if(StringUtil.isStringNotEmpty(firstUnitWholesaleEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitRetailEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitVipEdit.getText()) && StringUtil.isStringEmpty(firstUnitMemberEdit.getText())) {
				
				hasPriceInput = false;
			}
			
			if(hasInputInUnit(1) && hasPriceInput && StringUtil.isStringEmpty(firstUnitWholesaleEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitRetailEdit.getText()) && StringUtil.isStringEmpty(firstUnitVipEdit.getText()) && StringUtil.isStringEmpty(firstUnitMemberEdit.getText())){
				allFieldsEmpty = true;   
			}
			
			if(unit1PriceEdited[1] && !hasPriceInput) {
				
				if(isOpenCustomLevel){
					// Null marks column 2 as the source. The other three columns of the unit are
					// updated.
					convertPrices(s.toString(), firstUnitRetailEdit, null, firstUnitVipEdit, firstUnitMemberEdit);
				}
				if(!allFieldsEmpty) {
				
					double basePrice = StringUtil.div(StringUtil.strToDouble(s.toString()).doubleValue(), firstUnit.getUnitRatio());
					
					if(!basePrice2.hasFocus()) {
						basePrice2.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), 
								MoneyDecimalDigits));
					}
					
					if(isOpenCustomLevel){
						convertPrices(StringUtil.doubleToStr(Double.valueOf(basePrice), MoneyDecimalDigits), 
							basePrice1, null, basePrice3, baseMemberEdit);
					}
					
					if(!secondUnit.isEmpty()) {
					
						double unit2UnitPrice = StringUtil.mul(basePrice, secondUnit.getUnitRatio());
						if(!priceGroup3Unit.hasFocus()) {
							priceGroup3Unit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit2UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel){
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit2UnitPrice), MoneyDecimalDigits), 
								priceGroup3Base, null, priceGroup3Small, priceGroup3Large);
						}
					}
						
					if(!thirdUnit.isEmpty()) {
					
						double unit3UnitPrice = StringUtil.mul(basePrice, thirdUnit.getUnitRatio());
						if(!priceGroup4Small.hasFocus()) {
							priceGroup4Small.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit3UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel){
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit3UnitPrice), MoneyDecimalDigits), 
								priceGroup4Unit, null, priceGroup4Large, priceGroup4Extra);
						}
					}
				}
					
				hasChanged = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			//验证
			if(isInputValid2()) {
				resetEditState();
			}
		}
		
	};

	/**
	 * Same flow for column 3: basePrice3, priceGroup3Small and priceGroup4Large receive the
	 * converted value.
	 */
	private TextWatcher unit1Price3Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			if(StringUtil.isStringNotEmpty(firstUnitVipEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitRetailEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitWholesaleEdit.getText()) && StringUtil.isStringEmpty(firstUnitMemberEdit.getText())) {
				
				hasPriceInput = false;
			}
			
			if(hasInputInUnit(1) && hasPriceInput && StringUtil.isStringEmpty(firstUnitVipEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitRetailEdit.getText()) && StringUtil.isStringEmpty(firstUnitWholesaleEdit.getText()) && StringUtil.isStringEmpty(firstUnitMemberEdit.getText())){
				allFieldsEmpty = true;   
			}
			
			if(unit1PriceEdited[2] && !hasPriceInput) {
				
				if(isOpenCustomLevel){
					convertPrices(s.toString(), firstUnitRetailEdit, firstUnitWholesaleEdit, null, firstUnitMemberEdit);
				}
				
				if(!allFieldsEmpty) {
				
					double basePrice = StringUtil.div(StringUtil.strToDouble(s.toString()).doubleValue(), firstUnit.getUnitRatio());
						
					if(!basePrice3.hasFocus()) {
						basePrice3.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), 
								MoneyDecimalDigits));
					}
					if(isOpenCustomLevel){
						convertPrices(StringUtil.doubleToStr(Double.valueOf(basePrice), MoneyDecimalDigits), 
								basePrice1, basePrice2, null, baseMemberEdit);
					}
					
					if(!secondUnit.isEmpty()) {
					
						double unit2UnitPrice = StringUtil.mul(basePrice, secondUnit.getUnitRatio());
						if(!priceGroup3Small.hasFocus()) {
							priceGroup3Small.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit2UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel){
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit2UnitPrice), MoneyDecimalDigits), 
								priceGroup3Base, priceGroup3Unit, null, priceGroup3Large);
						}
					}
						
					if(!thirdUnit.isEmpty()) {
					
						double unit3UnitPrice = StringUtil.mul(basePrice, thirdUnit.getUnitRatio());
						if(!priceGroup4Large.hasFocus()) {
							priceGroup4Large.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit3UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel){
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit3UnitPrice), MoneyDecimalDigits), 
								priceGroup4Unit, priceGroup4Small, null, priceGroup4Extra);
						}
					}
				}
					
				hasChanged = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			//验证
			if(isInputValid2()) {
				resetEditState();
			}
		}
		
	};

	/**
	 * Same flow for column 4 (member): baseMemberEdit, priceGroup3Large and priceGroup4Extra
	 * receive the converted value.
	 */
	private TextWatcher unit1Price4Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			if(StringUtil.isStringNotEmpty(firstUnitMemberEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitRetailEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitWholesaleEdit.getText()) && StringUtil.isStringEmpty(firstUnitVipEdit.getText())) {
				
				hasPriceInput = false;
			}
			
			if(hasInputInUnit(1) && hasPriceInput && StringUtil.isStringEmpty(firstUnitMemberEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitRetailEdit.getText()) && StringUtil.isStringEmpty(firstUnitWholesaleEdit.getText()) && StringUtil.isStringEmpty(firstUnitVipEdit.getText())){
				allFieldsEmpty = true;   
			}
			
			if(unit1PriceEdited[3] && !hasPriceInput) {
				
				if(isOpenCustomLevel){
					convertPrices(s.toString(), firstUnitRetailEdit, firstUnitWholesaleEdit, firstUnitVipEdit, null);
				}
				
				if(!allFieldsEmpty) {
				
					double basePrice = StringUtil.div(StringUtil.strToDouble(s.toString()).doubleValue(), firstUnit.getUnitRatio());

					if(!baseMemberEdit.hasFocus()) {
						baseMemberEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), 
								MoneyDecimalDigits));
					}
					
					if(isOpenCustomLevel){
						convertPrices(StringUtil.doubleToStr(Double.valueOf(basePrice), MoneyDecimalDigits), 
							basePrice1, basePrice2, basePrice3, null);
					}
					
					if(!secondUnit.isEmpty()) {
					
						double unit2UnitPrice = StringUtil.mul(basePrice, secondUnit.getUnitRatio());
						if(!priceGroup3Large.hasFocus()) {
							priceGroup3Large.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit2UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel){
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit2UnitPrice), MoneyDecimalDigits), 
								priceGroup3Base, priceGroup3Unit, priceGroup3Small, null);
						}
					}
						
					if(!thirdUnit.isEmpty()) {
					
						double unit3UnitPrice = StringUtil.mul(basePrice, thirdUnit.getUnitRatio());
						if(!priceGroup4Extra.hasFocus()) {
							priceGroup4Extra.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit3UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel){
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit3UnitPrice), MoneyDecimalDigits), 
								priceGroup4Unit, priceGroup4Small, priceGroup4Large, null);
						}
					}
				}
					
				hasChanged = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			//验证
			if(isInputValid2()) {
				resetEditState();
			}
		}
		
	};
	
	/**
	 * Column 1 of the second unit. It divides by secondUnit's ratio and fills the base, first and
	 * third units. Its run is gated by enabledPriceFields[0].
	 */
	private TextWatcher unit2Price1Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			if(StringUtil.isStringNotEmpty(priceGroup3Base.getText()) && 
			   StringUtil.isStringEmpty(priceGroup3Unit.getText()) && 
			   StringUtil.isStringEmpty(priceGroup3Small.getText()) && StringUtil.isStringEmpty(priceGroup3Large.getText())) {
				
				hasPriceInput = false;
			}
			
			if(hasInputInUnit(2) && hasPriceInput && StringUtil.isStringEmpty(priceGroup3Base.getText()) && 
			   StringUtil.isStringEmpty(priceGroup3Unit.getText()) && StringUtil.isStringEmpty(priceGroup3Small.getText()) && StringUtil.isStringEmpty(priceGroup3Large.getText())){
				allFieldsEmpty = true;   
			}
			
			if(enabledPriceFields[0] && !hasPriceInput) {
				
				if(isOpenCustomLevel) {
					convertPrices(s.toString(), null, priceGroup3Unit, priceGroup3Small, priceGroup3Large);
				}
				
				if(!allFieldsEmpty) {
				
					// For example, 12 with a second-unit ratio of 6 gives a base price of 2. A
					// first-unit ratio of 12 then gives 24 for the first unit.
					double basePrice = StringUtil.div(StringUtil.strToDouble(s.toString()).doubleValue(), secondUnit.getUnitRatio());
					
					if(!basePrice1.hasFocus()) {
						basePrice1.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), 
								MoneyDecimalDigits));
					}
					
					if(isOpenCustomLevel){
						convertPrices(StringUtil.doubleToStr(Double.valueOf(basePrice), MoneyDecimalDigits), 
							basePrice1, null, basePrice3, baseMemberEdit);
					}
					
					// The first unit is converted here only when it is set up, just as the other
					// units are in the first-unit watchers.
					if(!firstUnit.isEmpty()) {
					
						double unit1UnitPrice = StringUtil.mul(basePrice, firstUnit.getUnitRatio());
						if(!firstUnitRetailEdit.hasFocus()) {
							firstUnitRetailEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit1UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel) {
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit1UnitPrice), MoneyDecimalDigits), 
								null, firstUnitWholesaleEdit, firstUnitVipEdit, firstUnitMemberEdit);
						}
					}
						
					if(!thirdUnit.isEmpty()) {
					
						double unit3UnitPrice = StringUtil.mul(basePrice, thirdUnit.getUnitRatio());
						if(!priceGroup4Unit.hasFocus()) {
							priceGroup4Unit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unit3UnitPrice, 
									MoneyDecimalDigits), MoneyDecimalDigits));
						}
						
						if(isOpenCustomLevel){
							convertPrices(StringUtil.doubleToStr(Double.valueOf(unit3UnitPrice), MoneyDecimalDigits), 
								null, priceGroup4Small, priceGroup4Large, priceGroup4Extra);
						}
					}
				}
					
				hasChanged = true;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			//验证
			if(isInputValid2()) {
				resetEditState();
			}
		}
		
	};
	
}
