/*
 * Binds the views of a ProductCountView to its fields by id and forwards every edit of the count
 * field to the target's onCountTextChanged. The constructor looks up each view in the source view
 * and fails if a required one is absent. It keeps the count EditText and its TextWatcher so
 * unbind() can later detach that exact watcher. unbind() works once: it clears the target's fields
 * and the binding's own references, and a second call throws IllegalStateException.
 */
package com.obbedor.wise.seller.activity.goods.select.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedor.wise.seller.R;

public class ProductCountView_ViewBinding implements Unbinder {
  private ProductCountView target;

  private View countView;

  @UiThread
  public ProductCountView_ViewBinding(ProductCountView target) {
    // The target serves as its own source, so every id is searched in the target's own view tree.
    this(target, target);
  }

  @UiThread
  public ProductCountView_ViewBinding(final ProductCountView target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is absent, and its description names both the field and the
    // method that depend on this view, so the error points at either.
    view = Utils.findRequiredView(source, R.id.et_count, "field 'mEtCount' and method 'onCountTextChanged'");
    target.mEtCount = Utils.castView(view, R.id.et_count, "field 'mEtCount'", EditText.class);
    // The raw view is kept because unbind() must call removeTextChangedListener on this same
    // EditText.
    countView = view;
    this.countTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only onTextChanged forwards, passing the whole current text s; the before and after
        // callbacks do nothing.
        target.onCountTextChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(this.countTextWatcher);
    // Each of these lookups finds and casts in one step, so a missing id or a view of another
    // class stops binding at that field.
    target.mTvCountLabel = Utils.findRequiredViewAsType(source, R.id.tv_count_label, "field 'mTvCountLabel'", TextView.class);
    target.mTvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mTvUnit'", TextView.class);
    target.mIvUnitArrow = Utils.findRequiredViewAsType(source, R.id.iv_unit_arrow, "field 'mIvUnitArrow'", ImageView.class);
    target.mLlUnit = Utils.findRequiredViewAsType(source, R.id.ll_unit, "field 'mLlUnit'", LinearLayout.class);
    target.mTvSubCount = Utils.findRequiredViewAsType(source, R.id.tv_sub_count, "field 'mTvSubCount'", TextView.class);
    target.mTvAddCount = Utils.findRequiredViewAsType(source, R.id.tv_add_count, "field 'mTvAddCount'", TextView.class);
    target.mLlControlCount = Utils.findRequiredViewAsType(source, R.id.ll_control_count, "field 'mLlControlCount'", LinearLayout.class);
    target.mRlInputCount = Utils.findRequiredViewAsType(source, R.id.rl_input_count, "field 'mRlInputCount'", RelativeLayout.class);
    target.mLlSelectSn = Utils.findRequiredViewAsType(source, R.id.ll_select_sn, "field 'mLlSelectSn'", LinearLayout.class);
    target.mLlScanSn = Utils.findRequiredViewAsType(source, R.id.ll_scan_sn, "field 'mLlScanSn'", LinearLayout.class);
    target.mRlSn = Utils.findRequiredViewAsType(source, R.id.rl_sn, "field 'mRlSn'", RelativeLayout.class);
    target.mTvSnTip = Utils.findRequiredViewAsType(source, R.id.tv_sn_tip, "field 'mTvSnTip'", TextView.class);
    target.mLlModel = Utils.findRequiredViewAsType(source, R.id.ll_model, "field 'mLlModel'", LinearLayout.class);
  }
  /**
   * Declared after the constructor but assigned inside it; this is the only reference unbind() has
   * for removing the listener.
   */
  private TextWatcher countTextWatcher;

  @Override
  @CallSuper
  public void unbind() {
    ProductCountView target = this.target;
    // A second unbind() finds target already null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the target's references to the bound views, even if the
    // ProductCountView object stays in use.
    target.mEtCount = null;
    target.mTvCountLabel = null;
    target.mTvUnit = null;
    target.mIvUnitArrow = null;
    target.mLlUnit = null;
    target.mTvSubCount = null;
    target.mTvAddCount = null;
    target.mLlControlCount = null;
    target.mRlInputCount = null;
    target.mLlSelectSn = null;
    target.mLlScanSn = null;
    target.mRlSn = null;
    target.mTvSnTip = null;
    target.mLlModel = null;

    ((TextView) countView).removeTextChangedListener(countTextWatcher);
    // The watcher is detached from the EditText just above, before these references are dropped;
    // without that removal the EditText would keep calling target.onCountTextChanged after
    // unbinding.
    countTextWatcher = null;
    countView = null;
  }
}
