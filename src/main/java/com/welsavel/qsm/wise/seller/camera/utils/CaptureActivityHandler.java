package com.welsavel.qsm.wise.seller.camera.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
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
            decodeHandler.post(() -> decode(data));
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

    /** Runs on the decode thread. The frame is turned upright first, as the crop rect is in the portrait screen's axes. */
    private void decode(byte[] data) {
        Point size = cameraManager.getCameraResolution();
        Rect rect = activity.getCropRect();
        byte[] rotated = new byte[size.x * size.y];
        for (int y = 0; y < size.y; y++) {
            for (int x = 0; x < size.x; x++) {
                rotated[x * size.y + size.y - 1 - y] = data[y * size.x + x];
            }
        }
        Result rawResult = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, size.y, size.x,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // No code in this frame (or a crop rect outside it).
        } finally {
            reader.reset();
        }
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
