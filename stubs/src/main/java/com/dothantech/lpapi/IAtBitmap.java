// Stand-in for the label-printer SDK's drawing page: keeps every drawing call of a job as a line of
// text (see getDrawCalls), to be handed to IDzPrinter.print.
package com.dothantech.lpapi;

import android.graphics.Bitmap;

import java.util.List;

public interface IAtBitmap {
    boolean startJob(int width, int height);

    boolean startJob(int width, int height, int orientation);

    boolean endJob();

    void setItemHorizontalAlignment(int alignment);

    boolean drawText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle);

    boolean drawRichText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle);

    boolean draw1DBarcode(String text, int type, int x, int y, int width, int height, int textHeight);

    boolean draw2DQRCode(String text, int x, int y, int width);

    boolean drawBitmap(Bitmap bitmap, int x, int y, int width, int height);

    List<String> getDrawCalls();

    final class Factory {
        private Factory() {
        }

        public static IAtBitmap createInstance() {
            return new AtBitmapStandIn();
        }
    }
}
