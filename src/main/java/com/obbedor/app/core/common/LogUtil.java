/*
 * Wraps android.util.Log so that every call prints only while isReal() is false, and isReal()
 * decides this from the configured server address. The private writeLogger sets up Log4j on first
 * use through getLogger, which in turn calls Log4jConfigure.configure. show splits long messages
 * so that no single logcat call goes over 3500 characters.
 */
package com.obbedor.app.core.common;

import android.util.Log;

import org.apache.log4j.Logger;

/**
 * 日志处理类
 */
public class LogUtil {
	/**
	 * Stays null until writeLogger first gets a non-empty message, then holds the logger for the
	 * name passed on that first call.
	 */
	private static Logger logger = null;
	private static void getLogger(String logName) {
		Log4jConfigure.configure(logName);
		logger = Logger.getLogger(logName+".Log4j");
	}

	public static void i(String TAG){
		if(!LogUtil.isReal())
			Log.i("LogUtil",TAG);
	}
	
	/**
	 * 打印调试信息
	 */
	public static void d(String TAG,String msg){
		if(!LogUtil.isReal())
			Log.d(TAG, msg);
	}

	public static void i(String TAG, String msg){
		if(!LogUtil.isReal())
			Log.i(TAG, msg);
	}

	/**
	 * 打印错误信息
	 */
	public static void e(String TAG,String msg){
		if(!LogUtil.isReal())
			Log.e(TAG, msg);
	}	
	
	/**
	 * 打印详细信息
	 */
	public static void v(String TAG,String msg){
		if(!LogUtil.isReal())
			Log.v(TAG, msg);
	}
	
	/**
	 * 打印警告信息
	 */
	public static void w(String TAG,String msg){
		if(!LogUtil.isReal())
			Log.w(TAG, msg);
	}
	
	/**
	 * 打印调试信息
	 */
	public static void d(String TAG,String msg, Exception e){
		if(!LogUtil.isReal())
			Log.d(TAG, msg, e);
	}

	/**
	 * 打印错误信息
	 */
	public static void e(String TAG,String msg, Exception e){
		if(!LogUtil.isReal())
			Log.e(TAG, msg, e);
	}
	
	
	public static void debug(String TAG, String msg){
		d(TAG, msg);
	}

	public static void error(String TAG, String msg){
		e(TAG, msg);
	}

	public static void info(String TAG, String msg){
		i(TAG, msg);
	}

	public static void infoTagged(String TAG, String msg){
		i(TAG, msg);
	}

	public static boolean isProduction() {
		return isReal();
	}

	public static boolean isProductionServer() {
		return isReal();
	}

	public static boolean isReal() {
		
		// Lower-cased first, so the host check ignores case; isProduction and isProductionServer
		// give the same answer.
		String root_ip = APPConstants.HTTP_SERVER_IP.toLowerCase();
		if(root_ip.contains(".erp-vendor.example"))
			return true;
		else
			return false;
	}
	
	/**
	 * 将当前的请求内容写入到文件中<br>
	 * 
	 * @param msg
	 *            日志内容
	 * @param logName
	 *            日志类型（模块统计）
	 */ 
	private static void writeLogger(String msg, String logName, boolean realWrite,String realLogName) {
		
		// Null or empty messages, and those naming a particular host, are dropped before Log4j is
		// configured.
		if(msg != null && StringUtil.isStringNotEmpty(msg)){
			
			if(msg.indexOf("api3.erp-vendor.example") >=0){//统计接口暂不要输出
				return;
			}
			
			if (logger == null)
				getLogger(logName);

			// realWrite forces writing to the file even when isReal() silences the other methods.
			if(realWrite || !LogUtil.isReal()){
				if (logger != null)
					logger.info(msg);
			}
		}
	}
	
	/**
	 * 循环输出日志（解决Android日志长度问题）<br>
	 * 警告：此方法会大量输出日志，请慎重使用
	 */
	public static void show(String tag,String msg){
		
		int MaxLength = 3500;
		
		// This is a ceiling division. Example: 7001 characters gives 7000/3500+1 = 3 chunks; 3500
		// gives 1; an empty string also gives 1, since -1/3500 truncates to 0.
		int loopTimes = (msg.length()-1)/MaxLength+1;
		
		if(loopTimes == 1)
			LogUtil.d(tag,msg);
		else
		{
				
			for(int i=0;i<loopTimes;i++){
				// The last chunk takes the rest of the string, so it can be shorter than 3500;
				// each tag gets an (i/n) suffix.
				if(i+1 == loopTimes)
					LogUtil.d(tag+"（"+(i+1)+"/"+loopTimes+"）",msg.substring(i*MaxLength));
				else
					LogUtil.d(tag+"（"+(i+1)+"/"+loopTimes+"）",msg.substring(i*MaxLength, (i+1)*MaxLength));
			}				
		}
	}
}
