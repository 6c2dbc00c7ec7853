/*
 * Forwards a successful network response to LabelPrintConfirmActivity.onShortUrlResult, together
 * with the activity, map, index, index array and Bluetooth device captured when the callback was
 * built, so that static handler can continue work for the same item.
 */
package com.welsavel.qsm.wise.seller.activity.print;

import android.bluetooth.BluetoothDevice;

import com.obbedor.app.core.common.net.SuccessCallBack;

import java.util.Map;

import org.json.JSONObject;

public final class PrintResultCallback implements SuccessCallBack {
    private final LabelPrintConfirmActivity activity;
    private final Map map;
    private final int index;
    private final int[] indexes;
    private final BluetoothDevice device;

    public PrintResultCallback(LabelPrintConfirmActivity activity, Map map, int index, int[] indexes, BluetoothDevice device) {
        super();
        this.activity = activity;
        this.map = map;
        this.index = index;
        this.indexes = indexes;
        this.device = device;
    }

    @Override
    public final void onSuccess(JSONObject result) {
        // The result JSON is handed on unchanged, after the five captured values in constructor
        // order.
        LabelPrintConfirmActivity.onShortUrlResult(activity, map, index, indexes, device, result);
    }
}
