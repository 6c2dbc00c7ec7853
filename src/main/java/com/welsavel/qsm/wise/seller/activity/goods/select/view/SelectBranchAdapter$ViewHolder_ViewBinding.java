/*
 * Fills the two view fields of a SelectBranchAdapter.ViewHolder from a row view and clears them
 * again on unbind.
 */
package com.welsavel.qsm.wise.seller.activity.goods.select.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedor.wise.seller.R;

public class SelectBranchAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SelectBranchAdapter.ViewHolder target;

    @UiThread
    public SelectBranchAdapter$ViewHolder_ViewBinding(SelectBranchAdapter.ViewHolder target, View source) {
        // Each lookup fails with the field's description if the id is missing from source, so the
        // row layout must contain both views.
        this.target = target;

        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mIvSelectedIcon = Utils.findRequiredViewAsType(source, R.id.iv_selected_icon, "field 'mIvSelectedIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectBranchAdapter.ViewHolder target = this.target;
        // A second unbind throws, because target was already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvName = null;
        target.mIvSelectedIcon = null;
    }
}
