/*
 * Analysis tab of the main screen, which shares the top and bottom bars owned by the host
 * activity. On show it sets the title and asks the host to query IO state, and after the shared
 * handling of that reply it sets the bottom bar's buttons.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;
import com.obbedor.wise.seller.views.MainTopBarView;

import org.json.JSONException;

public class MainAnalyseFragment extends MainBaseFragment{


    private MainTopBarView topBarView;
    private MainBottomBarWithFragmentsView bottomBarView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.main_analyse_fragment, container, false);
        initBars();
        return contentView;
    }

    private void initBars(){
        // The bars belong to the host, so this cast requires the fragment to live in a
        // MainWithFragmentsActivity.
        topBarView = ((MainWithFragmentsActivity)getActivity()).getTopBarView();
        bottomBarView = ((MainWithFragmentsActivity)getActivity()).getBottomBarView();
    }

    @Override
    public void sendRequestToServer() {
        ((MainWithFragmentsActivity)getActivity()).queryIOState();
    }

    @Override
    public void initTop() {
        topBarView.setTitle("慧分析");
        topBarView.setOverallSearch(false);
        topBarView.setTopView();
    }

    /**
     * super runs first so the static IO fields are refreshed before the bottom bar is redrawn.
     */
    @Override
    public void handleQueryIOStateOnSuccess(BusinessData data) throws JSONException {
        super.handleQueryIOStateOnSuccess(data);
        bottomBarView.setManageGoodsBottomButton();
    }
}
