/*
 * Renders text as a QR code with zxing's QRCodeWriter, asking for UTF-8, then copies each matrix
 * cell into an ARGB pixel array; createQrCodeBitmap is just another name for it.
 */
package com.dorvinix.printerlib.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class BitmapHelper {

	/** A black-on-white QR code of the text, width x height pixels; null when it cannot be encoded. */
	public static Bitmap createQrCode(String text, int width, int height) {
		try {
			Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			// The matrix can be larger than the requested width and height when the code needs
			// more room, so the bitmap is sized from the matrix.
			int w = matrix.getWidth();
			int h = matrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		} catch (Exception e) {
			// Any encoding error, including empty text or a bad size, ends here as null.
			return null;
		}
	}

	public static Bitmap createQrCodeBitmap(String text, int width, int height) {
		return createQrCode(text, width, height);
	}
}
