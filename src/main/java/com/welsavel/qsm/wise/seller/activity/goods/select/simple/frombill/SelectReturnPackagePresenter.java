/*
 * Edits a package line taken from an existing bill for a return. All edits go to a copy of the
 * package. saveData writes the copy's ProductBusiBean onto the original only if the total amount
 * passes the money check, then replaces the selected product, posts
 * NotifyProductSelectRepositoryEvent and closes the view. start first builds a default business
 * bean from the bill data when the copy has none, and then fills the view.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.frombill;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.LegitimacyUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 套餐退货从单据选择的商品的presenter
 */
public class SelectReturnPackagePresenter extends SelectSingleProductBasePresenter {

    private ProductPackageBean originalPackage;
    private ProductPackageBean copyPackage;

    public SelectReturnPackagePresenter(SelectSingleProductBaseContract.View view,
                                        ProductSelectRepository repository,
                                        BaseProductBean productBean) {
        super(view, repository, productBean);
        originalPackage = (ProductPackageBean) productBean;
        // product points at the copy, so the inherited input handlers edit the copy and leave the
        // original untouched until save.
        copyPackage = (ProductPackageBean) originalPackage.copy();
        product = copyPackage;
    }

    @Override
    protected void initView() {
        ProductBusiBean busiBean = copyPackage.getBusiBean();
        //隐藏“选择仓库”
        view.hideWarehouseView();
        //设置商品名
        view.showName(copyPackage.getSpannableStringCompleteName());
        //设置可退货数量
        view.showReturnCount("可退货数量", String.format("%s%s",
                StringUtil.formatCount(copyPackage.getBillBean().getNeedReturnCount(), UserLoginInfo.getInstances().getCountDecimalDigits()), "个"));
        //设置商品图片
        view.showImage(copyPackage.getImageList());
        //隐藏库存
        view.hideStockView();

        //隐藏参考零售价
        view.hideRefPriceView();

        view.setLabelForReturn();
        // When the repository is not in outbound mode, the warehouse label reads "入库仓库" instead.
        if (!repository.isIOOut()) {
            view.setWarehouseLabel("入库仓库");
        }
        if (repository.isOpenMultiWarehouse()) {
            //设置仓库：设置label和value
            view.showLabelWarehouse(busiBean.getWarehouseName());
        }

        //设置单价
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        //隐藏“选择单价”控件
        view.hideSelectPriceView();
        //显示数量-金额
        view.initCountUnitViewForReturn(copyPackage, repository, selectedIndex);

        if (repository.isOpenSaleDetailDiscount()) view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
    }

    /**
     * 保存数据，前端点击保存btn，需要回传选中商品
     *
     * @return 是否保存数据成功
     */
    @Override
    public boolean saveData() {
        // The check runs before anything is written back, so a failed save leaves the original
        // package unchanged.
        if (!LegitimacyUtil.isMoneyLegal(repository, copyPackage.getBusiBean().getAmt())) {
            AndroidUtil.showToast("商品合计金额需小于10亿");
            return false;
        }

        //保存商品数据给商品
        originalPackage.setBusiBean(copyPackage.getBusiBean());
        //更新商品
        repository.replaceSelectedProduct(originalPackage);
        //发消息
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
        //点击保存按钮则顺便把选择商品页面直接退出
        view.finishView();
        return true;
    }

    @Override
    public void start() {
        initBusiBean();
        initView();
    }

    private void initBusiBean() {
        if (copyPackage.getBusiBean() == null) {
            ProductBusiBean busiBean = new ProductBusiBean();
            ProductBillBean billBean = copyPackage.getBillBean();
            //退货时，默认数量为1，但不超过可退数量
            busiBean.setCount(Math.min(billBean.getNeedReturnCount(), 1.0));
            busiBean.setPrice(billBean.getBillPrice());
            busiBean.setRefPrice(billBean.getRefPrice());
            //设置金额
            busiBean.setAmt();
            if (repository.isOpenTax()) {
                busiBean.setTaxRate(billBean.getTaxRate());
                busiBean.setTaxAmt();
            }
            copyPackage.setBusiBean(busiBean);
            // The no-argument setDiscountRate runs after price and reference price are set on the
            // bean.
            if (repository.isOpenSaleDetailDiscount()) busiBean.setDiscountRate();
            if (repository.isOpenMultiWarehouse()) {
                busiBean.setWarehouseId(billBean.getWarehouseId());
                busiBean.setWarehouseName(billBean.getWarehouseName());
            }
        }
    }

}
