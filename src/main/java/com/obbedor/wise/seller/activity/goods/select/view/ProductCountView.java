/*
 * Compound Android view that edits the quantity of one product line in a sale or purchase bill,
 * with a count field, +/- buttons, a unit picker and buttons that open serial-number screens.
 * setData supplies the product bean and the shared repository. Then notifyView or
 * notifyViewForReturn fills the widgets and turns stock or returnable quantity into an upper limit
 * expressed in the current unit. Every accepted count is written back to the product's busi bean,
 * whether it was typed, stepped with the buttons or taken from serial numbers; the amount and tax
 * amount are recomputed before the count listener fires. Serial-number screens are started by
 * intents tagged with this view's session id. Their result returns as an EventBus event that only
 * the view with the matching id applies, and only while that view is attached.
 */
package com.obbedor.wise.seller.activity.goods.select.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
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

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.WiseActions;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.basedata.SNAddActivity;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.activity.goods.select.callback.GetUnitsCallBack;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedSNEvent;
import com.obbedor.wise.seller.activity.goods.sn.SNSelectListActivity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function:销售和采购公用的商品数量编辑控件
 */
public class ProductCountView extends LinearLayout 
{

    @BindView(R.id.tv_sub_count)
    TextView mTvSubCount;
    @BindView(R.id.et_count)
    EditText mEtCount;
    @BindView(R.id.tv_add_count)
    TextView mTvAddCount;
    @BindView(R.id.ll_control_count)
    LinearLayout mLlControlCount;
    @BindView(R.id.ll_scan_sn)
    LinearLayout mLlScanSn;
    @BindView(R.id.ll_select_sn)
    LinearLayout mLlSelectSn;
    @BindView(R.id.ll_model)
    LinearLayout mLlModel;
    @BindView(R.id.tv_sn_tip)
    TextView mTvSnTip;
    @BindView(R.id.tv_unit)
    TextView mTvUnit;
    @BindView(R.id.iv_unit_arrow)
    ImageView mIvUnitArrow;
    @BindView(R.id.ll_unit)
    LinearLayout mLlUnit;
    @BindView(R.id.rl_sn)
    RelativeLayout mRlSn;
    @BindView(R.id.rl_input_count)
    RelativeLayout mRlInputCount;
    @BindView(R.id.tv_count_label)
    TextView mTvCountLabel;
    /**
     * Sent as the "Id" extra on every serial-number intent this view starts, and compared in
     * notifySelectedSN. A fresh UUID per instance keeps results for other rows from being applied
     * here.
     */
    private String sessionId = UUID.randomUUID().toString();//用于匹配序列号选择结果事件的标识
    private BaseProductBean product;
    private ProductSelectRepository repository;
    /**
     * Upper limit in the current unit, not the base unit; setUpperCount replaces it. The start
     * value 10 * 10000 * 10000 is computed in int arithmetic as 1,000,000,000, which still fits in
     * an int.
     */
    private double upperCount = 10 * 10000 * 10000;//当前单位下的数量上限
    /**
     * Ratio of the current unit to the base unit. setUpperCount divides stock by it, so it must be
     * updated before setUpperCount runs after a unit change.
     */
    private double unitRatio = 1;
    private boolean usePopupWindow = false; //使用PopupWindow来显示单位选择框，否则使用Dialog

    /**
     * Last count text that passed validation. onCountTextChanged writes it back into the field
     * when new input is rejected.
     */
    private String lastCount = "";
    /**
     * Set by notifyViewForReturn. From then on checkOverUpper clamps to the returnable quantity,
     * whatever the stock settings are.
     */
    private boolean returnMode = false;

    /**
     * Row index of this line, passed with the product id to repository.getSelectedSNList when
     * collecting serial numbers already chosen.
     */
    private int position;

    private OnChangeCountListener countListener;
    private OnChangeUnitListener unitListener;

    /**
     * A new window or dialog is built on every unit click and stored here so the item-click
     * handler can dismiss it.
     */
    private PopupListWindow unitPopupWindow;
    private PopupListDialog unitPopupDialog;

    private boolean updatingFromCode = false;//标记当前正在由代码主动更新界面，以区别于用户手动输入
    /**
     * 商品库存标签，
     * 套餐商品显示时，变为套餐商品
     * 校验不通过，展示商品库存不足
     */
    private String stockLabel = "商品库存";

    /**
     * Raw count from the last stock query, before division by unitRatio. selectUnit reuses it to
     * recompute the limit for a new unit without querying again.
     */
    private double stockCount;

    public ProductCountView(Context context)
    {
        this(context, null);//调用ProductCountView(Context context, @Nullable AttributeSet attrs)真正执行代码
    }

    public ProductCountView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);//调用ProductCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)真正执行代码
    }

    public ProductCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Inflates view_count into this layout and binds the @BindView fields. The click listeners
        // below need those fields to be set first.
        ButterKnife.bind(this, LayoutInflater.from(context)
                .inflate(R.layout.view_count, this));
        mTvAddCount.setOnClickListener(this::onAddClick);
        mTvSubCount.setOnClickListener(this::onSubClick);
        mLlScanSn.setOnClickListener(this::onScanSnClick);
        mLlSelectSn.setOnClickListener(this::onSelectSnClick);
        mLlUnit.setOnClickListener(this::onUnitClick);
    }

    final void onAddClick(View view)
    {
        changeCountBy(1);
    }

    final void onSubClick(View view)
    {
        changeCountBy(-1);
    }

    final void onScanSnClick(View view)
    {
        launchScan();
    }

    final void onSelectSnClick(View view)
    {
        selectSn();
    }

    /**
     * Units are loaded asynchronously, so the picker appears only once the repository answers with
     * a non-null list. usePopupWindow picks an anchored popup, which flips the arrow icon up while
     * it shows and back to right on dismiss; otherwise a dialog is used.
     */
    final void onUnitClick(View view)
    {
        loadUnits(unitList -> {
            if (usePopupWindow)
            {
                mIvUnitArrow.setImageResource(R.drawable.all_arrow_up);
                unitPopupWindow = new PopupListWindow(
                        getContext(),
                        new PopupWindowUnitAdapter(getContext(), unitList),
                        (adapterView, view1, i, l) -> onUnitWindowItemClick(unitList, adapterView, view1, i, l));
                unitPopupWindow.setOnDismissListener((PopupListWindow.OnDismissListener) () -> mIvUnitArrow.setImageResource(R.drawable.all_arrow_right));
                unitPopupWindow.show(this, mLlUnit);
            }
            else
            {
                unitPopupDialog = new PopupListDialog(
                        getContext(),
                        new PopupWindowUnitAdapter(getContext(), unitList),
                        (adapterView, view12, i, l) -> onUnitDialogItemClick(unitList, adapterView, view12, i, l)
                );
                unitPopupDialog.show();
            }
        });
    }

    /**
     * The list index goes straight to selectUnit as an index into the same unitList that built the
     * adapter.
     */
    final void onUnitWindowItemClick(List<UnitBean> unitList, AdapterView<?> adapterView, View view, int i, long l)
    {
        selectUnit(unitList, i);
        unitPopupWindow.dismiss();
    }

    final void onUnitDialogItemClick(List<UnitBean> unitList, AdapterView<?> adapterView, View view, int i, long l)
    {
        selectUnit(unitList, i);
        unitPopupDialog.dismiss();
    }


    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration is tied to the window attachment, so serial-number events posted while the
        // view is detached are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 发起扫描商品序列号
     */
    private void launchScan()
    {
        // A warehouse is required first. With multiple warehouses on, the line's own warehouse is
        // checked; otherwise the repository's single warehouse is checked.
        if ((repository.isOpenMultiWarehouse() && StringUtil.isStringEmpty(product.getBusiBean().getWarehouseId())) ||
                (!repository.isOpenMultiWarehouse() && StringUtil.isStringEmpty(repository.getWarehouseId())))
        {
            AndroidUtil.showToast("请先选择仓库");
        }
        else
        {
            // Bill types 1 and 4 open the sale scan screen; any other bill type opens the purchase
            // scan screen.
            if (repository.getBillType() == 1 ||
                    repository.getBillType() == 4)
            {
                startSaleScanSn();
            }
            else
            {
                startPurchaseScanSn();//采购类型，直接跳转到采购扫码
            }
        }
    }

    /**
     * 开始销售扫码
     */
    private void startSaleScanSn()
    {
        ProductBean productBean = (ProductBean) product;
        ProductBusiBean busiBean = productBean.getBusiBean();
        Intent intent = new Intent(WiseActions.SaleAddandIOoutScanSNCapture_Action);
        intent.putExtra("ScanHint", "请扫描商品 条形码/商品编号");
        intent.putExtra("ClassType", "addSale");
        intent.putExtra("SNList", busiBean.getSnList().toString());//当前选择的序列号，已经保存下来
        // Serial numbers already chosen for this product elsewhere, looked up by product id and
        // row position. The extra is added only when the repository returns non-null.
        String selectedSNList = repository.getSelectedSNList(productBean.getProductId(), position);
        if (selectedSNList != null)
        {
            intent.putExtra("OtherSelectedSn", selectedSNList);//已经有选择过的序列号
            LogUtil.e("OtherSelectedSn", selectedSNList);
        }
        intent.putExtra("ProductObj", productBean.toJson());
        intent.putExtra("ProductId", productBean.getProductId());
        intent.putExtra("SalePrice", busiBean.getPrice());
        if (repository.isOpenMultiWarehouse())
        {
            intent.putExtra("WarehouseId", product.getBusiBean().getWarehouseId());
            intent.putExtra("WarehouseName", product.getBusiBean().getWarehouseName());
        }
        else
        {
            intent.putExtra("WarehouseId", repository.getWarehouseId());
            intent.putExtra("WarehouseName", repository.getWarehouseName());
        }

        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("IsScanSaleSN", true);
        intent.putExtra("NotOpenIO", true);
        // The session id sent here comes back in ShowSelectedSNEvent and is matched in
        // notifySelectedSN.
        intent.putExtra("Id", sessionId);
        getContext().startActivity(intent);
    }

    /**
     * 开始采购扫码
     */
    private void startPurchaseScanSn()
    {
        ProductBean productBean = (ProductBean) product;
        ProductBusiBean busiBean = productBean.getBusiBean();
        Intent intent = new Intent(WiseActions.PurchasedAddScanSerialNumber_Action);
        intent.putExtra("IsScanSN", true);
        intent.putExtra("ClassType", "addPurchaseMerchandise");
        intent.putExtra("ProductId", productBean.getId());
        intent.putExtra("ProductObj", productBean.toJson());

        if (repository.isOpenMultiWarehouse())
        {
            intent.putExtra("WarehouseId", product.getBusiBean().getWarehouseId());
            intent.putExtra("WarehouseName", product.getBusiBean().getWarehouseName());
        }
        else
        {
            intent.putExtra("WarehouseId", repository.getWarehouseId());
            intent.putExtra("WarehouseName", repository.getWarehouseName());
        }

        intent.putExtra("ProductCostPrice", productBean.getProductCostPrice());
        intent.putExtra("IsBusiContinuousScan", true);
        intent.putExtra("NotOpenIO", true);
        intent.putExtra("SnList", busiBean.getSnList().toString());//当前商品的序列号
        intent.putExtra("Id", sessionId);
        getContext().startActivity(intent);
    }

    /**
     * 选择序列号
     */
    private void selectSn()
    {
        // Same warehouse guard as launchScan. Nothing is launched until a warehouse is available.
        if ((repository.isOpenMultiWarehouse() && StringUtil.isStringEmpty(product.getBusiBean().getWarehouseId())) ||
                (!repository.isOpenMultiWarehouse() && StringUtil.isStringEmpty(repository.getWarehouseId())))
        {
            AndroidUtil.showToast("请先选择仓库");
        }
        else
        {
            // Linked-return lines open the SelectSn action. Bill type 4 sends the warehouse and
            // the purchase detail id; the other branch sends the returnable count and the sale
            // detail id and no warehouse.
            if (repository.isRelateReturn())
            {
                if (repository.getBillType() == 4)
                {//采购关联单据数量和序号
                    // 点击进入编辑商品中采购退货选择序列号页面（采购关联单据）
                    Intent intent = new Intent();
                    intent.setAction(WiseActions.SelectSn_Action);
                    intent.putExtra("ProductId", product.getId());
                    intent.putExtra("classType", "addBuyReturnforM");
                    if (repository.isOpenMultiWarehouse())
                    {
                        intent.putExtra("WarehouseId", product.getBusiBean().getWarehouseId());
                        intent.putExtra("WarehouseName", product.getBusiBean().getWarehouseName());
                    }
                    else
                    {
                        intent.putExtra("WarehouseId", repository.getWarehouseId());
                        intent.putExtra("WarehouseName", repository.getWarehouseName());
                    }
                    intent.putExtra("SNList", product.getBusiBean().getSnList().toString());
                    intent.putExtra("BuyDetailId", product.getBillBean().getDetailId());
                    intent.putExtra("Id", sessionId);
                    getContext().startActivity(intent);

                }
                else
                {//销售关联单据数量和序号
                    // 点击进入编辑商品中销售退货选择序列号页面（销售关联单据）
                    Intent intent = new Intent();
                    intent.putExtra("NeedReturnCount", product.getBillBean().getNeedReturnCount());
                    intent.setAction(WiseActions.SelectSn_Action);
                    intent.putExtra("classType", "addSaleReturnForM");
                    intent.putExtra("SaleDetailId", product.getBillBean().getDetailId());
                    intent.putExtra("Id", sessionId);
                    intent.putExtra("SNList", product.getBusiBean().getSnList().toString());

                    getContext().startActivity(intent);
                }
            }
            else
            {
                // 点击进入编辑商品中的序列号页面（非关联单据）
                if (repository.getBillType() == 1 ||
                        repository.getBillType() == 4)
                {
                    // Non-linked lines of bill type 1 or 4 use the extras from getSelectSnIntent
                    // but target SNSelectListActivity explicitly. Other bill types go to
                    // SNAddActivity through startAddSn.
                    Intent intent = getSelectSnIntent();
                    intent.setClass(getContext(), SNSelectListActivity.class);
                    getContext().startActivity(intent);
                }
                else
                {//采购
                    startAddSn();
                }
            }
        }
    }

    //商品选序号数据
    private Intent getSelectSnIntent()
    {
        ProductBean productBean = (ProductBean) product;
        ProductBusiBean busiBean = productBean.getBusiBean();
        Intent intent = new Intent();

        String productId = productBean.getProductId();
        intent.putExtra("SNList", busiBean.getSnList().toString());
        String selectedSNList = repository.getSelectedSNList(productBean.getProductId(), position);
        // Unlike startSaleScanSn, OtherSelectedSn is added here even when the repository returns
        // null.
        intent.putExtra("OtherSelectedSn", selectedSNList);
        LogUtil.e("OtherSelectedSn", selectedSNList);
        intent.putExtra("ProductId", productId);

        // Picks the classType extra from the bill type. Type 2 splits on isRelateReturn, and a
        // bill type not listed here gets no classType extra.
        if (repository.getBillType() == 1)
        {
            intent.putExtra("classType", "addSale");
        }
        else if (repository.getBillType() == 2 &&
                repository.isRelateReturn())
        {
            intent.putExtra("classType", "addSaleReturn");
        }
        else if (repository.getBillType() == 2)
        {
            intent.putExtra("classType", "IOIn");
        }
        else if (repository.getBillType() == 3)
        {
            intent.putExtra("classType", "addPurchaseMerchandise");
        }
        else if (repository.getBillType() == 4)
        {
            intent.putExtra("classType", "addBuyReturn");
        }

        intent.putExtra("Id", sessionId);

        if (repository.isOpenMultiWarehouse())
        {
            intent.putExtra("WarehouseId", product.getBusiBean().getWarehouseId());
            intent.putExtra("WarehouseName", product.getBusiBean().getWarehouseName());
        }
        else
        {
            intent.putExtra("WarehouseId", repository.getWarehouseId());
            intent.putExtra("WarehouseName", repository.getWarehouseName());
        }
        return intent;
    }

    private void startAddSn()
    {
        Intent intent;
        intent = new Intent(getContext(), SNAddActivity.class);
        intent.putExtra("ClassType", "addPurchaseMerchandise");
        intent.putExtra("ProductId", product.getId());
        if (repository.isOpenMultiWarehouse())
        {
            intent.putExtra("WarehouseId", product.getBusiBean().getWarehouseId());
            intent.putExtra("WarehouseName", product.getBusiBean().getWarehouseName());
        }
        else
        {
            intent.putExtra("WarehouseId", repository.getWarehouseId());
            intent.putExtra("WarehouseName", repository.getWarehouseName());
        }

        intent.putExtra("BranchName", repository.getBranchId());
        intent.putExtra("SnList", product.getBusiBean().getSnList().toString());//当前商品的序列号
        intent.putExtra("UnitName", product.getBusiBean().getUnitName()); // the line's unit, which the stock figure reads beside its count
        intent.putExtra("Id", sessionId);

        // Sale type 2 adds the isSaleReturn flag; other sale types leave it out.
        if (repository.getSaleType() == 2)
        {
            intent.putExtra("isSaleReturn", true);
        }

        getContext().startActivity(intent);
    }

    /**
     * 根据delta，修改当前数量
     *
     * @param delta 数量增量
     */
    private void changeCountBy(int delta)
    {
        // Without setData nothing happens; the rest of the method needs the product.
        if (product != null)
        {
            String countStr = mEtCount.getText().toString();
            Double count = StringUtil.strToDouble(countStr);
            count = DoubleUtil.add(count, delta);
            // A stepped value that is negative, at least 999999999, or that checkOverUpper reports
            // as handled is dropped. In the handled case checkOverUpper has already rewritten the
            // field.
            if (count < 0 || count >= 999999999d || checkOverUpper(count))
            {//超出上限的按照上限算
                return;
            }

            // The BigDecimal is built from the Double's string form, then truncated to the
            // configured decimal digits. For example, with 2 digits, "2.5" plus 1 gives 3.5, which
            // becomes "3.50" before eraseRedundantZero.
            String valueStr = new BigDecimal(count.toString())
                    .setScale(UserLoginInfo.getInstances().getCountDecimalDigits(), BigDecimal.ROUND_DOWN)
                    .toString();
            valueStr = StringUtil.eraseRedundantZero(valueStr);
            // lastCount is updated before setText. setText fires onCountTextChanged synchronously,
            // and that handler may fall back to lastCount.
            lastCount = valueStr;
            mEtCount.setText(valueStr);
            mEtCount.setSelection(valueStr.length());
            notifyCountChanged();
        }
    }

    @OnTextChanged(R.id.et_count)
    final void onCountTextChanged(CharSequence textStr)
    {
        String currentCount = textStr.toString();
        // Button states follow every text change. Validation below runs only when the count field
        // has focus and updatingFromCode is false, so code-driven setText calls skip it.
        updateCountButtons(currentCount);
        //有焦点并且不是代码主动设置的才继续进行校验
        if (findFocus() == mEtCount && !updatingFromCode)
        {
            ProductBusiBean busiBean = product.getBusiBean();

            if (currentCount.contains("."))
            {
                // 数量包含小数点时，校验是否允许输入小数
                if (!product.isNormalProduct())
                {
                    // Package products accept only whole numbers; the field is restored to
                    // lastCount.
                    AndroidUtil.showToast("商品套餐数量必须输入整数");
                    BigDecimal b = new BigDecimal(textStr.toString());
                    b = b.setScale(0, BigDecimal.ROUND_DOWN);
                    // Restoring lastCount fires this handler again, with text that passed
                    // validation earlier.
                    mEtCount.setText(lastCount);//重新设置上一次正确的值
                    mEtCount.setSelection(lastCount.length());
                    lastCount = b.toString();
                    return;
                }
                else if (!((ProductBean) product).isCurUnitDecimal())
                {
                    AndroidUtil.showToast(String.format("单位为 %s 时，商品数量不能为小数。", busiBean.getUnitName()));
                    BigDecimal b = new BigDecimal(textStr.toString());
                    b = b.setScale(0, BigDecimal.ROUND_DOWN);
                    mEtCount.setText(lastCount);
                    mEtCount.setSelection(lastCount.length());
                    lastCount = b.toString();

                    return;
                }
            }

            // Input with more decimal places than the configured setting raises an alert. The
            // field is then rewritten by formatCountWhichDecimalDigitsOverSetting instead of being
            // restored.
            if (StringUtil.isCountDecimalDigitsOverSetting(currentCount,
                    UserLoginInfo.getInstances().getCountDecimalDigits()))
            {
                // 输入数量的小数位数不能超过系统设置的小数位数
                BaseActivity.baseAct.alertForCountDecimalDigits(
                        "抱歉，系统设置数量小数位为" + UserLoginInfo.getInstances().getCountDecimalDigits() + "位，无法输入更多位数，请在设置-功能设置中设置支持更多小数位。");
                mEtCount.setText(StringUtil.formatCountWhichDecimalDigitsOverSetting(
                        currentCount,
                        UserLoginInfo.getInstances().getCountDecimalDigits()));
                mEtCount.setSelection(mEtCount.getText().toString().length());
            }
            else
            {
                // Non-empty text that fails the number-format check is replaced by lastCount.
                // Empty text passes through.
                if (StringUtil.isStringNotEmpty(currentCount) &&
                        !StringUtil.isInputNumberAllowNegativeTwoDecimal(currentCount))
                {
                    // 判断小数点前几位和小数点后几位的逻辑
                    AndroidUtil.showToast("请输入正确的数量，如2.00填2，必须小于10亿（不含）");
                    mEtCount.setText(lastCount);
                    mEtCount.setSelection(lastCount.length());
                    return;
                }

                // lastCount and the bean are updated only when checkOverUpper returns false. A
                // true result means the field was already reset to the limit.
                if (!checkOverUpper(StringUtil.strToDouble(mEtCount.getText().toString())))
                {
                    lastCount = currentCount;
                    notifyCountChanged();
                }
            }
        }
    }

    /**
     * 校验库存上下限
     *
     * @param count 待校验的数量
     * @return 数量超出上限并已被处理时返回true
     */
    public boolean checkOverUpper(Double count)
    {
        // The red mark is cleared on every check and set again only in the negative-inventory
        // branch. The bean therefore reflects only the latest check.
        product.getBusiBean().setRedMarked(false);
        // An upperCount of 0 counts as exceeded even when count is also 0, so an item with no
        // stock always takes the over-limit path.
        if (count > upperCount || upperCount == 0)
        {
            // In return mode the count is clamped to the returnable limit and true is returned.
            // Stock settings are not consulted.
            if (returnMode)
            {
                //在销售/采购关联单据开单，当前数量大于可退数量。
                AndroidUtil.showToast("已为您置为最大可退货数量");
                if (upperCount != count)
                {
                    resetCountToLimit();
                }
                return true;
            }

            // The over-limit case is enforced only when the repository needs a stock check.
            // Otherwise the method returns false and the text colour is left as it was.
            if (repository.isNeedCheckStock())
            {
                //如果允许超卖，只提示
                if (repository.isOpenAllowNegativeInventory())
                {
                    // When negative inventory is allowed, the count is kept and shown in red with
                    // a toast. False is returned, so the caller still accepts it.
                    AndroidUtil.showToast(stockLabel + "不足，继续销售将会导致负库存");
                    //设置为红色
                    mEtCount.setTextColor(getResources().getColor(R.color.red));
                    product.getBusiBean().setRedMarked(true);
                    return false;
                }
                else
                {
                    // When negative inventory is not allowed, the count is clamped to the limit
                    // and true is returned. With a limit of 0 the message says selling cannot
                    // continue.
                    if (upperCount == 0)
                    {
                        AndroidUtil.showToast(stockLabel + "不足，无法继续销售");
                    }
                    else
                    {
                        AndroidUtil.showToast(stockLabel + "不足，已为您调整至最大库存");
                    }
                    // resetCountToLimit is skipped when the count already equals the limit,
                    // avoiding a redundant setText.
                    if (upperCount != count)
                    {
                        resetCountToLimit();
                        notifyCountChanged();
                    }
                    return true;
                }
            }
            return false;
        }
        else
        {
            //设置为黑色
            mEtCount.setTextColor(getResources().getColor(R.color.detail_content));
        }
        // Reached only when the count is within the limit. The buttons are refreshed from the
        // current field text.
        updateCountButtons(mEtCount.getText().toString());
        return false;
    }

    /**
     * 更新 +/- 按钮的颜色、点击状态
     *
     * @param currentCount 当前输入的数量
     */
    private void updateCountButtons(String currentCount)
    {
        // Both buttons are first set enabled, then disabled by the checks below. Calling this
        // again after any limit change is therefore enough.
        Double count = StringUtil.strToDouble(currentCount);
        mTvAddCount.setTextColor(getResources().getColor(R.color.all_confirm_blue));
        mTvAddCount.setClickable(true);
        mTvSubCount.setTextColor(getResources().getColor(android.R.color.black));
        mTvSubCount.setClickable(true);

        // Minus is disabled at 1 or below. A count of 0.5 with 1 subtracted would go negative, and
        // changeCountBy would drop it.
        if (count <= 1)
        {
            //当前数量小于等于最小数量的时候（1），
            mTvSubCount.setTextColor(getResources().getColor(android.R.color.darker_gray));
            mTvSubCount.setClickable(false);
        }
        // Plus is disabled at the stock limit only when stock is enforced and negative inventory
        // is not allowed. It is always disabled at 999999999, the hard cap that changeCountBy also
        // enforces.
        if ((count >= upperCount && repository.isNeedCheckStock() &&
                !repository.isOpenAllowNegativeInventory()) ||
                (count >= 999999999d))
        {
            //当前数量大于等于最大数量的时候，
            //1. 不需要校验库存时，数量上限固定为999999999
            //2. 需要校验库存，且允许负库存销售，数量上限固定为999999999
            //3. 需要校验库存，且不允许负库存销售，数量上限为当前商品、库存的最大值
            mTvAddCount.setTextColor(getResources().getColor(android.R.color.darker_gray));
            mTvAddCount.setClickable(false);
        }
    }

    /**
     * The bean's count is taken from the field text, so callers set the text first. The amount,
     * and the tax amount when tax is on, are recomputed before the listener sees the change.
     */
    private void notifyCountChanged()
    {
        ProductBusiBean busiBean = product.getBusiBean();

        busiBean.setCount(mEtCount.getText().toString());
        busiBean.setAmt();

        if (repository.isOpenTax())
        { // 如果启用了含税单价，则需要按照含税单价计算含税单价合计
            busiBean.setTaxAmt();
        }
        if (countListener != null)
        {
            countListener.onChange();
        }
    }

    /**
     * Must be called before notifyView, setUpperCount or any user interaction. Most methods
     * dereference product and repository without checking them.
     */
    public void setData(BaseProductBean product, ProductSelectRepository repository)
    {
        this.product = product;
        this.repository = repository;
    }

    /**
     * The input is in base units, or the package count. The result is stored in the current unit,
     * truncated to the configured decimal digits and never below 0. A null input leaves the
     * previous limit in place.
     */
    public void setUpperCount(Double upperCount)
    {
        if (upperCount != null)
        {
            // A bill line without a warehouse id counts as a changed warehouse.
            if (repository.isSaleOrderTurn() && repository.isOpenMultiWarehouse() &&
                    product.getBillBean().getWarehouseId() != null &&
                    product.getBillBean().getWarehouseId().equals(product.getBusiBean().getWarehouseId()))
            {
                // 如果启用了多仓库，并且仓库没有修改，销售单上的可销售数量 = 可销售数量 + 订单未退货数量
                double temp = product.getBillBean().getNoReturnCount();
                // noReturnCount is in the bill line's unit, so normal products convert it to base
                // units. For example, 3 in a unit of ratio 6 adds 18 to the limit.
                if (product.isNormalProduct())
                {//普通商品转换为基本单位
                    Double unitRatio = ((ProductBean) product).getRatioByUnitId(product.getBillBean().getUnitId());
                    temp = DoubleUtil.mul(unitRatio, temp);
                }
                upperCount = DoubleUtil.add(upperCount, temp);
            }

            // With multiple warehouses on and no warehouse chosen for the line, the limit becomes
            // 999999999 base units before the division below.
            if (repository.isOpenMultiWarehouse() && product.getBusiBean() != null &&
                    StringUtil.isStringEmpty(product.getBusiBean().getWarehouseId()))
            {//多仓库下商品未选择仓库，设置库存上限为999999999
                upperCount = 999999999d;
            }
            // Example: stock of 25 base units, unitRatio 12 and 2 decimal digits gives 25 / 12 =
            // 2.0833, rounded down to 2.08. Math.max turns any negative result into 0.
            this.upperCount = Math.max(0,
                    new BigDecimal(Double.toString(DoubleUtil.div(upperCount, unitRatio)))
                            .setScale(UserLoginInfo.getInstances().getCountDecimalDigits(), BigDecimal.ROUND_DOWN)
                            .doubleValue());

            // Package products, and normal products whose current unit disallows decimals, get
            // their limit cut to an integer. Continuing the example above, 2.08 becomes 2.
            if (!product.isNormalProduct() || (product.isNormalProduct() &&
                    !((ProductBean) product).isCurUnitDecimal()))
            {
                this.upperCount = (int) this.upperCount; // 非小数商品，对upperCount进行取整
            }
        }
    }

    /**
     * 上限变化后重新校验当前数量
     */
    public void onChangeUpperCount()
    {
        // Called after a new limit is set. An empty or zero count may first be pre-filled, and
        // then the count is checked against the limit.
        double count = StringUtil.strToDouble(mEtCount.getText().toString());
        // Pre-filling happens only when stock is shown, the line is not tied to an order
        // warehouse, negative inventory is off and the count is 0.
        if (repository.isNeedShowStock() &&
                !product.getBusiBean().isOrderWarehouse() &&
                !repository.isOpenAllowNegativeInventory() &&
                count == 0)
        {
            fillUpperCount();
        }

        checkOverUpper(count);
    }

    private void fillUpperCount()
    {
        // Pre-fills min(max(upperCount, 0), 1). A limit of 5 gives "1", a limit of 0.4 gives
        // "0.4", and a limit of 0 gives "0".
        String valueStr = StringUtil.doubleToStr(Math.min(Math.max(upperCount, 0), 1),
                UserLoginInfo.getInstances().getCountDecimalDigits());
        valueStr = StringUtil.eraseRedundantZero(valueStr);
        // For bill type 3 without IO on, a serial-managed normal product is pre-filled with "0";
        // its count comes from the selected serial numbers.
        if ((repository.getBillType() == 3 &&
                !repository.isOpenIO()) && (product.isNormalProduct() && ((ProductBean) product).getSnManage() == 1))
        {
            valueStr = "0";
        }
        mEtCount.setText(valueStr);
        mEtCount.setSelection(valueStr.length());
        notifyCountChanged();
    }

    private void resetCountToLimit()
    {
        // Floor is 1 when negative inventory is allowed outside return mode, so a limit of 0 still
        // leaves 1; otherwise 0. Decimals are cut down as in changeCountBy.
        double lower = repository.isOpenAllowNegativeInventory() && !returnMode ? 1 : 0;
        // Math.max with the lower bound sets the floor: with a limit of 0 and the floor at 1, the
        // field shows "1". Truncation to the configured decimal digits matches changeCountBy.
        String valueStr = new BigDecimal(Double.toString(Math.max(upperCount, lower)))
                .setScale(UserLoginInfo.getInstances().getCountDecimalDigits(), BigDecimal.ROUND_DOWN)
                .toString();
        valueStr = StringUtil.eraseRedundantZero(valueStr);
        mEtCount.setText(valueStr);
        mEtCount.setSelection(mEtCount.getText().toString().length());
        notifyCountChanged();
    }

    public void notifyView()
    {
        if (product == null || repository == null)
        {
            return;
        }
        // updatingFromCode stays true until the post at the end runs. Text changes fired by
        // setText in this method therefore skip user-input validation.
        updatingFromCode = true;
        // Normal products show the unit picker and query main stock. Package products hide the
        // unit and query package stock.
        if (product.isNormalProduct())
        {
            //普通商品
            ProductBusiBean busiBean = product.getBusiBean();
            mEtCount.setText(StringUtil.eraseRedundantZero(
                    StringUtil.doubleToStr(busiBean.getCount(),
                            UserLoginInfo.getInstances().getCountDecimalDigits())));
            Selection.setSelection(mEtCount.getText(), mEtCount.getText().toString().length());

            mTvUnit.setText(busiBean.getUnitName());
            mLlUnit.setVisibility(VISIBLE);

            // 订单转单时，单位不可变更
            if (repository.isSaleOrderTurn() || repository.isBuyOrderTurn() ||
                    ((ProductBean) product).getUnitList() == null ||
                    ((ProductBean) product).getUnitList().size() <= 1)
            {//只有一个单位，不显示下拉框
                // The arrow and clicks are disabled for sale or purchase order conversion, and for
                // products with no unit list or a single unit.
                mIvUnitArrow.setVisibility(GONE);
                mLlUnit.setClickable(false);
            }
            else
            {
                mIvUnitArrow.setVisibility(VISIBLE);
                mLlUnit.setClickable(true);
            }

            //查询商品数量
            unitRatio = ((ProductBean) product).getRatioByUnitId(busiBean.getUnitId());
            ((ProductBean) product).getMainStockCount(count -> {
                // Runs when the stock query answers, possibly after updatingFromCode has been
                // reset. It uses the unitRatio set just before the query was started.
                setUpperCount(count);
                updateCountButtons(mEtCount.getText().toString());
                // The raw count is cached so selectUnit can recompute the limit for another unit.
                stockCount = count;
            }, StringUtil.isStringEmpty(busiBean.getWarehouseId()) ?
                    repository.getWarehouseId() : busiBean.getWarehouseId());

            // Serial-managed products, when the repository allows serial operations, show the
            // serial row and disable direct count input. Their count is then set only from
            // serial-number events.
            if (repository.isCanOperatorSN() && ((ProductBean) product).getSnManage() == 1)
            {
                //非出库单时，提示文字显示为新增序列号
                if (!repository.isIOOut())
                {
                    mTvSnTip.setText("新增序列号");
                }
                mRlSn.setVisibility(VISIBLE);

                mRlInputCount.setVisibility(View.GONE);
                mEtCount.setEnabled(false);
            }
            else
            {
                mRlSn.setVisibility(View.GONE);
                mRlInputCount.setVisibility(View.VISIBLE);
                mEtCount.setEnabled(true);
            }
        }
        else
        {
            //库存标签改为套餐商品
            stockLabel = "套餐商品";
            //套餐商品
            if (((ProductPackageBean) product).isModel())
            {
                // Model packages show the model row and hide count input. The limit still comes
                // from the package's current count.
                mLlModel.setVisibility(VISIBLE);
                mEtCount.setVisibility(View.GONE);
                mRlInputCount.setVisibility(View.GONE);
                setUpperCount(((ProductPackageBean) product).getCurCount());
            }
            else
            {
                ProductBusiBean busiBean = product.getBusiBean();
                mEtCount.setText(StringUtil.eraseRedundantZero(
                        StringUtil.doubleToStr(busiBean.getCount(),
                                UserLoginInfo.getInstances().getCountDecimalDigits())));
                Selection.setSelection(mEtCount.getText(), mEtCount.getText().toString().length());

                mLlUnit.setVisibility(GONE);

                // 查询套餐编辑套餐商品上限
                ((ProductPackageBean) product).getCurStoreCount(count -> {
                    // The warehouse falls back to the repository's warehouse when the line has
                    // none, the same as for normal products.
                    setUpperCount(count);
                    updateCountButtons(mEtCount.getText().toString());
                }, StringUtil.isStringEmpty(busiBean.getWarehouseId()) ?
                        repository.getWarehouseId() : busiBean.getWarehouseId());
            }
        }

        // Posting the reset defers it until after the current main-thread message. The synchronous
        // text callbacks from the setText calls above have already run by then.
        post(()->updatingFromCode = false);
    }

    /**
     * 以退货模式显示数量编辑
     */
    public void notifyViewForReturn()
    {
        // The label is changed even when setData has not been called yet.
        mTvCountLabel.setText("退货数量");
        if (product == null || repository == null)
        {
            return;
        }
        updatingFromCode = true;
        // Once set, returnMode is never cleared in this view, so later limit checks clamp to the
        // returnable quantity.
        returnMode = true;
        ProductBusiBean busiBean = product.getBusiBean();
        // The count is shown without decimal-digit formatting, unlike in notifyView.
        mEtCount.setText(StringUtil.eraseRedundantZero(busiBean.getCount().toString()));
        Selection.setSelection(mEtCount.getText(), mEtCount.getText().toString().length());

        if (product.isNormalProduct())
        {
            mTvUnit.setText(busiBean.getUnitName());
            mLlUnit.setClickable(false);
            mLlUnit.setVisibility(VISIBLE);
        }
        else
        {
            mLlUnit.setVisibility(GONE);
        }

        ProductBillBean billBean = product.getBillBean();

        if (product.isNormalProduct())
        {
            // 将退货上限设为需退货数量
            setUpperCount(billBean.getNeedReturnCount());
        }
        else
        {
            // Normal products are limited by the bill's needReturnCount and packages by its
            // noReturnCount. Both pass through setUpperCount, which divides by the current
            // unitRatio.
            setUpperCount(billBean.getNoReturnCount());
        }

        // A serial-managed normal product with IO off is shown through the serial row only, and
        // the scan button is hidden.
        if (product.isNormalProduct() && (!repository.isOpenIO()) && ((ProductBean) product).getSnManage() == 1)
        {
            // 序列号商品，数量不可编辑
            mRlInputCount.setVisibility(View.GONE);
            mLlScanSn.setVisibility(GONE);
            mRlSn.setVisibility(View.VISIBLE);
            mEtCount.setEnabled(false);
        }
        else
        {
            mRlInputCount.setVisibility(View.VISIBLE);
            mLlScanSn.setVisibility(VISIBLE);
            mRlSn.setVisibility(GONE);
            mEtCount.setEnabled(true);
        }

        // 界面更新完成后恢复对用户输入的校验
        post(() -> updatingFromCode = false);
    }

    /**
     * Read at the next unit click; a popup or dialog that is already open is not changed.
     */
    public void setPopupWindow(boolean usePopupWindow)
    {
        this.usePopupWindow = usePopupWindow;
    }

    public void setOnChangeCountListener(OnChangeCountListener countListener)
    {
        this.countListener = countListener;
    }

    public void setOnChangeUnitListener(OnChangeUnitListener unitListener)
    {
        this.unitListener = unitListener;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    private void selectUnit(List<UnitBean> unitList, int which)
    {
        ProductBusiBean busiBean = product.getBusiBean();

        // The index comes from the picker list. The price, reference price, tax amount and
        // discount all follow the chosen unit.
        UnitBean bean = unitList.get(which);
        busiBean.setUnitName(bean.getUnitName());
        busiBean.setUnitId(bean.getUnitId());
        // The price depends on the repository's bill type, sale type and client rank.
        PriceBean busiPrice = bean.getBusiPrice(
                repository.getBillType(),
                repository.getSaleType(),
                repository.getClientRank());
        busiBean.setPrice(busiPrice.getPrice());
        busiBean.setPriceTye(busiPrice.getType());

        // 切换单位，该商品的金额也跟着变
        busiBean.setAmt();

        // In the sale module, sale type 0 uses the unit's sale price as reference price and other
        // sale types use its PF price. The buy module uses the buy price.
        if (repository.isSaleModule())
        { // 销售历史价格
            if (repository.getSaleType() == 0)
            {
                busiBean.setRefPrice(bean.getSalePrice());
            }
            else
            {
                busiBean.setRefPrice(bean.getPFPrice());
            }
        }
        else if (repository.isBuyModule())
        { // 买入历史价格
            busiBean.setRefPrice(bean.getBuyPrice());
        }

        // 启用了含税单价后，换单位需要改变含税单价合计
        if (repository.isOpenTax())
        {
            busiBean.setTaxAmt();
        }

        //启用了商品折扣
        if (repository.isOpenSaleDetailDiscount())
        {
            //设置折扣是否有权限
            if (repository.hasRefPricePerm())
            { // 有历史价格权限的情况下
                // With history-price permission the discount rate is recomputed by the bean.
                // Without it the rate is fixed at 100.
                busiBean.setDiscountRate();
            }
            else
            { // 无历史价格权限，折扣就是100，不管选择哪个单位
                busiBean.setDiscountRate(100d);
            }
        }

        mTvUnit.setText(busiBean.getUnitName());
        // unitRatio must change before setUpperCount below, which divides the cached stockCount by
        // it.
        unitRatio = bean.getUnitRatio();
        // If the new unit disallows decimals, the text is cut at the point; for example "2.75"
        // becomes "2". The limit is recomputed below.
        if (mEtCount.getText().toString().contains(".") && !((ProductBean) product).isCurUnitDecimal())
        {
            //当前单位不支持小数时，去掉小数部分
            mEtCount.setText(mEtCount.getText().subSequence(0, mEtCount.getText().toString().indexOf(".")));
            mEtCount.setSelection(mEtCount.getText().toString().length());
        }

        //当前库存数
        if (!product.getBusiBean().isOrderWarehouse())
        {
            // The cached stock count is re-divided for the new unit unless the line is tied to an
            // order warehouse.
            setUpperCount(stockCount);
        }

        // Fired last, after the bean's unit, price, amounts and the limit have all been updated.
        if (this.unitListener != null) this.unitListener.onChange();
    }

    private void loadUnits(GetUnitsCallBack getUnitsCallBack)
    {
        // Units are fetched by product id. When the list is null the callback is never called, so
        // no picker opens.
        repository.getUnitList(unitList -> {
                    if (unitList != null)
                    {
                        // Marks the unit whose id matches the line's current unit before the list
                        // reaches the picker.
                        UnitBean.putSelectToList(unitList, product.getBusiBean().getUnitId());
                        getUnitsCallBack.onLoad(unitList);
                    }
                },
                ((ProductBean) product).getProductId());

    }

    /**
     * Runs on the main thread, so it can update the field directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifySelectedSN(ShowSelectedSNEvent event)
    {
        // Every attached ProductCountView receives this event. Only the view whose session id
        // started the screen applies it.
        if (!event.getId().equals(sessionId))
        {//不是当前session的消息，不处理
            return;
        }
        // Empty results and "[]" are ignored, so returning with nothing selected keeps the
        // previous serial numbers and count.
        if (!StringUtil.isStringEmpty(event.getSnList()) && !event.getSnList().equals("[]"))
        {
            ProductBusiBean busiBean = product.getBusiBean();

            busiBean.setSnList(event.getSnList());
            // The count becomes the number of serial numbers. For example, three serial numbers
            // give a count of 3.0 in the bean, then the amounts are recomputed.
            busiBean.setCount(Double.valueOf(busiBean.getSNCount()));

            // 金额也相应着改变
            busiBean.setAmt();
            if (repository.isOpenTax())
            { // 如果启用了含税单价，则需要按照含税单价计算含税单价合计
                busiBean.setTaxAmt();
            }
            // The field shows the serial count as a whole number. setText also fires
            // onCountTextChanged.
            mEtCount.setText(String.format(Locale.CHINA, "%d", busiBean.getSNCount()));
            if (countListener != null)
            {
                countListener.onChange();
            }
        }
    }

    public void setCountLabelColor(@ColorInt int color)
    {
        mTvCountLabel.setTextColor(color);
    }

    /**
     * Called after the count has been written into the bean, from notifyCountChanged and from
     * applied serial-number events.
     */
    public interface OnChangeCountListener
    {
        void onChange();
    }

    /**
     * Called at the end of selectUnit, after the unit, price, amounts and limit have been updated.
     */
    public interface OnChangeUnitListener
    {
        void onChange();
    }
}
