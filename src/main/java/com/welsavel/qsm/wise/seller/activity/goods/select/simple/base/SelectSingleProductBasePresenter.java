/*
 * Base presenter for a screen that edits one product (either a single product or a package of
 * component products) before it goes into the repository's selected list. Warehouse and price
 * choices, price and discount text, and unit changes write into the product's busi bean and push
 * formatted values back to the view. Stock arrives through repository callbacks: a single product
 * shows its own stock plus what is locked by the selected list, and a package shows how many whole
 * packages its component stocks allow. The price list is cached until the unit changes. The check
 * methods mark view fields and return their verdict, validateInput runs them in a fixed order, and
 * addToSelectedList merges the product into a matching entry or appends it.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.base;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.ProductUtils;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetPricesCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.LegitimacyUtil;
import com.welsavel.qsm.wise.seller.repository.WarehouseRepository;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply initView; the constructor hands this presenter to the view, so the view can
 * call back as soon as construction ends.
 */
public abstract class SelectSingleProductBasePresenter implements SelectSingleProductBaseContract.Presenter{

    protected ProductSelectRepository repository;
    protected SelectSingleProductBaseContract.View view;



    /**
     * Last price text that passed validation in onPriceTextChanged; it is written back into the
     * view when a new entry is rejected, and it stays unchanged when the field is cleared.
     */
    protected String lastPriceText = "";
    /**
     * Set only by applyTaxRateInput when a tax rate is accepted.
     */
    protected String lastTaxRateText = "";
    /**
     * Passed to ProductUtils.validateAndAmendDiscountRate as the previous discount text; it is
     * updated only after the new text has been applied.
     */
    private String lastDiscountText = "";
    /**
     * 当前被选中商品的index
     */
    protected int selectedIndex = -1;

    protected boolean selectFirst = true;

    protected BaseProductBean product;
    /**
     * Filled by onPricesLoaded and cleared by onUnitChanged, because prices depend on the unit;
     * while it is non-null, loadPriceList answers from it without asking the repository.
     */
    private List<PriceBean> cachedPrices;

    public SelectSingleProductBasePresenter(SelectSingleProductBaseContract.View view, ProductSelectRepository repository, BaseProductBean product) {
        this.view=view;
        this.repository = repository;
        this.product = product;
        this.view.setPresenter(this);
    }

    protected abstract void initView();

    @Override
    public void changeWarehouse(int pos) {
        // The whole warehouse list is fetched again on every change, and pos indexes into that
        // fresh list, so it must be in bounds.
        repository.getAllWarehouseList(beanList -> selectWarehouse(beanList,pos));
    }

    /**
     * Clears the selected flag on the warehouse matching the busi bean's current id before it is
     * overwritten, then marks the entry at pos, so at most these two flags change.
     */
    private void selectWarehouse(List<WarehouseBean> beanList,int pos){
        ProductBusiBean curBusiBean=product.getBusiBean();
        WarehouseBean oldWarehouse= WarehouseBean.queryBean(beanList,curBusiBean.getWarehouseId());
        if(oldWarehouse!=null){
            oldWarehouse.setSelected(false);
        }
        WarehouseBean warehouseBean=beanList.get(pos);
        warehouseBean.setSelected(true);
        // An entry with an empty warehouse id calls setWarehouseIdForOrder on the busi bean
        // instead of copying an empty id.
        if(StringUtil.isStringEmpty(warehouseBean.getWarehouseId())){
            curBusiBean.setWarehouseIdForOrder();
        }else {
            curBusiBean.setWarehouseId(warehouseBean.getWarehouseId());
        }
        curBusiBean.setWarehouseName(warehouseBean.getWarehouseName());
        view.showWarehouse(warehouseBean.getWarehouseName());
        // The repository keeps the raw id and name too, which getSelectedWarehouseId and the
        // fallback in updateSingleStock read.
        repository.setWarehouseId(warehouseBean.getWarehouseId());
        repository.setWarehouseName(warehouseBean.getWarehouseName());
        // Stock depends on the warehouse, so it is reloaded immediately, with firstIn true.
        refreshStock(true);
    }

    @Override
    public void changePrice(int pos) {
        // Goes through the cache, so pos indexes the same list that loadPricesToShow last
        // displayed while the unit is unchanged.
        loadPriceList(priceBeans -> selectPrice(priceBeans,pos));
    }

    protected void selectPrice(List<PriceBean> priceList,int pos){
        ProductBusiBean curBusiBean=product.getBusiBean();
        // The old entry is looked up by the current price type before setPriceTye replaces it.
        PriceBean oldPrice=PriceBean.queryBean(priceList,curBusiBean.getPriceTye());
        if(oldPrice!=null){
            oldPrice.setSelected(false);
        }
        PriceBean priceBean=priceList.get(pos);
        priceBean.setSelected(true);
        curBusiBean.setPrice(priceBean.getPrice());
        curBusiBean.setPriceTye(priceBean.getType());
        // The amount is recomputed after the price is set; the discount rate is rederived and
        // shown only when sale detail discount is enabled.
        curBusiBean.setAmt();
        if(repository.isOpenSaleDetailDiscount()){
            curBusiBean.setDiscountRate();
            view.showDiscountRate(StringUtil.doubleToString(curBusiBean.getDiscountRate()));
        }
        // The price is formatted with the logged-in user's price decimal digits.
        view.showPrice(StringUtil.parseMoneyEdit(priceBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
    }

    /**
     * 价格列表有缓存时直接返回，否则从仓库加载
     */
    private void loadPriceList(GetPricesCallBack callBack){
        List<PriceBean> prices=this.cachedPrices;
        if(prices!=null){
            callBack.onLoad(prices);
            return;
        }
        repository.getPriceBeans(priceBeans -> onPricesLoaded(callBack,priceBeans),product);
    }

    /**
     * Marks selected the entry whose type equals the busi bean's current price type and clears all
     * the others. For example, with types A, B and C and current type B, only B ends up selected;
     * if no type matches, queryBean returns null and every entry is cleared.
     */
    private void onPricesLoaded(GetPricesCallBack callBack,List<PriceBean> priceBeans){
        for (PriceBean priceBean:priceBeans) {
            PriceBean curPrice=PriceBean.queryBean(priceBeans,product.getBusiBean().getPriceTye());
            if(curPrice!=null&&priceBean.getType()==curPrice.getType()){
                priceBean.setSelected(true);
                continue;
            }
            priceBean.setSelected(false);
        }
        // The list is cached before the callback runs, so any later loadPriceList call skips the
        // repository.
        cachedPrices=priceBeans;
        callBack.onLoad(priceBeans);
    }


    @Override
    public void loadWarehousesToShow() {
        // Normal products query stock by their own product id; packages pass all component ids at
        // once.
        if(product.isNormalProduct()){
            repository.getAllWarehouseListForStock(warehouseList -> showWarehousesWithStock(warehouseList),
                    ((ProductBean)product).getProductId(),
                    "0");
        }else{
            String productStr="";
            for (ProductBean bean: ((ProductPackageBean)product).getProductPackages()) {
                // Builds a comma-joined id list, e.g. components p1 and p2 give "p1,p2," before
                // the next line drops the trailing comma, which needs at least one component.
                productStr+=bean.getProductId()+",";
            }
            productStr=productStr.substring(0,productStr.length()-1);
            // The JSON reply goes to handleStockResponse, which turns per-component stock into
            // per-warehouse package counts.
            WarehouseRepository.queryWareHouseDropDownListForStock(object->handleStockResponse(object),1, Integer.MAX_VALUE,
                    productStr, "1");
        }


        // Independently of the stock query above, the plain warehouse list is also fetched and
        // shown through the one-argument showWarehouses.
        repository.getAllWarehouseList(beanList -> showWarehouseList(beanList));
    }

    private void showWarehousesWithStock(List<WarehouseBean> warehouseList) {
        view.showWarehouses(warehouseList,product,repository);
    }

    /**
     * isSelftProduct is true here, so updateWarehouseStock only shows the per-warehouse list and
     * does not touch the stock label or count view.
     */
    private void handleStockResponse(JSONObject object) throws JSONException {
        updateWarehouseStock(object,product,true,false);
    }

    private void showWarehouseList(List<WarehouseBean> warehouseBeans) {
        view.showWarehouses(warehouseBeans);
    }

    private void showPriceList(List<PriceBean> priceBeans){
        view.showPrices(priceBeans);
    }

    @Override
    public void loadPricesToShow() {
        loadPriceList(priceBeans->showPriceList(priceBeans));
    }

    @Override
    public Double getStockCount() {
        // Casts to ProductBean, so it assumes the product is a normal product.
        return ((ProductBean)product).getMainStockCount();
    }

    @Override
    public void onUnitChanged() {
        ProductBusiBean productBusiBean=product.getBusiBean();

        // Clearing the cache makes the next price list request refetch prices for the new unit.
        cachedPrices = null;
        view.clearPricesView();

        refreshStock(true);
        // The reference price label defaults to the purchase wording; in the sale module, sale
        // type 0 selects the retail label and any other type selects the wholesale label.
        String priceName="参考进货价";

        if(repository.isSaleModule()){
            if(repository.getSaleType()==0){
                priceName="零售价";
            }else{
                priceName="批发价";
            }
        }
        view.showRefPrice(priceName,StringUtil.parseMoneyView(productBusiBean.getRefPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        view.showPrice(DoubleUtil.getPriceStr(productBusiBean.getPrice(),UserLoginInfo.getInstances().getPriceDecimalDigits()));
        if(repository.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(productBusiBean.getDiscountRate()));
        }
    }

    /**
     * 刷新库存数量
     */
    protected void refreshStock(boolean firstIn) {
        if((repository.isNeedShowStock()||this.product.getBusiBean().isOrderWarehouse())){
            if(this.product.isNormalProduct()){
                ProductBean productBean=(ProductBean)this.product;
                repository.getProductStock(stock->updateSingleStock(productBean,firstIn,stock),productBean);
            }else {
                Set<String> productIds=new HashSet<>();
                for (ProductBean bean:((ProductPackageBean)this.product).getProductPackages()) {
                    productIds.add(bean.getProductId());
                }
                repository.getPackageStock(map->{updatePackageStock(firstIn,map);},productIds,(ProductPackageBean)this.product);
            }
        }else {
            view.hideStockView();
        }
    }

    /**
     * The warehouse id is taken from the busi bean, else from the bill bean, else from the
     * repository; if none is set it stays empty.
     */
    private void updateSingleStock(ProductBean productBean,boolean firstIn,Double stock){
        String warehouseId="";
        if(StringUtil.isStringNotEmpty(productBean.getBusiBean().getWarehouseId())){
            warehouseId=productBean.getBusiBean().getWarehouseId();
        }else{
            if(productBean.getBillBean()!=null&&StringUtil.isStringNotEmpty(productBean.getBillBean().getWarehouseId())){
                warehouseId=productBean.getBillBean().getWarehouseId();
            }else{
                if(StringUtil.isStringNotEmpty(repository.getWarehouseId())){
                    warehouseId=repository.getWarehouseId();
                }
            }
        }
        //加锁库存+购物车里的库存
        Double lockStockCount=getLockStockCountForId(productBean.getProductId(),warehouseId,repository);

        // Stock plus locked count, e.g. 10 + 3 = 13, is formatted by the current unit's decimal
        // flag and the user's count digits, then parsed back to a double.
        productBean.setMainStockCount(StringUtil.strToDouble(
                StringUtil.getStockByUnit( StringUtil.add(stock,lockStockCount),productBean.getCurUnitBean().getIsDecimal()+"", UserLoginInfo.getInstances().getCountDecimalDigits())));
        String stockKey="";

        // Opening IO or multiple warehouses switches the label to the available stock wording.
        if(repository.isOpenIO()||repository.isOpenMultiWarehouse()){
            stockKey="可用库存";
        }else{
            stockKey="库存数量";
        }
        // With the order warehouse the stock text is hidden, but the count view below still
        // receives the stock.
        if(product.getBusiBean().isOrderWarehouse()){
            view.hideStockView();
        }else{
            view.showStock(stockKey,productBean.getStockByCurUnit());
        }
        view.setStockToCountView(productBean.getMainStockCount(),firstIn);
    }

    /**
     * Per product id, the need per package is the sum of PTCount times the unit ratio over all its
     * entries. The package count is the smallest stock divided by need, truncated. For example, A
     * with 2×1 plus 1×6 needs 8 and has 20, giving 2.5; B needs 3 and has 30, giving 10; the
     * result is 2.
     */
    private void updatePackageStock(boolean firstIn,Map<String,Double> map){
        int count=Integer.MAX_VALUE;
        Map<String,Double> sameStockMap=new HashMap<>();
        for (ProductBean productBean:((ProductPackageBean)product).getProductPackages()) {
            // Each component's main stock is taken from the reply map by its product id.
            productBean.setMainStockCount(map.get(productBean.getProductId()));
            double Count=productBean.getPTCount();
            double ratio=productBean.getRatioByUnitId(productBean.getProductUnit());
            double curLockStock=sameStockMap.containsKey(productBean.getProductId())?sameStockMap.get(productBean.getProductId()):0.0;
            double curCount=DoubleUtil.add(DoubleUtil.mul(Count,ratio),curLockStock);
            sameStockMap.put(productBean.getProductId(),curCount);
        }
        for (String pid:sameStockMap.keySet()) {
            // The int cast runs on each step, so fractional packages are truncated, e.g. 2.5
            // becomes 2.
            count= (int) Math.min(DoubleUtil.div(map.get(pid),sameStockMap.get(pid)),count);
        }
        String stockKey="";

        if(repository.isOpenIO()||repository.isOpenMultiWarehouse()){
            stockKey="可用库存";
        }else{
            stockKey="库存数量";
        }

        ((ProductPackageBean)product).setCurCount((double)count);
        if(product.getBusiBean().isOrderWarehouse()){
            view.hideStockView();
        }else{
            view.showStock(stockKey,StringUtil.intToString(count)+"个");
        }

        // The label shows the raw count, while the count view receives it clamped to at least 0.
        view.setStockToCountView(Math.max(0,count),firstIn);
    }

    /**
     * Counts how much of goodId already sits in the repository's selected list, only in online
     * order or sale order turn mode (otherwise 0). A normal item adds bill count times unit ratio,
     * e.g. 2 × 12 = 24. A package adds each matching component's PTCount times ratio, multiplied
     * by the package's bill count. Ids and warehouse ids are compared ignoring case.
     */
    public double getLockStockCountForId(String goodId, String warehouseId, ProductSelectRepository repository){

        if(repository.isOnlineOrder()||repository.isSaleOrderTurn()) {
            double Count=0;
            double packageCount=0;
            for (BaseProductBean bean:repository.getSelectedList()) {
                if(!bean.isNormalProduct()){
                    double curPackageCount=0;
                    for (ProductBean productBean:((ProductPackageBean)bean).getProductPackages()) {
                        if(productBean.getProductId().toLowerCase().equals(goodId.toLowerCase())){
                            // Package entries count only on an exact warehouse match, whereas the
                            // normal branch below also counts any warehouse when warehouseId is
                            // empty.
                            if(bean.getBillBean()!=null&&bean.getBillBean().getWarehouseId().toLowerCase().equals(warehouseId.toLowerCase())){
                                curPackageCount+=StringUtil.mul(productBean.getPTCount(),productBean.getRatioByUnitId(productBean.getProductUnit()));
                            }
                        }
                    }
                    // This package's total is then scaled by the package's bill count,
                    // e.g. 2 per package times 3 packages gives 6.
                    if(bean.getBillBean()!=null){
                        curPackageCount=StringUtil.mul(curPackageCount,bean.getBillBean().getBillCount());
                    }
                    packageCount+=curPackageCount;
                }else {
                    if (bean.getId().toLowerCase().equals(goodId.toLowerCase())) {
                        // A normal entry counts only if its busi bean has a warehouse id and it
                        // has a bill bean.
                        if(!StringUtil.isStringEmpty(bean.getBusiBean().getWarehouseId())&&bean.getBillBean()!=null){
                            if(StringUtil.isStringEmpty(warehouseId)||warehouseId.toLowerCase().equals(bean.getBillBean().getWarehouseId().toLowerCase())){
                                Count += StringUtil.mul(bean.getBillBean().getBillCount(), StringUtil.strToDouble(bean.getBillBean().getmUnitRatio()));
                            }
                        }
                    }
                }
            }
            return StringUtil.add(Count,packageCount);
        }else {
            return 0.0;
        }
    }


    /**
     * Reads Data from the reply, which holds one array per component product id, each entry
     * carrying WarehouseId and AvailableStockCount. curProductIdLockCount accumulates the need per
     * package for each product, and sameCountlist holds available plus locked stock per warehouse
     * and product.
     */
    private void updateWarehouseStock(JSONObject object,BaseProductBean bean,boolean isSelftProduct,boolean firstIn){
        Map<String,Double> sameCountlist=new HashMap<>();
        Map<String,Double> curProductIdLockCount=new HashMap<>();

        try {
            for (ProductBean productBean:((ProductPackageBean)bean).getProductPackages()) {
                JSONArray itemsArray = object.getJSONObject("Data").getJSONArray(productBean.getProductId());
                // When the repository has no warehouse beans yet, they are built from the first
                // component's array and then shared by all warehouses below.
                if(repository.getWarehouseBeans().size()<=0){
                    repository.setWarehouseBeans(WarehouseBean.getList(object.getJSONObject("Data").getJSONArray(productBean.getProductId()).toString()));
                }
                double packageLockCount=curProductIdLockCount.containsKey(productBean.getProductId())?curProductIdLockCount.get(productBean.getProductId()):0.0;
                packageLockCount=DoubleUtil.add(packageLockCount,
                        StringUtil.mul(productBean.getPTCount(),productBean.getRatioByUnitId(productBean.getProductUnit())));
                curProductIdLockCount.put(productBean.getProductId(),packageLockCount);
                for (int i = 0; i < itemsArray.length(); i++) {
                    double curCount=itemsArray.getJSONObject(i).getDouble("AvailableStockCount");

                    // The key joins warehouse id and product id with no separator.
                    String key=itemsArray.getJSONObject(i).getString("WarehouseId")+productBean.getProductId();
                    // The first value stored for a key is kept, so a component listed twice adds
                    // its stock and lock only once.
                    double adjustCount=sameCountlist.containsKey(key)?sameCountlist.get(key):(curCount+getLockStockCountForId(productBean.getProductId(),itemsArray.getJSONObject(i).getString("WarehouseId"),repository));
                    sameCountlist.put(key,adjustCount);
                }
            }

            int totalStock=0;
            for(int i=0;i<repository.getWarehouseBeans().size();i++){
                // Warehouses with an empty id are skipped and keep their stored count.
                double count=Double.MAX_VALUE;
                if(!StringUtil.isStringEmpty(repository.getWarehouseBeans().get(i).getWarehouseId())){
                    for (String pid:curProductIdLockCount.keySet()) {
                        count= Math.min(DoubleUtil.div(sameCountlist.get(repository.getWarehouseBeans().get(i).getWarehouseId()+pid),curProductIdLockCount.get(pid)),count);
                    }
                    // For example, if a warehouse has A 10 with need 4 (2.5) and B 9 with need 3
                    // (3), it gets 2 packages, and that figure is added to the total across
                    // warehouses.
                    int curStock=(int)(count);
                    totalStock+=curStock;
                    repository.getWarehouseBeans().get(i).setmAvailableStockCount(curStock+"");
                }

            }
            // The self-product path shows the per-warehouse list; otherwise the summed total
            // becomes the package count, the stock label and the count view value.
            if(isSelftProduct){
                view.showWarehousePt(repository.getWarehouseBeans(),(ProductPackageBean)bean);
            }else {

                String stockKey="";

                if(repository.isOpenIO()||repository.isOpenMultiWarehouse()){
                    stockKey="可用库存";
                }else{
                    stockKey="库存数量";
                }

                ((ProductPackageBean)product).setCurCount(StringUtil.strToDouble(StringUtil.intToString(totalStock)));
                view.showStock(stockKey,totalStock+"个");
                view.setStockToCountView(totalStock,firstIn);
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onPriceTextChanged(CharSequence charSequence) {
        ProductBusiBean productBusiBean=product.getBusiBean();
        if (!StringUtil.isStringEmpty(charSequence.toString())) {
            if(!LegitimacyUtil.isInputMoneyLegal(repository,charSequence.toString())) {
                AndroidUtil.showToast("请输入正确的单价，如2.00或2，必须小于10亿（不含）");
                view.showPrice(lastPriceText);
                return;
            }
            productBusiBean.setPrice(charSequence.toString());
            productBusiBean.setAmt();
            productBusiBean.setTaxAmt();
            lastPriceText = charSequence.toString();
            String discountRateDoubleStr=charSequence.toString();
            Double priceRef=productBusiBean.getRefPrice();
            // A zero reference price ends here, before the division that derives the discount.
            if(priceRef==0){
                return;
            }
            if(repository.isOpenSaleDetailDiscount()){
                if(StringUtil.isStringNotEmpty(discountRateDoubleStr) ) {
                    Double discountRate = DoubleUtil.mul(100.0,  DoubleUtil.div(discountRateDoubleStr, priceRef.toString()));
                    if(repository.hasRefPricePerm()){
                        view.showDiscountRate(DoubleUtil.getPriceStr(discountRate,2));
                    }else {
                        view.showDiscountRate(DoubleUtil.getPriceStr(100D,2));
                    }

                    productBusiBean.setDiscountRate(discountRate);
                }
            }
        } else {
            // Clearing the field empties the price but leaves lastPriceText as it was.
            productBusiBean.setPrice("");
        }
    }

    @Override
    public void onDiscountRateTextChanged(CharSequence charSequence) {
        ProductBusiBean productBusiBean=product.getBusiBean();
        // The view's discount field and the previous text go to the validator; a false result
        // stops here with nothing stored.
        if (!ProductUtils.validateAndAmendDiscountRate(view.getDiscountView(), charSequence.toString(), lastDiscountText)) {
            return;
        }
        Double priceRef=productBusiBean.getRefPrice();
        // Without the reference price permission the reference price is treated as 0, so only the
        // rate is stored and the price is not derived from it.
        if(!repository.hasRefPricePerm()){
            priceRef=0.0;
        }

        if(priceRef==0){
            productBusiBean.setDiscountRate(StringUtil.strToDouble(charSequence.toString()));
        }else {
            Double totalPrice;
            if (StringUtil.isStringNotEmpty(charSequence.toString())) {
                // The price is rate × ref / 100, e.g. 80 with ref 12.5 gives 10; empty text gives
                // a price of 0.
                totalPrice = DoubleUtil.div(DoubleUtil.mul(charSequence.toString(), priceRef.toString()), 100d);
            } else {
                totalPrice = 0.0;
            }
            view.showPrice(DoubleUtil.getPriceStr(totalPrice, UserLoginInfo.getInstances().getPriceDecimalDigits()));
            productBusiBean.setDiscountRate(StringUtil.strToDouble(charSequence.toString()));
            productBusiBean.setPrice(totalPrice);
            productBusiBean.setAmt();
        }
        lastDiscountText = charSequence.toString();
    }

    @Override
    public boolean checkWarehouse() {
        boolean result=true;
        if(repository.isOpenMultiWarehouse()){
            if(!StringUtil.isStringNotEmpty(product.getBusiBean().getWarehouseId())&&!StringUtil.isStringNotEmpty(product.getBusiBean().getWarehouseName())){
                result=false;
            }
        }
        view.signWarehouseView(result);
        return result;
    }

    @Override
    public boolean checkDiscount() {
        boolean result=true;
        if(repository.isOpenSaleDetailDiscount()){
            // With discount enabled, the rate must lie in [0, 1e9).
            if(!(product.getBusiBean().getDiscountRate()>=0&&product.getBusiBean().getDiscountRate()<1e9)){
                result=false;
            }
        }
        view.signDiscount(result);
        return result;
    }

    @Override
    public int checkCount() {
        int result=0;
        Double count=product.getBusiBean().getCount();
        int snCount=product.getBusiBean().getSNCount();
        if(count==null){
            result=2;
        }else {
            if(!StringUtil.isInputNumberAllowZero(count.toString())){
                result=3;
            }else{
                if(count==0D){
                    result=1;
                }else{
                    if(repository.isCanOperatorSN()&&product.isNormalProduct()){
                        if(((ProductBean)product).getSnManage()==1){
                            if(!repository.isOpenIO()){
                                // The int serial count is compared numerically with the unboxed
                                // count, so 3 equals 3.0.
                                if(snCount!=count){
                                    result=4;
                                }
                            }
                        }
                    }
                }
            }
        }
        view.signCount(result==0);
        return result;
    }

    @Override
    public boolean checkPrice() {
        // The price is rendered with 5 decimals and must pass the number check, which accepts
        // negatives.
        boolean result=StringUtil.isInputNumberAllowNegative(StringUtil.doubleToStr(product.getBusiBean().getPrice(),5));
        view.signPrice(result);
        return result;
    }

    @Override
    public boolean checkLowerPrice() {
        if(!repository.isNeedCheckLower()){
            return true;
        }
        if(!product.isNormalProduct()){
            return true;
        }
        Double price=product.getBusiBean().getPrice();
        Double lowerPrice=((ProductBean)product).getCurUnitBean().getLowerPrice();
        if(lowerPrice!=null){
            return lowerPrice<=price;
        }else {
            return true;
        }
    }
    @Override
    public void onCountChanged(ProductBusiBean productBusiBean) {
    }

    @Override
    public void continueScan() {
    }

    /**
     * Merges into the first entry with the same id (ignoring case) and the same price, tax rate
     * and unit, or, in online order mode, the same price and unit. In multi-warehouse mode the
     * warehouse must match as well. A merge adds counts, e.g. 2 + 3 = 5, recomputes amounts and
     * appends serials; otherwise the bean itself is appended.
     */
    protected void addToSelectedList(BaseProductBean bean) {
        ProductBusiBean productBusiBean=bean.getBusiBean();
        for (BaseProductBean b : repository.getSelectedList()) {
            ProductBusiBean temp = b.getBusiBean();
            if (b.getId().toLowerCase().equals(bean.getId().toLowerCase()) && ((temp.getPrice().equals(productBusiBean.getPrice()) && temp.getTaxRate().equals(productBusiBean.getTaxRate()) && temp.getUnitId().equals(productBusiBean.getUnitId())) || (repository.isOnlineOrder()&&temp.getPrice().equals(productBusiBean.getPrice()) && temp.getUnitId().equals(productBusiBean.getUnitId())))) {
                if(repository.isOpenMultiWarehouse()){
                    if(!productBusiBean.getWarehouseId().equals(temp.getWarehouseId())){
                        continue;
                    }
                }
                temp.setCount(temp.getCount() + productBusiBean.getCount());
                temp.setAmt();
                temp.setTaxAmt();
                if(productBusiBean.getSnList().size()!=0){
                    temp.getSnList().addAll(productBusiBean.getSnList());
                }
                temp.setModifyTime(new Date());//设置商品最后一次被加入商品明细中的时间
                return;
            }
        }
        bean.getBusiBean().setModifyTime(new Date());//设置商品最后一次被加入商品明细中的时间
        repository.getSelectedList().add(bean);
    }

    /**
     * Returns true when the input is rejected and false when it is applied. Values outside 0 to
     * 100 show a toast; more than two decimals are rejected without one, e.g. "13.555", while
     * "13.5" is stored. Empty text stores 0 but leaves lastTaxRateText unchanged.
     */
    protected boolean applyTaxRateInput(ProductBusiBean productBusiBean, CharSequence text) {

        String taxRateStr = text.toString();
        if (StringUtil.isStringEmpty(taxRateStr)) {
            productBusiBean.setTaxRate(0.0);
            return false;
        } else if (StringUtil.strToDouble(taxRateStr) > 100) {
            AndroidUtil.showToast("税率的合法范围为0~100");
            return true;
        } else if(StringUtil.strToDouble(taxRateStr) < 0){
            AndroidUtil.showToast("税率的合法范围为0~100");
            return true;
        }else {
            if(taxRateStr.indexOf(".")>0){
                String smallStrLength=taxRateStr.substring(taxRateStr.indexOf(".")+1);
                if(smallStrLength.length()>2){
                    return true;
                }else{
                    productBusiBean.setTaxRate(taxRateStr);
                    productBusiBean.setTaxAmt();
                    lastTaxRateText = taxRateStr;
                    return false;
                }
            }else {
                productBusiBean.setTaxRate(taxRateStr);
                productBusiBean.setTaxAmt();
                lastTaxRateText = taxRateStr;
                return false;
            }
        }
    }

    /**
     * Returns true when saving must stop and false when the checks pass. The order is warehouse,
     * then null price, then price and discount together, then count, and each blocking step shows
     * its own toast.
     */
    protected boolean validateInput() {
        boolean result;
        //校验仓库
        if(!checkWarehouse()){
            AndroidUtil.showToast("请选择仓库");
            return true;
        }
        //校验单价
        if(product.getBusiBean().isPriceNull()){
            AndroidUtil.showToast("请输入单价");
            return true;
        }

        // checkDiscount runs before the && so it still marks its field when checkPrice fails and
        // would otherwise short-circuit.
        boolean discountValid=checkDiscount();
        result=checkPrice()&&discountValid;

        if(!result){
            AndroidUtil.showToast("商品信息填写有误");
            // The count field is marked valid because the count has not been checked yet in this
            // pass.
            view.signCount(true);
            return true;
        }
        //校验数量
        int countError=checkCount();

        // The zero-count message depends on the module: return, then sale, then purchase.
        if(countError==1){
            if(repository.isReturnModule()){
                AndroidUtil.showToast("商品退货数量必须大于0");
            }else if(repository.isSaleModule()){
                AndroidUtil.showToast("商品销售数量必须大于0");
            }else{
                AndroidUtil.showToast("商品进货数量必须大于0");
            }
            return true;
        }else if(countError==4){
            AndroidUtil.showToast("数量和序列号数量不一致，请检查");
            return true;
        }
        return false;
    }

    @Override
    public String getSelectedWarehouseId() {
        // This is the repository's id, which selectWarehouse keeps up to date.
        return repository.getWarehouseId();
    }
}
