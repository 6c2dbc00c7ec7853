package com.obbedor.app.core.views;

import android.view.View;

class MustAddSnClickListener implements View.OnClickListener{
    final FormRemarkEditText editText;

    MustAddSnClickListener(FormRemarkEditText editText)
    {
        this.editText = editText;
    }
    @Override
    public void onClick(View view) {
        editText.clearText(view);
    }
}
