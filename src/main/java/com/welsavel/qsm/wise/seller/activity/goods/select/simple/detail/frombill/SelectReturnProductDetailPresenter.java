/*
 * Fills the detail screen for an ordinary product added from a bill for return. start first makes
 * sure a business bean exists, building one from the bill line when the product has none, and then
 * runs initView. initView reads the busiBean field rather than productBean and replaces the
 * inherited initView entirely. It shows the returnable count in the product's unit, then price,
 * count/unit, stock, amount, tax, remark, discount and the serial-number label according to the
 * repository's switches.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.frombill;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail.newbusi.SelectNormalProductDetailPresenter;

/**
 * 从单据添加商品      普通商品 选择Presenter
 */

public class SelectReturnProductDetailPresenter extends SelectNormalProductDetailPresenter {
    private ProductBean productBean;
    private ProductBusiBean busiBean;

    public SelectReturnProductDetailPresenter(SelectSingleProductDetailContract.View view, ProductSelectRepository repository, ProductBean productBean, int selectedPosition) {
        super(view, repository, productBean, selectedPosition);
        this.productBean = productBean;
        // This may be null here; queryNearPriceAndUnit fills the field before initView uses it,
        // which is why start calls them in that order.
        busiBean = productBean.getBusiBean();
    }

    @Override
    protected void initView() {

        /**
         * 商品名称
         */
        view3.hideWarehouseView();
        view3.showName(productBean.getSpannableStringCompleteName());

        view3.showReturnCount("可退货数量", String.format("%s%s",
                StringUtil.formatCount(productBean.getBillBean().getNeedReturnCount().doubleValue(), UserLoginInfo.getInstances().getCountDecimalDigits()),
                productBean.getProductUnitName()));
        /**
         * 图片
         */
        view3.showImage(productBean.getProductImg());

        view3.setLabelForReturn();
        if (!repository.isIOOut()) {//非出库时，仓库标签为入库仓库
            view3.setWarehouseLabel("入库仓库");
        }
        if (repository.isOpenMultiWarehouse()) {
            view3.showLabelWarehouse(busiBean.getWarehouseName());
        }
        view3.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));//显示单价


        //数量和单位
        BaseProductBean tempProductBaseBean = productBean.copy();
        tempProductBaseBean.setBusiBean(busiBean);
        view3.initCountUnitViewForReturn(tempProductBaseBean, repository, selectedIndex);

        /**
         * 库存
         */
        String stockText = (repository.isOpenIO() || repository.isOpenMultiWarehouse()) ? "可用库存" : "库存数量";
        if (repository.isNeedShowStock()) {
            view3.showStock(stockText, productBean.getStockByCurUnit());
        } else {
            view3.hideStockView();
        }

        /**
         * 金额
         */
        ProductBusiBean kiloGramBusiBean = busiBean;
        view3.showAmt(StringUtil.parseMoneyEdit(kiloGramBusiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        /**
         * 税
         */
        if (repository.isOpenTax()) {//开启税时，显示税率和税额
            view3.showTaxRate(kiloGramBusiBean.getTaxRateStr());
            view3.showTaxAmt(kiloGramBusiBean.getTaxAmtStr());
        }

        /**
         * 备注
         */
        view3.showRemark(kiloGramBusiBean.getRemark());

        /**
         * 折扣率
         */
        if (repository.isOpenSaleDetailDiscount()) {
            view3.showDiscountRate(StringUtil.doubleToString(kiloGramBusiBean.getDiscountRate()));
        }
        // The serial-number label appears only when getSnManage returns exactly 1.
        if (productBean.getSnManage() == 1) {//显示序列号的标签
            view3.showSNLabel();
        }
    }

    @Override
    public void start() {
        queryNearPriceAndUnit();
        initView();
    }

    /* 商品尚无业务数据时，根据单据明细初始化数量、单价、单位、金额和税 */
    private void queryNearPriceAndUnit() {
        ProductBillBean billBean;
        // An existing business bean is used as it is. Otherwise a new one is built from the bill
        // line, with the count set to the returnable count and the price to the bill price, so an
        // untouched line defaults to the full returnable quantity at the billed price.
        if (productBean.getBusiBean() == null) {
            busiBean = new ProductBusiBean();
            billBean = productBean.getBillBean();

            busiBean.setCount(billBean.getNeedReturnCount());
            busiBean.setPrice(billBean.getBillPrice());

            busiBean.setUnitName(billBean.getUnitName());
            busiBean.setUnitId(billBean.getUnitId());

            // The amount is recomputed only after count and price are set, and the tax amount only
            // after the tax rate. The tax rate is copied only when tax is enabled.
            busiBean.setAmt();
            if (repository.isOpenTax()) {
                busiBean.setTaxRate(billBean.getTaxRate());
                busiBean.setTaxAmt();
            }
        } else {
            busiBean = productBean.getBusiBean();
        }
    }
}
