// Stand-in for the Kuaishou sign-in SDK entry point: initialising succeeds quietly.
package com.kwai.auth;

import android.app.Application;

public class KwaiAuthAPI {
    public static void init(Application application) {
    }
}
