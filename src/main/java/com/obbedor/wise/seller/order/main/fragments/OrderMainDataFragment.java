package com.obbedor.wise.seller.order.main.fragments;

/**
 * Data tab of OrderMainActivity.
 */
public class OrderMainDataFragment extends OrderMainBaseFragment {
}
