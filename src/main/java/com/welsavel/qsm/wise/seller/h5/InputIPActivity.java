/*
 * Lets the user edit a stored address string that getIP hands to callers, keeping it in the
 * private preferences file save_file_name under the key IP. The screen fills the field from getIP
 * on creation and saves the text on every change, so there is no separate confirm step. saveData
 * and getData are generic helpers over that file that pick the preference type from the runtime
 * class of the value or default passed in.
 */
package com.welsavel.qsm.wise.seller.h5;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;

public class InputIPActivity extends BaseActivity {

    @BindView(R.id.et_ip)
    EditText mEtIp;

    private final static String FILE_NAME = "save_file_name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_ip);
        ButterKnife.bind(this);
        String ip = getIP();
        // The stored text is filled in before the listener is attached, so restoring it does not
        // write it back.
        if (!StringUtil.isStringEmpty(ip)){
            mEtIp.setText(ip);
        }
        mEtIp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change writes the whole current text; apply() updates memory at once and
                // writes to disk in the background. Clearing the field stores an empty string,
                // which getIP then returns instead of the default.
                saveData(InputIPActivity.this, "IP", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 获取ip
     */
    public static String getIP(){
        // Returns the stored value, or a default URL formatted with BusiUtil.getProductType() when
        // nothing was saved; the cast holds because the default is a String.
        String ip = (String) getData(JoyinWiseApplication.getContext(), "IP",
                String.format("http://h5.example/manage/h5/?IsManyStores=%s", BusiUtil.getProductType()));
        return ip;
    }

    /**
     * 保存数据
     */
    public static void saveData(Context context, String key, Object data){

        // The type comes from the runtime class name, so null data throws NullPointerException,
        // and any type other than the five listed writes nothing even though apply still runs.
        String dataTypeName = data.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if("Integer".equals(dataTypeName)){
            editor.putInt(key, (Integer)data);
        }else if("Boolean".equals(dataTypeName)){
            editor.putBoolean(key, (Boolean)data);
        }else if("String".equals(dataTypeName)){
            editor.putString(key, (String)data);
        }else if("Float".equals(dataTypeName)){
            editor.putFloat(key, (Float)data);
        }else if("Long".equals(dataTypeName)){
            editor.putLong(key, (Long)data);
        }
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defaultObject){
        // defaultObject must be non-null and decides which getter runs; if the key holds a
        // different type, SharedPreferences throws ClassCastException. Any other default type
        // returns null.
        String dataTypeName = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
        if("Integer".equals(dataTypeName)){
            return sharedPreferences.getInt(key, (Integer)defaultObject);
        }else if("Boolean".equals(dataTypeName)){
            return sharedPreferences.getBoolean(key, (Boolean)defaultObject);
        }else if("String".equals(dataTypeName)){
            return sharedPreferences.getString(key, (String) defaultObject);
        }else if("Float".equals(dataTypeName)){
            return sharedPreferences.getFloat(key, (Float)defaultObject);
        }else if("Long".equals(dataTypeName)){
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        return null;
    }
}
