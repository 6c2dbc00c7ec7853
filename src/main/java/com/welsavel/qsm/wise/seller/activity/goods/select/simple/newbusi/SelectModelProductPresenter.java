/*
 * Drives the single-product selection dialog for a template product, whose member products are
 * added to the selection one by one rather than as one line. start() gives the template a business
 * bean with the default warehouse, asks SaleRepository for member prices and unit lists, and draws
 * the view. saveData() checks the warehouse and, when required, stock, then builds a priced
 * business bean for each member and adds a copy of it to the repository's selected list. A
 * top-class lookup over those ids then posts the repository event and closes the view. Count edits
 * on the template do not change prices, and it has no price list.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.newbusi;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetProductClassCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;
import com.welsavel.qsm.wise.seller.repository.SaleRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板商品
 */

public class SelectModelProductPresenter extends SelectSingleProductBasePresenter {
    /**
     * Same object as the bean given to the base presenter, kept as ProductPackageBean so member
     * products and package details can be read.
     */
    private ProductPackageBean productPackage;

    public SelectModelProductPresenter(SelectSingleProductBaseContract.View view, ProductSelectRepository repository, ProductPackageBean bean) {
        super(view, repository, bean);
        this.productPackage = bean;
    }

    @Override
    protected void initView() {
        view.showName(productPackage.getSpannableStringCompleteName());
        view.showPackages(productPackage.getPackageDetailStr());
        view.hideStockView(); // 模板商品不显示库存
        view.showImage(productPackage.getImageList());
        view.hideSelectPriceView(); // 模板商品没有单个选择单价的功能
        if (repository.isOpenMultiWarehouse()) {
            view.showWarehouse(repository.getWarehouseName());
        } else {
            view.hideWarehouseView();
        }

        // For anything other than an outgoing document, the warehouse row is relabelled as the
        // receiving warehouse.
        if (!repository.isIOOut()) {
            view.setWarehouseLabel("入库仓库");
        }

        // Unit selection is built from the whole template using the base presenter's
        // selectedIndex. The following cast means this presenter only works when its view is a
        // SelectSingleProductSimpleDialog.
        view.initCountUnitView(productPackage, repository, selectedIndex);
        ((SelectSingleProductSimpleDialog) view).setViewForModel();
    }

    @Override
    public boolean saveData() {
        // A failed warehouse check is the only path that returns false; every other path returns
        // true.
        if (!checkWarehouse()) {
            AndroidUtil.showToast("请选择仓库");
            return false;
        }

        // 校验库存
        if (repository.isNeedCheckStock() && StringUtil.isStringNotEmpty(productPackage.getBusiBean().getWarehouseId())) {
            // Stock is checked only when the repository asks for it and the template has a
            // warehouse id. Members are then split into those whose stock covers their count and
            // those whose stock does not.
            List<ProductBean> allowList = new ArrayList<>();
            List<ProductBean> overList = new ArrayList<>();

            for (ProductBean temp : productPackage.getProductPackages()) {
                // 库存转换为当前单位后小于数量变成超量商品
                double stock  = DoubleUtil.div(temp.getMainStockCount(), temp.getRatioByUnitId(temp.getProductUnit()));
                // Main-unit stock is divided by the chosen unit's ratio before the comparison. For
                // example, stock 24 with ratio 12 gives 2, so a count of 3 puts the member in
                // overList, while a count of 2 stays allowed because equality passes.
                if (stock < temp.getPTCount()) {
                    overList.add(temp);
                } else {
                    allowList.add(temp);
                }
            }

            // 允许超量商品则组合成列表，否则弹出超量商品列表
            if (repository.isOpenAllowNegativeInventory()) {
                // With negative inventory allowed, the split is discarded and every member is
                // added; a toast is the only warning of a shortage.
                allowList = productPackage.getProductPackages();
                if (overList.size() > 0) {
                    AndroidUtil.showToast("模板商品库存不足，继续销售将会导致负库存");
                }
            } else {
                // Otherwise the short members are shown in a dialog, and only the allowed members
                // go on to be added.
                if (overList.size() > 0) {
                    ((SelectSingleProductSimpleDialog)view).showOverStockProductDialog(overList);
                }
            }
            showPriceList(allowList);
        } else {
            showPriceList(productPackage.getProductPackages());
        }
        return true;
    }

    /**
     * Builds a new business bean per member and attaches it to the object returned by copy(), and
     * that object is what is added to the selected list. Reference price and price both come from
     * the repository for the member's current unit. Ids are joined with a trailing comma, e.g.
     * "a,b," for two members, and passed to the top-class lookup that closes the dialog.
     */
    private void showPriceList(List<ProductBean> allowList) {
        String productIdList = "";
        for (ProductBean ppbean : allowList) {
            ProductBean temp = (ProductBean)ppbean.copy();
            ProductBusiBean packageBusiBean = new ProductBusiBean();
            // 参考价
            packageBusiBean.setRefPrice(repository.getRefPrice(UnitBean.getUnitBeanById(temp.getUnitList(), temp.getProductUnit())).getPrice());
            packageBusiBean.setCount(temp.getPTCount());
            UnitBean unitBean = UnitBean.getUnitBeanById(temp.getUnitList(), temp.getProductUnit());
            PriceBean priceBean = repository.getPriceByBusi(unitBean);
            // 存入模板商品自己的单价
            packageBusiBean.setPriceTye(priceBean.getType());
            packageBusiBean.setPrice(priceBean.getPrice());
            // setAmt() runs after price and count are set, and setTaxAmt() only after setAmt().
            packageBusiBean.setAmt();
            packageBusiBean.setUnitId(temp.getProductUnit());
            packageBusiBean.setUnitName(temp.getProductUnitName());

            if (repository.isOpenTax()) {
                packageBusiBean.setTaxRate(repository.getTaxRate());
                packageBusiBean.setTaxAmt();
            }
            if (repository.isOpenSaleDetailDiscount()) {
                // A discount rate of 100 is set when line discounts are on.
                packageBusiBean.setDiscountRate(100.0);
            }
            if (repository.isOpenMultiWarehouse()) {
                // The warehouse comes from the template's own business bean, not from the
                // repository.
                packageBusiBean.setWarehouseId(productPackage.getBusiBean().getWarehouseId());
                packageBusiBean.setWarehouseName(productPackage.getBusiBean().getWarehouseName());
            }
            productIdList += ppbean.getId() + ",";
            temp.setBusiBean(packageBusiBean);
            addToSelectedList(temp);
        }
        // Still called when allowList is empty, in which case the id string is empty.
        queryTopClassIdsByProductId(productIdList);
    }

    @Override
    public void loadPricesToShow() {
        // 模板商品不需要价格列表
    }

    @Override
    public void start() {
        // An existing business bean is kept as it is; only a new one gets the repository's
        // warehouse.
        if (productPackage.getBusiBean() == null) {
            productPackage.setBusiBean(new ProductBusiBean());
            if (repository.isOpenMultiWarehouse()) {
                productPackage.getBusiBean().setWarehouseId(repository.getWarehouseId());
                productPackage.getBusiBean().setWarehouseName(repository.getWarehouseName());
            }
        }

        // The price query reports to handleStockResponse, while initView() is called right after
        // the request is made, not from that callback.
        SaleRepository.queryProductListBusiPrice(object -> handleStockResponse(object),
                productPackage.getProductPackages(), repository.getWarehouseId() ,repository.getContactName(), repository.getSaleType());

        initView();
    }

    /**
     * Reads Data.ProductList from the response; with no Data or no ProductList the array stays
     * empty and nothing changes. Each entry replaces the unit list of every member with the same
     * ProductId and ProductUnit, so one entry can update several members.
     */
    private void handleStockResponse(JSONObject object) throws JSONException {
        JSONArray list = new JSONArray();
        if (object.has("Data")) {
            if (object.getJSONObject("Data").has("ProductList")) {
                list = object.getJSONObject("Data").getJSONArray("ProductList");
            } else {
                list = new JSONArray();
            }
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject json = list.getJSONObject(i);
            for (ProductBean temp : productPackage.getProductPackages()) {
                if (temp.getProductId().equals(BusiUtil.getValue(json, "ProductId")) && temp.getProductUnit().equals(BusiUtil.getValue(json, "ProductUnit"))) {
                    temp.setUnitListOnly(UnitBean.getList(json.getJSONArray("UnitList").toString()));
                }
            }
        }
    }

    /**
     * 获取商品分类
     */
    public void queryTopClassIdsByProductId(String productIdList) {
        // The callback walks the whole selected list, not only the members just added, and sets
        // TopClassId wherever a returned ProductId matches ignoring case. A JSONException on one
        // pair is printed and the loops go on.
        repository.getProductTopClassByProductId(new GetProductClassCallBack() {
            @Override
            public void onLoad(JSONArray array) {
                for (int i = 0; i < repository.getSelectedList().size(); i++) {
                    for (int j=0; j<array.length(); j++) {
                        try {
                            if (array.getJSONObject(j).getString("ProductId").toLowerCase().equals(repository.getSelectedList().get(i).getId().toLowerCase())) {
                                ((ProductBean)repository.getSelectedList().get(i)).setTopClassId(array.getJSONObject(j).getString("TopClassId"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The event and finishView() are reached only from this array callback; the
                // JSONObject overload does nothing.
                EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
                view.finishView();
            }

            @Override
            public void onLoad(JSONObject object) {

            }
        }, productIdList);
    }

    @Override
    protected void refreshStock(final boolean refreshView) {
        // Product ids are collected in a set, so a product appearing in several members is asked
        // for once.
        Set<String> ids = new HashSet<>();

        for (ProductBean temp : productPackage.getProductPackages()) {
            ids.add(temp.getProductId());
        }
        // The repository hands back a map from product id to main-unit stock, which
        // applyStockCounts writes onto each member.
        repository.getPackageStock(map -> applyStockCounts(map), ids, productPackage);
    }

    private void applyStockCounts(Map map) {
        double count = Double.MAX_VALUE;
        for (ProductBean temp : productPackage.getProductPackages()) {
            // The map value is cast to Double, so it must hold a Double for each member's product
            // id.
            temp.setMainStockCount((Double) map.get(temp.getProductId()));
            if (DoubleUtil.div(temp.getMainStockCount(), temp.getPTCount()) < count) {
                count = DoubleUtil.div(temp.getMainStockCount(), temp.getPTCount());
            }
        }
    }

    @Override
    public void onCountChanged(ProductBusiBean bean) {
        // 模板商品不需要联动修改价格
    }
}
