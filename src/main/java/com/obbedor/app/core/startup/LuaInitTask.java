/*
 * Copies the Lua script asset into LoginUserDBHelper.PATH, initialises Lua through LuaUtil and
 * records alreadyLoadLua in shared preferences, all on a background thread; onPostExecute passes
 * the Boolean result to the handleLoadResult hook.
 */
package com.obbedor.app.core.startup;

import android.os.AsyncTask;

import java.util.Arrays;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;

public class LuaInitTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf with String[].class throws ArrayStoreException if any parameter is not a
        // String.
        return initLuaData(Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        handleLoadResult((Boolean) result);
    }

    /**
     * Sets alreadyLoadLua only after the asset copy and initLua have returned. The result is
     * always false, so callers cannot learn success from it.
     */
    protected Boolean initLuaData(String... args) {
        AndroidUtil.copy(BaseActivity.baseContext, AppConfig.luaScriptName, LoginUserDBHelper.PATH, AppConfig.luaScriptName, false);
        LuaUtil.initLua();
        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "alreadyLoadLua", true);

        return false;
    }

    protected void handleLoadResult(Boolean result) {
        // Calls AsyncTask's base method, not this class's override, so there is no recursion.
        super.onPostExecute(result);
    }
}
