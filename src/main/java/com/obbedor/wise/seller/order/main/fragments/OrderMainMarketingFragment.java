package com.obbedor.wise.seller.order.main.fragments;

/**
 * Marketing tab of OrderMainActivity.
 */
public class OrderMainMarketingFragment extends OrderMainBaseFragment {
}
