/*
 * Wraps DES in CBC mode with PKCS5 padding behind string-based methods. Every constructor passes a
 * key and IV into initCiphers, which builds one encrypt Cipher and one decrypt Cipher that all
 * later calls reuse. encrypt runs the cipher and Base64-encodes the result through BASE64Custom,
 * and decrypt Base64-decodes and then deciphers, so ciphertext travels as Base64 text.
 */
package com.obbedor.app.core.security;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesSecurity 
{	

	/**
	 * Shared by every encrypt or decrypt call on this instance; doFinal returns a cipher to its
	 * initialized state, so each call starts again from the same IV.
	 */
	private Cipher encryptCipher;
	private Cipher decryptCipher;
	private BASE64Custom base64;
	
	/**
	 * Supplies the IV for the no-argument and single-String constructors; DES in CBC mode needs
	 * exactly 8 IV bytes.
	 */
	private String iv = "CHANGEME";
	/**
	 * Read only by the no-argument constructor; the other constructors take the key as a
	 * parameter, which shadows this field.
	 */
	private String key = "CHANGEME"; //8个字符8x8=64bit
	
	public DesSecurity()
	   throws InvalidAlgorithmParameterException, InvalidKeyException,
	           NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException 
	{
		if( key == null )
			throw new NullPointerException("Parameter is null!");
		
		initCiphers(key.getBytes(), iv.getBytes() );	
		
	}
	
	/**
	 * Accepts a key written like array text: for "[1, 2, 3]", brackets, commas and spaces are
	 * removed to give "123", which is then padded to "123" followed by 21 '0' characters.
	 */
	public DesSecurity( String key )
			   throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException 
	{
		if( key == null )
			throw new NullPointerException("Parameter is null!");
				
					key = key.replace("[", "");
					key = key.replace("]", "");
					key = key.replace(",", "");
					key = key.replace(" ", "");
				
				
				// The padding means even a very short input still reaches the 8 bytes that
				// DESKeySpec requires; an input longer than 24 characters keeps only its first 23.
				if( key.length() < 24 )//长度不足24时补齐到24
				{
					while (true) 
					{
						if (!(key.length() < 24))  break;
						key += "0";	//位数不足的部分填充0
						if (key.length() == 24)		break;
					}

				} 
				else if( key.length() > 24 )
				{
					key = key.substring(0, 23);
 
				} 
				
				initCiphers(key.getBytes(), iv.getBytes() );

	}
	
	/**
	 * The IV string's default-charset bytes are used directly; a null iv throws
	 * NullPointerException at getBytes.
	 */
	public DesSecurity( String key, String iv )
	   throws InvalidAlgorithmParameterException, InvalidKeyException,
	          NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException 
	{
		if( key == null )
			throw new NullPointerException("Parameter is null!");
		
		initCiphers(key.getBytes(), iv.getBytes() );
	}
		
	public DesSecurity( String key, byte[] iv )
	   throws InvalidAlgorithmParameterException, InvalidKeyException,
	          NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException
	{
		// There is no explicit null check here; a null key still fails with NullPointerException
		// at getBytes.
		initCiphers(key.getBytes(), iv);
	}

	private void initCiphers(byte[] key, byte[] iv)
	   throws InvalidAlgorithmParameterException, InvalidKeyException,
	          NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException 
	{
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException if fewer are given;
        // an IV that is not 8 bytes makes init throw InvalidAlgorithmParameterException.
        DESKeySpec desKeySpec = new DESKeySpec(key);

        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKeySpec);

        IvParameterSpec  paramSpec = 
            new IvParameterSpec(iv);

        // Using one cipher per direction keeps encryption state and decryption state from
        // interfering.
        encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        decryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

        encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
        decryptCipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
           
        base64 = new BASE64Custom();
	}
	
	/**
	 * Ciphertext length is the input rounded up to the next multiple of 8, with a whole extra
	 * block when the input is already aligned; then Base64 is applied, so 5 bytes become 8 cipher
	 * bytes and 12 characters.
	 */
	public String encrypt(byte[] data) throws BadPaddingException, IllegalBlockSizeException
	{	
		return BASE64Custom.encode(encryptCipher.doFinal(data));
		
	}
	
	/**
	 * Text is always encoded as UTF-8 before encryption, so it should be decrypted with outCharSet
	 * "UTF-8" to round-trip.
	 */
	public String encrypt(String text) throws BadPaddingException, IllegalBlockSizeException
	{		
			return encrypt(text.getBytes(StandardCharsets.UTF_8));
	}
	
	/**
	 * Invalid Base64 characters raise RuntimeException from BASE64Custom before decryption; a
	 * padding mismatch after deciphering throws BadPaddingException.
	 */
	public byte[] decrypt(String text) throws BadPaddingException, IllegalBlockSizeException
	{
		return decryptCipher.doFinal(BASE64Custom.decode(text));		
	}
	
	/**
	 * outCharSet is a charset name, and an unknown name throws UnsupportedEncodingException.
	 */
	public String decrypt(String text, String outCharSet) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException
	{		
		return new String(decrypt(text), outCharSet);
	}
}
