// Stand-in for Mob's resource helper: parseLong reads a number.
package com.mob.tools.utils;

public class ResHelper {
    public static long parseLong(String value) throws Throwable {
        return Long.parseLong(value.trim());
    }
}
