/*
 * Returns a random UUID string in lowercase hyphenated form.
 */
package com.obbedor.app.core.common;

import java.util.UUID;

public class UUIDUtil {
	
	/**
	 * 获取UUID
	 */
    public String genUUID(){
    	return UUID.randomUUID().toString().toLowerCase();
    }
	    

}
