/*
 * Edits a single product line taken from an existing bill for a return. It mirrors the package
 * return flow: edits go to a copy, and the money check in saveData decides whether the copy's
 * ProductBusiBean replaces the original's. After that the repository is updated,
 * NotifyProductSelectRepositoryEvent is posted and the view closes. start fills a default business
 * bean from the bill when the copy lacks one, including its unit, price type and count, and then
 * fills the view.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.frombill;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.LegitimacyUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 从单据选择的商品的presenter
 */
public class SelectReturnProductPresenter extends SelectSingleProductBasePresenter {

    private ProductBean originalProduct, copyProduct;

    public SelectReturnProductPresenter(SelectSingleProductBaseContract.View view,
                                        ProductSelectRepository repository,
                                        BaseProductBean productBean) {
        super(view, repository, productBean);
        originalProduct = (ProductBean) productBean;
        copyProduct = (ProductBean) originalProduct.copy();
        // The inherited handlers work on the copy through product, so cancelling discards every
        // edit.
        product = copyProduct;
    }

    @Override
    protected void initView() {
        ProductBusiBean busiBean = copyProduct.getBusiBean();
        //隐藏“选择仓库”
        view.hideWarehouseView();
        //设置商品名
        view.showName(copyProduct.getSpannableStringCompleteName());
        //设置商品图片
        view.showImage(copyProduct.getProductImg());
        //设置可退货数量
        view.showReturnCount("可退货数量", String.format("%s%s",
                StringUtil.formatCount(copyProduct.getBillBean().getNeedReturnCount(), UserLoginInfo.getInstances().getCountDecimalDigits()), copyProduct.getProductUnitName()));

        //隐藏参考零售价
        view.hideRefPriceView();

        view.setLabelForReturn();
        // A product with snManage equal to 1 gets the serial-number label.
        if (copyProduct.getSnManage() == 1) view.showSNLabel();
        if (!repository.isIOOut()) {
            view.setWarehouseLabel("入库仓库");
        }
        if (repository.isOpenMultiWarehouse()) {
            //设置仓库：设置label和value
            view.showLabelWarehouse(busiBean.getWarehouseName());
        }

        //设置单价
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        view.initCountUnitViewForReturn(copyProduct, repository, selectedIndex);

        // The title is "库存数量" only when both IO and multi-warehouse are off; otherwise it is
        // "可用库存".
        String title = !repository.isOpenIO() && !repository.isOpenMultiWarehouse() ? "库存数量" : "可用库存";
        if (repository.isNeedShowStock())
            view.showStock(title, copyProduct.getStockByCurUnit());
        else
            view.hideStockView();

        // The discount field is filled only when detail discounts are enabled.
        if (repository.isOpenSaleDetailDiscount()) view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
    }

    /**
     * 保存数据，前端点击保存btn，需要回传选中商品
     *
     * @return 是否保存数据成功
     */
    @Override
    public boolean saveData() {
        // The amount check comes first; on failure the original product keeps its old bean and the
        // screen stays open.
        if (!LegitimacyUtil.isMoneyLegal(repository, copyProduct.getBusiBean().getAmt())) {
            AndroidUtil.showToast("商品合计金额需小于10亿");
            return false;
        }

        //保存商品数据给商品
        originalProduct.setBusiBean(copyProduct.getBusiBean());
        //更新商品
        repository.replaceSelectedProduct(originalProduct);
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
        if (copyProduct.getBusiBean() == null) {
            ProductBusiBean busiBean = new ProductBusiBean();
            // The new bean is attached to the copy before it is filled, so every setter below acts
            // on the attached object.
            copyProduct.setBusiBean(busiBean);

            ProductBillBean billBean = copyProduct.getBillBean();
            //退货时，默认数量为1，但不超过可退数量；序列号商品在未开启出入库时为0
            if(copyProduct.getSnManage()==1&& !repository.isOpenIO()){
                busiBean.setCount(0.0);
            }else {
                busiBean.setCount(Math.min(billBean.getNeedReturnCount(), 1.0));
            }
            busiBean.setPrice(billBean.getBillPrice());
            //设置单位
            busiBean.setPriceTye(billBean.getPriceType());
            busiBean.setUnitName(billBean.getUnitName());
            busiBean.setUnitId(billBean.getUnitId());
            busiBean.setRefPrice(billBean.getRefPrice());
            //设置金额
            busiBean.setAmt();
            // The tax rate and tax amount are filled only when tax is enabled, after the amount
            // has been computed.
            if (repository.isOpenTax()) {
                busiBean.setTaxRate(billBean.getTaxRate());
                busiBean.setTaxAmt();
            }
            if (repository.isOpenMultiWarehouse()) {
                busiBean.setWarehouseId(billBean.getWarehouseId());
                busiBean.setWarehouseName(billBean.getWarehouseName());
            }
            // The discount is set last, after price and reference price are both present on the
            // bean.
            if (repository.isOpenSaleDetailDiscount()) busiBean.setDiscountRate();
        }
    }

}
