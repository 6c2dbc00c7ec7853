/*
 * Prepares Android bitmaps for monochrome output: scaling, rotation, splitting pixel ints into
 * channel arrays, weighted grayscale, a fixed threshold, and error-diffusion dithering to pure
 * black and white. threshold builds on bgr2Gray, which recycles its input, so the caller's bitmap
 * is gone once either returns. halftone works on arrays and leaves its input intact. The gray
 * helpers treat the low byte as the gray level and copy it into red and green.
 */
package com.module.mprinter.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

public class BitmapUtil {
    /**
     * A zero dimension is derived from the other one and the source aspect ratio, using integer
     * division: a 400x300 source with _width 200 and _height 0 gives height 300*200/400 = 150.
     */
    public static Bitmap thumbnail(Bitmap bitmap, int _width, int _height) {
        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();

        int width = _width;
        int height = _height;

        // 按原图比例补全未指定的宽或高
        if (width == 0) {
            width = bWidth * height / bHeight;
        }

        if (height == 0) {
            height = bHeight * width / bWidth;
        }

        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }

    public static int[] getARGB(int pix) {
        int argb[] = new int[4];
        // Java takes int shift distances modulo 32, so alpha stays unshifted in the top byte and
        // can be ORed straight back into a pixel.
        argb[0] = (pix & 0xff000000) >> 32;
        argb[1] = (pix & 0x00ff0000) >> 16;
        argb[2] = (pix & 0x0000ff00) >> 8;
        argb[3] = (pix & 0x000000ff);
        return argb;
    }

    /**
     * 图片旋转轴中心视为为左上角(0,0)
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        // Whole turns return the same instance, null included, before the null check.
        if (degrees % 360 == 0) return bitmap;

        if (bitmap == null) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap nbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (nbm.equals(bitmap)) {
            return nbm;
        } else {
            return nbm;
        }
    }

    public static int[] getRGB(int pix) {
        int rgb[] = new int[3];

        rgb[0] = (pix & 0x00ff0000) >> 16;
        rgb[1] = (pix & 0x0000ff00) >> 8;
        rgb[2] = (pix & 0x000000ff);
        return rgb;
    }
    /**
     * 加权灰度
     */
    public static Bitmap bgr2Gray(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap gray = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int pix = src.getPixel(j, i);
                int argb[] = getARGB(pix);

                // Indices 1 to 3 are red, green and blue; the weights sum to 1, so the clamp only
                // catches floating-point rounding.
                int gv = (int) (argb[1] * 0.299 + argb[2] * 0.587 + argb[3] * 0.114);
                if (gv > 255) {
                    gv = 255;
                }
                gray.setPixel(j, i, argb[0] | gv << 16 | gv << 8 | gv);
            }
        }
        // The caller's bitmap is recycled here and must not be used afterwards.
        src.recycle();

        return gray;
    }

    /**
     * 灰度转黑白
     */
    public static Bitmap threshold(Bitmap src,int bar) {
        // Dimensions are taken before bgr2Gray recycles src; the gray copy is then rewritten in
        // place.
        int width = src.getWidth();
        int height = src.getHeight();

        Bitmap gray = BitmapUtil.bgr2Gray(src);
        int pixel,gv;

        for(int i=0;i<height;i++){
            for(int j=0;j<width;j++){
                pixel = gray.getPixel(j, i);
                gv = getGray(pixel);
                // The test is strictly greater: with bar 128, gray 129 turns white and gray 128
                // turns black.
                if(gv>bar){//白
                    gray.setPixel(j, i, 0xffffffff);
                }else{//黑
                    gray.setPixel(j, i, 0xff000000);
                }
            }
        }
        return gray;
    }
    /**
     * 抖动
     */
    public static Bitmap halftone(Bitmap bm) {

        int width = bm.getWidth(); // 得到图片的宽高
        int height = bm.getHeight();

        int area = width * height;
        int pixels[] = new int[area];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);

        int[] gray = new int[area];

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int grey = bm.getPixel(j, i);

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);
                gray[width * i + j] = toGray(red, green, blue);
            }
        }

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // b includes error already pushed here by earlier pixels, so it can fall outside
                // 0..255.
                int b = gray[width * i + j];

                if (b >= 128) { // 灰度值不小于128，则将当前点的颜色设置成白色
                    pixels[width * i + j] = 0xffffffff;
                    // Choosing white leaves a negative error: gray 200 gives -55, sending 3*-55/8
                    // = -20 right and down and -55/4 = -13 diagonally, because Java division
                    // truncates toward zero.
                    b -= 255;
                } else {
                    pixels[width * i + j] = 0xff000000;
                }

                // The last column only pushes down, the last row only pushes a quarter to the
                // right, and the bottom-right pixel pushes nothing.
                if (j < width - 1 && i < height - 1) {
                    gray[width * i + j + 1] += 3 * b / 8;
                    gray[width * (i + 1) + j] += 3 * b / 8;
                    gray[width * (i + 1) + j + 1] += b / 4;
                } else if (j == width - 1 && i < height - 1) { // 靠近右边的点
                    gray[width * (i + 1) + j] += 3 * b / 8;
                } else if (j < width - 1 && i == height - 1) { // 靠近下面的点
                    gray[width * i + j + 1] += b / 4;
                }
            }
        }
        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return mBitmap;
    }

    private static int toGray(int r, int g, int b) {
        return (int) (0.299 * r + 0.587 * g + 0.114 * b);
    }

    /**
     * 取灰度像素的灰度值（低8位）
     */
    public static int getGray(int pix){
        // bgr2Gray writes equal colour bytes, so the blue byte is the gray level.
        return pix&255;
    }

    /**
     * 灰色偏移值
     */
    public static int grayOffset(int pix,int offset){
        // Only blue is offset and clamped at 255, then copied into red and green: 0xff646464 with
        // offset 20 gives 0xff787878.
        int argb[] = getARGB(pix);
        int alpha = argb[0];
        argb[3] += offset;
        if(argb[3]>255){
            argb[3]=255;
        }
        argb[2] = argb[3];
        argb[1] = argb[3];
        return alpha|argb[1]<<16|argb[2]<<8|argb[3];
    }
}
