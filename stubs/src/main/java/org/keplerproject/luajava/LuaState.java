// Stand-in for LuaJava's Lua state. There is no Lua engine in this build: the stack and globals
// work for values pushed from Java, but no script can run. Loading or running a chunk leaves an
// error message on the stack and returns LUA_ERRRUN; call() runs nothing and leaves nils.
package org.keplerproject.luajava;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaState {
    public static final int LUA_GLOBALSINDEX = -10002;
    public static final int LUA_TNIL = 0;
    public static final int LUA_TBOOLEAN = 1;
    public static final int LUA_TNUMBER = 3;
    public static final int LUA_TSTRING = 4;
    public static final int LUA_TFUNCTION = 6;
    public static final int LUA_TUSERDATA = 7;
    public static final int LUA_ERRRUN = 2;
    public static final String NO_ENGINE = "no Lua engine: scripts cannot run";

    private final List<Object> stack = new ArrayList<Object>();
    private final Map<String, Object> globals = new HashMap<String, Object>();

    LuaState() {
    }

    public void openLibs() {
    }

    public void openSqlite() {
    }

    public int getTop() {
        return stack.size();
    }

    private int abs(int index) {
        return index < 0 ? stack.size() + index + 1 : index;
    }

    private Object get(int index) {
        int i = abs(index);
        return i >= 1 && i <= stack.size() ? stack.get(i - 1) : null;
    }

    public void pop(int n) {
        for (int i = 0; i < n && !stack.isEmpty(); i++) {
            stack.remove(stack.size() - 1);
        }
    }

    private Object popValue() {
        return stack.isEmpty() ? null : stack.remove(stack.size() - 1);
    }

    public void pushNil() {
        stack.add(null);
    }

    public void pushString(String s) {
        stack.add(s);
    }

    public void pushJavaObject(Object o) {
        stack.add(o);
    }

    public void pushJavaFunction(JavaFunction f) {
        stack.add(f);
    }

    /**
     * The type is judged by Java class, so a String, Number or Boolean pushed with pushJavaObject
     * reads as that Lua type, where LuaJava would report userdata.
     */
    public int type(int index) {
        Object o = get(index);
        if (o == null) return LUA_TNIL;
        if (o instanceof Boolean) return LUA_TBOOLEAN;
        if (o instanceof Number) return LUA_TNUMBER;
        if (o instanceof String) return LUA_TSTRING;
        if (o instanceof JavaFunction) return LUA_TFUNCTION;
        return LUA_TUSERDATA;
    }

    public String typeName(int type) {
        switch (type) {
            case LUA_TNIL: return "nil";
            case LUA_TBOOLEAN: return "boolean";
            case LUA_TNUMBER: return "number";
            case LUA_TSTRING: return "string";
            case LUA_TFUNCTION: return "function";
            default: return "userdata";
        }
    }

    public String toString(int index) {
        Object o = get(index);
        return o instanceof String || o instanceof Number ? o.toString() : null;
    }

    public boolean toBoolean(int index) {
        Object o = get(index);
        return o != null && !Boolean.FALSE.equals(o);
    }

    public Object toJavaObject(int index) {
        return get(index);
    }

    public void setGlobal(String name) {
        globals.put(name, popValue());
    }

    public void getGlobal(String name) {
        stack.add(globals.get(name));
    }

    /** Only the globals table is known; other tables read as nil. */
    public void getField(int index, String name) {
        stack.add(index == LUA_GLOBALSINDEX ? globals.get(name) : null);
    }

    /**
     * A value set on any table other than the globals is popped and dropped.
     */
    public void setField(int index, String name) {
        Object value = popValue();
        if (index == LUA_GLOBALSINDEX) {
            globals.put(name, value);
        }
    }

    /**
     * Pops the value and discards it, where LuaJava would store it at index n of the table.
     */
    public void rawSetI(int index, int n) {
        popValue();
    }

    public int objLen(int index) {
        Object o = get(index);
        return o instanceof String ? ((String) o).length() : 0;
    }

    public void concat(int n) {
        StringBuilder sb = new StringBuilder();
        int start = stack.size() - n;
        for (int i = Math.max(0, start); i < stack.size(); i++) {
            Object o = stack.get(i);
            // A nil joins as an empty string, where Lua's concat raises an error.
            sb.append(o == null ? "" : o.toString());
        }
        pop(n);
        stack.add(sb.toString());
    }

    public int LdoString(String script) {
        stack.add(NO_ENGINE);
        return LUA_ERRRUN;
    }

    public int LloadBuffer(byte[] buffer, String name) {
        stack.add(NO_ENGINE);
        return LUA_ERRRUN;
    }

    /** Runs nothing: the function and its arguments are replaced by nResults nils. */
    public void call(int nArgs, int nResults) {
        pop(nArgs + 1);
        for (int i = 0; i < nResults; i++) {
            pushNil();
        }
    }

    public int pcall(int nArgs, int nResults, int errFunc) {
        pop(nArgs + 1);
        stack.add(NO_ENGINE);
        return LUA_ERRRUN;
    }

    public void close() {
        stack.clear();
        globals.clear();
    }
}
