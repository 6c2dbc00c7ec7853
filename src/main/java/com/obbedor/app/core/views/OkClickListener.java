package com.obbedor.app.core.views;

import android.view.View;

class OkClickListener implements View.OnClickListener{
    final NoAccountSelectDialog dialog;

    OkClickListener(NoAccountSelectDialog dialog)
    {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.onOkClicked(view);
    }
}
