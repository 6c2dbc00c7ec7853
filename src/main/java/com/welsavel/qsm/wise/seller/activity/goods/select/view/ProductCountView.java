/*
 * An Android compound view that edits the quantity of one product line in a bill through minus and
 * plus buttons, a typed field, a unit picker and serial-number scan or select entries. The host
 * calls setData first, because most methods read mProduct and mRepository without a null check,
 * and then notifyView or notifyViewForReturn to fill the fields and fetch the stock limit
 * asynchronously. User edits pass through afterCountInput or modifyCount into checkOverUpper, and
 * commitCount writes the accepted count back to the business bean and tells the listener. Serial
 * screens are started with this view's random id, and their results come back as
 * ShowSelectedSNEvent on EventBus.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.WiseActions;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetUnitsCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The layout's views are bound by ButterKnife in the constructor, so no bound field may be read
 * before that bind call.
 */
public class ProductCountView extends LinearLayout {
    @BindView(R.id.tv_count_label)
    TextView mTvCountLabel;
    @BindView(R.id.rl_input_count)
    RelativeLayout mRlInputCount;
    @BindView(R.id.ll_model)
    LinearLayout mLlModel;

    @BindView(R.id.tv_sub_count)
    TextView mTvSubCount;
    @BindView(R.id.et_count)
    EditText mEtCount;
    @BindView(R.id.tv_add_count)
    TextView mTvAddCount;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.ll_unit)
    LinearLayout mLlUnit;
    @BindView(R.id.iv_unit_arrow)
    ImageView mIvUnitArrow;
    @BindView(R.id.ll_control_count)
    LinearLayout mLlControlCount;
    @BindView(R.id.ll_scan_sn)
    LinearLayout mLlScanSn;

    @BindView(R.id.tv_sn_tip)
    TextView mTvSnTip;
    @BindView(R.id.ll_select_sn)
    LinearLayout mLlSelectSn;
    @BindView(R.id.rl_sn)
    RelativeLayout mRlSn;

    private BaseProductBean mProduct;
    private OnChangeCountListener mOnChangeCountListener;
    private OnChangeUnitListener mOnChangeUnitListener;
    private PopupListWindow mPopupWindow;
    /**
     * Upper limit in the current unit, set by setUpperCount from main-unit stock divided by
     * mUnitRatio. A value of 0 means no stock, and checkOverUpper treats it as exceeded even for a
     * count of 0.
     */
    private double mUpperCount = 1000000000d;
    /**
     * Main-unit stock from the last getMainStockCount callback, kept so selectUnit can recompute
     * the limit for a new unit without fetching again.
     */
    private double mMainStockCount;
    /**
     * Size of the current unit in main units, used as the divisor in setUpperCount; it is set in
     * notifyView and selectUnit before any limit is recomputed.
     */
    private double mUnitRatio = 1;
    private PopupListDialog mPopupListDialog;

    private ProductSelectRepository mRepository;

    /**
     * Random per-instance key sent as the "Id" extra to every serial screen; notifySelectedSN
     * drops events carrying another key, so several of these views in one list never take each
     * other's serials.
     */
    private String id = UUID.randomUUID().toString();
    private int mPosition;
    private boolean mIsPopupWindow = false;
    /**
     * Last accepted text of the count field, written back when a new input is rejected.
     */
    private String mLastInputCount = "";

    /**
     * Set only by notifyViewForReturn; it makes checkOverUpper clamp to the returnable maximum
     * instead of applying the stock rules.
     */
    private boolean mIsReturn = false;
    /**
     * True while notifyView or notifyViewForReturn writes the field in code, so afterCountInput
     * does not treat those writes as user edits. It is cleared in a posted runnable, which keeps
     * it set through the text-change callbacks that setText fires synchronously.
     */
    private boolean mIsNotifyingView = false;
    /**
     * Prefix for the stock-shortage toasts; notifyView replaces it for package products.
     */
    private String stockName = "商品库存";
    /**
     * Largest number of serials allowed on this line; 0 turns the check off in scanSerialNumbers.
     */
    private double mMaxSnCount = 100000000;

    public ProductCountView(Context context) {
        this(context, null);
    }

    public ProductCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates R.layout.view_count into this layout, binds the views and wires each click to its
     * handler. EventBus registration here is paired with the unregister in onDetachedFromWindow.
     */
    public ProductCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_count, this));
        mTvAddCount.setOnClickListener(v -> onAddClicked(v));
        mTvSubCount.setOnClickListener(v -> onSubClicked(v));
        mLlScanSn.setOnClickListener(v -> onScanClicked(v));
        mLlSelectSn.setOnClickListener(v -> onSelectSnClicked(v));
        mLlUnit.setOnClickListener(v -> onUnitClicked(v));
        EventBus.getDefault().register(this);
    }

    private void onAddClicked(View v) {
        modifyCount(1);
    }

    private void onSubClicked(View v) {
        modifyCount(-1);
    }

    private void onScanClicked(View v) {
        scanSerialNumbers();
    }

    private void onSelectSnClicked(View v) {
        selectSn();
    }

    private void onUnitClicked(View v) {
        // The unit list arrives through a repository callback, and the picker opens only when that
        // callback delivers a non-null list.
        loadUnits(unitBeans -> showUnitPicker(unitBeans));
    }

    private void showUnitPicker(List<UnitBean> beans) {
        // mIsPopupWindow selects a popup anchored under the unit row, whose arrow points up while
        // open and is reset by the dismiss listener, or a standalone dialog otherwise.
        if (mIsPopupWindow) {
            mIvUnitArrow.setImageResource(R.drawable.all_arrow_up);
            mPopupWindow = new PopupListWindow(getContext(), new PopupWindowUnitAdapter(getContext(), beans), (parent, view, position, id) -> onPopupUnitSelected(beans, parent, view, position, id));
            mPopupWindow.setOnDismissListener(() -> resetUnitArrow());
            mPopupWindow.show(ProductCountView.this, mLlUnit);
        } else {
            mPopupListDialog = new PopupListDialog(getContext(), new PopupWindowUnitAdapter(getContext(), beans), (parent, view, position, id) -> onDialogUnitSelected(beans, parent, view, position, id));
            mPopupListDialog.show();
        }
    }

    private void onPopupUnitSelected(List<UnitBean> beans, AdapterView<?> parent, View view, int position, long id) {
        // The unit is applied before the popup closes; selectUnit reads the same list and position
        // the adapter showed.
        selectUnit(beans, position);
        mPopupWindow.dismiss();
    }

    private void resetUnitArrow() {
        mIvUnitArrow.setImageResource(R.drawable.all_arrow_right);
    }

    private void onDialogUnitSelected(List<UnitBean> beans, AdapterView<?> parent, View view, int position, long id) {
        selectUnit(beans, position);
        mPopupListDialog.dismiss();
    }

    @OnTextChanged(R.id.et_count)
    void afterCountInput(CharSequence s) {
        // Button states are refreshed for every text change, including changes made in code,
        // before the focus and notify guards below return early.
        updateButtonStates(s.toString());
        // Text set by another path while the field lacks focus is not treated as typing, so
        // nothing is validated or committed.
        if (findFocus() != mEtCount) {
            return;
        }
        if (mIsNotifyingView) {
            return;
        }
        ProductBusiBean busi = mProduct.getBusiBean();
        // A lone "." is let through so the user can begin typing a decimal. Package products, and
        // units whose isCurUnitDecimal is false, reject any other decimal input.
        if (s.toString().contains(".") && !s.toString().equals(".")) {
            if (!mProduct.isNormalProduct()) {
                AndroidUtil.showToast("商品套餐数量必须输入整数");
                BigDecimal bd1 = new BigDecimal(s.toString());
                bd1 = bd1.setScale(0, BigDecimal.ROUND_DOWN);
                // setText re-enters this method with the restored text, which runs through these
                // checks and is committed there. After that call returns, mLastInputCount is
                // overwritten with the rejected input truncated toward zero: "3.7" gives "3",
                // which is then the text restored on the next rejection.
                mEtCount.setText(mLastInputCount);
                mEtCount.setSelection(mLastInputCount.length());
                mLastInputCount = bd1.toString();
                return;
            }
            if (!((ProductBean) mProduct).isCurUnitDecimal()) {
                AndroidUtil.showToast(String.format("单位为 %s 时，商品数量不能为小数。", busi.getUnitName()));
                BigDecimal bd1 = new BigDecimal(s.toString());
                bd1 = bd1.setScale(0, BigDecimal.ROUND_DOWN);
                mEtCount.setText(mLastInputCount);
                mEtCount.setSelection(mLastInputCount.length());
                mLastInputCount = bd1.toString();
                return;
            }

        }
        // Input with more decimal places than the user setting brings up an alert and is replaced
        // by the formatted form from formatCountWhichDecimalDigitsOverSetting. That setText
        // re-enters this method to commit the shortened value.
        if (StringUtil.isCountDecimalDigitsOverSetting(s.toString(), UserLoginInfo.getInstances().getCountDecimalDigits())) {
            BaseActivity.baseAct.alertForCountDecimalDigits(
                    "抱歉，系统设置数量小数位为"
                            + UserLoginInfo.getInstances().getCountDecimalDigits()
                            + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。"
            );
            String countString = String.valueOf(s);
            String formatCount = StringUtil.formatCountWhichDecimalDigitsOverSetting(
                    countString,
                    UserLoginInfo.getInstances().getCountDecimalDigits()
            );
            mEtCount.setText(formatCount);
            mEtCount.setSelection(mEtCount.getText().toString().length());
            return;
        }
        // Empty text skips this format check. Any other text that fails
        // isInputNumberAllowNegativeTwoDecimal is rolled back to mLastInputCount.
        if (StringUtil.isStringNotEmpty(s.toString()) && !StringUtil.isInputNumberAllowNegativeTwoDecimal(s.toString())) {
            AndroidUtil.showToast("请输入正确的数量，如2.00或2，必须小于10亿（不含）");
            mEtCount.setText(mLastInputCount);
            mEtCount.setSelection(mLastInputCount.length());
            return;
        }
        // When checkOverUpper returns true it has already clamped and committed where needed, so
        // this method stops without recording or committing the out-of-range text.
        if (checkOverUpper(StringUtil.strToDouble(mEtCount.getText().toString()))) {
            return;
        }
        // The text is recorded as the new rollback value only after every check has passed.
        mLastInputCount = s.toString();

        commitCount();
    }

    /**
     * Returns true when it has dealt with an out-of-range count itself, and false when the caller
     * should go on and commit. The red mark is cleared first and set again only in the
     * negative-inventory branch. When stock is not checked and the view is not in return mode, an
     * excess count returns false with no toast and no clamping.
     */
    public boolean checkOverUpper(final Double count) {
        mProduct.getBusiBean().setRedMarked(false);
        if (count > mUpperCount || mUpperCount == 0) {
            if (mIsReturn) {
                AndroidUtil.showToast("已为您置为最大可退货数量");
                clampCount();
                return true;
            } else if (mRepository.isNeedCheckStock()) {
                if (!mRepository.isOpenAllowNegativeInventory()) {
                    // A limit of 0 gets the "cannot sell" toast; any other exceeded limit gets the
                    // "adjusted to maximum" toast.
                    if (mUpperCount == 0) {
                        AndroidUtil.showToast(stockName + "不足，无法继续销售");
                    } else {
                        AndroidUtil.showToast(stockName + "不足，已为您调整至最大库存");
                    }
                    // The field is rewritten only when the count differs from the limit. With
                    // limit 0 and count 0 nothing is rewritten, yet true is still returned, so the
                    // caller does not commit.
                    if (mUpperCount != count) {
                        clampCount();
                        commitCount();
                    }
                    return true;
                } else {
                    // When negative inventory is allowed, the excess is kept but shown in red and
                    // flagged on the bean, and false lets the caller commit it.
                    AndroidUtil.showToast(stockName + "不足，继续销售将会导致负库存");
                    mEtCount.setTextColor(getResources().getColor(R.color.red));
                    mProduct.getBusiBean().setRedMarked(true);
                }
            }
        } else {
            // Within the limit the normal color comes back; this is the only path that undoes the
            // red color set above.
            mEtCount.setTextColor(getResources().getColor(R.color.detail_content));
            updateButtonStates(mEtCount.getText().toString());
        }
        return false;
    }


    /**
     * Both buttons are first re-enabled, then each is disabled on its own condition, so a state
     * left by an earlier count never carries over.
     */
    private void updateButtonStates(String count) {
        double numberCount = StringUtil.strToDouble(count);
        mTvAddCount.setTextColor(getResources().getColor(R.color.all_confirm_blue));
        mTvAddCount.setClickable(true);
        mTvSubCount.setTextColor(getResources().getColor(android.R.color.black));
        mTvSubCount.setClickable(true);
        // Minus is disabled at 1 or less, so the buttons never step below 1, although typed input
        // can.
        if (numberCount <= 1) {
            mTvSubCount.setTextColor(getResources().getColor(android.R.color.darker_gray));
            mTvSubCount.setClickable(false);
        }
        // Plus is disabled at the limit only when stock is checked or the line is a linked return
        // and negative stock is not allowed; 999999999 is a hard ceiling in every mode. Example:
        // with a limit of 5 under stock checking, a count of "5" greys out plus.
        if ((numberCount >= mUpperCount && (mRepository.isNeedCheckStock() || mRepository.isRelateReturn()) && !mRepository.isOpenAllowNegativeInventory())
                || numberCount >= 999999999) {
            mTvAddCount.setTextColor(getResources().getColor(android.R.color.darker_gray));
            mTvAddCount.setClickable(false);
        }
    }

    /**
     * 单据数量修改
     */
    private void commitCount() {
        // The count is set from the field text before setAmt and setTaxAmt run, and the listener
        // fires last so the bill totals read the new amounts.
        ProductBusiBean busi = mProduct.getBusiBean();
        busi.setCount(mEtCount.getText().toString());
        busi.setAmt();
        if (mRepository.isOpenTax()) {
            busi.setTaxAmt();
        }
        if (mOnChangeCountListener != null) {
            mOnChangeCountListener.onChange();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 扫码
     */
    private void scanSerialNumbers() {
        // The size check runs before the warehouse check, so a full serial list is reported even
        // when no warehouse is chosen.
        if (mMaxSnCount != 0 && mProduct.getBusiBean().getSnList().size() >= mMaxSnCount) {
            AndroidUtil.showToast("序列号数量不可超过" + mMaxSnCount);
            return;
        }
        // With multiple warehouses the line's own warehouse must be set; otherwise the bill-level
        // warehouse must be set.
        if ((mRepository.isOpenMultiWarehouse() && StringUtil.isStringEmpty(mProduct.getBusiBean().getWarehouseId())) ||
                ((!mRepository.isOpenMultiWarehouse() && StringUtil.isStringEmpty(mRepository.getWarehouseId())))) {
            AndroidUtil.showToast("请先选择仓库");
            return;
        }
        // By the classType mapping in getSelectSnIntent, type 1 is a sale and type 4 a purchase
        // return; both open the sale-style scanner, and every other type opens the purchase-style
        // scanner.
        if (mRepository.getBillType() == 1 || mRepository.getBillType() == 4) {
            startSaleScan();
        } else {
            startPurchaseScan();
        }
    }

    /**
     * 销售/采购退货扫码
     */
    private void startSaleScan() {
        ProductBean productBean = (ProductBean) mProduct;
        ProductBusiBean bus = productBean.getBusiBean();
        Intent intent = new Intent(WiseActions.SaleAddandIOoutScanSNCapture_Action);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("ClassType", "addSale");
        String sn = bus.getSnList().toString();
        intent.putExtra("SNList", sn);
        // Serials already taken by other lines of the same product, found through mPosition, are
        // passed only when the repository returns a non-null value.
        String otherSelectedSNList = mRepository.getSelectedSNList(productBean.getProductId(), mPosition);
        if (otherSelectedSNList != null) {
            intent.putExtra("OtherSelectedSn", otherSelectedSNList);
            LogUtil.e("OtherSelectedSn", otherSelectedSNList);
        }
        intent.putExtra("ProductObj", productBean.toJson());
        intent.putExtra("ProductId", productBean.getProductId());
        intent.putExtra("SalePrice", bus.getPrice());
        // This warehouse choice, repeated in each serial intent, matches the check in
        // scanSerialNumbers and selectSn: the line's warehouse with multiple warehouses, otherwise
        // the bill's.
        if (mRepository.isOpenMultiWarehouse()) {
            intent.putExtra("WarehouseId", mProduct.getBusiBean().getWarehouseId());
            intent.putExtra("WarehouseName", mProduct.getBusiBean().getWarehouseName());
        } else {
            intent.putExtra("WarehouseId", mRepository.getWarehouseId());
            intent.putExtra("WarehouseName", mRepository.getWarehouseName());
        }
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("IsScanSaleSN", true);
        intent.putExtra("NotOpenIO", true);

        // The receiving screen sends this id back in ShowSelectedSNEvent, and notifySelectedSN
        // matches on it.
        intent.putExtra("Id", id);
        getContext().startActivity(intent);
    }

    /**
     * 其他单据扫码新增序列号
     */
    private void startPurchaseScan() {
        ProductBean product = (ProductBean) mProduct;
        ProductBusiBean bus = product.getBusiBean();
        Intent intent = new Intent(WiseActions.PurchasedAddScanSerialNumber_Action);
        intent.putExtra("IsScanSN", true);
        intent.putExtra("ClassType", "addPurchaseMerchandise");
        // Here the product is identified by getId, while startSaleScan sends getProductId.
        intent.putExtra("ProductId", product.getId());
        intent.putExtra("ProductObj", product.toJson());
        // maxSnCount is sent as a double here but as a String in getSelectSnIntent, so each
        // receiver must read the matching type.
        intent.putExtra("maxSnCount", mMaxSnCount);
        if (mRepository.isOpenMultiWarehouse()) {
            intent.putExtra("WarehouseId", mProduct.getBusiBean().getWarehouseId());
            intent.putExtra("WarehouseName", mProduct.getBusiBean().getWarehouseName());
        } else {
            intent.putExtra("WarehouseId", mRepository.getWarehouseId());
            intent.putExtra("WarehouseName", mRepository.getWarehouseName());
        }
        intent.putExtra("ProductCostPrice", product.getProductCostPrice());
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("NotOpenIO", true);
        //序列号列表
        intent.putExtra("SnList", bus.getSnList().toString());

        intent.putExtra("Id", id);

        getContext().startActivity(intent);
    }

    /**
     * 选择序列号
     */
    private void selectSn() {
        if ((mRepository.isOpenMultiWarehouse() && StringUtil.isStringEmpty(mProduct.getBusiBean().getWarehouseId())) ||
                ((!mRepository.isOpenMultiWarehouse() && StringUtil.isStringEmpty(mRepository.getWarehouseId())))) {
            AndroidUtil.showToast("请先选择仓库");
            return;
        }
        // Linked returns choose serials from the original bill line through its detail id; type 4
        // uses the purchase-return path, and every other type uses the sale-return path with the
        // outstanding return count.
        if (mRepository.isRelateReturn()) {
            if (mRepository.getBillType() == 4) {
                Intent intent = new Intent();
                intent.setAction(WiseActions.SelectSn_Action);
                intent.putExtra("ProductId", mProduct.getId());
                intent.putExtra("classType", "addBuyReturnforM");
                if (mRepository.isOpenMultiWarehouse()) {
                    intent.putExtra("WarehouseId", mProduct.getBusiBean().getWarehouseId());
                    intent.putExtra("WarehouseName", mProduct.getBusiBean().getWarehouseName());
                } else {
                    intent.putExtra("WarehouseId", mRepository.getWarehouseId());
                    intent.putExtra("WarehouseName", mRepository.getWarehouseName());
                }
                intent.putExtra("SNList", mProduct.getBusiBean().getSnList().toString());
                intent.putExtra("BuyDetailId", mProduct.getBillBean().getDetailId());
                intent.putExtra("Id", id);

                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.putExtra("NeedReturnCount", mProduct.getBillBean().getNeedReturnCount());
                intent.setAction(WiseActions.SelectSn_Action);
                intent.putExtra("classType", "addSaleReturnForM");
                intent.putExtra("SaleDetailId", mProduct.getBillBean().getDetailId());
                intent.putExtra("Id", id);
                intent.putExtra("SNList", mProduct.getBusiBean().getSnList().toString());
                getContext().startActivity(intent);
            }
        } else if (mRepository.getBillType() == 1 || mRepository.getBillType() == 4) {
            Intent intent = getSelectSnIntent();
            intent.setAction(WiseActions.SelectSn_Action);
            getContext().startActivity(intent);
        } else {
            startAddSn();
        }
    }

    private Intent getSelectSnIntent() {
        ProductBean productBean = (ProductBean) mProduct;
        ProductBusiBean bus = productBean.getBusiBean();
        Intent intent;
        intent = new Intent();
        String productId = productBean.getProductId();
        intent.putExtra("SNList", bus.getSnList().toString());

        String otherSelectedSNList = mRepository.getSelectedSNList(productBean.getProductId(), mPosition);
        // Unlike startSaleScan, the other-lines list is put even when it is null.
        intent.putExtra("OtherSelectedSn", otherSelectedSNList);
        LogUtil.e("OtherSelectedSn", otherSelectedSNList);
        intent.putExtra("ProductId", productId);
        //出入库类型；
        //销售开单“addSale”,
        //销售退货开单“addSaleReturn”，出入库“IOIn”，采购“addPurchaseMerchandise”
        if (mRepository.getBillType() == 1) {
            intent.putExtra("classType", "addSale");
        } else if (mRepository.getBillType() == 2 && mRepository.isRelateReturn()) {
            intent.putExtra("classType", "addSaleReturn");
        } else if (mRepository.getBillType() == 2) {
            intent.putExtra("classType", "IOIn");
        } else if (mRepository.getBillType() == 3) {
            intent.putExtra("classType", "addPurchaseMerchandise");
        } else if (mRepository.getBillType() == 4) {
            intent.putExtra("classType", "addBuyReturn");
        }
        intent.putExtra("Id", id);
        intent.putExtra("maxSnCount", mMaxSnCount + "");

        if (mRepository.isOpenMultiWarehouse()) {
            intent.putExtra("WarehouseId", mProduct.getBusiBean().getWarehouseId());
            intent.putExtra("WarehouseName", mProduct.getBusiBean().getWarehouseName());
        } else {
            intent.putExtra("WarehouseId", mRepository.getWarehouseId());
            intent.putExtra("WarehouseName", mRepository.getWarehouseName());
        }
        return intent;
    }

    private void startAddSn() {
        Intent intent = new Intent(WiseActions.AddSn_Action);
        intent.putExtra("ClassType", "addPurchaseMerchandise");
        intent.putExtra("ProductId", mProduct.getId());
        if (mRepository.isOpenMultiWarehouse()) {
            intent.putExtra("WarehouseId", mProduct.getBusiBean().getWarehouseId());
            intent.putExtra("WarehouseName", mProduct.getBusiBean().getWarehouseName());
        } else {
            intent.putExtra("WarehouseId", mRepository.getWarehouseId());
            intent.putExtra("WarehouseName", mRepository.getWarehouseName());
        }
        intent.putExtra("BranchName", mRepository.getBranchName());
        //序列号列表
        intent.putExtra("SnList", mProduct.getBusiBean().getSnList().toString());
        intent.putExtra("Id", id);
        // Sale type 2 marks the add screen as a sale return; other sale types send no flag.
        if (mRepository.getSaleType() == 2) {
            intent.putExtra("isSaleReturn", true);
        }
        getContext().startActivity(intent);
    }

    /**
     * 改变数量按钮点击
     *
     * @param num 1为增,-1为减
     **/
    private void modifyCount(int num) {
        // Both buttons can be pressed before setData, and this guard makes them do nothing until
        // then.
        if (mProduct == null) {
            return;
        }
        String sCount = mEtCount.getText().toString();
        Double sum = DoubleUtil.add(StringUtil.strToDouble(sCount), num);
        // A step that would go below 0 or reach 999999999 is ignored, leaving the text unchanged.
        if (sum < 0 || sum >= 999999999) {
            return;
        }
        // checkOverUpper runs on the stepped value before anything is written, so an over-limit
        // step is clamped and committed there instead.
        if (checkOverUpper(sum)) {
            return;
        }
        // The sum is truncated to the configured decimal places and trailing zeros are stripped:
        // "2.5" plus 1 with two places gives "3.50", then "3.5".
        String scaledCount = new BigDecimal(sum.toString()).setScale(UserLoginInfo.getInstances().getCountDecimalDigits(), BigDecimal.ROUND_DOWN).toString();
        final String countString = StringUtil.eraseRedundantZero(scaledCount);
        // mLastInputCount is updated before setText, so if the field has focus and afterCountInput
        // re-enters and rejects the value, this is the text it restores.
        mLastInputCount = countString;
        this.mEtCount.setText(countString);
        this.mEtCount.setSelection(countString.length());
        commitCount();
    }

    /**
     * Must be called before notifyView and before any user interaction. Both objects are held by
     * reference, and the bean's business data is changed in place by commitCount and selectUnit.
     */
    public void setData(BaseProductBean product, ProductSelectRepository repository) {
        this.mProduct = product;
        this.mRepository = repository;
    }

    /**
     * 设置可输入数量上限
     */
    public void setUpperCount(Double upperCount) {
        // A null limit leaves the previous limit unchanged.
        if (upperCount == null) {
            return;
        }
        // With multiple warehouses and no warehouse chosen for the line, the limit is lifted to
        // 999999999, which is read as "not limited".
        if (mRepository.isOpenMultiWarehouse() && (mProduct.getBusiBean() != null)) {
            if (StringUtil.isStringEmpty(mProduct.getBusiBean().getWarehouseId())) {
                upperCount = 999999999d;
            }
        }
        // Main-unit stock is converted to the current unit, truncated to the decimal setting and
        // floored at 0. Example: stock 25, ratio 12 and two places give 2.08; negative stock gives
        // 0.
        mUpperCount = Math.max(0, new BigDecimal(Double.toString(DoubleUtil.div(upperCount, mUnitRatio))).setScale(UserLoginInfo.getInstances().getCountDecimalDigits(), BigDecimal.ROUND_DOWN).doubleValue());

        // Packages and units without decimals get a whole-number limit: 2.08 becomes 2.
        if (!mProduct.isNormalProduct() || (mProduct.isNormalProduct() && !((ProductBean) mProduct).isCurUnitDecimal())) {
            mUpperCount = (int) mUpperCount;
        }
    }

    public void setMaxSnCount(double max) {
        mMaxSnCount = max;
    }

    /**
     * 当上限数量发生变化
     */
    public void onChangeUpperCount() {
        // Called by the host when the limit source changes. A zero count is first replaced with a
        // default when stock is shown, the line has no order warehouse and negative stock is not
        // allowed.
        double number = StringUtil.strToDouble(mEtCount.getText().toString());
        if (mRepository.isNeedShowStock() && !mProduct.getBusiBean().isOrderWarehouse() && !mRepository.isOpenAllowNegativeInventory()
                && number == 0) {
            fillZeroCount();
        }
        checkOverUpper(number);
    }


    /**
     * 数量为0时，自动填充默认数量并更新给单据列表
     */
    private void fillZeroCount() {
        // The default is the limit capped at 1: a limit of 0 gives 0, 0.5 gives 0.5, and 3 gives
        // 1.
        double isCanOperate = Math.min(Math.max(mUpperCount, 0), 1);
        String res = StringUtil.doubleToStr(isCanOperate, UserLoginInfo.getInstances().getCountDecimalDigits());

        String sn = StringUtil.eraseRedundantZero(res);
        // For bill type 3 without stock in-out, serial-managed normal products start at "0",
        // because their count later comes from the number of serials.
        if (mRepository.getBillType() == 3 && !mRepository.isOpenIO() && mProduct.isNormalProduct()) {
            if (((ProductBean) mProduct).getSnManage() == 1) {
                sn = "0";
            }
        }
        mEtCount.setText(sn);
        mEtCount.setSelection(sn.length());
        commitCount();
    }

    /**
     * 限制数量
     */
    private void clampCount() {
        // With negative stock allowed the clamp floor is 1, so a limit of 0 still yields a count
        // of 1; otherwise it is 0.
        double minUpper = 0;
        if (mRepository.isOpenAllowNegativeInventory()) {
            minUpper = 1;
        }
        // The limit is truncated, not rounded, to the decimal setting: 3.456 with two places gives
        // "3.45".
        String value = new BigDecimal(Double.toString(Math.max(mUpperCount, minUpper))).setScale(UserLoginInfo.getInstances().getCountDecimalDigits(), BigDecimal.ROUND_DOWN).toString();
        String sn = StringUtil.eraseRedundantZero(value);
        mEtCount.setText(sn);
        mEtCount.setSelection(mEtCount.getText().toString().length());
        commitCount();
    }

    /**
     * 通知页面值发生变化
     */
    public void notifyView() {
        // Calls made before setData do nothing.
        if (mProduct == null || mRepository == null) {
            return;
        }
        mIsNotifyingView = true;
        if (mProduct.isNormalProduct()) {
            ProductBusiBean bus = mProduct.getBusiBean();
            // The stored count is formatted to the decimal setting with trailing zeros removed,
            // and the cursor is moved to the end.
            mEtCount.setText(StringUtil.eraseRedundantZero(StringUtil.doubleToStr(bus.getCount(), UserLoginInfo.getInstances().getCountDecimalDigits())));
            Selection.setSelection(mEtCount.getText(), mEtCount.getText().toString().length());

            mTvUnit.setText(bus.getUnitName());
            mLlUnit.setVisibility(VISIBLE);
            // 订单转单时不支持切换单位
            if (!mRepository.isSaleOrderTurn() && !mRepository.isBuyOrderTurn() && ((ProductBean) mProduct).getUnitList() != null && ((ProductBean) mProduct).getUnitList().size() > 1) {
                mIvUnitArrow.setVisibility(VISIBLE);
                mLlUnit.setClickable(true);
            } else {
                mIvUnitArrow.setVisibility(GONE);
                mLlUnit.setClickable(false);
            }
            // The ratio is set before the stock request, so setUpperCount in the callback divides
            // by the current unit. The callback saves the raw main-unit stock after computing the
            // limit, and selectUnit reuses it.
            mUnitRatio = ((ProductBean) mProduct).getRatioByUnitId(bus.getUnitId());
            ((ProductBean) mProduct).getMainStockCount(count -> {
                setUpperCount(count);
                updateButtonStates(mEtCount.getText().toString());
                mMainStockCount = count;
            }, StringUtil.isStringEmpty(bus.getWarehouseId()) ? mRepository.getWarehouseId() : bus.getWarehouseId());

            // 启用序列号管理时，数量由序列号决定，不直接输入
            if (mRepository.isCanOperatorSN() && ((ProductBean) mProduct).getSnManage() == 1) {
                if (!mRepository.isIOOut()) {
                    mTvSnTip.setText("新增序列号");
                }
                mRlSn.setVisibility(View.VISIBLE);
                mRlInputCount.setVisibility(View.GONE);
                mEtCount.setEnabled(false);
            } else {
                mRlSn.setVisibility(View.GONE);
                mRlInputCount.setVisibility(View.VISIBLE);
                mEtCount.setEnabled(true);
            }
        } else {
            stockName = "套餐商品";
            // A package that isModel hides the count field and limits by getCurCount. Any other
            // package shows its count, hides the unit row and limits by store count for the
            // resolved warehouse.
            if (((ProductPackageBean) mProduct).isModel()) {
                mLlModel.setVisibility(VISIBLE);
                mEtCount.setVisibility(GONE);
                mRlInputCount.setVisibility(GONE);
                setUpperCount(((ProductPackageBean) mProduct).getCurCount());
            } else {
                ProductBusiBean bus = mProduct.getBusiBean();
                mEtCount.setText(StringUtil.eraseRedundantZero(StringUtil.doubleToStr(bus.getCount(), UserLoginInfo.getInstances().getCountDecimalDigits())));
                Selection.setSelection(mEtCount.getText(), mEtCount.getText().toString().length());

                mLlUnit.setVisibility(GONE);
                ((ProductPackageBean) mProduct).getCurStoreCount(count -> {
                    setUpperCount(count);
                    updateButtonStates(mEtCount.getText().toString());
                }, StringUtil.isStringEmpty(bus.getWarehouseId()) ? mRepository.getWarehouseId() : bus.getWarehouseId());
            }
        }
        post(() -> {
            mIsNotifyingView = false;
        });
    }

    public void notifyViewForReturn() {
        // The label changes even when the guard below returns early.
        mTvCountLabel.setText("退货数量");
        if (mProduct == null || mRepository == null) {
            return;
        }
        mIsNotifyingView = true;
        mIsReturn = true;
        ProductBusiBean bus = mProduct.getBusiBean();
        // In return mode the limit is the outstanding return count, converted by the ratio already
        // in place.
        setUpperCount(mProduct.getBillBean().getNeedReturnCount());
        // Unlike notifyView, the count is not formatted to the decimal setting here; only trailing
        // zeros are removed from its string form.
        mEtCount.setText(StringUtil.eraseRedundantZero(bus.getCount().toString()));
        Selection.setSelection(mEtCount.getText(), mEtCount.getText().toString().length());

        if (mProduct.isNormalProduct()) {
            mTvUnit.setText(bus.getUnitName());
            // The unit is shown but cannot be changed in return mode.
            mLlUnit.setClickable(false);
            mLlUnit.setVisibility(VISIBLE);
        } else {
            mLlUnit.setVisibility(GONE);
        }

        // 未开启出入库且启用序列号时，不需要输入数量
        if (mProduct.isNormalProduct() && !mRepository.isOpenIO() && ((ProductBean) mProduct).getSnManage() == 1) {
            mRlInputCount.setVisibility(View.GONE);
            mLlScanSn.setVisibility(View.GONE);
            mRlSn.setVisibility(View.VISIBLE);
            mEtCount.setEnabled(false);
        } else {
            mRlInputCount.setVisibility(View.VISIBLE);
            mLlScanSn.setVisibility(View.VISIBLE);
            mRlSn.setVisibility(View.GONE);
            mEtCount.setEnabled(true);
        }

        post(() -> {
            mIsNotifyingView = false;
        });
    }

    /**
     * Chooses the anchored popup when true and the dialog when false in showUnitPicker; call it
     * before the unit row can be tapped.
     */
    public void setPopupWindow(boolean is) {
        mIsPopupWindow = is;
    }

    public void setOnChangeCountListener(OnChangeCountListener listener) {
        mOnChangeCountListener = listener;
    }

    public void setOnChangeUnitListener(OnChangeUnitListener listener) {
        mOnChangeUnitListener = listener;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /**
     * 选择商品单位
     */
    private void selectUnit(List<UnitBean> beans, int position) {
        ProductBusiBean busi = mProduct.getBusiBean();
        UnitBean unit = beans.get(position);
        busi.setUnitName(unit.getUnitName());
        busi.setUnitId(unit.getUnitId());
        // The price comes from the new unit, using bill type, sale type and client rank; the
        // amount and reference price are recalculated from it.
        PriceBean price = ((UnitBean) unit).getBusiPrice(mRepository.getBillType(), mRepository.getSaleType(), mRepository.getClientRank());
        busi.setPrice(price.getPrice());
        busi.setPriceTye(price.getType());
        busi.setAmt();
        busi.setRefPrice(mRepository.getRefPrice(unit).getPrice());
        if (mRepository.isOpenTax()) {
            busi.setTaxAmt();
        }
        // With per-line discounts on, the discount rate is recomputed from the reference price
        // when the user may see it, and otherwise reset to 100.
        if (mRepository.isOpenSaleDetailDiscount()) {
            if (mRepository.hasRefPricePerm()) {
                busi.setDiscountRate();
            } else {
                busi.setDiscountRate(100.00);
            }
        }
        mTvUnit.setText(busi.getUnitName());
        mUnitRatio = unit.getUnitRatio();

        // If the new unit does not allow decimals, the text is cut at the point: "2.75" becomes
        // "2".
        if (mEtCount.getText().toString().contains(".")) {
            if (!((ProductBean) mProduct).isCurUnitDecimal()) {
                mEtCount.setText(mEtCount.getText().subSequence(0, mEtCount.getText().toString().indexOf(".")));
                mEtCount.setSelection(mEtCount.getText().toString().length());
            }
        }

        // 按新单位重新计算数量上限
        if (!mProduct.getBusiBean().isOrderWarehouse()) {
            setUpperCount(mMainStockCount);
        }
        if (mOnChangeUnitListener != null) {
            mOnChangeUnitListener.onChange();
        }
    }

    /**
     * 获取商品单位列表
     */
    private void loadUnits(GetUnitsCallBack callback) {
        if (mProduct == null) {
            return;
        }
        // Only normal products reach this path, because only they show a clickable unit row, so
        // the cast holds.
        mRepository.getUnitList(beans -> deliverUnits(callback, beans), ((ProductBean) mProduct).getProductId());
    }

    private void deliverUnits(GetUnitsCallBack callback, List<UnitBean> beans) {
        if (beans != null) {
            // The current unit is marked as selected in the list before the picker shows it.
            UnitBean.putSelectToList(beans, mProduct.getBusiBean().getUnitId());
            callback.onLoad(beans);
        }
    }

    /**
     * 通知已选择序列号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifySelectedSN(ShowSelectedSNEvent event) {
        // Events from serial screens opened by other instances carry another id and are dropped.
        if (!event.getId().equals(id)) {
            return;
        }
        // An empty result or "[]" leaves the serials and the count as they were.
        if (StringUtil.isStringEmpty(event.getSnList()) || event.getSnList().equals("[]")) {
            return;
        }

        ProductBusiBean bus = mProduct.getBusiBean();
        bus.setSnList(event.getSnList());
        //总数量为序列号个数
        bus.setCount(Double.valueOf(bus.getSNCount()));
        //计算金额
        bus.setAmt();
        if (mRepository.isOpenTax()) {
            //计算税价合计
            bus.setTaxAmt();
        }

        // The count field shows the whole serial count. Any text-change handling it triggers
        // passes the focus and notify guards in afterCountInput.
        mEtCount.setText(String.format(Locale.CHINA, "%d", bus.getSNCount()));
        if (mOnChangeCountListener != null) {
            mOnChangeCountListener.onChange();
        }

    }

    /**
     * Fired after commitCount and after a serial update, once the bean's amounts have been
     * recalculated.
     */
    public interface OnChangeCountListener {
        void onChange();
    }

    /**
     * Fired at the end of selectUnit, after unit, price, amounts and limit have been updated.
     */
    public interface OnChangeUnitListener {
        void onChange();
    }

    /**
     * Sets the count text color directly; the next within-limit checkOverUpper resets it to the
     * normal color.
     */
    public void setCountLabelColor(@ColorInt int color) {
        mEtCount.setTextColor(color);
    }

    public void setCountLabel(String label) {
        mTvCountLabel.setText(label);
    }
}
