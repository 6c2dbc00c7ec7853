package com.obbedor.app.core.views;

import android.content.Context;
import android.view.View;

class HangzhouServiceClickListener implements View.OnClickListener{
    final ExchangeServiceDialog dialog;
    final Context context;

    HangzhouServiceClickListener(ExchangeServiceDialog dialog, Context context)
    {
        this.dialog = dialog;
        this.context = context;
    }
    @Override
    public void onClick(View view) {
        dialog.switchToHangzhou(context, view);
    }
}
