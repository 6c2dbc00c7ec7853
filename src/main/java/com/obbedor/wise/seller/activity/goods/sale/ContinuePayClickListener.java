package com.obbedor.wise.seller.activity.goods.sale;

import android.view.View;

import com.obbedor.wise.seller.JoyinWiseApplication;

import org.json.JSONException;

class ContinuePayClickListener implements View.OnClickListener
{

    final ContinuePayActivity activity;

    ContinuePayClickListener(ContinuePayActivity activity)
    {
        this.activity=activity;
    }

    @Override
    public void onClick( View view)
    {
        // Pay types 1 and 2 are refused while the app is offline. Other pay types go
        // straight to validateAndSave.
        if((2==activity.accountType||1==activity.accountType)&&!JoyinWiseApplication.isOnline()){
            activity.alert("网络出现异常，无法使用移动支付,请使用其它支付方式或检查网络.");
            return;
        }
        try {
            activity.validateAndSave();
        } catch (JSONException e) {
            e.printStackTrace();
            activity.alert("数据异常，保存失败，请重试.");
        }
    }
}
