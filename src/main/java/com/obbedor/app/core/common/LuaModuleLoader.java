/*
 * A Lua module searcher that finds "<name>.lua" in the app's assets and loads it as a chunk. It
 * leaves exactly one value on the Lua stack: the loaded chunk, or an error string containing the
 * stack trace. It reads the assets through BaseActivity.baseContext, which must be set first.
 */
package com.obbedor.app.core.common;

import android.content.res.AssetManager;

import com.obbedor.app.core.activity.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;

final class LuaModuleLoader extends JavaFunction { 
	
 LuaModuleLoader(LuaState L) {
		super(L);
	}

	@Override
	public int execute() {
		// The module name is the top stack value.
		String name = L.toString(-1);  
		AssetManager assets = BaseActivity.baseContext.getAssets(); 
		try {
			InputStream open = assets.open(name + ".lua");
			byte[] bytes;
			try {
				bytes = LuaUtil.readAll(open);
			} finally {
				// Closing in finally releases the asset stream even if reading throws.
				open.close();
			}
				L.LloadBuffer(bytes, name);
		} catch (Exception e) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			e.printStackTrace(new PrintStream(os));
			// A returned string tells Lua this searcher failed and why.
			L.pushString("Cannot load module " + name + ":\n" + os.toString());
		}
		return 1;
	}

}
