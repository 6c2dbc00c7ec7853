/*
 * Base for the main-screen tab fragments. Each time a fragment is first attached or shown again,
 * it calls initTop and then sendRequestToServer, plus redrawView on re-show, and subclasses fill
 * in these no-op hooks. The handle* methods parse server replies into static fields on
 * BaseActivity and into UserLoginInfo. Subclass overrides call super first (CallSuper), then
 * update their own views from those shared values.
 */
package com.obbedor.wise.seller.activity.main;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.fragment.BaseFragment;
import com.obbedor.wise.seller.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MainBaseFragment extends BaseFragment{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Sets the title before the request goes out, so the bar is correct even if the reply
        // fails.
        initTop();
        sendRequestToServer();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only the hidden-to-shown change refreshes; hiding just passes through to super.
        if(!hidden){
            initTop();
            sendRequestToServer();
            redrawView();
        }
        super.onHiddenChanged(hidden);
    }

    /******以下为子fragment复写方法******/
    /**
     * 初始化顶部，各个子fragment需要重写
     */
    public void initTop(){}

    /**
     * 向服务器端发送请求，各个子fragment如果有需要请求的接口，请重写这个方法
     */
    public void sendRequestToServer(){}

    public void onChangeToOnlineMode(){}

    public void onChangeToOfflineMode(){}

    public void redrawView(){}

    /******以下为网络请求返回的handler******/
    @CallSuper
    public void handleQueryIOStateOnSuccess(BusinessData data) throws JSONException {
        // Reply shape used below: Data holds IsOpenIO plus IOOut and IOIn objects, each with Count
        // and LastDate.
        JSONObject ioData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        BaseActivity.IsOpenIO = ioData.getInt("IsOpenIO");
        //同步是否开启进销存到userInfo中
        UserLoginInfo.getInstances().setIsOpenIO(BaseActivity.IsOpenIO==1);
        JSONObject outData = ioData.getJSONObject("IOOut");
        BaseActivity.out_not_read = outData.getInt("Count");
        BaseActivity.last_read_out_list_time = outData.getString("LastDate");
        JSONObject inData = ioData.getJSONObject("IOIn");
        BaseActivity.in_not_read = inData.getInt("Count");
        BaseActivity.last_read_in_list_time = inData.getString("LastDate");

        // Unread is true if either count is non-zero, e.g. out 0 and in 2 gives true, and only 0
        // and 0 gives false.
        if((BaseActivity.out_not_read==0)&&(BaseActivity.in_not_read==0))
        {
            BaseActivity.hasNoReadIO = false;
        }else{
            BaseActivity.hasNoReadIO = true;
        }
        ((MainWithFragmentsActivity)getActivity()).getBottomBarView().setAllBottomButtonBySelectedIndex();
    }

    @CallSuper
    public void handleQuerySnOnSuccess(BusinessData data) throws JSONException {
        JSONObject sndata = data.getData().getJSONObject("Data");
        int open = sndata.getInt("ConfigValue");
        // Values other than 0 or 1 leave isOpenSn as it was, and that old value is still synced to
        // UserLoginInfo below.
        if(open == 0)
            BaseActivity.isOpenSn = false;
        else if(open == 1)
            BaseActivity.isOpenSn = true;
        //同步是否开启SN到userInfo中
        UserLoginInfo.getInstances().setIsOpenSN(BaseActivity.isOpenSn);
    }

    @CallSuper
    public void handleQueryLastMoneyRecordOnSuccess(BusinessData data) throws JSONException{}

    @CallSuper()
    public void handleQuerySaleForMainOnSuccess(BusinessData data) throws JSONException{}

    /**
     * 查询客户是否有过期账款
     * @param data
     * @throws JSONException
     */
    @CallSuper
    public void handleQueryClientOverdueOnSuccess(BusinessData data) throws JSONException{
        // IsOverDue becomes the overdue receivables flag in BaseActivity; this base method does no
        // view work.
        JSONObject resultData = data.getData().getJSONObject(BusinessData.PARAM_DATA);
        BaseActivity.hasNoReadReceivePay = resultData.getBoolean("IsOverDue");
    }
}
