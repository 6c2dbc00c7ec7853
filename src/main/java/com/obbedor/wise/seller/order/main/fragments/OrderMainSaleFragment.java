package com.obbedor.wise.seller.order.main.fragments;

import org.json.JSONArray;

/**
 * Sale tab of OrderMainActivity. The activity switches it between online and compatible mode and
 * hands it the sale data for the home chart.
 */
public class OrderMainSaleFragment extends OrderMainBaseFragment {

    public void toggleToOnlineMode() {
    }

    public void toggleToOffOnlineMode() {
    }

    public void drawChart(JSONArray data) {
    }
}
