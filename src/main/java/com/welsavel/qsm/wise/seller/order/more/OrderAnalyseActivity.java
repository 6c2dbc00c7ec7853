/*
 * Shows the reports menu screen and toggles its two bill-gift menu items. The toggle runs in
 * onCreate and again in every onResume, so the items follow changes to the login info made while
 * this screen was in the background.
 */
package com.welsavel.qsm.wise.seller.order.more;

import android.os.Bundle;
import android.view.View;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;

public class OrderAnalyseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_analyse);
        initTitleBar();
    }

    private void initTitleBar() {
        TitleBarView titleBarView = findViewById(R.id.title);
        titleBarView.setTitle("报表");
        updateBillGiftMenu();
    }

    /**
     * Both items appear only when the user is on the bill-gift white list, bill gift is open and
     * it has not expired. Any other combination hides both.
     */
    private void updateBillGiftMenu(){
        if (UserLoginInfo.getInstances().getIsBillGiftWhiteList() && UserLoginInfo.getInstances().getIsOpenBillGift()
                && !UserLoginInfo.getInstances().getBillGiftIsExpire()){
            findViewById(R.id.secondMenuItem421).setVisibility(View.VISIBLE);
            findViewById(R.id.secondMenuItem422).setVisibility(View.VISIBLE);
        }else {
            findViewById(R.id.secondMenuItem421).setVisibility(View.GONE);
            findViewById(R.id.secondMenuItem422).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateBillGiftMenu();
    }
}
