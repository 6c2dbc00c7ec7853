/*
 * Fills the sale form's client fields when a client is picked from the dropdown list. The picked
 * item must be a JSONObject. Its ClientName goes into the search input, and its ClientLink,
 * ClientTel and ReceAddress go into the contact, phone and delivery address fields.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.AdapterView;

import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

class SaleAddClientSelectListener implements AdapterView.OnItemClickListener {
    final SaleAddActivity activity;

    SaleAddClientSelectListener(SaleAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> p, View v, int position, long id) {
        Object o = p.getItemAtPosition(position);
        try {
            // getString throws when ClientName is absent, which skips every field update below;
            // the other three keys are read through getJsonString instead.
            String contactName = ((JSONObject) o).getString("ClientName");
            // If SaleAddRelateWatcher is attached to searchInput, this setText also makes it look
            // up and store the client id for this name.
            activity.searchInput.setText(contactName);

            String clientLink = com.obbedor.app.core.common.AppCommonHelper.getJsonString((JSONObject) o, "ClientLink");
            String clientTel = com.obbedor.app.core.common.AppCommonHelper.getJsonString((JSONObject) o, "ClientTel");
            String sendAddress = com.obbedor.app.core.common.AppCommonHelper.getJsonString((JSONObject) o, "ReceAddress");

            FormEditText linkMan = (FormEditText) activity.findViewById(R.id.link_man);
            FormEditText linkTel = (FormEditText) activity.findViewById(R.id.link_tel);
            FormRemarkEditText send_address = (FormRemarkEditText) activity.findViewById(R.id.send_address);
            // The address field is capped at 100 characters before the address text is written
            // into it.
            send_address.setMaxLength(100);

            linkMan.setText(clientLink);
            linkTel.setText(clientTel);
            send_address.setText(sendAddress);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
