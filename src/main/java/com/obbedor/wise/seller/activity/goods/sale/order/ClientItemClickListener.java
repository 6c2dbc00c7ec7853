/*
 * Fills the order's client and contact fields from the client row the user picks in an AdapterView
 * whose items are JSONObjects.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;
import android.widget.AdapterView;

import com.obbedor.app.core.common.AppCommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ClientItemClickListener implements AdapterView.OnItemClickListener {
    final SaleOrderAddForMultiWarehouseActivity activity;
    ClientItemClickListener(SaleOrderAddForMultiWarehouseActivity activity) {
        this.activity = activity;}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The adapter must hold JSONObject items, because every read below casts the item to
        // JSONObject.
        Object oj = adapterView.getItemAtPosition(i);

        try{
            // ClientName and ClientId use getString, so a missing key throws and fillContactInfo is
            // skipped; the other three fields are read through getJsonString.
            String clientName = ((JSONObject) oj).getString("ClientName");
            String clientId = ((JSONObject) oj).getString("ClientId");
            String receiver = AppCommonHelper.getJsonString((JSONObject) oj, "ClientLink");
            String contactTel = AppCommonHelper.getJsonString((JSONObject) oj, "ClientTel");
            String remarkAddress = AppCommonHelper.getJsonString((JSONObject) oj, "ReceAddress");
            // The argument order matters: name and id first, then the ClientLink, ClientTel and
            // ReceAddress values as receiver, telephone and address.
            activity.fillContactInfo(clientName,clientId,receiver,contactTel,remarkAddress);
        }catch (JSONException e){e.printStackTrace();
        }

    }
}
