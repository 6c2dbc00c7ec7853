/*
 * Handles picking a bundled package sold as one line at a package price. start builds a default
 * business bean only when the package has none: the package price becomes both price and reference
 * price, and in the sale module each member's sale or wholesale price becomes that member's
 * reference price; discount, count 1 and tax are set as well. It then shows the package with its
 * member details and a stock refresh. saveData adds the package bean itself after the base
 * validation, posts an event carrying the repository and closes the view.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.newbusi;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;

import org.greenrobot.eventbus.EventBus;

public class SelectPackageProductPresenter extends SelectSingleProductBasePresenter {
    private ProductPackageBean packageBean;
    public SelectPackageProductPresenter(SelectSingleProductBaseContract.View view,
                                         ProductSelectRepository repository,
                                         ProductPackageBean packageBean) {
        super(view,repository,packageBean);
        this.packageBean = packageBean;

    }

    @Override
    protected void showProductView() {
        view.showName(packageBean.getSpannableStringCompleteName());
        view.showPackages(packageBean.getPackageDetailStr());
        // For packages the reference row is labelled "单价" (unit price) and shows the package-level
        // reference price.
        view.showRefPrice("单价",StringUtil.parseMoneyView(packageBean.getBusiBean().getRefPrice().toString(),
                UserLoginInfo.getInstances().getPriceDecimalDigits()));
        view.hideStockView();
        view.showImage(packageBean.getImageList());

        ProductBusiBean busiBean = packageBean.getBusiBean();
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(),
                UserLoginInfo.getInstances().getPriceDecimalDigits()));
        // The price-selection row is hidden because a package has only its package price.
        view.hideSelectPriceView();
        //是否开通多仓库参数
        if(repository.isOpenMultiWarehouse()){
            view.showWarehouse(busiBean.getWarehouseName());
        }else{
            view.hideWarehouseView();
        }

        // For non-outbound documents the warehouse row is relabelled as the inbound warehouse.
        if(!repository.isIOOut()){
            view.setWarehouseLabel("入库仓库");
        }

        if(repository.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }

        view.initCountUnitView(packageBean,repository,selectedPosition);
        // Stock is refreshed with the base class's enabled flag as its showWait argument.
        refreshStock(enabled);
    }



    @Override
    public boolean saveData() {
        // A true result from validateBeforeSave means the input failed and nothing is saved.
        if(validateBeforeSave()) {
            return false;
        }else {
            LogUtil.d("编辑商品","传出："+ packageBean.toJson());
            addToSelectedList(packageBean);
            EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
            view.finishView();
        }
        return true;
    }

    @Override
    public void start() {
        // Defaults are built only once, so reopening keeps earlier edits.
        if(packageBean.getBusiBean()==null) {
            packageBean.setBusiBean(new ProductBusiBean());
            initBusiBean();
        }
        showProductView();
    }

    /**
     * No-op: there is no per-price list for a package.
     */
    @Override
    public void loadPricesToShow() {

    }

    /**
     * Count changes need no extra work here.
     */
    @Override
    public void onCountChanged(ProductBusiBean busiBean) {

    }

    private void initBusiBean(){
        ProductBusiBean busiBean = packageBean.getBusiBean();

        //设置仓库
        if(repository.isOpenMultiWarehouse()){
            busiBean.setWarehouseName(repository.getWarehouseName());
            busiBean.setWarehouseId(repository.getWarehouseId());
        }

        //单价设为“包价”
        busiBean.setPrice(packageBean.getPrice());
        busiBean.setRefPrice(packageBean.getPrice());

        //单个商品的价格变成参考价
        for(ProductBean bean : packageBean.getProductPackages()){
            // Only the sale module touches members: sale type 0 takes the sale price and other
            // sale types the PF price; outside sales the members' reference prices stay as they
            // were.
            if(repository.isSaleModule()) {
                if (repository.getSaleType() == 0){
                    bean.setRefPrice(bean.getProductSalePrice());
                }else {
                    bean.setRefPrice(bean.getPfPrice());
                }
            }
        }

        if(repository.isOpenSaleDetailDiscount()){
            busiBean.setDiscountRate(100.0);//默认折扣为100%
        }

        // Count is set before the amount, and the tax amount only after the tax rate.
        busiBean.setCount(1.0);
        busiBean.setAmt();

        if(repository.isOpenTax()) {
            busiBean.setTaxRate(repository.getTaxRate());
            busiBean.setTaxAmt();
        }
    }
}
