/*
 * Opens the continue-scan dialog for a tapped row of the scanned list. It records the row index,
 * turns the row map into a JSONObject and picks the code to display. It then reads quantity and
 * price under field names that depend on which bill screen PdaScanActivity.classNameforpda names.
 * Purchase, purchase-order and plain sale-return screens fill the dialog through setAllTextForBuy;
 * all others use setAllText. Finally the dialog's serial-number button is bound to the tapped
 * product.
 */
package com.obbedor.wise.seller.activity.pdascan;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.common.LogUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.PurchasedReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.buy.order.PurchasedOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddActivity;
import com.obbedor.wise.seller.activity.goods.sale.SaleReturnAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAdd;
import com.obbedor.wise.seller.activity.goods.sale.order.SaleOrderAddForMultiWarehouseActivity;
import com.obbedor.wise.seller.activity.goods.transfer.TransferAddActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ScanItemClickListener implements AdapterView.OnItemClickListener {
    final PdaScanActivity activity;

    ScanItemClickListener(PdaScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EditText barcode = (EditText) activity.findViewById(R.id.edit_for_pda);
        // DismissScanClickListener later reads selectedPosition to insert and remove at this same
        // index.
        activity.selectedPosition = position;
        @SuppressWarnings("unchecked")
        JSONObject product = new JSONObject(PdaScanActivity.listData.get(position));
        LogUtil.debug("789456123", product + "");
        // An empty or missing BarCode falls back to ProductCode. If ProductCode is also missing,
        // the exception leaves barCode empty.
        String barCode = "";
        try {
            barCode = product.optString("BarCode", "");
            if (FormatUtil.isEmpty(barCode))
                barCode = product.getString("ProductCode").toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // count and price stay empty strings when a key is missing, because each JSONException is
        // only printed. The transfer branch never sets price, and a screen matching no branch
        // leaves both empty.
        String count = "";
        String price = "";
        // Sale and sale-order screens, single or multi-warehouse, read SaleCount as the quantity.
        if (SaleOrderAdd.class.getName().equals(PdaScanActivity.classNameforpda)
                || SaleOrderAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.classNameforpda)
                || SaleAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)
                || SaleAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            try {
                count = product.get("SaleCount").toString();
                // The static saleTypeforpda flag decides between SalePrice (true) and PFPrice
                // (false) as the displayed price.
                if (PdaScanActivity.saleTypeforpda)
                    price = product.get("SalePrice").toString();
                else
                    price = product.get("PFPrice").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (PurchasedAddActivity.class.getName().equals(PdaScanActivity.classNameforpda) || PurchasedOrderAdd.class.getName().equals(PdaScanActivity.classNameforpda)) {
            try {
                count = product.get("BuyCount").toString();
                price = product.get("BuyPrice").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (SaleReturnAddForMultiWarehouseActivity.class.getName().equals(PdaScanActivity.classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)
                || PurchasedReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Both sale-return screens and the purchase-return screen read ReturnCount and
            // ReturnPrice.
            try {
                count = product.get("ReturnCount").toString();
                price = product.get("ReturnPrice").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TransferAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // Transfers carry only a quantity, TranCount.
            try {
                count = product.get("TranCount").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // SaleReturnAddActivity is routed to setAllTextForBuy here, together with the purchase
        // screens. The multi-warehouse sale return, purchase return, sale and transfer screens go
        // to setAllText.
        if (PurchasedAddActivity.class.getName().equals(PdaScanActivity.classNameforpda) || PurchasedOrderAdd.class.getName().equals(PdaScanActivity.classNameforpda)
                || SaleReturnAddActivity.class.getName().equals(PdaScanActivity.classNameforpda)) {
            // The last flag is true only when the SaleType extra is 0; a missing extra gives -1
            // and therefore false.
            activity.continueScanDialog.setAllTextForBuy(product, barCode, count, price, activity.getIntent().getIntExtra("SaleType", -1) == 0);
        } else {
            // setAllText also receives the ClientRank extra, which is null when the launching
            // intent lacks it.
            activity.continueScanDialog.setAllText(product, activity.getIntent().getIntExtra("SaleType", -1) == 0, barCode, count, activity.getIntent().getStringExtra("ClientRank"), price);
        }
        activity.continueScanDialog.show();
        Button snButton = (Button) activity.continueScanDialog.findViewById(R.id.sn_btn);
        // setOnClickListener replaces any earlier listener, so the serial-number button always
        // refers to the most recently tapped product.
        snButton.setOnClickListener(new PdaScanSnClickListener(this, product));
    }
}
