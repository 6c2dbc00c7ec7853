/*
 * Turns a name into pinyin text using PinyinConverter tokens: type 2 tokens contribute their
 * target, all other tokens their original source text. getSpell joins full targets in lowercase,
 * and getInitials joins first letters in uppercase.
 */
package com.obbedor.app.core.common;

import java.util.ArrayList;

public class SpellUtil {
	
	/**
	 * 获取拼音
	 */
	public static String getSpell(String name){
		ArrayList<PinyinConverter.Token> ary = PinyinConverter.getInstance().get(name);
		StringBuilder firstSpell = new StringBuilder();  
		if(ary != null && ary.size() > 0)
		for (PinyinConverter.Token item : ary) {  
		    // Example: type 2 tokens with targets "zhang" and "san" give "zhangsan" here and "ZS"
		    // from getInitials.
		    if(2 == item.type)  
		        firstSpell.append(item.target);
		    else
		    	firstSpell.append(item.source); 
		} 
		
		return firstSpell.toString().toLowerCase();
	}
	
	/**
	 * 获取拼音首字母
	 */
	public static String getInitials(String name){
		ArrayList<PinyinConverter.Token> ary = PinyinConverter.getInstance().get(name);
			
		StringBuilder firstSpell = new StringBuilder();  
		// A null or empty token list leaves the builder empty, so the result is "".
		if(ary != null && ary.size() > 0)
		for (PinyinConverter.Token item : ary) {  
		    if(2 == item.type){

		        // Requires a non-empty target; substring(0, 1) throws on an empty string.
		        firstSpell.append(item.target.substring(0, 1));  

		    }
		    else
		    	firstSpell.append(item.source); 
		}  
		
		return firstSpell.toString().toUpperCase();
		
	}

}
