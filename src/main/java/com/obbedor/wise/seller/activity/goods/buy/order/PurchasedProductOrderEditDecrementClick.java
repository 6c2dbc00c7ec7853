/*
 * Handles the minus button on the product line edit screen by lowering the count field by one,
 * then refreshing the screen's buttons.
 */
package com.obbedor.wise.seller.activity.goods.buy.order;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class PurchasedProductOrderEditDecrementClick implements View.OnClickListener {
    final PurchasedProductOrderEdit orderEdit;

    PurchasedProductOrderEditDecrementClick(PurchasedProductOrderEdit purchasedproductorderedit)
    {
        orderEdit = purchasedproductorderedit;
    }

    public void onClick(View view)
    {
        String s = orderEdit.countInput.getText().toString();
        try
        {
            // An empty field becomes "0". A value of 1 or less, such as "1" or "0.5", is left as
            // it is.
            if(FormatUtil.isEmpty(s))
            {
                orderEdit.countInput.setText("0");
            } else if(FormatUtil.parseDoubleSafe(s) > 1.0D)
            {
                // Decimal text keeps two decimals, so "2.5" becomes the formatted 1.5. Whole text
                // stays whole, so "3" becomes "2".
                if(s.indexOf(".") > -1)
                    orderEdit.countInput.setText(FormatUtil.formatTwoDecimals(Double.valueOf(Double.parseDouble(s) - 1.0D)));
                else
                    orderEdit.countInput.setText((new StringBuilder()).append(Integer.parseInt(s) - 1).append("").toString());
            }
        }
        catch(Exception exception)
        {
            // Any parse failure resets the count to "0"; refreshShortButton runs on every path.
            orderEdit.countInput.setText("0");
        }
        orderEdit.refreshShortButton();
    }
}
