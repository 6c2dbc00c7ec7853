package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.obbedor.wise.seller.R;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONException;

/**
 * Decodes camera frames for the scan screens, written for this project from their calls. A new
 * handler starts the preview and decodes frame after frame (with zxing core's MultiFormatReader,
 * on a background thread) until one barcode is read; the screens make a new handler to scan again,
 * and only the newest handler decodes. While isCanFocuse is false (a tips overlay covers the
 * preview) frames are neither focused nor decoded. A read barcode is handed on as a
 * return_scan_result message carrying SCAN_RESULT: an overall search looks it up as a bill or
 * product, a continuous scan queries it in the screen that is open, and any other scan returns it
 * to the caller with RESULT_OK.
 */
public final class CaptureActivityHandler extends Handler {

    public static boolean isCanFocuse = true;

    private static final int FRAME = 1;
    private static final int DECODE_FAILED = 2;
    private static final int DECODED = 3;
    private static final int AUTO_FOCUS = 4;

    private static HandlerThread decodeThread;
    private static CaptureActivityHandler current;

    private final CaptureActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler decodeHandler;
    private boolean scanning = true;

    public CaptureActivityHandler(CaptureActivity activity, Vector decodeFormats, String characterSet) {
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        if (decodeThread == null) {
            decodeThread = new HandlerThread("decode");
            decodeThread.start();
        }
        decodeHandler = new Handler(decodeThread.getLooper());
        current = this;
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(this, FRAME);
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        boolean active = scanning && current == this;
        if (message.what == FRAME && active) {
            if (!isCanFocuse) {
                sendEmptyMessageDelayed(DECODE_FAILED, 500L);
                return;
            }
            final byte[] data = (byte[]) message.obj;
            final int width = message.arg1;
            final int height = message.arg2;
            decodeHandler.post(() -> decode(data, width, height));
        } else if (message.what == DECODE_FAILED && active) {
            CameraManager.get().requestPreviewFrame(this, FRAME);
        } else if (message.what == AUTO_FOCUS && active) {
            if (isCanFocuse) {
                CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            } else {
                sendEmptyMessageDelayed(AUTO_FOCUS, 1500L);
            }
        } else if (message.what == DECODED && active) {
            scanning = false;
            Result rawResult = (Result) message.obj;
            Intent intent = new Intent(activity.getIntent().getAction());
            intent.putExtra("SCAN_RESULT", rawResult.getText());
            intent.putExtra("SCAN_RESULT_FORMAT", rawResult.getBarcodeFormat().toString());
            obtainMessage(R.id.return_scan_result, intent).sendToTarget();
        } else if (message.what == R.id.restart_preview && !scanning) {
            scanning = true;
            current = this;
            CameraManager.get().startPreview();
            CameraManager.get().requestPreviewFrame(this, FRAME);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        } else if (message.what == R.id.return_scan_result) {
            returnScanResult((Intent) message.obj);
        }
    }

    private void returnScanResult(Intent result) {
        String scanResult = result.getStringExtra("SCAN_RESULT");
        if (CaptureActivity.isOverallSearch) {
            activity.barCode = scanResult;
            activity.queryScanResult(scanResult);
        } else if (activity.getIntent().hasExtra("IsBusiContinuousScan")) {
            activity.barCode = scanResult;
            if (activity instanceof PurchasedAddScanSerialNumberActivity) {
                try {
                    ((PurchasedAddScanSerialNumberActivity) activity).queryProductBySN(scanResult);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (activity instanceof SaleAddandIOoutScanSNCaptureActivity) {
                ((SaleAddandIOoutScanSNCaptureActivity) activity).queryProductBySN(scanResult);
            } else if (activity instanceof NotOpenWarehouseSaleCaptureActivity) {
                ((NotOpenWarehouseSaleCaptureActivity) activity).queryProductByCode(scanResult);
            } else {
                activity.queryScanProductResult(scanResult);
            }
        } else {
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = decodeUpright(reader, data, width, height, new Rect(0, 0, height, width));
        if (rawResult != null) {
            obtainMessage(DECODED, rawResult).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    /**
     * Reads a code in a width x height preview frame, turned upright first as the screens are
     * portrait, inside crop (in the upright frame's axes); null when this frame holds none.
     */
    public static Result decodeUpright(MultiFormatReader reader, byte[] data, int width, int height, Rect crop) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null; // No code in this frame (or a crop outside it).
        } finally {
            reader.reset();
        }
    }

    public void quitSynchronously() {
        scanning = false;
        if (current == this) {
            current = null;
            CameraManager.get().stopPreview();
        }
        removeCallbacksAndMessages(null);
    }
}
