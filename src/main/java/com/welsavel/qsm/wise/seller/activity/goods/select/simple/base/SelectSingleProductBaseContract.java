/*
 * Declares the pair of interfaces for one product-selection screen split into presenter and view:
 * Presenter extends BasePresenter, and View extends BaseView parameterized by this Presenter,
 * tying every view type to this presenter interface. Only method signatures are given, so all
 * behaviour lives in implementations. The presenter side takes text changes and list indices and
 * returns check results, while the view side receives lists, strings and beans to display.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.base;

import android.widget.EditText;

import com.welsavel.qsm.app.core.mvp.BasePresenter;
import com.welsavel.qsm.app.core.mvp.BaseView;
import com.welsavel.qsm.wise.seller.activity.goods.select.ProductSelectRepository;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.PriceBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.ProductPackageBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.welsavel.qsm.wise.seller.activity.goods.select.simple.callback.SaveDataCallBack;

import java.util.List;

public interface SelectSingleProductBaseContract {



    interface Presenter extends BasePresenter {

        /**
         * Unlike the other checks, this one reports an int rather than a boolean, so the meaning
         * of each returned value is set by the implementation.
         */
        int checkCount();

        boolean checkDiscount();

        boolean checkPrice();

        boolean checkWarehouse();

        String getSelectedWarehouseId();

        void onCountChanged(ProductBusiBean busiBean);

        boolean checkLowerPrice();

        boolean saveData();

        void continueScan();

        void changePrice(int priceIndex);

        void changeWarehouse(int warehousePosition);

        void loadWarehousesToShow();

        void loadPricesToShow();

        void onPriceTextChanged(CharSequence s);

        void onDiscountRateTextChanged(CharSequence s);

        /**
         * Returns a boxed Double, so an implementation may return null, and a caller that unboxes
         * it to double would then throw a NullPointerException.
         */
        Double getStockCount();

        void onUnitChanged();
    }

    interface View extends BaseView<Presenter> {

        void showPrices(List<PriceBean> priceBeans);

        void setWarehouseLabel(String message);

        /**
         * Hands the presenter the EditText widget itself, letting it reach Android view state
         * directly instead of through a show or sign method.
         */
        EditText getDiscountView();

        void showLabelWarehouse(String message);

        void showWarehouses(List<WarehouseBean> warehouseBeans);

        /**
         * Overloads the single-argument showWarehouses by adding the product bean and repository,
         * and implementers must provide both versions.
         */
        void showWarehouses(List<WarehouseBean> warehouseBeans, BaseProductBean baseProductBean, ProductSelectRepository mRepository);

        void showWarehousePt(List<WarehouseBean> warehouseBeans, ProductPackageBean productPackageBean);

        void clearPricesView();

        void initCountUnitView(BaseProductBean baseProductBean, ProductSelectRepository mRepository, int numberType);

        void setStockToCountView(double stock, boolean enable);

        /**
         * Each sign method takes one success flag per field, so a check result can be shown on its
         * own field.
         */
        void signCount(boolean success);

        void signPrice(boolean success);

        void signDiscount(boolean success);

        void signWarehouseView(boolean success);

        void showPrice(String message);

        void showWarehouse(String message);

        void showDiscountRate(String message);

        void finishView();

        /**
         * Passing a SaveDataCallBack lets the view report the outcome later through the callback
         * instead of returning it.
         */
        void showLowerPriceAlert(SaveDataCallBack saveDataCallBack);

        void initCountUnitViewForReturn(BaseProductBean baseProductBean, ProductSelectRepository mRepository, int quantityMax);

        void setLabelForReturn();

        void showImage(String message);

        void showName(CharSequence message);

        /**
         * Overloads the String version with a list of strings, so implementers must handle both
         * forms.
         */
        void showImage(List<String> imgList);

        void showSNLabel();

        void showReturnCount(String str, String unit);

        void showStock(String str, String unit);

        void hideRefPriceView();

        void showRefPrice(String str, String refPriceUnitPrefix);

        void showBarcode(String barcode, String trim);

        void showPackages(String packages);

        void showScanView();

        void hideSelectPriceView();

        void hideWarehouseView();

        void hideCountUnitView();

        void hideStockView();
    }


}
