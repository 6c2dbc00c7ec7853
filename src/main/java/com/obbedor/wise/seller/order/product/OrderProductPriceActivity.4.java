package com.obbedor.wise.seller.order.product;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;

/**
 * Price editor for one product across a base unit and up to three other units. A unit's price is
 * the base price times that unit's ratio, so entering any one unit's price can fill in the others.
 */
public class OrderProductPriceActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private EditView baseCostEdit;
    private EditView firstUnitCostEdit;
    private EditView priceGroup4Base;
    private EditView thirdUnitCostEdit;
    private EditView firstUnitRetailEdit;
    private EditView basePrice3;
    private EditView firstUnitWholesaleEdit;
    private EditView priceGroup3Base;
    private EditView firstUnitVipEdit;
    private EditView basePrice2;
    private EditView firstUnitMemberEdit;
    private EditView priceGroup3Unit;
    private EditView basePrice1;
    private EditView priceGroup3Small;
    private EditView baseMemberEdit;
    private EditView priceGroup3Large;
    private EditView baseLimitEdit;
    private EditView priceGroup4Unit;
    private EditView firstUnitLimitEdit;
    private EditView priceGroup4Small;
    private EditView secondUnitLimitEdit;
    private EditView priceGroup4Large;
    private EditView thirdUnitLimitEdit;
    private EditView priceGroup4Extra;

    /**
     * An absent unit reports isEmpty and is skipped by every conversion. Its ratio is the number
     * of base units it holds.
     */
    private UnitEntity firstUnit = new UnitEntity();
    private UnitEntity secondUnit = new UnitEntity();
    private UnitEntity thirdUnit = new UnitEntity();

    private boolean hasPriceInput=false;
    private boolean hasChanged = false;
    private boolean allFieldsEmpty = false;
    private boolean[] enabledOtherFields = {false, false, false, false}; // 标记哪个字段进行了修改
    /**
     * Slots 0 to 3 are the base, first, second and third unit cost fields. Each cost watcher acts
     * only while its own slot is true.
     */
    private boolean[] wholesalePriceFocused = {false, false, false, false};
    private boolean isUnitSyncing = false;
    private boolean isPriceSyncing = false; // 为 true 时不再联动换算

    private boolean isOpenCustomLevel;
    // 为 true 时基础单位价格按单位倍率联动到其他单位
    private boolean linkUnitPrices;
    /**
     * Slot 0 gates the base sale limit watcher.
     */
    private boolean[] buyPriceFocused = {false, false, false, false};
    private boolean isSaleLinked = false;

    private boolean isSaleSyncSuppressed = false; // 为 true 时不再联动换算

    private TextWatcher LabelFilterListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // If the column being edited is the only one in the third-unit group with text,
            // hasPriceInput drops to false, so linking runs again for that column.
            if (StringUtil.isStringNotEmpty(priceGroup4Large.getText())) {
                if (StringUtil.isStringEmpty(priceGroup4Unit.getText()) &&
                        StringUtil.isStringEmpty(priceGroup4Small.getText()) &&
                        StringUtil.isStringEmpty(priceGroup4Extra.getText())) {
                    hasPriceInput = false;
                }
            }
            // Marks allFieldsEmpty once the third unit has input and every price column of the
            // third-unit group is blank while hasPriceInput is still set. Nothing shown clears it
            // again, and while it stays true the conversion into other units below is skipped.
            if (hasInputInUnit(3) && hasPriceInput && (StringUtil.isStringEmpty(priceGroup4Large.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Small.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Extra.getText()))) {
                allFieldsEmpty = true;
            }
            // Acts only while index 2 of enabledOtherFields is set and hasPriceInput is false.
            // Otherwise typing here changes only this field.
            if (enabledOtherFields[2] && !hasPriceInput) {
                if (isOpenCustomLevel) {
                    // The null argument sits in the slot of the column this watcher handles. Only
                    // the remaining columns of the same unit row are passed on.
                    convertPrices(s.toString(), priceGroup4Unit, priceGroup4Small, null, priceGroup4Extra);
                }
                if (!allFieldsEmpty) {
                    // 换算为基础单位价格
                    double reversePrice = StringUtil.div(StringUtil.strToDouble(s.toString()), thirdUnit.getUnitRatio());
                    // A focused field is skipped so the user's own entry there is not overwritten.
                    // With a third-unit ratio of 12, typing 24 gives a base price of 2.
                    if (!basePrice3.hasFocus())basePrice3.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits), MoneyDecimalDigits));
                    if (isOpenCustomLevel)
                        convertPrices(StringUtil.doubleToStr(Double.valueOf(reversePrice), MoneyDecimalDigits), basePrice1, basePrice2, null, baseMemberEdit);

                    if (!firstUnit.isEmpty()){
                        // The base price goes back up by the first unit's ratio. With a base of 2
                        // and a ratio of 6, the first unit shows 12. This is skipped when that
                        // unit is absent.
                        double reversePrice2 = StringUtil.mul(reversePrice,firstUnit.getUnitRatio());
                        if (!firstUnitVipEdit.hasFocus())firstUnitVipEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice2,MoneyDecimalDigits),MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                            convertPrices(StringUtil.doubleToStr(Double.valueOf(reversePrice2),MoneyDecimalDigits),firstUnitRetailEdit,firstUnitWholesaleEdit,null,firstUnitMemberEdit);
                    }

                    if (!secondUnit.isEmpty()){
                        double reversePrice1 = StringUtil.mul(reversePrice, secondUnit.getUnitRatio());
                        if (!priceGroup3Unit.hasFocus())priceGroup3Unit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice1, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                            convertPrices(StringUtil.doubleToStr(Double.valueOf(reversePrice1), MoneyDecimalDigits), priceGroup3Base, priceGroup3Small, null, priceGroup3Large);
                    }
                }
                // Set even when allFieldsEmpty stopped the conversion, since the typed value
                // itself still counts as a change.
                hasChanged = true;
            }
        }

        public void afterTextChanged(Editable s) {
            // Runs after every edit, whether or not the linking above ran.
            if (isInputValid2()) {
                resetEditState();
            }
        }
    };

    private TextWatcher ClearSearchListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtil.isStringNotEmpty(priceGroup4Extra.getText())) {
                if (StringUtil.isStringEmpty(priceGroup4Unit.getText()) &&
                        StringUtil.isStringEmpty(priceGroup4Large.getText()) &&
                        StringUtil.isStringEmpty(priceGroup4Small.getText())) {
                    hasPriceInput = false;
                }
            }
            if (hasInputInUnit(3) && hasPriceInput && (StringUtil.isStringEmpty(priceGroup4Extra.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Large.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Small.getText()))) {
                allFieldsEmpty = true;
            }
            // Same flow as the watcher above, for index 3 and the member column. The member fields
            // of the base, first and second units are filled, and the other columns go through
            // convertPrices.
            if (enabledOtherFields[3] && !hasPriceInput) {
                if (isOpenCustomLevel) {
                    convertPrices(s.toString(), priceGroup4Unit, priceGroup4Small, priceGroup4Large, null);
                }
                if (!allFieldsEmpty) {
                    // 换算为基础单位价格
                    double reversePrice = StringUtil.div(StringUtil.strToDouble(s.toString()), thirdUnit.getUnitRatio());
                    if (!baseMemberEdit.hasFocus()) baseMemberEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits), MoneyDecimalDigits));
                    if (isOpenCustomLevel)
                        convertPrices(StringUtil.doubleToStr(Double.valueOf(reversePrice), MoneyDecimalDigits), basePrice1, basePrice2, basePrice3, null);

                    if (!firstUnit.isEmpty()){
                        double reversePrice2 = StringUtil.mul(reversePrice, firstUnit.getUnitRatio());
                        if (!firstUnitMemberEdit.hasFocus()) firstUnitMemberEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice2, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                            convertPrices(StringUtil.doubleToStr(Double.valueOf(reversePrice2), MoneyDecimalDigits), firstUnitRetailEdit, firstUnitWholesaleEdit, firstUnitVipEdit, null);
                    }

                    if (!secondUnit.isEmpty()) {
                        double reversePrice1 = StringUtil.mul(reversePrice, secondUnit.getUnitRatio());
                        if (!priceGroup3Large.hasFocus()) priceGroup3Large.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice1, MoneyDecimalDigits), MoneyDecimalDigits));
                        if (isOpenCustomLevel)
                            convertPrices(StringUtil.doubleToStr(Double.valueOf(reversePrice1), MoneyDecimalDigits), priceGroup3Base, priceGroup3Small, priceGroup3Unit, null);
                    }
                }
                hasChanged = true;
            }
        }

        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }
        }
    };


    private TextWatcher FilterFinishListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires only while the base cost field is marked focused in slot 0 of
            // wholesalePriceFocused, and not while isPriceSyncing is set. Otherwise programmatic
            // writes would feed back into the conversion.
            if (wholesalePriceFocused[0] && !isPriceSyncing) {
                // Without linkUnitPrices the base cost stays on its own, but isUnitSyncing is
                // still raised below.
                if (linkUnitPrices) {
                    double inputPrice = StringUtil.strToDouble(s.toString());
                    double reversePrice;

                    if (!firstUnit.isEmpty()) {
                        // Each present unit gets base times its ratio. A base of 2.5 with a ratio
                        // of 12 gives 30, formatted to MoneyDecimalDigits.
                        reversePrice = StringUtil.mul(inputPrice, firstUnit.getUnitRatio());
                        firstUnitCostEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits), MoneyDecimalDigits));
                    }

                    if (!secondUnit.isEmpty()) {
                        reversePrice = StringUtil.mul(inputPrice, secondUnit.getUnitRatio());
                        priceGroup4Base.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits), MoneyDecimalDigits));
                    }

                    if (!thirdUnit.isEmpty()) {
                        reversePrice = StringUtil.mul(inputPrice, thirdUnit.getUnitRatio());
                        thirdUnitCostEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits), MoneyDecimalDigits));
                    }
                }
                isUnitSyncing = true;
            }
        }

        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }

            // 重置同步状态
            if (StringUtil.isStringEmpty(baseCostEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitCostEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(priceGroup4Base.getText())) &&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitCostEdit.getText()))) {
                // Reached only when every unit that exists has a blank cost field. Absent units do
                // not hold the flags up, so clearing all cost fields re-arms linking.
                isPriceSyncing = false;
                isUnitSyncing = false;
            }
        }
    };

    private TextWatcher ClearFilterListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Slot 1 means the first unit's cost was typed. Its value is divided down to the base
            // and then multiplied up for the second and third units.
            if (wholesalePriceFocused[1] && !isPriceSyncing) {
                double inputPrice = StringUtil.strToDouble(s.toString());
                double reversePrice;

                // 换算为基础单位价格
                reversePrice = StringUtil.div(inputPrice, firstUnit.getUnitRatio());
                // With a first-unit ratio of 6, typing 30 sets the base to 5. A second-unit ratio
                // of 24 then gives 120.
                baseCostEdit.setText(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits));

                if (!secondUnit.isEmpty()) {
                    double unitPrice = StringUtil.mul(reversePrice, secondUnit.getUnitRatio());
                    priceGroup4Base.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unitPrice, MoneyDecimalDigits), MoneyDecimalDigits));
                }

                if (!thirdUnit.isEmpty()) {
                    double unitPrice = StringUtil.mul(reversePrice, thirdUnit.getUnitRatio());
                    thirdUnitCostEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unitPrice, MoneyDecimalDigits), MoneyDecimalDigits));
                }
                // Raised even when no other unit is present, because the base field was still
                // written.
                isUnitSyncing = true;
            }
        }

        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }

            // 重置同步状态
            if (StringUtil.isStringEmpty(baseCostEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitCostEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(priceGroup4Base.getText())) &&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitCostEdit.getText()))) {
                isPriceSyncing = false;
                isUnitSyncing = false;
            }
        }
    };

    private TextWatcher ProductImageClickListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Slot 2 means the second unit's cost was typed. The base is its value divided by the
            // second unit's ratio, and the first and third units are derived from that base.
            if (wholesalePriceFocused[2] && !isPriceSyncing) {
                double inputPrice = StringUtil.strToDouble(s.toString());
                double reversePrice;

                // 换算为基础单位价格
                reversePrice = StringUtil.div(inputPrice, secondUnit.getUnitRatio());
                baseCostEdit.setText(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits));

                if (!firstUnit.isEmpty()) {
                    double unitPrice = StringUtil.mul(reversePrice, firstUnit.getUnitRatio());
                    firstUnitCostEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToString(unitPrice), MoneyDecimalDigits));
                }

                if (!thirdUnit.isEmpty()) {
                    double unitPrice = StringUtil.mul(reversePrice, thirdUnit.getUnitRatio());
                    thirdUnitCostEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToString(unitPrice), MoneyDecimalDigits));
                }
                isUnitSyncing = true;
            }
        }

        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }

            // 重置同步状态
            if (StringUtil.isStringEmpty(baseCostEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitCostEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(priceGroup4Base.getText())) &&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitCostEdit.getText()))) {
                isPriceSyncing = false;
                isUnitSyncing = false;
            }
        }
    };

    private TextWatcher ProductSearchItemClickListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Slot 3 means the third unit's cost was typed. The base is its value divided by the
            // third unit's ratio, and the first and second units follow from that base.
            if (wholesalePriceFocused[3] && !isPriceSyncing) {
                double inputPrice = StringUtil.strToDouble(s.toString());
                double reversePrice;

                // 换算为基础单位价格
                reversePrice = StringUtil.div(inputPrice, thirdUnit.getUnitRatio());
                baseCostEdit.setText(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits));

                if (!firstUnit.isEmpty()) {
                    double unitPrice = StringUtil.mul(reversePrice, firstUnit.getUnitRatio());
                    firstUnitCostEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unitPrice, MoneyDecimalDigits), MoneyDecimalDigits));
                }

                if (!secondUnit.isEmpty()) {
                    double unitPrice = StringUtil.mul(reversePrice, secondUnit.getUnitRatio());
                    priceGroup4Base.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unitPrice, MoneyDecimalDigits), MoneyDecimalDigits));
                }
                isUnitSyncing = true;
            }
        }

        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }

            // 重置同步状态
            if (StringUtil.isStringEmpty(baseCostEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitCostEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(priceGroup4Base.getText())) &&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitCostEdit.getText()))) {
                isPriceSyncing = false;
                isUnitSyncing = false;
            }
        }
    };

    private TextWatcher AddMerchandiseListener = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The sale limit column keeps its own focus array and flags, buyPriceFocused and
            // isSaleSyncSuppressed. Linking limits never depends on the cost-side state.
            if (buyPriceFocused[0] && !isSaleSyncSuppressed) {
                if (linkUnitPrices) {
                    double inputPrice = StringUtil.strToDouble(s.toString());
                    double reversePrice;

                    if (!firstUnit.isEmpty()) {
                        // The limit for each present unit is the base limit times the unit's
                        // ratio. A base limit of 1.5 with a ratio of 10 gives 15.
                        reversePrice = StringUtil.mul(inputPrice, firstUnit.getUnitRatio());
                        firstUnitLimitEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits), MoneyDecimalDigits));
                    }

                    if (!secondUnit.isEmpty()) {
                        reversePrice = StringUtil.mul(inputPrice, secondUnit.getUnitRatio());
                        secondUnitLimitEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits), MoneyDecimalDigits));
                    }

                    if (!thirdUnit.isEmpty()) {
                        reversePrice = StringUtil.mul(inputPrice, thirdUnit.getUnitRatio());
                        thirdUnitLimitEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits), MoneyDecimalDigits));
                    }

                }
                // Set whether or not linkUnitPrices copied anything, matching the cost-side
                // watcher.
                isSaleLinked = true;
            }
        }

        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }

            // 重置同步状态
            if (StringUtil.isStringEmpty(baseLimitEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitLimitEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(secondUnitLimitEdit.getText())) &&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitLimitEdit.getText()))) {
                // Both limit flags reset only after the base limit and every present unit's limit
                // are blank.
                isSaleLinked = false;
                isSaleSyncSuppressed = false;
            }
        }
    };

}
