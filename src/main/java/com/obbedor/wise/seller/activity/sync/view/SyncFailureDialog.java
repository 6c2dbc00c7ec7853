/*
 * Shown after a failed sync, it offers two choices: logout closes the dialog and logs the user out
 * through the owning BaseActivity, while retry restarts the first sync through SynchronyUtil and
 * then closes the dialog.
 */
package com.obbedor.wise.seller.activity.sync.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.sync.SynchronyUtil;

/**
 * 同步失败后弹出的对话框
 */
public class SyncFailureDialog extends SyncBaseDialog implements View.OnClickListener {

    public SyncFailureDialog(@NonNull Context context) {
        super(context);
    }
 
    @Override
    protected void initContentView() {
        setContentView(getLayoutInflater().inflate(R.layout.dialog_sync_failed, null));
        findViewById(R.id.ll_logout).setOnClickListener(this);
        findViewById(R.id.ll_retry).setOnClickListener(this);
    }

    /**
     * The tip view is looked up on every call, so this works any time after the base constructor
     * has set the content view.
     */
    public void setTipText(String text) {
        ((TextView) findViewById(R.id.tv_tip)).setText(text);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ll_logout:
                // The context must be a BaseActivity for the cast on the next line.
                this.dismiss();
                ((BaseActivity) getMContext()).logout(true);
                break;
            case R.id.ll_retry:
                SynchronyUtil.getInstance().firstSync(getMContext());
                this.dismiss();
                break;
            default:
                break;
        }
    }
}
