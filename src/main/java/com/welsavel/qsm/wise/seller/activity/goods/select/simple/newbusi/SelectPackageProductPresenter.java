/*
 * Drives the selection dialog for a package product, which is added as one line at the package
 * price. start() gives a new package a business bean with warehouse, price, a count of 1, discount
 * and tax defaults, and sets reference prices on its member products, then draws the view.
 * saveData() validates the input, adds the package directly to the selected list, posts the
 * repository event and closes the view. Count changes and price lists are ignored.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.newbusi;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * 套装商品
 */

public class SelectPackageProductPresenter extends SelectSingleProductBasePresenter {
    /**
     * Same object as the base presenter's bean, kept as ProductPackageBean for package names,
     * details and images.
     */
    private ProductPackageBean packageBean;

    public SelectPackageProductPresenter(SelectSingleProductBaseContract.View view, ProductSelectRepository repository, ProductPackageBean bean) {
        super(view, repository, bean);
        this.packageBean = bean;
    }

    @Override
    protected void initView() {
        view.showName(packageBean.getSpannableStringCompleteName());
        view.showPackages(packageBean.getPackageDetailStr());
        // 参考价标签显示为单价
        view.showRefPrice("单价", StringUtil.parseMoneyView(packageBean.getBusiBean().getRefPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        view.showImage(packageBean.getImageList());
        ProductBusiBean busiBean = packageBean.getBusiBean();
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        view.hideSelectPriceView(); // 套装商品没有单个选择单价的功能

        if (repository.isOpenMultiWarehouse()) {
            view.showWarehouse(busiBean.getWarehouseName());
        } else {
            view.hideWarehouseView();
        }

        if (!repository.isIOOut()) {
            view.setWarehouseLabel("入库仓库");
        }

        if (repository.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }

        view.initCountUnitView(packageBean, repository, selectedIndex);
        // Stock is refreshed after every redraw using the base presenter's selectFirst flag.
        refreshStock(selectFirst);
    }

    @Override
    public boolean saveData() {
            // A true result from validateInput() means invalid input and stops the save.
            if (validateInput()) {
                return false;
            }

            LogUtil.d("编辑商品", "传出：" + packageBean.toJson());
            // The package object itself goes into the selected list, with no top-class lookup
            // before the view closes.
            addToSelectedList(packageBean);
            EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
            view.finishView();
            return true;
    }

    @Override
    public void start() {
        // Defaults apply only when the package has no business bean yet.
        if (packageBean.getBusiBean() == null) {
            packageBean.setBusiBean(new ProductBusiBean());
            initBusiBean();
        }

        initView();
    }

    private void initBusiBean(){
        ProductBusiBean busiBean = packageBean.getBusiBean();

        if (repository.isOpenMultiWarehouse()) {
            busiBean.setWarehouseName(repository.getWarehouseName());
            busiBean.setWarehouseId(repository.getWarehouseId());
        }

        // 套装价格设置给单价
        busiBean.setPrice(packageBean.getPrice());
        // 套装的参考价格就是套装单价
        busiBean.setRefPrice(packageBean.getPrice());

        // 这个套装商品内部的商品参考价
        for (ProductBean temp : packageBean.getProductPackages()) {
            // Member reference prices are set only in the sale module: the retail price for sale
            // type 0, the wholesale price otherwise. In purchase they are left as they were.
            if (repository.isSaleModule()) {
                if (repository.getSaleType() == 0) {
                    temp.setRefPrice(temp.getProductSalePrice());
                } else {
                    temp.setRefPrice(temp.getPfPrice());
                }
            }
        }

        if (repository.isOpenSaleDetailDiscount()) {
            busiBean.setDiscountRate(100.0);
        }

        // Count is set before setAmt(), and tax is computed after it.
        busiBean.setCount(1.0);
        busiBean.setAmt();

        if (repository.isOpenTax()) {
            busiBean.setTaxRate(repository.getTaxRate());
            busiBean.setTaxAmt();
        }
    }

    @Override
    public void loadPricesToShow() {
        // 套装商品没有价格列表
    }

    @Override
    public void onCountChanged(ProductBusiBean busiBean) {
        // 套装商品不需要联动修改价格和折扣
    }
}
