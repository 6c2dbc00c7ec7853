/*
 * Static helpers that read raw attributes straight from an AttributeSet, passing null as the
 * namespace and falling back to the given default, or null, when the attribute is absent.
 */
package com.obbedor.app.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 
 * xml 属性获取
 */
public class StyleableUtil {

	public static String TAG = "StyleableUtil";
	
	public static Boolean getBoolean(AttributeSet attrs, String attrName,
			Boolean defValue) {

		return attrs.getAttributeBooleanValue(null, attrName, defValue);
	}
	
	public static float getFloat(AttributeSet attrs, String attrName,
			float defValue) {
		
		return attrs.getAttributeFloatValue(null, attrName, defValue);
	}

	public static int getInt(AttributeSet attrs, String attrName,
			int defValue) {
		
		return attrs.getAttributeIntValue(null, attrName, defValue);
	}
	
	public static int getColor(AttributeSet attrs, String attrName,
			int defValue) {
		
		// The color is read with getAttributeIntValue, so no resource or theme lookup is done
		// here.
		return attrs.getAttributeIntValue(null, attrName, defValue);
	}
	
	public static String getString(AttributeSet attrs, String attrName) {
		
		return attrs.getAttributeValue(null, attrName);
	}
	
	public static Drawable getDrawable(Context mContext, AttributeSet attrs,
			String attrName) {
		
		// A resource id of 0, the default for a missing attribute, gives null instead of a
		// drawable.
		int resId = attrs.getAttributeResourceValue(null, attrName, 0);
		
		if(resId > 0){
			return mContext.getResources().getDrawable(resId);
		}
		else{
			return null;
		}
	}
	
}
