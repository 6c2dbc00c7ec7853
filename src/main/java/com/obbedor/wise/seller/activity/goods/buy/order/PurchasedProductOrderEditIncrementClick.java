/*
 * Handles the plus button on the product line edit screen by raising the count field by one, then
 * refreshing the screen's buttons.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PurchasedProductOrderEditIncrementClick implements View.OnClickListener {
    final PurchasedProductOrderEdit orderEdit;

    PurchasedProductOrderEditIncrementClick(PurchasedProductOrderEdit purchasedproductorderedit)
    {
        orderEdit = purchasedproductorderedit;
    }

    public void onClick(View view)
    {
        String s = orderEdit.countInput.getText().toString();
        try
        {
            if(FormatUtil.isEmpty(s))
            {
                orderEdit.countInput.setText("1");
            } else
            {
                // Decimal text keeps two decimals, so "2.5" becomes the formatted 3.5. Whole text
                // stays whole, so "3" becomes "4". An empty field becomes "1".
                if(s.indexOf(".") > -1)
                    orderEdit.countInput.setText(FormatUtil.formatTwoDecimals(Double.valueOf(Double.parseDouble(s) + 1.0D)));
                else
                    orderEdit.countInput.setText((new StringBuilder()).append(Integer.parseInt(s) + 1).append("").toString());
            }
        }
        catch(Exception exception)
        {
            // Any parse failure sets the count to "1"; refreshShortButton runs on every path.
            orderEdit.countInput.setText("1");
        }
        orderEdit.refreshShortButton();
    }
}
