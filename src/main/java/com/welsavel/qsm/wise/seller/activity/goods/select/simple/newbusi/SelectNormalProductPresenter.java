/*
 * Drives the selection dialog for an ordinary product: one line with its own price, count, unit,
 * discount and tax. start() fills a new business bean from repository settings and price
 * permissions and draws the view. It then asks for the product's usual unit and price, which
 * overwrite the bean and redraw the view when found. saveData() checks the input and the
 * lowest-price rule, then fetches the top class id. Only when that lookup answers does
 * saveAndFinish() add the product to the selected list, post the repository event and close the
 * view.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.newbusi;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.HollowBackgroundColorSpan;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetNearUnitAndPriceCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetProductClassCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一般商品
 */

public class SelectNormalProductPresenter extends SelectSingleProductBasePresenter {
    /**
     * Same product as the base presenter's bean, typed as ProductBean; its business bean holds the
     * line's edited values.
     */
    private ProductBean product2;
    /**
     * Read only by the usual-price query made in start(), so it must be set before start() to have
     * an effect.
     */
    private boolean onlySpecial = false;

    public SelectNormalProductPresenter(SelectSingleProductBaseContract.View view, ProductSelectRepository repository, ProductBean bean) {
        super(view, repository, bean);
        this.product2 = bean;
    }

    @Override
    public void start() {
        // An existing business bean is kept as it is, so defaults apply only to a product opened
        // without one.
        if (product2.getBusiBean() == null) {
            product2.setBusiBean(new ProductBusiBean());
            initBusiBean();
        }
        initView();
        queryNearPriceAndUnit();
    }

    private void queryNearPriceAndUnit() {
        if (repository.isRelateReturn()) { // 退货的时候不需要查询常用
            return;
        }
        // On a hit, the usual unit and price replace the defaults and initView() runs again. The
        // reference price is taken from the usual unit's retail, wholesale or purchase price,
        // following the same module and sale-type rule as the label in initView().
        repository.getNearPriceAndUnit(new GetNearUnitAndPriceCallBack() {
            @Override
            public void onLoad(PriceBean nearPriceBean, UnitBean nearUnitBean, List<UnitBean> unitList) {
                ProductBusiBean busiBean = product2.getBusiBean();
                product2.setUnitList(unitList); // 调用接口若成功则重新设置单位列表

                busiBean.setUnitId(nearUnitBean.getUnitId());
                busiBean.setUnitName(nearUnitBean.getUnitName());
                busiBean.setPrice(nearPriceBean.getPrice());
                busiBean.setPriceTye(nearPriceBean.getType());
                busiBean.setAmt();

                if (repository.isSaleModule()) {
                    if (repository.getSaleType() == 0) {
                        busiBean.setRefPrice(nearUnitBean.getSalePrice());
                    } else {
                        busiBean.setRefPrice(nearUnitBean.getPFPrice());
                    }
                } else {
                    busiBean.setRefPrice(nearUnitBean.getBuyPrice());
                }

                if (repository.isOpenSaleDetailDiscount()) {
                    if (repository.hasRefPricePerm()) {
                        busiBean.setDiscountRate(); // 有权限则按常用价格计算出折扣
                    } else {
                        busiBean.setDiscountRate(100.0); // 无权限则默认常用折扣为100%
                    }
                }

                if (repository.isOpenTax()) {
                    busiBean.setTaxAmt();
                }

                initView();
            }

            // 没有常用的情况下显示列表所有单位
            @Override
            public void onNoRecord(List<UnitBean> unitList) {
                product2.setUnitList(unitList); // 调用接口若成功则重新设置单位列表
                // With a single unit, the count and unit view built in initView() is left as it
                // is.
                if (unitList.size() > 1) {
                    view.initCountUnitView(product2, repository, selectedIndex);
                }
            }
        }, product2.getProductId(), onlySpecial);
    }


    /**
     * Price follows module and sale type. Sale type 0 with retail permission takes the retail
     * price, and any other sale type with wholesale permission takes the wholesale price. Purchase
     * with purchase permission takes the cost price, and sale type 0 without retail permission
     * sets no price here.
     */
    private void initBusiBean(){
        ProductBusiBean busiBean = product2.getBusiBean();
        if (repository.isOpenMultiWarehouse()) {
            busiBean.setWarehouseName(repository.getWarehouseName());
            busiBean.setWarehouseId(repository.getWarehouseId());
        }

        if (repository.isSaleModule()) {
            if (repository.getSaleType() == 0 && BusiUtil.getBasePerm(BusiUtil.Perm_LSPrice)) {
                busiBean.setPriceTye(PriceBean.PriceType.LS_PRICE.getValue());
                busiBean.setPrice(product2.getProductSalePrice());
            } else if (repository.getSaleType() != 0) {
                if(BusiUtil.getBasePerm(BusiUtil.Perm_PFPrice)){
                    busiBean.setPriceTye(PriceBean.PriceType.PF_PRICE.getValue());
                    busiBean.setPrice(product2.getPfPrice());
                }
            }
        } else {
            if(BusiUtil.getBasePerm(BusiUtil.Perm_JHPrice)){
                busiBean.setPriceTye(PriceBean.PriceType.JH_PRICE.getValue());
                busiBean.setPrice(product2.getProductCostPrice());
            }
        }

        // The reference price is copied before the permission check. Without reference-price
        // permission the price is cleared to 0.0 while the reference keeps the list price; e.g.
        // retail 5.0 gives reference 5.0 and price 0.0.
        busiBean.setRefPrice(busiBean.getPrice());
        if(repository.hasRefPricePerm() == false){
            busiBean.setPrice(0.0);
        }

        // The count defaults to 1.
        busiBean.setCount(1.0);

        // Price and count are in place before setAmt(), and setTaxAmt() follows it.
        busiBean.setAmt();

        if (repository.isOpenSaleDetailDiscount()) {
            busiBean.setDiscountRate(100.0);
        }

        if (repository.isOpenTax()) {
            busiBean.setTaxRate(repository.getTaxRate());
            busiBean.setTaxAmt();
        }

        // The unit defaults to the product's own unit.
        busiBean.setUnitId(product2.getProductUnit());
        busiBean.setUnitName(product2.getProductUnitName());
    }

    @Override
    protected synchronized void initView() {
        showLabeledName();

        view.showImage(product2.getProductImg());

        ProductBusiBean busiBean = product2.getBusiBean();

        if (repository.hasRefPricePerm()) {
            // Purchase shows the reference purchase price, sale type 0 the retail price, and other
            // sale types the wholesale price.
            String label = "参考进货价";
            if (repository.isSaleModule()) {
                if (repository.getSaleType() == 0) {
                    label = "零售价";
                } else {
                    label = "批发价";
                }
            }

            view.showRefPrice(label, StringUtil.parseMoneyView(busiBean.getRefPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        } else {
            view.hideRefPriceView();
        }

        if (repository.isOpenMultiWarehouse()) {
            view.showWarehouse(busiBean.getWarehouseName());
        } else {
            view.hideWarehouseView();
        }

        if (!repository.isIOOut()) {
            view.setWarehouseLabel("入库仓库");
        }

        // Price is formatted for editing with the logged-in user's price decimal digits.
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));

        if (repository.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }

        // Only a value of 1 shows the serial-number label.
        if (product2.getSnManage() == 1){
            view.showSNLabel();
        }
        view.initCountUnitView(product2, repository, selectedIndex);
        refreshStock(selectFirst);
    }

    /**
     * Builds the title as optional labels followed by the full name. "低" is added when the
     * low-stock label is on, then "特价" when isSpecial is 1, each covered by a hollow colour span
     * over its whole text.
     */
    protected void showLabeledName() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        if (product2.isShowLessStockLabel()){
            SpannableString ss = new SpannableString("低");
            ss.setSpan(new HollowBackgroundColorSpan(R.color.all_label_lower_stock), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        if (product2.getIsSpecial()==1){
            SpannableString ss = new SpannableString("特价");
            ss.setSpan(new HollowBackgroundColorSpan(R.color.all_label_special_price), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ss);
        }
        ssb.append(new SpannableString(product2.getCompleteName()));
        view.showName(ssb);
    }

    @Override
    public boolean saveData() {
        // A true result from validateInput() means the input failed, so the save stops.
        if (validateInput()) {
            return false;
        }

        if (!checkLowerPrice()) {
            // The alert's confirm action continues with the class lookup, so the product can still
            // be saved after saveData() has returned false.
            view.showLowerPriceAlert(()-> queryTopClassId());
            return false;
        }
        // Returns true as soon as the lookup is issued; the product reaches the selected list only
        // later, in saveAndFinish().
        queryTopClassId();
        return true;
    }

    /**
     * Reached only from the class-lookup callback; it adds the product object itself rather than a
     * copy.
     */
    private void saveAndFinish() {
        LogUtil.d("保存数据", product2.toJson());
        addToSelectedList(product2);
        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
        view.finishView();
    }

    /**
     * 是否只搜索特价商品
     * @param onlySpecial
     */
    public void setOnlySpecial(boolean onlySpecial) {
        this.onlySpecial = onlySpecial;
    }

    /**
     * 获取商品分类
     */
    public void queryTopClassId() {
        // Only the JSONObject callback acts. If TopClassId is missing, the JSONException is
        // printed and neither saving nor closing happens.
        repository.getProductTopClass(new GetProductClassCallBack() {
            @Override
            public void onLoad(JSONArray array) {
            }

            @Override
            public void onLoad(JSONObject object) {
                try {
                    product2.setTopClassId(object.getString("TopClassId"));
                    saveAndFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } ,product2.getClassId());
    }
}
