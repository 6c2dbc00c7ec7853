package com.obbedor.app.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbedor.wise.seller.JoyinWiseApplication;

/**
 * Uses the default SharedPreferences. If the app context is null, reads return the given default
 * and writes are dropped.
 */
public class PrefUtil {

	public static int getInt2(String sharedPreferencesName, int defInt) {
		int number = defInt;
		Context context = JoyinWiseApplication.getContext();
		if(context != null){
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			number = sharedPreferences.getInt(sharedPreferencesName, defInt);
		}
			
		return number;
	}
	
	public static void putString(String key,String value){
		Context context = JoyinWiseApplication.getContext();
		if(context != null){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
	        editor.putString(key,value);
	        // commit writes to disk on the calling thread before returning.
	        editor.commit();
		}
	}

	public static void putInt(String key, int value) {
		Context context = JoyinWiseApplication.getContext();
		if(context != null){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = sp.edit();
	        editor.putInt(key,value);
	        // Synchronous like putString; the key is overwritten if it exists.
	        editor.commit();
		}
	}
}
