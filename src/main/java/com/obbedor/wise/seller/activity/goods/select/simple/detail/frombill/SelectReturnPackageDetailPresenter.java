/*
 * Shows one package line taken from a sales-return or purchase-return bill. The warehouse picker,
 * stock, reference price and price picker are hidden, and the return labels are set. Price,
 * amount, count unit, tax and discount are filled from the package's busi bean. start() only
 * renders: nothing falls back to the bill when the package has no busi bean, so the bean must
 * already exist when the presenter is built.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.detail.frombill;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailContract;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.newbusi.SelectPackageProductDetailPresenter;

/**
 * @desc: 从售退单、进退单中查看套餐详情。在此界面查看套餐详情与平时不同，可以编辑的字段需要有变化
 */

public class SelectReturnPackageDetailPresenter extends SelectPackageProductDetailPresenter {

    /**
     * Kept with its package type so the package name and image list can be read directly.
     */
    private ProductPackageBean packageBean3;
    private ProductBusiBean busiBean;

    public SelectReturnPackageDetailPresenter(SelectSingleProductDetailContract.View view, ProductSelectRepository productSelectRepository, ProductPackageBean productPackageBean, int position) {
        super(view, productSelectRepository, productPackageBean, position);
        packageBean3 = productPackageBean;
        // The busi bean is read once here. Every later read in showProductView uses this instance.
        busiBean = productPackageBean.getBusiBean();
    }

    @Override
    protected void showProductView() {
        //售退单/进退单中的套餐不显示库存、参考价和选价按钮
        view.hideWarehouseView();
        //套餐名
        view.showName(packageBean3.getSpannableStringCompleteName());
        //图片
        view.showImage(packageBean3.getImageList());
        //库存
        view.hideStockView();
        //参考进货价
        view.hideRefPriceView();
        // The return wording is set before the optional warehouse label and the values below are
        // filled.
        view.setLabelForReturn();

        //开启了多仓库
        if (commonBusiness.isOpenMultiWarehouse()) {
            // The warehouse appears only as a fixed label, because the picker was hidden above.
            view.showLabelWarehouse(busiBean.getWarehouseName());
        }
        //在入库单下，要显示入库仓库
        if (!commonBusiness.isIOOut()) {
            view.setWarehouseLabel("入库仓库");
        }

        //价格，和基本商品一样
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        //不需要选价
        view.hideSelectPriceView();

        //单品金额
        detailView.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        //数量单位
        BaseProductBean productBean2 = packageBean3.copy();
        // The count view gets a copy that carries this busi bean; the package bean itself is not
        // passed.
        productBean2.setBusiBean(busiBean);
        view.initCountUnitViewForReturn(productBean2, commonBusiness, selectedPosition);

        // Tax values go through detailView, as the amount above does, and not through view.
        if (commonBusiness.isOpenTax()) {
            detailView.showTaxRate(busiBean.getTaxRateStr());
            detailView.showTaxAmt(busiBean.getTaxAmtStr());
        }

        if (commonBusiness.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }
    }

    @Override
    public void start() {
        // Unlike the base start(), this logs nothing and builds no defaults before rendering.
        showProductView();
    }
}
