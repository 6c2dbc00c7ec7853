/*
 * Edits one package line being returned against an existing bill. The constructor copies the
 * package, and all edits go to that copy. saveData moves the copy's business bean onto the
 * original, swaps it into the repository and posts NotifyProductSelectRepositoryEvent. start()
 * builds default business values from the bill data when the copy has none, then fills the view.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.frombill;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;
import com.obbedor.wise.seller.activity.goods.select.util.LegitimacyUtil;

import org.greenrobot.eventbus.EventBus;

public class SelectReturnPackagePresenter extends SelectSingleProductBasePresenter{
    private ProductPackageBean originalPackage;
    private ProductPackageBean returnPackage;

    public SelectReturnPackagePresenter(SelectSingleProductBaseContract.View view,
                                        ProductSelectRepository commonBusiness, BaseProductBean productBean){
        super(view,commonBusiness,productBean);
        originalPackage = (ProductPackageBean)productBean;
        // The parent's product field is pointed at the copy, so inherited handlers edit
        // returnPackage rather than originalPackage.
        returnPackage = (ProductPackageBean) originalPackage.copy();
        product = returnPackage;
    }

    @Override
    protected void showProductView() {
        ProductBusiBean busiBean = returnPackage.getBusiBean();
        // The return screen hides the warehouse picker, stock, reference price and price
        // selection. The warehouse appears only as a label, and only when multi-warehouse is on.
        view.hideWarehouseView();
        view.showName(returnPackage.getSpannableStringCompleteName());
        view.showImage(returnPackage.getImageList());
        view.hideStockView();
        view.hideRefPriceView();
        view.setLabelForReturn();

        if (commonBusiness.isOpenMultiWarehouse())
            view.showLabelWarehouse(busiBean.getWarehouseName());

        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        view.hideSelectPriceView();

        view.initCountUnitViewForReturn(returnPackage,commonBusiness,selectedPosition);
        if(commonBusiness.isOpenSaleDetailDiscount())
            view.showDiscountRate(StringUtil.doubleToString( busiBean.getDiscountRate()));

    }

    @Override
    public boolean saveData() {
        // The line total must pass isMoneyLegal, which the toast states as under one billion.
        // Returns true only when the line was saved.
        if(!LegitimacyUtil.isMoneyLegal(commonBusiness,returnPackage.getBusiBean().getAmt()))
            AndroidUtil.showToast("商品合计金额需小于10亿");
        else {
            // Only the business bean is carried back; replaceSelectedProduct receives the original
            // package object.
            originalPackage.setBusiBean(returnPackage.getBusiBean());
            commonBusiness.replaceSelectedProduct(originalPackage);
            EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(commonBusiness));
            view.finishView();
            return true;
        }
        return false;
    }

    @Override
    public void start() {
        // Must come before showProductView, which reads fields of the business bean created here.
        createDefaultBusiBean();
        showProductView();
    }

    private void createDefaultBusiBean() {
        if(returnPackage.getBusiBean() == null)
        {
            ProductBusiBean busiBean = new ProductBusiBean();
            // 退货时需要设置初始值
            ProductBillBean billBean = returnPackage.getBillBean();
            // Count starts at no more than 1: a bill line with 5 not yet returned starts at 1, and
            // one with 0 starts at 0.
            busiBean.setCount(Math.min(billBean.getNoReturnCount(),1));

            busiBean.setPrice(billBean.getBillPrice());
            busiBean.setRefPrice(billBean.getRefPrice());

            // The amount is computed after price and count are set, and the tax amount only after
            // the amount, when tax is on.
            busiBean.setAmt();

            if(commonBusiness.isOpenTax()){    	// 开启了税额
                busiBean.setTaxRate(billBean.getTaxRate());
                busiBean.setTaxAmt();
            }
            returnPackage.setBusiBean(busiBean);
            // setDiscountRate() runs last, after price and reference price are already set on the
            // bean.
            if(commonBusiness.isOpenSaleDetailDiscount())
                busiBean.setDiscountRate();
        }
    }
}
