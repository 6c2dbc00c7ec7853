/*
 * Decrypts a stream with three chained DES passes keyed from a 48-character hex string. getKey
 * builds such a string by joining a 16-character slice of the MD5 hex digest of each of three
 * inputs; decryptAsStream splits it back into three 8-byte keys, buffers the whole input, and
 * removes the layers in reverse key order. The copy helpers move bytes in 4 KB chunks.
 */
package com.obbedor.app.core.common;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class FileEncrypter
{
	public static String getKey(String pUserName, String pUserSeq, String pDesk)
	{
		// Three 16-character slices give the 48 characters that decryptAsStream checks for.
		return md5s(pUserName) + md5s(pUserSeq) + md5s(pDesk);
	}

	public InputStream decryptAsStream(InputStream in, String pKey)
	{
		try
		{
			// Any other key length, or any failure during decryption, yields null rather than an
			// exception.
			if (pKey.length() == 48)
			{
				byte[] mKey1 = getKeyByStr(pKey.substring(0, 16));
				byte[] mKey2 = getKeyByStr(pKey.substring(16, 32));
				byte[] mKey3 = getKeyByStr(pKey.substring(32, 48));
				ByteArrayOutputStream mOut = new ByteArrayOutputStream();
				this.copy(in, mOut);
				// Key three is applied first and key one last, the reverse of their order in the
				// key string.
				byte[] mContens = decryptByDES(mOut.toByteArray(), mKey3);
				mContens = decryptByDES(mContens, mKey2);
				mContens = decryptByDES(mContens, mKey1);

				ByteArrayInputStream mInStream = new ByteArrayInputStream(
						mContens);
				return mInStream;
			}
		} catch (Exception e)
		{
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}
	
	
	public static int copy(InputStream input, OutputStream output)
	        throws IOException {
	    long count = copyLarge(input, output);
	    // Returns -1 when the byte count does not fit in an int, although all bytes have still
	    // been copied.
	    if (count > Integer.MAX_VALUE) {
	        return -1;
	    }
	    return (int) count;
	}
	
	public static long copyLarge(InputStream input, OutputStream output)
	        throws IOException {
	    byte[] buffer = new byte[4096];
	    long count = 0;
	    int n = 0;
	    while (-1 != (n = input.read(buffer))) {
	        output.write(buffer, 0, n);
	        count += n;
	    }
	    return count;
	}	

	private byte[] decryptByDES(byte[] pData, byte[] pKeyValue)
			throws InvalidKeyException, NoSuchAlgorithmException,
			InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException
	{
		DESKeySpec mDesKeySpec = new DESKeySpec(pKeyValue);
		SecretKeyFactory mKeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey mSecretKey = mKeyFactory.generateSecret(mDesKeySpec);
		// Uses the provider's default mode and padding for DES.
		Cipher mCipher = Cipher.getInstance("DES");
		mCipher.init(Cipher.DECRYPT_MODE, mSecretKey);
		return mCipher.doFinal(pData);
	}

	private byte[] getKeyByStr(String pValues)
	{
		// Each pair of hex characters becomes one byte, so 16 characters yield the 8 bytes
		// DESKeySpec reads; values above 127 wrap to negative bytes.
		byte[] mResult = new byte[pValues.length() / 2];
		for (int i = 0; i < pValues.length() / 2; i++)
		{
			int mValue1 = getChrInt(pValues.charAt(i * 2));
			int mValue2 = getChrInt(pValues.charAt(i * 2 + 1));
			Integer mV = new Integer(mValue1 * 16 + mValue2);
			byte b = mV.byteValue();
			mResult[i] = b;
		}
		return mResult;
	}

	private int getChrInt(char pC)
	{
		int mResult = 0;
		// Only digits and uppercase A-F are recognised; any other character, lowercase letters
		// included, maps to 0.
		mResult = (pC == "0".charAt(0)) ? 0 : mResult;
		mResult = (pC == "1".charAt(0)) ? 1 : mResult;
		mResult = (pC == "2".charAt(0)) ? 2 : mResult;
		mResult = (pC == "3".charAt(0)) ? 3 : mResult;

		mResult = (pC == "4".charAt(0)) ? 4 : mResult;
		mResult = (pC == "5".charAt(0)) ? 5 : mResult;
		mResult = (pC == "6".charAt(0)) ? 6 : mResult;
		mResult = (pC == "7".charAt(0)) ? 7 : mResult;

		mResult = (pC == "8".charAt(0)) ? 8 : mResult;
		mResult = (pC == "9".charAt(0)) ? 9 : mResult;
		mResult = (pC == "A".charAt(0)) ? 10 : mResult;
		mResult = (pC == "B".charAt(0)) ? 11 : mResult;

		mResult = (pC == "C".charAt(0)) ? 12 : mResult;
		mResult = (pC == "D".charAt(0)) ? 13 : mResult;
		mResult = (pC == "E".charAt(0)) ? 14 : mResult;
		mResult = (pC == "F".charAt(0)) ? 15 : mResult;
		return mResult;
	}

	public static String md5s(String pStr)
	{
		String mResult = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Uses the platform default charset, so non-ASCII input can hash differently on
			// different platforms.
			md.update(pStr.getBytes());

			byte b[] = md.digest();
			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0, bLen = b.length; offset < bLen; offset++)
			{
				i = b[offset];
				if (i < 0)
				{
					// Converts the signed byte to 0-255, and values below 16 get a leading zero,
					// so each byte yields exactly two hex digits.
					i += 256;
				}
				if (i < 16)
				{
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
 
			mResult = buf.toString();
			
			// Keeps hex characters 8 to 23 of the 32-character digest, the middle 8 bytes.
			return mResult.substring(8,24);
		} catch (NoSuchAlgorithmException e)
		{
			ThrowableExtension.printStackTrace(e);
		}

		// Reached only when MD5 is unavailable, returning null.
		return mResult;
	}
}
