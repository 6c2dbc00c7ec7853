/*
 * Copies the chosen client's name, id, contact, phone and receiving address from the clicked
 * JSONObject row into SaleOrderAdd through setClientInfo.
 */
package com.obbedor.wise.seller.activity.goods.sale.order;

import android.view.View;
import android.widget.AdapterView;

import com.obbedor.app.core.common.AppCommonHelper;

import org.json.JSONException;
import org.json.JSONObject;

class SaleOrderAddClientItemClickListener implements AdapterView.OnItemClickListener {
    final SaleOrderAdd activity;

    SaleOrderAddClientItemClickListener(SaleOrderAdd activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        try {
            // ClientName and ClientId are read with getString, which throws JSONException when a
            // key is missing, so such a row sets nothing and only prints the stack trace; the
            // other three fields go through getJsonString.
            String name =((JSONObject)item).getString("ClientName");
            String clientId =((JSONObject)item).getString("ClientId");
            String clientLink =AppCommonHelper.getJsonString((JSONObject)item,"ClientLink");
            String clientTel =AppCommonHelper.getJsonString((JSONObject)item,"ClientTel");
            String clientAddress = AppCommonHelper.getJsonString((JSONObject)item,"ReceAddress");
            activity.setClientInfo(name,clientId,clientLink,clientTel,clientAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
