/*
 * Returns true when str is null or has length 0. Whitespace counts as content.
 */
package com.module.mprinter.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
