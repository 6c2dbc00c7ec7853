/*
 * Click handler on the user-select screen that reopens login by implicit action, with the boolean
 * extra "OtherUser" set to true. It then finishes the select screen, so pressing back from login
 * does not return there.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class OtherUserClickListener implements View.OnClickListener {
    final LoginUserSelectActivity activity;

    OtherUserClickListener(LoginUserSelectActivity loginUserSelectActivity) {
        this.activity = loginUserSelectActivity;
    }

    @Override
    public void onClick(View v) {
        Intent otherUserIntent = new Intent();
        otherUserIntent.putExtra("OtherUser", true);
        otherUserIntent.setAction(ActivityClassNames.loginActivity);
        this.activity.startActivity(otherUserIntent);
        this.activity.finish();
    }
}
