/*
 * Checks whether the quantities picked for a bill fit the stock on hand, per product and
 * warehouse, and marks the lines that do not. calculateMap builds three maps keyed by product id
 * joined to warehouse id: picked quantity in base units, available stock, and, in a sale-order
 * turn with multi-warehouse on, the quantity the source bill has locked, which is added back to
 * stock. areAllStockLegal compares the totals key by key. setMarkedProduct replays the picked
 * lines in modify-time order and sets the red mark on each line whose running total passes stock.
 * Both methods build the maps on first use, but after that they reuse them until calculateMap runs
 * again.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.util;

import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用來計算庫存是否充足的類
 */
public class StockUtil {
    /**
     * Source of the selected lines and the bill lines, and of the warehouse mode and the single
     * warehouse id used when multi-warehouse is off.
     */
    private ProductSelectRepository repository;
    /**
     * Total picked quantity per key, in base units; null until calculateMap runs.
     */
    private Map<String, Double> selectedCountMap;
    /**
     * Available stock per key, read from the selected lines and raised by lockStockMap where that
     * applies. A key can map to null when a line has no stock count.
     */
    private Map<String, Double> stockMap;
    /**
     * Quantity locked by the source bill per key. It is built only in a sale-order turn with
     * multi-warehouse on and is otherwise left null, so getStockMap reads it only under that same
     * condition.
     */
    private Map<String, Double> lockStockMap;

    public StockUtil(ProductSelectRepository productSelectRepository){
        this.repository = productSelectRepository;
    }

    /**
     * productId + warehouseId 為key
     * 計算所有商品的數量
     * */
    private Map<String, Double> getSelectedCountMap() {
        // Sums base-unit quantities over every selected line. A normal product adds unit ratio ×
        // count, so a unit of ratio 12 picked 3 times adds 36. Each item inside a package adds its
        // unit ratio × per-package count × package count, so an item of ratio 1 and count 2 in a
        // package picked 3 times adds 6. The same product reached through several lines or
        // packages in one warehouse accumulates under one key.
        Map<String, Double> countMap = new HashMap<>();
        for (BaseProductBean baseProductBean : repository.getSelectedList()) {
            ProductBusiBean busiBean = baseProductBean.getBusiBean();
            // In multi-warehouse mode each line carries its own warehouse; otherwise every line
            // uses the repository's warehouse. Lines without a warehouse are left out of the
            // totals.
            String warehouseId = (repository.isOpenMultiWarehouse()) ? busiBean.getWarehouseId() : repository.getWarehouseId();
            if (StringUtil.isStringEmpty(warehouseId)) {
                continue;
            }
            if (baseProductBean.isNormalProduct()) {
                ProductBean productBean = (ProductBean) baseProductBean;
                String productId = productBean.getProductId();
                String mapKey = productId + warehouseId;
                double hasSelectCount = countMap.containsKey(mapKey)
                        ? countMap.get(mapKey) : 0;
                // With no current unit, the count is taken as already being in base units.
                double ratio = 1;
                if (productBean.getCurUnitBean() != null) {
                    ratio = productBean.getCurUnitBean().getUnitRatio();
                }
                double needSelectCount = DoubleUtil.mul(ratio,busiBean.getCount());
                countMap.put(
                        mapKey,
                        DoubleUtil.add(hasSelectCount, needSelectCount));
            } else {
                ProductPackageBean packageBean = (ProductPackageBean) baseProductBean;
                List<ProductBean> packageBeanList = packageBean.getProductPackages();
                for (ProductBean productBean : packageBeanList) {
                    String mapKey = productBean.getProductId() + warehouseId;
                    double hasSelectCount = countMap.containsKey(mapKey)
                            ? countMap.get(mapKey) : 0;
                    double ratio = productBean.getRatioByUnitId(productBean.getProductUnit());
                    double needSelectCount = DoubleUtil.mul(
                            ratio,
                            DoubleUtil.mul(
                                    productBean.getPTCount(),
                                    busiBean.getCount()));
                    countMap.put(
                            mapKey,
                            DoubleUtil.add(hasSelectCount, needSelectCount));
                }
            }
        }
        return countMap;
    }

    /**
     * 取得可用的庫存量
     * */
    private Map<String, Double> getStockMap() {
        // Stores one stock figure per key. When several lines share a key, the figure from the
        // later line replaces the earlier one instead of being summed.
        Map<String, Double> countMap = new HashMap<>();
        for (BaseProductBean baseProductBean : repository.getSelectedList()) {
            ProductBusiBean busiBean = baseProductBean.getBusiBean();
            String warehouseId = (repository.isOpenMultiWarehouse()) ? busiBean.getWarehouseId() : repository.getWarehouseId();
            if (StringUtil.isStringEmpty(warehouseId)) {
                continue;
            }
            if (baseProductBean.isNormalProduct()) {
                String mapKey = baseProductBean.getId() + warehouseId;
                ProductBean stockBean = (ProductBean) baseProductBean;
                countMap.put(mapKey, stockBean.getMainStockCount());
                //加回单据中已锁定的库存
                if (repository.isSaleOrderTurn() && repository.isOpenMultiWarehouse()) {
                    if (lockStockMap.containsKey(mapKey)) {
                        double oldLock = lockStockMap.get(mapKey);
                        // A null stock count is read as 0 only when a lock exists for the key;
                        // otherwise the null is stored as it is.
                        double stock = (stockBean.getMainStockCount() != null) ? stockBean.getMainStockCount() : 0;
                        countMap.put(mapKey, DoubleUtil.add(oldLock, stock));
                    }
                }
            } else {
                ProductPackageBean stockBean = (ProductPackageBean) baseProductBean;
                List<ProductBean> packageBeanList = stockBean.getProductPackages();
                for (ProductBean productBean : packageBeanList) {
                    String mapKey = productBean.getId() + warehouseId;
                    countMap.put(mapKey, productBean.getMainStockCount());
                    //加回单据中已锁定的库存
                    if (repository.isSaleOrderTurn() && repository.isOpenMultiWarehouse()) {
                        if (lockStockMap.containsKey(mapKey)) {
                            double oldLock = lockStockMap.get(mapKey);
                            double stock = (productBean.getMainStockCount() != null) ? productBean.getMainStockCount() : 0;
                            countMap.put(mapKey, DoubleUtil.add(oldLock, stock));
                        }
                    }
                }
            }
        }
        return countMap;
    }

    /**
     * 初始化
     * */
    public void calculateMap() {
        // lockStockMap has to be built before getStockMap runs, because getStockMap reads it under
        // this same condition.
        if (repository.isSaleOrderTurn() && repository.isOpenMultiWarehouse()) {
            lockStockMap = setLockStockMap();
        }
        selectedCountMap = getSelectedCountMap();
        stockMap = getStockMap();
    }


    /**
     * 判斷所有商品的數量
     * */
    public boolean areAllStockLegal() {
        // The maps are built lazily and then reused, so call calculateMap again after the
        // selection or the quantities change.
        if (selectedCountMap == null || stockMap == null) {
            calculateMap();
        }
        // A key with no stock entry, or a null one, counts as 0 stock, so any positive picked
        // quantity for it fails the check. An empty selection returns true.
        for (String mapKey : selectedCountMap.keySet()) {
            double needSelectCount = selectedCountMap.get(mapKey);
            double stockCount = 0;
            if (stockMap.get(mapKey) != null) {
                stockCount = stockMap.get(mapKey);
            }
            if (needSelectCount > stockCount) {
                return false;
            }
        }
        return true;
    }

    /**
     * 把不合法的用紅色標記出來
     * */
    public void setMarkedProduct(){
        // Only stockMap is read here; the running totals are rebuilt below.
        if (stockMap == null) {
            calculateMap();
        }
        // Sorts a copy, so the repository's own order is left alone. Ascending modify time means
        // earlier-edited lines take stock first. With stock 10 and two lines of 6, the first line
        // reaches 6 and stays clear, while the second reaches 12 and is marked.
        List<BaseProductBean> selectedList = new ArrayList<>(repository.getSelectedList());
        Collections.sort(selectedList, (baseProductBean1, baseProductBean2) -> compareByModifyTime(baseProductBean1, baseProductBean2));
        Map<String, Double> hasSelectCountMap = new HashMap<>();
        for (int i = 0; i < selectedList.size(); i++) {
            BaseProductBean baseProductBean = selectedList.get(i);
            ProductBusiBean busiBean = baseProductBean.getBusiBean();
            // Each mark is cleared first, so a line skipped below for lacking a warehouse ends up
            // unmarked.
            busiBean.setRedMarked(false);
            String warehouseId = (repository.isOpenMultiWarehouse()) ? busiBean.getWarehouseId() : repository.getWarehouseId();
            if (StringUtil.isStringEmpty(warehouseId)) {
                continue;
            }
            if (baseProductBean.isNormalProduct()) {
                ProductBean productBean = (ProductBean) baseProductBean;
                String productId = baseProductBean.getId();
                String mapKey = productId + warehouseId;
                double hasSelectCount = hasSelectCountMap.containsKey(mapKey)
                        ? hasSelectCountMap.get(mapKey) : 0;
                double needSelectCount = DoubleUtil.mul(
                        productBean.getCurUnitBean() != null ? productBean.getCurUnitBean().getUnitRatio() : 1,
                        busiBean.getCount());
                double totalCount = DoubleUtil.add(hasSelectCount, needSelectCount);
                // Unlike areAllStockLegal, a key with no stock figure is never marked here.
                if (stockMap.get(mapKey) != null
                        && totalCount > stockMap.get(mapKey)) {
                    busiBean.setRedMarked(true);
                }
                // The running total grows even when the line is marked, so once a key passes
                // stock, every later line for that key is marked too.
                hasSelectCountMap.put(
                        mapKey,
                        totalCount);
            }else{
                ProductPackageBean packageBean = (ProductPackageBean) baseProductBean;
                List<ProductBean> packageBeanList = packageBean.getProductPackages();
                for (ProductBean productBean : packageBeanList) {
                    String mapKey = productBean.getProductId() + warehouseId;
                    double hasSelectCount = hasSelectCountMap.containsKey(mapKey)
                            ? hasSelectCountMap.get(mapKey) : 0;
                    double ratio = productBean.getRatioByUnitId(productBean.getProductUnit());
                    double needSelectCount = DoubleUtil.mul(
                            ratio,
                            DoubleUtil.mul(
                                    productBean.getPTCount(),
                                    busiBean.getCount()));
                    double totalCount = DoubleUtil.add(hasSelectCount, needSelectCount);
                    if (stockMap.get(mapKey) != null && totalCount > stockMap.get(mapKey)) {
                        // A single package item over stock marks the whole package line.
                        busiBean.setRedMarked(true);
                    }
                    hasSelectCountMap.put(
                            mapKey,
                            totalCount);
                }
            }
        }
    }

    /**
     * 按修改时间比较商品
     */
    private static int compareByModifyTime(BaseProductBean baseProductBean1, BaseProductBean baseProductBean2){
        // Orders lines by the lexical order of their modify-time strings, ascending.
        String subTime1 = baseProductBean1.getBusiBean().getModifyTime();
        String subTime2 = baseProductBean2.getBusiBean().getModifyTime();
        return subTime1.compareTo(subTime2);//按照升序排列
    }

    /**
     * 计算锁定库存
     */
    public Map<String, Double> setLockStockMap() {
        // Sums the same way as getSelectedCountMap, but over the bill's lines. It uses each line's
        // not-returned count, and it uses the bill line's warehouse whatever the warehouse mode
        // is. Lines with an empty warehouse are skipped. The result is stored only when
        // calculateMap calls this method.
        Map<String, Double> countMap = new HashMap<>();
        for (BaseProductBean baseProductBean : repository.getProductInBill()) {
            ProductBillBean productBillBean = baseProductBean.getBillBean();
            String warehouseId = productBillBean.getWarehouseId();
            if (StringUtil.isStringEmpty(warehouseId)) {
                continue;
            }
            if (baseProductBean.isNormalProduct()) {
                ProductBean productBean = (ProductBean) baseProductBean;
                String productId = productBean.getProductId();
                String mapKey = productId + warehouseId;
                double hasSelectCount = countMap.containsKey(mapKey)
                        ? countMap.get(mapKey) : 0;
                double needSelectCount = DoubleUtil.mul(
                        productBean.getCurUnitBean() != null ? productBean.getCurUnitBean().getUnitRatio() : 1,
                        productBillBean.getNoReturnCount());
                countMap.put(
                        mapKey,
                        DoubleUtil.add(hasSelectCount, needSelectCount));
            } else {
                ProductPackageBean packageBean = (ProductPackageBean) baseProductBean;
                List<ProductBean> packageBeanList = packageBean.getProductPackages();
                for (ProductBean productBean : packageBeanList) {
                    String mapKey = productBean.getProductId() + warehouseId;
                    double hasSelectCount = countMap.containsKey(mapKey)
                            ? countMap.get(mapKey) : 0;
                    double ratio = productBean.getRatioByUnitId(productBean.getProductUnit());
                    double needSelectCount = DoubleUtil.mul(
                            ratio,
                            DoubleUtil.mul(
                                    productBean.getPTCount(),
                                    productBillBean.getNoReturnCount()));
                    countMap.put(
                            mapKey,
                            DoubleUtil.add(hasSelectCount, needSelectCount));
                }
            }
        }
        return countMap;
    }

    /**
     * 取消紅色標記
     * */
    public void unMarked() {
        // Clears the marks without touching the cached maps.
        for (BaseProductBean baseProductBean : repository.getSelectedList()) {
            baseProductBean.getBusiBean().setRedMarked(false);
        }
    }
}
