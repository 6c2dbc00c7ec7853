/*
 * Bottom-anchored dialog, as wide as the screen, holding three toggle rows and cancel and confirm
 * buttons. Each toggle's state lives in a boolean and is drawn as an icon background. Rows 2 and 3
 * respond only while row 1 is on, and switching row 1 off clears both. So open2 or open3 can be
 * true only when open1 is. Callers attach the confirm action and read the three states through the
 * getters.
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
import android.widget.ImageView;

import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;

public class HXConfirmDialog extends Dialog implements View.OnClickListener {

    private boolean open1;
    private boolean open2;
    private boolean open3;

    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;

    public HXConfirmDialog(@NonNull Context context) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hx_confirm, null);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The context must be an Activity, or this cast throws ClassCastException.
        lp.width = AndroidUtil.getScreenWidth((Activity) context);
        dialogWindow.setAttributes(lp);
        icon1 = view.findViewById(R.id.iv_config_1);
        icon2 = view.findViewById(R.id.iv_config_2);
        icon3 = view.findViewById(R.id.iv_config_3);
        findViewById(R.id.ll_config_1).setOnClickListener(this);
        findViewById(R.id.ll_config_2).setOnClickListener(this);
        findViewById(R.id.ll_config_3).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.ll_config_1) {
            // Example: tapping row 1 and then row 2 sets open1 and open2 to true. Tapping row 1
            // again draws all three unchecked and resets open2 and open3 before open1 flips to
            // false.
            if (open1) {
                icon1.setBackground(getContext().getResources().getDrawable(R.drawable.class_uncheck));
                icon2.setBackground(getContext().getResources().getDrawable(R.drawable.class_uncheck));
                open2 = false;
                icon3.setBackground(getContext().getResources().getDrawable(R.drawable.class_uncheck));
                open3 = false;
            } else {
                // Turning row 1 on draws rows 2 and 3 hollow, meaning unchecked but available;
                // their flags are already false at this point.
                icon1.setBackground(getContext().getResources().getDrawable(R.drawable.wxbind_accout));
                icon2.setBackground(getContext().getResources().getDrawable(R.drawable.all_blue_hollow_round));
                icon3.setBackground(getContext().getResources().getDrawable(R.drawable.all_blue_hollow_round));
            }
            open1 = !open1;
        } else if (id == R.id.ll_config_2) {
            // Taps while row 1 is off change nothing, which keeps rows 2 and 3 from being on
            // without row 1.
            if (open1) {
                if (open2) {
                    icon2.setBackground(getContext().getResources().getDrawable(R.drawable.all_blue_hollow_round));
                } else {
                    icon2.setBackground(getContext().getResources().getDrawable(R.drawable.wxbind_accout));
                }
                open2 = !open2;
            }
        } else if (id == R.id.ll_config_3) {
            if (open1) {
                if (open3) {
                    icon3.setBackground(getContext().getResources().getDrawable(R.drawable.all_blue_hollow_round));
                } else {
                    icon3.setBackground(getContext().getResources().getDrawable(R.drawable.wxbind_accout));
                }
                open3 = !open3;
            }
        }
    }

    /**
     * onClick does not handle confirm, so the given listener is its only action, and this class
     * does not dismiss the dialog for it.
     */
    public void setOnClickConfirmListener(View.OnClickListener onClickListener) {
        findViewById(R.id.btn_confirm).setOnClickListener(onClickListener);
    }

    /**
     * Reflects the current toggle state; read it from the confirm listener to get the user's
     * choices.
     */
    public boolean isOpenConfig1() {
        return open1;
    }

    public boolean isOpenConfig2() {
        return open2;
    }

    public boolean isOpenConfig3() {
        return open3;
    }
}
