/*
 * Shows the products already selected, or waiting to be transferred, for a bill, and lets the user
 * edit them, add more, scan and pick a warehouse. onCreate rebuilds the ProductSelectRepository
 * from the Intent and starts three async loads: warehouses, recent price and unit, and warehouse
 * permission filtering. It then creates the presenter around the list fragment, and the load
 * callbacks refresh the list through that presenter. The title-bar back button and the hardware
 * back key both end in one of three exits: settlement, a result code, or an EventBus post of the
 * repository. The activity is registered on EventBus from onCreate to onDestroy. Scan events open
 * a single-product dialog, and a ShowSelectedProductEvent closes the page.
 */
package com.obbedor.wise.seller.activity.goods.select.selected;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.ActivityUtils;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.UnitBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.activity.goods.select.callback.GetNearUnitAndPriceCallBack;
import com.obbedor.wise.seller.activity.goods.select.event.NotifyProductSelectRepositoryEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ScanEvent;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.list.ProductSelectActivity;
import com.obbedor.wise.seller.activity.goods.select.list.frombill.SelectBillProductActivity;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.scan.ScanProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.ProductSelectLaunchUtil;
import com.obbedor.wise.seller.activity.goods.select.util.ScanUtil;
import com.obbedor.wise.seller.activity.goods.select.view.PopupListDialog;
import com.obbedor.wise.seller.activity.goods.select.view.PopupWindowWarehouseAdapter;
import com.obbedor.wise.seller.repository.WarehouseRepository;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 已选(转)商品页
 * </pre>
 */
public class ProductSelectedListActivity extends BaseActivity
        implements View.OnClickListener{
    private TitleBarView titleBar;
    private LinearLayout addProductBtnLayout;
    private SelectView warehouseView;
    private PopupListDialog warehouseDialog;
    private ProductSelectedListContract.Presenter presenter;
    private ProductSelectedListFragment listFragment;
    /**
     * Changed only through setmIsEdit; it decides whether back leaves edit mode or leaves the
     * page.
     */
    private boolean isEditMode = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that ScanEvent and ShowSelectedProductEvent are received for the
        // activity's whole life.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_product_selected_list);

        // After a recreation the fragment manager may already hold the fragment, so a new one is
        // added only when none is found.
        listFragment = (ProductSelectedListFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment);
        if(listFragment == null){
            listFragment = ProductSelectedListFragment.newInstance();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    listFragment, R.id.fragment);
        }

        ProductSelectRepository repository =
                ProductSelectLaunchUtil.putIntentDataToProductSelectBean(getIntent());
        LogUtil.show("repository",repository.toJson());
        // These loads start before presenter is assigned below, so their callbacks rely on it
        // being set by the time they run; checkWarehousePermissions also tests it for null.
        loadWarehouses(repository);
        loadNearPriceAndUnits(repository);
        checkWarehousePermissions(repository);
        presenter = new ProductSelectedListPresenter(listFragment,repository);
        addProductBtnLayout = (LinearLayout) findViewById(R.id.add_product_btn_ll);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);

        // Transfer mode has no add button at all. Otherwise adding is always wired, but the scan
        // button is wired only for non-relate-return, and for relate-return its row is hidden.
        if(repository.isTurn()){
            titleBar.setTitle("待转商品");
            findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
        }else{
            titleBar.setTitle("已选商品");
            findViewById(R.id.add_product).setOnClickListener(this);
            if (!repository.isRelateReturn()){
                findViewById(R.id.code_btn).setOnClickListener(this);
            } else {
                findViewById(R.id.ll_code).setVisibility(View.GONE);
            }
        }
        ((TextView)findViewById(R.id.tv_select_product)).setText("继续添加");
        findViewById(R.id.iv_add_product_arrow).setVisibility(View.GONE);
        // The edit button switches the fragment to edit mode and hides the add row and the
        // warehouse row; isEditMode itself is not set here.
        titleBar.setBtnRightFirst(R.drawable.title_edit_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listFragment.changeToEditMode();
                        findViewById(R.id.add_product_btn_ll).setVisibility(View.GONE);
                        findViewById(R.id.sv_warehouse).setVisibility(View.GONE);
                    }
                }, "编辑");

        // Product type 2 hides the warehouse row; notifyWarehouseView also returns early for this
        // type.
        if(BusiUtil.getProductType() == 2){
            findViewById(R.id.sv_warehouse).setVisibility(View.GONE);
        }

        // Same steps as handleBackAction; the two must be kept in step.
        titleBar.setBtnLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isEditMode){
                    changeToDetailMode();
                }else{
                    // Coming from an add flow ends with settlement(false) in the fragment; an
                    // existing order id ends with result 88; otherwise the repository is posted so
                    // earlier pages can refresh before closing.
                    if(presenter.getData().getIsFromAdd()){
                        listFragment.settlement(false);
                    }else if(StringUtil.isStringNotEmpty(presenter.getData().getOrderId())){
                        setResult(88);
                        finish();
                    }else {
                        // 通知之前页面刷新已选的商品
                        EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(presenter.getData()));
                        finish();
                    }
                }
            }
        });

        notifyWarehouseView();

    }

    // 加载最近使用的价格和单位的数据
    private void loadNearPriceAndUnits(ProductSelectRepository repository){
        // Only normal products are requested, one call each, and every reply refreshes the whole
        // list. The cast to ProductBean relies on isNormalProduct being true.
        for (BaseProductBean product : repository.getSelectedList()){
            if(product.isNormalProduct()){
                repository.getNearPriceAndUnit(new GetNearUnitAndPriceCallBack() {
                    @Override
                    public void onLoad(PriceBean maxPrice, UnitBean unitBean,
                                       List<UnitBean> unitList) {
                        ((ProductBean)product).setUnitList(unitList);

                        // The reference price comes from the repository's price for the returned
                        // unit.
                        product.getBusiBean().setRefPrice(repository.getRefPrice(unitBean)
                                .getPrice());
                        presenter.notifyProducts();
                    }

                    @Override
                    public void onNoRecord(List<UnitBean> unitList) {
                        ((ProductBean)product).setUnitList(unitList);
                        presenter.notifyProducts();
                    }
                }, product.getId(),false);
            }
        }
    }

    private void loadWarehouses(ProductSelectRepository repository){
        // Skipped when the repository already carries warehouse data, for example from the Intent.
        if(!repository.hasWarehousesData()){
            WarehouseRepository.queryAllWarehouses((JSONObject result) -> {
                repository.setWarehouseBeans(WarehouseBean.getList(result.getJSONArray("Data").toString()));
                String lockWarehouseName = "";
                for(WarehouseBean bean:repository.getWarehouseBeans()){
                    // Every warehouse marked as default sets the repository's warehouse, refreshes
                    // the view and recalculates stock, so with several defaults the last one wins.
                    if(bean.getDefaultOption() == 1){
                        repository.setWarehouseId(bean.getWarehouseId());
                        repository.setWarehouseName(bean.getWarehouseName());
                        notifyWarehouseView();
                        presenter.getData().notifyStockOnChangeWarehouse(() -> listFragment.notifyProductList());
                    }
                    //如果仓库正在盘点中，返回上一个列表界面
                    if(bean.getIsLocked() == 1  && UserLoginInfo.getInstances()
                            .getIsOpenMultiWarehouse()){
                        lockWarehouseName+=bean.getWarehouseName()+",";
                    }
                }

                if(StringUtil.isStringNotEmpty(lockWarehouseName)){
                    // The substring drops the trailing comma, so "A,B," becomes "A,B". Confirming
                    // the alert closes the page.
                    alert("仓库"+lockWarehouseName.substring(0,lockWarehouseName
                                    .length()-1)+"正在盘点，请解锁仓库后再进行此操作","知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });

                }
            },repository.getBranchId());
        }
    }


    private void checkWarehousePermissions(ProductSelectRepository repository){
        // 启用了多仓库检查当前单据使用的仓库是否存在权限
        if(repository.isOpenMultiWarehouse()){
            // allWarehouseList holds the warehouses the user may use; membership is tested through
            // a set of their ids.
            repository.getAllWarehouseList(allWarehouseList -> {
                boolean needFilter = false;
                boolean hasReserveProducts = false;

                // Sale-order transfers and bill type 5 differ only in empty ids: here an empty id
                // sets the reserve flag, while type 5 labels it as reserved and counts nothing.
                if(repository.isSaleOrderTurn()){
                    Set<String> canUseWarehouseSet = new HashSet<>();
                    for(WarehouseBean bean:allWarehouseList){
                        canUseWarehouseSet.add(bean.getWarehouseId());
                    }

                    for(BaseProductBean bean:repository.getSelectedList()){
                        String warehouseId = bean.getBusiBean().getWarehouseId();
                        if(StringUtil.isStringEmpty(warehouseId)){
                            // 对于空仓库ID，标记为预订商品
                            hasReserveProducts = true;
                        } else if(!canUseWarehouseSet.contains(warehouseId)){
                            // 对于有仓库ID但不在有权限仓库列表中的商品，清空仓库信息
                            bean.getBusiBean().setWarehouseId("");
                            // The product's warehouse is cleared with an empty id and a null name,
                            // so the user has to pick again.
                            bean.getBusiBean().setWarehouseName(null);
                            needFilter = true;
                        }
                    }

                    // Only one toast appears: if any product was filtered, the reserve message is
                    // not shown even when reserve products exist.
                    if(needFilter){
                        AndroidUtil.showToast("无权限仓库已经帮您过滤，请重新选择出库仓库");
                        if(presenter!=null){
                            presenter.notifyProducts();
                        }
                    } else if (hasReserveProducts) {
                        AndroidUtil.showToast("预订商品的仓库已被清空，请选择本地仓库");
                        if(presenter!=null){
                            presenter.notifyProducts(); // 更新商品列表UI
                        }
                    }
                }else if(repository.getBillType() == 5){
                    Set<String> canUseWarehouseSet = new HashSet<>();
                    for(WarehouseBean bean:allWarehouseList){
                        canUseWarehouseSet.add(bean.getWarehouseId());
                    }

                    for(BaseProductBean bean:repository.getSelectedList()){
                        String warehouseId = bean.getBusiBean().getWarehouseId();
                        if(StringUtil.isStringEmpty(warehouseId)){
                            // 未选择仓库的商品显示为预订
                            bean.getBusiBean().setWarehouseName("预订");
                            continue;
                        }
                        // 对于有仓库ID但不在有权限仓库列表中的商品，清空仓库信息
                        if(!canUseWarehouseSet.contains(warehouseId)){
                            bean.getBusiBean().setWarehouseId("");
                            bean.getBusiBean().setWarehouseName(null);
                            needFilter = true;
                        }
                    }

                    if(needFilter){
                        AndroidUtil.showToast("无权限仓库已经帮您过滤，请重新选择出库仓库");
                        if(presenter!=null){
                            presenter.notifyProducts();
                        }
                    }
                }
            });
        }
    }


    /**
     * Editing is enabled only while at least one product is selected.
     */
    public void setEditButton(){
        if (presenter.getData().getSelectedList().size()>0){
            titleBar.setBtnRightFirst(true);
        }else {
            titleBar.setBtnRightFirst(false);
        }
    }

    /**
     * When any early-return condition holds, this method leaves the warehouse row as the layout or
     * earlier code left it, and warehouseView stays null.
     */
    public synchronized void notifyWarehouseView(){
        // 多仓库或特定单据类型时不显示仓库view
        if(presenter.getData().isOpenMultiWarehouse()
                || presenter.getData().getBillType() == 5
                || presenter.getData().getBillType() == 6
                || BusiUtil.getProductType() == 2){
            return;
        }
        warehouseView = (SelectView) findViewById(R.id.sv_warehouse);
        warehouseView.setText(presenter.getData().getWarehouseName());
        // Only sale or buy order transfers and bill types 1 and 3 may change the warehouse; for
        // the rest the row is read-only and its arrow is hidden.
        if(presenter.getData().isSaleOrderTurn()
                || presenter.getData().isBuyOrderTurn()
                || presenter.getData().getBillType() == 1
                || presenter.getData().getBillType() == 3){
            warehouseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWarehousePopup();
                }
            });
        }else{
            warehouseView.setArrowVisible(View.GONE);
        }
        warehouseView.setVisibility(View.VISIBLE);
        // The row's label is changed only for outbound bills; otherwise the layout's label stays.
        if(presenter.getData().isIOOut()){
            warehouseView.setLabel("出库仓库");
        }
    }

    private void showWarehousePopup(){

        // The dialog is built once and reused; its adapter and listener keep the warehouse list
        // read on first open. An empty list shows a toast without building it, so the next tap
        // checks again.
        if(warehouseDialog == null){
            final List<WarehouseBean> warehouseBeans =
                    presenter.getData().getWarehouseBeans();
            if(warehouseBeans.size() == 0){
                AndroidUtil.showToast("无可选择的仓库");
                return;
            }

            warehouseDialog = new PopupListDialog(ProductSelectedListActivity.this,
                    new PopupWindowWarehouseAdapter(ProductSelectedListActivity.this,
                            warehouseBeans), new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long
                        l) {
                    // The currently selected bean is found before the lock check; picking a locked
                    // warehouse leaves every selection and field unchanged.
                    WarehouseBean selectedBean = WarehouseBean.queryBean(warehouseBeans,
                            presenter.getData().getWarehouseId());
                    if(warehouseBeans.get(i).getIsLocked() == 1){
                        AndroidUtil.showToast("仓库已锁定，请重新选择");
                        return;
                    }
                    if(selectedBean != null)
                        selectedBean.setSelected(false);

                    WarehouseBean bean = warehouseBeans.get(i);
                    bean.setSelected(true);
                    presenter.getData().setWarehouseId(bean.getWarehouseId());
                    presenter.getData().setWarehouseName(bean.getWarehouseName());
                    warehouseView.setText(bean.getWarehouseName());
                    // After stock is recalculated for the new warehouse, every selected product's
                    // serial number list is reset to an empty JSON array.
                    presenter.getData().notifyStockOnChangeWarehouse(
                            () -> listFragment.notifyProductList());
                    // 重置已选商品的序列号信息
                    for (BaseProductBean item : presenter.getData().getSelectedList()) {
                        item.getBusiBean().setSnList("[]");
                    }
                    warehouseDialog.dismiss();
                }
            });
        }

        warehouseDialog.show();
    }

    public void changeToDetailMode(){
        listFragment.changeToDetailMode();
        titleBar.setBtnRightFirst(true);
        // Null unless notifyWarehouseView got past its early return, in which case the row is not
        // restored here.
        if(warehouseView != null){
            warehouseView.setVisibility(View.VISIBLE);
        }
        // In transfer mode the add row stays hidden, as it was in onCreate.
        if(!presenter.getData().isTurn()) {
            findViewById(R.id.add_product_btn_ll).setVisibility(View.VISIBLE);
        }
    }

    public TitleBarView getTitleBarView(){
        return titleBar;
    }

    public View getLlSelectProduct () {return addProductBtnLayout;}
    public void setmIsEdit(boolean bIsEdit){
        isEditMode = bIsEdit;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Result codes 1 and 2 carry a "selectedList" JSON extra, which replaces the whole
        // selection; any other code is ignored.
        if(resultCode == 1 || resultCode == 2){
            String data_s = data.getStringExtra("selectedList");
            List<BaseProductBean> list = ProductBean.getList(data_s);
            presenter.getData().setSelectedList(list);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Click tracking for the analytics SDK runs before the click is handled.
        VdsAgent.onClick(this, view);
        Intent intent = new Intent();
        if(view.getId() == R.id.code_btn){
            intent = ScanUtil.getScanIntent(presenter.getData());
            ProductSelectedListActivity.this.startActivity(intent);
        } else if(view.getId() == R.id.add_product){
            // A relate return adds from the bill's own products, identified by billId. Otherwise
            // the full product picker opens and the repository is posted first. Both receive the
            // repository as JSON.
            if (presenter.getData().isRelateReturn()) {
                intent.setClass(ProductSelectedListActivity.this, SelectBillProductActivity.class);
                intent.putExtra("billId",presenter.getData().getmBillId());
            } else {
                intent.setClass(ProductSelectedListActivity.this, ProductSelectActivity.class);
                EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(presenter.getData()));
            }
            intent.putExtra("productSelectRepository",presenter.getData().toJson());
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so the default back behavior never runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            handleBackAction();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void handleBackAction() {
        if(isEditMode){
            changeToDetailMode();
        }else{
            if(presenter.getData().getIsFromAdd()){
                listFragment.settlement(false);
            }else if(StringUtil.isStringNotEmpty(presenter.getData().getOrderId())){
                setResult(88);
                finish();
            }else {
                // 通知之前页面刷新已选的商品
                EventBus.getDefault().post(new NotifyProductSelectRepositoryEvent(presenter.getData()));
                finish();
            }
        }
    }

    /**
     * Priority 1 on the posting thread runs this subscriber before default-priority ones,
     * synchronously with the post. cancelEventDelivery is allowed only in POSTING mode, and it
     * stops lower-priority subscribers from also opening a dialog.
     */
    @Subscribe(priority = 1,threadMode = ThreadMode.POSTING)
    public void showProductDialog(ScanEvent event){
        ProductBean productBean = ProductBean.objectFromData(event.getProductInfo());
        SelectSingleProductSimpleDialog view = new SelectSingleProductSimpleDialog(this);
        SelectSingleProductBaseContract.Presenter presenter;
        // The local presenter hides the field, so this.presenter is used to reach the shared
        // repository.
        presenter = new ScanProductPresenter(view,
                this.presenter.getData(),productBean,0, event.getSnList());
        presenter.start();
        view.show();
        //如果事件成功传递，取消事件传递
        EventBus.getDefault().cancelEventDelivery(event);
    }

    /**
     * Any ShowSelectedProductEvent closes this page on the main thread, whoever posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(ShowSelectedProductEvent event){
        finish();
    }
    
}
