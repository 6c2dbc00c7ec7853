/*
 * TextWatcher for the package count field that checks each edit with isSignedDecimal2, shows a
 * long toast on invalid input and refreshes button state; only onTextChanged does any work.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.FormatUtil;

/**
 * 数量文本变化监听器
 */
class QuantityTextWatcher implements TextWatcher {
    final InProductPackageEditActivity activity;
    QuantityTextWatcher(InProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // countEdited 防止重入
        if(!activity.isUpdatingCount){
            // The shared isUpdatingCount flag makes nested calls during this block skip the check;
            // it is cleared on both paths, before updateShortButtonState runs.
            activity.isUpdatingCount = true;
            // Empty text is accepted silently, without a toast or a button refresh.
            if(FormatUtil.isEmpty(activity.countEdit.getText().toString())){
                activity.isUpdatingCount = false;
            }else{
                if(!FormatUtil.isSignedDecimal2(activity.countEdit.getText().toString())){
                    AndroidUtil.showToast(activity,"请输入正确的数量，如2.00或2，必须小于10亿（不含）", Toast.LENGTH_LONG);
                }
                activity.isUpdatingCount = false;
                activity.updateShortButtonState();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
