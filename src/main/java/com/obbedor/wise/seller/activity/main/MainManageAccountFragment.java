/*
 * Accounting tab of the main screen. On show it sets the title and asks the host for IO state and
 * the last money record. The write-off menu (item_207) is shown or hidden both at creation and on
 * each redraw. The last-money reply fills the funds-flow menu's summary line.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.views.MainBottomBarWithFragmentsView;
import com.obbedor.wise.seller.views.MainTopBarView;
import com.obbedor.wise.seller.views.SecondMenuItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class MainManageAccountFragment extends MainBaseFragment{

    private MainTopBarView topBarView;
    private MainBottomBarWithFragmentsView bottomBarView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.main_manage_account_fragment, container, false);
        initBars(contentView);
        return contentView;
    }

    /**
     * Both replies come back through handleQueryIOStateOnSuccess and
     * handleQueryLastMoneyRecordOnSuccess below.
     */
    @Override
    public void sendRequestToServer() {
        ((MainWithFragmentsActivity)getActivity()).queryIOState();
        ((MainWithFragmentsActivity)getActivity()).queryLastMoneyRecord();
    }

    /**
     * Recomputes write-off visibility each time the tab is shown again, so a change in login info
     * or product type takes effect. getView is set by then.
     */
    @Override
    public void redrawView() {
        super.redrawView();
        updateWriteOffMenu(getView());
    }

    @Override
    public void initTop() {
        topBarView.setTitle("慧管账");
        topBarView.setOverallSearch(false);
        topBarView.setTopView();
    }

    //初始化顶部和底部栏
    private void initBars(View contentView){
        // Runs inside onCreateView, so the menu update gets the freshly inflated view because
        // getView is not yet available.
        bottomBarView = ((MainWithFragmentsActivity)getActivity()).getBottomBarView();
        topBarView = ((MainWithFragmentsActivity)getActivity()).getTopBarView();
        updateWriteOffMenu(contentView);
    }

    private void updateWriteOffMenu(View contentView){
        //检查是否开启核销
        int productType = BusiUtil.getProductType();
        // Hidden when the product type is 2 or write-off is off; otherwise it is made visible
        // again, so a repeat call can undo an earlier hide.
        if(2 == productType
                || !UserLoginInfo.getInstances().getIsOpenWriteOff())
        {
            contentView.findViewById(R.id.item_207).setVisibility(View.GONE);
        }else{
            contentView.findViewById(R.id.item_207).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleQueryIOStateOnSuccess(BusinessData data) throws JSONException {
        super.handleQueryIOStateOnSuccess(data);
        bottomBarView.setManageGoodsBottomButton();
    }

    @Override
    public void handleQueryLastMoneyRecordOnSuccess(BusinessData data) throws JSONException {
        super.handleQueryLastMoneyRecordOnSuccess(data);
        JSONObject resultData = data.getData().getJSONObject(BusinessData.PARAM_DATA);

        // FundsFlow is optional, and when it is absent the menu keeps whatever text it had.
        if(resultData.has("FundsFlow")){
            // Content reads "最近一笔:" + BusiName + LastAmt, with the amount formatted to
            // BaseActivity.MoneyDecimalDigits.
            JSONObject fundsFlow =  resultData.getJSONObject("FundsFlow");
            ((SecondMenuItemView)getView().findViewById(R.id.funds_flow_menu)).setContent(
                    "最近一笔:"+fundsFlow.getString("BusiName")+
                            StringUtil.parseMoneySplitView(fundsFlow.getString("LastAmt"),BaseActivity.MoneyDecimalDigits));
        }
    }
}
