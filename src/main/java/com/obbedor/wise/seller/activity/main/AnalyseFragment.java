/*
 * Home-tab fragment for the analysis screen: it inflates its layout and borrows the top and bottom
 * bars owned by its host MainWithFragmentsActivity. refreshView asks the host to query IO state.
 * refreshData retitles and resets the shared top bar. handleIoStatus runs the base handling and
 * then switches the bottom bar to its goods-management button.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedor.app.core.config.JsonKeys;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;
import com.obbedor.wise.seller.views.MainTopBarView;

import org.json.JSONException;

public class AnalyseFragment extends MainHomeFragment {
    private MainTopBarView topBarView;
    private MainBottomBarWithFragmentsView bottomBarView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_analyse_fragment, container, false);
        // bindBars casts getActivity, so the fragment must be attached to a
        // MainWithFragmentsActivity when its view is created, or the cast fails.
        bindBars();
        return rootView;
    }

    private void bindBars(){
        topBarView = ((MainWithFragmentsActivity)getActivity()).getTopBarView();
        bottomBarView = ((MainWithFragmentsActivity)getActivity()).getBottomBarView();
    }

    @Override
    public void refreshView() {
        ((MainWithFragmentsActivity)getActivity()).queryIOState();
    }

    @Override
    protected void refreshData(){
        // The bars are shared with other fragments, so each refresh resets the title, search and
        // top view. This needs bindBars to have run first, or topBarView is null.
        topBarView.setTitle("慧分析");
        topBarView.setOverallSearch(false);
        topBarView.setTopView();
    }

    @Override
    public void handleIoStatus(JsonKeys json) throws JSONException{
        // Base handling runs first, then the bottom bar is set for this tab.
        super.handleIoStatus(json);
        bottomBarView.setManageGoodsBottomButton();
    }
}
