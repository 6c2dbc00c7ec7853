package com.obbedor.app.core.startup;

import android.os.AsyncTask;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.LuaUtil;
import com.obbedor.app.core.db.LoginUserDBHelper;

public class LuaInitTask extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
        return initLuaData((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleLoadResult((Boolean) result);
    }

    /**
     * Sets alreadyLoadLua only after copyAssetIfAbsent and initLua have returned. The result is
     * always false, so callers cannot learn success from it.
     */
    protected Boolean initLuaData(String... args) {
        AndroidUtil.copyAssetIfAbsent(BaseActivity.baseContext, AppConfig.luaScriptName, LoginUserDBHelper.filePath, AppConfig.luaScriptName);
        LuaUtil.initLua();
        BaseActivity.alreadyLoadLua = true;

        return false;
    }

    protected void handleLoadResult(Boolean result) {
        super.onPostExecute(result);
    }
}
