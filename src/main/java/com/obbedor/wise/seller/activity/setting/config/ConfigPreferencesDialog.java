/*
 * Builds a bottom-anchored dialog whose content and button wiring are chosen by the Config passed
 * in, using click listeners supplied by the caller. The window is pinned to the bottom and
 * stretched to the full screen width, and a cancel button closes it in every layout.
 */
package com.obbedor.wise.seller.activity.setting.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

/**
 * Bottom sheet listing the options for one Config. The layout and the number of listeners it needs
 * depend on the config: STAPLE_UNIT four, ACTIVITY none, any other three.
 */
public class ConfigPreferencesDialog extends Dialog{

    /**
     * The listener array is read by position, so a STAPLE_UNIT caller must pass at least four
     * entries and any other config except ACTIVITY at least three. The ACTIVITY branch never reads
     * the array.
     */
    public ConfigPreferencesDialog(@NonNull Context context, Config config, View.OnClickListener[] onClickListeners) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        View recordDialogView;
        if(config == Config.STAPLE_UNIT) {
            recordDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_config_preferences_unit, null);
            recordDialogView.findViewById(R.id.btn_1).setOnClickListener(onClickListeners[0]);
            recordDialogView.findViewById(R.id.btn_2).setOnClickListener(onClickListeners[1]);
            recordDialogView.findViewById(R.id.btn_3).setOnClickListener(onClickListeners[2]);
            recordDialogView.findViewById(R.id.btn_4).setOnClickListener(onClickListeners[3]);
        } else if (config == Config.ACTIVITY) {
            // The store page's popup takes no listeners; a tap anywhere on it closes it.
            recordDialogView = LayoutInflater.from(context).inflate(R.layout.my_store_pop_layout, null);
            recordDialogView.setOnClickListener(view -> onCancelClicked(view));
        } else {
            recordDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_config_preferences_decimal, null);
            recordDialogView.findViewById(R.id.btn_2).setOnClickListener(onClickListeners[0]);
            recordDialogView.findViewById(R.id.btn_3).setOnClickListener(onClickListeners[1]);
            recordDialogView.findViewById(R.id.btn_4).setOnClickListener(onClickListeners[2]);
        }
        setContentView(recordDialogView);
        Window window = getWindow();
        // Bottom gravity combined with the screen-width layout width below makes the dialog span
        // the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Casts the context to Activity to read the screen width, so the dialog must be created
        // from an Activity.
        layoutParams.width = AndroidUtil.getScreenWidth((Activity) context);
        window.setAttributes(layoutParams);
        // Every layout chosen above must contain btn_cancel, because its listener is set without a
        // null check.
        View btCancel = recordDialogView.findViewById(R.id.btn_cancel);
        btCancel.setOnClickListener(view -> onCancelClicked(view));
    }

    /**
     * Shared by the cancel button and, for ACTIVITY, by a tap anywhere on the view; it only
     * dismisses and reports no choice to the caller.
     */
    void onCancelClicked(View view) {
        dismiss();
    }
}
