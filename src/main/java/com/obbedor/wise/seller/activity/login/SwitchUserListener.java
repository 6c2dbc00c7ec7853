/*
 * Click handler on UserSelectActivity that opens the login screen by implicit action and then
 * finishes itself. Unlike OtherUserClickListener, it sends no "OtherUser" extra.
 */
package com.obbedor.wise.seller.activity.login;

import android.content.Intent;
import android.view.View;

import com.obbedor.app.core.common.ActivityClassNames;

class SwitchUserListener implements View.OnClickListener {
    final UserSelectActivity activity;

    SwitchUserListener(UserSelectActivity userSelectActivity) {
        this.activity = userSelectActivity;
    }

    @Override
    public void onClick(View v) {
        Intent otherUserIntent = new Intent();
        otherUserIntent.setAction(ActivityClassNames.loginActivity);
        this.activity.startActivity(otherUserIntent);
        this.activity.finish();
    }
}
