/*
 * Holds the shared editing logic for one product line, where the product's busi bean is the state
 * that warehouse, price, unit, discount and tax edits all write into. The repository supplies
 * warehouse lists, price lists and stock through callbacks, so warehouse and price choices follow
 * a load-then-apply path, with the price list cached until the unit changes. A warehouse or unit
 * change refreshes stock, which branches between a single product and a package limited by its
 * scarcest component. Each check method marks the view, and validateBeforeSave chains them.
 * Subclasses supply showProductView and saveData, and addToSelectedList merges a finished line
 * into the repository's selected list.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.base;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.DoubleUtil;
import com.obbedor.app.core.common.ProductUtils;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.activity.goods.select.callback.GetPricesCallBack;
import com.obbedor.wise.seller.activity.goods.select.util.LegitimacyUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract: subclasses must add showProductView and saveData, and may override the empty
 * onCountChanged and continueScan hooks.
 */
public abstract class SelectSingleProductBasePresenter implements SelectSingleProductBaseContract.Presenter {

    protected SelectSingleProductBaseContract.View view;
    protected BaseProductBean product;
    protected ProductSelectRepository repository;
    /** The same repository, under the name the subclasses read it by. */
    protected ProductSelectRepository commonBusiness;
    /**
     * Last discount text that passed validation; handed to the validator with each new entry.
     */
    private String lastDiscountRate = "";
    /**
     * Price list cache, filled on first load and cleared on a unit change so prices are fetched
     * again for the new unit.
     */
    private List<PriceBean> priceBeans;
    protected int selectedPosition = -1;
    protected boolean enabled = true;
    /**
     * Last price text that passed the legality check; written back to the view when a new entry is
     * rejected.
     */
    protected String lastPrice = "";
    protected String lastTaxRate = "";

    public SelectSingleProductBasePresenter(SelectSingleProductBaseContract.View view, ProductSelectRepository repository, BaseProductBean product) {
        this.view = view;
        this.repository = repository;
        this.commonBusiness = repository;
        this.product = product;
        // Registers with the view at construction, so the view can call into the presenter as soon
        // as it exists.
        this.view.setPresenter(this);
    }

    protected abstract void showProductView();

    @Override
    public void changeWarehouse(int warehouseCheckPosition) {
        // The position is used as an index into the list the callback delivers, so it must follow
        // that list's order.
        repository.getAllWarehouseList(allWarehouseList -> applyWarehouse(allWarehouseList, warehouseCheckPosition));
    }

    private void applyWarehouse(List<WarehouseBean> allWarehouseList, int warehouseCheckPosition) {
        ProductBusiBean productBusiBean = product.getBusiBean();
        // The old warehouse's flag is cleared before the new one is set, so the two do not both
        // stay flagged in the shared list.
        WarehouseBean currentWarehouse = WarehouseBean.queryBean(allWarehouseList, productBusiBean.getWarehouseId());
        if (null != currentWarehouse) {
            //取消原仓库的选中状态
            currentWarehouse.setSelected(false);
        }
        WarehouseBean warehouseBean = allWarehouseList.get(warehouseCheckPosition);
        //设置新仓库为选中状态
        warehouseBean.setSelected(true);

        productBusiBean.setWarehouseId(warehouseBean.getWarehouseId());
        productBusiBean.setWarehouseName(warehouseBean.getWarehouseName());

        view.showWarehouse(warehouseBean.getWarehouseName());

        repository.setWarehouseId(warehouseBean.getWarehouseId());
        repository.setWarehouseName(warehouseBean.getWarehouseName());

        // Stock depends on the warehouse, so it is fetched again once the new choice is stored.
        refreshStock(true);
    }

    @Override
    public void changePrice(int position) {
        // Goes through loadPrices so the cached list is reused and the index refers to the same
        // list the view was shown.
        loadPrices(priceBeans -> applyPrice(priceBeans, position));
    }

    /**
     * Price types are matched through getPriceTye on the busi bean; once the new price is set,
     * amount and tax amount are recomputed, and the discount rate too when detail discount is on.
     */
    protected void applyPrice(List<PriceBean> priceBeans, int position) {
        ProductBusiBean productBusiBean = product.getBusiBean();

        PriceBean currentPriceBean = PriceBean.queryBean(priceBeans, productBusiBean.getPriceTye());
        if (null != currentPriceBean) {
            //取消原价格的选中状态
            currentPriceBean.setSelected(false);
        }
        PriceBean priceBean = priceBeans.get(position);

        //设置为选中状态
        priceBean.setSelected(true);

        productBusiBean.setPrice(priceBean.getPrice());
        productBusiBean.setPriceTye(priceBean.getType());
        productBusiBean.setAmt();
        productBusiBean.setTaxAmt();

        if (repository.isOpenSaleDetailDiscount()) {
            productBusiBean.setDiscountRate();
            view.showDiscountRate(StringUtil.doubleToString(productBusiBean.getDiscountRate()));
        }

        // Formatted for editing with the user's price decimal digits.
        view.showPrice(StringUtil.parseMoneyEdit(priceBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
    }

    private void loadPrices(GetPricesCallBack callBack) {
        // A cached list is used as is, keeping the flags from the last applied choice.
        if (priceBeans != null) {
            callBack.onLoad(priceBeans);
        } else {
            repository.getPriceBeans(
                    priceBeans -> {
                        for (PriceBean priceBean : priceBeans) {
                            // An entry is flagged only when its type equals the current price
                            // type, so none stays flagged if the product's type is not in the
                            // list.
                            PriceBean currentPrice = PriceBean.queryBean(priceBeans, product.getBusiBean().getPriceTye());
                            if (null != currentPrice && priceBean.getType() == currentPrice.getType()) {
                                priceBean.setSelected(true);
                            } else {
                                priceBean.setSelected(false);
                            }
                        }
                        // Cached only after the flags are set, so later calls reuse the same
                        // objects with correct flags.
                        this.priceBeans = priceBeans;
                        callBack.onLoad(priceBeans);
                    }, product);
        }
    }


    @Override
    public void loadWarehousesToShow() {
        repository.getAllWarehouseList(view::showWarehouses);
    }

    @Override
    public void loadPricesToShow() {
        loadPrices(priceBeans -> {
            view.showPrices(priceBeans);
        });
    }

    @Override
    public Double getStockCount() {
        // Only valid for a normal product, since the product is cast to ProductBean.
        return ((ProductBean) product).getMainStockCount();
    }

    @Override
    public void onUnitChanged() {
        ProductBusiBean productBusiBean = product.getBusiBean();
        // Dropping the cache forces the next price load to fetch prices for the new unit.
        priceBeans = null;
        view.clearPricesView();
        refreshStock(true);

        // Caption defaults to the reference purchase price; in the sale module, sale type 0 picks
        // retail and any other value picks wholesale.
        String priceLabel = "参考进货价";
        if (repository.isSaleModule()) {
            priceLabel = repository.getSaleType() == 0 ? "零售价" : "批发价";
        }
        view.showRefPrice(priceLabel, StringUtil.parseMoneyView(productBusiBean.getRefPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        view.showPrice(DoubleUtil.getPriceStr(productBusiBean.getPrice(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        if (repository.isOpenSaleDetailDiscount())
            view.showDiscountRate(StringUtil.doubleToString(productBusiBean.getDiscountRate()));

        // Barcodes are per unit, so the unit is looked up by the busi bean's unit id; nothing is
        // shown when the list or the unit is missing.
        if (product.isNormalProduct() && ((ProductBean) product).getUnitList() != null) {
            UnitBean unitBean = UnitBean.getUnitBeanById(((ProductBean) product).getUnitList(), productBusiBean.getUnitId());
            if (unitBean != null)
                view.showBarcode("条形码", unitBean.getBarCode());
        }
    }

    protected void refreshStock(boolean isShowScan) {
        // Stock is fetched when the repository wants it shown or the line uses the order's
        // warehouse; otherwise the stock view is hidden.
        if (repository.isNeedShowStock() || product.getBusiBean().isOrderWarehouse()) {
            if (product.isNormalProduct()) {
                ProductBean productBean = (ProductBean) this.product;
                repository.getProductStock(count -> {
                    productBean.setMainStockCount(count);
                    // The caption becomes available stock when IO or multi-warehouse mode is on.
                    String stockLabel = "库存数量";
                    if (repository.isOpenIO() || repository.isOpenMultiWarehouse()) stockLabel = "可用库存";
                    //开启多仓库且未选择仓库时，或按订单仓库时，无须显示库存
                    if ((repository.isSaleOrderTurn() && repository.isOpenMultiWarehouse() && StringUtil.isStringEmpty(product.getBusiBean().getWarehouseId()) || product.getBusiBean().isOrderWarehouse())) {
                        view.hideStockView();
                    } else
                        view.showStock(stockLabel, productBean.getStockByCurUnit());

                    // The count view gets the stock even when the stock text is hidden.
                    view.setStockToCountView(productBean.getMainStockCount(), isShowScan);
                }, productBean);
            } else {
                // A set, so each component product is requested once even if several package lines
                // share it.
                Set<String> pids = new HashSet<>();
                for (ProductBean productBean : ((ProductPackageBean) product).getProductPackages()) {
                    pids.add(productBean.getProductId());
                }
                repository.getPackageStock(map -> {
                    // Sums, per product id, the main-unit quantity one package uses: each line's
                    // count times its unit ratio, added across lines that share the product.
                    Map<String, Double> stockCounts = new HashMap<>();
                    for (ProductBean productBean : ((ProductPackageBean) product).getProductPackages()) {
                        productBean.setMainStockCount(map.get(productBean.getProductId()));
                        double count = productBean.getPTCount();
                        double mainToCurRatio = productBean.getRatioByUnitId(productBean.getProductUnit());
                        double oldCount = (stockCounts.containsKey(productBean.getProductId())) ? stockCounts.get(productBean.getProductId()) : 0;
                        double totalCount = DoubleUtil.add(DoubleUtil.mul(count, mainToCurRatio), oldCount);
                        stockCounts.put(productBean.getProductId(), totalCount);
                    }

                    // The package count is the smallest whole number of packages any component
                    // allows; e.g. stock 10 needing 3 per package gives 3, stock 7 needing 1 gives
                    // 7, so 3 wins. It starts at Integer.MAX_VALUE so the first component sets it,
                    // and stays there with no components.
                    int finalCount = Integer.MAX_VALUE;
                    for (String pid : stockCounts.keySet()) {
                        // The int cast drops the fraction, so partial packages do not count.
                        int value = (int) DoubleUtil.div(map.get(pid), stockCounts.get(pid));
                        finalCount = Math.min(value, finalCount);
                    }
                    ((ProductPackageBean) product).setCurCount((double) finalCount);
                    //本地库存小于0时，设为0
                    view.setStockToCountView(Math.max(0, finalCount), isShowScan);
                }, pids);
            }
        } else
            view.hideStockView();
    }

    @Override
    public void onCountChanged(ProductBusiBean buildCurBusiBean) {

    }

    @Override
    public void onPriceTextChanged(CharSequence priceStr) {
        ProductBusiBean productBusiBean = product.getBusiBean();
        // Empty text clears the price rather than being rejected, so the field can be emptied
        // while typing.
        if (!StringUtil.isStringEmpty(priceStr.toString())) {
            if (!LegitimacyUtil.isInputMoneyLegal(repository, priceStr.toString())) {
                AndroidUtil.showToast("请输入正确的单价，如2.00或2，必须小于10亿（不含）");
                view.showPrice(lastPrice);
            } else {
                productBusiBean.setPrice(priceStr.toString());
                productBusiBean.setAmt();
                productBusiBean.setTaxAmt();
                lastPrice = priceStr.toString();

                String price = priceStr.toString();
                Double refPrice = productBusiBean.getRefPrice();

                // Discount is price over reference price times 100, e.g. price 8 on reference 10
                // gives 80; without the reference-price permission the view shows 100.00 while the
                // bean still stores the computed rate.
                if (refPrice != 0 && repository.isOpenSaleDetailDiscount()) {//不为0才计算折扣
                    //如果价格输入不为空，才去赋值折扣
                    if (StringUtil.isStringNotEmpty(price)) {
                        Double priceD = DoubleUtil.div(price, refPrice.toString());
                        priceD = DoubleUtil.mul(100.0, priceD);
                        if (repository.hasRefPricePerm()) {
                            view.showDiscountRate(DoubleUtil.getPriceStr(priceD, 2));
                        } else {
                            view.showDiscountRate(DoubleUtil.getPriceStr(100.00, 2));
                        }
                        productBusiBean.setDiscountRate(priceD);
                    }
                }
            }
        } else {
            productBusiBean.setPrice("");
        }
    }

    @Override
    public void onDiscountRateTextChanged(CharSequence discountRateStr) {
        ProductBusiBean productBusiBean = product.getBusiBean();

        // The entry is applied only when the validator, given the discount field and the last
        // accepted text, returns true.
        if (ProductUtils.validateAndAmendDiscountRate(view.getDiscountView(), discountRateStr.toString(), lastDiscountRate)) {
            Double refPrice = productBusiBean.getRefPrice();

            // Without the reference-price permission the reference counts as 0, so only the rate
            // is stored and the price is left alone.
            if (!repository.hasRefPricePerm())
                refPrice = 0.00;

            if (refPrice != 0) {
                Double price;
                // Empty rate gives price 0; otherwise price is rate times reference over 100, e.g.
                // 85 on reference 20 gives 17.
                if (!StringUtil.isStringNotEmpty(discountRateStr.toString()))
                    price = 0.0;
                else {
                    price = DoubleUtil.mul(discountRateStr.toString(), refPrice.toString());
                    price = DoubleUtil.div(price, 100.0);
                }

                view.showPrice(DoubleUtil.getPriceStr(price, UserLoginInfo.getInstances().getPriceDecimalDigits()));
                productBusiBean.setDiscountRate(StringUtil.strToDouble(discountRateStr.toString()));
                productBusiBean.setPrice(price);
                productBusiBean.setAmt();
                productBusiBean.setTaxAmt();

                lastDiscountRate = discountRateStr.toString();
            } else {
                productBusiBean.setDiscountRate(StringUtil.strToDouble(discountRateStr.toString()));
                lastDiscountRate = discountRateStr.toString();
            }
        }
    }

    @Override
    public void continueScan() {

    }

    @Override
    public boolean checkWarehouse() {
        boolean checkWarehouse = true;
        if (repository.isOpenMultiWarehouse()) {
            // Fails only with multi-warehouse on and both id and name empty; either one is enough
            // to pass.
            if (!StringUtil.isStringNotEmpty(product.getBusiBean().getWarehouseId()) && !StringUtil.isStringNotEmpty(product.getBusiBean().getWarehouseName()))
                checkWarehouse = false;
        }
        view.signWarehouseView(checkWarehouse);
        return checkWarehouse;
    }

    @Override
    public boolean checkDiscount() {
        boolean check = true;
        //校验折扣
        if (repository.isOpenSaleDetailDiscount()) {
            // Accepted range is 0 inclusive to one billion exclusive; with detail discount off the
            // check always passes.
            if (!(product.getBusiBean().getDiscountRate() >= 0 && product.getBusiBean().getDiscountRate() < 1000000000)) {
                check = false;
            }
        }
        view.signDiscount(check);
        return check;
    }

    /**
     * @return 1 数量为0, 2空,3不符合规则，4，跟串号数量不一致
     */
    @Override
    public int checkCount() {
        // The first match wins, and null is tested before toString is called; the serial rule
        // applies only when serials can be operated, the product is normal with snManage 1 and IO
        // is off, e.g. count 3 with 2 serials gives 4.
        int checkStatus = 0;
        Double count = product.getBusiBean().getCount();
        int snCount = product.getBusiBean().getSNCount();
        if (count == null)
            checkStatus = 2;
        else if (!StringUtil.isInputNumberAllowZero(count.toString()))
            checkStatus = 3;
        else if (count == 0)
            checkStatus = 1;
        else if (repository.isCanOperatorSN() && product.isNormalProduct() && ((ProductBean) product).getSnManage() == 1 && !repository.isOpenIO() && snCount != count)
            checkStatus = 4;

        view.signCount(checkStatus == 0);
        return checkStatus;
    }

    @Override
    public boolean checkPrice() {
        boolean checkPrice = true;
        //校验单价
        Double price = product.getBusiBean().getPrice();
        // The price is formatted to 5 decimals and then checked as a number that may be negative,
        // so a negative price passes.
        if (!StringUtil.isInputNumberAllowNegative(StringUtil.doubleToStr(price, 5)))
            checkPrice = false;
        view.signPrice(checkPrice);
        return checkPrice;
    }

    @Override
    public boolean checkLowerPrice() {
        boolean checkLowerPrice = true;

        // Only normal products under lower-price checking are tested; a missing lower price, or a
        // price equal to it, passes, and the view is not marked.
        if (repository.isNeedCheckLower() && product.isNormalProduct()) {
            Double productPrice = product.getBusiBean().getPrice();
            Double lowerPrice = ((ProductBean) product).getCurUnitBean().getLowerPrice();

            if (lowerPrice != null && lowerPrice > productPrice) {
                checkLowerPrice = false;
            }
        }
        return checkLowerPrice;
    }

    /**
     * 在已添加的商品列表中找到该数据并修改数量，未找到则添加
     */
    protected void addToSelectedList(BaseProductBean product) {
        ProductBusiBean productBusiBean = product.getBusiBean();
        // Lines merge only with the same id ignoring case, price, tax rate and unit, plus the same
        // warehouse when multi-warehouse is on; the first match takes the count.
        for (BaseProductBean p : repository.getSelectedList()) {
            ProductBusiBean pb = p.getBusiBean();
            if (!p.getId().toLowerCase().equals(product.getId().toLowerCase()))
                continue;
            if (!pb.getPrice().equals(productBusiBean.getPrice()))
                continue;
            if (!pb.getTaxRate().equals(productBusiBean.getTaxRate()))
                continue;
            if (!pb.getUnitId().equals(productBusiBean.getUnitId()))
                continue;
            if (repository.isOpenMultiWarehouse()) {//启用多仓库
                if (!productBusiBean.getWarehouseId().equals(pb.getWarehouseId()))
                    continue;
            }
            // Counts add and amounts are recomputed from the merged count, serials are appended
            // and the time is stamped; the passed bean is not stored.
            pb.setCount(pb.getCount() + productBusiBean.getCount());
            pb.setAmt();
            pb.setTaxAmt();
            if (productBusiBean.getSnList().size() != 0)
                pb.getSnList().addAll(productBusiBean.getSnList());
            pb.setModifyTime(new Date());
            return;
        }
        // An unmatched product is added as the same object the caller passed in.
        productBusiBean.setModifyTime(new Date());
        repository.getSelectedList().add(product);
    }

    /**
     * @return 是否有错误
     */
    protected boolean applyTaxRate(ProductBusiBean productBusiBean, CharSequence taxRateStr) {
        boolean error = false;
        String taxRate = taxRateStr.toString();
        // Empty text sets rate 0 and leaves lastTaxRate unchanged.
        if (StringUtil.isStringEmpty(taxRate)) {
            productBusiBean.setTaxRate(0.0);
        } else if (StringUtil.strToDouble(taxRate) > 100 || StringUtil.strToDouble(taxRate) < 0) {
            AndroidUtil.showToast("税率的合法范围为0~100");
            error = true;
        } else if (taxRate.indexOf(".") > 0) {
            // More than two digits after the dot, e.g. 13.456, is an error, reported without a
            // toast.
            int length = taxRate.substring(taxRate.indexOf(".") + 1).length();
            if (length > 2) {
                error = true;
            } else {
                productBusiBean.setTaxRate(taxRate);
                productBusiBean.setTaxAmt();
                lastTaxRate = taxRate;
            }
        } else {
            productBusiBean.setTaxRate(taxRate);
            productBusiBean.setTaxAmt();
            lastTaxRate = taxRate;
        }
        return error;
    }

    /**
     * 保存前校验数据
     *
     * @return true则出现问题，需要终止保存动作
     */
    protected boolean validateBeforeSave() {
        // Starts as an error and is cleared only when every check passes, in this order with a
        // stop at the first failure: warehouse, missing price, price and discount, amount limit,
        // count; count statuses 2 and 3 keep the error without a toast.
        boolean err = true;
        // 校验仓库信息
        if (!checkWarehouse()) {
            AndroidUtil.showToast("请选择仓库");
        } else if (product.getBusiBean().isPriceNull()) {
            AndroidUtil.showToast("请输入单价");
        } else {
            // 校验商品折扣和单价
            boolean discountPass = checkDiscount();
            if (!(checkPrice() && discountPass)) {
                AndroidUtil.showToast("商品信息填写有误");
                // On this path checkCount is not run, so the count is marked as passing.
                view.signCount(true);
            } else if (!LegitimacyUtil.isMoneyLegal(repository, product.getBusiBean().getAmt())) {
                AndroidUtil.showToast("商品合计金额需小于10亿");
            } else {
                // 校验数量
                int checkResult = checkCount();
                if (checkResult == 1) {
                    if (repository.isReturnModule()) {
                        AndroidUtil.showToast("商品退货数量必须大于0");
                    } else if (repository.isSaleModule()) {
                        AndroidUtil.showToast("商品销售数量必须大于0");
                    } else {
                        AndroidUtil.showToast("商品进货数量必须大于0");
                    }
                } else if (checkResult == 4) {
                    AndroidUtil.showToast("数量和序列号数量不一致，请检查");
                } else if (checkResult == 0) {
                    err = false;
                }
            }
        }

        return err;
    }

}
