/*
 * Converts a Bitmap, or an image file decoded into one, to printer data via
 * BitmapPrinter.writeRaster24Stream, keeping the result in its own public bytes field rather than
 * in the inherited buffer. Missing files, decode exceptions and writer failures each set a static
 * last-error code (16386, 16385 and 16387) and yield null.
 */
package com.dorvinix.printerlib.command;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvinix.printerlib.PrinterErrors;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.util.BitmapPrinter;
import com.dorvinix.printerlib.util.FileUtil;

import java.io.ByteArrayOutputStream;

public class ThermalPrinterCommand extends PrinterCommand
{
	/**
	 * Holds the latest conversion result; each conversion call sets it to null before working, so
	 * after a failure it reads null.
	 */
	public byte[] bytes=null;
	
	public ThermalPrinterCommand(VAR.TransType transType, String connStr)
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
	public byte[] convertBitmap(Bitmap bitmap)
	{
		int iRet = 0;

		bytes = null;
		BitmapPrinter bitmapPrinter = new BitmapPrinter(bitmap);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();

		try
		{
			iRet = bitmapPrinter.writeRaster24Stream(stream);
		}
		catch (Exception e)
		{
			PrinterErrors.setLastErrorCode(16387);
			return null;
		}
		
		// Any writer result other than 1 sets 16387 and returns the cleared field, which is null.
		if (iRet == 1)
		{
			bytes = stream.toByteArray();
		}
		else
		{
			PrinterErrors.setLastErrorCode(16387);
		}
		
		return bytes;
	}

	/**
	 * 读取图片文件，再按convertBitmap的方式转为打印数据。
	 * @param imagePath
	 *            图片路经+文件名
	 * @return 转换后的数据。图片不存在、读取失败或转换失败时返回null。
	 */
	@Override
	public byte[] convertText(String imagePath)
	{
		bytes = null;
		int iRet=0;
		
		// Existence is checked first, so a missing path is reported as 16386 before any decode is
		// tried.
		if (FileUtil.exists(imagePath))
		{
			Bitmap bitmap = null;

			try
			{
				bitmap = BitmapFactory.decodeFile(imagePath);
			}
			catch (Exception e)
			{
				PrinterErrors.setLastErrorCode(16385);
				return null;
			}

			BitmapPrinter bitmapPrinter = new BitmapPrinter(bitmap);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			
			try
			{
				iRet = bitmapPrinter.writeRaster24Stream(stream);
			}
			catch (Exception e)
			{
				PrinterErrors.setLastErrorCode(16387);
				return null;
			}

			if (iRet == 1)
			{
				bytes = stream.toByteArray();
			}
			else
			{
				PrinterErrors.setLastErrorCode(16387);
			}
		}
		else
		{
			PrinterErrors.setLastErrorCode(16386);
			return null;
		}
		
		return bytes;
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
}
