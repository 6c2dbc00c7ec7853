package com.obbedor.app.core.views;

import android.view.View;

class RemarkClearButtonClickListener implements View.OnClickListener{
    final FormRemarkEditText editText;

    RemarkClearButtonClickListener(FormRemarkEditText editText)
    {
        this.editText = editText;
    }
    @Override
    public void onClick(View view) {
        editText.clearText(view);
    }
}
