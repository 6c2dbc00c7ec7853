package com.obbedor.wise.seller.order.product;
import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.wise.seller.activity.basedata.MerchandiseSaveActivity;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代单产品价格设置Activity
 */
public class OrderProductPriceActivity extends BaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {
    
    /**
     * baseCostView is the reference purchase price, baseCostEdit the wholesale price and
     * baseLimitEdit the lowest sale price. basePrice1 is the retail price, and basePrice2,
     * basePrice3 and baseMemberEdit are level prices one to three.
     */
    private EditView baseCostView,baseCostEdit,baseLimitEdit,basePrice1,basePrice2,basePrice3,
    baseMemberEdit;	//基本单位各项价格
    private EditView firstUnitRetailEdit,firstUnitWholesaleEdit,firstUnitVipEdit,firstUnitMemberEdit,firstUnitCostEdit,
    		firstUnitStockEdit,firstUnitLimitEdit;	//第一辅助单位各项价格
    private EditView secondUnitStockEdit,secondUnitLimitEdit,priceGroup3Large,priceGroup3Small,priceGroup3Unit,priceGroup3Base,
			priceGroup4Large,priceGroup4Small,priceGroup4Unit,priceGroup4Extra,priceGroup4Base;	//第二、第三辅助单位各项价格
    private EditView thirdUnitStockEdit,thirdUnitLimitEdit,thirdUnitCostEdit;		//第三辅助单位各项价格

    private UnitEntity mainUnit;		//基本单位

    private UnitEntity firstUnit = new UnitEntity();	//辅助单位1
	private UnitEntity secondUnit = new UnitEntity();	//辅助单位2
    private UnitEntity thirdUnit = new UnitEntity();	//辅助单位3

    /**
     * Set true when a field loses focus while hasChanged is true. It is never reset in this class.
     */
    private boolean hasPriceInput = false;
    
    //基本单位零售价、等级价一至三是否有焦点
    private boolean[] mainPriceFocused = new boolean[]{true, false, false, false};
    
    //辅助单位1零售价、等级价一至三是否有焦点
    private boolean[] firstUnitPriceFocused = new boolean[]{false, false, false, false};

    //辅助单位2零售价、等级价一至三是否有焦点
    private boolean[] secondUnitPriceFocused = new boolean[]{false, false, false, false};

    //辅助单位3零售价、等级价一至三是否有焦点
    private boolean[] thirdUnitPriceFocused = new boolean[]{false, false, false, false};

    private boolean[] wholesalePriceFocused = new boolean[]{false, false, false, false}; //各单位批发价是否有焦点
    private boolean hasChanged = false;
	/**
	 * Gates both writing the vice units into the result and tracking focus on their fields.
	 */
	private boolean isLoaded;

	private boolean[] costEditedFlags = new boolean[]{false, false, false, false};	//各单位最低售价是否有焦点
    /**
     * When true at a blur, isCostSyncSuppressed is set.
     */
    private boolean isCostLinked = false;
    private boolean isCostSyncSuppressed = false;
    private boolean[] buyPriceFocused = new boolean[]{false, false, false, false}; //各单位参考进货价是否有焦点
    /**
     * When true at a blur, isSaleSyncSuppressed is set.
     */
    private boolean isSaleLinked = false;
    private boolean isSaleSyncSuppressed = false;

    /**
     * When true at a blur, isPriceSyncing is set.
     */
    private boolean isUnitSyncing = false;
    private boolean isPriceSyncing = false;
    

    //验证基本单位价格是否正确
    private boolean validateUnit1Prices() {
        // Blank fields pass; only non-empty text has to satisfy isInputNumberAllowZero. Checking
        // stops at the first bad field, so only one alert shows. The order is retail, level prices
        // one to three, wholesale, lowest, then purchase. costPrice is reused for every field, not
        // only the cost.
        String costPrice = basePrice1.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的零售价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = basePrice2.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价一，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = basePrice3.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价二，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = baseMemberEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价三，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = baseCostEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的批发价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = baseLimitEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的最低售价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = baseCostView.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的参考进货价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        return true;
    }

    //验证辅助单位1价格是否正确
    private boolean validateUnit2Prices() {
        // firstUnitWholesaleEdit, firstUnitVipEdit and firstUnitMemberEdit are level prices one to
        // three, and firstUnitCostEdit is the wholesale price. This matches the keys written in
        // fillViceUnit1.
        String costPrice = firstUnitRetailEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的零售价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = firstUnitWholesaleEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价一，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = firstUnitVipEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价二，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = firstUnitMemberEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价三，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = firstUnitCostEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的批发价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = firstUnitStockEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的最低售价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = firstUnitLimitEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的参考进货价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        return true;
    }
    
    //验证辅助单位2价格是否正确
    private boolean validateUnit3Prices() {
        // priceGroup3Base is the retail price. priceGroup3Unit, priceGroup3Small and
        // priceGroup3Large are level prices one to three. priceGroup4Base is the wholesale price
        // of vice unit 2, not unit 3.
        String costPrice = priceGroup3Base.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的零售价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = priceGroup3Unit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价一，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = priceGroup3Small.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价二，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = priceGroup3Large.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价三，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = priceGroup4Base.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的批发价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = secondUnitLimitEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的最低售价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = secondUnitStockEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的参考进货价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        return true;
    }
    
    //验证辅助单位3价格是否正确
    private boolean validateUnit4Prices() {
        // priceGroup4Unit is the retail price, and priceGroup4Small, priceGroup4Large and
        // priceGroup4Extra are level prices one to three. thirdUnitCostEdit is the wholesale
        // price.
        String costPrice = priceGroup4Unit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的零售价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = priceGroup4Small.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价一，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = priceGroup4Large.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价二，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = priceGroup4Extra.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的等级价三，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = thirdUnitCostEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的批发价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = thirdUnitStockEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的最低售价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        costPrice = thirdUnitLimitEdit.getText();
        if (StringUtil.isStringNotEmpty(costPrice) && !StringUtil.isInputNumberAllowZero(costPrice))
        {
            alert("请输入正确的参考进货价，如2.00或2，必须小于10亿（不含）;");
            return false;
        }
        return true;
    }

    /**
     * The base unit is always filled first. No validation runs here, so the validators must pass
     * before this is called.
     */
    private Intent buildResultIntent() {
        Intent intent = new Intent();
        fillMainUnit(intent);
        // Vice units are written only after isLoaded is set. Until then the Intent carries the
        // base unit alone.
        if (this.isLoaded) {
            fillViceUnit1(intent);
            fillViceUnit2(intent);
            fillViceUnit3(intent);
        }
        return intent;
    }

    private void fillMainUnit(Intent intent) {
        // Product type 0 writes the prices straight into the shared
        // MerchandiseSaveActivity.unitJSONArray, row 0 for the base unit, and adds no MainUnit
        // extra. Every other type copies them into mainUnit and returns that in the Intent. A
        // caller must read whichever of the two the current type uses.
        if (BusiUtil.getProductType() == 0) {
            try {
                // Row 0 must already exist. A JSONException is only printed, so keys put before
                // the failure stay written and the remaining keys keep their old values.
                JSONObject jsonObject = MerchandiseSaveActivity.unitJSONArray.getJSONObject(0);
                jsonObject.put("SalePrice", this.basePrice1.getText()); //零售价
                jsonObject.put("BuyPrice", this.baseCostView.getText());//参考进货价
                jsonObject.put("PFPrice", this.baseCostEdit.getText()); //批发价
                jsonObject.put("LowerPrice", this.baseLimitEdit.getText()); //最低售价
                // Each level price is stored twice, under ClientPFPrice1-3 and PFPrice1-3, with
                // the same text. When a field changes, both keys must be kept in step.
                jsonObject.put("ClientPFPrice1", this.basePrice2.getText()); //等级价一
                jsonObject.put("ClientPFPrice2", this.basePrice3.getText()); //等级价二
                jsonObject.put("ClientPFPrice3", this.baseMemberEdit.getText()); //等级价三
                jsonObject.put("PFPrice1", this.basePrice2.getText()); //等级价一
                jsonObject.put("PFPrice2", this.basePrice3.getText());//等级价二
                jsonObject.put("PFPrice3", this.baseMemberEdit.getText());//等级价三
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // mainUnit has no initial value, so it must be assigned before this branch runs. The
            // vice units start as new UnitEntity objects, so isEmpty can be called on them at any
            // time.
            this.mainUnit.setPFPrice(this.baseCostEdit.getText());
            this.mainUnit.setPFPrice1(this.basePrice2.getText());
            this.mainUnit.setPFPrice2(this.basePrice3.getText());
            this.mainUnit.setPFPrice3(this.baseMemberEdit.getText());

            this.mainUnit.setLSPrice(this.basePrice1.getText());
            this.mainUnit.setZDPrice(this.baseLimitEdit.getText());
            this.mainUnit.setCKPrice(this.baseCostView.getText());
            intent.putExtra("MainUnit", this.mainUnit);
        }
    }

    private void fillViceUnit1(Intent intent) {
        if (!this.firstUnit.isEmpty()) {
            if (BusiUtil.getProductType() == 0) {
                try {
                    // Row 1 belongs to vice unit 1, and rows 2 and 3 to vice units 2 and 3. The
                    // array must hold a row for each non-empty unit.
                    JSONObject jsonObject = MerchandiseSaveActivity.unitJSONArray.getJSONObject(1);
                    jsonObject.put("SalePrice", this.firstUnitRetailEdit.getText());
                    // Field names do not match their roles here. firstUnitLimitEdit is the
                    // reference purchase price and firstUnitStockEdit the lowest sale price, the
                    // same pairing the validator uses.
                    jsonObject.put("BuyPrice", this.firstUnitLimitEdit.getText());
                    jsonObject.put("PFPrice", this.firstUnitCostEdit.getText());
                    jsonObject.put("LowerPrice", this.firstUnitStockEdit.getText());
                    jsonObject.put("ClientPFPrice1", this.firstUnitWholesaleEdit.getText()); //等级价一
                    jsonObject.put("ClientPFPrice2", this.firstUnitVipEdit.getText());//等级价二
                    jsonObject.put("ClientPFPrice3", this.firstUnitMemberEdit.getText());//等级价三
                    jsonObject.put("PFPrice1", this.firstUnitWholesaleEdit.getText()); //等级价一
                    jsonObject.put("PFPrice2", this.firstUnitVipEdit.getText());//等级价二
                    jsonObject.put("PFPrice3", this.firstUnitMemberEdit.getText());//等级价三
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                this.firstUnit.setPFPrice(this.firstUnitCostEdit.getText());
                this.firstUnit.setPFPrice1(this.firstUnitWholesaleEdit.getText());
                this.firstUnit.setPFPrice2(this.firstUnitVipEdit.getText());
                this.firstUnit.setPFPrice3(this.firstUnitMemberEdit.getText());

                this.firstUnit.setLSPrice(this.firstUnitRetailEdit.getText());
                this.firstUnit.setZDPrice(this.firstUnitStockEdit.getText());
                this.firstUnit.setCKPrice(this.firstUnitLimitEdit.getText());
            }
        }
        // ViceUnit1 is put in the Intent even when the unit is empty or the product type is 0. In
        // those cases it carries the entity unchanged.
        intent.putExtra("ViceUnit1", this.firstUnit);
    }

    private void fillViceUnit2(Intent intent) {
        if (!this.secondUnit.isEmpty()) {
            if (BusiUtil.getProductType() == 0) {
                try {
                    JSONObject jsonObject = MerchandiseSaveActivity.unitJSONArray.getJSONObject(2);
                    jsonObject.put("SalePrice", this.priceGroup3Base.getText());
                    // secondUnitStockEdit is the reference purchase price, secondUnitLimitEdit the
                    // lowest sale price, and priceGroup4Base the wholesale price of vice unit 2.
                    jsonObject.put("BuyPrice", this.secondUnitStockEdit.getText());
                    jsonObject.put("PFPrice", this.priceGroup4Base.getText());
                    jsonObject.put("LowerPrice", this.secondUnitLimitEdit.getText());
                    jsonObject.put("PFPrice1", this.priceGroup3Unit.getText()); //等级价一
                    jsonObject.put("PFPrice2", this.priceGroup3Small.getText());//等级价二
                    jsonObject.put("PFPrice3", this.priceGroup3Large.getText());//等级价三
                    jsonObject.put("ClientPFPrice1", this.priceGroup3Unit.getText()); //等级价一
                    jsonObject.put("ClientPFPrice2", this.priceGroup3Small.getText());//等级价二
                    jsonObject.put("ClientPFPrice3", this.priceGroup3Large.getText());//等级价三
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                this.secondUnit.setPFPrice(this.priceGroup4Base.getText());
                this.secondUnit.setPFPrice1(this.priceGroup3Unit.getText());
                this.secondUnit.setPFPrice2(this.priceGroup3Small.getText());
                this.secondUnit.setPFPrice3(this.priceGroup3Large.getText());

                this.secondUnit.setLSPrice(this.priceGroup3Base.getText());
                this.secondUnit.setZDPrice(this.secondUnitLimitEdit.getText());
                this.secondUnit.setCKPrice(this.secondUnitStockEdit.getText());
            }
        }
        intent.putExtra("ViceUnit2", this.secondUnit);
    }

    private void fillViceUnit3(Intent intent) {
        if (!this.thirdUnit.isEmpty()) {
            if (BusiUtil.getProductType() == 0) {
                try {
                    JSONObject jsonObject = MerchandiseSaveActivity.unitJSONArray.getJSONObject(3);
                    jsonObject.put("SalePrice", this.priceGroup4Unit.getText());
                    // thirdUnitLimitEdit is the reference purchase price and thirdUnitStockEdit
                    // the lowest sale price.
                    jsonObject.put("BuyPrice", this.thirdUnitLimitEdit.getText());
                    jsonObject.put("PFPrice", this.thirdUnitCostEdit.getText());
                    jsonObject.put("LowerPrice", this.thirdUnitStockEdit.getText());
                    jsonObject.put("ClientPFPrice1", this.priceGroup4Small.getText()); //等级价一
                    jsonObject.put("ClientPFPrice2", this.priceGroup4Large.getText());//等级价二
                    jsonObject.put("ClientPFPrice3", this.priceGroup4Extra.getText());//等级价三
                    jsonObject.put("PFPrice1", this.priceGroup4Small.getText()); //等级价一
                    jsonObject.put("PFPrice2", this.priceGroup4Large.getText());//等级价二
                    jsonObject.put("PFPrice3", this.priceGroup4Extra.getText());//等级价三
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                this.thirdUnit.setPFPrice(this.thirdUnitCostEdit.getText());
                this.thirdUnit.setPFPrice1(this.priceGroup4Small.getText());
                this.thirdUnit.setPFPrice2(this.priceGroup4Large.getText());
                this.thirdUnit.setPFPrice3(this.priceGroup4Extra.getText());

                this.thirdUnit.setLSPrice(this.priceGroup4Unit.getText());
                this.thirdUnit.setZDPrice(this.thirdUnitStockEdit.getText());
                this.thirdUnit.setCKPrice(this.thirdUnitLimitEdit.getText());
            }
        }
        intent.putExtra("ViceUnit3", this.thirdUnit);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 失去焦点时记录对应的状态
        if (!hasFocus
                && hasChanged) {
            hasPriceInput = true;
        }
        if (!hasFocus && this.isUnitSyncing) {
            this.isPriceSyncing = true;
        }
        if (!hasFocus && this.isCostLinked) {
            this.isCostSyncSuppressed = true;
        }
        if (!hasFocus && this.isSaleLinked) {
            this.isSaleSyncSuppressed = true;
        }

        // 记录各价格输入框是否有焦点
        if (v.equals(this.basePrice1.getEtInput())) {
        	this.mainPriceFocused[0] = hasFocus;
        } 
        else if (v == this.basePrice2.getEtInput()) {
        	this.mainPriceFocused[1] = hasFocus;
        } 
        else if (v == this.basePrice3.getEtInput()) {
        	this.mainPriceFocused[2] = hasFocus;
        } 
        else if (v == this.baseMemberEdit.getEtInput()) {
        	this.mainPriceFocused[3] = hasFocus;
        } else if (v == this.baseCostEdit.getEtInput()) {
        	// Index 0 of wholesalePriceFocused, costEditedFlags and buyPriceFocused is the base
        	// unit, and indexes 1 to 3 are vice units 1 to 3.
        	this.wholesalePriceFocused[0] = hasFocus;
        } else if (v == this.baseLimitEdit.getEtInput()) {
            this.costEditedFlags[0] = hasFocus;
        } else if (v == this.baseCostView.getEtInput()) {
            this.buyPriceFocused[0] = hasFocus;
        }
        // Vice unit fields are tracked only once loaded and only for non-empty units. Focus
        // changes in any other field leave the arrays untouched.
        if (this.isLoaded) {
            if (!this.firstUnit.isEmpty()) {
                if (v == this.firstUnitRetailEdit.getEtInput()) {
                    this.firstUnitPriceFocused[0] = hasFocus;
                } else if (v == this.firstUnitWholesaleEdit.getEtInput()) {
                    this.firstUnitPriceFocused[1] = hasFocus;
                } else if (v == this.firstUnitVipEdit.getEtInput()) {
                    this.firstUnitPriceFocused[2] = hasFocus;
                } else if (v == this.firstUnitMemberEdit.getEtInput()) {
                    this.firstUnitPriceFocused[3] = hasFocus;
                } else if (v == this.firstUnitCostEdit.getEtInput()) {
                    this.wholesalePriceFocused[1] =  hasFocus;
                } else if (v == this.firstUnitStockEdit.getEtInput()) {
                    this.costEditedFlags[1] = hasFocus;
                } else if (v == this.firstUnitLimitEdit.getEtInput()) {
                    this.buyPriceFocused[1] = hasFocus;
                }
            }
            if (!this.secondUnit.isEmpty()) {
                if (v == this.priceGroup3Base.getEtInput()) {
                    this.secondUnitPriceFocused[0] = hasFocus;
                } else if (v == this.priceGroup3Unit.getEtInput()) {
                    this.secondUnitPriceFocused[1] =  hasFocus;
                } else if (v == this.priceGroup3Small.getEtInput()) {
                    this.secondUnitPriceFocused[2] =  hasFocus;
                } else if (v == this.priceGroup3Large.getEtInput()) {
                    this.secondUnitPriceFocused[3] =  hasFocus;
                } else if (v == this.priceGroup4Base.getEtInput()) {
                	this.wholesalePriceFocused[2] =  hasFocus;
                } else if (v == this.secondUnitLimitEdit.getEtInput()) {
                    this.costEditedFlags[2] = hasFocus;
                } else if (v == this.secondUnitStockEdit.getEtInput()) {
                    this.buyPriceFocused[2] = hasFocus;
                }
            }
            if (!this.thirdUnit.isEmpty()) {
                if (v == this.priceGroup4Unit.getEtInput()) {
                    this.thirdUnitPriceFocused[0] =  hasFocus;
                } else if (v == this.priceGroup4Small.getEtInput()) {
                    this.thirdUnitPriceFocused[1] =  hasFocus;
                } else if (v == this.priceGroup4Large.getEtInput()) {
                    this.thirdUnitPriceFocused[2] =  hasFocus;
                } else if (v == this.priceGroup4Extra.getEtInput()) {
                    this.thirdUnitPriceFocused[3] =  hasFocus;
                } else if (v == this.thirdUnitCostEdit.getEtInput()) {
                	this.wholesalePriceFocused[3] =  hasFocus;
                } else if (v == this.thirdUnitStockEdit.getEtInput()) {
                    this.costEditedFlags[3] = hasFocus;
                } else if (v == this.thirdUnitLimitEdit.getEtInput()) {
                    this.buyPriceFocused[3] = hasFocus;
                }
            }
        } 
    }
}
