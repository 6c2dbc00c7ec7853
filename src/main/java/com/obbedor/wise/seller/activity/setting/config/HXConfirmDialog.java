/*
 * Shows a full-width bottom sheet with three toggle rows and keeps one open/closed flag for each
 * row. Option 1 is the master switch. Turning it off unchecks options 2 and 3 and clears their
 * flags, and options 2 and 3 only respond while option 1 is on. The caller attaches the confirm
 * handler and reads the three flags through the getters. The cancel button just dismisses the
 * dialog.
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
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

public class HXConfirmDialog extends Dialog implements View.OnClickListener {

    private ImageView ivConfig1;
    private ImageView ivConfig2;
    private ImageView ivConfig3;
    private boolean config1Open;
    private boolean config2Open;
    private boolean config3Open;

    public HXConfirmDialog(@NonNull Context context) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.dialog_hx_confirm, null);
        setContentView(inflate);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window
                .getAttributes();
        // The context is cast to Activity, so this dialog must be built from an Activity.
        layoutParams.width = AndroidUtil.getScreenWidth((Activity) context);
        window.setAttributes(layoutParams);

        ivConfig1 = inflate.findViewById(R.id.iv_config_1);
        ivConfig2 = inflate.findViewById(R.id.iv_config_2);
        ivConfig3 = inflate.findViewById(R.id.iv_config_3);

        findViewById(R.id.ll_config_1).setOnClickListener(this);
        findViewById(R.id.ll_config_2).setOnClickListener(this);
        findViewById(R.id.ll_config_3).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO tracking agent before the click is handled.
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            case R.id.ll_config_1:
                if(config1Open) {
                    ivConfig1.setBackground(getContext().getResources().getDrawable(R.drawable.class_uncheck));
                    ivConfig2.setBackground(getContext().getResources().getDrawable(R.drawable.class_uncheck));
                    // Options 2 and 3 are cleared here, so after option 1 is turned off, neither
                    // can read as open.
                    config2Open = false;

                    ivConfig3.setBackground(getContext().getResources().getDrawable(R.drawable.class_uncheck));
                    config3Open = false;
                }else{
                    ivConfig1.setBackground(getContext().getResources().getDrawable(R.drawable.wxbind_accout));
                    // Turning option 1 on draws options 2 and 3 as hollow, which marks them
                    // selectable but unchecked. Their flags stay false.
                    ivConfig2.setBackground(getContext().getResources().getDrawable(R.drawable.all_blue_hollow_round));
                    ivConfig3.setBackground(getContext().getResources().getDrawable(R.drawable.all_blue_hollow_round));
                }
                config1Open = !config1Open;
                break;
            case R.id.ll_config_2:
                // Ignored while option 1 is off, so option 2 can only be set once option 1 is on.
                if(config1Open) {
                    if(config2Open) {
                        ivConfig2.setBackground(getContext().getResources().getDrawable(R.drawable.all_blue_hollow_round));
                    }else{
                        ivConfig2.setBackground(getContext().getResources().getDrawable(R.drawable.wxbind_accout));
                    }
                    config2Open = !config2Open;
                }
                break;
            case R.id.ll_config_3:
                if(config1Open) {
                    if(config3Open) {
                        ivConfig3.setBackground(getContext().getResources().getDrawable(R.drawable.all_blue_hollow_round));
                    }else{
                        ivConfig3.setBackground(getContext().getResources().getDrawable(R.drawable.wxbind_accout));
                    }
                    config3Open = !config3Open;
                }
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    public void setOnClickConfirmListener(View.OnClickListener listener) {
        // The confirm button has no handler of its own, so the dialog does not close on confirm
        // unless the caller's listener does it.
        findViewById(R.id.btn_confirm).setOnClickListener(listener);
    }

    public boolean isOpenConfig1() {
        return config1Open;
    }

    public boolean isOpenConfig2() {
        return config2Open;
    }

    public boolean isOpenConfig3() {
        return config3Open;
    }
}
