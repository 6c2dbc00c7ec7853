/*
 * Callback that receives tag arrays, or null when no tag has arrived, from GetRFIDThread.
 */
package com.welsavel.qsm.wise.seller.rfid;

public interface BackResult {

    public void postResult(String[] result);
}
