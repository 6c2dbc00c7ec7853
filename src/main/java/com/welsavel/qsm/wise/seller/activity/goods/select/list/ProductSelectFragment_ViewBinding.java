/*
 * Wires the ProductSelectFragment's view fields to views in an inflated layout, and later releases
 * them. The constructor looks up each required view by its id in the source view and assigns it to
 * the fragment. It also hooks a text watcher onto the search field so that each edit reaches the
 * fragment's onSearchEditChanged. unbind reverses all of this: it clears every bound field,
 * detaches the watcher and drops its own references, and it may run only once per binding.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.list;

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

import com.welsavel.qsm.app.core.views.PullDownView;
import com.welsavel.qsm.app.core.views.SelectRank;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.goods.select.view.AutoVerticalScrollTextView;

public class ProductSelectFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private ProductSelectFragment target;

  /**
   * Kept so that unbind removes the watcher from the same search view it was added to.
   */
  private View viewSearchKey;

  /**
   * Held so that the exact instance registered on the search view can be passed to
   * removeTextChangedListener later.
   */
  private TextWatcher viewSearchKeyTextWatcher;

  @UiThread
  public ProductSelectFragment_ViewBinding(final ProductSelectFragment target, View source) {
    this.target = target;

    View view;
    target.pullDownView = Utils.findRequiredViewAsType(source, R.id.pull_down_view, "field 'pullDownView'", PullDownView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", Button.class);
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tv_selected, "field 'tvSelected'", AutoVerticalScrollTextView.class);
    target.llSelected = Utils.findRequiredViewAsType(source, R.id.ll_selected, "field 'llSelected'", LinearLayout.class);
    target.mRlProductClass = Utils.findRequiredViewAsType(source, R.id.rl_product_class, "field 'mRlProductClass'", RelativeLayout.class);
    target.mSelectRank = Utils.findRequiredViewAsType(source, R.id.select_rank, "field 'mSelectRank'", SelectRank.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    // The search field is first fetched as a plain View so that one reference serves the cast into
    // mEtSearch, the stored viewSearchKey and the watcher registration below.
    view = Utils.findRequiredView(source, R.id.search_key, "field 'mEtSearch' and method 'onSearchEditChanged'");
    target.mEtSearch = Utils.castView(view, R.id.search_key, "field 'mEtSearch'", EditText.class);
    viewSearchKey = view;
    viewSearchKeyTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every text change, including programmatic ones, and passes the full current text
        // rather than just the changed range.
        target.onSearchEditChanged(s);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewSearchKeyTextWatcher);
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
    // A second unbind throws instead of passing silently, because the first call nulled target.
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

    ((TextView) viewSearchKey).removeTextChangedListener(viewSearchKeyTextWatcher);
    viewSearchKeyTextWatcher = null;
    viewSearchKey = null;
  }
}
