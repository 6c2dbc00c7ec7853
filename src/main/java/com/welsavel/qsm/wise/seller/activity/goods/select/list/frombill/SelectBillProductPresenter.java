/*
 * Loads a bill's products through the repository and hands them to the view, keeping them in
 * productList, which the dialog, permission and stock methods later index or iterate. The
 * constructor registers itself with the view, and start() asks the repository for the bill detail.
 * On load, edits from products already selected are copied back in. With no prior selection, a
 * type-2 bill under multi-warehouse first queries warehouse permission before listing.
 * updateWarehouseLockState refreshes the lock state and then rebuilds the list from the bill JSON.
 * getFinishEvent packs the selected products, the single warehouse and the bill detail for the
 * caller.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list.frombill;

import android.app.Activity;
import android.app.Dialog;

import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.CallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.GetBillDetailCallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.frombill.SelectReturnPackagePresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.frombill.SelectReturnProductPresenter;
import com.welsavel.qsm.wise.seller.activity.goods.select.util.GsonUtil;
import com.welsavel.qsm.wise.seller.repository.SaleRepository;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBillProductPresenter implements SelectBillProductContract.BillProductPresenter {

    private ProductSelectRepository repository;
    private SelectBillProductContract.BillProductView view;
    /**
     * Null until a bill-detail or lock-update callback assigns it, yet loadProductDialog and
     * notifyStockOnChangeWarehouse read it directly.
     */
    private List<BaseProductBean> productList;

    /**
     * 构造函数
     */
    public SelectBillProductPresenter(SelectBillProductContract.BillProductView view, ProductSelectRepository repository) {
        this.view = view;
        this.repository = repository;
        // Registration happens inside the constructor, so the view has the presenter before it
        // creates its own views.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        loadBillDetail();
    }

    private void loadBillDetail() {
        // The repository receives two callbacks here: the GetBillDetailCallBack and
        // onBillDetailLoaded.
        repository.getBillDetail(new GetBillDetailCallBack() {
            @Override
            public void onLoad(List<BaseProductBean> list, String billNo, String warehouseName) {
                view.showBillNo(billNo);
                view.showWarehouse(warehouseName);
                // The warehouse selector becomes editable only when multi-warehouse is off
                // globally but on within the bill.
                if (!repository.isOpenMultiWarehouse() && repository.isOpenMultiWarehouseInBill()) {
                    view.setWarehouseViewState(true);
                }
                productList = list;
                // Each loaded product takes the busi bean of any selected product with an equal
                // id, so earlier edits carry over. If several selected products share an id, the
                // last one wins.
                if (repository.getSelectedCount() > 0) {
                    //恢复已选商品
                    for (BaseProductBean product : productList) {
                        for (BaseProductBean noteProduct : repository.getSelectedList()) {
                            if (noteProduct.getId().equals(product.getId())) {
                                //选中编辑过的可选信息
                                product.setBusiBean(noteProduct.getBusiBean());
                            }
                        }
                    }
                    view.showList(productList);
                } else {
                    // A type-2 bill under multi-warehouse defers showList until the permission
                    // query returns, and applyWarehousePerm then shows the list.
                    if (repository.isOpenMultiWarehouse() && repository.getBillType() == 2) {
                        queryIsHasWarehousePerm();
                    } else {
                        view.showList(productList);
                    }
                }
            }

            @Override
            public void onError(int error) {
                view.showErrorInfo(error);
            }
        }, this::onBillDetailLoaded);
    }

    private void onBillDetailLoaded(List<BaseProductBean> baseProductBeen) {
        view.showWarehouse(repository.getWarehouseName());
        if (!repository.isOpenMultiWarehouse() && repository.isOpenMultiWarehouseInBill()) {
            view.setWarehouseViewState(true);
        }
    }

    @Override
    public Dialog loadProductDialog(int position, Activity activity) {
        // The position comes from the list that showList received, which is this same productList.
        BaseProductBean bean = productList.get(position);
        SelectSingleProductSimpleDialog dialog = new SelectSingleProductSimpleDialog(activity);
        // Normal products get the return-product presenter and others get the package presenter.
        // Each is started against the dialog before the dialog is returned.
        if (bean.isNormalProduct()) {
            new SelectReturnProductPresenter((SelectSingleProductBaseContract.View) dialog, repository, bean).start();
        } else {
            new SelectReturnPackagePresenter((SelectSingleProductBaseContract.View) dialog, repository, bean).start();
        }
        return dialog;
    }

    @Override
    public ShowSelectedProductEvent getFinishEvent() {
        ShowSelectedProductEvent event = new ShowSelectedProductEvent(repository.getSelectedList());
        // Warehouse id and name are set on the event only when multi-warehouse is off.
        if (!repository.isOpenMultiWarehouse()) {
            event.setWarehouseId(repository.getWarehouseId());
            event.setWarehouseName(repository.getWarehouseName());
        }
        event.setBillDetail(GsonUtil.JsonToJSON(repository.getBillDetailJson()));
        return event;
    }

    @Override
    public ProductSelectRepository getData() {
        return repository;
    }

    @Override
    public void setData(ProductSelectRepository repository) {
        this.repository = repository;
    }

    @Override
    public void updateWarehouseLockState() {
        repository.getUpdateWarehouseState(this::loadBillData);
    }

    private void loadBillData() {
        // Bill type 2 reads ClientName and SaleNo, type 4 reads SupplierName and BuyNo, and any
        // other type changes nothing.
        if (repository.getBillType() == 2) {
            repository.setContactName(repository.getBillDetailJson().get("ClientName").getAsString());
            productList = repository.getProductInBill();
            view.showList(productList);
            view.showBillNo(repository.getBillDetailJson().get("SaleNo").getAsString());
        } else if (repository.getBillType() == 4) {
            repository.setContactName(repository.getBillDetailJson().get("SupplierName").getAsString());
            productList = repository.getProductInBill();
            view.showList(productList);
            view.showBillNo(repository.getBillDetailJson().get("BuyNo").getAsString());
        }
    }

    //查询是否有仓库权限
    public void queryIsHasWarehousePerm() {
        repository.queryIsHasWarehousePerm(this::applyWarehousePerm);
    }

    //按仓库权限设置商品是否可选
    private void applyWarehousePerm(JSONArray array) {
        // Every product is compared with every permission entry by warehouse id; 3 products and 2
        // entries make 6 comparisons. Products with no matching entry keep their flag, and a bad
        // entry is printed and skipped.
        for (int i = 0; i < productList.size(); i++) {
            for (int j = 0; j < array.length(); j++) {
                try {
                    JSONObject obj = array.getJSONObject(j);
                    if (productList.get(i).getBillBean().getWarehouseId().equals(obj.getString("WarehouseId"))) {
                        productList.get(i).getBillBean().setWarehousePerm(obj.getBoolean("Perm"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        view.showList(productList);
    }

    /**
     * 重新查询对应仓库的库存
     */
    @Override
    public void notifyStockOnChangeWarehouse(CallBack callBack) {
        // Each product fires its own stock query, using its own busi-bean warehouse under
        // multi-warehouse and the repository's single warehouse otherwise. The callback runs once
        // per response, so 5 products can refresh the view 5 times.
        for (BaseProductBean baseProductBean : productList) {
            String warehouseId;
            if (repository.isOpenMultiWarehouse())
                warehouseId = baseProductBean.getBusiBean().getWarehouseId();
            else
                warehouseId = repository.getWarehouseId();
            if (baseProductBean.isNormalProduct()) {
                SaleRepository.queryProductStock(object -> updateProductStock(baseProductBean, callBack, object),
                        warehouseId, baseProductBean.getId());
            } else {
                // 套餐查询库存
                ProductPackageBean packageBean = (ProductPackageBean) baseProductBean;
                packageBean.getStockFromAPI(stock -> onStockLoaded(callBack, stock), warehouseId);
            }
        }
    }

    /**
     * Called only from the normal-product branch, so the cast to ProductBean holds; the stock is
     * read from CurStoreCount.
     */
    private static void updateProductStock(BaseProductBean baseProductBean, CallBack callBack, JSONObject object) throws JSONException {
        ((ProductBean) baseProductBean).setMainStockCount(object.getDouble("CurStoreCount"));
        callBack.onCall();
    }

    /**
     * The package stock value is not used here; its arrival only triggers the refresh callback.
     */
    private static void onStockLoaded(CallBack callBack, Double aDouble) {
        callBack.onCall();
    }
}
