package com.obbedor.app.core.views;

import android.view.View;

class EditClearButtonClickListener implements View.OnClickListener{
    final FormEditCanRunText editText;

    EditClearButtonClickListener(FormEditCanRunText editText)
    {
        this.editText = editText;
    }
    @Override
    public void onClick(View view) {
        editText.clearText(view);
    }
}
