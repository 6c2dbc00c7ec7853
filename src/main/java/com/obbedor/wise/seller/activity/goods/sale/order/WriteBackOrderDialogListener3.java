/*
 * The pressed dialog button triggers a write-back of the order whose saleId sits in the parameter
 * map given at construction, through the order list's saleOrderBusiness.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.content.DialogInterface;

import com.obbedor.wise.seller.adapter.SaleBillAdapter;

import java.util.Map;

import org.json.JSONException;

class WriteBackOrderDialogListener3 implements DialogInterface.OnClickListener {
    final SaleOrderList list;
    final Map params;
    WriteBackOrderDialogListener3(SaleOrderList list, Map params) {
        this.list = list;
        this.params = params;}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // A missing saleId reaches writeBackSaleOrder as the string "null", not as null.
            String saleId = String.valueOf(params.get(SaleBillAdapter.saleId));
            list.saleOrderBusiness.writeBackSaleOrder(saleId);
        } catch (JSONException e) {
            // If writeBackSaleOrder throws a JSONException, its stack trace is printed and the
            // click otherwise ends quietly.
            e.printStackTrace();
        }
    }
}
