/*
 * Pairs the view and presenter interfaces of the bill product selection screen. The activity holds
 * a BillProductPresenter and passes the fragment to the presenter's constructor as its view. The
 * presenter owns the ProductSelectRepository through getData and setData and builds the finish
 * event that the activity posts on confirm. The view shows the bill number, the product list,
 * error messages and the warehouse name and its error state.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list.frombill;

import android.app.Activity;
import android.app.Dialog;

import com.welsavel.qsm.app.core.mvp.BasePresenter;
import com.welsavel.qsm.app.core.mvp.BaseView;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.callback.CallBack;
import com.welsavel.qsm.wise.seller.activity.goods.select.event.ShowSelectedProductEvent;

import java.util.List;

public class SelectBillProductContract {
    interface BillProductView extends BaseView<BillProductPresenter> {
        void showBillNo(String billNo);

        void showList(List<BaseProductBean> list);

        void showErrorInfo(int msgId);

        void setWarehouseViewState(boolean isError);

        void showWarehouse(String name);

    }

    interface BillProductPresenter extends BasePresenter {

        ProductSelectRepository getData();

        ShowSelectedProductEvent getFinishEvent();

        /**
         * The activity calls this with each repository delivered by events or by an "isBack"
         * intent, replacing the current data.
         */
        void setData(ProductSelectRepository productRepository);

        void updateWarehouseLockState();

        Dialog loadProductDialog(int i, Activity activity);

        void notifyStockOnChangeWarehouse(CallBack callBack);

    }
}
