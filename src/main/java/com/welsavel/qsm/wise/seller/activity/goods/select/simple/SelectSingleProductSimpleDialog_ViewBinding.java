/*
 * Binds SelectSingleProductSimpleDialog to its layout: it finds each view by id in a source view
 * and stores it in the dialog's package-private fields. Each lookup is required, so a missing view
 * or a view of the wrong type fails at once, and the message names the field. A TextWatcher on the
 * price field sends onTextChanged to the dialog's onPriceTextChanged. unbind undoes all of this:
 * it clears the fields and removes the watcher, and a second call throws.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsavel.qsm.app.core.views.CrossImageView;
import com.welsavel.qsm.app.core.views.EditView;
import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.ProductCountView;

public class SelectSingleProductSimpleDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; this null is what marks the bindings as already cleared.
     */
    private SelectSingleProductSimpleDialog target;

    /**
     * The price view and its watcher are kept so that unbind removes exactly the watcher added
     * here.
     */
    private View priceView;
    private TextWatcher priceTextWatcher;

    @UiThread
    public SelectSingleProductSimpleDialog_ViewBinding(SelectSingleProductSimpleDialog target) {
        // With no source given, the lookup searches the dialog window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectSingleProductSimpleDialog_ViewBinding(final SelectSingleProductSimpleDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is not found or the view has another type; the
        // quoted text names the field in that error.
        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", CrossImageView.class);
        target.mTvReturnCount = Utils.findRequiredViewAsType(source, R.id.tv_return_count, "field 'mTvReturnCount'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'mTvStock'", TextView.class);
        target.mTvRefPrice = Utils.findRequiredViewAsType(source, R.id.tv_ref_price, "field 'mTvRefPrice'", TextView.class);
        target.mTvPackage = Utils.findRequiredViewAsType(source, R.id.tv_package, "field 'mTvPackage'", TextView.class);
        target.mBottomLine = Utils.findRequiredView(source, R.id.bottom_line, "field 'mBottomLine'");
        target.mTvBarcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'mTvBarcode'", TextView.class);
        target.mTvWarehouseName = Utils.findRequiredViewAsType(source, R.id.tv_warehouse_name, "field 'mTvWarehouseName'", TextView.class);
        target.mSvWarehouse = Utils.findRequiredViewAsType(source, R.id.sv_warehouse, "field 'mSvWarehouse'", SelectView.class);
        target.mEvDiscount = Utils.findRequiredViewAsType(source, R.id.ev_discount, "field 'mEvDiscount'", EditView.class);
        target.mTvPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_price_label, "field 'mTvPriceLabel'", TextView.class);
        // The price view is found first as a plain View, so the same view can be cast for the
        // field and also given the watcher.
        view = Utils.findRequiredView(source, R.id.et_price, "field 'mEtPrice' and method 'onPriceTextChanged'");
        target.mEtPrice = Utils.castView(view, R.id.et_price, "field 'mEtPrice'", EditText.class);
        priceView = view;
        priceTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only onTextChanged forwards to the dialog, on every edit, including text set
                // from code; the dialog's focus check tells the two apart.
                target.onPriceTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(priceTextWatcher);
        target.mIbSelectPrice = Utils.findRequiredViewAsType(source, R.id.ib_select_price, "field 'mIbSelectPrice'", ImageButton.class);
        target.mLlPrice = Utils.findRequiredViewAsType(source, R.id.ll_price, "field 'mLlPrice'", LinearLayout.class);
        target.mEvAmt = Utils.findRequiredViewAsType(source, R.id.ev_amt, "field 'mEvAmt'", EditView.class);
        target.mPcvCount = Utils.findRequiredViewAsType(source, R.id.pcv_count, "field 'mPcvCount'", ProductCountView.class);
        target.mBtnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'mBtnFinish'", Button.class);
        target.mViewScan = Utils.findRequiredView(source, R.id.ll_scan, "field 'mViewScan'");
        target.mBtnScan = Utils.findRequiredViewAsType(source, R.id.btn_scan, "field 'mBtnScan'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectSingleProductSimpleDialog target = this.target;
        // Guards against a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clears target first, so any later unbind hits the guard above.
        this.target = null;

        // Nulling each field stops the dialog from holding views after unbind.
        target.mIvImage = null;
        target.mTvReturnCount = null;
        target.mTvName = null;
        target.mTvStock = null;
        target.mTvRefPrice = null;
        target.mTvPackage = null;
        target.mBottomLine = null;
        target.mTvBarcode = null;
        target.mTvWarehouseName = null;
        target.mSvWarehouse = null;
        target.mEvDiscount = null;
        target.mTvPriceLabel = null;
        target.mEtPrice = null;
        target.mIbSelectPrice = null;
        target.mLlPrice = null;
        target.mEvAmt = null;
        target.mPcvCount = null;
        target.mBtnFinish = null;
        target.mViewScan = null;
        target.mBtnScan = null;

        ((TextView) priceView).removeTextChangedListener(priceTextWatcher);
        // Both references are dropped once the watcher is off the price view.
        priceTextWatcher = null;
        priceView = null;
    }
}
