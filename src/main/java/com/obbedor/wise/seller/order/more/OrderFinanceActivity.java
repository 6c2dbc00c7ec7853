/*
 * Shows the finance menu screen and fills one menu item with the most recent funds-flow record.
 * onCreate sends the request, and the answer arrives later through handle. handle writes the
 * business name and the formatted amount into the funds-flow item. The item_207 entry is hidden
 * unless write-off is enabled for the logged-in user.
 */
package com.obbedor.wise.seller.order.more;

import android.os.Bundle;
import android.view.View;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.business.SaleAndStorageBusiness;
import com.obbedor.wise.seller.views.SecondMenuItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFinanceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_finance);
        queryLastMoneyRecord();
        setupTitleBar();
    }
    /**
     * Reads the login singleton, so the visibility of item_207 reflects the user's write-off
     * setting each time the screen is created.
     */
    private void setupTitleBar() {
        TitleBarView title = (TitleBarView) findViewById(R.id.title);
        title.setTitle("财务");
        if(!UserLoginInfo.getInstances().getIsOpenWriteOff()){
            findViewById(R.id.item_207).setVisibility(View.GONE);
        }
    }

    /**
     * 最近一笔的资金流水
     */

    public void queryLastMoneyRecord(){
        // Sends the request with an empty argument. The result is not returned here; it comes back
        // through handle.
        try {
            SaleAndStorageBusiness saleAndStorageBusiness = new SaleAndStorageBusiness(this);
            saleAndStorageBusiness.getLastMoneyRecord("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only successful responses that contain a FundsFlow object change the item text; any other
     * response leaves the text from the layout. The amount is formatted with MoneyDecimalDigits,
     * which is inherited from BaseActivity. A JSONException is printed and otherwise ignored.
     */
    @Override
    public void handle(Object data,MessageType messageType) {
        try {
            if (data instanceof BusinessData) {
                BusinessData busiData = (BusinessData) data;
                if (busiData.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    JSONObject data1 = busiData.getData().getJSONObject(BusinessData.PARAM_DATA);
                    if(data1.has("FundsFlow")){
                        JSONObject jsonObject = data1.getJSONObject("FundsFlow");
                        ((SecondMenuItemView)findViewById(R.id.funds_flow_menu))
                                .setContent( "最近一笔:"+jsonObject.getString("BusiName")+StringUtil.parseMoneySplitView(jsonObject.getString("LastAmt"),MoneyDecimalDigits));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
