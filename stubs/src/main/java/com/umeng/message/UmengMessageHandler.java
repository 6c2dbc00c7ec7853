// Stand-in for the push SDK's message handler base class: no push service is here, so no message is ever delivered
// to it.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
