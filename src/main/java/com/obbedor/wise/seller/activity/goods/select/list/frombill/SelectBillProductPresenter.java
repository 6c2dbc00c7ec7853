/*
 * Loads the products of a return bill through the repository and hands the bill number and product
 * list to the view. When the login has multi-warehouse turned on and the bill type is 2, the list
 * is shown only after a second repository query marks each product with a warehouse permission
 * flag. billProductList is shared by the load callbacks, the permission pass and
 * loadProductDialog, so start() (or updateWarehouseLockState) must have delivered a list before a
 * product dialog is opened. getFinishEvent packs the repository's selection, warehouse and bill
 * detail into the event that ends selection.
 */
package com.obbedor.wise.seller.activity.goods.select.list.frombill;

import android.app.Activity;
import android.app.Dialog;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.callback.GetBillDetailCallBack;
import com.obbedor.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;
import com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog;
import com.obbedor.wise.seller.activity.goods.select.simple.base.SelectSingleProductBaseContract;
import com.obbedor.wise.seller.activity.goods.select.simple.frombill.SelectReturnPackagePresenter;
import com.obbedor.wise.seller.activity.goods.select.simple.frombill.SelectReturnProductPresenter;
import com.obbedor.wise.seller.activity.goods.select.util.GsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *     desc   : 销售退货单，采购退货单Presenter
 * </pre>
 */
public class SelectBillProductPresenter implements SelectBillProductContract.SelectBillPresenter{

    private SelectBillProductContract.SelectBillView view;
    private ProductSelectRepository repository;
    /**
     * Null until a load callback runs; loadBillDetail and updateWarehouseLockState both replace
     * it, and queryIsHasWarehousePerm changes flags on its elements in place.
     */
    private List<BaseProductBean> billProductList;
    public SelectBillProductPresenter(SelectBillProductContract.SelectBillView view,
                                      ProductSelectRepository repository){
        this.view = view;
        this.repository = repository;
        // The presenter registers itself on the view it was given, so building it is enough to
        // connect the two.
        view.setPresenter(this);
    }


    @Override
    public void start() {
        loadBillDetail();
    }

    private void loadBillDetail(){
        repository.getBillDetail(new GetBillDetailCallBack() {

            @Override
            public void onLoad(List<BaseProductBean> productList, String billNo) {
                // Stored before branching so the permission pass works on the same list it then
                // shows.
                billProductList = productList;
                view.showBillNo(billNo);
                // This check reads the login's global flag, while getFinishEvent asks
                // repository.isOpenMultiWarehouse().
                if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse() && repository.getBillType() == 2){
                    queryIsHasWarehousePerm();// 启用多仓库并且为销售退货单需要再次请求接口进行补充权限
                }else{
                    view.showList(billProductList);
                }
            }

            @Override
            public void onError(int errorCode) {
                // On failure only the error code reaches the view; billProductList keeps whatever
                // it held before.
                view.showErrorInfo(errorCode);
            }
        });

    }

    @Override
    public Dialog loadProductDialog(int productIndex,Activity activity) {
        // productIndex is a position in billProductList, so it must match the order in which the
        // view shows that list.
        BaseProductBean product = billProductList.get(productIndex);
        SelectSingleProductSimpleDialog view = new SelectSingleProductSimpleDialog(activity);
        SelectSingleProductBaseContract.Presenter presenter;
        // Normal products get a SelectReturnProductPresenter; all others get a
        // SelectReturnPackagePresenter.
        if(product.isNormalProduct()){
            presenter = new SelectReturnProductPresenter(view,
                    repository,product);
        }else{
            presenter = new SelectReturnPackagePresenter(view,
                    repository,product);
        }

        // The presenter is started before the dialog is returned; showing it is left to the
        // caller.
        presenter.start();

        return view;
    }

    @Override
    public ShowSelectedProductEvent getFinishEvent() {
        ShowSelectedProductEvent event =
                new ShowSelectedProductEvent(repository.getSelectedList());
        // In multi-warehouse mode the event carries no warehouse id or name.
        if (!repository.isOpenMultiWarehouse()){
            event.setWarehouseId(repository.getWarehouseId());
            event.setWarehouseName(repository.getWarehouseName());
        }

        // The repository's bill detail JSON is converted with GsonUtil.JsonToJSON before it is put
        // on the event.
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

    /**
     * 更新仓库的锁定信息
     */
    @Override
    public void updateWarehouseLockState() {
        // Everything below runs only once the repository calls back after updating warehouse
        // state.
        repository.getUpdateWarehouseState(() -> {
            if(repository.getBillType() == 2){

                // Bill type 2 takes the contact from "ClientName" and the number from "SaleNo";
                // type 4 uses "SupplierName" and "BuyNo". Any other type changes nothing.
                repository.setContactName(repository.getBillDetailJson().get("ClientName").getAsString());

                billProductList = repository.getProductInBill();

                if(UserLoginInfo.getInstances().getIsOpenMultiWarehouse()){
                    queryIsHasWarehousePerm();// 启用多仓库并且为销售退货单需要再次请求接口进行补充权限
                }else{
                    view.showList(billProductList);
                }

                // The permission query is asynchronous, so the bill number can reach the view
                // before the list does.
                view.showBillNo(repository.getBillDetailJson().get("SaleNo").getAsString());

            }else if(repository.getBillType() == 4){

                repository.setContactName(repository.getBillDetailJson().get("SupplierName").getAsString());

                billProductList = repository.getProductInBill();

                // Type 4 never runs the permission pass.
                view.showList(billProductList);

                view.showBillNo(repository.getBillDetailJson().get("BuyNo").getAsString());

            }
        });
    }


    // 启用多仓库获取绑定的仓库信息(仓库id集合)，并关联商品，判断商品是否有当前所属仓库的权限
    public void queryIsHasWarehousePerm() {
        // The callback gets a JSONArray of objects holding "WarehouseId" and "Perm".
        repository.queryIsHasWarehousePerm((JSONArray data) -> {
            // Each product is checked against every entry. For a product in warehouse "A" and data
            // [{WarehouseId:"A", Perm:true}], its flag becomes true. A later entry with the same
            // id overwrites an earlier one, and products with no match keep their old flag.
            for (int index = 0; index < billProductList.size(); index++) {
                for (int permIndex = 0; permIndex < data.length(); permIndex++) {
                    try {
                        JSONObject item = data.getJSONObject(permIndex);
                        if (billProductList.get(index).getBillBean().getWarehouseId().equals
                            (item.getString("WarehouseId"))) {
                            billProductList.get(index).getBillBean().setWarehousePerm(item.getBoolean("Perm"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            view.showList(billProductList);
        });

    }


}
