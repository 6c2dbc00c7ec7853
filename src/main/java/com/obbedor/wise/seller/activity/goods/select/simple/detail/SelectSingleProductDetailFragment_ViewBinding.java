/*
 * Binds the views of the single-product detail fragment. The constructor looks up each required
 * view by id in the source view, casts it and stores it in the matching field of the fragment, and
 * unbind() undoes that. Only the price EditText gets behaviour: a TextWatcher that passes each
 * text change to the fragment's onPriceTextChanged. The binding keeps the price view and that
 * watcher so that unbind() can detach the same listener instance. unbind() may be called only once
 * per binding.
 */
package com.obbedor.wise.seller.activity.goods.select.simple.detail;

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
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.app.core.views.SelectView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.view.ProductCountView;

public class SelectSingleProductDetailFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind(), so a null value means the binding has already been released.
     */
    private SelectSingleProductDetailFragment target;
    /**
     * Kept as a plain View so that unbind() can still remove the watcher after the fragment's
     * mEtPrice field has been set to null.
     */
    private View priceView;
    /**
     * The constructor adds this same instance and unbind() removes it; a newly created watcher
     * could not be removed.
     */
    private TextWatcher priceTextWatcher;

    /**
     * Must run on the main thread, after the fragment's layout has been inflated into source. A
     * missing or wrongly typed view makes the lookup fail, so every id used here must exist in
     * that layout.
     */
    @UiThread
    public SelectSingleProductDetailFragment_ViewBinding(final SelectSingleProductDetailFragment target, View source) {
        this.target = target;

        View view;
        target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", CrossImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'mTvStock'", TextView.class);
        target.mTvRefPrice = Utils.findRequiredViewAsType(source, R.id.tv_ref_price, "field 'mTvRefPrice'", TextView.class);
        target.mTvPackage = Utils.findRequiredViewAsType(source, R.id.tv_package, "field 'mTvPackage'", TextView.class);
        target.mSvPackage = Utils.findRequiredViewAsType(source, R.id.sv_package, "field 'mSvPackage'", SelectView.class);
        target.mTvWarehouseName = Utils.findRequiredViewAsType(source, R.id.tv_warehouse_name, "field 'mTvWarehouseName'", TextView.class);
        target.mSvWarehouse = Utils.findRequiredViewAsType(source, R.id.sv_warehouse, "field 'mSvWarehouse'", SelectView.class);
        target.mEvDiscount = Utils.findRequiredViewAsType(source, R.id.ev_discount, "field 'mEvDiscount'", EditView.class);
        target.mTvPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_price_label, "field 'mTvPriceLabel'", TextView.class);
        // Looked up as a raw View first, because the same object is cast into mEtPrice and also
        // kept in priceView for the listener.
        view = Utils.findRequiredView(source, R.id.et_price, "field 'mEtPrice' and method 'onPriceTextChanged'");
        target.mEtPrice = Utils.castView(view, R.id.et_price, "field 'mEtPrice'", EditText.class);
        priceView = view;
        priceTextWatcher = new TextWatcher() {
            // Fires on every edit, including text set from code, so the fragment's handler
            // receives each intermediate string.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onPriceTextChanged(s);
            }

            // The interface requires the other two callbacks, and they do nothing.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(priceTextWatcher);
        target.mIbSelectPrice = Utils.findRequiredViewAsType(source, R.id.ib_select_price, "field 'mIbSelectPrice'", ImageButton.class);
        target.mEvAmt = Utils.findRequiredViewAsType(source, R.id.ev_amt, "field 'mEvAmt'", EditView.class);
        target.mPcvCount = Utils.findRequiredViewAsType(source, R.id.pcv_count, "field 'mPcvCount'", ProductCountView.class);
        target.mEvTaxRate = Utils.findRequiredViewAsType(source, R.id.ev_tax_rate, "field 'mEvTaxRate'", EditView.class);
        target.mEvTaxValue = Utils.findRequiredViewAsType(source, R.id.ev_tax_value, "field 'mEvTaxValue'", EditView.class);
        target.mLlTax = Utils.findRequiredViewAsType(source, R.id.ll_tax, "field 'mLlTax'", LinearLayout.class);
        target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'mEtRemark'", FormRemarkEditText.class);
        target.mBtnDel = Utils.findRequiredViewAsType(source, R.id.btn_del, "field 'mBtnDel'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectSingleProductDetailFragment target = this.target;
        // A second unbind() fails here rather than setting to null the fields of a fragment that
        // may have been bound again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the guard above catches any repeated call.
        this.target = null;

        target.mIvImage = null;
        target.mTvName = null;
        target.mTvStock = null;
        target.mTvRefPrice = null;
        target.mTvPackage = null;
        target.mSvPackage = null;
        target.mTvWarehouseName = null;
        target.mSvWarehouse = null;
        target.mEvDiscount = null;
        target.mTvPriceLabel = null;
        target.mEtPrice = null;
        target.mIbSelectPrice = null;
        target.mEvAmt = null;
        target.mPcvCount = null;
        target.mEvTaxRate = null;
        target.mEvTaxValue = null;
        target.mLlTax = null;
        target.mEtRemark = null;
        target.mBtnDel = null;

        ((TextView) priceView).removeTextChangedListener(priceTextWatcher);
        // Dropping both references lets the view and the watcher, which captures target, be
        // released.
        priceTextWatcher = null;
        priceView = null;
    }
}
