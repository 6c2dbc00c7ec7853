package com.obbedor.app.core.views;

import android.view.View;

class RankSearchClickListener implements View.OnClickListener{
    final FormEditCanRunText editText;

    RankSearchClickListener(FormEditCanRunText editText)
    {
        this.editText = editText;
    }
    @Override
    public void onClick(View view) {
        editText.clearText(view);
    }
}
