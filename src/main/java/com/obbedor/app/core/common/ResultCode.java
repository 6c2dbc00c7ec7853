/*
 * Result and UI-action codes with fixed integer values, plus reverse lookup from an int.
 */
package com.obbedor.app.core.common;

import java.util.HashMap;
import java.util.Map;

public enum ResultCode {
	ERROR_TIMEOUT(1),
	ERROR_NO_NETWORK(2),
	//关闭网络连接进度条显示或隐藏
	CLOSE_PROGRESS_BAR(3),
	SHOW_PROGRESS_BAR(4),
	ERROR_NETWORK(7),
	ERROR_INTERNAL(8),
	//显示对话框
	SHOW_DIALOG(13),
	SUCCEED(14),
	FAIL(15),
	LOGIN_TIMEOUT(16),
	SOB_CHANGE(17),
	NO_PERMISSION(18),
	OTHER_LOGIN(19),
	//当前Activity未作出任何动作
	NO_ACTION(20),
	//显示提示内容
	SHOW_TOAST(21),
	//提示并重新登录
	ReLoginAlert(22),
	//业务正在执行中
	BalanceIng(23)
	;
	
	
	private final int code;
	/**
	 * Gaps in the numbering (5, 6, 9–12) mean fromCode(5) returns null, as does any unlisted
	 * value.
	 */
	private static final Map codeMap = new HashMap();	
	static{
		// Runs after every constant is built, so values() is complete; duplicate codes would keep
		// only the last constant.
		for(ResultCode code : ResultCode.values()){
			codeMap.put(code.getCode() , code);
		}
	}
	
	ResultCode(int c) {
		code = c;
	}

	public int getCode() {
		return code;				
	}
	
	public static ResultCode fromCode(int rc){
		return (ResultCode)codeMap.get(rc);
	}
}
