/*
 * Handles picking one ordinary product and editing its price, unit, count, discount and warehouse.
 * start builds a default business bean only when the product has none, shows it, then, unless the
 * document is a related return, asks the repository for the latest price and unit used for this
 * product; a hit overwrites unit, price, price type and reference price and redraws the view.
 * saveData runs the base validation and a lower-price check; the check can defer saving until the
 * user confirms an alert. Saving adds the product bean itself to the selected list, posts an event
 * carrying the repository and closes the view.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.newbusi;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.HollowBackgroundColorSpan;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.activity.goods.select.callback.GetNearUnitAndPriceCallBack;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectNormalProductPresenter extends SelectSingleProductBasePresenter {

    /**
     * The product handed to the base class, kept with its concrete type for product-specific
     * getters.
     */
    private ProductBean productBean;
    /**
     * Passed to the near price and unit lookup; it must be set through setOnlySpecial before start
     * to have any effect.
     */
    private boolean onlySpecial = false;

    public SelectNormalProductPresenter(SelectSingleProductBaseContract.View view,
                                        ProductSelectRepository repository, ProductBean product) {
        super(view,repository,product);
        productBean = product;
    }

    @Override
    public void start(){
        // Defaults are built only once, so reopening an edited product keeps its earlier values.
        if(productBean.getBusiBean()==null) {
            productBean.setBusiBean(new ProductBusiBean());
            initBusiBean();
        }
        showProductView();
        loadNearPriceAndUnit();
    }

    private void loadNearPriceAndUnit(){
        // Related returns skip the lookup and keep the defaults.
        if(!repository.isRelateReturn())
            repository.getNearPriceAndUnit(new GetNearUnitAndPriceCallBack() {
                @Override
                public void onLoad(PriceBean priceBean, UnitBean unitBean, List<UnitBean> unitList) {
                    //查到相关订单信息，设置单价、单位（重新构建unitList）
                    ProductBusiBean busiBean = productBean.getBusiBean();
                    // On a hit the unit list from the lookup replaces the product's own list
                    // before the unit is set from the record.
                    productBean.setUnitList(unitList);
                    busiBean.setUnitId(unitBean.getUnitId());
                    busiBean.setUnitName(unitBean.getUnitName());
                    busiBean.setPrice(priceBean.getPrice());
                    busiBean.setPriceTye(priceBean.getType());
                    busiBean.setAmt();
                    // Reference price follows the module: sale type 0 uses the sale price, any
                    // other sale type uses the PF price, and a non-sale module uses the buy price.
                    if(repository.isSaleModule()) {
                        if (repository.getSaleType() == 0){
                            busiBean.setRefPrice(unitBean.getSalePrice());
                        }else {
                            busiBean.setRefPrice(unitBean.getPFPrice());
                        }
                    }else {
                        busiBean.setRefPrice(unitBean.getBuyPrice());
                    }
                    // With line discounts on, a user with reference-price permission gets
                    // setDiscountRate() without arguments, while a user without it gets a flat
                    // 100.0.
                    if(repository.isOpenSaleDetailDiscount()){
                        if(repository.hasRefPricePerm()) {
                            busiBean.setDiscountRate();
                        }else {
                            busiBean.setDiscountRate(100.0);
                        }
                    }
                    if(repository.isOpenTax()) {
                        busiBean.setTaxAmt();
                    }

                    // Redraws everything, so the new unit, price and reference price show at once.
                    showProductView();
                }

                @Override
                public void onNoRecord(List<UnitBean> unitList) {
                    productBean.setUnitList(unitList);
                    // With no record found, the count and unit controls are rebuilt only when the
                    // product has more than one unit.
                    if(unitList.size()>1)
                        view.initCountUnitView(productBean,repository,selectedPosition);
                }
            },productBean.getProductId(), onlySpecial);
    }

    private void initBusiBean(){

        // Fills warehouse, price, reference price, discount, tax, count and unit on a new business
        // bean; start calls it only when the bean was missing.
        ProductBusiBean busiBean = productBean.getBusiBean();

        //设置仓库
        if(repository.isOpenMultiWarehouse()){
            busiBean.setWarehouseName(repository.getWarehouseName());
            busiBean.setWarehouseId(repository.getWarehouseId());
        }

        if(repository.isSaleModule()){
            //对用户的权限信息进行判断，决定默认选中哪种单价
            if(repository.getSaleType()==0 && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)){
                busiBean.setPriceTye(PriceBean.PriceType.LS_PRICE.getValue());
                busiBean.setPrice(productBean.getProductSalePrice());
            }else if(repository.getSaleType()!=0 && BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
                busiBean.setPriceTye(PriceBean.PriceType.PF_PRICE.getValue());
                busiBean.setPrice(productBean.getPfPrice());
            }

        }else{
            if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
                busiBean.setPriceTye(PriceBean.PriceType.JH_PRICE.getValue());
                busiBean.setPrice(productBean.getProductCostPrice());
            }
        }

        // The reference price is taken from the price before the price may be zeroed, so a user
        // without reference-price permission keeps the reference value but enters the price from
        // 0.0.
        busiBean.setRefPrice(busiBean.getPrice());
        if(!repository.hasRefPricePerm())
            busiBean.setPrice(0.0);
        busiBean.setAmt();

        if(repository.isOpenSaleDetailDiscount()){
            busiBean.setDiscountRate(100.0);//默认折扣为100%
        }

        if(repository.isOpenTax()) {
            busiBean.setTaxRate(repository.getTaxRate());
            busiBean.setTaxAmt();
        }

        // A new line starts at count 1 in the product's own unit.
        busiBean.setCount(1.0);
        busiBean.setUnitId(productBean.getProductUnit());
        busiBean.setUnitName(productBean.getProductUnitName());
    }

    /**
     * 异步加载后显示数据
     */
    @Override
    protected synchronized void showProductView() {
        // Called both from start and again from the near-price callback, so every step redraws
        // from the current business bean.
        buildNameLabel();
        view.showImage(productBean.getProductImg());

        ProductBusiBean busiBean = productBean.getBusiBean();

        // The reference price label reads "零售价" (retail) for sale type 0 and "批发价" (wholesale) for
        // other sale types, or "参考进货价" (reference purchase price) outside sales; users without the
        // permission see no reference price.
        if(repository.hasRefPricePerm()) {
            String label = "参考进货价";
            if (repository.isSaleModule()) {
                label = (repository.getSaleType() == 0) ? "零售价" : "批发价";
            }
            view.showRefPrice(label, StringUtil.parseMoneyView(busiBean.getRefPrice().toString(),
                    UserLoginInfo.getInstances().getPriceDecimalDigits()));
        }else{
            view.hideRefPriceView();
        }

        //是否开通多仓库参数
        if(repository.isOpenMultiWarehouse()){
            view.showWarehouse(busiBean.getWarehouseName());
        }else{
            view.hideWarehouseView();
        }

        if(!repository.isIOOut()){
            view.setWarehouseLabel("入库仓库");
        }

        //单价
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(),
                UserLoginInfo.getInstances().getPriceDecimalDigits()));

        //折扣率
        if(repository.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }

        //序列号
        if(productBean.getSnManage()==1){
            // The serial-number label appears only when SnManage equals 1.
            view.showSNLabel();
        }

        view.initCountUnitView(productBean,repository,selectedPosition);
        // Stock is refreshed with the base class's enabled flag as its showWait argument.
        refreshStock(enabled);
    }


    /**
     * Builds the name as optional tags followed by the complete name; the span ends 1 and 2 match
     * the lengths of the "低" (low stock) and "特价" (special price) tags.
     */
    protected void buildNameLabel() {

        SpannableStringBuilder rtn = new SpannableStringBuilder();

        if(productBean.isShowLessStockLabel()) {
            SpannableString spLessStock =  new SpannableString("低");
            spLessStock.setSpan(new HollowBackgroundColorSpan(R.color.all_label_lower_stock),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rtn.append(spLessStock);//低库存标签

        }

        if(productBean.getIsSpecial()==1) {
            SpannableString spSpecial = new SpannableString("特价");
            spSpecial.setSpan(new HollowBackgroundColorSpan(R.color.all_label_special_price),0,2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            rtn.append(spSpecial);//特价商品标签
        }

        //商品名
        SpannableString spProduct = new SpannableString(productBean.getCompleteName());
        rtn.append(spProduct);
        view.showName(rtn);

    }

    @Override
    public boolean saveData() {
        //重要！
        //不要在界面中拿到数据单独判断，请把数据、相关处理全部放到presenter中来
        if(validateBeforeSave()) {
            return false;
        }else if(!checkLowerPrice()){
            // When the price is below the allowed level, saving waits for the alert's confirm
            // action and saveData returns false meanwhile.
            view.showLowerPriceAlert(() -> saveAndFinish());
            return false;
        }else {
            saveAndFinish();
        }
        return true;
    }

    private void saveAndFinish(){
        LogUtil.d("保存数据",productBean.toJson());
        // The edited bean itself is added, not a copy.
        addToSelectedList(productBean);
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
        view.finishView();
    }

    /**
     * Must be called before start, because the flag is read when the lookup is made.
     */
    public void setOnlySpecial(boolean flag){
        onlySpecial = flag;
    }

}
