/*
 * Turns an Android Bitmap, either given directly or decoded from an image file, into printer data
 * by passing it through BitmapPrinter.writeRaster24Stream into an in-memory byte stream. Both
 * conversions null the inherited buffer field first and fill it only on success, so the field and
 * the return value agree. Failures set a static last-error code instead of throwing: 16386 for a
 * missing file, 16385 for a decode exception, and 16387 for a writer exception or a non-success
 * result.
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
 * Same steps as ThermalPrinterCommand, but the result is kept in the inherited buffer field instead of
 * its own.
 */
public class Dot24PrinterCommand extends PrinterCommand
{
	public Dot24PrinterCommand(VAR.TransType transType, String connStr)
	{
		super(transType, connStr);
	}

	@Override
	public byte[] convertBitmap(Bitmap bitmap)
	{
		int iRet = 0;

		// Reset before converting so that a failed call leaves null here, not the last good
		// result.
		buffer = null;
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
		
		// Only a return of 1 counts as success; any other value records 16387 and returns the
		// still-null buffer.
		if (iRet == 1)
		{
			buffer = stream.toByteArray();
		}
		else
		{
			PrinterErrors.setLastErrorCode(16387);
		}
		
		return buffer;
	}

	@Override
	public byte[] convertText(String imagePath)
	{
		int iRet=0;

		buffer = null;
		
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
				buffer = stream.toByteArray();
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
		
		return buffer;
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
}
