/*
 * Edits one plain product line of the selected list on the detail screen. Each text handler reads
 * the line's busi bean from productBean2, checks the input, writes it back and refreshes the
 * fields that depend on it. Price and discount rate are derived from each other through the
 * reference price. Amount and tax amount are recomputed after a change of price, count, unit or
 * price type. saveData() writes the edited line back at selectedPosition in commonBusiness's
 * selected list and delProduct() removes that entry; both post NotifyProductSelectRepositoryEvent
 * and close the view.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.detail.newbusi;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailContract;
import com.obbedor.wise.seller.activity.goods.select.simple.newbusi.SelectNormalProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.LegitimacyUtil;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc: 正常商品详情页面控制器
 */

public class SelectNormalProductDetailPresenter extends SelectNormalProductPresenter implements SelectSingleProductDetailContract.Presenter {

    /**
     * Protected so the return-bill subclasses can drive the same view.
     */
    protected SelectSingleProductDetailContract.View view;
    /**
     * The line being edited. Handlers change its busi bean in place, and persistEdit puts this
     * object back into the selected list.
     */
    private ProductBean productBean2;
    //上次输入的合法折率
    private String lastDiscountRate = "";

    public SelectNormalProductDetailPresenter(SelectSingleProductDetailContract.View view, ProductSelectRepository productSelectRepository, ProductBean productBean, int position) {
        super(view, productSelectRepository, productBean);
        this.view = view;
        this.productBean2 = productBean;
        // Index into commonBusiness.getSelectedList() used by delProduct and persistEdit, so it
        // must stay valid while this screen is open.
        this.selectedPosition = position;
    }

    @Override
    public String getSelectedWarehouseId() {
        // Assumes the line already has a busi bean.
        return productBean2.getBusiBean().getWarehouseId();
    }

    @Override
    public void delProduct() {
        //删除当前商品
        commonBusiness.getSelectedList().remove(selectedPosition);
        view.finishView();
        // Posted after the removal, so subscribers see the updated list.
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(commonBusiness));
    }

    /**
     * 折率改变时重新计算单价、单品金额和税额
     */
    @Override
    public void onDiscountRateTextChanged(CharSequence s) {
        ProductBusiBean busiBean = productBean2.getBusiBean();
        double price = 0.0;
        // When the input is rejected, nothing below runs and lastDiscountRate keeps the previously
        // accepted value for the next check.
        if (ProductUtils.validateAndAmendDiscountRate(view.getDiscountView(), s.toString(), lastDiscountRate)) {
            Double refPrice = busiBean.getRefPrice();
            // With a zero reference price, the price, rate, amounts and lastDiscountRate are all
            // left unchanged.
            if (refPrice != 0.0) {
                //重新计算单价
                if (StringUtil.isStringNotEmpty(s.toString())) {
                    // Example: rate "85" with reference price 20 gives 85 × 20 / 100 = 17.0. An
                    // empty rate skips this step and sets the price to 0.0.
                    price = DoubleUtil.div(DoubleUtil.mul(s.toString(), refPrice.toString()), 100d);
                }
                //改的是单价
                view.showPrice(DoubleUtil.getPriceStr(price, UserLoginInfo.getInstances().getPriceDecimalDigits()));
                // 更新折率
                busiBean.setDiscountRate(StringUtil.strToDouble(s.toString()));
                // 更新单价
                busiBean.setPrice(price);
                // 更新单品金额税额
                refreshAmounts(busiBean);
                // Recorded only after a full recompute, so it holds the last rate that actually
                // changed the price.
                lastDiscountRate = s.toString();
            }
        }
    }

    /**
     * The amount is recomputed before the tax amount, and both are shown with the price decimal
     * digits.
     */
    private void refreshAmounts(ProductBusiBean busiBean) {
        busiBean.setAmt();
        view.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        busiBean.setTaxAmt();
        view.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
    }

    @Override
    public void onCountChanged(ProductBusiBean busiBean) {
        // The count view passes in the bean it changed; only the amounts are refreshed and the
        // price stays as it is.
        refreshAmounts(busiBean);
    }

    @Override
    public void onPriceTextChanged(CharSequence s) {
        ProductBusiBean busiBean = productBean2.getBusiBean();
        if (StringUtil.isStringEmpty(s.toString())) {
            // An empty field clears the price without refreshing the amounts or the discount rate.
            busiBean.setPrice("");
        } else {
            //验证输入的商品单价合法性
            if (!LegitimacyUtil.isInputMoneyLegal(commonBusiness, s.toString())) {
                AndroidUtil.showToast("请输入正确的单价，如2.00或2，必须小于10亿（不含）");
                // After the toast, rejected input is replaced by lastPrice, the last accepted
                // price.
                view.showPrice(lastPrice);
            } else {
                busiBean.setPrice(s.toString());
                // Stored for the rollback above.
                lastPrice = s.toString();
                refreshAmounts(busiBean);
                //输入单价之后，改变折率
                String price = s.toString();
                Double refPrice = busiBean.getRefPrice();
                // The discount follows the price only when the reference price is nonzero and
                // detail discount is on. Example: price "17" with reference price 20 gives 17 / 20
                // = 0.85, times 100 = 85, shown as "85.00".
                if (refPrice != 0.0 &&
                        commonBusiness.isOpenSaleDetailDiscount() &&
                        StringUtil.isStringNotEmpty(price)) {
                    //重新计算折率
                    Double discount = DoubleUtil.div(price, refPrice.toString());
                    discount = DoubleUtil.mul(100d, discount);
                    view.showDiscountRate(DoubleUtil.getPriceStr(discount,2));
                    busiBean.setDiscountRate(DoubleUtil.getPriceStr(discount.doubleValue(),2));
                }
            }
        }

    }

    @Override
    public void onAmtTextChanged(CharSequence s) {
        //单品金额
        ProductBusiBean busiBean = productBean2.getBusiBean();
        String amt = s.toString();
        if (StringUtil.isStringEmpty(amt)) {
            // Clearing the amount sets both price and amount to zero.
            busiBean.setPrice(0.0);
            busiBean.setAmt(0.0);
        } else {
            //判断填入金额是否合法
            if (LegitimacyUtil.isInputMoneyLegal(commonBusiness, amt)) {
                //先更新单价，后更新单品金额，才会显示正确的单价
                if (busiBean.getCount().doubleValue() != 0) {
                    // The price is the amount divided by the count, rounded to the price decimal
                    // digits. For example, amount 100 with count 4 gives 25. A zero count sets the
                    // price to 0.0 instead of dividing.
                    busiBean.setPrice(StringUtil.doubleToStr(StringUtil.div(StringUtil.strToDouble(amt), busiBean.getCount().doubleValue()), UserLoginInfo.getInstances().getPriceDecimalDigits()));
                } else {
                    busiBean.setPrice(0.0);
                }
                // The price is shown before the amount is stored. The stored amount is the typed
                // string, not price times count, so amount 10 over count 3 keeps 10 while the
                // price is rounded.
                view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
                //再更新单品金额
                busiBean.setAmt(amt);
                //如果开启详情折率，单品金额发生变化之后折率要更新
                if (commonBusiness.isOpenSaleDetailDiscount()) {
                    // Called only after the price and amount have been updated, so the rate
                    // reflects both.
                    busiBean.setDiscountRate();
                    view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
                }
                //如果开启了税率，税额发生变化
                if (commonBusiness.isOpenTax()) {
                    busiBean.setTaxAmt();
                    // The tax amount here uses BaseActivity.MoneyDecimalDigits, not the price
                    // digits used earlier in this handler.
                    view.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
                }
            }
        }
    }

    @Override
    public void onTaxRateTextChanged(CharSequence s) {
        ProductBusiBean busiBean = productBean2.getBusiBean();
        // If the tax rate is rejected, the field falls back to the stored lastTaxRate. If it is
        // accepted, only the displayed tax amount is refreshed.
        if (applyTaxRate(busiBean, s)) {
            view.showTaxRate(lastTaxRate);
        } else {
            view.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
        }
    }

    @Override
    public void onTaxValueTextChanged(CharSequence s) {
        //税额
        ProductBusiBean busiBean = productBean2.getBusiBean();
        // An empty tax field is ignored, so the bean keeps its previous tax amount and nothing is
        // redisplayed.
        if (StringUtil.isStringNotEmpty(s.toString())) {
            //更新产品税额信息
            busiBean.setTaxAmt(s.toString());
        }
    }

    @Override
    public void onRemarkTextChanged(CharSequence s) {
        //更新商品备注信息
        productBean2.getBusiBean().setRemark(s.toString());
    }

    @Override
    public Intent getPackageDetailIntent() {
        // Always returns null in this presenter.
        return null;
    }

    @Override
    public boolean saveData() {

        // Stays false when validation stops the save or when the lower-price alert is shown, so
        // the caller treats the save as finished only on the direct path.
        boolean finish = false;
        //验证是否合法
        if (!validateBeforeSave()) {
            // Reached only when validateBeforeSave() returns false. If checkLowerPrice passes, the
            // line is saved at once. Otherwise persistEdit is handed to the view's alert and runs
            // only if the view calls it back.
            if (checkLowerPrice()) {
                finish = true;
                persistEdit();
            } else {
                view.showLowerPriceAlert(() -> persistEdit());
            }
        }
        return finish;
    }

    private void persistEdit() {
        //用当前界面的商品替换原商品列表里的该项
        productBean2.getBusiBean().setModifyTime(new Date());
        // Replaces the entry at selectedPosition, so the selected list must still hold that index.
        commonBusiness.getSelectedList().set(selectedPosition, productBean2);
        // Logs the outgoing bean after its modify time has been stamped.
        LogUtil.d("编辑商品：传出", productBean2.toJson());

        // Posted after the list entry has been replaced, so subscribers read the edited line from
        // commonBusiness.
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(commonBusiness));

        //关闭界面
        view.finishView();
    }

    @Override
    public void start() {
        // Matches the outgoing log in persistEdit.
        LogUtil.d("编辑商品：传入", productBean2.toJson());
        showProductView();
    }

    @Override
    protected void showProductView() {
        enabled = false;

        // The base fields are filled first; the amount, tax, remark and discount below all come
        // from the same busi bean.
        super.showProductView();
        ProductBusiBean busiBean = productBean2.getBusiBean();
        //单品金额
        view.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        //开启了税率，税率、税额
        if (commonBusiness.isOpenTax()) {
            view.showTaxRate(busiBean.getTaxRateStr());
            view.showTaxAmt(busiBean.getTaxAmtStr());
        }

        //备注
        view.showRemark(busiBean.getRemark());

        //详情开启折率
        if (commonBusiness.isOpenSaleDetailDiscount()) {
            //折率
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }

    }

    @Override
    protected void buildNameLabel() {
        SpannableStringBuilder complieName = new SpannableStringBuilder();
        // The labels come before the name in a fixed order, low-stock first and then special
        // price. Each span covers its whole label text, one character and two characters.
        if (productBean2.isShowLessStockLabel()) {
            SpannableString spanLabelLowerStock = new SpannableString("低");
            spanLabelLowerStock.setSpan(new HollowBackgroundColorSpan(R.color.all_label_lower_stock), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            complieName.append(spanLabelLowerStock);
        }

        if (productBean2.isCurPriceSpecial()) {
            SpannableString spanLabelSpPrice = new SpannableString("特价");
            spanLabelSpPrice.setSpan(new HollowBackgroundColorSpan(R.color.all_label_special_price), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            complieName.append(spanLabelSpPrice);
        }

        //名
        complieName.append(new SpannableString(productBean2.getCompleteName()));
        view.showName(complieName);
    }

    @Override
    public void onUnitChanged() {
        // The base class switches the unit first, so the amount below is recomputed for the new
        // unit.
        super.onUnitChanged();
        //当改变单位的时候，要重新计算所有的数，单品金额税金等
        ProductBusiBean busiBean = productBean2.getBusiBean();
        // The amount is shown here with parseMoneyView, whereas the other handlers use
        // parseMoneyEdit.
        busiBean.setAmt();
        // After a unit change the tax amount is recomputed when tax is on.
        view.showAmt(StringUtil.parseMoneyView(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        if(commonBusiness.isOpenTax()){
            busiBean.setTaxAmt();
            view.showTaxAmt(productBean2.getBusiBean().getTaxAmtStr());
        }
    }

    @Override
    protected void applyPrice(List<PriceBean> priceTypecList, int priceTypeSelect) {
        // The base applies the chosen price type to the bean before the amounts are recomputed
        // from it.
        super.applyPrice(priceTypecList, priceTypeSelect);
        productBean2.getBusiBean().setAmt();
        //选择价格类型后，重新计算单品金额和税额
        ProductBusiBean busiBean = productBean2.getBusiBean();
        busiBean.setAmt();
        view.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        if(commonBusiness.isOpenTax()){
            busiBean.setTaxAmt();
            view.showTaxAmt(busiBean.getTaxAmtStr());
        }
    }
}
