/*
 * Shows one product line from a sales-return or purchase-return bill. start() first makes sure a
 * busi bean exists, building one from the bill's data when the product has none. showProductView
 * then renders that bean. It hides the warehouse picker and sets the return labels. It picks a
 * reference-price label by module and sale type, and a stock label by the IO and warehouse
 * settings. It fills amount, tax, remark and discount from the same bean. The count view receives
 * a copy of the product that carries that bean.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.detail.frombill;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.SelectSingleProductDetailContract;
import com.obbedor.wise.seller.activity.goods.select.simple.detail.newbusi.SelectNormalProductDetailPresenter;

/**
 * @desc: 售退单、进退单中的商品详情页面控制器
 */

public class SelectReturnProductDetailPresenter extends SelectNormalProductDetailPresenter {

    /**
     * May be null after the constructor; initBusiBean in start() replaces it with a bean built
     * from the bill when the product has none.
     */
    private ProductBusiBean busiBean;
    private ProductBean productBean3;

    public SelectReturnProductDetailPresenter(SelectSingleProductDetailContract.View view, ProductSelectRepository productSelectRepository, ProductBean productBean, int position) {
        super(view, productSelectRepository, productBean,position);
        this.productBean3 = productBean;
        this.busiBean = productBean3.getBusiBean();
    }

    @Override
    protected void showProductView() {
        //名字
        view.hideWarehouseView();
        // Uses the bean's own spannable name instead of the low-stock and special-price labels
        // that the base presenter builds.
        view.showName(productBean3.getSpannableStringCompleteName());
        //图片
        view.showImage(productBean3.getProductImg());
        view.setLabelForReturn();

        //开启了多仓库
        if (commonBusiness.isOpenMultiWarehouse()) {
            view.showLabelWarehouse(busiBean.getWarehouseName());
        }
        //在入库单下，要显示入库仓库
        if (!commonBusiness.isIOOut()) {
            view.setWarehouseLabel("入库仓库");
        }

        //本次编辑进货价
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        //参考价标签：销售模块下按销售类型区分
        String label;
        if (commonBusiness.isSaleModule()) {
            // A sale type of 0 selects the retail-price label and any other value selects the
            // wholesale-price label. Outside the sales module, the reference purchase price label
            // is used.
            label = commonBusiness.getSaleType()==0?"零售价":"批发价";
        } else {
            label = "参考进货价";
        }
        //价格（参考进货价）
        view.showRefPrice(label, StringUtil.parseMoneyView(busiBean.getRefPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        // The copy carries busiBean, which may be the bean built from the bill rather than one
        // stored on productBean3.
        BaseProductBean productBean2 = productBean3.copy();
        productBean2.setBusiBean(busiBean);
        //数量单位
        view.initCountUnitViewForReturn(productBean2, commonBusiness, selectedPosition);

        //库存
        String stockLabel;
        // Available stock is the label when IO or multiple warehouses are on; otherwise the plain
        // stock-quantity label is used.
        if (commonBusiness.isOpenIO() || commonBusiness.isOpenMultiWarehouse())
            stockLabel = "可用库存";
        else
            stockLabel = "库存数量";

        if (commonBusiness.isNeedShowStock()) {
            // Stock is read from the product in its current unit.
            view.showStock(stockLabel, productBean3.getStockByCurUnit());
        } else {
            view.hideStockView();
        }

        ProductBusiBean busiBean = this.busiBean;

        //金额
        view.showAmt(StringUtil.parseMoneyEdit(busiBean.getAmt().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        //税率、税额
        if (commonBusiness.isOpenTax()) {
            view.showTaxRate(busiBean.getTaxRateStr());
            view.showTaxAmt(busiBean.getTaxAmtStr());
        }

        //备注
        view.showRemark(busiBean.getRemark());
        //折率
        if (commonBusiness.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }
    }

    @Override
    public void start() {
        // initBusiBean must run before showProductView, because showProductView reads price, amount and
        // warehouse from busiBean.
        initBusiBean();
        showProductView();
    }

    private void initBusiBean() {
        //商品还没有业务信息时，从单据上为其赋值
        if (productBean3.getBusiBean() == null) {
            busiBean = new ProductBusiBean();
            //需要从单据读取信息
            ProductBillBean productBillBean = productBean3.getBillBean();
            busiBean.setCount(productBillBean.getNeedReturnCount());
            busiBean.setPrice(productBillBean.getBillPrice());
            busiBean.setUnitName(productBillBean.getUnitName());
            busiBean.setUnitId(productBillBean.getUnitId());
            // setAmt() takes no argument, so count and price have to be on the bean before it is
            // called.
            busiBean.setAmt();
            if (commonBusiness.isOpenTax()) {
                busiBean.setTaxRate(productBillBean.getTaxRate());
                // The tax amount is derived only after the tax rate has been set.
                busiBean.setTaxAmt();
            }
        } else {
            busiBean = productBean3.getBusiBean();
        }
    }
}
