package com.google.zxing.client.android;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Vector;

/**
 * Picks the barcode formats a scan looks for, written for this project from CaptureActivity's
 * calls: a comma-separated SCAN_FORMATS list of format names, or SCAN_MODE PRODUCT_MODE, read
 * from the starting intent or a scan link. null means every format.
 */
final class DecodeFormatManager {

    static final Vector<BarcodeFormat> PRODUCT_FORMATS = new Vector<>(Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14));

    private DecodeFormatManager() {
    }

    static Vector<BarcodeFormat> parseDecodeFormats(Intent intent) {
        return parseDecodeFormats(intent.getStringExtra("SCAN_FORMATS"), intent.getStringExtra("SCAN_MODE"));
    }

    static Vector<BarcodeFormat> parseDecodeFormats(Uri inputUri) {
        return parseDecodeFormats(inputUri.getQueryParameter("SCAN_FORMATS"), inputUri.getQueryParameter("SCAN_MODE"));
    }

    private static Vector<BarcodeFormat> parseDecodeFormats(String scanFormats, String scanMode) {
        if (scanFormats != null) {
            Vector<BarcodeFormat> formats = new Vector<>();
            for (String name : scanFormats.split(",")) {
                try {
                    formats.add(BarcodeFormat.valueOf(name.trim()));
                } catch (IllegalArgumentException e) {
                    // An unknown name is skipped.
                }
            }
            return formats.isEmpty() ? null : formats;
        }
        if ("PRODUCT_MODE".equals(scanMode)) {
            return PRODUCT_FORMATS;
        }
        return null;
    }
}
