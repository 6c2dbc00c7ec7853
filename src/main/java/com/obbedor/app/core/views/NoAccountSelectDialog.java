/*
 * A centred dialog in the CustomProgressDialog theme showing no_account_select_dialog at nine
 * tenths of the screen width. Its OK button gets a listener built with this dialog, and
 * onOkClicked dismisses it.
 */
package com.obbedor.app.core.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.wise.seller.R;

public class NoAccountSelectDialog extends Dialog{

    public NoAccountSelectDialog(@NonNull Context context) {
        super(context, R.style.CustomProgressDialog);
        View view = getLayoutInflater().inflate(R.layout.no_account_select_dialog, null);

        setContentView(view);

        getWindow().getAttributes().gravity = Gravity.CENTER;
		// The division happens first, so a 1080 px width gives 108 * 9 = 972. The width comes from
		// the shared activity, not from the constructor's context.
		getWindow().getAttributes().width = (AndroidUtil.getScreenWidth(BaseActivity.baseAct) / 10 * 9);

        findViewById(R.id.btn_ok).setOnClickListener(new OkClickListener(this));
    }

    final void onOkClicked(View view){
        dismiss();
    }
}
