/*
 * Makes an RSA signature with SHA-1 over the UTF-8 bytes of content, using a Base64 PKCS#8 private
 * key, and returns it Base64-encoded through this package's Base64 class.
 */
package com.obbedor.wise.seller.activity.pay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 签名相关操作工具类。
 */
public class SignUtils {
	
	/**
	 * 获取签名
	 * @param content 签名原始内容
	 * @param privateKeyVal 原始私钥
	 */
	public static String sign(String content,String privateKeyVal)
	{
		// Stays null when any step fails, for example a key that does not decode or parse, so
		// callers get null rather than an exception.
		String result = null;
        try 
        {  
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec( Base64.decode(privateKeyVal) );  
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8); 
            
            Signature signature = Signature.getInstance("SHA1WithRSA");  
  
            signature.initSign(priKey);  
            signature.update( content.getBytes("UTF-8") );  
  
            byte[] signed = signature.sign();  
            
            result = Base64.encode(signed);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        
        return result;
	}
}
