/*
 * Shows the account-management tab, using the hosting activity's top and bottom bars instead of
 * its own. refreshView asks the activity to query IO state and the last money record. The results
 * come back through handleIoStatus, which refreshes the bottom bar, and handleDataChanged, which
 * fills the funds-flow item. The bars are fetched in initViews during onCreateView, so the view
 * must be created before refreshData or either handler runs.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedor.app.core.common.AppCommonHelper;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.app.core.config.LoginSession;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.obbedor.wise.seller.views.SecondMenuItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAccountFragment extends MainHomeFragment
{
    private MainTopBarView topBar;
    private MainBottomBarWithFragmentsView bottomBar;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.main_manage_account_fragment, viewGroup, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void refreshView() {
        MainWithFragmentsActivity mainActivity = (MainWithFragmentsActivity) getActivity();
        mainActivity.queryIOState();
        mainActivity.queryLastMoneyRecord();
    }

    @Override
    protected void refreshData() {
        topBar.setTitle("慧管账");
        topBar.setOverallSearch(false);
        topBar.setTopView();
    }

    private void initViews(View view) {
        // Both casts assume the host is MainWithFragmentsActivity; any other host throws
        // ClassCastException here.
        bottomBar = ((MainWithFragmentsActivity) getActivity()).getBottomBarView();
        topBar = ((MainWithFragmentsActivity) getActivity()).getTopBarView();
        // 免费版或未开启核销时隐藏
        if (2 == AppCommonHelper.getProductType() || !LoginSession.getInstance().isOpenWriteOff())
            view.findViewById(R.id.item_207).setVisibility(View.GONE);
    }

    @Override
    public void handleIoStatus(JsonKeys jsonKeys) throws JSONException {
        super.handleIoStatus(jsonKeys);
        // The base class handles the status first; only then is the bottom bar's manage-goods
        // button refreshed.
        bottomBar.setManageGoodsBottomButton();
    }

    @Override
    public void handleDataChanged(JsonKeys jsonKeys) throws JSONException {
        super.handleDataChanged(jsonKeys);
        // getJSONObject throws JSONException when dataKey is absent, and the method passes that on
        // to its caller.
        JSONObject data = jsonKeys.getJsonObject().getJSONObject(JsonKeys.dataKey);
        if (data.has("FundsFlow")) {
            JSONObject object = data.getJSONObject("FundsFlow");
            SecondMenuItemView fundsFLow = (SecondMenuItemView) getView().findViewById(R.id.funds_flow_menu);
            // With BusiName "现金" and LastAmt "12.5", the text is "最近一笔:" followed by "现金" and
            // formatCurrency's rendering of "12.5". A missing BusiName or LastAmt throws
            // JSONException before the text changes.
            fundsFLow.setContent("最近一笔:" +
                    object.getString("BusiName") +
                    FormatUtil.formatCurrency(object.getString("LastAmt")));
        }
    }
}
