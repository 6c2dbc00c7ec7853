/*
 * Fills the dialog's five view fields by looking up each id in a source view, and nulls them again
 * on unbind. The one-argument constructor searches the dialog window's decor view. Each binding
 * instance can be unbound only once.
 */
package com.obbedor.app.core.common.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obbedor.wise.seller.R;

// Generated code from Butter Knife. Do not modify!
public class ImageConfirmDialog_ViewBinding implements Unbinder {
    private ImageConfirmDialog dialog;

    @UiThread
    public ImageConfirmDialog_ViewBinding(ImageConfirmDialog dialog) {
        // The decor view contains these ids only after the layout has been set as the dialog's
        // content.
        this(dialog, dialog.getWindow().getDecorView());
    }

    @UiThread
    public ImageConfirmDialog_ViewBinding(ImageConfirmDialog dialog, View source) {
        this.dialog = dialog;

        // findRequiredViewAsType fails when an id is missing or has a different view type. The
        // quoted text names the field in that error.
        dialog.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
        dialog.tvMainInfo = Utils.findRequiredViewAsType(source, R.id.tv_main_info, "field 'tvMainInfo'", TextView.class);
        dialog.tvSecondaryInfo = Utils.findRequiredViewAsType(source, R.id.tv_secondary_info, "field 'tvSecondaryInfo'", TextView.class);
        dialog.btnLeft = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeft'", Button.class);
        dialog.btnRight = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRight'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImageConfirmDialog dialog = this.dialog;
        // The dialog reference is nulled on the first unbind, so a second call throws here instead
        // of clearing the fields again.
        if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
        this.dialog = null;

        dialog.ivImage = null;
        dialog.tvMainInfo = null;
        dialog.tvSecondaryInfo = null;
        dialog.btnLeft = null;
        dialog.btnRight = null;
    }
}
