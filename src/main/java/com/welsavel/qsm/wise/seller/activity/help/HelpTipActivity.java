/*
 * Shows the shake-help tip dialog. Its confirm button and its close button both simply finish the
 * activity.
 */
package com.welsavel.qsm.wise.seller.activity.help;

import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.wise.seller.R;

/**
 * 摇一摇帮助提示页
 */
public class HelpTipActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_dialog);
        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClicked);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClicked);
    }

    private void onConfirmClicked(View view){
        finish();
    }
    private void onCloseClicked(View view){
        finish();
    }
}
