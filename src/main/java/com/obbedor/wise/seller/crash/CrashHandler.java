/*
 * Singleton that, once init is called, becomes the process-wide uncaught-exception handler; it
 * logs the stack trace, then hands the crash to the handler installed before it.
 */
package com.obbedor.wise.seller.crash;

import android.content.Context;

import com.obbedor.app.core.common.LogUtil;

/**
 * 未捕获异常的处理：记下异常，再交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Read before the replacement; reading afterwards would return this handler and make it
		// call itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtil.e("CrashHandler", android.util.Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
