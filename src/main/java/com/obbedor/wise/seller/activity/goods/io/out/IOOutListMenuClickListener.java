/*
 * Click listener that opens the list activity's sliding menu by calling showMenu on each click.
 */
package com.obbedor.wise.seller.activity.goods.io.out;

import android.view.View;

class IOOutListMenuClickListener implements View.OnClickListener {
    final IOOutListActivity activity;

    IOOutListMenuClickListener(IOOutListActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.slidingMenu.showMenu();
    }
}
