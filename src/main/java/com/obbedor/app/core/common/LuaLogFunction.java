/*
 * Logs each Lua argument to Android logcat under the tag "LuaLog". It converts Java objects held
 * as userdata with toString, booleans to "true"/"false", and everything else with Lua string
 * conversion.
 */
package com.obbedor.app.core.common;

import android.util.Log;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

 final class LuaLogFunction extends JavaFunction {

	 LuaLogFunction(LuaState L) {
		super(L);
	}

	@Override
	public int execute() {
		// Slot 1 is skipped, so only the values from the second slot to the top of the stack are
		// logged.
		for (int i = 2; i <= L.getTop(); i++) { // para cada arg
			int type = L.type(i);
			String stype = L.typeName(type);
			String val = null;
			if (stype.equals("userdata")) {
				Object obj = L.toJavaObject(i);
				if (obj != null)
					val = obj.toString();
			} else if (stype.equals("boolean")) {
				val = L.toBoolean(i) ? "true" : "false";
			} else {
				val = L.toString(i);
			}
			// When no text results (nil, or userdata with no Java object), the type name is logged
			// instead, e.g. "nil".
			if (val == null)
				val = stype;
			Log.d("LuaLog", val);
		}
		// Zero results are returned to Lua.
		return 0;
	}
	
}
