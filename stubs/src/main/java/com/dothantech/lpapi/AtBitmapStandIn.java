// Stand-in for the label-printer SDK's drawing page: records each call.
package com.dothantech.lpapi;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn here: each call only appends a text line and answers true, whereas the SDK's
 * page renders the items into a bitmap.
 */
class AtBitmapStandIn implements IAtBitmap {
    private final List<String> calls = new ArrayList<String>();

    private boolean add(String call) {
        calls.add(call);
        return true;
    }

    @Override
    public boolean startJob(int width, int height) {
        calls.clear();
        return add("startJob(" + width + "," + height + ")");
    }

    @Override
    public boolean startJob(int width, int height, int orientation) {
        calls.clear();
        return add("startJob(" + width + "," + height + "," + orientation + ")");
    }

    @Override
    public boolean endJob() {
        return add("endJob()");
    }

    @Override
    public void setItemHorizontalAlignment(int alignment) {
        add("setItemHorizontalAlignment(" + alignment + ")");
    }

    @Override
    public boolean drawText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle) {
        return add("drawText(" + text + "," + x + "," + y + "," + width + "," + height + "," + fontHeight + ")");
    }

    @Override
    public boolean drawRichText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle) {
        return add("drawRichText(" + text + "," + x + "," + y + "," + width + "," + height + "," + fontHeight + ")");
    }

    @Override
    public boolean draw1DBarcode(String text, int type, int x, int y, int width, int height, int textHeight) {
        return add("draw1DBarcode(" + text + "," + type + "," + x + "," + y + "," + width + "," + height + ")");
    }

    @Override
    public boolean draw2DQRCode(String text, int x, int y, int width) {
        return add("draw2DQRCode(" + text + "," + x + "," + y + "," + width + ")");
    }

    @Override
    public boolean drawBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return add("drawBitmap(" + x + "," + y + "," + width + "," + height + ")");
    }

    @Override
    public List<String> getDrawCalls() {
        return calls;
    }
}
