/*
 * Edits one single-product line being returned against an existing bill, working on a copy that
 * the parent also uses as its product. start() fills default business values from the bill line
 * when the copy has none. It then shows the view, with the unit, stock, SN and discount parts
 * chosen by the repository's switches. saveData checks the line total, moves the copy's business
 * bean onto the original, replaces it in the repository, posts NotifyProductSelectRepositoryEvent
 * and closes the screen.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.frombill;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;
import com.obbedor.wise.seller.activity.goods.select.util.LegitimacyUtil;

import org.greenrobot.eventbus.EventBus;

public class SelectReturnProductPresenter extends SelectSingleProductBasePresenter {
    private ProductBean originalProduct;
    private ProductBean returnProduct;

    public SelectReturnProductPresenter(SelectSingleProductBaseContract.View view,
                                        ProductSelectRepository commonBusiness, BaseProductBean productBean){
        super(view,commonBusiness,productBean);
        originalProduct = (ProductBean)productBean;
        returnProduct = (ProductBean)originalProduct.copy();
        // The parent's product field points at the copy, so inherited handlers change
        // returnProduct, not originalProduct.
        product = returnProduct;
    }

    @Override
    protected void showProductView() {
        ProductBusiBean busiBean = returnProduct.getBusiBean();
        view.hideWarehouseView();
        view.showName(returnProduct.getSpannableStringCompleteName());
        view.showImage(returnProduct.getProductImg());
        view.hideRefPriceView();

        view.setLabelForReturn();
        // The SN label appears only when getSnManage() returns 1.
        if(returnProduct.getSnManage()==1)
            view.showSNLabel();
        if (commonBusiness.isOpenMultiWarehouse())
            view.showLabelWarehouse(busiBean.getWarehouseName());
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        view.initCountUnitViewForReturn(returnProduct,commonBusiness,selectedPosition);
        // The stock label reads 可用库存 when IO or multi-warehouse is on, and 库存数量 otherwise. Stock
        // is shown in the current unit only when the repository asks for it.
        String stockStr = "库存数量";
        if(commonBusiness.isOpenIO()||commonBusiness.isOpenMultiWarehouse())
            stockStr="可用库存";
        if (commonBusiness.isNeedShowStock())
            view.showStock(stockStr, returnProduct.getStockByCurUnit());
        else
            view.hideStockView();
        if(commonBusiness.isOpenSaleDetailDiscount())
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
    }

    @Override
    public boolean saveData() {
        boolean isSave;
        // A line total that fails isMoneyLegal shows a toast and returns false without writing
        // anything back.
        if(!LegitimacyUtil.isMoneyLegal(commonBusiness,returnProduct.getBusiBean().getAmt())) {
            AndroidUtil.showToast("商品合计金额需小于10亿");
            isSave=false;
        }
        else {
            // Only the business bean moves back to the original, which is then handed to
            // replaceSelectedProduct.
            originalProduct.setBusiBean(returnProduct.getBusiBean());
            commonBusiness.replaceSelectedProduct(originalProduct);
            EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(commonBusiness));
            view.finishView();
            isSave=true;
        }
        return isSave;
    }

    @Override
    public void start() {
        // Must run before showProductView, which reads the business bean.
        createDefaultBusiBean();
        showProductView();
    }

    private void createDefaultBusiBean() {
        if(returnProduct.getBusiBean() == null)
        {
            // 默认1个
            ProductBusiBean busiBean = new ProductBusiBean();
            // The bean is attached before it is filled, so the setters below act on the object the
            // product already holds.
            returnProduct.setBusiBean(busiBean);
            ProductBillBean billBean = returnProduct.getBillBean();
            // Count starts at 1, or at 0 when the bill line needs no return; for example, 3 still
            // needed gives 1.
            busiBean.setCount(Math.min(billBean.getNeedReturnCount(),1));

            busiBean.setPrice(billBean.getBillPrice());
            busiBean.setPriceTye(billBean.getPriceType());
            busiBean.setUnitName(billBean.getUnitName());
            busiBean.setUnitId(billBean.getUnitId());
            busiBean.setRefPrice(billBean.getRefPrice());

            // The amount is computed once price and count are set. The tax amount follows it only
            // when tax is on.
            busiBean.setAmt();

            if(commonBusiness.isOpenTax()){    	// 开启了税额
                busiBean.setTaxRate(billBean.getTaxRate());
                busiBean.setTaxAmt();
            }
            // A non-empty SN list is stored as its toString() text; an empty list does not set
            // anything.
            if(billBean.getSnList().size()>0)
                busiBean.setSnList(billBean.getSnList().toString());
            // Warehouse id and name come from the bill line only when multi-warehouse is on.
            if(commonBusiness.isOpenMultiWarehouse()) {
                busiBean.setWarehouseId(billBean.getWarehouseId());
                busiBean.setWarehouseName(billBean.getWarehouseName());
            }
            if(commonBusiness.isOpenSaleDetailDiscount())
                busiBean.setDiscountRate();
        }
    }
}
