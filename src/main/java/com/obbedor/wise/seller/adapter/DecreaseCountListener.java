/*
 * Steps the adapter's shared amountEdit down by one, but only when the value is above 1; a value
 * of 1 or less is left alone, and empty or unparsable text becomes "0".
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class DecreaseCountListener implements View.OnClickListener {
	final SaleMerchandiseAdapter adapter;

    DecreaseCountListener(SaleMerchandiseAdapter saleMerchandiseAdapter) {
        adapter = saleMerchandiseAdapter;
    }

    @Override
    public void onClick(View view)
    {
        String countStr = adapter.amountEdit.getText().toString();
        try
        {
            if (FormatUtil.isEmpty(countStr)) {
                adapter.amountEdit.setText("0");
            } else if (Double.parseDouble(countStr) > 1.0D) {
                // The result is a double turned into text by concatenation, so "3" becomes "2.0"
                // and "1.5" becomes "0.5".
                adapter.amountEdit.setText(Double.parseDouble(countStr) - 1.0D + "");
            }
        }
        catch (Exception e)
        {
            adapter.amountEdit.setText("0");
        }
    }
}
