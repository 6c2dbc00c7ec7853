/*
 * Handles selecting a template made of several member products as one pick, then saving each
 * member as its own line. start gives the template a business bean with the default warehouse if
 * it has none, queries business prices for the members and, in the callback, replaces matching
 * members' unit lists, then fills the dialog. saveData optionally checks each member's stock
 * against its count, then saveProductList copies each member, gives the copy its own price, tax,
 * discount and warehouse, and adds it to the selected list. refreshStock fills members' main stock
 * counts, which the stock check in saveData reads.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.newbusi;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;
import com.obbedor.wise.seller.repository.SaleRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectModelProductPresenter extends SelectSingleProductBasePresenter {
    /**
     * The same object handed to the base class, kept with its package type so template-specific
     * getters such as getProductPackages are reachable.
     */
    private ProductPackageBean packageBean;
    public SelectModelProductPresenter(SelectSingleProductBaseContract.View view,
                                       ProductSelectRepository repository,
                                       ProductPackageBean bean) {
        super(view, repository,bean);
        packageBean = bean;

    }

    @Override
    protected void showProductView() {
        view.showName(packageBean.getSpannableStringCompleteName());
        view.showPackages(packageBean.getPackageDetailStr());
        view.hideStockView();
        view.showImage(packageBean.getImageList());
        view.hideSelectPriceView();
        if(repository.isOpenMultiWarehouse()){
            view.showWarehouse(repository.getWarehouseName());
        }else {
            view.hideWarehouseView();;
        }
        // When the document is not an outbound one, the warehouse row is relabelled "入库仓库"
        // (inbound warehouse).
        if(!repository.isIOOut()){
            view.setWarehouseLabel("入库仓库");
        }
        // Count and unit controls are built from the template bean itself, not from any single
        // member.
        view.initCountUnitView(packageBean,repository,selectedPosition);
        ((SelectSingleProductSimpleDialog)view).setViewForModel();

    }


    @Override
    public boolean saveData() {
        // A missing warehouse stops saving before any stock work; saveData then returns false and
        // nothing is added.
        if(!checkWarehouse()) {
            AndroidUtil.showToast("请选择仓库");
            return false;
        }else{
            // The stock check runs only when the repository asks for it and the template has a
            // warehouse id; otherwise every member is saved unchecked.
            if(repository.isNeedCheckStock() && StringUtil.isStringNotEmpty(packageBean.getBusiBean().getWarehouseId())){
                List<ProductBean> validList = new ArrayList<>();
                List<ProductBean> overStockList = new ArrayList<>();
                for(ProductBean product : packageBean.getProductPackages()) {
                    // Main stock is converted to the member's chosen unit before comparing, e.g.
                    // main stock 24 with unit ratio 12 gives 2, so a count of 3 puts that member
                    // on the over-stock list.
                    if(DoubleUtil.div(product.getMainStockCount(),product.getRatioByUnitId(product.getProductUnit()))
                            < product.getPTCount()){
                        overStockList.add(product);
                    }else{
                        validList.add(product);
                    }
                }
                // With negative inventory allowed, all members are saved and only a warning toast
                // is shown; otherwise only the members with enough stock are saved and the short
                // ones are listed in a dialog.
                if(repository.isOpenAllowNegativeInventory()){
                    validList = packageBean.getProductPackages();
                    if(overStockList.size()>0) {
                        AndroidUtil.showToast("模板商品库存不足，继续销售将会导致负库存");
                    }
                }else {
                    if (overStockList.size() > 0) {
                        ((SelectSingleProductSimpleDialog) view).showOverStockProductDialog(overStockList);
                    }
                }
                // Runs even when validList is empty, so the event is still posted and the view
                // closed.
                saveProductList(validList);
            }else{
                saveProductList(packageBean.getProductPackages());
            }
        }
        return true;
    }

    /**
     * Each member is copied first and the fresh business bean is set on the copy, so the
     * template's own member beans keep their fields.
     */
    private void saveProductList(List<ProductBean> productList){
        ProductBean newProduct;
        ProductBusiBean busiBean;
        PriceBean selectedPrice;
        UnitBean selectedUnit;
        for (ProductBean product:productList){
            newProduct = (ProductBean)product.copy();
            busiBean = new ProductBusiBean();
            // Reference price comes from the repository for the member's current unit; the same
            // unit lookup is repeated below to fetch the selected price.
            busiBean.setRefPrice(repository.getRefPrice(UnitBean.getUnitBeanById(newProduct.getUnitList(),newProduct.getProductUnit())).getPrice());
            busiBean.setCount(newProduct.getPTCount());
            selectedUnit = UnitBean.getUnitBeanById(newProduct.getUnitList(),newProduct.getProductUnit());
            selectedPrice = repository.getPriceByBusi(selectedUnit);
            busiBean.setPriceTye(selectedPrice.getType());
            busiBean.setPrice(selectedPrice.getPrice());
            // Amount is set only after count and price are filled in, and tax amount likewise only
            // after the tax rate.
            busiBean.setAmt();
            busiBean.setUnitId(newProduct.getProductUnit());
            busiBean.setUnitName(newProduct.getProductUnitName());
            if(repository.isOpenTax()) {
                busiBean.setTaxRate(repository.getTaxRate());
                busiBean.setTaxAmt();
            }
            if(repository.isOpenSaleDetailDiscount()){
                // Each saved member starts with a 100.0 discount rate.
                busiBean.setDiscountRate(100.0);
            }
            if(repository.isOpenMultiWarehouse()){
                // All members take the warehouse chosen on the template, not the repository
                // default.
                busiBean.setWarehouseId(packageBean.getBusiBean().getWarehouseId());
                busiBean.setWarehouseName(packageBean.getBusiBean().getWarehouseName());
            }
            newProduct.setBusiBean(busiBean);

            addToSelectedList(newProduct);
        }
        // One event per save, posted after every member has been added.
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
        view.finishView();
    }

    @Override
    public void start() {
        // The business bean is created only once, so reopening a template keeps an earlier
        // warehouse choice.
        if(packageBean.getBusiBean()==null) {
            packageBean.setBusiBean(new ProductBusiBean());
            //设置默认仓库
            if (repository.isOpenMultiWarehouse()) {
                packageBean.getBusiBean().setWarehouseId(repository.getWarehouseId());
                packageBean.getBusiBean().setWarehouseName(repository.getWarehouseName());
            }
        }
        SaleRepository.queryProductListBusiPrice(response -> {
                    JSONArray array = new JSONArray();
                    // If the response lacks Data or ProductList the array stays empty and no unit
                    // list changes.
                    if (response.has("Data") &&
                            response.getJSONObject("Data").has("ProductList")) {
                        array = response.getJSONObject("Data").getJSONArray("ProductList");
                    }
                    for(int i=0;i<array.length();i++){
                        JSONObject obj = array.getJSONObject(i);
                        for(ProductBean product : packageBean.getProductPackages()) {
                            // A response row updates every member whose product id and unit both
                            // match; members with no matching row keep their old unit list.
                            if(product.getProductId().equals(BusiUtil.getValue(obj, "ProductId"))&&
                                    product.getProductUnit().equals(BusiUtil.getValue(obj, "ProductUnit"))) {
                                product.setUnitList(UnitBean.getList(obj.getJSONArray("UnitList").toString()));
                            }
                        }
                    }
                },
                packageBean.getProductPackages(),
                repository.getWarehouseId(),repository.getContactName(),repository.getSaleType());
        // Called right after the query call, not from its callback, so the view is filled without
        // waiting on this method for the unit lists.
        showProductView();
    }

    /**
     * No-op: the price-selection row is hidden for templates.
     */
    @Override
    public void loadPricesToShow() {

    }

    @Override
    protected void refreshStock(boolean showWait){
        // The set keeps each product id once even if several members share it.
        Set<String> productIds = new HashSet<>();
        for(ProductBean product : packageBean.getProductPackages()){
            productIds.add(product.getProductId());
        }
        repository.getPackageStock(stockMap -> {
                    // Package stock is the smallest member stock-to-count ratio, e.g. stocks 10
                    // and 9 with counts 2 and 3 give min(5, 3) = 3.
                    double packageStockCount = Double.MAX_VALUE;
                    for(ProductBean product : packageBean.getProductPackages()){
                        product.setMainStockCount(stockMap.get(product.getProductId()));
                        packageStockCount = Math.min(
                                DoubleUtil.div(product.getMainStockCount(),product.getPTCount()),packageStockCount);
                    }
                },
                productIds);
    }

    /**
     * Count changes need no recalculation here.
     */
    @Override
    public void onCountChanged(ProductBusiBean busiBean) {
    }
}
