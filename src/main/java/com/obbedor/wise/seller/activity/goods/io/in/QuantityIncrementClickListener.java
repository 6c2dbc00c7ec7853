/*
 * Click handler that raises the package count in countEdit by one and then refreshes button state
 * through updateShortButtonState.
 */
package com.obbedor.wise.seller.activity.goods.io.in;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

/**
 * 数量增加点击监听器
 */
class QuantityIncrementClickListener implements View.OnClickListener {
    final InProductPackageEditActivity activity;
    QuantityIncrementClickListener(InProductPackageEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String countStr = activity.countEdit.getText().toString();
        try{
            // Blank text starts the count at "1" and 4 becomes 5; any exception while parsing also
            // falls back to "1".
            if(FormatUtil.isEmpty(countStr))
                activity.countEdit.setText("1");
            else
                activity.countEdit.setText((FormatUtil.parseIntSafe(countStr) + 1) + "");
        }catch (Exception ex){
            activity.countEdit.setText("1");
        }

        activity.updateShortButtonState();
    }
}
