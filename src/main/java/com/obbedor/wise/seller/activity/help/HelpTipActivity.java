/*
 * Shows the shake_dialog layout and closes itself when either the confirm button or the close icon
 * is tapped, since both handlers only call finish.
 */
package com.obbedor.wise.seller.activity.help;

import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;

public class HelpTipActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_dialog);

        findViewById(R.id.btn_confirm).setOnClickListener(this::onConfirmClick);
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

    }

    final void onConfirmClick(View view) {
        finish();
    }

    final void onCloseClick(View view) {
        finish();
    }
}
