/*
 * Drives the edit screen for one ordinary product in the repository's selected list, found by
 * selectedIndex. Each text-change handler writes the typed value into the product's business bean,
 * then recomputes and shows the dependent figures (amount, tax amount, discount rate or price).
 * saveData validates, may ask the user to confirm a low price, then writes the product back into
 * the list and posts a refresh event. delProduct removes the product and posts the same event.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.newbusi;

import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.newbusi.SelectNormalProductPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.LegitimacyUtil;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 普通商品详情Presenter
 */

public class SelectNormalProductDetailPresenter extends SelectNormalProductPresenter implements SelectSingleProductDetailContract.Presenter {
    private ProductBean productBean;
    /**
     * This is the previously accepted discount text passed to validateAndAmendDiscountRate. It
     * changes only after a discount is fully applied, so a rejected entry or a zero reference
     * price leaves it unchanged.
     */
    private String lastDiscountText2 = "";
    /**
     * The view is kept as the detail contract type so detail-screen calls such as finishView or
     * showLowerPriceAlert are available here and in subclasses.
     */
    protected SelectSingleProductDetailContract.View view3;

    /**
     * view,商品仓库，所选择到的商品，商品的下标位置
     *
     * @param view
     * @param repository
     * @param productBean
     * @param selectPosition
     */
    public SelectNormalProductDetailPresenter(SelectSingleProductDetailContract.View view, ProductSelectRepository repository, ProductBean productBean, int selectPosition) {
        super(view, repository, productBean);
        this.view3 = view;
        this.productBean = productBean;
        // selectedIndex is inherited and is the position in repository.getSelectedList() that
        // delete and save act on.
        this.selectedIndex = selectPosition;
    }

    /**
     * 获取所选择的仓库Id
     */
    @Override
    public String getSelectedWarehouseId() {
        return productBean.getBusiBean().getWarehouseId();
    }

    /**
     * 删除商品
     */
    @Override
    public void delProduct() {
        // The entry is removed before the event is posted, so subscribers that rebuild from the
        // repository no longer see it.
        repository.getSelectedList().remove(selectedIndex);
        view3.finishView();
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
    }

    /**
     * 输入折扣率
     */
    @Override
    public void onDiscountRateTextChanged(CharSequence s) {
        ProductBusiBean busiBean = productBean.getBusiBean();
        // A failed validation ends here with the bean unchanged.
        if (!ProductUtils.validateAndAmendDiscountRate(view3.getDiscountView(), s.toString(), lastDiscountText2)) {
            return;
        }
        // 售价 = 折扣率 * 参考售价 / 100
        Double price = busiBean.getRefPrice();
        // With a zero reference price no price can be derived from a rate, so the typed rate is
        // not stored either.
        if (price == 0) {
            return;
        }
        Double discountPrice = 0D; //折扣后售价
        if (StringUtil.isStringNotEmpty(s.toString())){
            // Example: rate 85 and reference price 20 give 85 * 20 / 100 = 17, shown with the
            // user's price decimal digits. An emptied field yields a price of 0.
            discountPrice = DoubleUtil.div(DoubleUtil.mul(s.toString(), price.toString()), 100.0);
        }
        view3.showPrice(DoubleUtil.getPriceStr(discountPrice, UserLoginInfo.getInstances().getPriceDecimalDigits())); //显示折扣后售价

        busiBean.setDiscountRate(StringUtil.strToDouble(s.toString()));
        busiBean.setPrice(discountPrice); //折扣后售价
        refreshAmounts(busiBean);

        lastDiscountText2 = s.toString();
    }

    /**
     * This is the shared recalculation. The amount is recomputed before the tax amount, and the
     * tax amount is recomputed and shown even when tax is not enabled.
     */
    private void refreshAmounts(ProductBusiBean busiBean) {
        busiBean.setAmt();
        view3.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        busiBean.setTaxAmt();
        view3.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
    }

    /**
     * 数量改变时，重新计算金额和税额
     */
    @Override
    public void onCountChanged(ProductBusiBean busiBean) {
        refreshAmounts(busiBean);
    }

    /**
     * 输入单价
     */
    @Override
    public void onPriceTextChanged(CharSequence s) {
        ProductBusiBean busiBean = productBean.getBusiBean();

        if (!StringUtil.isStringEmpty(s.toString())) {
            if (LegitimacyUtil.isInputMoneyLegal(repository, s.toString())) {
                // Legal input is stored and remembered as lastPriceText, which is the value put
                // back when a later entry is rejected.
                busiBean.setPrice((s.toString()));
                lastPriceText = s.toString(); //记录历史价格

                refreshAmounts(busiBean);

                String price = s.toString();
                Double referPrice = busiBean.getRefPrice(); // 参考售价
                // A zero reference price stops only the discount sync, since price and amounts are
                // already updated above.
                if (referPrice == 0) {
                    return;
                }
                /**若有开启单据明细单品折扣，则依输入售价同步计算显示折扣率*/
                if (repository.isOpenSaleDetailDiscount() && StringUtil.isStringNotEmpty(price)) {
                    // This inverts the discount handler: 100 * price / reference price, e.g. 17
                    // against 20 gives 85.00, kept to 2 decimals in both the view and the bean.
                    Double discountRateResultPrice = DoubleUtil.mul(100D, DoubleUtil.div(price, referPrice.toString())); //折扣率
                    view3.showDiscountRate(DoubleUtil.getPriceStr(discountRateResultPrice, 2)); // 显示2位小数
                    busiBean.setDiscountRate(DoubleUtil.getPriceStr(discountRateResultPrice.doubleValue(), 2)); // 显示2位小数
                }


            } else {
                AndroidUtil.showToast("请输入正确的单价，如2.00或2，必须小于10亿（不含）");
                view3.showPrice(lastPriceText);
            }
        } else {//清空 价格框时，price也清空
            // Clearing the field empties the price but does not recompute or redisplay the amount.
            busiBean.setPrice("");
        }


    }

    /**
     * 输入金额，按数量反算单价
     */
    @Override
    public void onAmtTextChanged(CharSequence s) {
        ProductBusiBean busiBean = productBean.getBusiBean();
        String newStr = s.toString();
        // An empty amount zeroes price and amount in the bean without updating any view.
        if (StringUtil.isStringEmpty(newStr)) {
            busiBean.setPrice(0D);
            busiBean.setAmt(0D);
            return;
        }

        // An illegal amount is ignored silently, with no toast and no revert, unlike the price
        // handler.
        if (LegitimacyUtil.isInputMoneyLegal(repository, s.toString())) {
            // The unit price is back-calculated as amount / count at the user's price decimal
            // digits, e.g. 100 over a count of 3 gives 33.33 with 2 digits. A zero count gives a
            // price of 0 instead of dividing.
            if (busiBean.getCount() != 0D) {

                String price = StringUtil.doubleToStr(Double.valueOf(StringUtil.div(StringUtil.strToDouble(newStr).doubleValue(), busiBean.getCount().doubleValue())), UserLoginInfo.getInstances().getPriceDecimalDigits());

                busiBean.setPrice(price);
            } else {
                busiBean.setPrice(0D);
            }
            view3.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
            // The amount keeps exactly what was typed rather than price * count, so 100 stays 100
            // even though 33.33 * 3 is 99.99.
            busiBean.setAmt(newStr); //取出输入框的金额

            if (repository.isOpenSaleDetailDiscount()) {
                busiBean.setDiscountRate();
                view3.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
            }
            if (repository.isOpenTax()) {
                busiBean.setTaxAmt();
                // This tax amount is formatted with BaseActivity.MoneyDecimalDigits, not the
                // user's price digits used elsewhere.
                view3.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
            }
        }
    }

    /**
     * 输入税率
     */
    @Override
    public void onTaxRateTextChanged(CharSequence s) {
        ProductBusiBean busiBean = productBean.getBusiBean();

        // A true result from the inherited applyTaxRateInput puts lastTaxRateText back in the
        // field; otherwise the recomputed tax amount is shown.
        if (applyTaxRateInput(busiBean, s)) {
            view3.showTaxRate(lastTaxRateText);
        } else {
            view3.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
        }
    }

    /**
     * 输入税额
     */
    @Override
    public void onTaxValueTextChanged(CharSequence s) {
        ProductBusiBean busiBean = productBean.getBusiBean();
        // An empty tax field is ignored, so the bean keeps its previous tax amount.
        if (StringUtil.isStringNotEmpty(s.toString())) {
            busiBean.setTaxAmt(s.toString());
        }
    }

    /**
     * 输入备注
     */
    @Override
    public void onRemarkTextChanged(CharSequence s) {
        ProductBusiBean busiBean = productBean.getBusiBean();
        busiBean.setRemark(s.toString());
    }


    @Override
    public boolean saveData() {
        //若有输入内容不合法，则return false
        boolean showToast = validateInput();
        // validateInput returns true when some input is invalid, so true here means nothing is
        // saved.
        if (showToast) {
            return false;
        }

        boolean verifyLowerPrice = checkLowerPrice();
        if (!verifyLowerPrice) {
            // When checkLowerPrice fails, the save is deferred: the alert gets saveAndFinish as
            // its confirm action and false is returned now. A false result therefore does not
            // always mean the edit was discarded.
            view3.showLowerPriceAlert(() -> saveAndFinish());

            return false;

        } else {

            saveAndFinish();
        }

        return true;
    }

    private void saveAndFinish() {

        productBean.getBusiBean().setModifyTime(new Date());
        // The edited bean replaces the entry at selectedIndex, and the list is updated before the
        // event is posted so subscribers read the saved state.
        repository.getSelectedList().set(selectedIndex, productBean);

        LogUtil.d("编辑商品：传出", productBean.toJson());
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));

        view3.finishView();
    }

    @Override
    public void start() {
        LogUtil.d("编辑商品：传入", productBean.toJson());
        initView();
    }

    @Override
    protected void initView() {

        /**
         * 商品名称
         */
        selectFirst = false;
        super.initView();//必须先调用，再进行以下内容 设置view

        // The detail-only rows are filled after the inherited setup, all from the product's
        // business bean, which must therefore be present by now.
        ProductBusiBean busiBean = productBean.getBusiBean();


        /**
         * 金额
         */
        view3.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        /**
         * 税
         */
        if (repository.isOpenTax()) {//开启税时，显示税率和税额
            view3.showTaxRate(busiBean.getTaxRateStr());
            view3.showTaxAmt(busiBean.getTaxAmtStr());
        }


        /**
         * 备注
         */
        view3.showRemark(busiBean.getRemark());

        /**
         * 折扣率
         */
        if (repository.isOpenSaleDetailDiscount()) {
            view3.showDiscountRate((StringUtil.doubleToString(busiBean.getDiscountRate())));
        }
    }

    /**
     * 显示在商品名称前的标签。如 【低】【特价】
     */
    @Override
    protected void showLabeledName() {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (productBean.isShowLessStockLabel()) {
            SpannableString spannableString = new SpannableString("低");
            // Each label is its own span over its own text, appended in a fixed order: low stock,
            // then special price, then the full name. Either label, both or neither may appear.
            spannableString.setSpan(new HollowBackgroundColorSpan(R.color.all_label_lower_stock), 0, "低".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
        }
        if (productBean.isCurPriceSpecial()) {
            SpannableString spannableString = new SpannableString("特价");
            spannableString.setSpan(new HollowBackgroundColorSpan(R.color.all_label_special_price), 0, "特价".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(spannableString);
        }
        ssb.append(new SpannableString(productBean.getCompleteName()));
        view3.showName((ssb));

    }


    @Override
    public void onUnitChanged() {
        // The superclass handles the unit switch first. The amount is then recalculated and
        // formatted with parseMoneyView rather than parseMoneyEdit, and the tax amount is
        // recalculated when tax is enabled.
        super.onUnitChanged();
        ProductBusiBean busiBean = productBean.getBusiBean();
        busiBean.setAmt();
        view3.showAmt(StringUtil.parseMoneyView(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        if (repository.isOpenTax()) {
            busiBean.setTaxAmt();
            view3.showTaxAmt(productBean.getBusiBean().getTaxAmtStr());
        }
    }

    /**
     * 选择单价，显示
     *
     * @param priceInfoList
     * @param position
     */
    @Override
    protected void selectPrice(List<PriceBean> priceInfoList, int position) {
        // After the inherited code applies the chosen price, the amount and, with tax enabled, the
        // tax amount are recalculated to match it.
        super.selectPrice(priceInfoList, position);
        //更新该商品的金额
        productBean.getBusiBean().setAmt();
        //视图更新金额
        ProductBusiBean busiBean = productBean.getBusiBean();
        busiBean.setAmt();
        view3.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        if (repository.isOpenTax()) {
            busiBean.setTaxAmt();
            view3.showTaxAmt(busiBean.getTaxAmtStr());
        }
    }

    /**
     * 普通商品没有组装详情
     *
     * @return null
     */
    @Override
    public Intent getPackageDetailIntent() {
        // This is always null for ordinary products, so callers must handle a null intent.
        return null;
    }
}
