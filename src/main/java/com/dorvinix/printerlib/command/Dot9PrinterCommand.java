/*
 * Converts a Bitmap, or an image file decoded into one, to printer data by writing it through
 * BitmapPrinter.writeRaster8Stream into an in-memory stream and keeping the bytes in the inherited
 * buffer field. Each call replaces that field. Failures are reported through PrinterErrors' static
 * last-error code rather than exceptions, and a successful call leaves the error code untouched.
 */
package com.dorvinix.printerlib.command;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.BitmapPrinter;
import com.dorvinix.printerlib.util.FileUtil;

import java.io.ByteArrayOutputStream;

/**
 * Differs from ThermalPrinterCommand only by calling writeRaster8Stream rather than writeRaster24Stream.
 * Results go to the inherited buffer.
 */
public class Dot9PrinterCommand extends PrinterCommand
{
	public Dot9PrinterCommand(VAR.TransType transType, String connStr)
	{
		super(transType, connStr);
	}

    /**
     * 把图片转为打印数据。
     *
     * @param bitmap
     *            图片
     * @return 转换后的数据。转换失败时返回null。
     */
    @Override
    public byte[] convertBitmap(Bitmap bitmap) {
        int iRet = 0;

        // Nulling the shared field first keeps a failed conversion from returning the previous
        // call's bytes.
        buffer = null;
        BitmapPrinter bitmapPrinter = new BitmapPrinter(bitmap);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            iRet = bitmapPrinter.writeRaster8Stream(stream);
        } catch (Exception e) {
            PrinterErrors.setLastErrorCode(16387);
            return null;
        }

        // 1 is the only success result; for any other value code 16387 is set and null is
        // returned, because buffer was cleared above.
        if (iRet == 1) {
            buffer = stream.toByteArray();
        } else {
            PrinterErrors.setLastErrorCode(16387);
        }

        return buffer;
    }

    /**
     * 读取图片文件，再按convertBitmap的方式转为打印数据。
     *
     * @param imagePath
     *            图片路经+文件名
     * @return 转换后的数据。图片不存在、读取失败或转换失败时返回null。
     */
    @Override
    public byte[] convertText(String imagePath) {
        int iRet = 0;

        buffer = null;

        // Checked before decoding so that a missing path gets its own code, 16386, apart from the
        // decode-exception code 16385.
        if (FileUtil.exists(imagePath)) {
            Bitmap bitmap = null;

            try {
                bitmap = BitmapFactory.decodeFile(imagePath);
            } catch (Exception e) {
                PrinterErrors.setLastErrorCode(16385);
                return null;
            }

            BitmapPrinter bitmapPrinter = new BitmapPrinter(bitmap);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                iRet = bitmapPrinter.writeRaster8Stream(stream);
            } catch (Exception e) {
                PrinterErrors.setLastErrorCode(16387);
                return null;
            }

            if (iRet == 1) {
                buffer = stream.toByteArray();
            } else {
                PrinterErrors.setLastErrorCode(16387);
            }
        } else {
            PrinterErrors.setLastErrorCode(16386);
            return null;
        }

        return buffer;
    }

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
}
