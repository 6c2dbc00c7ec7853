/*
 * Sets up log4j file logging to "seller.log" in a folder named after the package on external
 * storage; configure() must run before log4j loggers write there. On any failure it sets the reset
 * flag on the shared configurator and reports the error through LogUtil.
 */
package com.obbedor.app.core.common;

import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;

import org.apache.log4j.Level;

public class LogConfig {
	/**
	 * Computed once at class load, so external storage must be reachable then; the trailing
	 * separator lets the file name be appended directly.
	 */
	public static String logFilePath = Environment.getExternalStorageDirectory() + File.separator + AndroidUtil.getPakeageName()+ File.separator;
	public static LogConfigurator logConfigurator = new LogConfigurator();
	public static  void configure(){
		try {
		logConfigurator.setFileName(logFilePath + "seller.log");
        logConfigurator.setMaxBackupSize(4);
        // 1024 * 1024 * 10 = 10485760 bytes per file, with up to 4 rolled backups kept.
        logConfigurator.setMaxFileSize(1024 * 1024 * 10);
        logConfigurator.setUseFileAppender(true);
        logConfigurator.setImmediateFlush(true);
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.DEBUG);
        logConfigurator.setFilePattern("%d%t%p%c:%t%m%n");
        logConfigurator.configure();    
		}catch(Throwable e){
	        // This only sets the flag on the shared configurator; configure() is not called again
	        // here.
	        logConfigurator.setResetConfiguration(true);
			LogUtil.error("Log4jConfigure","Log4j config error, use default config. Error:" + e);
		}
	}   
}
