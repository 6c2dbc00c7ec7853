/*
 * Sets up file logging through LogConfigurator. configure builds a directory named logName under
 * external storage, saves it in Default_Log_Dir, and sends all loggers at DEBUG level and above to
 * seller.log there.
 */
package com.obbedor.app.core.common;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

/**
 * 定义了应用日志格式
 * 
 */
public class Log4jConfigure {
	public static LogConfigurator logConfigurator = new LogConfigurator();
	public static String Default_Log_Dir = "";

	public static void configure(String logName){
		
		try{
			Default_Log_Dir = Environment.getExternalStorageDirectory()
					+ File.separator + logName + File.separator;
			logConfigurator.setFileName(Default_Log_Dir + "seller.log");
			logConfigurator.setMaxBackupSize(4);
			// Files roll over at 10 MiB (1024*1024*10 bytes), keeping up to 4 backups.
			logConfigurator.setMaxFileSize(1024 * 1024 * 10);
			logConfigurator.setUseFileAppender(true);
			logConfigurator.setImmediateFlush(true);
			logConfigurator.setRootLevel(Level.DEBUG);
			logConfigurator.setLevel("org.apache", Level.DEBUG);
			logConfigurator.setFilePattern("%d%t%p%c:%t%m%n");
			logConfigurator.configure();
		}
		catch (Throwable e) {
			  // Any failure, including a missing storage directory, is caught here, so configure
			  // never throws. The error goes through LogUtil.e, which prints nothing while
			  // LogUtil.isReal() is true.
			  logConfigurator.setResetConfiguration(true); 
			  LogUtil.e("Log4jConfigure","Log4j config error, use default config. Error:"+e);
		  }
	}

}
