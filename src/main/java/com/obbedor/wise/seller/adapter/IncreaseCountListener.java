/*
 * Steps the adapter's shared amountEdit up by one on click; empty or unparsable text is reset to
 * "0" instead of being incremented.
 */
package com.obbedor.wise.seller.adapter;

import android.view.View;

import com.obbedor.app.core.common.FormatUtil;

class IncreaseCountListener implements View.OnClickListener {
	final SaleMerchandiseAdapter adapter;

    IncreaseCountListener(SaleMerchandiseAdapter saleMerchandiseAdapter){
        this.adapter = saleMerchandiseAdapter;
    }

    @Override
    public void onClick(View view)
    {
        String countStr = adapter.amountEdit.getText().toString();
        try
        {
            if (FormatUtil.isEmpty(countStr)) {
                adapter.amountEdit.setText("0");
            } else {
                // Concatenating the double gives a decimal string, so "4" becomes "5.0".
                adapter.amountEdit.setText(Double.parseDouble(countStr) + 1.0D + "");
            }
        }
        catch (Exception e)
        {
            adapter.amountEdit.setText("0");
        }
    }
}
