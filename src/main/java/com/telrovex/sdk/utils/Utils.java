/*
 * Turns Android bitmaps into row-by-row printer raster bytes and offers text-measuring and debug
 * helpers. The three image converters share one scheme. An alignment offset in pixels, cut to
 * whole bytes, becomes leading zero bytes on every row, and dark pixels become 1 bits, eight per
 * byte, with the leftmost pixel in the high bit. Each row is framed as a marker, a byte count, the
 * row bytes and a 0x15 0x01 trailer: 0x16 marks plain rows and 0x18 marks rows run-length encoded
 * by compressByteData. getStringCharacterLength and getSubLength count wide characters as two
 * columns for line breaking.
 */
package com.telrovex.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.telrovex.sdk.PrinterConstants;

public class Utils {
    /**
     * 图片数据压缩操作：按(重复次数, 字节值)成对保存
     *
     * @param mData：图片数据
     */
    public static byte[] compressByteData(byte[] mData) {
        // The work buffer holds 384 (count, value) pairs, enough for any input of at most 384
        // bytes.
        byte[] print_img_data = new byte[768];
        int print_img_data_index = 0;
        if (mData == null || mData.length == 0)
            return null;
        // 上一个字节数据
        byte tmp = (byte) 0xFF;
        int count = 0;
        for (int i = 0; i < mData.length; i++) {
            if (i == 0) {
                tmp = mData[0];
            }
            // A run closes when the value changes, and its pair gets the count so far and the
            // previous value. Example: {5, 5, 5, 7} writes 3 5 at i = 3, then 1 7 at the last
            // index, giving 3 5 1 7.
            if (tmp != mData[i]) {
                // 先保存重复字节数, 随后保存字节值
                print_img_data[print_img_data_index++] = (byte) count;
                print_img_data[print_img_data_index++] = mData[i - 1];

                // 新的字节值
                tmp = mData[i];
                count = 0;
            }
            // The last index always flushes the open run with count + 1, because count is bumped
            // only after this check; a one-byte input {9} gives 1 9.
            if (i == mData.length - 1) {
                print_img_data[print_img_data_index++] = (byte) (count + 1);
                print_img_data[print_img_data_index++] = mData[mData.length - 1];
            }
            count++;
        }

        byte[] dst = new byte[print_img_data_index];
        System.arraycopy(print_img_data, 0, dst, 0, print_img_data_index);
        return dst;
    }

    /**
     * 将字节数组转化为16进制字符串，主要用于将调试输出。
     */
    public static String bytesToHexString(byte[] src, int len) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < len; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    /**
     * 英文加数字长度，中文长度两倍
     *
     * @param input of String
     */
    public static int getStringCharacterLength(String input) {
        int len_Eng = 0;
        for (int j = 0; j < input.length(); j++) {
            // Characters above 0x100 count as two columns and all others as one, so "a中" measures
            // 3.
            if (input.charAt(j) > 0x100)
                len_Eng += 2;
            else
                len_Eng++;
        }
        return len_Eng;
    }

    /**
     * 判断输出字符个数 根据得到数值，决定是否换行，判断的是字节数 计算英文长度，判断换行
     *
     * @param input  of String
     * @param maxlen of int
     */
    public static int getSubLength(String input, int maxlen) {
        int len_Eng = 0;
        for (int j = 0; j < input.length(); j++) {
            if (input.charAt(j) > 0x100)
                len_Eng += 2;
            else
                len_Eng++;
            // Once the running width passes maxlen at index j, the cut goes at the last space
            // before j - 1, or else at j - 1, and j = 1 gives 1 rather than 0. Example: "ab cde"
            // with maxlen 4 overflows at j = 4, line is "ab ", and 2 is returned. If nothing
            // overflows, the full length is returned.
            if (len_Eng > maxlen) {
                String line = input.substring(0, j - 1);
                int k = line.lastIndexOf(" ");
                if (k != -1)
                    return k;
                else
                    return (j - 1) == 0 ? 1 : j - 1;
            }
        }
        return input.length();
    }

    /**
     * Convert bitmap to compressed printer bytes data
     */
    public static byte[] compressBitmap2PrinterBytes(Bitmap bitmap, PrinterConstants.PAlign align, int left) {
        // Offsets are rounded down to a multiple of 8 so the padding is whole bytes. Middle and
        // right alignment use the configured paper width, and a wider bitmap gives a negative
        // offset.
        int zwidth = 0;
        // ALIGN_LEFTSPACE and any other value both take left as the offset.
        switch (align) {
            case ALIGN_LEFT:
                zwidth = 0;
                break;
            case ALIGN_MIDDLE:
                zwidth = (PrinterConstants.paperWidth - bitmap.getWidth()) / 2;
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
            case ALIGN_RIGHT:
                zwidth = PrinterConstants.paperWidth - bitmap.getWidth();
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
            case ALIGN_LEFTSPACE:
                zwidth = left;
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
            default:
                zwidth = left;
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
        }
        // 字节大小加上指令的长度
        int b[] = new int[8];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Each row packs w / 8 bytes, so the last w % 8 pixels of a row are not printed.
        int s = w / 8;
        // Output is built in a 10 MiB scratch array and trimmed to total_count bytes at the end.
        byte[] img_data = new byte[10 * 1024 * 1024];

        System.out.println("+++++++++++++++ Total Bytes: " + ((s + 4) * h));

        byte[] data = new byte[s];
        // leftSpace joins the padding and the row so that the padding is compressed with it.
        // Padding plus row must fit in its 1024 bytes.
        byte[] leftSpace = new byte[1024];
        int total_count = 0;
        int count = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < s; i++) {
                for (int f = 0; f < 8; f++) {
                    // Only a pixel exactly equal to Color.WHITE stays blank; any other value,
                    // including fully transparent pixels, becomes a dot.
                    if (bitmap.getPixel(i * 8 + f, j) == Color.WHITE) {
                        b[f] = 0;
                    } else {
                        b[f] = 1;
                    }
                }
                // Example: pixels dark, white, white, white, dark, white, white, dark give 128 + 8
                // + 1 = 137.
                data[i] = (byte) (b[0] * 128 + b[1] * 64 + b[2] * 32 + b[3] * 16 + b[4] * 8 + b[5] * 4 + b[6] * 2 + b[7]);
            }

            int ll = zwidth / 8;
            for (int k = 0; k < ll; k++) {
                leftSpace[k] = 0;
            }

            System.arraycopy(data, 0, leftSpace, ll, data.length);
            byte[] src = new byte[data.length + ll];
            System.arraycopy(leftSpace, 0, src, 0, ll + data.length);
            byte[] dst = compressByteData(src);
            // count is an index, not a length: row 0 writes at 0 and later rows pre-increment.
            // total_count grows by dst.length + 4 per row and is the real byte count.
            if (j != 0) {
                count++;
                img_data[count] = 0x18;
            } else {
                img_data[count] = 0x18;
            }
            total_count += 1;

            count++;
            img_data[count] = (byte) dst.length;
            total_count += 1;

            // 初始化图像数据

            for (int k = 0; k < dst.length; k++) {
                count++;
                img_data[count] = dst[k];
            }
            total_count += dst.length;
            Log.i("sprt", "长度:" + dst.length);
            count++;
            img_data[count] = 0x15;
            count++;
            img_data[count] = 1;
            total_count += 2;

        }

        Log.i("sprt", "count:" + total_count);
        byte[] buff = new byte[total_count];
        System.arraycopy(img_data, 0, buff, 0, total_count);
        Log.v("imgbuf", "数据长度:" + buff.length);
        String hexstr = bytesToHexString(buff, buff.length);
        Log.v("imgbuf", hexstr);
        // 打印结果数据
        return buff;
    }

    /**
     * Convert bitmap to printer bytes data
     */
    public static byte[] bitmap2PrinterBytes(Bitmap bitmap, PrinterConstants.PAlign align, int left) {
        int zwidth = 0;
        // 0x16 opens every row here; this method does not compress.
        byte nextLineSign = 0x16;
        switch (align) {
            case ALIGN_LEFT:
                zwidth = 0;
                break;
            // Example with paperWidth at 576, say, and a 300-pixel bitmap: (576 - 300) / 2 = 138,
            // cut to 136, which is 17 padding bytes. Division truncates toward zero, so a negative
            // -13 becomes -8.
            case ALIGN_MIDDLE:
                zwidth = (PrinterConstants.paperWidth - bitmap.getWidth()) / 2;
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
            case ALIGN_RIGHT:
                zwidth = PrinterConstants.paperWidth - bitmap.getWidth();
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
            case ALIGN_LEFTSPACE:
                zwidth = left;
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
            default:
                zwidth = left;
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
        }
        // 字节大小加上指令的长度
        int b[] = new int[8];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int s = w / 8;
        // Each row is s + 4 + zwidth / 8 bytes (marker, count, padding, data and the two-byte
        // trailer), so the array is filled exactly. A left-aligned 384-pixel bitmap gives 52 bytes
        // a row.
        byte[] img_data = new byte[(s + 4 + zwidth / 8) * h];

        System.out.println("+++++++++++++++ Total Bytes: " + ((s + 4) * h));

        byte[] data = new byte[s];
        int count = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < s; i++) {
                for (int f = 0; f < 8; f++) {
                    if (bitmap.getPixel(i * 8 + f, j) == Color.WHITE) {
                        b[f] = 0;
                    } else {
                        b[f] = 1;
                    }
                }
                data[i] = (byte) (b[0] * 128 + b[1] * 64 + b[2] * 32 + b[3] * 16 + b[4] * 8 + b[5] * 4 + b[6] * 2 + b[7]);
            }

            if (j != 0) {
                count++;
                img_data[count] = nextLineSign;
            } else {
                img_data[count] = nextLineSign;
            }
            count++;
            // The count covers the padding plus the data, not the marker or the trailer.
            img_data[count] = (byte) (s + zwidth / 8);
            for (int k = 0; k < zwidth / 8; k++) {
                count++;
                img_data[count] = 0;
            }
            for (int k = 0; k < data.length; k++) {
                count++;
                img_data[count] = data[k];
            }
            count++;
            img_data[count] = 0x15;
            count++;
            img_data[count] = 1;
        }
        // 打印结果数据
        return img_data;
    }


    /*  自适应 灰度图像转点阵
     *
     * 图像向右偏移left值。
     *
     * @param mBitmap
     *            灰度图像
     *
     * @return bytes数据
     *
     */

    public static byte[] convertGreyImg(Bitmap mBitmap, PrinterConstants.PAlign align, int left, boolean acompress) {


        int zwidth = 0;

        switch (align) {
            case ALIGN_LEFT:
                zwidth = 0;
                break;
            case ALIGN_MIDDLE:
                zwidth = (PrinterConstants.paperWidth - mBitmap.getWidth()) / 2;
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
            case ALIGN_RIGHT:
                zwidth = PrinterConstants.paperWidth - mBitmap.getWidth();
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
            case ALIGN_LEFTSPACE:
                zwidth = left;
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
            default:
                zwidth = left;
                if (zwidth % 8 != 0) {
                    zwidth = (zwidth / 8) * 8;
                }
                break;
        }

        Log.i("fdh", "paperWidth" + PrinterConstants.paperWidth);
        Log.i("fdh", "wid:" + mBitmap.getWidth() + "---hei:" + mBitmap.getHeight());
        Log.i("fdh", "left:" + zwidth);
        // 图像的宽度
        int width = mBitmap.getWidth();
        // 图像的高度
        int height = mBitmap.getHeight();
        // 压缩后每行的字节数
        int eachLinePrintSize = width % 8 == 0 ? width / 8 : width / 8 + 1;//每行打印字节数
        // 图像的大小
        int imgSize = width * height;
        // 存放图像数据的数组()
        int[] imgData = new int[imgSize];
        // 媒介点阵数据
        byte[][] eachLinePixelBytes = new byte[height][eachLinePrintSize];
        // 8x8抖动
        byte[][] bayerC = {{0, 32, 8, 40, 2, 34, 10, 42}, {48, 16, 56, 24, 50, 18, 58, 26}, {12, 44, 4, 36, 14, 46, 6, 38},

                {60, 28, 52, 20, 62, 30, 54, 22}, {3, 35, 11, 43, 1, 33, 9, 41}, {51, 19, 59, 27, 49, 17, 57, 25},

                {15, 47, 7, 39, 13, 45, 5, 37}, {63, 31, 55, 23, 61, 29, 53, 21},};

        int l = 0;
        int k = 0;

        // Reads every pixel as packed ARGB in row order. eachLinePrintSize rounds up, unlike the
        // other converters, so a 300-pixel width gives 38 bytes, and the last byte carries the
        // right-hand pixels followed by zero bits.
        mBitmap.getPixels(imgData, 0, width, 0, 0, width, height);

        //存储图像数据的每个像素色值
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int grey = imgData[width * y + x];
                // Only the RGB bits are read, so alpha is ignored. The three are then weighted
                // into a grey value where black gives 0.
                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                //计算混合后的灰度值
                grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);


                // k and l pick the dither matrix cell, so the pattern repeats every 8 pixels in
                // both directions.
                k = y % 8;
                l = x % 8;
                // Ordered dithering: grey >> 2 maps 0 to 255 onto 0 to 63, the matrix range, and a
                // dot is set when it is below the cell's threshold. Grey 100 gives 25, so it
                // prints where the threshold is 32 but not where it is 8. A threshold of 0 never
                // prints, so even black leaves one cell in 64 blank. The bit for x = 10 is bit 5
                // of byte 1.
                if ((int) (grey >> 2) < bayerC[k][l]) {
                    //灰度值小于临界值，置1(有色)
                    eachLinePixelBytes[y][x / 8] = (byte) (eachLinePixelBytes[y][x / 8] | 1 << (7 - x % 8));

                    imgData[width * y + x] = grey;
                }

            }
        }
        int dataMaxSize;
        // A compressed row can be up to twice its input size, so that path reserves double space
        // per row.
        if (!acompress)
            dataMaxSize = (eachLinePrintSize + 4 + zwidth / 8);
        else
            dataMaxSize = (eachLinePrintSize + 4 + zwidth / 8) * 2;

        byte[] reset = new byte[]{0x18, 0x00};
        byte[] draw2PxPoint = new byte[dataMaxSize * height];

        int count = 0;
        for (int i = 0; i < eachLinePixelBytes.length; i++) {

            // The row is assembled as 0x16, count, padding zeros, row bytes, 0x15 0x01, and it
            // must fit in 1024 bytes.
            byte[] eachPrintData = new byte[1024];
            eachPrintData[0] = 0x16;
            eachPrintData[1] = (byte) (eachLinePrintSize + zwidth / 8);
            for (int p = 0; p < zwidth / 8; p++) {
                eachPrintData[2 + p] = 0;
            }
            for (int j2 = 0; j2 < eachLinePrintSize; j2++) {
                eachPrintData[2 + zwidth / 8 + j2] = eachLinePixelBytes[i][j2];
            }

            eachPrintData[2 + eachLinePrintSize + zwidth / 8] = 0x15;
            eachPrintData[2 + eachLinePrintSize + zwidth / 8 + 1] = 0x01;

            // The compressed path takes only the padding and row bytes, then writes 0x18, the
            // compressed length, the pairs and the same trailer.
            if (acompress) { //逐行压缩
                byte[] compressBuf = new byte[eachLinePrintSize + zwidth / 8];
                System.arraycopy(eachPrintData, 2, compressBuf, 0, compressBuf.length);

                byte[] dst = compressByteData(compressBuf);
                // reset is shared across rows, and its second byte is rewritten each time.
                reset[1] = (byte) dst.length;
                System.arraycopy(reset, 0, draw2PxPoint, count, reset.length);
                count += reset.length;
                System.arraycopy(dst, 0, draw2PxPoint, count, dst.length);
                count += dst.length;

                byte[] trailer = new byte[]{0x15, 0x01};
                System.arraycopy(trailer, 0, draw2PxPoint, count, trailer.length);
                count += trailer.length;


            } else {
                // Rows sit at fixed offsets i * dataMaxSize, so this array is returned as it is.
                System.arraycopy(eachPrintData, 0, draw2PxPoint, i * dataMaxSize, dataMaxSize);
            }
        }

        if (!acompress) {
            Log.i("fdh", "原始大小:" + draw2PxPoint.length);
            return draw2PxPoint;
        } else {
            int ysize = 0;
            int zsize = (eachLinePrintSize + 4 + zwidth / 8) * height;

            Log.i("fdh", "压缩前大小：" + zsize);

            byte[] dst = new byte[count];
            System.arraycopy(draw2PxPoint, 0, dst, 0, count);
            ysize = count;
            int dsize = zsize - ysize;
            // Example: 5200 bytes before and 1300 after give a difference of 3900 and a rate of
            // 75%.
            Log.i("fdh", "压缩后大小：" + ysize
                    + "------相差：" + (dsize)
                    + "压缩率：" + (dsize * 100 / zsize) + "%"
            );
            return dst;
        }
    }
}
