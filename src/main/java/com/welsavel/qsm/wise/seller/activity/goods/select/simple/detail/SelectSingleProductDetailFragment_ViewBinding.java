/*
 * Connects SelectSingleProductDetailFragment to its inflated layout. The constructor looks up each
 * required view by ID and stores it in the fragment's matching field. It also attaches a
 * TextWatcher to the price box that passes onTextChanged on to onPriceTextChanged.
 * ButterKnife.bind in the fragment creates this object and returns it as the Unbinder. unbind,
 * called from onDestroyView, sets those fields to null and removes the watcher. The price view and
 * watcher are kept in fields so that unbind can detach that exact listener.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.simple.detail;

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
import com.welsavel.qsm.app.core.views.FormRemarkEditText;
import com.welsavel.qsm.app.core.views.SelectView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.ProductCountView;

public class SelectSingleProductDetailFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which also guards against a second unbind.
   */
  private SelectSingleProductDetailFragment target;

  /**
   * Both are held only so that unbind can remove this watcher from this view.
   */
  private View priceView;
  private TextWatcher priceTextWatcher;

  @UiThread
  public SelectSingleProductDetailFragment_ViewBinding(final SelectSingleProductDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or the view has another type; the
    // description string names the field in that error.
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", CrossImageView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvReturnCount = Utils.findRequiredViewAsType(source, R.id.tv_return_count, "field 'mTvReturnCount'", TextView.class);
    target.mTvStock = Utils.findRequiredViewAsType(source, R.id.tv_stock, "field 'mTvStock'", TextView.class);
    target.mTvRefPrice = Utils.findRequiredViewAsType(source, R.id.tv_ref_price, "field 'mTvRefPrice'", TextView.class);
    target.mTvPackage = Utils.findRequiredViewAsType(source, R.id.tv_package, "field 'mTvPackage'", TextView.class);
    target.mSvPackage = Utils.findRequiredViewAsType(source, R.id.sv_package, "field 'mSvPackage'", SelectView.class);
    target.mTvWarehouseName = Utils.findRequiredViewAsType(source, R.id.tv_warehouse_name, "field 'mTvWarehouseName'", TextView.class);
    target.mSvWarehouse = Utils.findRequiredViewAsType(source, R.id.sv_warehouse, "field 'mSvWarehouse'", SelectView.class);
    target.mEvDiscount = Utils.findRequiredViewAsType(source, R.id.ev_discount, "field 'mEvDiscount'", EditView.class);
    target.mTvPriceLabel = Utils.findRequiredViewAsType(source, R.id.tv_price_label, "field 'mTvPriceLabel'", TextView.class);
    View view;
    // The description names both the field and the method because this one view serves both.
    view = Utils.findRequiredView(source, R.id.et_price, "field 'mEtPrice' and method 'onPriceTextChanged'");
    target.mEtPrice = Utils.castView(view, R.id.et_price, "field 'mEtPrice'", EditText.class);
    priceView = view;
    priceTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards the text; beforeTextChanged and afterTextChanged do nothing.
        target.onPriceTextChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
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
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImage = null;
    target.mTvName = null;
    target.mTvReturnCount = null;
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
    priceTextWatcher = null;
    priceView = null;
  }
}
