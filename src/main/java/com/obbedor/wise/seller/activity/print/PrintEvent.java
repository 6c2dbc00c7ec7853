/*
 * Carries one bill-detail JSON object, set in the constructor and handed back by reference from
 * its getter.
 */
package com.obbedor.wise.seller.activity.print;

import org.json.JSONObject;

public class PrintEvent{

    private JSONObject billDetail;

    public PrintEvent(JSONObject billDetail) {
        this.billDetail = billDetail;
    }

    public JSONObject getBillDetail() {
        return billDetail;
    }
}
