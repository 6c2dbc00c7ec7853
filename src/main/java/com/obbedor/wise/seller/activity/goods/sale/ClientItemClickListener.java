/*
 * Fills in the client details after a client row is picked from a list. The row's JSONObject
 * supplies the name for the activity's client field, and the contact, phone and receiving address
 * for three form fields. A row without "ClientName" throws JSONException, which is only printed,
 * so none of the later fields are filled.
 */
package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;
import android.widget.AdapterView;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.FormRemarkEditText;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

class ClientItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    ClientItemClickListener(SaleAddForMultiWarehouseActivity activity) { this.activity = activity; }
    final SaleAddForMultiWarehouseActivity activity;

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        try {
            activity.clientNameView.setText(((JSONObject) item).getString("ClientName"));
            // Only the name uses getString; these three lookups go through
            // AppCommonHelper.getJsonString instead.
            String linkMan = AppCommonHelper.getJsonString(((JSONObject) item), "ClientLink");
            String linkTel = AppCommonHelper.getJsonString(((JSONObject) item), "ClientTel");
            String address = AppCommonHelper.getJsonString(((JSONObject) item), "ReceAddress");
            FormEditText linkManEdit = (FormEditText) activity.findViewById(R.id.link_man);
            FormEditText linkTelEdit = (FormEditText) activity.findViewById(R.id.link_tel);
            FormRemarkEditText addressEdit = (FormRemarkEditText) activity.findViewById(R.id.send_address);
            // The address field's length limit of 100 is set before any address text is written
            // into it.
            addressEdit.setMaxLength(100);
            linkManEdit.setText(linkMan);
            linkTelEdit.setText(linkTel);
            addressEdit.setText(address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
