/*
 * Click handler that lowers the package count in countEdit by one, then refreshes button state
 * through updateShortButtonState.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

/**
 * 数量减少点击监听器
 */
class QuantityDecrementClickListener implements View.OnClickListener {
    final InProductPackageEditActivity activity;
    QuantityDecrementClickListener(InProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String countStr = activity.countEdit.getText().toString();
        try{
            // Empty text becomes "0"; values at or below 1 are left unchanged, e.g. 1 stays 1
            // while 3 becomes 2; any exception resets the text to "0".
            if(FormatUtil.isEmpty(countStr))
                activity.countEdit.setText("0");
            else if(FormatUtil.parseDoubleSafe(countStr) > 1)
                activity.countEdit.setText((FormatUtil.parseIntSafe(countStr) - 1) + "");
        }catch (Exception ex){
            activity.countEdit.setText("0");
        }

        activity.updateShortButtonState();
    }
}
