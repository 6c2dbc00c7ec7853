/*
 * Static reads and writes on the app's default SharedPreferences, keyed by name. Each call gets
 * the application context from JoyinWiseApplication again, so these work without a passed-in
 * context and use the same file as any other user of the default preferences. The writes are
 * synchronous, so a value is stored by the time the call returns.
 */
package com.obbedor.app.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obbedor.wise.seller.JoyinWiseApplication;

/**
 * Uses the default SharedPreferences. If the app context is null, reads return the given default
 * and writes are dropped.
 */
public class PreferenceUtils {

	public static int getInt(String sharedPreferencesName, int defInt) {
		// Starting from the default means a null context simply returns it.
		int number = defInt;
		Context context = JoyinWiseApplication.getContext();
		if(context != null){
			SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			// SharedPreferences.getInt throws ClassCastException if the key holds a value that is
			// not an int.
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

	public static String getString(String key, String defValue) {
		Context context = JoyinWiseApplication.getContext();
		// A null context gives the default; otherwise the default is used only when the key is
		// absent.
		return context == null ? defValue : PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		Context context = JoyinWiseApplication.getContext();
		return context == null ? defValue : PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		Context context = JoyinWiseApplication.getContext();
		if(context != null){
			// The same synchronous commit as putString, written as a single chain.
			PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
		}
	}
}
