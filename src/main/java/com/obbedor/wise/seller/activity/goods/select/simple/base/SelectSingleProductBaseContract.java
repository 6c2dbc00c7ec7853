/*
 * Defines the two sides of a model-view-presenter pair for editing one product line. View takes
 * display strings, option lists and pass/fail marks. Presenter reacts to edits and runs the
 * checks. The presenter is handed to the view through setPresenter from BaseView, which the shown
 * base presenter calls in its constructor. User input on the view calls Presenter methods, and
 * their results come back through View calls, such as each check method's outcome arriving as a
 * sign call.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.base;

import android.widget.EditText;

import com.obbedor.app.core.mvp.BasePresenter;
import com.obbedor.app.core.mvp.BaseView;
import com.obbedor.wise.seller.activity.goods.select.ProductSelectRepository;
import com.obbedor.wise.seller.activity.goods.select.bean.BaseProductBean;
import com.obbedor.wise.seller.activity.goods.select.bean.PriceBean;
import com.obbedor.wise.seller.activity.goods.select.bean.ProductBusiBean;
import com.obbedor.wise.seller.activity.goods.select.bean.WarehouseBean;
import com.obbedor.wise.seller.activity.goods.select.simple.callback.SaveDataCallBack;

import java.util.List;

public interface SelectSingleProductBaseContract {

    interface View extends BaseView<Presenter> {
        void showName(CharSequence name);

        void showPackages(String packageStr);

        /**
         * Caption and value are passed separately so the caller picks the caption; the base
         * presenter passes a barcode caption with the current unit's barcode.
         */
        void showBarcode(String label, String barcode);

        void showRefPrice(String label, String refPrice);

        void showPrice(String price);

        void showStock(String label, String stock);

        void showDiscountRate(String discountRate);

        void showImage(List<String> urls);

        void showImage(String url);

        /**
         * Takes the repository and a position as well as the product, so the view can build its
         * unit and count controls from them directly.
         */
        void initCountUnitView(BaseProductBean product, ProductSelectRepository repository, int position);

        void initCountUnitViewForReturn(BaseProductBean product, ProductSelectRepository repository, int position);

        void hideStockView();

        void finishView();

        void showWarehouse(String warehouseStr);

        void setWarehouseLabel(String warehouseStr);

        void showWarehouses(List<WarehouseBean> warehouseBeans);

        void showPrices(List<PriceBean> priceBeans);

        EditText getDiscountView();

        /**
         * Receives the main-unit stock for a normal product, or the whole-package count for a
         * package, plus whether the scan control is shown.
         */
        void setStockToCountView(double stock, boolean isShowScan);

        void hideRefPriceView();

        void signCount(boolean isPass);

        void signDiscount(boolean isPass);

        void signPrice(boolean isPass);

        void showLabelWarehouse(String label);

        void hideWarehouseView();

        void hideSelectPriceView();

        void hideCountUnitView();

        void signWarehouseView(boolean isPass);

        void showScanView();

        void showSNLabel();

        void clearPricesView();

        void setLabelForReturn();

        void showLowerPriceAlert(SaveDataCallBack callback);

    }


    interface Presenter extends BasePresenter {
        void changeWarehouse(int warehouseCheckPosition);

        void loadWarehousesToShow();

        void changePrice(int position);

        void loadPricesToShow();

        void onPriceTextChanged(CharSequence text);

        void onUnitChanged();

        void onCountChanged(ProductBusiBean productBusiBean);

        boolean checkWarehouse();

        boolean checkDiscount();

        /**
         * Returns a status code rather than a boolean; the base presenter returns 0 on pass and a
         * nonzero code naming the failure.
         */
        int checkCount();

        boolean checkPrice();

        boolean checkLowerPrice();

        /**
         * Boxed result; the base implementation returns the cached main-unit stock and works only
         * for a normal product.
         */
        Double getStockCount();

        void continueScan();

        void onDiscountRateTextChanged(CharSequence text);

        /**
         * Left to implementing classes; the shown base presenter is abstract and does not define
         * it.
         */
        boolean saveData();
    }

}
