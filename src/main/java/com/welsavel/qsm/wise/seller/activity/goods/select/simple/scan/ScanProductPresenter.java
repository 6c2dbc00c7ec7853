/*
 * Builds the quantity, price, warehouse and serial-number state of one product reached by scanning
 * a code, then hands it back to the selection screen. start() fills the product's business bean
 * through initBusiBean() only when it has none. initView() then pushes that bean's values to the
 * dialog, and the scan view is shown. saveData() validates, adds the product to the selected list
 * and posts one of two EventBus events; continueScan() starts a new scan only after a successful
 * save. The repository is shared with the caller and holds the warehouse picked up from a scanned
 * serial number.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.scan;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBasePresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.ScanUtil;

import org.greenrobot.eventbus.EventBus;

public class ScanProductPresenter extends SelectSingleProductBasePresenter {

    /**
     * The same object passed to the base presenter as product, held as ProductBean; the
     * constructor cast throws ClassCastException for any other subtype.
     */
    private ProductBean product3;
    /**
     * Chooses the event saveData() posts: 0 posts a repository refresh, and any other value posts
     * the selected list together with its warehouse.
     */
    private int eventType = 0;//事件类型
    /**
     * The same object as view, cast so that start() can call showScanView().
     */
    private SelectSingleProductSimpleDialog dialog;
    /**
     * Serial-number JSON carried in by the scan. When it is non-empty it sets the quantity and the
     * warehouse, and it replaces the barcode shown in initView().
     */
    private String snJson;
    /**
     * Picks what initView() shows when there is no serial number: the unit's barcode when true,
     * the product code when false.
     */
    private boolean barCodeMode;//true-[条形码] false-[商品编号]

    public ScanProductPresenter(SelectSingleProductBaseContract.View view, ProductSelectRepository repository, BaseProductBean product, int eventType, String snJson, boolean barCodeMode) {
        super(view, repository, product);
        this.product3 = (ProductBean) product;
        this.dialog = (SelectSingleProductSimpleDialog) view;
        setEventType(eventType);
        this.snJson = snJson;
        this.barCodeMode = barCodeMode;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Fills a new business bean from the product's default unit. Amount and tax are computed only
     * after the count is set, because both depend on it.
     */
    private void initBusiBean() {
        ProductBusiBean busiBean = product3.getBusiBean();
        busiBean.setUnitId(product3.getDefaultUnitId());
        busiBean.setUnitName(product3.getDefaultUnitName());
        UnitBean defUnitBean = UnitBean.getUnitBeanById(product3.getUnitList(), product3.getDefaultUnitId());
        PriceBean priceBean = repository.getPriceByBusi(defUnitBean);
        busiBean.setPriceTye(priceBean.getType());
        busiBean.setPrice(priceBean.getPrice());
        busiBean.setRefPrice(repository.getRefPrice(defUnitBean).getPrice());
        if (repository.isOpenSaleDetailDiscount()) { //开启了明细折扣时初始化折扣率
            busiBean.setDiscountRate();
        }
        // The quantity has three cases. With serial numbers it is their count. For a
        // serial-managed product on bill type 3 without IO it starts at 0. Otherwise it is 1.
        if(StringUtil.isStringNotEmpty(snJson)) {
            busiBean.setSnList(snJson);
            // The count equals the number of serial numbers, e.g. three scanned serials give a
            // quantity of 3.0.
            double count = busiBean.getSNCount();
            busiBean.setCount(count);//数量为序列号个数
            //扫码进来会带出操作的仓库信息
            repository.setWarehouseId(busiBean.getSnList().get(0).getAsJsonObject().get("WarehouseId").getAsString());
            repository.setWarehouseName(busiBean.getSnList().get(0).getAsJsonObject().get("WarehouseName").getAsString());
        } else if(repository.getBillType() == 3 && !repository.isOpenIO() && product3.getSnManage() == 1) {
            //商品开启序列号,默认数量为0
            busiBean.setCount(0.0D);
        } else {
            busiBean.setCount(1.0D);
        }
        busiBean.setAmt();
        if (repository.isOpenTax()) {
            busiBean.setTaxRate(repository.getTaxRate());
            busiBean.setTaxAmt();
        }
        // Runs after the serial-number branch, so a warehouse read from a scanned serial has
        // already been stored in the repository and is copied into the bean here.
        if(repository.isOpenMultiWarehouse()) {
            busiBean.setWarehouseName(repository.getWarehouseName());
            busiBean.setWarehouseId(repository.getWarehouseId());
        }
    }

    @Override
    protected void initView() {
        view.showName(product3.getSpannableStringCompleteName());
        view.showImage(product3.getProductImg());
        ProductBusiBean busiBean = product3.getBusiBean();
        if(repository.isOpenMultiWarehouse()) {
            view.showWarehouse(busiBean.getWarehouseName());
            if(!repository.isIOOut()) {
                view.setWarehouseLabel("入库仓库");
            }
        } else {
            view.hideWarehouseView();
        }
        view.showPrice(StringUtil.parseMoneyEdit(busiBean.getPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        if(repository.isOpenSaleDetailDiscount()) {
            view.showDiscountRate(StringUtil.doubleToString(busiBean.getDiscountRate()));
        }
        if(product3.getSnManage() == 1) {
            view.showSNLabel();
        }
        view.initCountUnitView(product3, repository, selectedIndex);
        //带序列号时隐藏数量单位和仓库
        if(StringUtil.isStringNotEmpty(snJson)) {
            // With serial numbers, the count unit and warehouse views set up above are hidden
            // again, since the quantity and warehouse both come from the serials.
            view.hideCountUnitView();
            view.hideWarehouseView();
        }
        if (product3.isNormalProduct()) {
            //带序列号时显示序列号
            if (StringUtil.isStringNotEmpty(snJson)) {
                // Shows the first serial number with an empty label in place of a barcode.
                view.showBarcode("", busiBean.getSnList().get(0).getAsJsonObject().get("SerialNo").getAsString());
            } else {
                // The code line is shown only when the unit list exists and contains the bean's
                // current unit; otherwise nothing is shown there.
                if(product3.getUnitList() != null) {
                    UnitBean unitBean = UnitBean.getUnitBeanById(product3.getUnitList(), busiBean.getUnitId());
                    if (unitBean != null) {
                        if (barCodeMode) { //条形码扫描模式
                            view.showBarcode("条形码", unitBean.getBarCode());
                        } else {  //商品编码扫描模式
                            view.showBarcode("商品编号", product3.getProductCode());
                        }
                    }
                }
            }
        }
        refreshStock(true);
        if(repository.hasRefPricePerm()) {
            // The label defaults to the purchase reference price. In the sale module, sale type 0
            // selects the retail price and any other type selects the wholesale price. Without the
            // permission the whole reference price view is hidden.
            String refPriceName = "参考进货价";
            if(repository.isSaleModule()) {
                if (repository.getSaleType() == 0) {
                    refPriceName = "零售价";
                } else {
                    refPriceName = "批发价";
                }
            }
            view.showRefPrice(refPriceName, StringUtil.parseMoneyView(busiBean.getRefPrice().toString(), UserLoginInfo.getInstances().getPriceDecimalDigits()));
        } else {
            view.hideRefPriceView();
        }
	}

    @Override
    public void start() {
        // The bean is initialised only on a start that finds none; a product that already carries
        // a bean keeps its existing values.
        if(product3.getBusiBean() == null) {
            product3.setBusiBean(new ProductBusiBean());
            initBusiBean();
        }
        initView();
        dialog.showScanView();
    }

    @Override
    public boolean saveData() {
        //基本验证判读数据是否完整，不完整不能保存
        if (validateInput()) {
            // validateInput() returning true means the input is incomplete. Nothing is added or
            // posted, and finishView() is not reached, so the dialog stays open.
            return false;
        }
        //往已选中商品列表添加
        LogUtil.d("保存数据", product3.toJson());
        addToSelectedList(product3);
        // The product is added before either event is posted, so the selected list sent with the
        // event already contains it.
        if (eventType == 0) {
            EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(repository));
        } else {
            ShowSelectedProductEvent event2 = new ShowSelectedProductEvent(repository.getSelectedList());
            event2.setWarehouseId(repository.getWarehouseId());
            event2.setWarehouseName(repository.getWarehouseName());
            EventBus.getDefault().post(event2);
        }
        view.finishView();
        return true;
    }

    @Override
    public void continueScan() {
        // A new scan starts only when the save succeeded; a failed validation leaves the user in
        // this dialog.
        if(saveData()) {
            BaseActivity.baseAct.startActivity(ScanUtil.getScanIntent(repository));
        }
    }

    @Override
    public void onUnitChanged() {
        // After the base presenter switches units, the code line is redrawn with the new unit's
        // barcode under the barcode label.
        super.onUnitChanged();
        if (product3.isNormalProduct()) {
            if (product3.getUnitList() != null) {
                ProductBusiBean busiBean = product3.getBusiBean();
                UnitBean unitBean = UnitBean.getUnitBeanById(product3.getUnitList(), busiBean.getUnitId());
                if (unitBean != null) {
                    view.showBarcode("条形码", unitBean.getBarCode());
                }
            }
        }
    }
}
