/*
 * Fills the detail screen for an assembled product being added from a bill for return, showing the
 * bill line's values. The constructor caches the package bean and its business bean, and initView
 * reads both. start runs only initView, so the superclass's start is replaced. Warehouse, stock,
 * reference-price and price-library views are hidden, and the price, amount, tax and discount rows
 * are shown according to the repository's switches.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.frombill;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.newbusi.SelectPackageProductDetailPresenter;

/**
 * 从单据添加商品      组装商品详情Presenter
 */

public class SelectReturnPackageDetailPresenter extends SelectPackageProductDetailPresenter {

    private ProductPackageBean packageBean;
    private ProductBusiBean busiBean;

    public SelectReturnPackageDetailPresenter(SelectSingleProductDetailContract.View view, ProductSelectRepository repository, ProductPackageBean productPackageBean, int selectedPosition) {
        super(view, repository, productPackageBean, selectedPosition);
        this.packageBean = productPackageBean;
        // The business bean is captured once here, and initView dereferences it for price and
        // amount, so the package bean must already carry one when this presenter is built.
        busiBean = packageBean.getBusiBean();
    }

    @Override
    protected void initView() {
        view.hideWarehouseView();//组装商品无仓库
        view.showName(packageBean.getSpannableStringCompleteName());
        // The returnable count uses the user's count decimal digits and is always followed by the
        // fixed unit 个 rather than a product unit name.
        view.showReturnCount("可退货数量", String.format("%s%s",
                StringUtil.formatCount(packageBean.getBillBean().getNeedReturnCount().doubleValue(), UserLoginInfo.getInstances().getCountDecimalDigits()),
                "个"));
        view.showImage(packageBean.getImageList());

        view.hideStockView();//组装商品无库存

        view.hideRefPriceView();//组装商品无参考单价
        view.setLabelForReturn();
        if (!repository.isIOOut()) {//非出库时，仓库标签为入库仓库
            view.setWarehouseLabel("入库仓库");
        }
        if (repository.isOpenMultiWarehouse()) {//如果启用多仓库，则显示退货仓库
            view.showLabelWarehouse(busiBean.getWarehouseName());
        }
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        view.hideSelectPriceView();//组装商品无价格库
        //金额
        view.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        //数量和单位
        BaseProductBean tempProductBaseBean = packageBean.copy();
        // The count/unit view receives the object returned by copy(), with the cached business
        // bean set on it, together with the selected index.
        tempProductBaseBean.setBusiBean(busiBean);
        view.initCountUnitViewForReturn(tempProductBaseBean, repository, selectedIndex);

        if (repository.isOpenTax()) {//开启税时，显示税率和税额
            view.showTaxRate(busiBean.getTaxRateStr());
            view.showTaxAmt(busiBean.getTaxAmtStr());
        }

        //折扣率
        if (repository.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }
    }

    @Override
    public void start() {
        initView();
    }
}
