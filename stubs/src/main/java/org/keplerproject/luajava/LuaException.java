// Stand-in for LuaJava's error type.
package org.keplerproject.luajava;

public class LuaException extends Exception {
    public LuaException(String message) {
        super(message);
    }
}
