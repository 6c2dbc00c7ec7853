/*
 * Builds a bottom-anchored, full-width option sheet whose layout and button wiring depend on the
 * Config passed in. The caller's listeners are attached to the option buttons by index. The cancel
 * button, and for ACTIVITY the whole content view, just dismiss the dialog.
 */
package com.welsavel.qsm.wise.seller.activity.setting.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

public class ConfigPreferencesDialog extends Dialog {

    /**
     * The listener array must be long enough for the branch taken: four for STAPLE_UNIT, two for
     * LOWER_SALE_TYPE, none for ACTIVITY and three for any other setting. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public ConfigPreferencesDialog(@NonNull Context context, Config config, View.OnClickListener[] onClickListeners) {
        //使用自定义样式
        super(context, R.style.BottomPopupWindowDialogStyle);
        View inflate;
        if (config == Config.STAPLE_UNIT) {
            inflate = LayoutInflater.from(context).inflate(R.layout.dialog_config_preferences_unit, null);
            View btn_1 = inflate.findViewById(R.id.btn_1);
            btn_1.setOnClickListener(onClickListeners[0]);
            View btn_2 = inflate.findViewById(R.id.btn_2);
            btn_2.setOnClickListener(onClickListeners[1]);
            View btn_3 = inflate.findViewById(R.id.btn_3);
            btn_3.setOnClickListener(onClickListeners[2]);
            View btn_4 = inflate.findViewById(R.id.btn_4);
            btn_4.setOnClickListener(onClickListeners[3]);
        } else if (config == Config.LOWER_SALE_TYPE) {
            inflate = LayoutInflater.from(context).inflate(R.layout.dialog_config_preferences_lowersaletype, null);
            View btn_1 = inflate.findViewById(R.id.btn_1);
            btn_1.setOnClickListener(onClickListeners[0]);
            View btn_2 = inflate.findViewById(R.id.btn_2);
            btn_2.setOnClickListener(onClickListeners[1]);
        } else if (config == Config.ACTIVITY) {
            inflate = LayoutInflater.from(context).inflate(R.layout.my_store_pop_layout, null);
            inflate.setOnClickListener(this::onPopupClick);
        } else {
            // This layout gets no btn_1 listener, so index 0 goes to btn_2, 1 to btn_3 and 2 to
            // btn_4.
            inflate = LayoutInflater.from(context).inflate(R.layout.dialog_config_preferences_decimal, null);
            View btn_2 = inflate.findViewById(R.id.btn_2);
            btn_2.setOnClickListener(onClickListeners[0]);
            View btn_3 = inflate.findViewById(R.id.btn_3);
            btn_3.setOnClickListener(onClickListeners[1]);
            View btn_4 = inflate.findViewById(R.id.btn_4);
            btn_4.setOnClickListener(onClickListeners[2]);
        }
        setContentView(inflate);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        //设置屏幕宽度
        layoutParams.width = AndroidUtil.getScreenWidth((Activity) context);
        window.setAttributes(layoutParams);

        // Every layout chosen above needs a btn_cancel view. Otherwise findViewById returns null
        // and this line throws NullPointerException.
        View btn_cancel = inflate.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this::onCancelClick);
    }

    private void onPopupClick(View view) {
        this.dismiss();
    }

    private void onCancelClick(View view) {
        this.dismiss();
    }

}
