package com.welsavel.qsm.wise.seller.camera.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.camera.activity.CaptureActivity;

import java.util.Collections;
import java.util.Vector;

/**
 * Decodes the pay scan screen's preview frames, written for this project from its caller (this
 * package's CaptureActivity). A new handler starts the preview and asks for frame after frame,
 * each decoded on a background thread with zxing core's MultiFormatReader inside the screen's crop
 * rect, until one code is read; that goes to the screen's handleDecode. restart_preview scans
 * again. While it scans, the camera focuses again 1.5 s after each focus. decodeMode 0x100 reads
 * Code 128 bar codes and 0x200 QR codes (768: both).
 */
public final class CaptureActivityHandler extends Handler {

    private static final int FRAME = 1;
    private static final int DECODE_FAILED = 2;
    private static final int DECODED = 3;
    private static final int AUTO_FOCUS = 4;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean scanning = true;

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        Vector<BarcodeFormat> formats = new Vector<>();
        if ((decodeMode & 0x100) != 0) {
            formats.add(BarcodeFormat.CODE_128);
        }
        if ((decodeMode & 0x200) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        reader.setHints(Collections.singletonMap(DecodeHintType.POSSIBLE_FORMATS, formats));
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(this, FRAME);
        cameraManager.requestAutoFocus(this, AUTO_FOCUS);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == FRAME && scanning) {
            final byte[] data = (byte[]) message.obj;
            final int width = message.arg1;
            final int height = message.arg2;
            decodeHandler.post(() -> decode(data, width, height));
        } else if (message.what == DECODE_FAILED && scanning) {
            cameraManager.requestPreviewFrame(this, FRAME);
        } else if (message.what == DECODED && scanning) {
            scanning = false;
            activity.handleDecode((Result) message.obj, new Bundle());
        } else if (message.what == AUTO_FOCUS && scanning) {
            cameraManager.requestAutoFocus(this, AUTO_FOCUS);
        } else if (message.what == R.id.restart_preview && !scanning) {
            scanning = true;
            cameraManager.requestPreviewFrame(this, FRAME);
            cameraManager.requestAutoFocus(this, AUTO_FOCUS);
        }
    }

    /** Runs on the decode thread, inside the crop rect, which is in the portrait screen's axes. */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = com.google.zxing.client.android.CaptureActivityHandler.decodeUpright(reader, data, width, height,
                activity.getCropRect());
        if (rawResult != null) {
            obtainMessage(DECODED, rawResult).sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    public void quitSynchronously() {
        scanning = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeCallbacksAndMessages(null);
    }
}
