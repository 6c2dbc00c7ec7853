package com.obbedor.app.core.views;

import android.view.View;

class ClearSearchListener2 implements View.OnClickListener{
    final NoAccountSelectDialog dialog;

    ClearSearchListener2(NoAccountSelectDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.onOkClicked(view);
    }
}
