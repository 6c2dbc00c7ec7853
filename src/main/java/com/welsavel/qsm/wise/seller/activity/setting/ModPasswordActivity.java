/*
 * Lets the user change the login password and, once the change succeeds, clears the locally
 * remembered credentials. initPasswordViews wires the Save button and input filters.
 * submitPassword checks the three fields in order, stops at the first failure with a toast and
 * focus on the offending field, and otherwise sends the change request. The new password is kept
 * in a field so that handle() can still use it when a successful User.UpdatePassword result
 * arrives. On failure, handle() shows the server's message.
 */
package com.welsavel.qsm.wise.seller.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.bean.LocalUserInfo;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.db.LoginUserDBHelper;
import com.welsavel.qsm.app.core.views.FormEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.SettingBusiness;

import org.json.JSONException;

/**
 * 修改密码
 */
public class ModPasswordActivity extends BaseActivity {
    /**
     * 新密码
     */
    private String newPassword;
    /**
     * Created in initPasswordViews, so it is null until onCreate has run; submitPassword relies on
     * that order.
     */
    SettingBusiness settingBusiness = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mod_password);
        initPasswordViews();
    }

    // 初始化修改密码页面控件
    private void initPasswordViews() {
        settingBusiness = new SettingBusiness(this);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);// 自定义控件
        titleBar.setTitle("密码修改");// 设置标题
        // The right-hand title button labelled 保存 (Save) is the only trigger for validation and
        // submission.
        titleBar.setBtnRightFirst(R.drawable.title_finish_btn, view -> onSaveClick(view), "保存");

        ((FormEditText) findViewById(R.id.newPassword)).getTxtValue()
            .setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> newPasswordFilter(source, start, end, dest, dstart, dend)});
        ((FormEditText) findViewById(R.id.newPasswordConfirm)).getTxtValue()
            .setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> confirmPasswordFilter(source, start, end, dest, dstart, dend)});
    }

    private void onSaveClick(View view) {
        submitPassword();
    }


    /**
     * Android calls this for each edit with the inserted text as source; returning null keeps the
     * edit unchanged and returning "" discards it.
     */
    private static CharSequence newPasswordFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The space test matches only an insert that is exactly one space, while the character
        // test runs on the whole inserted text. For example, a typed " " is dropped, and a paste
        // is dropped as a whole if CommonUtil.notContainsChinese rejects it.
        boolean notContainsChinese = !" ".contentEquals(source) && CommonUtil.notContainsChinese(source.toString()); // 判断是否是空格以及汉字
        return notContainsChinese ? null : "";
    }

    /**
     * Same rule as newPasswordFilter, applied to the confirmation field.
     */
    private static CharSequence confirmPasswordFilter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean notContainsChinese = !" ".contentEquals(source) && CommonUtil.notContainsChinese(source.toString()); // 判断是否是空格以及汉字
        return notContainsChinese ? null : "";
    }

    // 提交修改密码数据
    private void submitPassword() {
        try {
            String oldPassword = ((FormEditText) findViewById(R.id.oldPassword)).getText();
            newPassword = ((FormEditText) findViewById(R.id.newPassword)).getText();
            String newPasswordConfirm = ((FormEditText) findViewById(R.id.newPasswordConfirm)).getText();

            // The checks run in a fixed order (old, new, length, confirm, match), so only the
            // first problem is reported on each press of Save.
            if (!StringUtil.isStringNotEmpty(oldPassword)) {
                AndroidUtil.showToastMessage(this, "请输入原密码", Toast.LENGTH_LONG);
                ((FormEditText) findViewById(R.id.oldPassword)).requestFocus();
                return;
            }

            if (!StringUtil.isStringNotEmpty(newPassword)) {
                AndroidUtil.showToastMessage(this, "请输入新密码", Toast.LENGTH_LONG);
                ((FormEditText) findViewById(R.id.newPassword)).requestFocus();
                return;
            } else {
                // Lengths 6 to 14 inclusive pass; for example, a 5-character or a 15-character
                // password is rejected here before any request is made.
                if (newPassword.length() < 6 || newPassword.length() > 14) {
                    AndroidUtil.showToastMessage(this, "新密码长度需介于6~14个字符之间的非空格字符", Toast.LENGTH_LONG);
                    ((FormEditText) findViewById(R.id.newPassword)).requestFocus();
                    return;
                }
            }

            if (!StringUtil.isStringNotEmpty(newPasswordConfirm)) {
                AndroidUtil.showToastMessage(this, "请输入确认新密码", Toast.LENGTH_LONG);
                ((FormEditText) findViewById(R.id.newPasswordConfirm)).requestFocus();
                return;
            } else {
                if (newPasswordConfirm.length() < 6 || newPasswordConfirm.length() > 14) {
                    AndroidUtil.showToastMessage(this, "确认新密码长度需介于6~14个字符之间的非空格字符", Toast.LENGTH_LONG);
                    ((FormEditText) findViewById(R.id.newPasswordConfirm)).requestFocus();
                    return;
                }
            }

            // Comparison is exact and case-sensitive, and focus goes back to the first
            // new-password field rather than the confirmation field.
            if (!newPasswordConfirm.equals(newPassword)) {
                AndroidUtil.showToastMessage(this, "两次输入的新密码不一致", Toast.LENGTH_LONG);
                ((FormEditText) findViewById(R.id.newPassword)).requestFocus();
                return;
            }
            // Reached only when every check above has passed. newPassword was already stored at
            // the top of this method for use in handle().
            settingBusiness.ModPassword(UserLoginInfo.getInstances().getUserId(), oldPassword, newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void goBack() {
        finish();
    }

    @Override
    public void handle(Object msg, MessageType type) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData data = (BusinessData) msg;

                // getBoolean throws if the success flag is missing; that is caught below and only
                // logged.
                if (data.getData().getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("User.UpdatePassword".equals(data.getActionName())) {

                        new CommonBusiness(baseAct).insertLog("1", "更改登录密码","", "", "");

                        data.getData().getString(BusinessData.RP_Message);
                        // Keeps the new password in a static holder so other code can read it
                        // after this screen closes.
                        LocalUserInfo.tempPwd = newPassword;

                        // Clears the last-login mark on every row of sys_local_user, not only the
                        // current user's.
                        LoginUserDBHelper.exeSQL("update sys_local_user set is_last_login=0");
                        SharedPreferences sharedPreferences = getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
                        // Both preference keys are the login name plus a fixed suffix. Turning off
                        // remember-phone and blanking the saved password means the old password is
                        // not filled in again.
                        sharedPreferences.edit().putBoolean(LocalUserInfo.getInstances(baseAct).getLoginName() + "isRememberPhone", false).commit();
                        sharedPreferences.edit().putString(LocalUserInfo.getInstances(baseAct).getLoginName() + "PhonePassword", "").commit();

                        // Broadcasts MessageType.ModePassword with an empty payload once the local
                        // cleanup has committed.
                        baseAct.sendMessageToActivity("", MessageType.ModePassword);
                    }
                } else {
                    // Any unsuccessful result shows the server message, whatever the action name.
                    alert(data.getData().getString(BusinessData.RP_Message));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
