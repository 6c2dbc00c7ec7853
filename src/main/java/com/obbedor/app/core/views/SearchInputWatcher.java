/*
 * Keeps a title bar's search box tidy while the user types. It shows the clear button only while
 * the text is valid, strips any single quote, and keeps the cursor at the end.
 */
package com.obbedor.app.core.views;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class SearchInputWatcher implements TextWatcher {
    final TitleBarView titleBar;

    SearchInputWatcher(TitleBarView titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (FormatUtil.isValidText(titleBar.searchEditText.getText().toString())) {
            titleBar.clearButton.setVisibility(View.VISIBLE);
        } else {
            titleBar.clearButton.setVisibility(View.GONE);
        }

        // 输入单引号时删去单引号
        if (titleBar.searchEditText.getText().toString().indexOf("'") > -1) {
            // Every quote in the text is removed, for example "ab'c" becomes "abc" with the cursor
            // at 3, and a lone quote empties the box. The setText call re-enters this watcher,
            // which then finds no quote and only moves the cursor.
            String text = titleBar.searchEditText.getText().toString();
            if (text.length() > 1) {
                titleBar.searchEditText.setText(text.replace("'", ""));
                int pos = titleBar.searchEditText.getText().length();
                // Guards text that was all quotes: "''" becomes empty, and no cursor is set.
                if (pos > 0) {
                    Selection.setSelection(titleBar.searchEditText.getText(), pos);
                }
            } else {
                titleBar.searchEditText.setText("");
            }
        } else {
            // With no quote present, the cursor is still moved to the end on every change, so
            // typing mid-text sends it to the end.
            Selection.setSelection(titleBar.searchEditText.getText(),
                    titleBar.searchEditText.getText().length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
