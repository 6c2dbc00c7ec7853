// Stand-in for the ShareSDK authorize callback interface.
package cn.sharesdk.framework.authorize;

import android.os.Bundle;

public interface AuthorizeListener {
    void onComplete(Bundle values);

    void onError(Throwable error);

    void onCancel();
}
