/*
 * Shows a full-width bottom sheet with two share targets. Tapping either one opens ShareActivity
 * with a "WEIBOTYPE" extra naming the target, then closes the sheet.
 */
package com.obbedor.wise.seller.activity.setting.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.setting.ShareActivity;

public class ShareToFriendDialog extends Dialog implements View.OnClickListener{

    public ShareToFriendDialog(@NonNull Context context) {
        super(context, R.style.BottomPopupWindowDialogStyle);
        View inflate = LayoutInflater.from(context)
                .inflate(R.layout.dialog_share_to_friend, null);
        setContentView(inflate);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window
                .getAttributes();
        // The context is cast to Activity, so the dialog must be created from an Activity.
        layoutParams.width = AndroidUtil.getScreenWidth((Activity) context);
        window.setAttributes(layoutParams);

        inflate.findViewById(R.id.tv_q_zone).setOnClickListener(this);
        inflate.findViewById(R.id.tv_wei_bo).setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent = new Intent(getContext(), ShareActivity.class);
        // Only these two views have this listener, so every click sets one of the two type values.
        switch (v.getId()){
            case R.id.tv_q_zone:
                intent.putExtra("WEIBOTYPE", "qzone");
                break;
            case R.id.tv_wei_bo:
                intent.putExtra("WEIBOTYPE", "sina");
                break;
        }
        // Starts the share screen before dismissing, while the dialog's context is still used for
        // the launch.
        getContext().startActivity(intent);
        dismiss();
    }
}
