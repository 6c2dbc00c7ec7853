/*
 * Keeps the locally saved login details in a process-wide singleton that wraps one JSONObject and
 * mirrors it into the app's private settings preferences under "LastLocalLoginInfo". Each setter
 * puts one field and then calls saveInfo, which rewrites the whole JSON string with commit, so
 * every change is written at once. Getters read only the in-memory copy and fall back to "" or the
 * current date. Password and deadline values pass through DesSecurity, and the deadline needs the
 * login name to be stored first.
 */
package com.obbedor.app.core.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AppConfig;
import com.obbedor.app.core.common.FormatUtil;
import com.obbedor.app.core.security.DesSecurity;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalLoginInfo {
    /**
     * Built lazily by getInstance without synchronization; clear() sets it back to null so the
     * next getInstance call makes a fresh object.
     */
    private static LocalLoginInfo instance = null;
    public static String idKey = "id";
    public static String loginNameKey = "login_name";
    public static String loginPasswordKey = "login_password";
    public static String loginPicKey = "login_pic";
    public static String isOpenPicKey = "is_open_pic";
    public static String allowErrorTimesKey = "allow_error_times";
    public static String isLastLoginKey = "is_last_login";
    public static String pwdTypeKey = "pwd_type";
    public static String deadLineKey = "dead_line";
    public static String emptyKey = "";

    /**
     * In-memory copy of the stored JSON. saveInfo replaces it with the object passed in, and
     * clear() sets it to null. After that, only setOpenPic recreates it.
     */
    private JSONObject info = new JSONObject();

    private LocalLoginInfo() {

    }

    public static LocalLoginInfo getInstance() {
        if (instance == null) {
            instance = new LocalLoginInfo();
        }
        return instance;
    }

    /**
     * Removes both stored entries, including the one LoginSession writes, and drops the singleton;
     * a caller still holding the old reference keeps an object whose info is null.
     */
    public void clear() {
        SharedPreferences settings = BaseActivity.baseAct.getSharedPreferences(
                AppConfig.settingsPrefName,
                Context.MODE_PRIVATE);

        settings.edit().remove("LastLoginInfo").commit();
        settings.edit().remove("LastLocalLoginInfo").commit();

        instance = null;
        info = null;
    }

    /**
     * Stores the text first and then keeps the same object as live state, so edits made through
     * getInfo() are not written until the next save.
     */
    public void saveInfo(JSONObject jsonObject) {
        SharedPreferences settings = BaseActivity.baseAct.getSharedPreferences(
                AppConfig.settingsPrefName,
                Context.MODE_PRIVATE);
        settings.edit().putString("LastLocalLoginInfo", jsonObject.toString()).commit();

        info = jsonObject;
    }

    public JSONObject getInfo() {
        return info;
    }

    public String getId() {
        // A null info and a missing field both give "", so callers cannot tell an empty id from no
        // id.
        if (info != null && info.has(idKey)) {
            try {
                return info.getString(idKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setId(String id) {
        try {
            info.put(idKey, id);
            saveInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getLoginName() {
        if (info != null && info.has(loginNameKey)) {
            try {
                return info.getString(loginNameKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setLoginName(String loginName) {
        try {
            info.put(loginNameKey, loginName);
            saveInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Without a key the password is stored as a text password (type 1), otherwise as a picture password (type 2)
    public void saveLoginCredential(String password, String key) {
        // The text form uses the password itself as the DesSecurity key, while the picture form
        // uses the given key. pwdTypeKey records the form written last; the other form's field is
        // left as it was.
        try {
            if (key == null) {
                info.put(loginPasswordKey, new DesSecurity(password).encrypt(password));
                info.put(pwdTypeKey, 1);
            } else {
                info.put(loginPicKey, new DesSecurity(key).encrypt(password));
                info.put(pwdTypeKey, 2);
            }
            saveInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOpenPic(int isOpenPic) {
        try {
            // The only setter here that rebuilds info after clear(), so it can start a new record.
            if (info == null) {
                info = new JSONObject();
            }
            info.put(isOpenPicKey, isOpenPic);
            saveInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setLastLogin(int isLastLogin) {
        try {
            info.put(isLastLoginKey, isLastLogin);
            saveInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setPwdType(Integer pwdType) {
        try {
            info.put(pwdTypeKey, pwdType);
            saveInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setDeadLine(String deadLine) {
        try {
            // The login name must already be stored, because info.get throws JSONException when it
            // is absent and then nothing is saved. That name is the key for encrypting the
            // deadline.
            String d = (String) info.get(loginNameKey);
            info.put(deadLineKey, new DesSecurity(d).encrypt(deadLine));
            saveInfo(info);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Date getDeadLine() {
        try {
            // With no stored deadline, or when reading, decrypting or parsing fails, the result is
            // the current time. Otherwise the value is decrypted with the login name now stored,
            // the same key setDeadLine used, and parsed by FormatUtil with format 3.
            if (info.has(deadLineKey)) {
                String d1 = (String) info.get(deadLineKey);
                String d2 = (String) info.get(loginNameKey);
                return FormatUtil.parseDate(new DesSecurity(d2).decrypt(d1, "UTF-8"), 3);
            } else {
                return new Date();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }
}
