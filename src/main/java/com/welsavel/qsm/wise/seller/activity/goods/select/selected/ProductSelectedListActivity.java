/*
 * Shows and edits the list of products already chosen for a bill, hosting a fragment for the list
 * and a presenter built over a repository decoded from the launching intent. onCreate starts
 * asynchronous loads of warehouses, unit lists, stock counts and warehouse permissions. Each load
 * writes into the repository's product beans and then asks the presenter or the fragment's adapter
 * to redraw. Repository flags (turn, relate-return, online order, bill type, product type) decide
 * the title, the add and scan buttons and the warehouse selector. EventBus is registered in
 * onCreate and unregistered in onDestroy, so scan events open a single-product dialog and close
 * events end the screen.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.selected;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.ActivityUtils;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.DoubleUtil;
import com.welsavel.qsm.app.core.common.LogUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.UnitBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetNearUnitAndPriceCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ScanEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.welsavel.qsm.wise.seller.activity.goods.select.list.frombill.SelectBillProductActivity;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.ScanUtil;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupListDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.PopupWindowWarehouseAdapter;
import com.welsavel.qsm.wise.seller.repository.ProductRepository;
import com.welsavel.qsm.wise.seller.repository.SaleRepository;
import com.welsavel.qsm.wise.seller.repository.WarehouseRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已选商品Activity
 */
public class ProductSelectedListActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    private ProductSelectedListFragment fragment;
    private ProductSelectedListContract.Presenter presenter;
    /**
     * Set from outside through setmIsEdit; handleBack checks it first so that back leaves edit
     * mode before it leaves the screen.
     */
    private boolean isEdit = false;
    private LinearLayout llAddProduct;
    /**
     * Built on the first tap of the warehouse selector and reused, so it keeps the warehouse list
     * it was built with.
     */
    private PopupListDialog warehouseDialog;
    /**
     * Assigned only when notifyWarehouseView actually shows the selector; onWarehouseSelected
     * writes the chosen name into it.
     */
    private SelectView warehouseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_product_selected_list);
        // Reuses a fragment the manager already holds, for example after the activity is
        // recreated, instead of adding a second one to the same container.
        fragment = (ProductSelectedListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = ProductSelectedListFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, R.id.fragment);
        }
        // The repository decoded from the intent extras is the single shared state: the loaders
        // below, the presenter and the fragment all read and modify the same object.
        ProductSelectRepository repository = ProductSelectLaunchUtil.putIntentDataToProductSelectBean(getIntent());
        LogUtil.show("repository", repository.toJson());
        // The four loads each act only on data that is missing or needs checking; their callbacks
        // refresh the list when they finish.
        loadWarehouses(repository);
        loadUnitLists(repository);
        loadStockCounts(repository);
        loadAllWarehouses(repository);
        presenter = new ProductSelectedListPresenter(fragment, repository);

        llAddProduct = findViewById(R.id.add_product_btn_ll);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        // Turn mode hides all adding; otherwise adding is enabled, and the scan area is hidden for
        // relate-return bills and wired for all others.
        if (repository.isTurn()) {
            titleBar.setTitle("待转商品");
            findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
        } else {
            titleBar.setTitle("已选商品");
            findViewById(R.id.add_product).setOnClickListener(this);
            if (repository.isRelateReturn()) {
                findViewById(R.id.ll_code).setVisibility(View.GONE);
            } else {
                findViewById(R.id.code_btn).setOnClickListener(this);
            }
            //如果不可以修改价格，显示提示
            if (!presenter.getData().isCanEditPrice()) {
                findViewById(R.id.can_edit_tip).setVisibility(View.VISIBLE);
            }
        }
        TextView tvSelectProduct = ((TextView) findViewById(R.id.tv_select_product));
        // Online orders rebuild the title bar with a centered title and no right button, and they
        // never show the warehouse selector.
        if (repository.isOnlineOrder()) {
            titleBar.setTitle("订购商品");
            tvSelectProduct.setText("继续添加");
            titleBar.setBtnRightFirst(false);
            titleBar.setTitleBackNo(false);
            titleBar.setTitle("取消");
            titleBar.setTitleCenter("订购商品");
            //如果不可以修改价格，隐藏添加商品按钮
            if (!presenter.getData().isCanEditPrice()) {
                findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
            }
            findViewById(R.id.sv_warehouse).setVisibility(View.GONE);
        } else {
            tvSelectProduct.setText("继续添加");
            findViewById(R.id.iv_add_product_arrow).setVisibility(View.GONE);
            // The edit button passes the repository through so showEditMode can choose what to
            // hide from the online-order flag.
            titleBar.setBtnRightFirst(R.drawable.title_edit_btn, h -> showEditMode(repository, h), "编辑");
        }
        // Product type 2 hides the warehouse selector whatever the other flags say.
        if (BusiUtil.getProductType() == 2) {
            findViewById(R.id.sv_warehouse).setVisibility(View.GONE);
        }
        titleBar.setBtnLeftOnClickListener(v -> onBackClick(v));
        // notifyWarehouseView decides for itself whether the selector is shown, so it is safe to
        // call for every mode.
        notifyWarehouseView();
    }

    /**
     * Switches the fragment to edit mode; online orders keep the add button visible, while other
     * bills hide both the add button and the warehouse selector during editing.
     */
    private void showEditMode(ProductSelectRepository repository, View h) {
        fragment.changeToEditMode();
        if (repository.isOnlineOrder()) {
            findViewById(R.id.add_product_btn_ll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
            findViewById(R.id.sv_warehouse).setVisibility(View.GONE);
        }
    }

    private void onBackClick(View v) {
        handleBack();
    }

    //【数据加载】单位
    private void loadUnitLists(ProductSelectRepository productSelectRepository) {
        for (BaseProductBean bean : productSelectRepository.getSelectedList()) {
            if (bean.isNormalProduct() && ((ProductBean) bean).getUnitList() == null) {
                if (!productSelectRepository.isSaleOrderTurn() && !productSelectRepository.isBuyOrderTurn()) {
                    //如果cursor没单位，自己用api请求
                    productSelectRepository.getNearPriceAndUnit(new GetNearUnitAndPriceCallBack() {
                        @Override
                        public void onLoad(PriceBean priceBean, UnitBean unitBean, List<UnitBean> unitBeans) {
                            ((ProductBean) bean).setUnitList(unitBeans);
                            // The reference price comes from the unit returned with the near
                            // price, not from the product's current unit.
                            bean.getBusiBean().setRefPrice(productSelectRepository.getRefPrice(unitBean).getPrice());
                            presenter.notifyProducts();
                        }

                        @Override
                        public void onNoRecord(List<UnitBean> unitBeans) {
                            ((ProductBean) bean).setUnitList(unitBeans);
                            presenter.notifyProducts();
                        }
                    }, bean.getId(), false);
                } else {
                    //加载UnitList
                    ProductRepository.queryUnitListByProductId(ob -> applyUnitList(bean, productSelectRepository, ob), bean.getId());
                }
            }
        }
    }

    /**
     * Parses the "Data" array of the response into units. The reference price is then taken from
     * the product's current unit bean. A missing "Data" key throws JSONException to the query
     * callback.
     */
    private void applyUnitList(BaseProductBean bean, ProductSelectRepository productSelectRepository, JSONObject object) throws JSONException {
        List<UnitBean> unitBeans = UnitBean.getList(object.getJSONArray("Data").toString());
        ((ProductBean) bean).setUnitList(unitBeans);
        bean.getBusiBean().setRefPrice(productSelectRepository.getRefPrice(((ProductBean) bean).getCurUnitBean()).getPrice());
        presenter.notifyProducts();
    }

    /**
     * Picks one warehouse per product in priority order: the line's own warehouse, then its bill
     * warehouse, then the repository's default. For example, an empty line warehouse, a bill
     * warehouse "W2" and a default "W1" give "W2". Products with none of the three are skipped.
     * Package products are queried only while their current count is still null.
     */
    private void loadStockCounts(ProductSelectRepository productSelectRepository) {
        for (BaseProductBean bean : productSelectRepository.getSelectedList()) {
            String warehouseId;
            if (StringUtil.isStringNotEmpty(bean.getBusiBean().getWarehouseId())) {
                warehouseId = bean.getBusiBean().getWarehouseId();
            } else if (bean.getBillBean() != null && StringUtil.isStringNotEmpty(bean.getBillBean().getWarehouseId())) {
                warehouseId = bean.getBillBean().getWarehouseId();
            } else if (StringUtil.isStringNotEmpty(productSelectRepository.getWarehouseId())) {
                warehouseId = productSelectRepository.getWarehouseId();
            } else {
                continue;
            }
            if (bean.isNormalProduct()) {
                ((ProductBean) bean).getMainStockCount(o -> updateMainStockCount(bean, warehouseId, productSelectRepository, o), warehouseId);
            } else {
                ProductPackageBean packageBean = (ProductPackageBean) bean;
                if (packageBean.getCurCount() == null) {
                    packageBean.getStockFromAPIHasLockCount(
                            d -> updatePackageCount(bean, d),
                            warehouseId,
                            bean, productSelectRepository);
                }
            }
        }
    }

    //更新主商品的现存量
    private void updateMainStockCount(BaseProductBean baseProductBean, String warehouseId, ProductSelectRepository productSelectRepository, Double mainStockCount) {
        ProductBean productBean = (ProductBean) baseProductBean;
        //现存量加上当前单据中锁定的现存量
        double lockCount = getLockStockCountForId(productBean.getProductId(), warehouseId, productSelectRepository);
        //主规格影响到现存量的总值，更新现存量
        double stock = DoubleUtil.add(productBean.getMainStockCount(), lockCount);
        productBean.setMainStockCount(StringUtil.strToDouble(StringUtil.getStockByUnit(stock, productBean.getCurUnitBean().getIsDecimal().toString(), UserLoginInfo.getInstances().getCountDecimalDigits())));
        // The fragment may not have built its adapter yet when the stock reply arrives, so the
        // redraw is skipped in that case.
        if (fragment.getAdapter() != null) {
            fragment.getAdapter().notifyDataSetChanged();
        }
    }

    //更新组合商品现存量
    private void updatePackageCount(BaseProductBean baseProductBean, Double curCount) {
        ((ProductPackageBean) baseProductBean).setCurCount(curCount);
        if (fragment.getAdapter() != null) {
            fragment.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 获取某种商品在当前已选商品中的锁定现存量
     *
     * @param productId
     * @param warehouseId
     * @param productSelectRepository
     */
    public double getLockStockCountForId(String productId, String warehouseId, ProductSelectRepository productSelectRepository) {


        double result = 0, primaryProductCount = 0, nodeProductCount = 0;
        if ((productSelectRepository.isOnlineOrder()
                || productSelectRepository.isSaleOrderTurn())
                && productSelectRepository.isOpenMultiWarehouse()) {
            List<BaseProductBean> list = productSelectRepository
                    .getSelectedList();
            for (BaseProductBean pb : list) {

                if (pb.isNormalProduct()) {
                    if (pb.getId().toLowerCase().equals(
                            productId.toLowerCase())
                            && StringUtil.isStringNotEmpty(pb.getBusiBean().getWarehouseId())
                            && pb.getBillBean() != null
                            && warehouseId.toLowerCase().equals(
                            pb.getBillBean().getWarehouseId()
                                    .toLowerCase())) {

                        primaryProductCount += StringUtil.mul(pb
                                .getBillBean().getBillCount(), StringUtil
                                .strToDouble(pb.getBillBean().getmUnitRatio()));
                    }
                } else {
                    List<ProductBean> productPackage = ((ProductPackageBean) pb)
                            .getProductPackages();
                    // The package total is reset for each package so that every package is
                    // multiplied by its own bill count.
                    double packageCount = 0;
                    for (ProductBean pdb : productPackage) {

                        if (pdb.getProductId().toLowerCase()
                                .equals(productId.toLowerCase())
                                && pb.getBillBean() != null
                                && pb.getBillBean().getWarehouseId()
                                .toLowerCase()
                                .equals(warehouseId.toLowerCase())) {
                            double rate = pdb.getRatioByUnitId(pdb.getProductUnit());

                            packageCount += StringUtil.mul(pdb
                                    .getPTCount(), rate);
                        }
                    }
                    if (pb.getBillBean() != null) {
                        nodeProductCount += StringUtil.mul(packageCount, pb
                                .getBillBean().getBillCount());
                    }
                }
            }
        }
        result = StringUtil.add(primaryProductCount, nodeProductCount);
        return result;
    }

    //【数据加载】仓库列表
    private void loadWarehouses(final ProductSelectRepository productSelectRepository) {
        if (!productSelectRepository.hasWarehousesData()) {
            WarehouseRepository.queryAllWarehouses(ob -> {
                applyWarehouses(productSelectRepository, ob);
            }, productSelectRepository.getBranchId());
        }
    }

    /**
     * Stores the list and chooses a default warehouse. An unlocked warehouse qualifies if it is
     * the only one, or if it has default option 1 while no warehouse id is set yet. Each match
     * updates the selector and reloads stock for the new warehouse.
     */
    private void applyWarehouses(final ProductSelectRepository productSelectRepository, JSONObject object) throws JSONException {
        List<WarehouseBean> warehouseBeans = WarehouseBean
                .getList(object.getJSONArray("Data").toString());
        productSelectRepository.setWarehouseBeans(warehouseBeans);
        String lockedWarehouses = "";
        for (WarehouseBean warehouseBean : productSelectRepository
                .getWarehouseBeans()) {

            // 确定默认仓库，
            // 如果有默认仓库，则使用默认仓库，
            // 如果只有一个仓库，则使用该仓库

            if (((warehouseBean.getDefaultOption() == 1 && StringUtil
                    .isStringEmpty(productSelectRepository.getWarehouseId())) || productSelectRepository
                    .getWarehouseBeans().size() == 1)
                    && warehouseBean.getIsLocked() != 1) {
                productSelectRepository.setWarehouseId(warehouseBean
                        .getWarehouseId());
                productSelectRepository.setWarehouseName(warehouseBean
                        .getWarehouseName());
                notifyWarehouseView();
                presenter.getData().notifyStockOnChangeWarehouse(this::refreshProducts);
            }

            // 确定是否有被锁定的仓库
            if (warehouseBean.getIsLocked() == 1 && productSelectRepository.isOpenMultiWarehouse()) {
                lockedWarehouses += warehouseBean.getWarehouseName() + ",";
            }

        }
        if (StringUtil.isStringNotEmpty(lockedWarehouses)) {
            // Confirming the alert finishes the activity, so the list cannot be used while any
            // listed warehouse is being counted.
            alert("仓库"
                    + lockedWarehouses.substring(0,
                    lockedWarehouses.length() - 1)
                    + "正在盘点，请解锁仓库后再进行此操作", "知道了", (dialog, which) -> closeOnAlert(dialog, which));
        }
    }

    private void refreshProducts() {
        fragment.notifyProductList();
    }

    private void closeOnAlert(DialogInterface dialog, int which) {
        finish();
    }

    //【仓库权限】
    private void loadAllWarehouses(ProductSelectRepository productSelectRepository) {
        if (productSelectRepository.isOpenMultiWarehouse()) {
            productSelectRepository.getAllWarehouseList(
                    list -> checkWarehouseValidity(productSelectRepository, list));
        }
    }

    /**
     * For sale-order turns, any line whose warehouse is not in the returned set has its id and
     * name cleared. The permission toast wins over the empty-warehouse toast, so only one is
     * shown. For bill type 5, lines with no warehouse are only labelled as the booking warehouse
     * and do not trigger a refresh. The presenter checks cover a callback that arrives before
     * onCreate has assigned the presenter.
     */
    private void checkWarehouseValidity(ProductSelectRepository productSelectRepository, List list) {
        if (productSelectRepository.isSaleOrderTurn()) {
            Set<String> warehouseSet = new HashSet<String>();
            for (WarehouseBean bean : (List<WarehouseBean>) list) {
                warehouseSet.add(bean.getWarehouseId());
            }
            boolean kill = false, emptied = false;
            for (BaseProductBean bean : productSelectRepository.getSelectedList()) {
                String warehouseId = bean.getBusiBean()
                        .getWarehouseId();
                if (StringUtil.isStringEmpty(warehouseId)) {
                    //当前商品未指定仓库
                    emptied = true;
                } else if (!warehouseSet.contains(warehouseId)) {
                    //去掉无权现限的仓库option
                    bean.getBusiBean()
                            .setWarehouseId("");
                    bean.getBusiBean().setWarehouseName(null);
                    kill = true;
                }
            }
            if (kill) {
                AndroidUtil.showToast("无权限仓库已经帮您过滤，请重新选择出库仓库");
                if (presenter != null) {
                    presenter.notifyProducts();
                }
            } else if (emptied) {
                AndroidUtil.showToast("预订商品的仓库已被清空，请选择本地仓库");
                if (presenter != null) {
                    presenter.notifyProducts();
                }
            }
        } else if (productSelectRepository.getBillType() == 5) {
            Set<String> warehouseSet = new HashSet<String>();
            for (WarehouseBean bean : (List<WarehouseBean>) list) {
                warehouseSet.add(bean.getWarehouseId());
            }
            boolean kill = false;
            for (BaseProductBean bean : productSelectRepository.getSelectedList()) {
                String warehouseId = bean.getBusiBean()
                        .getWarehouseId();
                if (StringUtil.isStringEmpty(warehouseId)) {
                    //未指定仓库的商品显示为预订仓
                    bean.getBusiBean().setWarehouseName("预订仓");
                } else if (!warehouseSet.contains(warehouseId)) {
                    //去掉无权现限的仓库option
                    bean.getBusiBean()
                            .setWarehouseId("");
                    bean.getBusiBean().setWarehouseName(null);
                    kill = true;
                }
            }
            if (kill) {
                AndroidUtil.showToast("无权限仓库已经帮您过滤，请重新选择出库仓库");
                if (presenter != null) {
                    presenter.notifyProducts();
                }
            }
        }
    }

    /**
     * The edit button shows only when at least one product is selected and the bill is not an
     * online order.
     */
    public void setEditButton() {
        if (presenter.getData().getSelectedList().size() > 0 && !presenter.getData().isOnlineOrder()) {
            titleBar.setBtnRightFirst(true);
        } else {
            titleBar.setBtnRightFirst(false);
        }
    }

    //非多仓模式下显示仓库选择
    public synchronized void notifyWarehouseView() {
        if (presenter.getData().isOpenMultiWarehouse()
                || presenter.getData().getBillType() == 5
                || presenter.getData().getBillType() == 6 || BusiUtil.getProductType() == 2
                || presenter.getData().isOnlineOrder()) {
            return;
        }
        warehouseView = (SelectView) findViewById(R.id.sv_warehouse);
        warehouseView.setText(presenter.getData().getWarehouseName());
        if (presenter.getData().isCanChangeWarehouse()) {
            warehouseView.setOnClickListener(v -> onWarehouseClick(v));
        } else {
            warehouseView.setArrowVisible(View.GONE);
        }
        warehouseView.setVisibility(View.VISIBLE);
        if (presenter.getData().isIOOut()) {
            warehouseView.setLabel("出库仓库");
        }
    }

    private void onWarehouseClick(View v) {
        showWarehouseDialog();
    }

    //显示仓库选择列表
    private void showWarehouseDialog() {
        if (warehouseDialog == null) {
            final List<WarehouseBean> warehouseList = presenter.getData().getWarehouseBeans();
            if (warehouseList.size() == 0) {
                AndroidUtil.showToast("无可选择的仓库");
                return;
            }
            warehouseDialog = new PopupListDialog(this, new PopupWindowWarehouseAdapter(this, warehouseList, true), (parent, view, position, id) -> onWarehouseSelected(warehouseList, parent, view, position, id));
        }
        warehouseDialog.show();
    }

    /**
     * A locked choice is refused with a toast and the dialog stays open. Otherwise the old
     * selection mark moves to the new warehouse and the repository's id and name are updated.
     * Stock is then reloaded for the new warehouse.
     */
    private void onWarehouseSelected(List warehouseList, AdapterView parent, View view, int position, long id) {
        WarehouseBean oldWarehouse = WarehouseBean.queryBean(warehouseList, presenter.getData().getWarehouseId());
        //如果选中的是锁定仓库，不能选中
        if (((WarehouseBean) warehouseList.get(position)).getIsLocked() == 1) {
            AndroidUtil.showToast("仓库已锁定，请重新选择");
            return;
        }
        if (oldWarehouse != null) {
            oldWarehouse.setSelected(false);
        }
        WarehouseBean selected = (WarehouseBean) warehouseList.get(position);
        selected.setSelected(true);
        presenter.getData().setWarehouseId(selected.getWarehouseId());
        presenter.getData().setWarehouseName(selected.getWarehouseName());
        warehouseView.setText(selected.getWarehouseName());
        presenter.getData().notifyStockOnChangeWarehouse(this::refreshProductsAfterWarehouseChange);
        //SN列表清空
        for (BaseProductBean productBean : presenter.getData().getSelectedList()) {
            productBean.getBusiBean().setSnList("[]");
        }
        warehouseDialog.dismiss();
    }

    private void refreshProductsAfterWarehouseChange() {
        fragment.notifyProductList();
    }

    /**
     * Checks run in this order: leave edit mode, close online orders, settle bills opened from
     * add, return result 88 for an existing order id, and otherwise post the repository so
     * listeners receive the current selection before closing.
     */
    private void handleBack() {
        if (isEdit) {
            changeToDetailMode();
        } else if (presenter.getData().isOnlineOrder()) {
            finish();
        } else if (presenter.getData().isFromAdd()) {
            fragment.settlement(false);
        } else if (StringUtil.isStringNotEmpty(presenter.getData().getOrderId())) {
            setResult(88);
            finish();
        } else {
            EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(presenter.getData()));
            finish();
        }
    }

    /**
     * Switches the fragment back and shows the edit button; isEdit is cleared only through
     * setmIsEdit, and the add button returns only outside turn mode.
     */
    public void changeToDetailMode() {
        fragment.changeToDetailMode();
        titleBar.setBtnRightFirst(true);
        if (!presenter.getData().isTurn()) {
            findViewById(R.id.add_product_btn_ll).setVisibility(View.VISIBLE);
        }
    }

    public TitleBarView getTitleBarView() {
        return titleBar;
    }

    public View getLlSelectProduct() {
        return llAddProduct;
    }

    public void setmIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 || resultCode == 2) {
            List<BaseProductBean> productBeans = ProductBean.getList(data.getStringExtra("selectedList"));
            presenter.getData().setSelectedList(productBeans);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        if (view.getId() == R.id.code_btn) {
            startActivity(ScanUtil.getScanIntent(presenter.getData()));
        } else if (view.getId() == R.id.add_product) {
            if (presenter.getData().isRelateReturn()) {
                //是欲加商品而且是从退货单跳转过来的，则跳转到单据选择商品页面
                intent.setClass(this, SelectBillProductActivity.class);
                intent.putExtra("billId", presenter.getData().getmBillId());
                intent.putExtra("isBack", true);
                intent.putExtra("isFromSelected", true);
            } else {
                intent.setClass(this, ProductSelectActivity.class);
                //继续添加
                EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(presenter.getData()));

            }
            intent.putExtra("productSelectRepository", presenter.getData().toJson());
            startActivity(intent);
        }
    }

    //点击返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that it always goes through handleBack instead of finishing
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the posting thread at priority 1 and cancels delivery, so lower-priority subscribers
     * never see the scan; EventBus allows cancelling only in POSTING mode. For online orders, the
     * visibility check runs asynchronously while the dialog opens.
     */
    @Subscribe(priority = 1, threadMode = ThreadMode.POSTING)
    public void showProductDialog(ScanEvent event) {
        //创建扫描商品Dialog
        ProductBean bean = ProductBean.objectFromData(event.getProductInfo());
        if (bean != null && presenter.getData().isOnlineOrder()) {
            SaleRepository.queryProductIsCanLook(jsonObj -> showCanLookTip(jsonObj),bean.getId(),presenter.getData().getmClientId(),false);
        }
        Dialog dialog = new SelectSingleProductSimpleDialog(this);
        new ScanProductPresenter((SelectSingleProductBaseContract.View) dialog, presenter.getData(), bean,
                0, event.getSnList(), event.isBarcode()).start();
        dialog.show();
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * Reads Data.CanLook from the reply and warns only when the product is hidden from the client.
     */
    private static void showCanLookTip(JSONObject jsonObj) throws JSONException {
        if (!jsonObj.getJSONObject("Data").getBoolean("CanLook")) {
            AndroidUtil.showToast("该商品对客户不可见，接单后会自动关联");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(ShowSelectedProductEvent event) {
        if (!presenter.getData().isOnlineOrder()) {
            finish();
        }
    }
}
