/*
 * Packs a bitmap into a one-bit-per-pixel raster behind a four-byte size header, setting a bit
 * when the pixel's red byte is below threshold.
 */
package com.module.mprinter.util;

import android.graphics.Bitmap;

/**
 * 生成打印指令图片
 *
 */
public class XNvUtil {

    public interface NvCallback {
        void onPartComplete(Bitmap bitmap, int current, boolean hasNext);
    }

    public static byte[] img2Nv(Bitmap bmp, int threshold) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();

        // Trailing columns short of a full byte are dropped: width 203 gives mod 25 and 200 packed
        // columns.
        int mod = w / 8;
        int _w = mod * 8;
        byte bm[] = new byte[mod * h + 4];

        // Bits enter at the low end and shift left, so each byte's first pixel ends in the top
        // bit; i is pre-incremented, so pixel data starts at index 4.
        int i = 3;
        int ii = 0;
        byte d = 0;
        for (int x = 0; x < h; x++) {
            for (int y = 0; y < _w; y++) {
                int pix = bmp.getPixel(y, x);
                int[] rgb = BitmapUtil.getRGB(pix);
                if (rgb[0] < threshold) {
                    d += 1;
                    d &= 0xff;
                }
                ii++;
                if (ii == 8) {
                    i++;
                    bm[i] = d;
                    ii = 0;
                    d = 0;
                } else {
                    d <<= 1;
                    d &= 0xff;
                }
            }
        }

        // The header is the width in bytes, then the height, each low byte first: height 300
        // stores 44, 1.
        bm[0] = (byte) (mod % 256);
        bm[1] = (byte) (mod / 256);
        bm[2] = (byte) (h % 256);
        bm[3] = (byte) (h / 256);
        return bm;
    }
}
