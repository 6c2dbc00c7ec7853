/*
 * Builds black-and-white Bitmaps from text with ZXing: QR codes at a fixed requested size, and
 * one-dimensional barcodes chosen either by BarcodeType or by the BAR_TYPE_* integers. Each
 * builder encodes to a BitMatrix and copies it into an ARGB_8888 pixel array, with set bits black
 * and clear bits white, and returns null when the writer fails. barcodeWidth and encodeWidth run
 * the same text through the individual one-dimensional writers to learn its module count, which
 * the builders use to pick a pixel width.
 */
package com.module.mprinter.zxing;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class CodeEncodeUtil {

    /**
     * Integer selectors for the int-typed createBarcode, barcodeWidth and encodeWidth; they serve
     * only as switch labels here and are not ZXing values.
     */
    public static final int BAR_TYPE_CODE_128 = 0;
    public static final int BAR_TYPE_CODE_39 = 1;
    public static final int BAR_TYPE_CODA = 2;
    public static final int BAR_TYPE_EAN_8 = 3;
    public static final int BAR_TYPE_EAN_13 = 4;
    public static final int BAR_TYPE_UPC_A = 5;

    /**
     * Within this class only ERROR_CORRECTION_LEVEL_H is read, as the raw int 4 put under the
     * error-correction hint in both createBarcode overloads; createQRCode takes the
     * ErrorCorrectionLevel enum instead.
     */
    public static final int ERROR_CORRECTION_LEVEL_M = 2;
    public static final int ERROR_CORRECTION_LEVEL_Q = 3;
    public static final int ERROR_CORRECTION_LEVEL_L = 1;
    public static final int ERROR_CORRECTION_LEVEL_H = 4;

    public static final int ENCODE_UTF8 = 1;
    public static final int ENCODE_GBK = 2;
    public static final int ENCODE_ISO8 = 3;

    /**
     * Crops to the bounding box of set bits: getEnclosingRectangle gives left, top, width and
     * height, and each new cell is copied from the offset position. A matrix with no set bits
     * makes that call return null, so reading rec[2] then throws NullPointerException.
     */
    public static BitMatrix deleteWhite(BitMatrix matrix) {
        int[] rec = matrix.getEnclosingRectangle();
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    public static Bitmap createQRCode(String content,
                                      ErrorCorrectionLevel ecl, int code_type) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // The charset hint makes ZXing encode the text as UTF-8 bytes rather than in its
            // default character set.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // A null ecl throws NullPointerException in this switch, which the catch below turns
            // into a null result.
            switch (ecl) {
                case L:
                    hst.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L);
                    break;
                case M:
                    hst.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M);
                    break;
                case Q:
                    hst.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.Q);
                    break;
                case H:
                    hst.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H);
                    break;
            }

            hst.put(EncodeHintType.MARGIN, 0);

            QRCodeWriter qRCodeWriter = new QRCodeWriter();

            // QRCodeWriter scales modules by a whole factor to fit the 150 pixels and pads the
            // remainder with white: with margin 0, a 21-module symbol gets 7 pixels per module,
            // 147 pixels, and 1 pixel of border on the left and 2 on the right. A symbol of more
            // than 150 modules yields a larger matrix.
            BitMatrix bitMatrix = qRCodeWriter.encode(content,
                    BarcodeFormat.QR_CODE, 150, 150, hst);
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();

            // The array is row-major, so pixel (x, y) sits at y * w + x, matching the stride w
            // passed to setPixels.
            int pixels[] = new int[w * h];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * w + x] = 0xFF000000;
                    else
                        pixels[y * w + x] = 0xFFFFFFFF;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            return bitmap;
        } catch (Exception ex) {
            return null;
        }
    }

    public static Bitmap createBarcode(String contents,
                                       BarcodeType barcodeType, int width, int height) {
        // MARGIN 0 removes the quiet zone on both sides.
        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.MARGIN, 0);
        hst.put(EncodeHintType.ERROR_CORRECTION,
                ERROR_CORRECTION_LEVEL_H);

        try {
            BitMatrix bitMatrix = null;
            switch (barcodeType) {
                // Each branch replaces null contents with a zero-filled default sized for its
                // symbology: eight digits for Code128, Code39 and EAN8, eight digits wrapped in
                // '*' for Codabar, thirteen for EAN13 and twelve for UPC-A. A zero width becomes
                // the bare module count, so each module is one pixel wide.
                case Code128:
                    if (contents == null) {
                        contents = "00000000";
                    }
                    if (width == 0) {
                        width = barcodeWidth(contents, barcodeType);
                    }
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.CODE_128, width, height, hst);
                    break;
                case Code39:
                    if (contents == null) {
                        contents = "00000000";
                    }
                    if (width == 0) {
                        width = barcodeWidth(contents, barcodeType);
                    }
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.CODE_39, width, height, hst);
                    break;
                case Codabar:
                    if (contents == null) {
                        contents = "*00000000*";
                    }
                    if (width == 0) {
                        width = barcodeWidth(contents, barcodeType);
                    }
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.CODABAR, width, height, hst);
                    break;
                case EAN8:
                    if (contents == null) {
                        contents = "00000000";
                    }
                    if (width == 0) {
                        width = barcodeWidth(contents, barcodeType);
                    }
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.EAN_8, width, height, hst);
                    break;
                case EAN13:
                    if (contents == null) {
                        contents = "0000000000000";
                    }
                    if (width == 0) {
                        width = barcodeWidth(contents, barcodeType);
                    }
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.EAN_13, width, height, hst);
                    break;
                // This default branch handles UPCA.
                default:
                    if (contents == null) {
                        contents = "000000000000";
                    }
                    if (width == 0) {
                        width = barcodeWidth(contents, barcodeType);
                    }
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.UPC_A, width, height, hst);
                    break;
            }
            // The pixel rows follow the requested height, while the columns follow the matrix
            // width.
            int w = bitMatrix.getWidth();
            int pixels[] = new int[w * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * w + x] = 0xFF000000;
                    else
                        pixels[y * w + x] = 0xFFFFFFFF;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(w, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap createBarcode(String contents, int width, int height,
                                       int type, int encode) {
        // Width is snapped to a whole multiple of the module count, between the requested width
        // and 384 pixels; ZXing's one-dimensional writers draw each module a whole number of
        // pixels wide, so an exact multiple leaves no leftover white padding. This call runs
        // before the try, so contents a writer rejects throw IllegalArgumentException from here
        // instead of returning null.
        width = barcodeWidth(contents, type, width, 384);

        Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
        hst.put(EncodeHintType.MARGIN, 0);
        hst.put(EncodeHintType.ERROR_CORRECTION,
                ERROR_CORRECTION_LEVEL_H);

        try {
            BitMatrix bitMatrix = null;
            // UPC_A and unknown types both encode as UPC-A; for these, barcodeWidth leaves the
            // requested width unchanged.
            switch (type) {
                case BAR_TYPE_CODE_128:
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.CODE_128, width, height, hst);
                    break;
                case BAR_TYPE_CODE_39:
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.CODE_39, width, height, hst);
                    break;
                case BAR_TYPE_CODA:
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.CODABAR, width, height, hst);
                    break;
                case BAR_TYPE_EAN_8:
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.EAN_8, width, height, hst);
                    break;

                case BAR_TYPE_EAN_13:
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.EAN_13, width, height, hst);
                    break;
                case BAR_TYPE_UPC_A:
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.UPC_A, width, height, hst);
                    break;
                default:
                    bitMatrix = new MultiFormatWriter().encode(contents,
                            BarcodeFormat.UPC_A, width, height, hst);
                    break;
            }
            int w = bitMatrix.getWidth();
            // Unlike the enum overload, the rows come from the matrix height.
            int h = bitMatrix.getHeight();
            int pixels[] = new int[w * h];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * w + x] = 0xFF000000;
                    else
                        pixels[y * w + x] = 0xFFFFFFFF;
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the module count of the encoded pattern, without quiet zone or scaling; any EAN-13
     * gives 95. The default branch, reached for UPCA, uses EAN13Writer, and writer errors
     * propagate as IllegalArgumentException.
     */
    public static int barcodeWidth(String contents, BarcodeType barcodeType) {
        boolean[] data = new boolean[0];
        switch (barcodeType) {
            case Code128:
                Code128Writer code128Writer = new Code128Writer();
                data = code128Writer.encode(contents);
                break;
            case Code39:
                Code39Writer code39Writer = new Code39Writer();
                data = code39Writer.encode(contents);
                break;
            case Codabar:
                CodaBarWriter codaBarWriter = new CodaBarWriter();
                data = codaBarWriter.encode(contents);
                break;
            case EAN8:
                EAN8Writer ean8Writer = new EAN8Writer();
                data = ean8Writer.encode(contents);
                break;
            case EAN13:
                EAN13Writer ean13Writer = new EAN13Writer();
                data = ean13Writer.encode(contents);
                break;
            default:
                EAN13Writer writer = new EAN13Writer();
                data = writer.encode(contents);
                break;
        }
        return data.length;
    }

    /**
     * Returns the smallest whole multiple of the module count that reaches minWidth, reduced to the
     * largest multiple within maxWidth if that exceeds it. With 68 modules, min 200 gives 204; min 380 gives
     * 408, which is over 384, so 340. If the modules alone exceed maxWidth, the count itself is
     * returned. Unknown types, including BAR_TYPE_UPC_A, return minWidth.
     */
    public static int barcodeWidth(String contents, int type,
                                   int minWidth, int maxWidth) {
        boolean[] data = new boolean[0];
        switch (type) {
            case BAR_TYPE_CODE_128:
                Code128Writer code128Writer = new Code128Writer();
                data = code128Writer.encode(contents);
                break;
            case BAR_TYPE_CODE_39:
                Code39Writer code39Writer = new Code39Writer();
                data = code39Writer.encode(contents);
                break;
            case BAR_TYPE_CODA:
                CodaBarWriter codaBarWriter = new CodaBarWriter();
                data = codaBarWriter.encode(contents);
                break;
            case BAR_TYPE_EAN_8:
                EAN8Writer ean8Writer = new EAN8Writer();
                data = ean8Writer.encode(contents);
                break;
            case BAR_TYPE_EAN_13:
                EAN13Writer ean13Writer = new EAN13Writer();
                data = ean13Writer.encode(contents);
                break;
            default:
                return minWidth;
        }
        // 取条码模块数的整数倍，超过最大宽度时向下取整
        int mod = data.length;
        // A minWidth of zero or below the module count makes the ratio 1, so the result is the
        // module count itself.
        double angle = (double) Math.max(minWidth, mod) / mod;
        int mul = (int) Math.ceil(angle);
        int anWidth = mul * mod;
        if (anWidth > maxWidth) {
            mul = Math.max(1, maxWidth / mod);
            return mul * mod;
        }
        return anWidth;
    }

    /**
     * Reports the module count for an int type, or -1 when the writer rejects the text with
     * IllegalArgumentException. The default branch, which includes BAR_TYPE_UPC_A, prefixes a zero
     * and encodes as EAN-13, since a UPC-A number with a leading zero is a valid EAN-13; a
     * twelve-digit UPC-A thus gives 95.
     */
    public static int encodeWidth(String content, int type) {
        boolean[] data;
        try {
            switch (type) {
                case BAR_TYPE_CODE_128:
                    Code128Writer writer = new Code128Writer();
                    data = writer.encode(content);
                    break;
                case BAR_TYPE_CODE_39:
                    Code39Writer code39Writer = new Code39Writer();
                    data = code39Writer.encode(content);
                    break;
                case BAR_TYPE_CODA:
                    CodaBarWriter codaBarWriter = new CodaBarWriter();
                    data = codaBarWriter.encode(content);
                    break;
                case BAR_TYPE_EAN_8:
                    EAN8Writer ean8Writer = new EAN8Writer();
                    data = ean8Writer.encode(content);
                    break;
                case BAR_TYPE_EAN_13:
                    EAN13Writer ean13Writer = new EAN13Writer();
                    data = ean13Writer.encode(content);
                    break;
                default:
                    content = "0" + content;
                    ean13Writer = new EAN13Writer();
                    data = ean13Writer.encode(content);
                    break;
            }
        } catch (IllegalArgumentException e) {
            return -1;
        }
        return data.length;
    }

}
