/*
 * Edits or displays the prices of a product's main unit and of up to three vice units, where each
 * vice unit has a ratio to the main unit. launchActivityForEdit and launchActivityForDetail pack
 * the units into the intent. onCreate reads them in initData, builds the views and, in edit mode,
 * attaches a TextWatcher to each price field. A typed value is carried through the unit ratios
 * into the same column of the other units and, when custom levels are on, through pfRates into
 * that unit's level prices. Shared boolean flags decide when this linking runs: focus flags from
 * onFocusChange open one watcher at a time, flags set during linking become locks when the field
 * loses focus, and resetEditState clears every lock once isInputValid2 finds the other fields
 * empty. Saving validates each non-empty field, then writes the values into
 * MerchandiseSaveActivity.unitJSONArray or into the UnitEntity extras of the result intent.
 */
package com.obbedor.wise.seller.order.product;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.wise.seller.order.product.entity.UnitEntity;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.R;
import java.text.DecimalFormat;
import android.widget.TextView;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.activity.basedata.MerchandiseSaveActivity;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.ImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Implements OnClickListener for the tip toggle and OnFocusChangeListener, so this one instance
 * can receive focus events from every price field and keep the per-field gate arrays up to date.
 */
public class OrderProductPriceActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Percent texts of the three client level rates. initData formats them before it divides
     * pfRates by 100, and they only feed the "零售价x…%" hints; a configured rate of 87.5 gives the
     * label "87.5".
     */
    private String[] pfRateLabels;
    private double[] pfRateValues;
    /**
     * The vice units start as freshly built UnitEntity objects and are replaced by the intent
     * extras only in multi-unit mode, so in single-unit mode every isEmpty() test runs against
     * these defaults.
     */
    private UnitEntity firstUnit = new UnitEntity();
    private UnitEntity secondUnit = new UnitEntity();
    private UnitEntity thirdUnit = new UnitEntity();
    /**
     * 0 (LaunchType_Edit) or 1 (LaunchType_Detail), read from the intent with 0 as the default;
     * initTitleBar and the init*Views methods compare against the raw numbers.
     */
    private int launchType;
    private EditView baseStockEdit;
    /**
     * Main unit from the "MainUnit" extra, and the pivot for all ratio conversions. It has to be
     * supplied, because detectEnteredPrices and initMainUnitViews call methods on it without a
     * null test.
     */
    private UnitEntity mainUnit;

    /**
     * Bound to ev_vice_unit3_ls; its text changes drive watcherRowFour.
     */
    private EditView thirdUnitStockEdit;
    private EditView thirdUnitLimitEdit;
    /**
     * Read from UserLoginInfo in initData. When false, the main unit's three level fields are
     * hidden and no watcher calls convertPrices, so only unit-ratio linking remains.
     */
    private boolean isOpenCustomLevel;
    /**
     * Lock for the retail and level price watchers: while it is true, none of them propagates.
     * detectEnteredPrices sets it when stored prices are nonzero, and onFocusChange sets it when a
     * field that propagated loses focus. A watcher clears it when its edited field is the only
     * filled one of its four-field group.
     */
    private boolean hasPriceInput = false;
    /**
     * Multi-unit flag from the "IsMultiUnit" extra. When false, no vice unit views are looked up;
     * hasInputInUnit, isInputValid2, onFocusChange and buildResultIntent test it before touching
     * them.
     */
    private boolean isLoaded;
    /**
     * Set by a retail or level watcher after it propagated. onFocusChange turns it into
     * hasPriceInput when the field loses focus, so linking covers one editing session of one
     * field.
     */
    private boolean hasChanged = false;
    /**
     * Set when a watcher sees its whole four-field group emptied while hasPriceInput is on and
     * another unit still holds a price. While it is set, cross-unit propagation is skipped, so
     * clearing one unit does not rewrite the others from an empty value. resetEditState clears it.
     */
    private boolean allFieldsEmpty = false;
    /**
     * Gates of priceWatcher1 to priceWatcher4 on basePrice1, basePrice2, basePrice3 and
     * baseMemberEdit, by index. Index 0 starts true, so priceWatcher1's gate is open from the
     * start.
     */
    private boolean[] unit1Focused = new boolean[]{true, false, false, false};
    /**
     * Gates of unit1Price1Watcher to unit1Price4Watcher on the first vice unit's retail and three
     * level fields, by index.
     */
    private boolean[] unit1PriceEdited = new boolean[]{false, false, false, false};
    /**
     * Gates for the second vice unit: index 0 for unit2Price1Watcher on secondUnitStockEdit,
     * indexes 1 to 3 for watcherRowOne to watcherRowThree on priceGroup3Base, priceGroup3Unit and
     * priceGroup3Small.
     */
    private boolean[] enabledPriceFields = new boolean[]{false, false, false, false};
    /**
     * Gates for the third vice unit: index 0 for watcherRowFour, 1 for watcherRowFive, 2 for
     * thirdUnitPrice3Watcher and 3 for thirdUnitPrice4Watcher.
     */
    private boolean[] enabledOtherFields = new boolean[]{false, false, false, false};
    /**
     * Gates of baseCostWatcher, firstUnitCostWatcher, secondUnitCostWatcher and
     * thirdUnitCostWatcher by index; onFocusChange writes them.
     */
    private boolean[] wholesalePriceFocused = new boolean[]{false, false, false, false};
    /**
     * Marks that one of the four pf-column watchers was active. On loss of focus, onFocusChange
     * turns it into the isPriceSyncing lock.
     */
    private boolean isUnitSyncing = false;
    /**
     * Lock for the four pf-column watchers. detectEnteredPrices or onFocusChange sets it; it is
     * cleared when every present unit's pf-column field is empty, or by resetEditState.
     */
    private boolean isPriceSyncing = false;
    /**
     * Gates of mainCostWatcher, viceUnit1CostWatcher, viceUnit2CostWatcher and
     * viceUnit2CostWatcher2 by index; onFocusChange writes them.
     */
    private boolean[] costEditedFlags = new boolean[]{false, false, false, false};
    /**
     * Marks that a zd-column watcher was active; onFocusChange turns it into isCostSyncSuppressed
     * when focus leaves.
     */
    private boolean isCostLinked = false;
    /**
     * Lock for the zd-column watchers, with the same life cycle as isPriceSyncing: set by
     * detectEnteredPrices or on blur, cleared when the column is empty or by resetEditState.
     */
    private boolean isCostSyncSuppressed = false;
    /**
     * Gates of baseLimitWatcher, mainSaleWatcher, viceUnit1SaleWatcher and viceUnit2SaleWatcher by
     * index; onFocusChange writes them.
     */
    private boolean[] buyPriceFocused = new boolean[]{false, false, false, false};
    /**
     * Marks that a ck-column watcher was active; on blur it becomes isSaleSyncSuppressed.
     */
    private boolean isSaleLinked = false;
    /**
     * Lock for the ck-column watchers, cleared once every present unit's ck field is empty or by
     * resetEditState.
     */
    private boolean isSaleSyncSuppressed = false;
    /**
     * Toggled by onClick to show or hide ll_tip_area; it starts collapsed, which matches a hidden
     * tip area.
     */
    private boolean isTipExpanded = false;
    /**
     * Main unit fields: basePrice1 is ev_main_unit_ls, basePrice2, basePrice3 and baseMemberEdit
     * are ev_main_unit_pf1 to pf3, and baseCostEdit is ev_main_unit_pf.
     */
    private EditView basePrice1, basePrice2,basePrice3, baseMemberEdit,baseCostEdit;
    /**
     * baseLimitEdit is ev_main_unit_ck. The first vice unit's retail and level fields are
     * ev_vice_unit1_ls and pf1 to pf3.
     */
    private EditView baseLimitEdit,firstUnitRetailEdit,firstUnitWholesaleEdit,firstUnitVipEdit,firstUnitMemberEdit;
    /**
     * First vice unit's ev_vice_unit1_pf, zd and ck fields, in that order.
     */
    private EditView firstUnitCostEdit, firstUnitStockEdit, firstUnitLimitEdit;
    /**
     * These four belong to the second vice unit, bound to ev_vice_unit2_pf1, pf2, pf3 and pf. That
     * unit's ls field is secondUnitStockEdit and its zd field is priceGroup4Base.
     */
    private EditView priceGroup3Base, priceGroup3Unit, priceGroup3Small, priceGroup3Large;
    private EditView secondUnitCostEdit,secondUnitStockEdit,secondUnitLimitEdit;
    /**
     * The third vice unit's ev_vice_unit3_pf1, pf2, pf3 and pf fields. Its ls field is
     * thirdUnitStockEdit and its zd field is thirdUnitCostEdit.
     */
    private EditView priceGroup4Unit, priceGroup4Small, priceGroup4Large, priceGroup4Extra;
    private EditView thirdUnitCostEdit;

    /**
     * Watches basePrice1. When unit1Focused[0] is open and hasPriceInput is off, the typed value
     * fills the main unit's level prices and, multiplied by each vice ratio, the first column of
     * every non-empty vice unit. Typing 2.5 with ratios 12 and 24 puts 30 into firstUnitRetailEdit
     * and 60 into priceGroup3Base.
     */
    private TextWatcher priceWatcher1 = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s)
        {
            // afterTextChanged runs after onTextChanged has already propagated. If every other
            // field is now empty or focused, resetEditState drops all locks so the next edit links
            // again.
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
            // basePrice1 is the only filled field among the main unit's four: this counts as a
            // fresh start and reopens linking, even if a lock was set before.
            if ((StringUtil.isStringNotEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText()) && StringUtil.isStringEmpty(basePrice3.getText()))
                    && StringUtil.isStringEmpty(baseMemberEdit.getText())) {
                hasPriceInput = false;
            }
            //判断是否所有的价格都移除了
            if (hasPriceInput && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText()) && StringUtil.isStringEmpty(basePrice3.getText())
                    && StringUtil.isStringEmpty(baseMemberEdit.getText()) && hasInputInUnit(0)) {
                // Reached only under an active lock, with all four main fields blank and a price
                // left elsewhere; the flag keeps the block below from rewriting the vice units.
                allFieldsEmpty = true;
            }

            // Propagation needs this field's gate and no lock. convertPrices, with a null source,
            // then treats the typed value as the retail price and fills basePrice2, basePrice3 and
            // baseMemberEdit.
            if (unit1Focused[0] && !hasPriceInput)
            {
                if (isOpenCustomLevel)
                    OrderProductPriceActivity.this.convertPrices(s.toString(), null, basePrice2,basePrice3, baseMemberEdit);

                // Cross-unit propagation also needs multi-unit mode and must not follow a full
                // clear of the main row.
                if (isLoaded && (!allFieldsEmpty))
                {
                    // The typed text is converted once and reused for each vice unit below.
                    double firstUnitRetailTemp = StringUtil.strToDouble(s.toString());
                    if (!firstUnit.isEmpty())
                    {
                        // Vice price = main price × unit ratio; for example 2.5 × 12 = 30.
                        double firstRetail = StringUtil.mul(firstUnitRetailTemp, firstUnit.getUnitRatio());
                        // Skips a field that has focus, so text the user is typing there is not
                        // replaced. This setText also fires that field's own watcher, which
                        // propagates only if its own gate flag is open.
                        if (!firstUnitRetailEdit.hasFocus())
                            firstUnitRetailEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(firstRetail, MoneyDecimalDigits), MoneyDecimalDigits));
                        // The derived vice retail feeds convertPrices, so that unit's three level
                        // prices follow. With pfRates[0] at 0.9, a retail of 30 gives 27 in
                        // firstUnitWholesaleEdit.
                        if (isOpenCustomLevel)
                        {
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
                // Marks that this edit propagated. When the field loses focus, onFocusChange sets
                // hasPriceInput, and later edits stop linking until resetEditState runs.
                hasChanged = true;
            }
        }

    };
    /**
     * Same pattern for basePrice2, gated by unit1Focused[1]. The value goes, scaled by each ratio,
     * into the second column of the vice units: firstUnitWholesaleEdit, priceGroup3Unit and
     * priceGroup4Small.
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
            // basePrice2 is now the only filled field of the main row, so linking reopens.
            if ((StringUtil.isStringNotEmpty(basePrice2.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice3.getText()))
                    && StringUtil.isStringEmpty(baseMemberEdit.getText())) {
                hasPriceInput = false;
            }
            //判断是否所有的价格都移除了
            if (hasInputInUnit(0) && hasPriceInput
                    && (StringUtil.isStringEmpty(basePrice2.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice3.getText()))
                    && StringUtil.isStringEmpty(baseMemberEdit.getText())) {
                // Full clear of the main row under a lock while another unit keeps a price;
                // cross-unit writes are skipped from here on.
                allFieldsEmpty = true;
            }
            if (unit1Focused[1] && !hasPriceInput)
            {
                // With toEdit1 null, convertPrices divides the typed value by pfRates[0] to get
                // the retail price for basePrice1, then derives the other two levels. Level one 9
                // at rate 0.9 gives retail 10.
                if (isOpenCustomLevel)
                    OrderProductPriceActivity.this.convertPrices(s.toString(), basePrice1,null,basePrice3, baseMemberEdit);

                if (isLoaded && (!allFieldsEmpty))
                {
                    // The typed level-one price is scaled per vice unit; for example 9 × 12 = 108
                    // for the first vice unit.
                    double firstUnitWholesaleTemp = StringUtil.strToDouble(s.toString());
                    if (!firstUnit.isEmpty())
                    {
                        double firstWholesale = StringUtil.mul(firstUnitWholesaleTemp, firstUnit.getUnitRatio());
                        if (!firstUnitWholesaleEdit.hasFocus())
                        {
                            firstUnitWholesaleEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(firstWholesale, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        // The scaled value is handed to convertPrices as that unit's level one, so
                        // its retail and other two levels are derived from it.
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
     * Watches basePrice3 under unit1Focused[2]. The scaled value goes to the third column of the
     * vice units: firstUnitVipEdit, priceGroup3Small and priceGroup4Large.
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
            // basePrice3 is the only filled main field: reopen linking.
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
            if (unit1Focused[2] && !hasPriceInput)
            {
                // toEdit2 is null here, so convertPrices divides by pfRates[1]. Level two 8 at
                // rate 0.8 gives retail 10 in basePrice1.
                if (isOpenCustomLevel)
                    OrderProductPriceActivity.this.convertPrices(s.toString(), basePrice1, basePrice2,null, baseMemberEdit);

                if (isLoaded && (!allFieldsEmpty))
                {
                    // The main level-two price is multiplied by each ratio; 8 × 12 = 96 goes to
                    // the first vice unit.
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
     * Watches baseMemberEdit under unit1Focused[3]. It fills the fourth column of the vice units:
     * firstUnitMemberEdit, priceGroup3Large and priceGroup4Extra.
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
            // Only baseMemberEdit is filled in the main row, so the lock is lifted.
            if ((StringUtil.isStringNotEmpty(baseMemberEdit.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText())) && StringUtil.isStringEmpty(basePrice3.getText())) {
                hasPriceInput = false;
            }
            //判断是否所有的价格都移除了
            if (hasInputInUnit(0) && hasPriceInput
                    && (StringUtil.isStringEmpty(baseMemberEdit.getText()) && StringUtil.isStringEmpty(basePrice1.getText()) && StringUtil.isStringEmpty(basePrice2.getText())) && StringUtil.isStringEmpty(basePrice3.getText())) {
                allFieldsEmpty = true;
            }
            if (unit1Focused[3] && !hasPriceInput)
            {
                // With toEdit3 null, convertPrices divides by pfRates[2]. Level three 7 at rate
                // 0.7 gives retail 10.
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
	/**
	 * The second vice unit's ev_vice_unit2_zd field, watched by viceUnit2CostWatcher; it is not
	 * one of the third unit's priceGroup4 fields.
	 */
	private EditView priceGroup4Base;
	
	/**
	 * Reverse direction for the first vice unit. firstUnitRetailEdit's value divided by
	 * firstUnit's ratio gives the main retail price, which is then multiplied by the second and
	 * third ratios. 30 with ratio 12 gives 2.5 in basePrice1 and, with a second-unit ratio of 24,
	 * 60 in priceGroup3Base. Gated by unit1PriceEdited[0].
	 */
	private TextWatcher unit1Price1Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// firstUnitRetailEdit is the only filled field of this unit's four, so linking
			// reopens.
			if(StringUtil.isStringNotEmpty(firstUnitRetailEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitWholesaleEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitVipEdit.getText()) && StringUtil.isStringEmpty(firstUnitMemberEdit.getText())) {
				
				hasPriceInput = false;
			}
			
			// hasInputInUnit(1) looks at the main unit and the other two vice units. Together with
			// a blank row and an active lock, this marks a full clear of this unit.
			if(hasInputInUnit(1) && hasPriceInput && StringUtil.isStringEmpty(firstUnitRetailEdit.getText()) && 
			   StringUtil.isStringEmpty(firstUnitWholesaleEdit.getText()) && StringUtil.isStringEmpty(firstUnitVipEdit.getText()) && StringUtil.isStringEmpty(firstUnitMemberEdit.getText())){
				allFieldsEmpty = true;   
			}
			
			if(unit1PriceEdited[0] && !hasPriceInput) {
				if(isOpenCustomLevel){
					// A null source makes convertPrices treat the typed value as this unit's
					// retail price and fill its three level fields.
					convertPrices(s.toString(), null, firstUnitWholesaleEdit, firstUnitVipEdit, firstUnitMemberEdit);
				}
				
				// No isLoaded test is needed, because this watcher is attached only from
				// initViceUnit1Views, which runs in multi-unit mode.
				if(!allFieldsEmpty) {
				
					// Main price = vice price ÷ ratio. This main value is the pivot for the units
					// that follow.
					double basePrice = StringUtil.div(StringUtil.strToDouble(s.toString()).doubleValue(), firstUnit.getUnitRatio());
					
					if(!basePrice1.hasFocus()) {
						basePrice1.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), 
								MoneyDecimalDigits));
					}
					if(isOpenCustomLevel){
						convertPrices(StringUtil.doubleToStr(Double.valueOf(basePrice), MoneyDecimalDigits), 
							null, basePrice2, basePrice3, baseMemberEdit);
					}
					
					// The first vice unit is the source, so only the second and third units are
					// derived from the pivot.
					if(!secondUnit.isEmpty()) {
					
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
					
				// Recorded for onFocusChange, which locks this path once the field is left.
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
	 * Watches firstUnitWholesaleEdit under unit1PriceEdited[1]. Dividing by firstUnit's ratio
	 * gives basePrice2, and the pivot is multiplied into priceGroup3Unit and priceGroup4Small.
	 */
	private TextWatcher unit1Price2Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// firstUnitWholesaleEdit is the only filled field of its group: lift the lock.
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
					convertPrices(s.toString(), firstUnitRetailEdit, null, firstUnitVipEdit, firstUnitMemberEdit);
				}
				if(!allFieldsEmpty) {
				
					// For example 108 ÷ 12 = 9 becomes the main level-one price.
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
	 * Watches firstUnitVipEdit under unit1PriceEdited[2]. The pivot goes to basePrice3,
	 * priceGroup3Small and priceGroup4Large.
	 */
	private TextWatcher unit1Price3Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// Only firstUnitVipEdit is filled in this unit's group, so linking reopens.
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
				
					// Example: 96 in firstUnitVipEdit with ratio 12 gives 8 in basePrice3.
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
	 * Watches firstUnitMemberEdit under unit1PriceEdited[3]. The pivot goes to baseMemberEdit,
	 * priceGroup3Large and priceGroup4Extra.
	 */
	private TextWatcher unit1Price4Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// firstUnitMemberEdit is the only filled field of its group: reopen linking.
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
				
					// Example: 84 with ratio 12 gives 7 for baseMemberEdit.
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
	 * Watches secondUnitStockEdit (ev_vice_unit2_ls) under enabledPriceFields[0]. Dividing by
	 * secondUnit's ratio gives basePrice1, and the pivot is multiplied into firstUnitRetailEdit
	 * and priceGroup4Unit. 60 with ratio 24 gives 2.5, and 30 for a first unit of ratio 12.
	 */
	private TextWatcher unit2Price1Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			// The emptiness tests use the priceGroup3 set; secondUnitStockEdit itself is not one
			// of them.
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
				
					// Example: 60 ÷ 24 = 2.5 in the main unit.
					double basePrice = StringUtil.div(StringUtil.strToDouble(s.toString()).doubleValue(), secondUnit.getUnitRatio());
					
					if(!basePrice1.hasFocus()) {
						basePrice1.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(basePrice, MoneyDecimalDigits), 
								MoneyDecimalDigits));
					}
					
					if(isOpenCustomLevel){
						convertPrices(StringUtil.doubleToStr(Double.valueOf(basePrice), MoneyDecimalDigits), 
							basePrice1, null, basePrice3, baseMemberEdit);
					}
					
					// The first vice unit is filled from the pivot here, because the source is the
					// second unit.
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

    /**
     * Watches priceGroup3Base under enabledPriceFields[1]. Dividing by secondUnit's ratio gives
     * basePrice2, which is multiplied into firstUnitWholesaleEdit and priceGroup4Small.
     */
    private TextWatcher watcherRowOne = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // priceGroup3Base is the only filled field of the second unit's group, so the lock is
            // lifted.
            if(StringUtil.isStringNotEmpty(priceGroup3Unit.getText())
                    && StringUtil.isStringEmpty(priceGroup3Base.getText())
                    && StringUtil.isStringEmpty(priceGroup3Small.getText())
                    && StringUtil.isStringEmpty(priceGroup3Large.getText())){
                hasPriceInput = false;
            }
            if(hasInputInUnit(2) && hasPriceInput &&
                    StringUtil.isStringEmpty(priceGroup3Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Base.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Small.getText()) &&
                    StringUtil.isStringEmpty(priceGroup3Large.getText())){
                allFieldsEmpty = true;
            }
            if (enabledPriceFields[1] && !hasPriceInput) {
                if(isOpenCustomLevel) convertPrices(s.toString(), priceGroup3Base, null, priceGroup3Small, priceGroup3Large);
                if(!allFieldsEmpty) {
                    double price = StringUtil.strToDouble(s.toString());//被转换的金额
                    // Example: 216 ÷ 24 = 9 for basePrice2.
                    double base = StringUtil.div(price, secondUnit.getUnitRatio());//计算基础单位价格
                    if (!basePrice2.hasFocus()) {
                        basePrice2.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(base, MoneyDecimalDigits), MoneyDecimalDigits));
                    }
                    if (isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(base), MoneyDecimalDigits), basePrice1, null, basePrice3, baseMemberEdit);
                    if (!firstUnit.isEmpty()) {
                        // Then 9 × 12 = 108 for the first vice unit's second column.
                        double first = StringUtil.mul(base, firstUnit.getUnitRatio());
                        if(!firstUnitWholesaleEdit.hasFocus()) {
                            firstUnitWholesaleEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(first, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(first), MoneyDecimalDigits), firstUnitRetailEdit, null, firstUnitVipEdit, firstUnitMemberEdit);
                    }
                    if (!thirdUnit.isEmpty()) {
                        double third = StringUtil.mul(base, thirdUnit.getUnitRatio());
                        if(!priceGroup4Small.hasFocus()) {
                            priceGroup4Small.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(third, MoneyDecimalDigits), MoneyDecimalDigits));
                        }
                        if(isOpenCustomLevel) convertPrices(StringUtil.doubleToStr(Double.valueOf(third), MoneyDecimalDigits), priceGroup4Unit, null, priceGroup4Large, priceGroup4Extra);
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
     * Watches priceGroup3Unit under enabledPriceFields[2]. The pivot goes to basePrice3,
     * firstUnitVipEdit and priceGroup4Large.
     */
    private TextWatcher watcherRowTwo = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only priceGroup3Small is filled in the second unit's group: reopen linking.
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
                    // Example: 192 ÷ 24 = 8 for basePrice3.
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
     * Watches priceGroup3Small under enabledPriceFields[3]. The pivot goes to baseMemberEdit,
     * firstUnitMemberEdit and priceGroup4Extra.
     */
    private TextWatcher watcherRowThree = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // priceGroup3Large is the only filled field of the group: reopen linking.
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
                    // Example: 168 ÷ 24 = 7 for baseMemberEdit.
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
     * Watches thirdUnitStockEdit (ev_vice_unit3_ls) under enabledOtherFields[0]. Dividing by
     * thirdUnit's ratio gives basePrice1, which is multiplied into firstUnitRetailEdit and
     * priceGroup3Base. With ratio 48, 120 gives 2.5.
     */
    private TextWatcher watcherRowFour = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The emptiness tests use the priceGroup4 set; thirdUnitStockEdit itself is not among
            // them.
            if(StringUtil.isStringNotEmpty(priceGroup4Unit.getText())
                    && StringUtil.isStringEmpty(priceGroup4Small.getText())
                    && StringUtil.isStringEmpty(priceGroup4Large.getText())
                    && StringUtil.isStringEmpty(priceGroup4Extra.getText())){
                hasPriceInput = false;
            }
            if(hasInputInUnit(3) && hasPriceInput &&
                    StringUtil.isStringEmpty(priceGroup4Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Small.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Large.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Extra.getText())){
                allFieldsEmpty = true;
            }
            if (enabledOtherFields[0] && !hasPriceInput) {
                if(isOpenCustomLevel) convertPrices(s.toString(), null, priceGroup4Small, priceGroup4Large, priceGroup4Extra);
                if(!allFieldsEmpty) {
                    double price = StringUtil.strToDouble(s.toString());
                    // Example: 120 ÷ 48 = 2.5 for basePrice1.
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
                    // The second unit is derived from the pivot, because the third unit is the
                    // source.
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
     * Watches priceGroup4Unit under enabledOtherFields[1]. The pivot goes to basePrice2,
     * firstUnitWholesaleEdit and priceGroup3Unit.
     */
    private TextWatcher watcherRowFive = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // priceGroup4Small is the only filled field of the third unit's group: lift the lock.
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
                    // Example: 432 ÷ 48 = 9 for basePrice2.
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
    // 为 true 时基础单位价格按单位倍率联动到其他单位
    private boolean linkUnitPrices;

    /**
     * Watches priceGroup4Small under enabledOtherFields[2]. Dividing by thirdUnit's ratio fills
     * basePrice3, firstUnitVipEdit and priceGroup3Unit.
     */
    private TextWatcher thirdUnitPrice3Watcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Nested form of the same test: priceGroup4Large is the only filled field of the
            // group.
            if (StringUtil.isStringNotEmpty(priceGroup4Large.getText())) {
                if (StringUtil.isStringEmpty(priceGroup4Unit.getText()) &&
                        StringUtil.isStringEmpty(priceGroup4Small.getText()) &&
                        StringUtil.isStringEmpty(priceGroup4Extra.getText())) {
                    hasPriceInput = false;
                }
            }
            if (hasInputInUnit(3) && hasPriceInput && (StringUtil.isStringEmpty(priceGroup4Large.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Unit.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Small.getText()) &&
                    StringUtil.isStringEmpty(priceGroup4Extra.getText()))) {
                allFieldsEmpty = true;
            }
            if (enabledOtherFields[2] && !hasPriceInput) {
                if (isOpenCustomLevel) {
                    convertPrices(s.toString(), priceGroup4Unit, priceGroup4Small, null, priceGroup4Extra);
                }
                if (!allFieldsEmpty) {
                    // 换算为基础单位价格
                    double reversePrice = StringUtil.div(StringUtil.strToDouble(s.toString()), thirdUnit.getUnitRatio());
                    // Example: 384 ÷ 48 = 8 into basePrice3, unless that field has focus.
                    if (!basePrice3.hasFocus())basePrice3.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits), MoneyDecimalDigits));
                    if (isOpenCustomLevel)
                        convertPrices(StringUtil.doubleToStr(Double.valueOf(reversePrice), MoneyDecimalDigits), basePrice1, basePrice2, null, baseMemberEdit);

                    if (!firstUnit.isEmpty()){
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
                hasChanged = true;
            }
        }

        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }
        }
    };

    /**
     * Watches priceGroup4Large under enabledOtherFields[3]. The pivot goes to baseMemberEdit,
     * firstUnitMemberEdit and priceGroup3Large.
     */
    private TextWatcher thirdUnitPrice4Watcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // priceGroup4Extra is the only filled field of the group: reopen linking.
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
            if (enabledOtherFields[3] && !hasPriceInput) {
                if (isOpenCustomLevel) {
                    convertPrices(s.toString(), priceGroup4Unit, priceGroup4Small, priceGroup4Large, null);
                }
                if (!allFieldsEmpty) {
                    // 换算为基础单位价格
                    double reversePrice = StringUtil.div(StringUtil.strToDouble(s.toString()), thirdUnit.getUnitRatio());
                    // Example: 336 ÷ 48 = 7 into baseMemberEdit.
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


    /**
     * Attached to baseCostEdit. With wholesalePriceFocused[0] open, isPriceSyncing off and
     * linkUnitPrices on, it multiplies the value by each ratio into firstUnitCostEdit,
     * priceGroup4Base and thirdUnitCostEdit. Unlike the retail watchers, it writes without
     * checking the target's focus.
     */
    private TextWatcher baseCostWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (wholesalePriceFocused[0] && !isPriceSyncing) {
                if (linkUnitPrices) {
                    double inputPrice = StringUtil.strToDouble(s.toString());
                    double reversePrice;

                    if (!firstUnit.isEmpty()) {
                        // Example: 2.5 × 12 = 30 for the first vice unit.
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
                // Set whenever the gate is open, even when linkUnitPrices is off, so leaving the
                // field still locks this family through onFocusChange.
                isUnitSyncing = true;
            }
        }

        // After validation, the lock is released once the main field and the fields of present
        // vice units checked here are all blank; clearing them therefore re-enables linking for
        // this column.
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

    /**
     * Attached to firstUnitCostEdit under wholesalePriceFocused[1], without a linkUnitPrices test.
     * It divides by firstUnit's ratio into baseCostEdit, then multiplies the pivot into
     * priceGroup4Base and thirdUnitCostEdit. The write to baseCostEdit fires baseCostWatcher,
     * whose gate is normally closed while this field has focus.
     */
    private TextWatcher firstUnitCostWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (wholesalePriceFocused[1] && !isPriceSyncing) {
                double inputPrice = StringUtil.strToDouble(s.toString());
                double reversePrice;

                // 换算为基础单位价格
                reversePrice = StringUtil.div(inputPrice, firstUnit.getUnitRatio());
                // The main value is written through doubleToStr only, without the parseMoneyEdit
                // pass the vice fields get.
                baseCostEdit.setText(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits));

                if (!secondUnit.isEmpty()) {
                    // Example: 30 ÷ 12 = 2.5, then 2.5 × 24 = 60 for the second unit.
                    double unitPrice = StringUtil.mul(reversePrice, secondUnit.getUnitRatio());
                    priceGroup4Base.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unitPrice, MoneyDecimalDigits), MoneyDecimalDigits));
                }

                if (!thirdUnit.isEmpty()) {
                    double unitPrice = StringUtil.mul(reversePrice, thirdUnit.getUnitRatio());
                    thirdUnitCostEdit.setText(StringUtil.parseMoneyEdit(StringUtil.doubleToStr(unitPrice, MoneyDecimalDigits), MoneyDecimalDigits));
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

    /**
     * Attached to priceGroup3Large under wholesalePriceFocused[2]. It divides by secondUnit's
     * ratio into baseCostEdit and multiplies into firstUnitCostEdit and thirdUnitCostEdit.
     */
    private TextWatcher secondUnitCostWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (wholesalePriceFocused[2] && !isPriceSyncing) {
                double inputPrice = StringUtil.strToDouble(s.toString());
                double reversePrice;

                // 换算为基础单位价格
                reversePrice = StringUtil.div(inputPrice, secondUnit.getUnitRatio());
                baseCostEdit.setText(StringUtil.doubleToStr(reversePrice, MoneyDecimalDigits));

                if (!firstUnit.isEmpty()) {
                    double unitPrice = StringUtil.mul(reversePrice, firstUnit.getUnitRatio());
                    // The vice values are formatted through doubleToString and then
                    // parseMoneyEdit, not doubleToStr with a digit count.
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

    /**
     * Attached to priceGroup4Extra under wholesalePriceFocused[3]. It divides by thirdUnit's ratio
     * into baseCostEdit, then fills firstUnitCostEdit and priceGroup4Base.
     */
    private TextWatcher thirdUnitCostWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (wholesalePriceFocused[3] && !isPriceSyncing) {
                double inputPrice = StringUtil.strToDouble(s.toString());
                double reversePrice;

                // 换算为基础单位价格
                reversePrice = StringUtil.div(inputPrice, thirdUnit.getUnitRatio());
                // Example: 120 ÷ 48 = 2.5 for the main field.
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

    /**
     * Attached to baseLimitEdit. With buyPriceFocused[0] open, isSaleSyncSuppressed off and
     * linkUnitPrices on, it multiplies the value by each ratio into firstUnitLimitEdit,
     * secondUnitLimitEdit and thirdUnitLimitEdit.
     */
    private TextWatcher baseLimitWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (buyPriceFocused[0] && !isSaleSyncSuppressed) {
                if (linkUnitPrices) {
                    double inputPrice = StringUtil.strToDouble(s.toString());
                    double reversePrice;

                    if (!firstUnit.isEmpty()) {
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
                // Set even when linkUnitPrices is off, so blurring the field locks the ck column.
                isSaleLinked = true;
            }
        }

        // Unlocks the ck column once baseLimitEdit and every present vice unit's ck field are
        // empty.
        public void afterTextChanged(Editable s) {
            if (isInputValid2()) {
                resetEditState();
            }

            // 重置同步状态
            if (StringUtil.isStringEmpty(baseLimitEdit.getText()) &&
                    (firstUnit.isEmpty() || StringUtil.isStringEmpty(firstUnitLimitEdit.getText())) &&
                    (secondUnit.isEmpty() || StringUtil.isStringEmpty(secondUnitLimitEdit.getText())) &&
                    (thirdUnit.isEmpty() || StringUtil.isStringEmpty(thirdUnitLimitEdit.getText()))) {
                isSaleLinked = false;
                isSaleSyncSuppressed = false;
            }
        }
    };
    /**
     * Client level rates as fractions: initData divides the configured percentages by 100, so 90
     * becomes 0.9. convertPrices multiplies a retail price by them or divides a level price by
     * them.
     */
    private double[] pfRates;

    /**
     * Attached to firstUnitLimitEdit. It returns at once unless buyPriceFocused[1] is open and the
     * ck lock is off, then divides by firstUnit's ratio into baseLimitEdit and multiplies into the
     * second and third units' ck fields. 24 with ratio 12 gives 2 for the main unit and 48 for a
     * second-unit ratio of 24.
     */
    private TextWatcher mainSaleWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(!buyPriceFocused[1] || isSaleSyncSuppressed )return;
            double sale1=StringUtil.strToDouble(s.toString());
            double sale2=StringUtil.div(sale1,firstUnit.getUnitRatio());
            // The main ck value gets no parseMoneyEdit pass, unlike the vice values below.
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
        // After the revalidation, an all-empty ck column releases the lock.
        @Override
        public void afterTextChanged(Editable editable) {
            if (isInputValid2()) {
                resetEditState();
            }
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
    /**
     * Attached to secondUnitLimitEdit and gated by buyPriceFocused[2]. It divides by secondUnit's
     * ratio into baseLimitEdit, then multiplies into firstUnitLimitEdit and thirdUnitLimitEdit.
     */
    private TextWatcher viceUnit1SaleWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if(!buyPriceFocused[2] || isSaleSyncSuppressed )return;
                double sale2=StringUtil.strToDouble(charSequence.toString());
                // Example: 48 ÷ 24 = 2 for the main unit, then 2 × 12 = 24 for the first vice
                // unit.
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
    /**
     * Attached to thirdUnitLimitEdit and gated by buyPriceFocused[3]. It divides by thirdUnit's
     * ratio into baseLimitEdit, then fills firstUnitLimitEdit and secondUnitLimitEdit.
     */
    private  TextWatcher viceUnit2SaleWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if(!buyPriceFocused[3] || isSaleSyncSuppressed )return;
                double sale3=StringUtil.strToDouble(charSequence.toString());
                // Example: 96 ÷ 48 = 2 for the main unit.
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
    /**
     * Attached to baseCostView, the main unit's zd field. With costEditedFlags[0] open and
     * isCostSyncSuppressed off, it multiplies the value by each ratio into the three vice stock
     * fields, but only in multi-unit mode.
     */
    private TextWatcher mainCostWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!costEditedFlags[0] || isCostSyncSuppressed) return;
            if(isLoaded){
            double mainCost = StringUtil.strToDouble(charSequence.toString());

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
            // Set outside the isLoaded block, so even a single-unit product locks this column once
            // the field is left.
            isCostLinked = true;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isInputValid2()) {
                resetEditState();
            }
            // The release test reads baseCostEdit together with the stock fields of present vice
            // units.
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
     * Attached to firstUnitStockEdit under costEditedFlags[1]. It divides by firstUnit's ratio and
     * writes the result into baseCostEdit, then multiplies it into secondUnitStockEdit and
     * thirdUnitStockEdit.
     */
    private TextWatcher viceUnit1CostWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!costEditedFlags[1] || isCostSyncSuppressed) return;

            double unit1Cost = StringUtil.strToDouble(charSequence.toString());
            // Example: 30 ÷ 12 = 2.5 as the main value.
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

    /**
     * Attached to priceGroup4Base under costEditedFlags[2]. It divides by secondUnit's ratio into
     * baseCostEdit and multiplies into firstUnitStockEdit and thirdUnitStockEdit.
     */
    private TextWatcher viceUnit2CostWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!costEditedFlags[2] || isCostSyncSuppressed) return;

            double unit2Cost = StringUtil.strToDouble(charSequence.toString());
            // Example: 60 ÷ 24 = 2.5, then 2.5 × 12 = 30 for the first vice unit.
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
     * Attached to thirdUnitCostEdit under costEditedFlags[3]. It divides by thirdUnit's ratio into
     * baseCostEdit, then fills firstUnitStockEdit and secondUnitStockEdit.
     */
    private TextWatcher viceUnit2CostWatcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (!costEditedFlags[3] || isCostSyncSuppressed) return;

            double unit3Cost = StringUtil.strToDouble(charSequence.toString());
            // Example: 120 ÷ 48 = 2.5 as the main value.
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
     * Clears every "changed" marker and every lock of the four watcher families, so each of them
     * can propagate again on the next edit. The focus and gate arrays are left alone, because they
     * must keep following the real focus.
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

    /**
     * Launch modes stored in the "LaunchType" extra; 0 edits with a save button and watchers, 1
     * shows read-only formatted values.
     */
    private final static int LaunchType_Edit = 0;
    private final static int LaunchType_Detail = 1;



    /**
     * Starts edit mode for a result under buyPriceRequestCode. The answer arrives with the extras
     * that buildResultIntent writes.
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
     * Fragment variant: the intent is built from the fragment's activity, but
     * fragment.startActivityForResult delivers the result to the fragment.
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
     * Read-only mode: uses startActivity, so there is no result and the save button is not shown.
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
     * initData must run before initViews, because the views read isLoaded, the units,
     * isOpenCustomLevel and pfRateLabels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product_price);
        initData();
        initViews();
    }

    private void initData() {
        // Goes first, since detectEnteredPrices needs mainUnit, isLoaded and the vice units.
        readIntentData();

        // Runs before any view exists; it only decides which watcher families start locked.
        detectEnteredPrices();

        isOpenCustomLevel = UserLoginInfo.getInstances().getIsOpenCustomLevel();

        // The "##.##" pattern prints at most two decimals and drops trailing zeros, so 90.0
        // becomes "90" and 87.5 becomes "87.5".
        DecimalFormat format1 = new DecimalFormat("##.##");
        pfRateLabels = new String[3];
        pfRates = new double[3];

        // getClientPFRates() is read three times and must hold at least three entries.
        pfRates[0] = UserLoginInfo.getInstances().getClientPFRates()[0];
        pfRates[1] = UserLoginInfo.getInstances().getClientPFRates()[1];
        pfRates[2] = UserLoginInfo.getInstances().getClientPFRates()[2];
            // Labels are formatted from the percentages before the division below, so hints show
            // 90 rather than 0.9.
            pfRateLabels[0] = format1.format(pfRates[0]);
            pfRateLabels[1] = format1.format(pfRates[1]);
            pfRateLabels[2] = format1.format(pfRates[2]);
                // Rates are configured as percentages; keep them as fractions
                pfRates[0]=StringUtil.div(pfRates[0],100.0);
                pfRates[1]=StringUtil.div(pfRates[1],100.0);
                pfRates[2]=StringUtil.div(pfRates[2],100.0);
    }
	/**
	 * The main unit's ev_main_unit_zd field, watched by mainCostWatcher.
	 */
	private EditView baseCostView;

	/**
	 * Sets the starting locks. If any of the main unit's PFPrice or PFPrice1 to PFPrice3 is
	 * nonzero (or, in multi-unit mode, any vice unit's), the price, pf and ck/zd watcher families
	 * all start locked, so editing one field of an already priced product does not rewrite the
	 * others. Retail, ZD and CK prices are not considered.
	 */
	private void detectEnteredPrices() {
		// 校验主单位
		if (StringUtil.strToDouble(mainUnit.getPFPrice()) != 0d
				|| StringUtil.strToDouble(mainUnit.getPFPrice1()) != 0d
				|| StringUtil.strToDouble(mainUnit.getPFPrice2()) != 0d
				|| StringUtil.strToDouble(mainUnit.getPFPrice3()) != 0d) {
			hasPriceInput = true;
			isCostSyncSuppressed=true;
			isSaleSyncSuppressed=true;
			isPriceSyncing=true;
		}
		// The first vice unit is checked without an isEmpty() test; the second and third only when
		// they are non-empty.
		if (isLoaded) {// 校验辅单位1
			if (StringUtil.strToDouble(firstUnit.getPFPrice()) != 0d
					|| StringUtil.strToDouble(firstUnit.getPFPrice1()) != 0d
					|| StringUtil.strToDouble(firstUnit.getPFPrice2()) != 0d
					|| StringUtil.strToDouble(firstUnit.getPFPrice3()) != 0d) {
				hasPriceInput = true;

				isCostSyncSuppressed=true;
				isSaleSyncSuppressed=true;
				isPriceSyncing=true;
			}// 校验辅单位2
			if (!secondUnit.isEmpty()) {
				if (StringUtil.strToDouble(secondUnit.getPFPrice()) != 0d
						|| StringUtil.strToDouble(secondUnit.getPFPrice1()) != 0d
						|| StringUtil.strToDouble(secondUnit.getPFPrice2()) != 0d
						|| StringUtil.strToDouble(secondUnit.getPFPrice3()) != 0d) {
					hasPriceInput = true;

					isCostSyncSuppressed=true;
					isSaleSyncSuppressed=true;
					isPriceSyncing=true;
				}
			}// 校验辅单位3
			if (!thirdUnit.isEmpty()) {
				if (StringUtil.strToDouble(thirdUnit.getPFPrice()) != 0d
						|| StringUtil.strToDouble(thirdUnit.getPFPrice1()) != 0d
						|| StringUtil.strToDouble(thirdUnit.getPFPrice2()) != 0d
						|| StringUtil.strToDouble(thirdUnit.getPFPrice3()) != 0d) {
					hasPriceInput = true;

					isCostSyncSuppressed=true;
					isSaleSyncSuppressed=true;
					isPriceSyncing=true;
				}
			}
		}

	}

	/**
	 * launchType defaults to 0 (edit) when the extra is missing, and the multi-unit flag defaults
	 * to false.
	 */
	private void readIntentData() {
		Intent intent = getIntent();
		launchType = intent.getIntExtra("LaunchType", 0);
		isLoaded = getIntent().getBooleanExtra("IsMultiUnit",false);
		mainUnit = (UnitEntity) getIntent().getSerializableExtra("MainUnit");
		// In multi-unit mode all three vice extras must be present, because later code calls
		// isEmpty() on each of them.
		if (isLoaded) {
			firstUnit = (UnitEntity)getIntent().getSerializableExtra("ViceUnit1");
			secondUnit = (UnitEntity)getIntent().getSerializableExtra("ViceUnit2");
			thirdUnit = (UnitEntity)getIntent().getSerializableExtra("ViceUnit3");
		}
	}

	/**
	 * Title bar first, then the main unit, then the vice units; the vice setup depends on the main
	 * unit's name for its titles.
	 */
	private void initViews() {
		initTitleBar();
		initMainUnitViews();
		initViceUnitViews();
	}

	/**
	 * Only edit mode (0) gets the save button wired to onSaveClick. The tip row always toggles
	 * through onClick.
	 */
	private void initTitleBar() {
		TitleBarView barView = (TitleBarView) findViewById(R.id.titleBar);
		barView.setTitle("价格管理");
		if(launchType == 0)
			barView.setBtnRightFirst(R.drawable.title_finish_btn,this::onSaveClick, "保存");
		findViewById(R.id.ll_tip_btn).setOnClickListener(this);
	}

	// 标题栏保存按钮
	final void onSaveClick(View view) {
		saveAndFinish();
	}

	/**
	 * Binds the main unit's seven fields, applies permissions and visibility, then fills them
	 * either as editable raw values with watchers or as read-only formatted text.
	 */
	private void initMainUnitViews() {
		//设置成员
		basePrice1 = (EditView) findViewById(R.id.ev_main_unit_ls);
		basePrice2 = (EditView) findViewById(R.id.ev_main_unit_pf1);
		basePrice3 = (EditView) findViewById(R.id.ev_main_unit_pf2);
		baseMemberEdit = (EditView) findViewById(R.id.ev_main_unit_pf3);
		baseCostEdit = (EditView) findViewById(R.id.ev_main_unit_pf);
		baseCostView = (EditView) findViewById(R.id.ev_main_unit_zd);
		baseLimitEdit = (EditView) findViewById(R.id.ev_main_unit_ck);

		// Each price column is locked by its own BusiUtil permission; the three level fields share
		// Perm_ClientRankPrice.
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)) {
			baseCostEdit.setPerm(false);
		}
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
			basePrice1.setPerm(false);
		}
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)) {
			baseCostView.setPerm(false);
		}
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)) {
			baseLimitEdit.setPerm(false);
		}
		if (!BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)) {
			basePrice2.setPerm(false);
			basePrice3.setPerm(false);
			baseMemberEdit.setPerm(false);
		}

		// Without custom levels the level fields are hidden. Otherwise their hints show the rate,
		// for example "零售价x90%".
		if(!isOpenCustomLevel){
            basePrice2.setVisibility(View.GONE);
            basePrice3.setVisibility(View.GONE);
            baseMemberEdit.setVisibility(View.GONE);
        }else{
			basePrice2.setHint("零售价x"+pfRateLabels[0]+"%");
			basePrice3.setHint("零售价x"+pfRateLabels[1]+"%");
			baseMemberEdit.setHint("零售价x"+pfRateLabels[2]+"%");
		}
        
        //设置数据
		if (launchType == 0) {
			// Raw stored strings are loaded before any watcher is attached, so filling the fields
			// triggers no linking.
			basePrice1.setText(mainUnit.getLSPrice());
			basePrice2.setText(mainUnit.getPFPrice1());
			basePrice3.setText(mainUnit.getPFPrice2());
			baseMemberEdit.setText(mainUnit.getPFPrice3());
			baseCostEdit.setText(mainUnit.getPFPrice());
			baseCostView.setText(mainUnit.getZDPrice());
			baseLimitEdit.setText(mainUnit.getCKPrice());

			//单位联动逻辑
			if (isOpenCustomLevel || isLoaded) {
				// Watchers are attached only when there is something to derive: level prices from
				// rates, or other units from ratios. This activity is the focus listener of each
				// field, which keeps the gate arrays in onFocusChange up to date.
				basePrice1.addTextChangedListener(priceWatcher1);
				basePrice2.addTextChangedListener(priceWatcher2);
				basePrice3.addTextChangedListener(priceWatcher3);
				baseMemberEdit.addTextChangedListener(priceWatcher4);
				basePrice1.setOnFocusChangeListener(this);
				basePrice2.setOnFocusChangeListener(this);
				basePrice3.setOnFocusChangeListener(this);
				baseMemberEdit.setOnFocusChangeListener(this);

				baseCostEdit.setOnFocusChangeListener(this);
				baseCostEdit.addTextChangedListener(baseCostWatcher);
				baseCostView.setOnFocusChangeListener(this);
				baseCostView.addTextChangedListener(mainCostWatcher);
				baseLimitEdit.setOnFocusChangeListener(this);
				baseLimitEdit.addTextChangedListener(baseLimitWatcher);
			}
		}else if (launchType == 1) {
			// Detail mode disables the fields and shows values through parseMoneyView, without any
			// watcher or focus listener.
			basePrice1.setViewState(false);
			basePrice2.setViewState(false);
			basePrice3.setViewState(false);
			baseMemberEdit.setViewState(false);
			baseCostEdit.setViewState(false);

			baseCostView.setViewState(false);
			baseLimitEdit.setViewState(false);
			basePrice1.setText(StringUtil.parseMoneyView(mainUnit.getLSPrice(), MoneyDecimalDigits));
			basePrice2.setText(StringUtil.parseMoneyView(mainUnit.getPFPrice1(), MoneyDecimalDigits));
			basePrice3.setText(StringUtil.parseMoneyView(mainUnit.getPFPrice2(), MoneyDecimalDigits));
			baseMemberEdit.setText(StringUtil.parseMoneyView(mainUnit.getPFPrice3(), MoneyDecimalDigits));
			baseCostEdit.setText(StringUtil.parseMoneyView(mainUnit.getPFPrice(), MoneyDecimalDigits));
			baseCostView.setText(StringUtil.parseMoneyView(mainUnit.getZDPrice(), MoneyDecimalDigits));
			baseLimitEdit.setText(StringUtil.parseMoneyView(mainUnit.getCKPrice(), MoneyDecimalDigits));
		}

		((TextView) findViewById(R.id.tv_main_unit_name)).setText(mainUnit.getUnitName());
	}

	/**
	 * In single-unit mode none of the vice EditView fields are looked up, so they stay null.
	 */
	private void initViceUnitViews() {
		if (!isLoaded) {
			return;
		}
		initViceUnit1Views();
		initViceUnit2Views();
		initViceUnit3Views();
	}

	/**
	 * The views are looked up even for an empty unit, but only a non-empty one gets a title,
	 * becomes visible and receives data or watchers.
	 */
	private void initViceUnit1Views() {
		//设置成员
		firstUnitRetailEdit = (EditView) findViewById(R.id.ev_vice_unit1_ls);
		firstUnitWholesaleEdit = (EditView) findViewById(R.id.ev_vice_unit1_pf1);
		firstUnitVipEdit = (EditView) findViewById(R.id.ev_vice_unit1_pf2);
		firstUnitMemberEdit  = (EditView) findViewById(R.id.ev_vice_unit1_pf3);
		firstUnitCostEdit = (EditView) findViewById(R.id.ev_vice_unit1_pf);
		firstUnitStockEdit = (EditView) findViewById(R.id.ev_vice_unit1_zd);
		firstUnitLimitEdit = (EditView) findViewById(R.id.ev_vice_unit1_ck);

		// Title shows the unit name, the ratio formatted to the count decimal digits and the main
		// unit name, for example "Box(=12Piece)".
		if (!firstUnit.isEmpty()) {
			//设置名称
			((TextView) findViewById(R.id.tv_vice_unit_1_name))
					.setText( firstUnit.getUnitName()+
							"(="+
							StringUtil.formatCount(firstUnit.getUnitRatio(), UserLoginInfo.getInstances().getCountDecimalDigits()) +
							mainUnit.getUnitName() +
							")");

			if(!BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
				firstUnitCostEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				firstUnitRetailEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
				firstUnitStockEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
				firstUnitLimitEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
				firstUnitWholesaleEdit.setPerm(false);
				firstUnitVipEdit.setPerm(false);
				firstUnitMemberEdit.setPerm(false);
			}
            // The level fields are hidden when custom levels are off, and again below when client
            // rank prices are off; either switch alone hides them.
            if(!isOpenCustomLevel){
                firstUnitWholesaleEdit.setVisibility(View.GONE);
                firstUnitVipEdit.setVisibility(View.GONE);
                firstUnitMemberEdit.setVisibility(View.GONE);
            }else{
				firstUnitWholesaleEdit.setHint("零售价x"+pfRateLabels[0]+"%");
				firstUnitVipEdit.setHint("零售价x"+pfRateLabels[1]+"%）");
				firstUnitMemberEdit.setHint("零售价x"+pfRateLabels[2]+"%）");
			}

            findViewById(R.id.ll_vice_unit_1).setVisibility(View.VISIBLE);
            
            if(!UserLoginInfo.getInstances().isOpenClientRankPrice()){
            	firstUnitWholesaleEdit.setVisibility(View.GONE);
            	firstUnitVipEdit.setVisibility(View.GONE);
            	firstUnitMemberEdit.setVisibility(View.GONE);
            }
            
			//设置数据
			if (launchType == 0) {
				// Values are loaded before the listeners are added, so the initial fill does not
				// propagate.
				firstUnitRetailEdit.setText(firstUnit.getLSPrice());
				firstUnitWholesaleEdit.setText(firstUnit.getPFPrice1());
				firstUnitVipEdit.setText(firstUnit.getPFPrice2());
				firstUnitMemberEdit.setText(firstUnit.getPFPrice3());
				firstUnitCostEdit.setText(firstUnit.getPFPrice());
				firstUnitStockEdit.setText(firstUnit.getZDPrice());
				firstUnitLimitEdit.setText(firstUnit.getCKPrice());

				//监听主计量单位联动
				//单位联动逻辑
				firstUnitRetailEdit.addTextChangedListener(unit1Price1Watcher);
				firstUnitWholesaleEdit.addTextChangedListener(unit1Price2Watcher);
				firstUnitVipEdit.addTextChangedListener(unit1Price3Watcher);
				firstUnitMemberEdit.addTextChangedListener(unit1Price4Watcher);
				firstUnitRetailEdit.setOnFocusChangeListener(this);
				firstUnitWholesaleEdit.setOnFocusChangeListener(this);
				firstUnitVipEdit.setOnFocusChangeListener(this);
				firstUnitMemberEdit.setOnFocusChangeListener(this);
				firstUnitCostEdit.setOnFocusChangeListener(this);

				// The pf, zd and ck columns each get their own watcher: firstUnitCostWatcher,
				// viceUnit1CostWatcher and mainSaleWatcher.
				firstUnitCostEdit.addTextChangedListener(firstUnitCostWatcher);
				firstUnitStockEdit.setOnFocusChangeListener(this);
				firstUnitStockEdit.addTextChangedListener(viceUnit1CostWatcher);
				firstUnitLimitEdit.setOnFocusChangeListener(this);
				firstUnitLimitEdit.addTextChangedListener(mainSaleWatcher);
			}
			else if (launchType == 1) {
				// Read-only display of the first vice unit with formatted values.
				firstUnitRetailEdit.setViewState(false);
				firstUnitWholesaleEdit.setViewState(false);
				firstUnitVipEdit.setViewState(false);
				firstUnitMemberEdit.setViewState(false);
				firstUnitCostEdit.setViewState(false);
				firstUnitStockEdit.setViewState(false);
				firstUnitLimitEdit.setViewState(false);
				firstUnitRetailEdit.setText(StringUtil.parseMoneyView(firstUnit.getLSPrice(), MoneyDecimalDigits));
				firstUnitWholesaleEdit.setText(StringUtil.parseMoneyView(firstUnit.getPFPrice1(), MoneyDecimalDigits));
				firstUnitVipEdit.setText(StringUtil.parseMoneyView(firstUnit.getPFPrice2(), MoneyDecimalDigits));
				firstUnitMemberEdit.setText(StringUtil.parseMoneyView(firstUnit.getPFPrice3(), MoneyDecimalDigits));
				firstUnitCostEdit.setText(StringUtil.parseMoneyView(firstUnit.getPFPrice(), MoneyDecimalDigits));
				firstUnitStockEdit.setText(StringUtil.parseMoneyView(firstUnit.getZDPrice(), MoneyDecimalDigits));
				firstUnitLimitEdit.setText(StringUtil.parseMoneyView(firstUnit.getCKPrice(), MoneyDecimalDigits));
			}
		}	
		
	}

	/**
	 * The second vice unit's layout fields are bound here; see the field comments for which
	 * variable holds which view.
	 */
	private void initViceUnit2Views() {
		//设置成员
		secondUnitStockEdit = (EditView) findViewById(R.id.ev_vice_unit2_ls);
		priceGroup3Base = (EditView) findViewById(R.id.ev_vice_unit2_pf1);
		priceGroup3Unit = (EditView) findViewById(R.id.ev_vice_unit2_pf2);
		priceGroup3Small = (EditView) findViewById(R.id.ev_vice_unit2_pf3);
		priceGroup3Large  = (EditView) findViewById(R.id.ev_vice_unit2_pf);
		priceGroup4Base = (EditView) findViewById(R.id.ev_vice_unit2_zd);
		secondUnitLimitEdit = (EditView) findViewById(R.id.ev_vice_unit2_ck);

		if (!secondUnit.isEmpty()) {
			//设置名称
			((TextView) findViewById(R.id.tv_vice_unit_2_name))
					.setText( secondUnit.getUnitName()+
							"(="+
							StringUtil.formatCount(secondUnit.getUnitRatio(), UserLoginInfo.getInstances().getCountDecimalDigits()) +
							mainUnit.getUnitName() +
							")");
			// priceGroup3Large follows Perm_PFPrice, while priceGroup3Base, priceGroup3Unit and
			// priceGroup3Small follow Perm_ClientRankPrice.
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
				priceGroup3Large.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				secondUnitStockEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
				priceGroup4Base.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
				secondUnitLimitEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
				priceGroup3Base.setPerm(false);
				priceGroup3Unit.setPerm(false);
				priceGroup3Small.setPerm(false);
			}

            // Hides priceGroup3Base, priceGroup3Unit and priceGroup3Small; priceGroup3Large stays
            // visible.
            if(!isOpenCustomLevel) {
                priceGroup3Base.setVisibility(View.GONE);
                priceGroup3Unit.setVisibility(View.GONE);
                priceGroup3Small.setVisibility(View.GONE);
            }else{
				priceGroup3Base.setHint("零售价x"+pfRateLabels[0]+"%");
				priceGroup3Unit.setHint("零售价x"+pfRateLabels[1]+"%");
				priceGroup3Small.setHint("零售价x"+pfRateLabels[2]+"%");
			}

			findViewById(R.id.ll_vice_unit_2).setVisibility(View.VISIBLE);
			
			 if(!UserLoginInfo.getInstances().isOpenClientRankPrice()){//没开启客户级别
            	priceGroup3Base.setVisibility(View.GONE);
            	priceGroup3Unit.setVisibility(View.GONE);
            	priceGroup3Small.setVisibility(View.GONE);
            }
			
			//设置数据
			if (launchType == 0) {
				// Loads LSPrice into secondUnitStockEdit, PFPrice1 to PFPrice3 into
				// priceGroup3Base to priceGroup3Small, PFPrice into priceGroup3Large, ZDPrice into
				// priceGroup4Base and CKPrice into secondUnitLimitEdit, all before any watcher is
				// attached.
				secondUnitStockEdit.setText(secondUnit.getLSPrice());
				priceGroup3Base.setText(secondUnit.getPFPrice1());
				priceGroup3Unit.setText(secondUnit.getPFPrice2());
				priceGroup3Small.setText(secondUnit.getPFPrice3());
				priceGroup3Large.setText(secondUnit.getPFPrice());
				priceGroup4Base.setText(secondUnit.getZDPrice());
				secondUnitLimitEdit.setText(secondUnit.getCKPrice());

				//监听主计量单位联动
				//单位联动逻辑
				secondUnitStockEdit.addTextChangedListener(unit2Price1Watcher);
				priceGroup3Base.addTextChangedListener(watcherRowOne);
				priceGroup3Unit.addTextChangedListener(watcherRowTwo);
				priceGroup3Small.addTextChangedListener(watcherRowThree);
				secondUnitStockEdit.setOnFocusChangeListener(this);
				priceGroup3Base.setOnFocusChangeListener(this);
				priceGroup3Unit.setOnFocusChangeListener(this);
				priceGroup3Small.setOnFocusChangeListener(this);
				priceGroup3Large.setOnFocusChangeListener(this);

				// priceGroup3Large, priceGroup4Base and secondUnitLimitEdit drive
				// secondUnitCostWatcher, viceUnit2CostWatcher and viceUnit1SaleWatcher.
				priceGroup3Large.addTextChangedListener(secondUnitCostWatcher);
				priceGroup4Base.setOnFocusChangeListener(this);
				priceGroup4Base.addTextChangedListener(viceUnit2CostWatcher);
				secondUnitLimitEdit.setOnFocusChangeListener(this);
				secondUnitLimitEdit.addTextChangedListener(viceUnit1SaleWatcher);
			}
			else if (launchType == 1) {
				// Read-only display of the second vice unit.
				secondUnitStockEdit.setViewState(false);
				priceGroup3Base.setViewState(false);
				priceGroup3Unit.setViewState(false);
				priceGroup3Small.setViewState(false);
				priceGroup3Large.setViewState(false);
				priceGroup4Base.setViewState(false);
				secondUnitLimitEdit.setViewState(false);
				secondUnitStockEdit.setText(StringUtil.parseMoneyView(secondUnit.getLSPrice(), MoneyDecimalDigits));
				priceGroup3Base.setText(StringUtil.parseMoneyView(secondUnit.getPFPrice1(), MoneyDecimalDigits));
				priceGroup3Unit.setText(StringUtil.parseMoneyView(secondUnit.getPFPrice2(), MoneyDecimalDigits));
				priceGroup3Small.setText(StringUtil.parseMoneyView(secondUnit.getPFPrice3(), MoneyDecimalDigits));
				priceGroup3Large.setText(StringUtil.parseMoneyView(secondUnit.getPFPrice(), MoneyDecimalDigits));
				priceGroup4Base.setText(StringUtil.parseMoneyView(secondUnit.getZDPrice(), MoneyDecimalDigits));
				secondUnitLimitEdit.setText(StringUtil.parseMoneyView(secondUnit.getCKPrice(), MoneyDecimalDigits));
			}
		}	
	}

	/**
	 * The third vice unit's fields are bound by the same pattern as the second.
	 */
	private void initViceUnit3Views() {
		//设置成员
		thirdUnitStockEdit = (EditView) findViewById(R.id.ev_vice_unit3_ls);
		priceGroup4Unit = (EditView) findViewById(R.id.ev_vice_unit3_pf1);
		priceGroup4Small = (EditView) findViewById(R.id.ev_vice_unit3_pf2);
		priceGroup4Large = (EditView) findViewById(R.id.ev_vice_unit3_pf3);
		priceGroup4Extra  = (EditView) findViewById(R.id.ev_vice_unit3_pf);
		thirdUnitCostEdit = (EditView) findViewById(R.id.ev_vice_unit3_zd);
		thirdUnitLimitEdit = (EditView) findViewById(R.id.ev_vice_unit3_ck);

		if (!thirdUnit.isEmpty()) {
			//设置名称
			((TextView) findViewById(R.id.tv_vice_unit_3_name))
					.setText( thirdUnit.getUnitName()+
							"(="+
							StringUtil.formatCount(thirdUnit.getUnitRatio(), UserLoginInfo.getInstances().getCountDecimalDigits())  +
							mainUnit.getUnitName() +
							")");

			// priceGroup4Extra follows Perm_PFPrice; the three other priceGroup4 fields follow
			// Perm_ClientRankPrice.
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
				priceGroup4Extra.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
				thirdUnitStockEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ZDPrice)){
				thirdUnitCostEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
				thirdUnitLimitEdit.setPerm(false);
			}
			if(!BusiUtil.getBasePerm(BusiUtil.Perm_ClientRankPrice)){
				priceGroup4Unit.setPerm(false);
				priceGroup4Small.setPerm(false);
				priceGroup4Large.setPerm(false);
			}

            if(!isOpenCustomLevel) {
                priceGroup4Unit.setVisibility(View.GONE);
                priceGroup4Small.setVisibility(View.GONE);
                priceGroup4Large.setVisibility(View.GONE);
            }else{
				priceGroup4Unit.setHint("零售价x"+pfRateLabels[0]+"%");
				priceGroup4Small.setHint("零售价x"+pfRateLabels[1]+"%");
				priceGroup4Large.setHint("零售价x"+pfRateLabels[2]+"%");
			}

			findViewById(R.id.ll_vice_unit_3).setVisibility(View.VISIBLE);
			
			 if(!UserLoginInfo.getInstances().isOpenClientRankPrice()){//没开启客户级别
				 priceGroup4Unit.setVisibility(View.GONE);
				 priceGroup4Small.setVisibility(View.GONE);
				 priceGroup4Large.setVisibility(View.GONE);

	         }


			//设置数据
			if (launchType == 0) {
				// Loads LSPrice into thirdUnitStockEdit, PFPrice1 to PFPrice3 into priceGroup4Unit
				// to priceGroup4Large, PFPrice into priceGroup4Extra, ZDPrice into
				// thirdUnitCostEdit and CKPrice into thirdUnitLimitEdit.
				thirdUnitStockEdit.setText(thirdUnit.getLSPrice());
				priceGroup4Unit.setText(thirdUnit.getPFPrice1());
				priceGroup4Small.setText(thirdUnit.getPFPrice2());
				priceGroup4Large.setText(thirdUnit.getPFPrice3());
				priceGroup4Extra.setText(thirdUnit.getPFPrice());
				thirdUnitCostEdit.setText(thirdUnit.getZDPrice());
				thirdUnitLimitEdit.setText(thirdUnit.getCKPrice());

				//监听主计量单位联动
				//单位联动逻辑
				thirdUnitStockEdit.addTextChangedListener(watcherRowFour);
				priceGroup4Unit.addTextChangedListener(watcherRowFive);
				priceGroup4Small.addTextChangedListener(thirdUnitPrice3Watcher);
				priceGroup4Large.addTextChangedListener(thirdUnitPrice4Watcher);
				thirdUnitStockEdit.setOnFocusChangeListener(this);
				priceGroup4Unit.setOnFocusChangeListener(this);
				priceGroup4Small.setOnFocusChangeListener(this);
				priceGroup4Large.setOnFocusChangeListener(this);
				priceGroup4Extra.setOnFocusChangeListener(this);

				// priceGroup4Extra, thirdUnitCostEdit and thirdUnitLimitEdit drive
				// thirdUnitCostWatcher, viceUnit2CostWatcher2 and viceUnit2SaleWatcher.
				priceGroup4Extra.addTextChangedListener(thirdUnitCostWatcher);
				thirdUnitCostEdit.setOnFocusChangeListener(this);
				thirdUnitCostEdit.addTextChangedListener(viceUnit2CostWatcher2);
				thirdUnitLimitEdit.setOnFocusChangeListener(this);
				thirdUnitLimitEdit.addTextChangedListener(viceUnit2SaleWatcher);
			}
			else if (launchType == 1) {
				// Read-only display of the third vice unit.
				thirdUnitStockEdit.setViewState(false);
				priceGroup4Unit.setViewState(false);
				priceGroup4Small.setViewState(false);
				priceGroup4Large.setViewState(false);
				priceGroup4Extra.setViewState(false);
				thirdUnitCostEdit.setViewState(false);
				thirdUnitLimitEdit.setViewState(false);
				thirdUnitStockEdit.setText(StringUtil.parseMoneyView(thirdUnit.getLSPrice(), MoneyDecimalDigits));
				priceGroup4Unit.setText(StringUtil.parseMoneyView(thirdUnit.getPFPrice1(), MoneyDecimalDigits));
				priceGroup4Small.setText(StringUtil.parseMoneyView(thirdUnit.getPFPrice2(), MoneyDecimalDigits));
				priceGroup4Large.setText(StringUtil.parseMoneyView(thirdUnit.getPFPrice3(), MoneyDecimalDigits));
				priceGroup4Extra.setText(StringUtil.parseMoneyView(thirdUnit.getPFPrice(), MoneyDecimalDigits));
				thirdUnitCostEdit.setText(StringUtil.parseMoneyView(thirdUnit.getZDPrice(), MoneyDecimalDigits));
				thirdUnitLimitEdit.setText(StringUtil.parseMoneyView(thirdUnit.getCKPrice(), MoneyDecimalDigits));
			}
		}
		
	}

	/**
	 * Nothing is returned unless every field passes isInputValid. Result code 0 is the value of
	 * Activity.RESULT_CANCELED, so a caller filtering on RESULT_OK would not see this result.
	 */
	private void saveAndFinish() {
		if(isInputValid()) {
			setResult(0,buildResultIntent());
			finish();
		}
	}

	/**
	 * The main unit is checked first. In single-unit mode that is enough, and each vice unit is
	 * checked only when it is non-empty. The first failing unit stops the chain after its alert.
	 */
	private boolean isInputValid() {
		if(!validateUnit1Prices())
			return false;
		if(!isLoaded){
			return true;
		}
		if(!firstUnit.isEmpty() && !validateUnit2Prices()){
			return false;
		}
		if(!secondUnit.isEmpty() && !validateUnit3Prices()){
			return false;
		}
		if(!thirdUnit.isEmpty() && !validateUnit4Prices()){
			return false;
		}
		return true;
	}
    
    //基本单位零售价、等级价一至三是否有焦点
    private boolean[] mainPriceFocused = new boolean[]{true, false, false, false};
    
    //辅助单位1零售价、等级价一至三是否有焦点
    private boolean[] firstUnitPriceFocused = new boolean[]{false, false, false, false};

    //辅助单位2零售价、等级价一至三是否有焦点
    private boolean[] secondUnitPriceFocused = new boolean[]{false, false, false, false};

    //辅助单位3零售价、等级价一至三是否有焦点
    private boolean[] thirdUnitPriceFocused = new boolean[]{false, false, false, false};
    

    //验证基本单位价格是否正确
    private boolean validateUnit1Prices() {
        // Checks the main unit's seven fields in a fixed order and stops at the first bad one,
        // with an alert naming that column. An empty field passes, so every price is optional.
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
        // Checks the first vice unit's seven fields in the same way; the alert text names the
        // column of the field that failed.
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
        // Checks the second vice unit's fields; only non-empty text is passed to
        // isInputNumberAllowZero.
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
        // Checks the third vice unit's fields, stopping at the first failure.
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
     * The main unit is written first; the vice units are added only in multi-unit mode.
     */
    private Intent buildResultIntent() {
        Intent intent = new Intent();
        fillMainUnit(intent);
        if (this.isLoaded) {
            fillViceUnit1(intent);
            fillViceUnit2(intent);
            fillViceUnit3(intent);
        }
        return intent;
    }

    /**
     * For product type 0 the values go into index 0 of MerchandiseSaveActivity.unitJSONArray, and
     * the intent gets no "MainUnit" extra. Otherwise mainUnit's setters are updated and the entity
     * is put into the intent.
     */
    private void fillMainUnit(Intent intent) {
        if (BusiUtil.getProductType() == 0) {
            try {
                // getJSONObject throws JSONException when index 0 is missing or not an object. The
                // catch below only prints it, so the keys are skipped and the activity still
                // finishes.
                JSONObject jsonObject = MerchandiseSaveActivity.unitJSONArray.getJSONObject(0);
                jsonObject.put("SalePrice", this.basePrice1.getText()); //零售价
                jsonObject.put("BuyPrice", this.baseCostView.getText());//参考进货价
                jsonObject.put("PFPrice", this.baseCostEdit.getText()); //批发价
                jsonObject.put("LowerPrice", this.baseLimitEdit.getText()); //最低售价
                // The level values are stored twice, under ClientPFPrice1 to ClientPFPrice3 and
                // under PFPrice1 to PFPrice3.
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

    /**
     * Uses index 1 of the shared JSON array for product type 0. The "ViceUnit1" extra is put in
     * every case, even for an empty unit.
     */
    private void fillViceUnit1(Intent intent) {
        if (!this.firstUnit.isEmpty()) {
            if (BusiUtil.getProductType() == 0) {
                try {
                    JSONObject jsonObject = MerchandiseSaveActivity.unitJSONArray.getJSONObject(1);
                    jsonObject.put("SalePrice", this.firstUnitRetailEdit.getText());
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
        intent.putExtra("ViceUnit1", this.firstUnit);
    }

    /**
     * Second vice unit: index 2 of the JSON array for product type 0, otherwise secondUnit's
     * setters; "ViceUnit2" is put in both cases.
     */
    private void fillViceUnit2(Intent intent) {
        if (!this.secondUnit.isEmpty()) {
            if (BusiUtil.getProductType() == 0) {
                try {
                    JSONObject jsonObject = MerchandiseSaveActivity.unitJSONArray.getJSONObject(2);
                    jsonObject.put("SalePrice", this.priceGroup3Base.getText());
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

    /**
     * Third vice unit: index 3 of the JSON array or thirdUnit's setters, then the "ViceUnit3"
     * extra.
     */
    private void fillViceUnit3(Intent intent) {
        if (!this.thirdUnit.isEmpty()) {
            if (BusiUtil.getProductType() == 0) {
                try {
                    JSONObject jsonObject = MerchandiseSaveActivity.unitJSONArray.getJSONObject(3);
                    jsonObject.put("SalePrice", this.priceGroup4Unit.getText());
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

    /**
     * First turns each family's "changed" marker into its lock when a field loses focus, then
     * records which field the event belongs to. The order matters: the lock must be set from the
     * state left by the field being left.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // 失去焦点时记录对应的状态
        if (!hasFocus
                && hasChanged) {
            // Leaving a field after its watcher propagated closes the retail and level path; the
            // next three tests do the same for the pf, zd and ck families.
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
        	// v is compared with each EditView's inner view from getEtInput(), so only events from
        	// those inner views match.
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
        	// Index 0 of wholesalePriceFocused, costEditedFlags and buyPriceFocused follows
        	// baseCostEdit, baseLimitEdit and baseCostView, in that order.
        	this.wholesalePriceFocused[0] = hasFocus;
        } else if (v == this.baseLimitEdit.getEtInput()) {
            this.costEditedFlags[0] = hasFocus;
        } else if (v == this.baseCostView.getEtInput()) {
            this.buyPriceFocused[0] = hasFocus;
        }
        // The vice fields are null in single-unit mode, so they are compared only when multi-unit
        // is on and the unit is non-empty.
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
                    // Index 1 of the three gate arrays follows firstUnitCostEdit,
                    // firstUnitStockEdit and firstUnitLimitEdit.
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
                	// Index 2 follows priceGroup4Base, secondUnitLimitEdit and
                	// secondUnitStockEdit.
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
                	// Index 3 follows thirdUnitCostEdit, thirdUnitStockEdit and
                	// thirdUnitLimitEdit.
                	this.wholesalePriceFocused[3] =  hasFocus;
                } else if (v == this.thirdUnitStockEdit.getEtInput()) {
                    this.costEditedFlags[3] = hasFocus;
                } else if (v == this.thirdUnitLimitEdit.getEtInput()) {
                    this.buyPriceFocused[3] = hasFocus;
                }
            }
        } 
    }
	/**
	 * Converts one typed price of a unit into its other price levels through pfRates, the client
	 * level rates that initData reads, where index 0, 1 and 2 belong to toEdit1, toEdit2 and
	 * toEdit3. Which argument is null picks the direction. A null sourceEdit means the input is
	 * the retail price. Otherwise the first null toEdit marks the level that was typed, and
	 * sourceEdit then receives the derived retail price. If no argument is null, nothing is
	 * written.
	 */
	private void convertPrices(String inputPrice, EditView sourceEdit, EditView toEdit1, EditView toEdit2, EditView toEdit3) {
		double basePrice, price1, price2, price3;
		if (sourceEdit == null) {
			// 从基本单位换算到其他单位
			basePrice = StringUtil.strToDouble(StringUtil.parseMoneyEdit(inputPrice, MoneyDecimalDigits)); // 基本单位
			// Example: a retail of 10 with rates 0.9, 0.8 and 0.7 gives 9, 8 and 7.
			price1 = StringUtil.mul(basePrice, pfRates[0]);
			price2 = StringUtil.mul(basePrice, pfRates[1]);
			price3 = StringUtil.mul(basePrice, pfRates[2]);

			// Each level is written only when the user has Perm_ClientRankPrice; otherwise the
			// target is set to an empty string.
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
				basePrice = StringUtil.div(StringUtil.strToDouble(StringUtil.parseMoneyEdit(inputPrice, MoneyDecimalDigits)), pfRates[0]); // 基本单位
				price2 = StringUtil.mul(basePrice, pfRates[1]);
				price3 = StringUtil.mul(basePrice, pfRates[2]);
				// The retail in sourceEdit needs Perm_LSPrice and the other levels need
				// Perm_ClientRankPrice. Without the permission a field is left as it was, unlike
				// the retail branch, which clears it.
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
				basePrice = StringUtil.div(StringUtil.strToDouble(StringUtil.parseMoneyEdit(inputPrice, MoneyDecimalDigits)), pfRates[1]); // 基本单位
				// Example: level two 8 ÷ 0.8 gives a retail of 10, and levels one and three become
				// 9 and 7.
				price1 = StringUtil.mul(basePrice, pfRates[0]);
				price3 = StringUtil.mul(basePrice, pfRates[2]);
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
				basePrice = StringUtil.div(StringUtil.strToDouble(StringUtil.parseMoneyEdit(inputPrice, MoneyDecimalDigits)), pfRates[2]); // 基本单位
				// Example: level three 7 ÷ 0.7 gives a retail of 10, and levels one and two become
				// 9 and 8.
				price1 = StringUtil.mul(basePrice, pfRates[0]);
				price2 = StringUtil.mul(basePrice, pfRates[1]);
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
	 * Reports whether any field outside the given unit holds text: 0 is the main unit and 1 to 3
	 * the vice units in order. Four fields per unit are counted, the priceGroup3 and priceGroup4
	 * sets for the last two vice units. Returns false in single-unit mode or for any other index.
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
	 * Returns true only in multi-unit mode when, in every present unit, each checked field is
	 * empty or has focus. Since one field has focus at a time, this means only the field being
	 * typed in may hold text. When that is the case, the watchers call resetEditState.
	 */
	private boolean isInputValid2() {
		if (!this.isLoaded) return false;

		// 检查各单位输入框的焦点状态
		return checkBaseFieldsFocus() && checkFirstUnitFieldsFocus() &&
			   checkSecondUnitFieldsFocus() && checkThirdUnitFieldsFocus();
	}
	
	/**
	 * With client rank prices on, all seven main fields are checked. With them off, the three
	 * level fields are ignored and four fields remain.
	 */
	private boolean checkBaseFieldsFocus() {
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
	
	/**
	 * An empty first vice unit passes. Otherwise the same seven-or-four rule as the main unit
	 * applies.
	 */
	private boolean checkFirstUnitFieldsFocus() {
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
	
	/**
	 * An empty second vice unit passes. The reduced check keeps priceGroup4Base, priceGroup3Base,
	 * secondUnitStockEdit and secondUnitLimitEdit.
	 */
	private boolean checkSecondUnitFieldsFocus() {
		return UserLoginInfo.getInstances().isOpenClientRankPrice() ?
			(this.secondUnit.isEmpty() || ((StringUtil.isStringEmpty(this.priceGroup4Base.getText()) || this.priceGroup4Base.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Unit.getText()) || this.priceGroup3Unit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Small.getText()) || this.priceGroup3Small.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Large.getText()) || this.priceGroup3Large.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Base.getText()) || this.priceGroup3Base.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.secondUnitStockEdit.getText()) || this.secondUnitStockEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.secondUnitLimitEdit.getText()) || this.secondUnitLimitEdit.hasFocus()))) :

			(this.secondUnit.isEmpty() || ((StringUtil.isStringEmpty(this.priceGroup4Base.getText()) || this.priceGroup4Base.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.priceGroup3Base.getText()) || this.priceGroup3Base.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.secondUnitStockEdit.getText()) || this.secondUnitStockEdit.hasFocus()) &&
					 (StringUtil.isStringEmpty(this.secondUnitLimitEdit.getText()) || this.secondUnitLimitEdit.hasFocus())));
	}
	
	/**
	 * An empty third vice unit passes. The reduced check keeps thirdUnitCostEdit, priceGroup4Unit,
	 * thirdUnitStockEdit and thirdUnitLimitEdit.
	 */
	private boolean checkThirdUnitFieldsFocus() {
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

	  /**
	   * The click is handed to the GrowingIO VdsAgent first; only the tip row is handled, and
	   * other ids fall through.
	   */
	  @Override
	  @Instrumented
	  public void onClick(View v) {
	    VdsAgent.onClick(this, v);
	    switch (v.getId()) {
	      case R.id.ll_tip_btn:
				// Each click flips isTipExpanded and sets the title text, the arrow icon and the
				// visibility of the tip area to match the new state.
				if(isTipExpanded){
					isTipExpanded = false;
					TextView tv_tip_title = (TextView)this.findViewById(R.id.tv_tip_title);
					tv_tip_title.setText("了解相关价格");
					ImageView iv_tip_icon = (ImageView)this.findViewById(R.id.iv_tip_icon);
					iv_tip_icon.setImageResource(R.drawable.arrow_down);
					View tipArea = this.findViewById(R.id.ll_tip_area);
					tipArea.setVisibility(View.GONE);
				} else {
					isTipExpanded = true;
					TextView tv_tip_title = (TextView)this.findViewById(R.id.tv_tip_title);
					tv_tip_title.setText("收起");
					ImageView iv_tip_icon = (ImageView)this.findViewById(R.id.iv_tip_icon);
					iv_tip_icon.setImageResource(R.drawable.arrow_up);
					View tipArea = this.findViewById(R.id.ll_tip_area);
					tipArea.setVisibility(View.VISIBLE);
				}
	        break;
	      default:
	        break;
	    }
	  }
}
