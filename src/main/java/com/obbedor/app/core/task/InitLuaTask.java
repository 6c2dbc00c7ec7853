/*
 * Runs LuaUtil.initLua on a background thread, then sets the alreadyLoadLua shared preference to
 * true to record that initialization ran.
 */
package com.obbedor.app.core.task;

import android.os.AsyncTask;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.LuaUtil;

public class InitLuaTask extends AsyncTask<String, Integer, Boolean> {
    @Override
    protected Boolean doInBackground(String... strings) {
        return loadLua(strings);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

    protected Boolean loadLua(String... strings) {
        LuaUtil.initLua();
        BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext,"alreadyLoadLua",true);
        // This returns false after every load, so the preference flag, not the task result, marks
        // completion.
        return false;
    }
}
