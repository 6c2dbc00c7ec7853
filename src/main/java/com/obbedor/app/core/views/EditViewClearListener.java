package com.obbedor.app.core.views;

import android.view.View;

class EditViewClearListener implements View.OnClickListener{
    final EditView editView;

    EditViewClearListener(EditView editView)
    {
        this.editView = editView;
    }
    @Override
    public void onClick(View view) {
        editView.clearInput(view);
    }
}
