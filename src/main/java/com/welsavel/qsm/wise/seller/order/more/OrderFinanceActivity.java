/*
 * Shows the finance menu screen. It hides the write-off entry unless write-off is enabled for the
 * user. When a successful response carrying FundsFlow arrives through handle, it fills the
 * funds-flow menu item with the latest transaction.
 */
package com.welsavel.qsm.wise.seller.order.more;

import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.SecondMenuItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFinanceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_finance);
        queryLastMoneyRecord();
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBarView titleBarView = findViewById(R.id.title);
        titleBarView.setTitle("财务");
        // The write-off item stays visible only when getIsOpenWriteOff is true.
        if (!UserLoginInfo.getInstances().getIsOpenWriteOff()) {
            findViewById(R.id.item_207).setVisibility(View.GONE);
        }
    }

    /**
     * Only successful BusinessData is used, and a payload without FundsFlow leaves the item
     * unchanged. The content is "最近一笔:", then BusiName, then LastAmt formatted to
     * MoneyDecimalDigits decimals. On a JSON error the trace is printed and the item keeps its
     * previous text.
     */
    @Override
    public void handle(Object o, MessageType messageType) {
        try {
            if(o instanceof BusinessData){
                BusinessData businessData = (BusinessData) o;
                if (businessData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    JSONObject jsonObject = businessData.getData().getJSONObject(BusinessData.PARAM_DATA);
                    if (jsonObject.has("FundsFlow")){
                        JSONObject data = jsonObject.getJSONObject("FundsFlow");
                        SecondMenuItemView moneyListMenu = findViewById(R.id.funds_flow_menu);
                        moneyListMenu.setContent("最近一笔:" + data.getString("BusiName")
                                + StringUtil.parseMoneySplitView(data.getString("LastAmt"), MoneyDecimalDigits));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void queryLastMoneyRecord(){
    }
}
