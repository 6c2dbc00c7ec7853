/*
 * Timer task that ends a search by clearing the shared searching flag and then calling stopSearch.
 */
package com.dorvinix.printerlib.util;

import java.util.TimerTask;

class BroadcastTimeoutTask extends TimerTask {

    BroadcastTimeoutTask(WifiPrinterIPUtil hs) {
        this.util = hs;
    }

    @Override
    public void run() {
        util.searching = false;
        util.stopSearch();
    }

    final WifiPrinterIPUtil util;
}
