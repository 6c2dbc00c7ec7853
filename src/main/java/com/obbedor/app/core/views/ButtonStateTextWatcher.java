/*
 * Enables a text view as a button only while the watched input holds valid text, and recolors it
 * to match on each change.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class ButtonStateTextWatcher implements TextWatcher {
    final LineUpDialog dialog;
    final TextView textView;

    ButtonStateTextWatcher(LineUpDialog dialog, TextView textView) {
        this.dialog = dialog;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One validity flag from isValidText sets clickability, focusability and color together,
        // so the three stay in step.
        boolean hasText = FormatUtil.isValidText(s.toString());
        textView.setClickable(hasText);
        textView.setFocusable(hasText);
        int color = hasText ? R.color.btn_select_color : R.color.list_item_bottom;
        // The color comes from the dialog's activity resources, so that activity must already be
        // set when the text first changes.
        textView.setTextColor(dialog.activity.getResources().getColor(color));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
