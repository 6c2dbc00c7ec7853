package com.obbedor.wise.seller.order.main.fragments;

/**
 * More tab of OrderMainActivity.
 */
public class OrderMainMoreFragment extends OrderMainBaseFragment {
}
