package com.obbedor.wise.seller.order.main.fragments;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.fragment.BaseFragment;

import org.json.JSONException;

/**
 * Common type of the five tabs of OrderMainActivity (the main screen of product type 51). The
 * activity keeps the shown tab as this type and hands the last money record to the sale and stock
 * tabs.
 */
public abstract class OrderMainBaseFragment extends BaseFragment {

    public void handleQueryLastMoneyRecordOnSuccess(BusinessData data) throws JSONException {
    }
}
