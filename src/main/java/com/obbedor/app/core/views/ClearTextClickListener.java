/*
 * Click listener that empties a SearchFormEditText by setting its text to the empty string,
 * whatever view was clicked.
 */
package com.obbedor.app.core.views;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final SearchFormEditText editText;

    ClearTextClickListener(SearchFormEditText searchformedittext) {
        this.editText = searchformedittext;
    }

    @Override
    public void onClick(View view) {
        editText.setText("");
    }
}
