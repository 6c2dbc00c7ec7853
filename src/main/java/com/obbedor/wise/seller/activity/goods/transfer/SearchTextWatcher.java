/*
 * Text watcher for the list search: whenever the field becomes empty it swaps the clear button for
 * btn_bar, resets searchKey and reloads; otherwise it shows the clear button in place of btn_bar.
 */
package com.obbedor.wise.seller.activity.goods.transfer;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.wise.seller.R;

class SearchTextWatcher implements TextWatcher {
        final TransferListActivity activity;

        SearchTextWatcher(TransferListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // 如果是空，显示按钮，否则隐藏
            if (FormatUtil.isEmpty(this.activity.et_key.getText().toString())) {
                this.activity.findViewById(R.id.btn_bar).setVisibility(View.VISIBLE);
                this.activity.findViewById(R.id.btn_clear).setVisibility(View.GONE);
                //点击X，清空数据
                this.activity.searchKey = "";
                // Any edit that leaves the field empty reloads, for example deleting the last
                // character of "ab" or the clear button's setText("").
                this.activity.reLoad();
            } else {
                this.activity.findViewById(R.id.btn_bar).setVisibility(View.GONE);
                this.activity.findViewById(R.id.btn_clear).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
