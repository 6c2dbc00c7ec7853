/*
 * Runs Lua scripts inside the app through one static LuaState that every method here shares.
 * initLua builds that state in a fixed order. It binds the current activity object as the global
 * "activity" and replaces print with a function that reads its arguments but prints nothing. It
 * adds a loader that reads modules from assets, extends package.path, opens sqlite, runs json.lua,
 * and then decrypts and runs the main script. initLuaDB calls luaInitForAndroid once. getLua
 * creates the state lazily, and excuteLuaMethod is the serialized entry point that calls Lua
 * functions.
 */
package com.obbedor.app.core.common;

import android.content.res.AssetManager;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.UserLoginInfo;
import com.obbedor.app.core.db.DBHelper;
import com.obbedor.wise.seller.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

/**
 * 将JAVA WISE Lua模块运行载体内嵌在APP中
 * ①初始化运行环境②lua与前台UI的交互。
 */
public class LuaUtil {
    /**
     * Null until initLua runs; getLua treats null as "not yet created". Nothing here resets it, so
     * all callers keep using the same interpreter.
     */
    private static LuaState luaState = null;

    /**
     * Any exception aborts the remaining steps and is only printed. luaState then stays non-null
     * but partly set up, so getLua will not rebuild it.
     */
    public static void initLua() {
        luaState = LuaStateFactory.newLuaState();
        luaState.openLibs();

        InputStream input = null;
        /* 初始化成功后注册方法。 */
        try {
            //注册JAVA里的方法
            luaState.pushJavaObject(BaseActivity.thisObj);
            luaState.setGlobal("activity");
            // print只读取参数值，不做任何输出
            new JavaFunction(luaState) {
                @Override
                public int execute() {
                    // In luajava, stack slot 1 holds the called function object, so the arguments
                    // start at 2.
                    for (int i = 2; i <= luaState.getTop(); i++) {
                        int type = luaState.type(i);
                        String stype = luaState.typeName(type);
                        String val = null;
                        // Booleans get their own branch because Lua's string conversion yields
                        // null for a boolean slot.
                        if (stype.equals("userdata")) {
                            Object obj = luaState.toJavaObject(i);
                            if (obj != null) {
                                val = obj.toString();
                            }
                        } else if (stype.equals("boolean")) {
                            boolean b = luaState.toBoolean(i);
                            val = b ? "true" : "false";
                        } else {
                            val = luaState.toString(i);
                        }
                    }
                    // Returning 0 means print gives no values back to Lua.
                    return 0;
                }
            }.register("print");

            // Runs as an entry in package.loaders. require passes the module name as its only
            // argument, which is why it is read from the top of the stack.
            class LuaJava extends JavaFunction {
                public LuaJava(LuaState L) {
                    super(L);
                }

                @Override
                public int execute() {
                    String filename = luaState.toString(-1);
                    AssetManager am = BaseActivity.baseContext.getAssets();
                    byte[] buff = null;
                    try {
                        InputStream in = am.open(filename + ".lua");
                        try {
                            buff = readAll(in);
                        } finally {
                            in.close();
                        }
                        // Pushes the compiled chunk, or a load error string. Returning 1 hands
                        // that single value back to require.
                        luaState.LloadBuffer(buff, filename);
                    } catch (Exception e) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        PrintStream ps = new PrintStream(baos);
                        e.printStackTrace(ps);
                        // In Lua 5.1 a loader that returns a string is taken as an explanation,
                        // and require moves on to report it with the other failed searches.
                        luaState.pushString("Cannot load module " + filename + ":\n" + baos.toString());
                    }
                    return 1;
                }

            }
    /* 设置搜索包目录 */
            JavaFunction loadLuaLoader = new LuaJava(luaState);
            // Stack becomes package, loaders. With 4 existing loaders, objLen gives 4 and the new
            // loader goes to slot 5, so it is tried after the built-in ones. pop(1) drops loaders
            // and leaves package on top for the path step.
            luaState.getGlobal("package");
            luaState.getField(-1, "loaders");
            int nLoaders = luaState.objLen(-1);
            luaState.pushJavaFunction(loadLuaLoader);
            luaState.rawSetI(-2, nLoaders + 1);
            luaState.pop(1);

            // Stack becomes package, path. concat(2) joins the old path with ";<filesDir>/?.lua",
            // setField stores the result into package, and pop(1) removes package.
            luaState.getField(-1, "path");                    //获取package.path的值，当前为指定的路径一
            String customPath = BaseActivity.baseAct.getFilesDir() + "/?.lua";        //设置指定路径二
            luaState.pushString(";" + customPath);            //增加指定路径二
            luaState.concat(2);
            luaState.setField(-2, "path");                    //package的path的值为指定的路径一和路径二
            luaState.pop(1);

            luaState.openSqlite();

            // Read from the classpath instead of through AssetManager. The stream is closed even
            // if the read fails.
            InputStream jsonInput = BaseActivity.baseContext.getClass().getResourceAsStream("/assets/json.lua");
            String jsonscript;
            try {
                jsonscript = readStream(jsonInput);
            } finally {
                if (jsonInput != null)
                    jsonInput.close();
            }
            // Runs before the main script, so whatever json.lua defines already exists when the
            // main script executes.
            luaState.LdoString(jsonscript);             //加载json文件


            String key = FileEncrypter.getKey(
                    BaseActivity.baseContext.getResources().getString(R.string.key_one),
                    BaseActivity.baseContext.getResources().getString(R.string.key_two),
                    BaseActivity.baseContext.getResources().getString(R.string.key_three));

            InputStream assetInput = null;
            try {
                // The asset named by APPConstants.LuaFileName is decrypted as a stream with the
                // key, read fully into a string and executed. The decrypted stream is closed
                // before the raw asset stream.
                assetInput = BaseActivity.baseContext.getResources().getAssets().open(APPConstants.LuaFileName);
                input = new FileEncrypter().decryptAsStream(assetInput, key);

                String script = readStream(input);

                luaState.LdoString(script);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (input != null)
                    input.close();
                if (assetInput != null)
                    assetInput.close();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 在已加载lua且尚未初始化时，将数据库路径和用户信息传给lua进行初始化。
     */
    public static void initLuaDB() {
        boolean alreadyLoadLua = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "alreadyLoadLua", false);
        boolean alreadyInitLua = BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "alreadyInitLua", false);

        // Both values are flags kept in shared preferences. The body runs only after the load flag
        // is set and until the init flag is set, so a successful call happens once.
        if (alreadyLoadLua && !alreadyInitLua) {
            if (luaState == null) {
                initLua();
            }
            // Pushes the Lua global luaInitForAndroid, which pcall invokes with the JSON string as
            // its one argument.
            luaState.getField(LuaState.LUA_GLOBALSINDEX, "luaInitForAndroid");   //调用lua中的生成方法 得到全局变量
            /* 传入一个参数。 */
            String dbFilePath = getDbFilePath();
            try {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("DBPath", dbFilePath);
                jsonParams.put("UserId", UserLoginInfo.getInstances().getUserId());
                jsonParams.put("ContactId", UserLoginInfo.getInstances().getContactId());
                jsonParams.put("SOBId", UserLoginInfo.getInstances().getSobId());
                jsonParams.put("UserName", UserLoginInfo.getInstances().getUserName());
                jsonParams.put("ClientType", "3");
                jsonParams.put("IP", APPConstants.ip);
                jsonParams.put("IPAddress", APPConstants.ipAddress);
                jsonParams.put("ClientVersion", AndroidUtil.getAppVersionName(BaseActivity.baseContext));
                jsonParams.put("ClientName", AndroidUtil.getPhoneMode());
                jsonParams.put("ProductType", BusiUtil.getProductType());
                jsonParams.put("UserBranchId", UserLoginInfo.getInstances().getBranchId());
                luaState.pushString(jsonParams.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Called with no error handler. On failure the error message is left on the stack and
            // popped, and alreadyInitLua stays false, so a later call tries again.
            int ret = luaState.pcall(1, 0, 0);   /* 传入1个参数和0个结果。*/
            if (ret != 0) {
                luaState.pop(1);
                return;
            }

            BusiUtil.setSharedPreferencesValue(BaseActivity.baseContext, "alreadyInitLua", true);
        }
    }

    /**
     * Only the first call pays for setup: initLua, then initLuaDB, whose own flags decide whether
     * it does anything.
     */
    public static LuaState getLua() {
        if (luaState != null) {
            return luaState;
        } else {
            initLua();
            initLuaDB();
            return luaState;
        }
    }

    private static String getDbFilePath() {
        // Joined with no separator, so DBHelper.PATH must already end where the file name begins.
        return DBHelper.PATH + UserLoginInfo.getInstances().getAllDbName();
    }

    /**
     * Reads one byte at a time and decodes with the platform default charset. On an IOException it
     * returns an empty string.
     */
    public static String readStream(InputStream is) {
        String rel = "";
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            int i = is.read();
            while (i != -1) {
                bo.write(i);
                i = is.read();
            }
            rel = bo.toString();
        } catch (IOException e) {
        }
        return rel;
    }

    /**
     * Copies in 4096-byte chunks until end of stream. Unlike readStream, it lets IOException reach
     * the caller.
     */
    static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream(4096);
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }

    /**
     * Synchronized on the class, so only one thread at a time touches the shared stack. It calls
     * global funName with the JSON text and expects one string result. On a Lua error it returns
     * IsSuccess false, RequstState "0", and failMsg or "操作失败" as Message. Any exception, such as a
     * result that is not valid JSON, is printed and the empty object is returned.
     */
    public synchronized static JSONObject excuteLuaMethod(JSONObject paramObj, String funName, String valName, String failMsg) {
        JSONObject modelObj = new JSONObject();
        LuaState lua = getLua();
        try {
            lua.getField(LuaState.LUA_GLOBALSINDEX, funName);
            String json = paramObj.toString();
            lua.pushString(json);
            int ret = lua.pcall(1, 1, 0);
            LogUtil.e("LuaUtil", ret + "");
            if (ret != 0) {
                lua.pop(1);
                modelObj.put("IsSuccess", false);
                modelObj.put("RequstState", "0");
                if (StringUtil.isStringNotEmpty(failMsg))
                    modelObj.put("Message", failMsg);
                else
                    modelObj.put("Message", "操作失败");
            } else {
                // setField pops the result into global valName and getGlobal pushes it back. After
                // the pop, the stack is back to its starting height and the value stays readable
                // from Lua.
                lua.setField(LuaState.LUA_GLOBALSINDEX, valName);
                lua.getGlobal(valName);
                String result = lua.toString(-1);
                lua.pop(1);
                modelObj = new JSONObject(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return modelObj;
    }

}
