/*
 * Checks whether the products selected in a ProductSelectRepository fit within the current stock,
 * and flags the lines that do not. calculateMap fills two maps keyed by product id joined with
 * warehouse id: the demand in main units summed over all selected lines, and the available stock.
 * When a sale order is being turned into a bill with multiple warehouses, the quantities built by
 * setLockStockMap are added to that stock first. areAllStockLegal compares the two maps.
 * setMarkedProduct replays the lines in modification order so that only the lines pushing a key
 * past its stock turn red. Both build the maps lazily on first use, and unMarked clears every
 * flag.
 */
package com.obbedor.wise.seller.activity.goods.select.util;

import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBillBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 库存工具类
 */
public class StockUtil {

    /**
     * Total demand per product+warehouse key in main units. It stays null until calculateMap runs,
     * and areAllStockLegal tests that null to decide whether to build the maps.
     */
    private Map<String, Double> requiredCountMap;// 需要的库存数
    /**
     * Main-unit stock per key, possibly raised by lockStockMap. setMarkedProduct builds the maps
     * when this is null.
     */
    private Map<String, Double> stockCountMap;// 当前库存数
    /**
     * Filled only when isSaleOrderTurn and isOpenMultiWarehouse are both true, and null otherwise.
     * buildStockCountMap reads it only under that same condition.
     */
    private Map<String, Double> lockStockMap; // 未出库数量(订单转单且多仓库时使用)
    private ProductSelectRepository repository;

    public StockUtil(ProductSelectRepository repository) {
        this.repository = repository;
    }

    /**
     * 这里面是根据商品ID和仓库ID作为Key，用于计算需要多少库存 (普通商品和组合商品用的 ProductId)
     * @return 需要的库存
     */
    private Map<String, Double> buildRequiredCountMap() {
        Map<String, Double> needCountMap = new HashMap<>();
        for (BaseProductBean product : repository.getSelectedList()) {
            ProductBusiBean productBusiBean = product.getBusiBean();
            String warehouseId;
            // In multi-warehouse mode each line names its own warehouse. Otherwise every line uses
            // the repository's single warehouse, so the same product always lands on one key.
            if (repository.isOpenMultiWarehouse()) {
                warehouseId = productBusiBean.getWarehouseId();
            } else {
                warehouseId = repository.getWarehouseId();
            }
            // 仓库ID为空不计算库存的扣减
            if (StringUtil.isStringEmpty(warehouseId)) continue;
            if (product.isNormalProduct()) { // 普通商品
                ProductBean normalProduct = (ProductBean) product;
                // The key is a plain string concatenation, so product P1 in warehouse W2 gives
                // "P1W2". Demand is the unit ratio times the count: 3 of a unit with ratio 12 adds
                // 36 main units.
                String key = normalProduct.getProductId() + warehouseId;
                // 计算单位需要扣减的主单位的库存
                double total = DoubleUtil.mul(normalProduct.getCurUnitBean().getUnitRatio(), productBusiBean.getCount());
                // 多个相同商品且相同仓库的数量相加得到当前总共需要的数量
                needCountMap.put(key, DoubleUtil.add(needCountMap.containsKey(key) ? needCountMap.get(key) : 0.0, total));
            } else {  // 组合商品
                ProductPackageBean tcProduct = (ProductPackageBean) product;
                for (ProductBean pbean : tcProduct.getProductPackages()) {
                    double stockCount = 0; // 组成组合商品的子商品库存扣减数
                    String key = pbean.getProductId() + warehouseId;
                    if (needCountMap.containsKey(key)) {
                        stockCount = needCountMap.get(key);
                    }
                    // Each package child needs its unit ratio times its quantity per package times
                    // the package count. For example, ratio 1, 2 per package and 5 packages add 10
                    // main units to the child's key. That key is shared with the same product when
                    // it is selected on its own.
                    double tmpcount = DoubleUtil.mul(pbean.getRatioByUnitId(pbean.getProductUnit()), DoubleUtil.mul(pbean.getPTCount(), productBusiBean.getCount()));
                    needCountMap.put(key, DoubleUtil.add(stockCount, tmpcount));
                }
            }
        }
        return needCountMap;
    }

    /**
     * 这里面是根据商品的库存数
     * @return 当前库存
     */
    private Map<String, Double> buildStockCountMap() {
        Map<String, Double> stockMap = new HashMap<>();
        for (BaseProductBean product : repository.getSelectedList()) {
            ProductBusiBean productBusiBean = product.getBusiBean();
            String warehouseId;
            if (repository.isOpenMultiWarehouse()) {
                warehouseId = productBusiBean.getWarehouseId();
            } else {
                warehouseId = repository.getWarehouseId();
            }
            // 仓库ID为空不计算库存的扣减
            if (StringUtil.isStringEmpty(warehouseId)) continue;
            if (product.isNormalProduct()) { // 普通商品
                String key = product.getId() + warehouseId;
                // Stock is set per key rather than summed, so repeated lines of one product
                // overwrite the entry instead of adding to it.
                stockMap.put(key, ((ProductBean) product).getMainStockCount());
                // Quantities tied to the order are added back: main stock 5 with 3 locked gives 8
                // available.
                if (repository.isSaleOrderTurn() && repository.isOpenMultiWarehouse() && lockStockMap.containsKey(key)) {
                    stockMap.put(key, DoubleUtil.add(lockStockMap.get(key), ((ProductBean) product).getMainStockCount()));
                }
            } else { // 组合商品
                // Each package child gets its own stock entry, built the same way as for a normal
                // product.
                for (ProductBean childProduct : ((ProductPackageBean) product).getProductPackages()) {
                    String key = childProduct.getId() + warehouseId;
                    stockMap.put(key, childProduct.getMainStockCount());
                    if (repository.isSaleOrderTurn() && repository.isOpenMultiWarehouse() && lockStockMap.containsKey(key)) {
                        stockMap.put(key, DoubleUtil.add(lockStockMap.get(key), childProduct.getMainStockCount()));
                    }
                }
            }
        }
        return stockMap;
    }

    /**
     * lockStockMap must be built before buildStockCountMap, because the stock build reads it. Call
     * this again after the selection changes to refresh all three maps.
     */
    public void calculateMap() {
        // 多仓
        if (repository.isSaleOrderTurn() && repository.isOpenMultiWarehouse()) {
            lockStockMap = setLockStockMap();
        }
        requiredCountMap = buildRequiredCountMap();
        stockCountMap = buildStockCountMap();
    }

    /**
     * 当前库存是否合法
     * @return 是否合法
     */
    public boolean areAllStockLegal() {
        boolean ret = true;
        // The maps are built only on the first call and reused afterwards. Selection changes made
        // after that are not seen here until calculateMap runs again.
        if (requiredCountMap == null) {
            calculateMap();
        }
        for (String key : requiredCountMap.keySet()) {
            // Stops at the first key whose summed demand exceeds its stock, and returns false.
            if (requiredCountMap.get(key) > stockCountMap.get(key)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    /**
     * 重新标记库存不足(红色)的商品
     */
    public void setMarkedProduct() {
        if (stockCountMap == null) {
            calculateMap();
        }
        // Sorting a copy leaves the repository's list order unchanged. The flags set below still
        // land on the same bean objects the repository holds.
        List<BaseProductBean> productList = new ArrayList<>(repository.getSelectedList());
        // 按照修改时间排序
        Collections.sort(productList, (product1, product2) -> {
            ProductBusiBean productBusi = product1.getBusiBean();
            ProductBusiBean productBusi1 = product2.getBusiBean();
            // Ascending by modification time, so the earliest-changed lines claim stock first.
            return productBusi.getModifyTime().compareTo(productBusi1.getModifyTime());
        });
        // Running demand per key over the lines processed so far, unlike requiredCountMap, which
        // holds the final total.
        Map<String, Double> tempMap = new HashMap<>();
        for (int i = 0; i < productList.size(); i++) {
            BaseProductBean product = productList.get(i);
            ProductBusiBean productBusiBean = product.getBusiBean();
            // Every line is cleared first, including lines skipped below for an empty warehouse
            // id, so no stale red flag survives.
            productBusiBean.setRedMarked(false);
            String warehouseId;
            // 普通商品(相同商品和仓库累计相同库存数)
            if (repository.isOpenMultiWarehouse()) {
                warehouseId = productBusiBean.getWarehouseId();
            } else {
                warehouseId = repository.getWarehouseId();
            }
            // 仓库ID为空不计算库存的扣减
            if (StringUtil.isStringEmpty(warehouseId)) continue;
            if (product.isNormalProduct()) { // 普通商品
                ProductBean normalProduct = (ProductBean) product;
                // 判断缓存映射中是否有计算好的总需要的库存
                String key = product.getId() + warehouseId;
                double stockCount = 0.0;
                // 相同商品曾经已经计算过库存，取出之前计算好的库存数，下面继续叠加
                if (tempMap.containsKey(key)) {
                    stockCount = tempMap.get(key);
                }
                double total = DoubleUtil.mul(normalProduct.getCurUnitBean().getUnitRatio(), productBusiBean.getCount());
                // 加上新加进来的商品，算出总共需要的库存数
                total = DoubleUtil.add(stockCount, total);
                // 比较库存和需要的库存，如果大于则标记
                double stockcount = stockCountMap.get(key);
                // For example, with stock 10, an earlier line of 6 reaches a total of 6 and stays
                // unmarked, and a later line of 6 reaches 12 and is marked.
                if (total > stockcount) { // 库存不足则标记
                    productBusiBean.setRedMarked(true);
                }
                tempMap.put(key, total);
            } else {  // 套餐商品
                ProductPackageBean tcProduct = (ProductPackageBean) product;
                for (ProductBean pbean : tcProduct.getProductPackages()) {
                    double stockCount = 0;
                    String key = pbean.getProductId() + warehouseId;
                    if (tempMap.containsKey(key)) {
                        stockCount = tempMap.get(key);
                    }

                    double tmpcount = DoubleUtil.mul(pbean.getRatioByUnitId(pbean.getProductUnit()), DoubleUtil.mul(pbean.getPTCount(), productBusiBean.getCount()));
                    tmpcount = DoubleUtil.add(stockCount, tmpcount);

                    double stockcount = stockCountMap.get(key);
                    // Any single child over its stock marks the whole package line.
                    if (tmpcount > stockcount) { // 库存不足则标记
                        productBusiBean.setRedMarked(true);
                    }

                    tempMap.put(key, tmpcount);
                }
            }
        }
    }

    /**
     * 计算未出库数量
     */
    public Map<String, Double> setLockStockMap(){
        // Follows the same steps as buildRequiredCountMap, with two differences. The warehouse
        // always comes from the bill bean, even without multi-warehouse mode. The quantity is
        // getNoReturnCount instead of the current count. The result is the per-key quantity
        // already tied to the bill.
        Map<String, Double> needCountMap = new HashMap<>();
        for (BaseProductBean product : repository.getSelectedList()) {
            ProductBillBean billBean = product.getBillBean();
            String warehouseId = billBean.getWarehouseId();
            // 仓库ID为空不计算库存的扣减
            if (StringUtil.isStringEmpty(warehouseId)) continue;
            if (product.isNormalProduct()) { // 普通商品
                ProductBean normalProduct = (ProductBean) product;
                String key = normalProduct.getProductId() + warehouseId;
                // 计算单位需要扣减的主单位的库存
                double total = DoubleUtil.mul(normalProduct.getCurUnitBean().getUnitRatio(), billBean.getNoReturnCount());
                // 多个相同商品且相同仓库的数量相加得到当前总共需要的数量
                needCountMap.put(key, DoubleUtil.add(needCountMap.containsKey(key) ? needCountMap.get(key) : 0.0, total));
            } else {  // 组合商品
                ProductPackageBean tcProduct = (ProductPackageBean) product;
                for (ProductBean pbean : tcProduct.getProductPackages()) {
                    double stockCount = 0; // 组成组合商品的子商品库存扣减数
                    String key = pbean.getProductId() + warehouseId;
                    if (needCountMap.containsKey(key)) {
                        stockCount = needCountMap.get(key);
                    }
                    double tmpcount = DoubleUtil.add(stockCount, DoubleUtil.mul(pbean.getRatioByUnitId(pbean.getProductUnit()), DoubleUtil.mul(pbean.getPTCount(), billBean.getNoReturnCount())));
                    needCountMap.put(key, tmpcount);
                }
            }
        }
        return needCountMap;
    }

    /**
     * 取消之前被标记颜色的商品的颜色
     */
    public void unMarked() {
        for (BaseProductBean product : repository.getSelectedList()) {
            // Clears only the flags and leaves the cached maps as they are, so a later
            // setMarkedProduct reuses them.
            product.getBusiBean().setRedMarked(false);
        }
    }
}
