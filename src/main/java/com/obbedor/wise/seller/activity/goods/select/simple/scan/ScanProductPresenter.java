/*
 * Presents one scanned product in a simple dialog so the user can check it and save it as a
 * selected line. start() first gives the product default business data through fillBusiBean() when
 * it has none, then shows it with showProductView() and opens the scan view. saveData() adds the
 * product to the selected list held by commonBusiness, posts one of two EventBus events chosen by
 * eventType, and closes the view. continueScan() then opens the next scan screen. When snListJson
 * is given, the quantity, warehouse and barcode come from those serial numbers instead of the
 * defaults.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.scan;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;
import com.obbedor.wise.seller.activity.goods.select.util.ScanUtil;

import org.greenrobot.eventbus.EventBus;

public class ScanProductPresenter extends SelectSingleProductBasePresenter {

    /**
     * The same object as view, cast to the dialog type so the dialog-only showScanView() can be
     * called; the constructor therefore needs a SelectSingleProductSimpleDialog.
     */
    private SelectSingleProductSimpleDialog dialog;
    /**
     * The bean passed to the constructor, cast to ProductBean; the constructor throws
     * ClassCastException for any other product bean type.
     */
    private ProductBean productBean;
    private int eventType = 0;//0：保存并退出，其他：保存后通知已选商品列表
    private String snListJson;//如果手动传递sn，则此字段不为空

    public ScanProductPresenter(SelectSingleProductBaseContract.View view, ProductSelectRepository repository, BaseProductBean bean, int eventType, String snListJson) {
        super(view, repository, bean);
        this.productBean = (ProductBean) bean;
        this.dialog = (SelectSingleProductSimpleDialog) view;
        this.setEventType(eventType);
        this.snListJson = snListJson;
    }

    public void setEventType(int eventType){
        this.eventType = eventType;
    }

    /**
     * Fills a new business bean with defaults: the default unit, the business price and reference
     * price for that unit, discount, quantity, amount, tax and warehouse. The steps stay in this
     * order because setAmt() and setTaxAmt() take no argument and work from the values set before
     * them.
     */
    private void fillBusiBean(){
        ProductBusiBean busiBean = productBean.getBusiBean();
        busiBean.setUnitId(productBean.getDefaultUnitId());//单位为默认单位
        busiBean.setUnitName(productBean.getDefaultUnitName());
        UnitBean defaultUnit = UnitBean.getUnitBeanById(productBean.getUnitList(), productBean.getDefaultUnitId());
        // The business price for the default unit supplies both the price type and the price, so
        // they always come from the same rule.
        PriceBean priceBean = commonBusiness.getPriceByBusi(defaultUnit);
        busiBean.setPriceTye(priceBean.getType());//价格为业务默认价格
        busiBean.setPrice(priceBean.getPrice());
        //参考价
        busiBean.setRefPrice(commonBusiness.getRefPrice(defaultUnit).getPrice());
        if(commonBusiness.isOpenSaleDetailDiscount()){
            busiBean.setDiscountRate();
        }
        if(StringUtil.isStringNotEmpty(snListJson)){//如果传递进来的json不为空，则sn也应该指定
            busiBean.setSnList(snListJson);
            // The count is the number of serial numbers; for example, a list of three entries
            // gives a count of 3.0.
            busiBean.setCount(Double.valueOf(busiBean.getSNCount()));//数量应该是sn总数
            // The first serial number's warehouse becomes the business warehouse. This runs before
            // the multi-warehouse step below, which copies that warehouse into the bean.
            commonBusiness.setWarehouseId(busiBean.getSnList().get(0).getAsJsonObject().get("WarehouseId").getAsString());
            commonBusiness.setWarehouseName(busiBean.getSnList().get(0).getAsJsonObject().get("WarehouseName").getAsString());
        }else {
            if(commonBusiness.getBillType() == 3 && !commonBusiness.isOpenIO() && productBean.getSnManage() == 1)
                busiBean.setCount(0d);//如果是普通库存出入库不启用出入库处理时需引导用户去选择sn
            else
                busiBean.setCount(1d);//数量为1
        }
        // setAmt() is called only after price, discount and count are set, because it works from
        // those values.
        busiBean.setAmt();//金额
        if(commonBusiness.isOpenTax()){//如果启用税率，需计算税额等
            busiBean.setTaxRate(Double.valueOf(commonBusiness.getTaxRate()));
            busiBean.setTaxAmt();
        }
        //如果启用多仓库，则指定仓库，有可能为空
        if(commonBusiness.isOpenMultiWarehouse()){
            // When a serial list was given, the warehouse copied here is the one taken from its
            // first entry above.
            busiBean.setWarehouseName(commonBusiness.getWarehouseName());
            busiBean.setWarehouseId(commonBusiness.getWarehouseId());
        }
    }

    @Override
    protected void showProductView() {
        view.showName(productBean.getSpannableStringCompleteName());//名称
        view.showImage(productBean.getProductImg());//图片
        ProductBusiBean busiBean = productBean.getBusiBean();
        //仓库
        if(commonBusiness.isOpenMultiWarehouse()) {
            // The warehouse comes from the business bean, so it shows what fillBusiBean or an
            // earlier edit stored.
            view.showWarehouse(busiBean.getWarehouseName());
            //出库显示出库仓库，其他显示入库仓库
            if(!commonBusiness.isIOOut())
                view.setWarehouseLabel("入库仓库");
        }else {
            view.hideWarehouseView();
        }
        //价格(保留）
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        //单品折扣（保留）
        if(commonBusiness.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }

        if(productBean.getSnManage() == 1){//如果是sn,显示sn标签
            view.showSNLabel();
        }

        //初始化数量单位控件
        view.initCountUnitView(productBean, commonBusiness, selectedPosition);
        // With given serial numbers, the count/unit and warehouse views are hidden right after
        // initCountUnitView sets them up, so the quantity taken from the list can't be edited.
        if(StringUtil.isStringNotEmpty(snListJson)){//如果是指定sn,则数量单位字段不允许修改
            view.hideCountUnitView();
            view.hideWarehouseView();
        }

        //更新条形码
        if(productBean.isNormalProduct()){
            if(StringUtil.isStringNotEmpty(snListJson)){
                // The first serial number is shown with an empty label in place of a unit barcode.
                view.showBarcode("", busiBean.getSnList().get(0).getAsJsonObject().get("SerialNo").getAsString());
            }else {
                if (productBean.getUnitList() != null) {
                    // The barcode belongs to the unit stored on the business bean; if that unit
                    // isn't in the product's list, no barcode is shown.
                    UnitBean unitBean = UnitBean.getUnitBeanById(productBean.getUnitList(), busiBean.getUnitId());
                    if (unitBean != null)
                        view.showBarcode("条形码", unitBean.getBarCode());
                }
            }
        }

        refreshStock(true);//刷新数量

        //显示参考价相关
        if(commonBusiness.hasRefPricePerm()){
            // The label reads "reference purchase price" outside the sale module; inside it, sale
            // type 0 shows "retail price" and any other type shows "wholesale price".
            String refName = "参考进货价";
            if(commonBusiness.isSaleModule())
                refName = commonBusiness.getSaleType() == 0 ? "零售价" : "批发价";
            view.showRefPrice(refName, StringUtil.parseMoneyView(busiBean.getRefPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        }else {
            view.hideRefPriceView();
        }
    }

    @Override
    public void start() {
        //填充初始值
        if(productBean.getBusiBean() == null){
            productBean.setBusiBean(new ProductBusiBean());
            fillBusiBean();
        }

        showProductView();

        // The scan view opens only after the product view is filled.
        dialog.showScanView();
    }

    /**
     * Returns false and saves nothing if validateBeforeSave() fails; on success the view is always
     * finished after the event is posted.
     */
    @Override
    public boolean saveData() {
        // A true result from validateBeforeSave() ends the save here with false; nothing is added,
        // posted or closed.
        if(validateBeforeSave())
            return false;
        else {
            LogUtil.d("保存数据", productBean.toJson());
            addToSelectedList(productBean);
            // eventType 0 posts a NotifyProductSelectRepositoryEvent with commonBusiness; any
            // other value posts the whole selected list with the current warehouse id and name in
            // a ShowSelectedProductEvent.
            if(eventType == 0)//如果为保存并退出，则通知刷新商品选择数据
                EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(commonBusiness));
            else {
                ShowSelectedProductEvent showSelectedProductEvent = new ShowSelectedProductEvent(commonBusiness.getSelectedList());
                showSelectedProductEvent.setWarehouseId(commonBusiness.getWarehouseId());
                showSelectedProductEvent.setWarehouseName(commonBusiness.getWarehouseName());
                EventBus.getDefault().post(showSelectedProductEvent);
            }
            view.finishView();
            return true;
        }
    }

    @Override
    public void continueScan() {
        // The next scan screen opens only after a successful save, which has already finished this
        // view; its intent is built from this presenter's commonBusiness.
        if(saveData()){//如果保存成功
            BaseActivity.baseAct.startActivity(ScanUtil.getScanIntent(this.commonBusiness));//进入下一个扫码页面
        }
    }
}
