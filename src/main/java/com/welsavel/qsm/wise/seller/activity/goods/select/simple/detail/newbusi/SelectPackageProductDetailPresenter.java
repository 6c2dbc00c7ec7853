/*
 * Drives the edit screen for a package product that is already selected. The screen's handlers
 * write the user's price, discount, amount, tax and remark input straight into the package's
 * ProductBusiBean and push the recomputed figures back to the view. The bean is changed in place,
 * so saveData only validates it, stamps the modify time, posts NotifyProductSelectRepositoryEvent
 * and closes the screen. delProduct removes this exact instance from the repository's selected
 * list and then posts the same event. start must run first so initView fills the view from the
 * bean.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.newbusi;

import android.content.Intent;

import com.google.gson.Gson;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.newbusi.SelectPackageProductPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.LegitimacyUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 套餐商品详情Presenter
 */
public class SelectPackageProductDetailPresenter extends SelectPackageProductPresenter implements SelectSingleProductDetailContract.Presenter {

    /**
     * The same view object that is passed to super, kept under the detail contract's type for the
     * calls made in this class.
     */
    protected SelectSingleProductDetailContract.View view2;
    private ProductPackageBean packageBean2;
    /**
     * Last discount text that passed validation; it is handed to validateAndAmendDiscountRate as
     * the fallback value and starts out empty.
     */
    private String lastDiscountRateText = "";

    public SelectPackageProductDetailPresenter(SelectSingleProductDetailContract.View view,
                                               ProductSelectRepository repository,
                                               ProductPackageBean packageBean,
                                               int selectedIndex) {
        super(view, repository, packageBean);
        view2 = view;
        this.packageBean2 = packageBean;
        // selectedIndex is an inherited field and is set after super returns, so it replaces any
        // value the parent constructor gave it.
        this.selectedIndex = selectedIndex;
    }

    @Override
    public String getSelectedWarehouseId() {
        return packageBean2.getBusiBean().getWarehouseId();
    }

    /**
     * 从已选商品中删除此商品
     */
    @Override
    public void delProduct() {
        // Each entry is cast to ProductPackageBean and matched by reference, not equality. The
        // break right after remove stops the loop before a fail-fast iterator can advance over the
        // changed list.
        for (BaseProductBean productBean : repository.getSelectedList()) {
            ProductPackageBean package1 = (ProductPackageBean) productBean;
            if (package1 == packageBean2) {
                repository.getSelectedList().remove(package1);
                break;
            }
        }
        // The screen is closed before the event is posted, so listeners see the list without this
        // package.
        view2.finishView();
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
    }

    @Override
    public void onDiscountRateTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();

        boolean flag = ProductUtils.validateAndAmendDiscountRate(view2.getDiscountView(), s.toString(), lastDiscountRateText);
        // When validation fails, nothing is stored and lastDiscountRateText keeps its old value.
        if (!flag) return;

        Double refPrice = busiBean.getRefPrice();
        // With a reference price of zero, no price can be derived from a discount, so the bean and
        // the view are left unchanged.
        if (refPrice == 0) return;
        double price = 0;
        if (StringUtil.isStringNotEmpty(s.toString())) {
            // Price = rate × refPrice / 100. For example, text "85" with refPrice 200 gives 170.
            // Empty text leaves the price at 0.
            price = DoubleUtil.div(DoubleUtil.mul(s.toString(), refPrice.toString()), 100);
        }
        view2.showPrice(DoubleUtil.getPriceStr(price, UserLoginInfo.getInstances().getPriceDecimalDigits()));
        busiBean.setDiscountRate(StringUtil.strToDouble(s.toString()));
        busiBean.setPrice(price);
        updateAmounts(busiBean);
        // The remembered text advances only after the price, rate and amounts have all been
        // stored.
        lastDiscountRateText = s.toString();
    }

    /**
     * Recomputes the amount and then the tax amount from the bean's current fields, and shows both
     * with the money decimal digits.
     */
    private void updateAmounts(ProductBusiBean busiBean) {
        busiBean.setAmt();
        view2.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), BaseActivity.MoneyDecimalDigits));
        busiBean.setTaxAmt();
        view2.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
    }

    /**
     * 需要重新计算合计金额，合计税额
     */
    @Override
    public void onCountChanged(ProductBusiBean busiBean) {
        updateAmounts(busiBean);
    }

    @Override
    public void onPriceTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();

        if (StringUtil.isStringEmpty(s.toString())) {
            // Clearing the field clears the price but does not recompute the amounts or the
            // discount.
            busiBean.setPrice("");
        } else {
            //判断输入的单价是否合理
            if (!LegitimacyUtil.isInputMoneyLegal(repository, s.toString())) {
                // Invalid input is rejected: the view gets the last accepted text back and the
                // bean is not touched.
                AndroidUtil.showToast("请输入正确的单价，如2.00或2，必须小于10亿（不含）");
                view2.showPrice(lastPriceText);
                return;
            }

            busiBean.setPrice(StringUtil.strToDouble(s.toString()));
            lastPriceText = s.toString();
            updateAmounts(busiBean);

            String price = s.toString();
            Double refPrice = busiBean.getRefPrice();
            // The amounts are already updated at this point. Only the discount is skipped, which
            // avoids dividing by a zero reference price.
            if (refPrice == 0) return;
            //需要根据价格重新计算折扣率
            if (repository.isOpenSaleDetailDiscount() && StringUtil.isStringNotEmpty(price)) {
                // Rate = 100 × price / refPrice. For example, price 170 with refPrice 200 gives
                // 85, shown with 2 decimals.
                Double discountRate = DoubleUtil.mul(100, DoubleUtil.div(price, refPrice.toString()));
                view2.showDiscountRate(DoubleUtil.getPriceStr(discountRate, 2));
                busiBean.setDiscountRate(discountRate);
            }
        }
    }

    @Override
    public void onAmtTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();

        String amtStr = s.toString();
        // Derives the unit price from the typed amount. Amount 340 with count 2 gives price 170.
        // Empty text or a count of zero gives price 0. The discount rate and lastPriceText are not
        // updated here.
        if (StringUtil.isStringEmpty(amtStr)) {
            busiBean.setPrice(0D);
            busiBean.setAmt(0D);
        } else {
            busiBean.setAmt(StringUtil.strToDouble(amtStr));
            if (busiBean.getCount() != 0) {
                busiBean.setPrice(StringUtil.div(StringUtil.strToDouble(amtStr), busiBean.getCount()));
            } else {
                busiBean.setPrice(0D);
            }
        }
        view2.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        busiBean.setTaxAmt();
        view2.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
    }

    @Override
    public void onTaxRateTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();

        // The inherited helper applies the rate to the bean; the tax amount is then read back from
        // the bean and shown.
        applyTaxRateInput(busiBean, s);
        view2.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
    }

    @Override
    public void onTaxValueTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();
        // Empty text keeps the previous tax amount. No other figure is recomputed from the typed
        // tax.
        if (StringUtil.isStringNotEmpty(s.toString())) {
            busiBean.setTaxAmt(s.toString());
        }
    }

    @Override
    public void onRemarkTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();
        busiBean.setRemark(s.toString());
    }

    /**
     * 得到携带套餐明细的Intent
     */
    @Override
    public Intent getPackageDetailIntent() {
        Intent intent = new Intent();
        // Only the package's component list is serialized, as JSON, under the "PackageDetail"
        // extra.
        intent.putExtra("PackageDetail", new Gson().toJson(packageBean2.getProductPackages()));
        return intent;
    }

    /**
     * 保存数据，前端点击保存btn，需要回传选中商品
     *
     * @return 是否保存数据成功
     */
    @Override
    public boolean saveData() {
        // A true result from validateInput aborts the save.
        if (validateInput()) return false;

        // No copy needs to be written back, because every edit already went into the shared bean.
        packageBean2.getBusiBean().setModifyTime(new Date());
        LogUtil.d("编辑商品", "传出：" + packageBean2.toJson());
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
        view2.finishView();
        return true;
    }

    @Override
    public void start() {
        LogUtil.d("编辑商品：传入", packageBean2.toJson());
        initView();
    }

    @Override
    protected void initView() {
        // Cleared before super.initView runs so the inherited setup reads the false value.
        selectFirst = false;
        super.initView();

        ProductBusiBean busiBean = packageBean2.getBusiBean();
        view2.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        if (repository.isOpenTax()) {
            //设置税率
            view2.showTaxRate(busiBean.getTaxRateStr());
            view2.showTaxAmt(busiBean.getTaxAmtStr());
        }
        //设置备注
        view2.showRemark(busiBean.getRemark());
        view2.showPackageDetailView();
        // The discount field is filled only when detail discounts are enabled in the repository.
        if (repository.isOpenSaleDetailDiscount()) view2.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));

    }
}
