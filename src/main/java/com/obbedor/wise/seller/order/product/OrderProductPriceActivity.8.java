package com.obbedor.wise.seller.order.product;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;

/**
 * Screen for the prices of an order product with a base unit and up to three packaging units. A
 * price typed for one unit is converted to the others through unitRatios, and ll_tip_btn toggles
 * the price tip area.
 */
public class OrderProductPriceActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
	
	/**
	 * Until this is set, hasInputInUnit and isInputValid2 both return false.
	 */
	private boolean isLoaded;
	private EditView secondUnitLimitEdit;
	private EditView thirdUnitLimitEdit;
	// 单位比例
	private double[] unitRatios;
	private EditView basePrice1;
	private EditView basePrice2;
	private EditView basePrice3;
	private EditView baseMemberEdit;
	private EditView firstUnitRetailEdit;
	private EditView firstUnitWholesaleEdit;
	private EditView firstUnitVipEdit;
	private EditView firstUnitMemberEdit;
	private EditView priceGroup3Base;
	private EditView priceGroup3Unit;
	private EditView priceGroup3Small;
	private EditView priceGroup3Large;
	private EditView priceGroup4Unit;
	private EditView priceGroup4Small;
	private EditView priceGroup4Large;
	private EditView priceGroup4Extra;
	private EditView baseCostEdit;
	private EditView firstUnitCostEdit;
	private EditView secondUnitCostEdit;
	private EditView thirdUnitCostEdit;
	private EditView firstUnitStockEdit;
	private EditView firstUnitLimitEdit;
	private EditView secondUnitStockEdit;
	private EditView thirdUnitStockEdit;

	private EditView baseCostView;
	private EditView baseLimitEdit;
	
	// 包装单位信息
	private UnitEntity firstUnit = new UnitEntity();
	private UnitEntity secondUnit = new UnitEntity();
	private UnitEntity thirdUnit = new UnitEntity();
	
	// 价格提示区域状态
	private boolean isTipExpanded = false;

	/**
	 * Converts one typed price into the other units through unitRatios, where index 0, 1 and 2
	 * belong to the first, second and third unit. Which argument is null picks the direction. A
	 * null sourceEdit means the input is a base-unit price. Otherwise the first null toEdit marks
	 * the unit that was typed, and sourceEdit then receives the derived base-unit price. If no
	 * argument is null, nothing is written.
	 */
	private void convertPrices(String inputPrice, EditView sourceEdit, EditView toEdit1, EditView toEdit2, EditView toEdit3) {
		double basePrice, price1, price2, price3;
		if (sourceEdit == null) {
			// 从基本单位换算到其他单位
			basePrice = StringUtil.strToDouble(StringUtil.parseMoneyEdit(inputPrice, MoneyDecimalDigits)); // 基本单位
			// A base price times each ratio gives that unit's price. For example, base 2.00 with
			// ratios {6, 24, 48} fills 12.00, 48.00 and 96.00.
			price1 = StringUtil.mul(basePrice, unitRatios[0]);
			price2 = StringUtil.mul(basePrice, unitRatios[1]);
			price3 = StringUtil.mul(basePrice, unitRatios[2]);

			// Without Perm_ClientRankPrice these three fields are cleared here. The other branches
			// leave them as they were instead.
			if (StringUtil.isStringNotEmpty(StringUtil.doubleToStr(price1, MoneyDecimalDigits))
					&& BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice))
				toEdit1.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(price1, MoneyDecimalDigits), MoneyDecimalDigits));
			else toEdit1.setText("");
			if (StringUtil.isStringNotEmpty(StringUtil.doubleToString(price2)) && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice))
				toEdit2.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(price2, MoneyDecimalDigits), MoneyDecimalDigits));
			else toEdit2.setText("");
			if (StringUtil.isStringNotEmpty(StringUtil.doubleToString(price3)) && BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice))
				toEdit3.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(price3, MoneyDecimalDigits), MoneyDecimalDigits));
			else toEdit3.setText("");
		} else {
			if (toEdit1 == null) {
				// 从第一单位换算到其他单位
				basePrice = StringUtil.div(StringUtil.strToDouble(StringUtil.parseMoneyEdit(inputPrice, MoneyDecimalDigits)), unitRatios[0]); // 基本单位
				price2 = StringUtil.mul(basePrice, unitRatios[1]);
				price3 = StringUtil.mul(basePrice, unitRatios[2]);
				// The derived base price is written only when Perm_LSPrice is granted. The other
				// unit prices are gated separately by Perm_ClientRankPrice.
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
					sourceEdit.setText(StringUtil.isStringNotEmpty(StringUtil.doubleToString(basePrice)) ?
							StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), MoneyDecimalDigits) : "");
				if(BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
					toEdit2.setText(StringUtil.isStringNotEmpty(StringUtil.doubleToString(price2)) ?
							StringUtil.parseMoneyEdit(StringUtil.doubleToStr(price2, MoneyDecimalDigits),MoneyDecimalDigits):"");
					toEdit3.setText(StringUtil.isStringNotEmpty(StringUtil.doubleToString(price3)) ?
							StringUtil.parseMoneyEdit(StringUtil.doubleToStr(price3, MoneyDecimalDigits),MoneyDecimalDigits):"");
				}
			} else if (toEdit2 == null) {
				// 从第二单位换算到其他单位
				basePrice = StringUtil.div(StringUtil.strToDouble(StringUtil.parseMoneyEdit(inputPrice, MoneyDecimalDigits)), unitRatios[1]); // 基本单位
				price1 = StringUtil.mul(basePrice, unitRatios[0]);
				price3 = StringUtil.mul(basePrice, unitRatios[2]);
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
					sourceEdit.setText(StringUtil.isStringNotEmpty(StringUtil.doubleToString(basePrice)) ?
							StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), MoneyDecimalDigits) : "");
				if(BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
					toEdit1.setText(StringUtil.isStringNotEmpty(StringUtil.doubleToString(price1)) ?
							StringUtil.parseMoneyEdit(StringUtil.doubleToStr(price1, MoneyDecimalDigits),MoneyDecimalDigits):"");
					toEdit3.setText(StringUtil.isStringNotEmpty(StringUtil.doubleToString(price3)) ?
							StringUtil.parseMoneyEdit(StringUtil.doubleToStr(price3, MoneyDecimalDigits),MoneyDecimalDigits):"");
				}
			} else if (toEdit3 == null) {
				// 从第三单位换算到其他单位
				basePrice = StringUtil.div(StringUtil.strToDouble(StringUtil.parseMoneyEdit(inputPrice, MoneyDecimalDigits)), unitRatios[2]); // 基本单位
				price1 = StringUtil.mul(basePrice, unitRatios[0]);
				price2 = StringUtil.mul(basePrice, unitRatios[1]);
				if(BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice))
					sourceEdit.setText(StringUtil.isStringNotEmpty(StringUtil.doubleToString(basePrice)) ?
							StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), MoneyDecimalDigits) : "");
				if(BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
					toEdit1.setText(StringUtil.isStringNotEmpty(StringUtil.doubleToString(price1)) ?
							StringUtil.parseMoneyEdit(StringUtil.doubleToStr(price1, MoneyDecimalDigits),MoneyDecimalDigits):"");
					toEdit2.setText(StringUtil.isStringNotEmpty(StringUtil.doubleToString(price2)) ?
							StringUtil.parseMoneyEdit(StringUtil.doubleToStr(price2, MoneyDecimalDigits),MoneyDecimalDigits):"");
				}
			}
		}
	}

	/**
	 * Reports whether any price field outside the given unit already has text. A unitType of 0
	 * skips the base fields, 1 skips the first unit, 2 skips price group 3 and 3 skips price group
	 * 4. Cost, stock and limit fields are never looked at. Before loading, or for any other
	 * unitType, the answer is false.
	 */
	private boolean hasInputInUnit(int unitType) {
		if (!this.isLoaded)
			return false;
		else if (unitType == 0){
			return (StringUtil.isStringNotEmpty(this.firstUnitRetailEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitWholesaleEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitVipEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitMemberEdit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Base.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Unit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Small.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Large.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Unit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Small.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Large.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Extra.getText()));
		} else if (unitType == 1){
			return (StringUtil.isStringNotEmpty(this.basePrice1.getText())
					|| StringUtil.isStringNotEmpty(this.basePrice2.getText())
					|| StringUtil.isStringNotEmpty(this.basePrice3.getText())
					|| StringUtil.isStringNotEmpty(this.baseMemberEdit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Base.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Unit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Small.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Large.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Unit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Small.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Large.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Extra.getText()));
		} else if (unitType == 2){
			return (StringUtil.isStringNotEmpty(this.basePrice1.getText())
					|| StringUtil.isStringNotEmpty(this.basePrice2.getText())
					|| StringUtil.isStringNotEmpty(this.basePrice3.getText())
					|| StringUtil.isStringNotEmpty(this.baseMemberEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitRetailEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitWholesaleEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitVipEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitMemberEdit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Unit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Small.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Large.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup4Extra.getText()));
		} else if (unitType == 3){
			return (StringUtil.isStringNotEmpty(this.basePrice1.getText())
					|| StringUtil.isStringNotEmpty(this.basePrice2.getText())
					|| StringUtil.isStringNotEmpty(this.basePrice3.getText())
					|| StringUtil.isStringNotEmpty(this.baseMemberEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitRetailEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitWholesaleEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitVipEdit.getText())
					|| StringUtil.isStringNotEmpty(this.firstUnitMemberEdit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Base.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Unit.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Small.getText())
					|| StringUtil.isStringNotEmpty(this.priceGroup3Large.getText()));
		}

		return false;
	}

	/**
	 * True only when every checked field is empty or holds focus. Since one view holds focus at a
	 * time, at most the field being edited has text. It returns false until the page is loaded,
	 * and the unit checks run in order and stop at the first failure.
	 */
	private boolean isInputValid2() {
		if (!this.isLoaded) return false;

		// 检查各单位输入框的焦点状态
		return checkBaseFieldsFocus() && checkFirstUnitFieldsFocus() &&
			   checkSecondUnitFieldsFocus() && checkThirdUnitFieldsFocus();
	}
	
	private boolean checkBaseFieldsFocus() {
		// With client rank price open, basePrice2, basePrice3 and baseMemberEdit also count.
		// Otherwise only cost, basePrice1, cost view and limit are checked.
		return UserLoginInfo.getInstances().isOpenClientRankPrice() ?
			((StringUtil.isStringEmpty(this.baseCostEdit.getText()) || this.baseCostEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.basePrice2.getText()) || this.basePrice2.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.basePrice3.getText()) || this.basePrice3.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.baseMemberEdit.getText()) || this.baseMemberEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.basePrice1.getText()) || this.basePrice1.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.baseCostView.getText()) || this.baseCostView.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.baseLimitEdit.getText()) || this.baseLimitEdit.hasFocus())) :

			((StringUtil.isStringEmpty(this.baseCostEdit.getText()) || this.baseCostEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.basePrice1.getText()) || this.basePrice1.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.baseCostView.getText()) || this.baseCostView.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.baseLimitEdit.getText()) || this.baseLimitEdit.hasFocus()));
	}
	
	private boolean checkFirstUnitFieldsFocus() {
		// An empty first unit passes whatever its fields hold. The wholesale, VIP and member
		// fields count only when client rank price is open.
		return UserLoginInfo.getInstances().isOpenClientRankPrice() ?
			(this.firstUnit.isEmpty() || ((StringUtil.isStringEmpty(this.firstUnitCostEdit.getText()) || this.firstUnitCostEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.firstUnitWholesaleEdit.getText()) || this.firstUnitWholesaleEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.firstUnitVipEdit.getText()) || this.firstUnitVipEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.firstUnitMemberEdit.getText()) || this.firstUnitMemberEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.firstUnitRetailEdit.getText()) || this.firstUnitRetailEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.firstUnitStockEdit.getText()) || this.firstUnitStockEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.firstUnitLimitEdit.getText()) || this.firstUnitLimitEdit.hasFocus()))) :

			(this.firstUnit.isEmpty() || ((StringUtil.isStringEmpty(this.firstUnitCostEdit.getText()) || this.firstUnitCostEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.firstUnitRetailEdit.getText()) || this.firstUnitRetailEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.firstUnitStockEdit.getText()) || this.firstUnitStockEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.firstUnitLimitEdit.getText()) || this.firstUnitLimitEdit.hasFocus())));
	}
	
	private boolean checkSecondUnitFieldsFocus() {
		// An empty second unit passes whatever its fields hold. priceGroup3Unit, priceGroup3Small
		// and priceGroup3Large count only with client rank price, while priceGroup3Base is always
		// checked.
		return UserLoginInfo.getInstances().isOpenClientRankPrice() ?
			(this.secondUnit.isEmpty() || ((StringUtil.isStringEmpty(this.secondUnitCostEdit.getText()) || this.secondUnitCostEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Unit.getText()) || this.priceGroup3Unit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Small.getText()) || this.priceGroup3Small.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Large.getText()) || this.priceGroup3Large.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Base.getText()) || this.priceGroup3Base.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.secondUnitStockEdit.getText()) || this.secondUnitStockEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.secondUnitLimitEdit.getText()) || this.secondUnitLimitEdit.hasFocus()))) :

			(this.secondUnit.isEmpty() || ((StringUtil.isStringEmpty(this.secondUnitCostEdit.getText()) || this.secondUnitCostEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Base.getText()) || this.priceGroup3Base.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.secondUnitStockEdit.getText()) || this.secondUnitStockEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.secondUnitLimitEdit.getText()) || this.secondUnitLimitEdit.hasFocus())));
	}
	
	private boolean checkThirdUnitFieldsFocus() {
		// An empty third unit passes whatever its fields hold. priceGroup4Small, priceGroup4Large
		// and priceGroup4Extra count only with client rank price, while priceGroup4Unit is always
		// checked.
		return UserLoginInfo.getInstances().isOpenClientRankPrice() ?
			(this.thirdUnit.isEmpty() || ((StringUtil.isStringEmpty(this.thirdUnitCostEdit.getText()) || this.thirdUnitCostEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup4Small.getText()) || this.priceGroup4Small.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup4Large.getText()) || this.priceGroup4Large.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup4Extra.getText()) || this.priceGroup4Extra.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup4Unit.getText()) || this.priceGroup4Unit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.thirdUnitStockEdit.getText()) || this.thirdUnitStockEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.thirdUnitLimitEdit.getText()) || this.thirdUnitLimitEdit.hasFocus()))) :

			(this.thirdUnit.isEmpty() || ((StringUtil.isStringEmpty(this.thirdUnitCostEdit.getText()) || this.thirdUnitCostEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup4Unit.getText()) || this.priceGroup4Unit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.thirdUnitStockEdit.getText()) || this.thirdUnitStockEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.thirdUnitLimitEdit.getText()) || this.thirdUnitLimitEdit.hasFocus())));
	}

	  @Override
	  @Instrumented
	  public void onClick(View v) {
	    // The click is reported to the GrowingIO agent before the switch handles it.
	    VdsAgent.onClick(this, v);
	    switch (v.getId()) {
	      case R.id.ll_tip_btn:
				// Each tap flips the flag and sets the title, arrow and area visibility to match.
				// The flag starts false, so the first tap shows the tip area and switches the
				// title to the collapse text.
				if(isTipExpanded){
					isTipExpanded = false;
					TextView tv_tip_title = (TextView)this.findViewById(R.id.tv_tip_title);
					tv_tip_title.setText("了解相关价格");
					ImageView iv_tip_icon = (ImageView)this.findViewById(R.id.iv_tip_icon);
					iv_tip_icon.setImageResource(R.drawable.arrow_down);
					View tipArea = (View)this.findViewById(R.id.ll_tip_area);
					tipArea.setVisibility(View.GONE);
				} else {
					isTipExpanded = true;
					TextView tv_tip_title = (TextView)this.findViewById(R.id.tv_tip_title);
					tv_tip_title.setText("收起");
					ImageView iv_tip_icon = (ImageView)this.findViewById(R.id.iv_tip_icon);
					iv_tip_icon.setImageResource(R.drawable.arrow_up);
					View tipArea = (View)this.findViewById(R.id.ll_tip_area);
					tipArea.setVisibility(View.VISIBLE);
				}
	        break;
	      default:
	        break;
	    }
	  }

}
