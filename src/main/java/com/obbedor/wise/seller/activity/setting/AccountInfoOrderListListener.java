/*
 * Click handler that either opens the order list screen or shows a toast, depending on the static
 * login_flag in LoginActivity.
 */
package com.obbedor.wise.seller.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.activity.login.LoginActivity;
import com.obbedor.wise.seller.activity.pay.OrderListActivity;

class AccountInfoOrderListListener implements View.OnClickListener {
   final AccountInfoActivity activity;

  AccountInfoOrderListListener( AccountInfoActivity activity1)
   {
      super();
      activity = activity1;
   }

   public void onClick(View view)
   {
       // A false flag starts OrderListActivity, using the shared base activity as the intent's
       // context while the hosting activity launches it.
       if (LoginActivity.login_flag == false)
       {
           Intent intent = new Intent();
           intent.setClass(BaseActivity.baseAct, OrderListActivity.class);
           activity.startActivity(intent);
       }
       else if (LoginActivity.login_flag == false)  {
           Toast.makeText(BaseActivity.baseAct, "对不起，您无权操作该功能", Toast.LENGTH_SHORT).show();
       }
       else if (LoginActivity.login_flag) {
           Toast.makeText(BaseActivity.baseAct, "当前为演示帐号，不能查看缴费记录", Toast.LENGTH_SHORT).show();
       }
   }
}
