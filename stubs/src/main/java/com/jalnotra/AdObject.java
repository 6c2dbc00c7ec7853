// Stand-in for the ad SDK's ad object (its library is not in the tree): a view holding an ad's data. No ad service is
// here, so none is ever made with data.
package com.jalnotra;

import android.content.Context;
import android.view.View;

public class AdObject extends View {
    public Object adData;

    public AdObject(Context context) {
        super(context);
    }
}
