package com.obbedor.wise.seller.order.product;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;

/**
 * Price editor that keeps the same price column consistent across the base unit, the first unit
 * and the second and third units by scaling through each unit's ratio.
 */
public class OrderProductPriceActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{
    private EditView basePrice1,basePrice2,basePrice3,baseMemberEdit;//设置基础价格
    private EditView priceGroup3Base,priceGroup3Unit,priceGroup3Small,priceGroup3Large;
    private EditView priceGroup4Base,priceGroup4Unit,priceGroup4Small,priceGroup4Large,priceGroup4Extra;
    private EditView firstUnitRetailEdit, firstUnitWholesaleEdit, firstUnitVipEdit, firstUnitMemberEdit;
    /**
     * When false, only the column that was typed in is carried across units; the other columns of
     * each row are left alone.
     */
    private boolean isOpenCustomLevel;
    //单位相关
    private UnitEntity firstUnit = new UnitEntity();//计量单位组
    private UnitEntity secondUnit = new UnitEntity();
    private UnitEntity thirdUnit = new UnitEntity();//第三计量单位
    /**
     * While true, every watcher skips conversion. Each watcher sets it back to false once its own
     * field is the only filled one in its unit row.
     */
    private boolean hasPriceInput = false;//是否有过价格输入，进行价格转换
    /**
     * Set only after a conversion pass has actually run, not on every keystroke.
     */
    private boolean hasChanged = false;
    /**
     * Once true, later passes still fill the other columns of the same row but stop writing into
     * other units.
     */
    private boolean allFieldsEmpty = false;
    //可编辑的价格
    private boolean[] enabledPriceFields = {false,false,false,false};
    private boolean[] enabledOtherFields = {false,false,false,false};

    /**
     * Watches the second unit's column 1 (priceGroup3Unit). Other rows of the same column are
     * derived from it.
     */
    private TextWatcher watcherRowOne = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // If this field is the only filled one in the second-unit row, the user is starting
            // over here, so conversion is allowed again.
            if(StringUtil.isStringNotEmpty(priceGroup3Unit.getText())
                    && StringUtil.isStringEmpty(priceGroup3Base.getText())
                    && StringUtil.isStringEmpty(priceGroup3Small.getText())
                    && StringUtil.isStringEmpty(priceGroup3Large.getText())){
                hasPriceInput = false;
            }
            // The whole second-unit row has been cleared after earlier input. Converting an empty
            // value would overwrite the other units, so that is stopped.
            if(hasInputInUnit(2) && hasPriceInput &&
                    StringUtil.isStringEmpty(priceGroup3Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Base.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Small.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Large.getText())){
                allFieldsEmpty = true;
            }
            if (enabledPriceFields[1] && !hasPriceInput) {
                // The null sits in the slot of the column the value came from. The other three
                // columns of the same row are then filled from it.
                if(isOpenCustomLevel) convertPrices(s.toString(), priceGroup3Base, null, priceGroup3Small, priceGroup3Large);
                if(!allFieldsEmpty) {
                    double price = StringUtil.strToDouble(s.toString());//被转换的金额
                    // Prices are stored per base unit. With a second-unit ratio of 12, typing 24
                    // gives a base price of 2.
                    double base = StringUtil.div(price, secondUnit.getUnitRatio());//计算基础单位价格
                    // A field the user is typing in is never overwritten by a cascade started from
                    // another row.
                    if (!basePrice2.hasFocus()) {
                        basePrice2.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(base, MoneyDecimalDigits), MoneyDecimalDigits));
                    }
                    // The base value is rounded to MoneyDecimalDigits before it is passed on, so
                    // every row is derived from the same rounded figure.
                    if (isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(base), MoneyDecimalDigits), basePrice1, null, basePrice3, baseMemberEdit);
                    if (!firstUnit.isEmpty()) {
                        // Scales back up from the base price. With base 2 and a first-unit ratio
                        // of 1 the result is 2, and with a third-unit ratio of 48 it is 96.
                        double first = StringUtil.mul(base, firstUnit.getUnitRatio());
                        if(!firstUnitWholesaleEdit.hasFocus()) {
                            firstUnitWholesaleEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(first, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(first), MoneyDecimalDigits), firstUnitRetailEdit, null, firstUnitVipEdit, firstUnitMemberEdit);
                    }
                    // An empty unit has no row to fill, so its ratio is never used.
                    if (!thirdUnit.isEmpty()) {
                        double third = StringUtil.mul(base, thirdUnit.getUnitRatio());
                        if(!priceGroup4Small.hasFocus()) {
                            priceGroup4Small.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(third, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(third), MoneyDecimalDigits), priceGroup4Unit, null, priceGroup4Large, priceGroup4Extra);
                    }
                }
                // Marked only when the gate above passed, even if the cross-unit part was skipped.
                hasChanged = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including edits made by setText from another watcher.
            if (isInputValid2()) {
                resetEditState();
            }
        }
    };

    /**
     * Same as row one, but for the second unit's column 2 (priceGroup3Small), so basePrice3,
     * firstUnitVipEdit and priceGroup4Large receive the result.
     */
    private TextWatcher watcherRowTwo = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(StringUtil.isStringNotEmpty(priceGroup3Small.getText())
                    && StringUtil.isStringEmpty(priceGroup3Base.getText())
                    && StringUtil.isStringEmpty(priceGroup3Unit.getText())
                    && StringUtil.isStringEmpty(priceGroup3Large.getText())){
                hasPriceInput = false;
            }
            if(hasInputInUnit(2) && hasPriceInput &&
                    StringUtil.isStringEmpty(priceGroup3Small.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Base.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Large.getText())){
                allFieldsEmpty = true;
            }
            if (enabledPriceFields[2] && !hasPriceInput) {
                if(isOpenCustomLevel) convertPrices(s.toString(), priceGroup3Base, priceGroup3Unit, null, priceGroup3Large);
                if(!allFieldsEmpty) {
                    double price = StringUtil.strToDouble(s.toString());
                    double base = StringUtil.div(price, secondUnit.getUnitRatio());//计算基础单位价格
                    if (!basePrice3.hasFocus()) {
                        basePrice3.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(base, MoneyDecimalDigits), MoneyDecimalDigits));
                    }
                    if (isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(base), MoneyDecimalDigits), basePrice1, basePrice2, null, baseMemberEdit);
                    if (!firstUnit.isEmpty()) {
                        double first = StringUtil.mul(base, firstUnit.getUnitRatio());
                        if(!firstUnitVipEdit.hasFocus()) {
                            firstUnitVipEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(first, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if (isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(first), MoneyDecimalDigits), firstUnitRetailEdit, firstUnitWholesaleEdit, null, firstUnitMemberEdit);
                    }
                    if (!thirdUnit.isEmpty()) {
                        double third = StringUtil.mul(base, thirdUnit.getUnitRatio());
                        if(!priceGroup4Large.hasFocus()) {
                            priceGroup4Large.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(third, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if (isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(third), MoneyDecimalDigits), priceGroup4Unit,priceGroup4Small, null, priceGroup4Extra);
                    }
                }
                hasChanged = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }
        }
    };

    /**
     * Same as row one, but for the second unit's column 3 (priceGroup3Large), feeding
     * baseMemberEdit, firstUnitMemberEdit and priceGroup4Extra.
     */
    private TextWatcher watcherRowThree = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(StringUtil.isStringNotEmpty(priceGroup3Large.getText())
                    && StringUtil.isStringEmpty(priceGroup3Base.getText())
                    && StringUtil.isStringEmpty(priceGroup3Unit.getText())
                    && StringUtil.isStringEmpty(priceGroup3Small.getText())){
                hasPriceInput = false;
            }
            if(hasInputInUnit(2) && hasPriceInput &&
                    StringUtil.isStringEmpty(priceGroup3Large.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Base.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Small.getText())){
                allFieldsEmpty = true;
            }
            if (enabledPriceFields[3] && !hasPriceInput) {
                if(isOpenCustomLevel) convertPrices(s.toString(), priceGroup3Base, priceGroup3Unit, priceGroup3Small, null);
                if(!allFieldsEmpty) {
                    double price = StringUtil.strToDouble(s.toString());
                    double base = StringUtil.div(price, secondUnit.getUnitRatio());//计算基础单位价格
                    if (!baseMemberEdit.hasFocus()) {
                        baseMemberEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(base, MoneyDecimalDigits), MoneyDecimalDigits));
                    }
                    if (isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(base), MoneyDecimalDigits), basePrice1, basePrice2, basePrice3, null);
                    if (!firstUnit.isEmpty()) {
                        double first = StringUtil.mul(base, firstUnit.getUnitRatio());
                        if(!firstUnitMemberEdit.hasFocus()) {
                            firstUnitMemberEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(first, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if (isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(first), MoneyDecimalDigits), firstUnitRetailEdit, firstUnitWholesaleEdit, firstUnitVipEdit, null);
                    }
                    if (!thirdUnit.isEmpty()) {
                        double third = StringUtil.mul(base, thirdUnit.getUnitRatio());
                        if(!priceGroup4Extra.hasFocus()) {
                            priceGroup4Extra.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(third, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if (isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(third), MoneyDecimalDigits), priceGroup4Unit, priceGroup4Small, priceGroup4Large, null);
                    }
                }
                hasChanged = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }
        }
    };

    /**
     * Watches the third unit's column 0 (priceGroup4Unit). It converts through thirdUnit's ratio
     * and fills the first and second units.
     */
    private TextWatcher watcherRowFour = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(StringUtil.isStringNotEmpty(priceGroup4Unit.getText())
                    && StringUtil.isStringEmpty(priceGroup4Small.getText())
                    && StringUtil.isStringEmpty(priceGroup4Large.getText())
                    && StringUtil.isStringEmpty(priceGroup4Extra.getText())){
                hasPriceInput = false;
            }
            // The emptiness checks here look at the third-unit row, matching the row this watcher
            // belongs to.
            if(hasInputInUnit(3) && hasPriceInput &&
                    StringUtil.isStringEmpty(priceGroup4Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Small.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Large.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Extra.getText())){
                allFieldsEmpty = true;
            }
            // This is column 0, so it is gated by enabledOtherFields rather than
            // enabledPriceFields.
            if (enabledOtherFields[0] && !hasPriceInput) {
                if(isOpenCustomLevel) convertPrices(s.toString(), null, priceGroup4Small, priceGroup4Large, priceGroup4Extra);
                if(!allFieldsEmpty) {
                    double price = StringUtil.strToDouble(s.toString());
                    // With a third-unit ratio of 48, typing 96 gives a base of 2. A second-unit
                    // ratio of 12 then gives 24 in priceGroup3Base.
                    double base = StringUtil.div(price, thirdUnit.getUnitRatio());
                    if (!basePrice1.hasFocus()) {
                        basePrice1.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(base, MoneyDecimalDigits), MoneyDecimalDigits));
                    }
                    if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(base), MoneyDecimalDigits), basePrice1, null, basePrice3, baseMemberEdit);
                    if (!firstUnit.isEmpty()) {
                        double first = StringUtil.mul(base, firstUnit.getUnitRatio());
                        if(!firstUnitRetailEdit.hasFocus()) {
                            firstUnitRetailEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(first, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(first), MoneyDecimalDigits), null, firstUnitWholesaleEdit, firstUnitVipEdit, firstUnitMemberEdit);
                    }
                    // Here the second unit is the derived one, so it is checked for emptiness
                    // instead of the third.
                    if (!secondUnit.isEmpty()) {
                        double second = StringUtil.mul(base, secondUnit.getUnitRatio());
                        if(!priceGroup3Base.hasFocus()) {
                            priceGroup3Base.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(second, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(second), MoneyDecimalDigits), null, priceGroup3Unit, priceGroup3Small, priceGroup3Large);
                    }
                }
                hasChanged = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }
        }
    };

    /**
     * Watches the third unit's column 1 (priceGroup4Small), feeding basePrice2,
     * firstUnitWholesaleEdit and priceGroup3Unit.
     */
    private TextWatcher watcherRowFive = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(StringUtil.isStringNotEmpty(priceGroup4Small.getText())
                    && StringUtil.isStringEmpty(priceGroup4Unit.getText())
                    && StringUtil.isStringEmpty(priceGroup4Large.getText())
                    && StringUtil.isStringEmpty(priceGroup4Extra.getText())){
                hasPriceInput = false;
            }
            if(hasInputInUnit(3) && hasPriceInput &&
                    StringUtil.isStringEmpty(priceGroup4Small.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Large.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Extra.getText())){
                allFieldsEmpty = true;
            }
            if (enabledOtherFields[1] && !hasPriceInput) {
                if(isOpenCustomLevel) convertPrices(s.toString(), priceGroup4Unit, null, priceGroup4Large, priceGroup4Extra);
                if(!allFieldsEmpty) {
                    double price = StringUtil.strToDouble(s.toString());
                    double base = StringUtil.div(price, thirdUnit.getUnitRatio());//计算基础单位价格
                    if (!basePrice2.hasFocus()) {
                        basePrice2.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(base, MoneyDecimalDigits), MoneyDecimalDigits));
                    }
                    if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(base), MoneyDecimalDigits), basePrice1, null, basePrice3, baseMemberEdit);
                    if (!firstUnit.isEmpty()) {
                        double first = StringUtil.mul(base, firstUnit.getUnitRatio());
                        if(!firstUnitWholesaleEdit.hasFocus()) {
                            firstUnitWholesaleEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(first, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(first), MoneyDecimalDigits), firstUnitRetailEdit, null, firstUnitVipEdit, firstUnitMemberEdit);
                    }
                    if (!secondUnit.isEmpty()) {
                        double second = StringUtil.mul(base, secondUnit.getUnitRatio());
                        if(!priceGroup3Unit.hasFocus()) {
                            priceGroup3Unit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(second, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(second), MoneyDecimalDigits), priceGroup3Base, null, priceGroup3Small, priceGroup3Large);
                    }
                }
                hasChanged = true;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }
        }
    };
}
