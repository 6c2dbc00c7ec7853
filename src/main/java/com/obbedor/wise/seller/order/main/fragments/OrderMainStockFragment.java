package com.obbedor.wise.seller.order.main.fragments;

/**
 * Stock tab of OrderMainActivity. The activity asks it to refresh the unread in/out count.
 */
public class OrderMainStockFragment extends OrderMainBaseFragment {

    public void updateNoReadIO() {
    }
}
