package com.obbedor.wise.seller.order.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;

import java.text.DecimalFormat;

public class OrderProductPriceActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private EditView basePrice1;
    private EditView basePrice2;
    private EditView basePrice3;
    private EditView baseMemberEdit;
    private EditView baseCostEdit;
    private EditView priceGroup4Base;
    private EditView baseLimitEdit;
    private EditView firstUnitStockEdit;
    private EditView secondUnitStockEdit;
    private EditView thirdUnitStockEdit;
    private EditView firstUnitLimitEdit;
    private EditView secondUnitLimitEdit;
    private EditView thirdUnitLimitEdit;
    private EditView firstUnitWholesaleEdit;

    private String[] pfRateLabels;
    private double[] pfRates;
    private boolean isOpenCustomLevel;

    private boolean hasPriceInput = false;
    private boolean hasChanged = false;
    private boolean allFieldsEmpty = false;
    private boolean isUnitSyncing = false;
    private boolean isPriceSyncing = false;
    // Per-field flags for the cost inputs: index 0 is the main unit, 1-3 the vice units
    private boolean[] costEditedFlags = new boolean[]{false, false, false, false};
    private boolean isCostLinked = false;
    private boolean isCostSyncSuppressed = false;
    // Per-field flags for the sale price inputs: index 0 is the main unit, 1-3 the vice units
    private boolean[] buyPriceFocused = new boolean[]{false, false, false, false};
    private boolean isLoaded;
    private boolean isSaleLinked = false;
    private boolean isSaleSyncSuppressed = false;

    private TextWatcher mainSaleWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the field the user is editing drives the others. Flag 1 must be set and sync
            // must not be paused. The setText calls below fire the other fields' watchers. Their
            // own flags are false, so they return at once instead of writing back into this field.
            if(!buyPriceFocused[1] || isSaleSyncSuppressed )return;
            double sale1=StringUtil.strToDouble(s.toString());
            // The edited text is taken as a price per firstUnit. Dividing by its ratio gives the
            // base price, and each other unit's price is the base times its own ratio. With a
            // ratio of 12, typing 24 gives a base of 2, and a unit with ratio 6 then shows 12.
            double sale2=StringUtil.div(sale1,firstUnit.getUnitRatio());
            baseLimitEdit.setText(StringUtil.doubleToStr(sale2,MoneyDecimalDigits));
            if(!secondUnit.isEmpty()){
                double sale3=StringUtil.mul(sale2,secondUnit.getUnitRatio());
                secondUnitLimitEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(sale3,MoneyDecimalDigits),MoneyDecimalDigits));
            }
            if(!thirdUnit.isEmpty()){
                double sale4=StringUtil.mul(sale2,thirdUnit.getUnitRatio());
                thirdUnitLimitEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(sale4,MoneyDecimalDigits),MoneyDecimalDigits));
            }
            isSaleLinked=true;

        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Once isInputValid2() holds, every sync and change flag is cleared, so the next edit
            // starts from a fresh state.
            if (isInputValid2()) {
                resetEditState();
            }
            // An empty unit counts as blank here. When every shown sale field is blank, linking
            // and suppression are both dropped, so the next value typed syncs the other fields
            // again.
            if (StringUtil.isStringEmpty(baseLimitEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitLimitEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(secondUnitLimitEdit.getText()))&&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitLimitEdit.getText()))
                    ) {
                isSaleLinked=false;
                isSaleSyncSuppressed=false;
            }

        }
    };
    private TextWatcher viceUnit1SaleWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // This is the same guard as in the firstUnit watcher, keyed on flag 2, so writes made
            // by other watchers do not echo back into this field.
            if(!buyPriceFocused[2] || isSaleSyncSuppressed )return;
                double sale2=StringUtil.strToDouble(charSequence.toString());
                // The text is a price per secondUnit. The base is that price divided by the
                // secondUnit ratio, and the first and third units get the base times their own
                // ratio. The intermediate string is built without a digit count, and rounding to
                // MoneyDecimalDigits happens only in parseMoneyEdit.
                double sale1=StringUtil.div(sale2,secondUnit.getUnitRatio());
                baseLimitEdit.setText(StringUtil.doubleToStr(sale1, MoneyDecimalDigits));
                if(!firstUnit.isEmpty()){
                    double sale3=StringUtil.mul(sale1,firstUnit.getUnitRatio());
                    firstUnitLimitEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToString(sale3),MoneyDecimalDigits));
                }
                if(!thirdUnit.isEmpty()){
                    double sale4=StringUtil.mul(sale1,thirdUnit.getUnitRatio());
                    thirdUnitLimitEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToString(sale4),MoneyDecimalDigits));
                }
            isSaleLinked=true;

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isInputValid2()) {
                resetEditState();
            }
            if (StringUtil.isStringEmpty(baseLimitEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitLimitEdit.getText()))&&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(secondUnitLimitEdit.getText()))&&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitLimitEdit.getText()))
                    ) {
                isSaleLinked=false;
                isSaleSyncSuppressed=false;
            }
        }
    };
    private  TextWatcher viceUnit2SaleWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // This is keyed on flag 3. The text is a price per thirdUnit, converted to the base
            // and then out to the first and second units.
            if(!buyPriceFocused[3] || isSaleSyncSuppressed )return;
                double sale3=StringUtil.strToDouble(charSequence.toString());
                double sale1=StringUtil.div(sale3,thirdUnit.getUnitRatio());
                baseLimitEdit.setText(StringUtil.doubleToStr(sale1, MoneyDecimalDigits));
                if(!firstUnit.isEmpty()){
                    double sale2=StringUtil.mul(sale1,firstUnit.getUnitRatio());
                    firstUnitLimitEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToString(sale2),MoneyDecimalDigits));
                }
                if(!secondUnit.isEmpty()){
                    double sale4=StringUtil.mul(sale1,secondUnit.getUnitRatio());
                    secondUnitLimitEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToString(sale4),MoneyDecimalDigits));
                }
            isSaleLinked=true;

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isInputValid2()) {
                resetEditState();
            }
            if (StringUtil.isStringEmpty(baseLimitEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitLimitEdit.getText()))&&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(secondUnitLimitEdit.getText()))&&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitLimitEdit.getText()))
                    ) {
                isSaleLinked=false;
                isSaleSyncSuppressed=false;
            }
        }
    };
    private TextWatcher mainCostWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Cost fields use costEditedFlags rather than buyPriceFocused. Index 0 here is the
            // base cost field.
            if (!costEditedFlags[0] || isCostSyncSuppressed) return;
            // Conversion runs only once isLoaded is set, so text placed in the field before that
            // is not spread to the unit fields. isCostLinked is still set on either path.
            if(isLoaded){
            double mainCost = StringUtil.strToDouble(charSequence.toString());

            // Each unit's cost is the base cost times that unit's ratio, so a base of 1.5 with
            // ratio 10 gives 15. The base field itself is not rewritten.
            if (!firstUnit.isEmpty()) {
                double convertedCost = StringUtil.mul(mainCost, firstUnit.getUnitRatio());
                firstUnitStockEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(convertedCost, MoneyDecimalDigits), MoneyDecimalDigits));
            }
            if (!secondUnit.isEmpty()) {
                double convertedCost = StringUtil.mul(mainCost, secondUnit.getUnitRatio());
                secondUnitStockEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(convertedCost, MoneyDecimalDigits), MoneyDecimalDigits));
            }
            if (!thirdUnit.isEmpty()) {
                double convertedCost = StringUtil.mul(mainCost, thirdUnit.getUnitRatio());
                thirdUnitStockEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(convertedCost, MoneyDecimalDigits), MoneyDecimalDigits));
            }
            }
            isCostLinked = true;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isInputValid2()) {
                resetEditState();
            }
            // When every shown cost field is blank, with empty units counting as blank, linking
            // and suppression are dropped so typing again re-syncs the other fields.
            if (StringUtil.isStringEmpty(baseCostEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitStockEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(secondUnitStockEdit.getText())) &&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitStockEdit.getText()))
                    ) {
                isCostSyncSuppressed = false;
                isCostLinked = false;
            }
        }
    };
    private TextWatcher viceUnit1CostWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // This runs only while flag 1 is set, so it fires for user edits to the firstUnit cost
            // and not for the writes made by the other cost watchers.
            if (!costEditedFlags[1] || isCostSyncSuppressed) return;

            double unit1Cost = StringUtil.strToDouble(charSequence.toString());
            // The base cost is the unit cost divided by the firstUnit ratio. With a ratio of 12, a
            // unit cost of 36 gives a base of 3, which is then multiplied out to the second and
            // third units.
            double mainCost = StringUtil.div(unit1Cost, firstUnit.getUnitRatio());

            baseCostEdit.setText(StringUtil.doubleToStr(mainCost, MoneyDecimalDigits));

            if (!secondUnit.isEmpty()) {
                double convertedCost = StringUtil.mul(mainCost, secondUnit.getUnitRatio());
                secondUnitStockEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(convertedCost, MoneyDecimalDigits), MoneyDecimalDigits));
            }
            if (!thirdUnit.isEmpty()) {
                double convertedCost = StringUtil.mul(mainCost, thirdUnit.getUnitRatio());
                thirdUnitStockEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(convertedCost, MoneyDecimalDigits), MoneyDecimalDigits));
            }
            isCostLinked = true;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isInputValid2()) {
                resetEditState();
            }
            if (StringUtil.isStringEmpty(baseCostEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitStockEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(secondUnitStockEdit.getText())) &&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitStockEdit.getText()))
                    ) {
                isCostSyncSuppressed = false;
                isCostLinked = false;
            }
        }
    };

    private TextWatcher viceUnit2CostWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // This is keyed on flag 2. The edited value is a cost per secondUnit, divided by its
            // ratio to get the base cost.
            if (!costEditedFlags[2] || isCostSyncSuppressed) return;

            double unit2Cost = StringUtil.strToDouble(charSequence.toString());
            double mainCost = StringUtil.div(unit2Cost, secondUnit.getUnitRatio());

            baseCostEdit.setText(StringUtil.doubleToStr(mainCost, MoneyDecimalDigits));
            if (!firstUnit.isEmpty()) {
                double convertedCost = StringUtil.mul(mainCost, firstUnit.getUnitRatio());
                firstUnitStockEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(convertedCost, MoneyDecimalDigits), MoneyDecimalDigits));
            }
            if (!thirdUnit.isEmpty()) {
                double convertedCost = StringUtil.mul(mainCost, thirdUnit.getUnitRatio());
                thirdUnitStockEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(convertedCost, MoneyDecimalDigits), MoneyDecimalDigits));
            }
            isCostLinked = true;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isInputValid2()) {
                resetEditState();
            }

            if (StringUtil.isStringEmpty(baseCostEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitStockEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(secondUnitStockEdit.getText()))&&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitStockEdit.getText()))
                    ) {
                isCostSyncSuppressed = false;
                isCostLinked = false;
            }
        }
    };

    /**
     * This watcher handles the thirdUnit cost field with flag 3, despite its name.
     */
    private TextWatcher viceUnit2CostWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!costEditedFlags[3] || isCostSyncSuppressed) return;

            double unit3Cost = StringUtil.strToDouble(charSequence.toString());
            double mainCost = StringUtil.div(unit3Cost, thirdUnit.getUnitRatio());

            baseCostEdit.setText(StringUtil.doubleToStr(mainCost, MoneyDecimalDigits));
            if (!firstUnit.isEmpty()) {
                double convertedCost = StringUtil.mul(mainCost, firstUnit.getUnitRatio());
                firstUnitStockEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(convertedCost, MoneyDecimalDigits), MoneyDecimalDigits));
            }
            if (!secondUnit.isEmpty()) {
                double convertedCost = StringUtil.mul(mainCost, secondUnit.getUnitRatio());
                secondUnitStockEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(convertedCost, MoneyDecimalDigits), MoneyDecimalDigits));
            }
            isCostLinked = true;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isInputValid2()) {
                resetEditState();
            }

            if (StringUtil.isStringEmpty(baseCostEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitStockEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(secondUnitStockEdit.getText())) &&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitStockEdit.getText()))
                    ) {
                isCostSyncSuppressed = false;
                isCostLinked = false;
            }
        }
    };

    /**
     * This clears the shared sync and change flags. It leaves the per-field costEditedFlags and
     * buyPriceFocused arrays unchanged.
     */
    private void  resetEditState(){
        hasPriceInput = false;
        hasChanged = false;
        allFieldsEmpty = false;
        isCostSyncSuppressed = false;
        isSaleSyncSuppressed=false;
        isPriceSyncing = false;
        isCostLinked = false;
        isSaleLinked=false;
        isUnitSyncing = false;
    }

    private final static int LaunchType_Edit = 0;
    private final static int LaunchType_Detail = 1;



    /**
     * Null units are allowed and are put into the intent as they are. The result comes back to the
     * calling activity under buyPriceRequestCode.
     */
    public static void launchActivityForEdit(Activity activity, int buyPriceRequestCode, boolean isMultiUnit,
                                             @Nullable UnitEntity mainUnit,@Nullable UnitEntity unit1,
                                             @Nullable UnitEntity unit2,@Nullable UnitEntity unit3) {

        Intent intent = new Intent(activity, OrderProductPriceActivity.class);
        intent.putExtra("LaunchType", LaunchType_Edit);
        intent.putExtra("IsMultiUnit", isMultiUnit);
        intent.putExtra("MainUnit",mainUnit);
        intent.putExtra("ViceUnit1",unit1);
        intent.putExtra("ViceUnit2",unit2);
        intent.putExtra("ViceUnit3",unit3);


        activity.startActivityForResult(intent, buyPriceRequestCode);
    }

    /**
     * Starting through the fragment routes the result to the fragment's onActivityResult.
     * fragment.getActivity() must be non-null, which means the fragment must be attached.
     */
    public static void launchActivityForEdit(Fragment fragment, int buyPriceRequestCode, boolean isMultiUnit,
                                             @Nullable UnitEntity mainUnit,@Nullable UnitEntity unit1,
                                             @Nullable UnitEntity unit2,@Nullable UnitEntity unit3) {

        Intent intent = new Intent(fragment.getActivity(), OrderProductPriceActivity.class);
        intent.putExtra("LaunchType", LaunchType_Edit);
        intent.putExtra("IsMultiUnit", isMultiUnit);
        intent.putExtra("MainUnit",mainUnit);
        intent.putExtra("ViceUnit1",unit1);
        intent.putExtra("ViceUnit2",unit2);
        intent.putExtra("ViceUnit3",unit3);


        fragment.startActivityForResult(intent, buyPriceRequestCode);
    }

    /**
     * Detail mode is started with startActivity, so no result is returned.
     */
    public static void launchActivityForDetail(Activity activity, boolean isMultiUnit,
                                               @Nullable UnitEntity mainUnit,@Nullable UnitEntity unit1,
                                               @Nullable UnitEntity unit2,@Nullable UnitEntity unit3) {
        Intent intent = new Intent(activity, OrderProductPriceActivity.class);
        intent.putExtra("LaunchType", LaunchType_Detail);
        intent.putExtra("IsMultiUnit", isMultiUnit);
        intent.putExtra("MainUnit",mainUnit);
        intent.putExtra("ViceUnit1",unit1);
        intent.putExtra("ViceUnit2",unit2);
        intent.putExtra("ViceUnit3",unit3);
        activity.startActivity(intent);
    }

    /**
     * These start as empty entities so the watchers' isEmpty() checks have an object to call.
     */
    private UnitEntity firstUnit = new UnitEntity();
    private UnitEntity secondUnit = new UnitEntity();
    private UnitEntity thirdUnit = new UnitEntity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product_price);
        // Data is read before the views are built, so the units and rates are ready while the
        // views are set up.
        initData();
        initViews();
    }

    private void initData() {
        readIntentData();

        detectEnteredPrices();

        isOpenCustomLevel = UserLoginInfo.getInstances().getIsOpenCustomLevel();

        DecimalFormat format1 = new DecimalFormat("##.##");
        pfRateLabels = new String[3];
        pfRates = new double[3];

        // This expects at least three client rates; fewer would throw on the index.
        pfRates[0] = UserLoginInfo.getInstances().getClientPFRates()[0];
        pfRates[1] = UserLoginInfo.getInstances().getClientPFRates()[1];
        pfRates[2] = UserLoginInfo.getInstances().getClientPFRates()[2];
            // Labels are made from the percentage values before they are divided. A rate of 92.5
            // is shown as "92.5" while pfRates keeps 0.925. The pattern keeps at most two decimals
            // and drops trailing zeros, so 90.0 shows as "90".
            pfRateLabels[0] = format1.format(pfRates[0]);
            pfRateLabels[1] = format1.format(pfRates[1]);
            pfRateLabels[2] = format1.format(pfRates[2]);
                // Rates are configured as percentages; keep them as fractions
                pfRates[0]=StringUtil.div(pfRates[0],100.0);
                pfRates[1]=StringUtil.div(pfRates[1],100.0);
                pfRates[2]=StringUtil.div(pfRates[2],100.0);
    }

}
