// Stand-in for the Huawei push SDK's event receiver: a plain BroadcastReceiver; no push arrives here.
package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

public abstract class PushEventReceiver extends PushReceiver {
}
