package com.obbedor.wise.seller.order.product;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;

/**
 * Price editor for a product with a base unit and up to three extra units (firstUnit, secondUnit,
 * thirdUnit). Typing a base price copies it, multiplied by each unit's ratio, into that unit's
 * matching price field. There are four base price columns, in the order basePrice1, basePrice2,
 * basePrice3, baseMemberEdit. Every four-slot array and every per-unit field group below follows
 * that order.
 */
public class OrderProductPriceActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private String[] pfRateLabels;
    private double[] pfRateValues;
    /**
     * Never null, because the watchers call isEmpty() on these before anything else and skip any
     * unit that reports empty.
     */
    private UnitEntity firstUnit = new UnitEntity();
    private UnitEntity secondUnit = new UnitEntity();
    private UnitEntity thirdUnit = new UnitEntity();
    private int launchType;
    private EditView baseStockEdit;
    private UnitEntity mainUnit;

    private EditView thirdUnitStockEdit;
    private EditView thirdUnitLimitEdit;
    private boolean isOpenCustomLevel;
    /**
     * While true, no watcher copies prices. A watcher clears it when its own field becomes the
     * only non-empty base price.
     */
    private boolean hasPriceInput = false;
    private boolean isLoaded;
    private boolean hasChanged = false;
    /**
     * Set only while hasPriceInput is true, all four base prices are empty and hasInputInUnit(0)
     * holds. It then blocks copying into unit fields, and nothing here clears it.
     */
    private boolean allFieldsEmpty = false;
    /**
     * Slot i gates watcher i. Slot 0 starts true so the first column can copy before any focus
     * change.
     */
    private boolean[] unit1Focused = new boolean[]{true, false, false, false};
    private boolean[] unit1PriceEdited = new boolean[]{false, false, false, false};
    private boolean[] enabledPriceFields = new boolean[]{false, false, false, false};
    private boolean[] enabledOtherFields = new boolean[]{false, false, false, false};
    private boolean[] wholesalePriceFocused = new boolean[]{false, false, false, false};
    private boolean isUnitSyncing = false;
    private boolean isPriceSyncing = false;
    private boolean[] costEditedFlags = new boolean[]{false, false, false, false};
    private boolean isCostLinked = false;
    private boolean isCostSyncSuppressed = false;
    private boolean[] buyPriceFocused = new boolean[]{false, false, false, false};
    private boolean isSaleLinked = false;
    private boolean isSaleSyncSuppressed = false;
    private boolean isTipExpanded = false;
    private EditView basePrice1, basePrice2,basePrice3, baseMemberEdit,baseCostEdit;
    private EditView baseLimitEdit,firstUnitRetailEdit,firstUnitWholesaleEdit,firstUnitVipEdit,firstUnitMemberEdit;
    private EditView firstUnitCostEdit, firstUnitStockEdit, firstUnitLimitEdit;
    private EditView priceGroup3Base, priceGroup3Unit, priceGroup3Small, priceGroup3Large;
    private EditView secondUnitCostEdit,secondUnitStockEdit,secondUnitLimitEdit;
    private EditView priceGroup4Unit, priceGroup4Small, priceGroup4Large, priceGroup4Extra;
    private EditView thirdUnitCostEdit;

    /**
     * Watcher for basePrice1. The other three watchers repeat this logic for their own column, so
     * a change to one must be mirrored in the others.
     */
    private TextWatcher priceWatcher1 = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s)
        {
            // Android calls this after onTextChanged, so the flags updated there are already
            // current when isInputValid2() runs.
            if (isInputValid2()){
                OrderProductPriceActivity.this.resetEditState();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            // This field is now the only filled base price, so copying is switched back on.
            if ((StringUtil.isStringNotEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText()) && StringUtil.isStringEmpty(basePrice3.getText()))
                    && StringUtil.isStringEmpty(baseMemberEdit.getText())) {
                hasPriceInput = false;
            }
            //判断是否所有的价格都移除了
            if (hasPriceInput && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText()) && StringUtil.isStringEmpty(basePrice3.getText())
                    && StringUtil.isStringEmpty(baseMemberEdit.getText()) && hasInputInUnit(0)) {
                allFieldsEmpty = true;
            }

            // Only the column whose unit1Focused slot is true copies values. Text written into the
            // other base fields therefore does not start another copy pass from them.
            if (unit1Focused[0] && !hasPriceInput)
            {
                if (isOpenCustomLevel)
                    OrderProductPriceActivity.this.convertPrices(s.toString(), null, basePrice2,basePrice3, baseMemberEdit);

                // Copying into unit fields waits for isLoaded and stops once every base price has
                // been cleared.
                if (isLoaded && (!allFieldsEmpty))
                {
                    // Parsed from s, the new text, rather than read back from the field.
                    double firstUnitRetailTemp = StringUtil.strToDouble(s.toString());
                    if (!firstUnit.isEmpty())
                    {
                        // Unit price = base price × unit ratio. For example, 2.5 per base unit
                        // with a ratio of 12 gives 30, which is then formatted with
                        // MoneyDecimalDigits.
                        double firstRetail = StringUtil.mul(firstUnitRetailTemp, firstUnit.getUnitRatio());
                        // A focused target is left alone so text the user is typing there is not
                        // replaced.
                        if (!firstUnitRetailEdit.hasFocus())
                            firstUnitRetailEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(firstRetail, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            // The scaled unit price is passed on with this column's slot null, so
                            // convertPrices gets only the unit's other three fields.
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(firstRetail), MoneyDecimalDigits), null, firstUnitWholesaleEdit, firstUnitVipEdit, firstUnitMemberEdit);
                        }
                    }
                    if (!secondUnit.isEmpty())
                    {
                        double secondRetail = StringUtil.mul(firstUnitRetailTemp, secondUnit.getUnitRatio());
                        if (!priceGroup3Base.hasFocus())
                            priceGroup3Base.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(secondRetail, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(secondRetail), MoneyDecimalDigits),null,priceGroup3Unit,priceGroup3Small,priceGroup3Large);
                        }
                    }
                    if (!thirdUnit.isEmpty())
                    {
                        double thiredRetail = StringUtil.mul(firstUnitRetailTemp, thirdUnit.getUnitRatio());
                        if (!priceGroup4Unit.hasFocus())
                            priceGroup4Unit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(thiredRetail, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(thiredRetail), MoneyDecimalDigits),null,priceGroup4Small,priceGroup4Large,priceGroup4Extra);
                        }
                    }
                }
                // Set whenever this column is allowed to copy, even before isLoaded is true.
                hasChanged = true;
            }
        }

    };
    /**
     * Same flow as priceWatcher1 for basePrice2. It writes into each unit's second field
     * (firstUnitWholesaleEdit, priceGroup3Unit, priceGroup4Small).
     */
    private TextWatcher priceWatcher2 = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s)
        {
            if (isInputValid2())
                OrderProductPriceActivity.this.resetEditState();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            if ((StringUtil.isStringNotEmpty(basePrice2.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice3.getText()))
                    && StringUtil.isStringEmpty(baseMemberEdit.getText())) {
                hasPriceInput = false;
            }
            //判断是否所有的价格都移除了
            if (hasInputInUnit(0) && hasPriceInput
                    && (StringUtil.isStringEmpty(basePrice2.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice3.getText()))
                    && StringUtil.isStringEmpty(baseMemberEdit.getText())) {
                allFieldsEmpty = true;
            }
            // Gated by slot 1, so only this column copies when basePrice2 is the active one.
            if (unit1Focused[1] && !hasPriceInput)
            {
                if (isOpenCustomLevel)
                    OrderProductPriceActivity.this.convertPrices(s.toString(), basePrice1,null,basePrice3, baseMemberEdit);

                if (isLoaded && (!allFieldsEmpty))
                {
                    double firstUnitWholesaleTemp = StringUtil.strToDouble(s.toString());
                    if (!firstUnit.isEmpty())
                    {
                        // Same scaling as the retail column. For example, a wholesale price of 2
                        // with a ratio of 6 gives 12.
                        double firstWholesale = StringUtil.mul(firstUnitWholesaleTemp, firstUnit.getUnitRatio());
                        if (!firstUnitWholesaleEdit.hasFocus())
                        {
                            firstUnitWholesaleEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(firstWholesale, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(firstWholesale), MoneyDecimalDigits), firstUnitRetailEdit,null,firstUnitVipEdit, firstUnitMemberEdit);
                        }
                    }
                    if (!secondUnit.isEmpty())
                    {
                        double secondWholesale = StringUtil.mul(firstUnitWholesaleTemp, secondUnit.getUnitRatio());
                        if (!priceGroup3Unit.hasFocus())
                            priceGroup3Unit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(secondWholesale, MoneyDecimalDigits), MoneyDecimalDigits));

                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(secondWholesale), MoneyDecimalDigits), priceGroup3Base,null,priceGroup3Small,priceGroup3Large);
                        }
                    }
                    if (!thirdUnit.isEmpty())
                    {
                        double thiredWholesale = StringUtil.mul(firstUnitWholesaleTemp, thirdUnit.getUnitRatio());
                        if (!priceGroup4Small.hasFocus())
                            priceGroup4Small.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(thiredWholesale, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(thiredWholesale), MoneyDecimalDigits),priceGroup4Unit,null,priceGroup4Large,priceGroup4Extra);
                        }
                    }
                }
                hasChanged = true;
            }
        }

    };
    /**
     * Same flow for basePrice3. It writes into each unit's third field (firstUnitVipEdit,
     * priceGroup3Small, priceGroup4Large).
     */
    private TextWatcher priceWatcher3 = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s)
        {
            if (isInputValid2()){
                OrderProductPriceActivity.this.resetEditState();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            if ((StringUtil.isStringNotEmpty(basePrice3.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText()))
                    && StringUtil.isStringEmpty(baseMemberEdit.getText())) {
                hasPriceInput = false;
            }
            //判断是否所有的价格都移除了
            if (hasInputInUnit(0) && hasInputInUnit(0) && hasPriceInput
                    && (StringUtil.isStringEmpty(basePrice3.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText()))
                    && StringUtil.isStringEmpty(baseMemberEdit.getText())) {
                allFieldsEmpty = true;
            }
            // Gated by slot 2.
            if (unit1Focused[2] && !hasPriceInput)
            {
                if (isOpenCustomLevel)
                    OrderProductPriceActivity.this.convertPrices(s.toString(), basePrice1, basePrice2,null, baseMemberEdit);

                if (isLoaded && (!allFieldsEmpty))
                {
                    double firstUnitVIPRetailTemp = StringUtil.strToDouble(s.toString());
                    if (!firstUnit.isEmpty())
                    {
                        double firstVip = StringUtil.mul(firstUnitVIPRetailTemp, firstUnit.getUnitRatio());
                        if (!firstUnitVipEdit.hasFocus())
                            firstUnitVipEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(firstVip, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(firstVip), MoneyDecimalDigits), firstUnitRetailEdit,firstUnitWholesaleEdit,null, firstUnitMemberEdit);
                        }
                    }
                    if (!secondUnit.isEmpty())
                    {
                        double secondVip = StringUtil.mul(firstUnitVIPRetailTemp, secondUnit.getUnitRatio());
                        if (!priceGroup3Small.hasFocus())
                            priceGroup3Small.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(secondVip, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(secondVip), MoneyDecimalDigits), priceGroup3Base,priceGroup3Unit,null,priceGroup3Large);
                        }
                    }
                    if (!thirdUnit.isEmpty())
                    {
                        double thiredVip = StringUtil.mul(firstUnitVIPRetailTemp, thirdUnit.getUnitRatio());
                        if (!priceGroup4Large.hasFocus())
                            priceGroup4Large.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(thiredVip, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(thiredVip), MoneyDecimalDigits),priceGroup4Unit,priceGroup4Small,null,priceGroup4Extra);
                        }
                    }
                }
                hasChanged = true;
            }
        }

    };
    /**
     * Same flow for baseMemberEdit. It writes into each unit's fourth field (firstUnitMemberEdit,
     * priceGroup3Large, priceGroup4Extra). The locals reuse the Vip names but hold the scaled
     * member price.
     */
    private TextWatcher priceWatcher4 = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s)
        {
            if (isInputValid2())
                OrderProductPriceActivity.this.resetEditState();
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after)
        {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count)
        {
            if ((StringUtil.isStringNotEmpty(baseMemberEdit.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText())) && StringUtil.isStringEmpty(basePrice3.getText())) {
                hasPriceInput = false;
            }
            //判断是否所有的价格都移除了
            if (hasInputInUnit(0) && hasPriceInput
                    && (StringUtil.isStringEmpty(baseMemberEdit.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText())) && StringUtil.isStringEmpty(basePrice3.getText())) {
                allFieldsEmpty = true;
            }
            // Gated by slot 3. The null is in the last convertPrices slot here because this is the
            // fourth column.
            if (unit1Focused[3] && !hasPriceInput)
            {
                if (isOpenCustomLevel)
                    OrderProductPriceActivity.this.convertPrices(s.toString(), basePrice1, basePrice2, basePrice3, null);

                if (isLoaded && (!allFieldsEmpty))
                {
                    double firstUnitVIPRetailTemp = StringUtil.strToDouble(s.toString());
                    if (!firstUnit.isEmpty())
                    {
                        double firstVip = StringUtil.mul(firstUnitVIPRetailTemp, firstUnit.getUnitRatio());
                        if (!firstUnitMemberEdit.hasFocus())
                            firstUnitMemberEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(firstVip, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(firstVip), MoneyDecimalDigits), firstUnitRetailEdit,firstUnitWholesaleEdit,firstUnitVipEdit,null);
                        }
                    }
                    if (!secondUnit.isEmpty())
                    {
                        double secondVip = StringUtil.mul(firstUnitVIPRetailTemp, secondUnit.getUnitRatio());
                        if (!priceGroup3Large.hasFocus())
                            priceGroup3Large.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(secondVip, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(secondVip), MoneyDecimalDigits), priceGroup3Base,priceGroup3Unit,priceGroup3Small,null);
                        }
                    }
                    if (!thirdUnit.isEmpty())
                    {
                        double thiredVip = StringUtil.mul(firstUnitVIPRetailTemp, thirdUnit.getUnitRatio());
                        if (!priceGroup4Extra.hasFocus())
                            priceGroup4Extra.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(thiredVip, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                        {
                            OrderProductPriceActivity.this.convertPrices(StringUtil.doubleToStr(Double.valueOf(thiredVip), MoneyDecimalDigits), priceGroup4Unit,priceGroup4Small,priceGroup4Large,null);
                        }
                    }
                }
                hasChanged = true;
            }
        }
    };
}
