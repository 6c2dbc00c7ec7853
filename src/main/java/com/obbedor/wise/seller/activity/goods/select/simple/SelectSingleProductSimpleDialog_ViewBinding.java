/*
 * Sets the dialog's view fields to views found by id under a source view, and hooks a text watcher
 * on the price field that calls onPriceTextChanged; unbind undoes both. Each lookup fails with an
 * exception naming the field when the id is missing or has another type, so the layout must
 * contain every id listed here. A binding can be cleared only once.
 */
package com.obbedor.wise.seller.activity.goods.select.simple;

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

import com.obbedor.app.core.views.CrossImageView;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.view.ProductCountView;

public class SelectSingleProductSimpleDialog_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null, which is how a second unbind is detected.
     */
    private SelectSingleProductSimpleDialog target;

    /**
     * The price view and its watcher are kept so unbind can remove that exact watcher instance.
     */
    private View priceView;
    private TextWatcher priceWatcher;

    @UiThread
    public SelectSingleProductSimpleDialog_ViewBinding(SelectSingleProductSimpleDialog target) {
        // This form searches the window's decor view, which holds the dialog's content only after
        // setContentView; the dialog itself binds against contentView before that call.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectSingleProductSimpleDialog_ViewBinding(final SelectSingleProductSimpleDialog target, View source) {
        this.target = target;

        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", CrossImageView.class);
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
        // The view is fetched untyped first, so it can be cast into mEtPrice and also get the
        // watcher attached.
        View view = Utils.findRequiredView(source, R.id.et_price, "field 'mEtPrice' and method 'onPriceTextChanged'");
        target.mEtPrice = Utils.castView(view, R.id.et_price, "field 'mEtPrice'", EditText.class);
        priceView = view;
        // Only onTextChanged is forwarded, passing the new text p0 to the dialog's handler, which
        // applies its own focus check.
        priceWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                target.onPriceTextChanged(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
            }

            @Override
            public void afterTextChanged(Editable p0) {
            }
        };
        ((TextView) view).addTextChangedListener(priceWatcher);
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
        // Because target is cleared just below, any further call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvImage = null;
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

        ((TextView) priceView).removeTextChangedListener(priceWatcher);
        priceWatcher = null;
        priceView = null;
    }

}
