/*
 * Connects H5TitleView's annotated fields and handlers to its inflated child views. The
 * constructor looks up each view by id, throwing an error with the given description if a required
 * one is missing, and registers listeners that call back into the target. ll_back gets a debounced
 * click that runs onClickBack and a long click that runs onLongClickBack; ib_more gets a debounced
 * click that runs onClickMore. unbind nulls the fields, removes the listeners, and may run only
 * once.
 */
package com.obbedor.wise.seller.activity.h5;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obbedor.wise.seller.R;

public class H5TitleView_ViewBinding implements Unbinder {
  private H5TitleView target;

  /**
   * Kept so that unbind can remove the listeners set on these views.
   */
  private View llBackView;
  private View ibMoreView;

  @UiThread
  public H5TitleView_ViewBinding(H5TitleView target) {
    // Searches the target view itself for the child ids.
    this(target, target);
  }

  @UiThread
  public H5TitleView_ViewBinding(final H5TitleView target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'mLlBack', method 'onClickBack', and method 'onLongClickBack'");
    target.mLlBack = Utils.castView(view, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
    llBackView = view;
    // The debouncing listener ignores a further click that arrives before the previous one has
    // been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // Passes the target's return value on, so a true result consumes the long press.
        return target.onLongClickBack();
      }
    });
    target.mViewBottomLine = Utils.findRequiredView(source, R.id.view_bottom_line, "field 'mViewBottomLine'");
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ib_more, "field 'ibMore' and method 'onClickMore'");
    target.ibMore = Utils.castView(view, R.id.ib_more, "field 'ibMore'", ImageButton.class);
    ibMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    H5TitleView target = this.target;
    // target is cleared below, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mLlBack = null;
    target.mViewBottomLine = null;
    target.llBtn = null;
    target.ibMore = null;

    llBackView.setOnClickListener(null);
    llBackView.setOnLongClickListener(null);
    llBackView = null;
    ibMoreView.setOnClickListener(null);
    ibMoreView = null;
  }
}
