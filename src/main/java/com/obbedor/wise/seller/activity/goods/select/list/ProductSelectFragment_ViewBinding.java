/*
 * Binds the product-selection fragment's view fields to views found by id in its inflated layout,
 * and forwards the search box's text changes to the fragment's onSearchEditChanged handler. The
 * constructor fills every field before the fragment can use them. unbind later nulls those same
 * fields and detaches the watcher, and it may run only once per binding.
 */
package com.obbedor.wise.seller.activity.goods.select.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedor.app.core.views.PullDownView;
import com.obbedor.app.core.views.SelectRank;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.select.view.AutoVerticalScrollTextView;

public class ProductSelectFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the fragment's fields; set to null on unbind to mark the bindings as
   * cleared.
   */
  private ProductSelectFragment target;

  /**
   * The search view and its watcher are kept so unbind can remove exactly the watcher instance
   * that was added.
   */
  private View searchKeyView;
  private TextWatcher searchKeyWatcher;

  @UiThread
  public ProductSelectFragment_ViewBinding(final ProductSelectFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view has a different type;
    // the quoted string names the field in that error.
    target.pullDownView = Utils.findRequiredViewAsType(source, R.id.pull_down_view, "field 'pullDownView'", PullDownView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", Button.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", AutoVerticalScrollTextView.class);
    target.llSelected = Utils.findRequiredViewAsType(source, R.id.ll_selected, "field 'llSelected'", LinearLayout.class);
    target.mRlProductClass = Utils.findRequiredViewAsType(source, R.id.rl_product_class, "field 'mRlProductClass'", RelativeLayout.class);
    target.mSelectRank = Utils.findRequiredViewAsType(source, R.id.select_rank, "field 'mSelectRank'", SelectRank.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    // search_key is looked up once as a plain View because it backs both the field and the
    // listener; the cast on the next line gives the typed field.
    View view = Utils.findRequiredView(source, R.id.search_key, "field 'mEtSearch' and method 'onSearchEditChanged'");
    target.mEtSearch = Utils.castView(view, R.id.search_key, "field 'mEtSearch'", EditText.class);
    searchKeyView = view;
    searchKeyWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards, passing the whole current text and dropping the start,
        // before and count values; the other two callbacks do nothing.
        target.onSearchEditChanged(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchKeyWatcher);
    target.mIvClearSearch = Utils.findRequiredViewAsType(source, R.id.btn_clear_search, "field 'mIvClearSearch'", ImageView.class);
    target.mLlScanProduct = Utils.findRequiredViewAsType(source, R.id.btn_scan, "field 'mLlScanProduct'", LinearLayout.class);
    target.mIvRank = Utils.findRequiredViewAsType(source, R.id.iv_rank, "field 'mIvRank'", ImageView.class);
    target.mTvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mTvSearch'", TextView.class);
    target.mLlProduct = Utils.findRequiredViewAsType(source, R.id.ll_product, "field 'mLlProduct'", LinearLayout.class);
    target.mTvNoProductTipMain = Utils.findRequiredViewAsType(source, R.id.tv_no_product_tip_main, "field 'mTvNoProductTipMain'", TextView.class);
    target.mTvNoProductTipSub = Utils.findRequiredViewAsType(source, R.id.tv_no_product_tip_sub, "field 'mTvNoProductTipSub'", TextView.class);
    target.mLlNoProduct = Utils.findRequiredViewAsType(source, R.id.ll_no_product, "field 'mLlNoProduct'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductSelectFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullDownView = null;
    target.btnFinish = null;
    target.tvSelected = null;
    target.llSelected = null;
    target.mRlProductClass = null;
    target.mSelectRank = null;
    target.mllSearch = null;
    target.mEtSearch = null;
    target.mIvClearSearch = null;
    target.mLlScanProduct = null;
    target.mIvRank = null;
    target.mTvSearch = null;
    target.mLlProduct = null;
    target.mTvNoProductTipMain = null;
    target.mTvNoProductTipSub = null;
    target.mLlNoProduct = null;

    ((TextView) searchKeyView).removeTextChangedListener(searchKeyWatcher);
    searchKeyWatcher = null;
    searchKeyView = null;
  }
}
