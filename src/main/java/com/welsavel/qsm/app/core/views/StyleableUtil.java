/*
 * Static helpers that read raw attribute values by name from an AttributeSet, using a null
 * namespace and no theme or style resolution. The boolean, float, int and color getters return the
 * given default when the attribute is absent. getString returns null when the attribute is absent.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * 读取样式属性的辅助类。
 */
public class StyleableUtil {

    public static String TAG = "StyleableUtil";

    /**
     * 获得boolean类型属性值
     */
    public static Boolean getBoolean(AttributeSet attrSet, String key, Boolean defValue) {
        return attrSet.getAttributeBooleanValue(null, key, defValue);
    }

    /**
     * 获得float类型属性值
     */
    public static float getFloat(AttributeSet attrSet, String key, float defValue) {
        return attrSet.getAttributeFloatValue(null, key, defValue);
    }

    /**
     * 获得int类型属性值
     */
    public static int getInt(AttributeSet attrSet, String key, int defValue) {
        return attrSet.getAttributeIntValue(null, key, defValue);
    }

    /**
     * 获得int类型颜色
     */
    public static int getColor(AttributeSet attrSet, String key, int defValue) {
        // Reads the color as a plain integer, in exactly the same way as getInt.
        return attrSet.getAttributeIntValue(null, key, defValue);
    }

    /**
     * 获得String类型属性值
     */
    public static String getString(AttributeSet attrSet, String key) {
        return attrSet.getAttributeValue(null, key);
    }

    /**
     * 获得drawable类型属性值
     */
    public static Drawable getDrawable(Context context, AttributeSet attrSet, String key) {
        // A default of 0 stands for "no resource", so an absent attribute, or one that is not a
        // resource reference, yields null instead of a drawable.
        int resourceId = attrSet.getAttributeResourceValue(null, key, 0);
        return resourceId > 0 ? context.getResources().getDrawable(resourceId) : null;
    }
}
