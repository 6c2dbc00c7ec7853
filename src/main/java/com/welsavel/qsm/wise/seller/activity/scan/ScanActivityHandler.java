/*
 * Routes scan result messages for ScanActivity. An overall search goes to queryScanResult. A
 * continuous business scan goes to a serial or barcode lookup chosen by intent extras. Otherwise
 * the result intent is returned to the caller and the scan screen closes. Screens create a fresh
 * instance to accept the next scan.
 */
package com.welsavel.qsm.wise.seller.activity.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.common.APPConstants;
import com.obbedor.wise.seller.R;

/**
 * Handles scan result messages for {@link ScanActivity}.
 */
public final class ScanActivityHandler extends Handler {

    private static final String TAG = ScanActivityHandler.class.getSimpleName();
    private final ScanActivity activity;
    private HandlerState state;
    public static boolean isCanFocuse = true;

    private enum HandlerState {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public ScanActivityHandler(ScanActivity activity) {
        this.activity = activity;
        state = HandlerState.SUCCESS;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            if (message.what == R.id.return_scan_result) {
                // isOverallSearch is static on ScanActivity, so it applies to whichever scan
                // screen is active.
                if (ScanActivity.isOverallSearch) {
                    String scanResult = ((Intent) message.obj).getStringExtra("SCAN_RESULT");
                    activity.barCode = scanResult;
                    activity.queryScanResult(scanResult);
                } else {
                    if (activity.getIntent().hasExtra("IsBusiContinuousScan")) {
                        String scanResult = ((Intent) message.obj).getStringExtra("SCAN_RESULT");
                        activity.barCode = scanResult;
                        // IsScanSN sends the result to PurchasedAddSnScanActivity and IsScanSaleSN
                        // to SaleAddandIOoutSNScanActivity. The activity must be of that class for
                        // the cast, or the exception is only logged below.
                        if (activity.getIntent().hasExtra("IsScanSN")) {
                            ((PurchasedAddSnScanActivity) activity).queryProductBySN(scanResult);
                        } else if (activity.getIntent().hasExtra("IsScanSaleSN"))
                            ((SaleAddandIOoutSNScanActivity) activity).queryProductBySN(scanResult);
                        else {
                            // Plain barcode lookups mark PDA scanning as off for this account.
                            activity.queryBarcodeProduct(scanResult);
                            activity.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE)
                                    .edit().putString(ScanActivity.Is_Open_PDA_Scan + UserLoginInfo.getInstances().getSobId(), "0").commit();
                        }
                    } else {
                        // Without continuous scanning, the raw result intent is returned with
                        // RESULT_OK.
                        activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
