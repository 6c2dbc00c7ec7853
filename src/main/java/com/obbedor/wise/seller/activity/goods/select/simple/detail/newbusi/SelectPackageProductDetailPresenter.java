/*
 * Backs the edit screen for one package line in the selection. Each text-change handler writes the
 * typed value into the package's business bean and shows the recomputed price, amount, tax amount
 * or discount rate. Edits are made on the package object passed in, not on a copy. Saving
 * therefore only stamps the modify time, posts NotifyProductSelectRepositoryEvent and closes the
 * screen. start() fills the view, and deleting removes that same instance from the repository's
 * selected list and posts the same event.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.detail.newbusi;

import android.content.Intent;

import com.google.gson.Gson;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailContract;
import com.obbedor.wise.seller.activity.goods.select.simple.newbusi.SelectPackageProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.LegitimacyUtil;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class SelectPackageProductDetailPresenter extends SelectPackageProductPresenter implements SelectSingleProductDetailContract.Presenter {
    protected SelectSingleProductDetailContract.View detailView;
    /**
     * The constructor's package, kept with its concrete type; every handler reads and writes its
     * business bean.
     */
    private ProductPackageBean packageBean2;//套装

    /**
     * Last discount-rate text that was accepted. It starts empty and is handed to
     * ProductUtils.validateAndAmendDiscountRate on the next change.
     */
    private String lastDiscountRate = "";

    public SelectPackageProductDetailPresenter(SelectSingleProductDetailContract.View view,
                                               ProductSelectRepository commonBusiness, ProductPackageBean packageBean, int countDecimalDigits)
    {
        super(view,commonBusiness, packageBean);
        this.detailView = view;
        this.packageBean2 = packageBean;
        this.selectedPosition = countDecimalDigits;
    }

    @Override
    public String getSelectedWarehouseId() {
        return packageBean2.getBusiBean().getWarehouseId();
    }

    /**
     * 删除后更新仓库
     */
    @Override
    public void delProduct(  ) {
        // Matches by identity (==), so only this exact package object is removed, not an equal
        // one. The break stops the for-each right after the list has been changed.
        for(BaseProductBean bean : commonBusiness.getSelectedList()){
            ProductPackageBean tmpBean = (ProductPackageBean)bean;
            if(tmpBean == packageBean2){
                commonBusiness.getSelectedList().remove(tmpBean);
                break;
            }
        }
        // The screen is closed before the event is posted, and listeners receive the repository
        // with the package already removed.
        detailView.finishView();
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(commonBusiness));
    }

    @Override
    public void onDiscountRateTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();

        // Only text accepted by validateAndAmendDiscountRate is applied. Nothing changes when the
        // reference price is 0, because the price is derived from it.
        if(ProductUtils.validateAndAmendDiscountRate(detailView.getDiscountView(),s.toString(),lastDiscountRate)){
            Double refPrice = busiBean.getRefPrice();
            if(refPrice!=0)
            {
                // Price is the rate as a percent of the reference price: a rate of 85 with a
                // reference of 20.00 gives 85 × 20.00 / 100 = 17.00. Empty text leaves the price
                // at 0.00.
                Double price=0.00;
                if(StringUtil.isStringNotEmpty(s.toString()))
                    price = DoubleUtil.div(DoubleUtil.mul(s.toString(),refPrice.toString()), 100.0);
                detailView.showPrice(DoubleUtil.getPriceStr(price, UserLoginInfo.getInstances().getPriceDecimalDigits()));

                busiBean.setDiscountRate(StringUtil.strToDouble(s.toString()));
                busiBean.setPrice(price);
                refreshAmounts(busiBean);
                // Recorded only after the bean is updated, so a rejected change, or one with a
                // zero reference price, keeps the previous accepted text.
                lastDiscountRate=s.toString();
            }
        }
    }

    /**
     * Recomputes and shows the amount first, then the tax amount, so the tax is computed once the
     * bean's amount is current. Both are formatted with BaseActivity.MoneyDecimalDigits.
     */
    private void refreshAmounts(ProductBusiBean busiBean) {
        busiBean.setAmt();
        detailView.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), BaseActivity.MoneyDecimalDigits));
        busiBean.setTaxAmt();
        detailView.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
    }

    @Override
    public void onCountChanged(ProductBusiBean busiBean) {
        refreshAmounts(busiBean);
    }

    @Override
    public void onPriceTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();
        // Empty text only calls setPrice(""), leaving amount, tax and discount as they were.
        if(!StringUtil.isStringEmpty(s.toString()))
        {
            // Illegal text is undone by showing lastPrice again, and the bean keeps its previous
            // price.
            if(!LegitimacyUtil.isInputMoneyLegal(commonBusiness, s.toString()))
            {
                AndroidUtil.showToast("请输入正确的单价，如2.00或2，必须小于10亿（不含）");
                detailView.showPrice(lastPrice);
            }
            else
            {
                busiBean.setPrice(StringUtil.strToDouble(s.toString()));
                lastPrice = s.toString();
                refreshAmounts(busiBean);
                String price =s.toString();
                Double refPrice = busiBean.getRefPrice();
                // The discount rate is derived back only when the reference price is non-zero and
                // sale-detail discount is on. For example, a price of 17 against a reference of 20
                // gives 100 × 17 / 20 = 85, shown with two decimals.
                if(refPrice!=0 && commonBusiness.isOpenSaleDetailDiscount())
                {
                    if(StringUtil.isStringNotEmpty(price)){
                        Double discountRate = DoubleUtil.mul(100.0,DoubleUtil.div(price, refPrice.toString()));
                        detailView.showDiscountRate(DoubleUtil.getPriceStr(discountRate, 2));
                        busiBean.setDiscountRate(discountRate);
                    }
                }
            }
        }else
            busiBean.setPrice("");
    }

    @Override
    public void onAmtTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();
        String amt = s.toString();
        // Empty text sets both price and amount to 0. Otherwise price is amount divided by count:
        // 50 over a count of 4 gives 12.5. A count of 0 gives a price of 0 instead of dividing.
        if(StringUtil.isStringEmpty(amt))
        {
            busiBean.setPrice(0.00);
            busiBean.setAmt(0.00);
        }
        else
        {
            busiBean.setAmt(StringUtil.strToDouble(amt));
            if(busiBean.getCount()!=0)
                busiBean.setPrice(StringUtil.div(StringUtil.strToDouble(amt),busiBean.getCount()));
            else
                busiBean.setPrice(0.00);
        }
        // refreshAmounts is not called here, so setAmt() does not run over the amount just typed.
        // Only price and tax amount are shown again, and the discount rate is left unchanged.
        detailView.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        busiBean.setTaxAmt();
        detailView.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
    }

    @Override
    public void onTaxRateTextChanged(CharSequence s) {

        ProductBusiBean busiBean = packageBean2.getBusiBean();
        // applyTaxRate is inherited; the tax amount is read back after it has run.
        applyTaxRate(busiBean, s);
        detailView.showTaxAmt(StringUtil.parseMoneyEdit(busiBean.getTaxAmt().toString(), BaseActivity.MoneyDecimalDigits));
    }

    @Override
    public void onTaxValueTextChanged(CharSequence s) {
        ProductBusiBean busiBean = packageBean2.getBusiBean();
        // Empty text is ignored, so clearing the field keeps the last tax amount in the bean.
        if(StringUtil.isStringNotEmpty(s.toString()))
            busiBean.setTaxAmt(s.toString());
    }
    @Override
    public void onRemarkTextChanged(CharSequence s){
        packageBean2.getBusiBean().setRemark(s.toString());
    }
    @Override
    public Intent getPackageDetailIntent(){
        Intent intent=new Intent();
        // Carries the package's member products as a Gson JSON string under the extra key
        // PackageDetail.
        intent.putExtra("PackageDetail", new Gson().toJson(packageBean2.getProductPackages()));
        return intent;
    }
    @Override
    public boolean saveData() {
        // only save when the parent's input check finds nothing wrong
        if(!validateBeforeSave()) {
            // This branch runs when validateBeforeSave() returns false. Edits are already in the
            // bean, so saving only stamps the time, logs, notifies and closes.
            packageBean2.getBusiBean().setModifyTime(new Date());
            LogUtil.d("编辑商品","传出："+packageBean2.toJson());
            EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(commonBusiness));
            detailView.finishView();
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        LogUtil.d("编辑商品：传入",packageBean2.toJson());
        showProductView();
    }

    @Override
    protected void showProductView() {
        // enabled is cleared before the parent fills in the common parts of the view.
        enabled = false;
        super.showProductView();
        ProductBusiBean busiBean = packageBean2.getBusiBean();
        detailView.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), BaseActivity.MoneyDecimalDigits));

        // Tax rate and tax amount are shown only when tax is on; the discount rate only when
        // sale-detail discount is on.
        if(commonBusiness.isOpenTax()){
            detailView.showTaxRate(busiBean.getTaxRateStr());
            detailView.showTaxAmt(busiBean.getTaxAmtStr());
        }
        detailView.showRemark(busiBean.getRemark());
        detailView.showPackageDetailView();
        if(commonBusiness.isOpenSaleDetailDiscount())
            detailView.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));

    }

}
