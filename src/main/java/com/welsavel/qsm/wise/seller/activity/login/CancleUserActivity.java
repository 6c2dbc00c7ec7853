/*
 * Shows the accounts that conflict with the current one, collects a password for each, and asks
 * the server to cancel them. init reads the cancel type and conflict ids from the intent, queries
 * the conflict list, and showConflictUsers inflates one form row per user. Typed passwords are
 * written back into the shared conflictUsers JSON objects, so the cancel button can send that same
 * array as UserList. Wrong-password results, from per-field checks or from the cancel call, turn
 * fields red and add to one shared passwordErrorCount.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.common.net.AsyncRequestUtil;
import com.obbedor.app.core.views.FormEditText;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.h5.PageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销用户页面
 */
public class CancleUserActivity extends BaseActivity {

    /**
     * 注销类型（注销智慧商贸数据、七色米数据）
     */
    private int cancleType;
    /**
     * 冲突用户列表
     */
    private JSONArray conflictUsers = null;
    /**
     * 冲突用户区域
     */
    private LinearLayout userArea = null;
    /**
     * 冲突联系人id
     */
    private String conflictContactId = "";
    /**
     * 冲突用户id
     */
    private String conflictUserId = "";
    /**
     * 密码错误次数
     */
    private int passwordErrorCount = 0;
    /**
     * 上次验证密码的时间
     */
    private long lastCheckTime = System.currentTimeMillis();

    /**
     * 用户密码输入框
     */
    private Map<String, FormEditText> passwordViews = new HashMap<String, FormEditText>();

    /**
     * 初始化
     */
    private void init() {
        final TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);
        final Button btnCancle = (Button) findViewById(R.id.btn_cancle);

        // Defaults to 1 when the extra is absent; 1 selects the first set of titles and labels,
        // and any other value selects the second set. The value is also sent to the server and
        // reused when rows are built.
        cancleType = getIntent().getIntExtra("CancleType", 1);

        // getStringExtra returns null when the extra is missing, which replaces the fields' ""
        // defaults; JSONObject.put with a null value then leaves that key out of the query.
        conflictContactId = getIntent().getStringExtra("ConflictContactId");
        conflictUserId = getIntent().getStringExtra("ConflictUserId");

        if (1 == cancleType) {
            titleBar.setTitle("注销智慧商贸数据");
            btnCancle.setText("注销智慧商贸");
        } else {
            titleBar.setTitle("注销七色米数据");
            btnCancle.setText("注销七色米");
        }

        // The right title button opens the online help page.
        titleBar.setBtnRightFirst(R.drawable.title_contact_btn, v -> PageUtils.toOnlineAsk(), "联系客服");

        //冲突注销区域
        userArea = (LinearLayout) findViewById(R.id.ll_user_area);

        // A JSONException here is swallowed, so no query is sent and conflictUsers stays null,
        // which makes the cancel button return without doing anything.
        try {
            JSONObject reqJson = new JSONObject();
            reqJson.put("ConflictContactId", conflictContactId);
            reqJson.put("ConflictUserId", conflictUserId);
            reqJson.put("CancleType", cancleType);

            // Only when Data holds ConflictUserList are rows built; the array becomes the single
            // shared model that the watchers and the cancel request use.
            AsyncRequestUtil.getInstance().request(resp -> {
                conflictUsers = resp.getJSONObject("Data").getJSONArray("ConflictUserList");

                if (null != conflictUsers) {
                    showConflictUsers();
                }
            }, error -> AndroidUtil.showToast(error.getString("Message")), reqJson, "User/Common/QueryConflictUserList");
        } catch (JSONException e) {
        }

        btnCancle.setOnClickListener(v -> {
            // Takes focus so that a password field being edited can lose it, which may run that
            // field's focus-change check.
            btnCancle.requestFocus();
            // Clicks before the query result has arrived are ignored.
            if (null == conflictUsers) {
                return;
            }
            try {
                // Every user must carry a non-empty Password, filled in by the text watchers. With
                // two users where only the first has one, the second fails the check, a toast is
                // shown and no request is sent.
                final int conflictCount = conflictUsers.length();
                for (int i = 0; i < conflictCount; i++) {
                    if (!conflictUsers.getJSONObject(i).has("Password")
                            || StringUtil.isStringEmpty(conflictUsers.getJSONObject(i).getString("Password"))) {
                        AndroidUtil.showToast("请输入账号密码");
                        return;
                    }
                }

                // The whole array is sent, so each entry carries the fields the server returned
                // plus the Password added here.
                JSONObject reqJson = new JSONObject();
                reqJson.put("UserList", conflictUsers);
                AsyncRequestUtil.getInstance().request(resp -> {
                    AndroidUtil.showToast("账号注销成功");
                    finish();
                }, errorResp -> {

                    // A failure with Data.ErrorUserList lists the users whose passwords were
                    // rejected; any other failure just shows the server message.
                    if (errorResp.has("Data") && null != errorResp.getJSONObject("Data") && errorResp.getJSONObject("Data").has("ErrorUserList")) {
                        JSONArray errorList = errorResp.getJSONObject("Data").getJSONArray("ErrorUserList");
                        final int errorCount = errorList.length();
                        boolean confirm = false;
                        for (int i = 0; i < errorCount; i++) {
                            // Ids are lowercased to match the keys stored in passwordViews.
                            String errorUserId = errorList.getJSONObject(i).getString("UserId").toLowerCase();
                            passwordViews.get(errorUserId).setTextValueColor(getResources().getColor(R.color.red));
                            // The counter rises once per rejected user, so the dialog appears only
                            // if it passes exactly 4 inside this loop. From 3 with two rejections
                            // it goes 3 to 4 to 5 and confirm is set at 4; from 4 with one
                            // rejection it reaches 5 and only the toast appears.
                            passwordErrorCount++;
                            if (4 == passwordErrorCount) {
                                confirm = true;
                            }
                        }
                        String ss = "密码错误次数111：" + passwordErrorCount;
                        if (confirm) {
                            // The dialog offers a link to customer service, and its second button
                            // just closes it.
                            confirm("发现你多次输入冲突账户密码错误，若冲突的账号不是你或你的员工注册，可联系我们帮你处理。", "",
                                    "温馨提示", "联系客服", "取消", (dialog, which) -> PageUtils.toOnlineAsk(), (dialog, which) -> {
                                    });
                        } else {
                            AndroidUtil.showToast("密码错误，请输入正确密码");
                        }
                    } else {
                        AndroidUtil.showToast(errorResp.getString("Message"));
                    }
                }, reqJson, "User/Common/CancleConflictUser");
            } catch (JSONException e) {
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mustLogin = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancle_user);
        // init runs after setContentView because it looks up views in the cancle_user layout.
        init();
    }

    /**
     * 显示冲突用户
     *
     * @throws JSONException
     */
    private void showConflictUsers() throws JSONException {
        // Builds one row per conflict user, in the order the server returned them, and wires that
        // row's password field to the shared model.
        final int conflictCount = conflictUsers.length();
        for (int i = 0; i < conflictCount; i++) {
            JSONObject userJson = conflictUsers.getJSONObject(i);
            String loginName = userJson.getString("UserLoginName");
            // Phone and email are optional; when absent they stay "", so their rows remain hidden
            // below.
            String phone = userJson.has("UserPhone") ? userJson.getString("UserPhone") : "";
            String email = userJson.has("UserEamil") ? userJson.getString("UserEamil") : "";
            String userName = userJson.getString("UserName");
            String userId = userJson.getString("UserId");
            int isRoot = userJson.getInt("IsRoot");
            userJson.getString("ContactId");
            String contactName = userJson.getString("ContactName");

            //填充输入框
            View userView = getLayoutInflater().inflate(R.layout.item_cancle_user, null);
            FormEditText contactNameEdit = (FormEditText) userView.findViewById(R.id.contactName);
            FormEditText userNameEdit = (FormEditText) userView.findViewById(R.id.userName);
            FormEditText loginNameEdit = (FormEditText) userView.findViewById(R.id.userLoginName);
            FormEditText phoneEdit = (FormEditText) userView.findViewById(R.id.userPhone);
            FormEditText emailEdit = (FormEditText) userView.findViewById(R.id.userEmail);
            FormEditText passwordEdit = (FormEditText) userView.findViewById(R.id.userPassword);
            TextView tvLabel = (TextView) userView.findViewById(R.id.tv_label);

            // Row label and password hint follow the same cancel type as the title.
            if (1 == cancleType) {
                tvLabel.setText("冲突的智慧商贸账户");
                passwordEdit.setHint("请输入此智慧商贸账户密码");
            } else {
                tvLabel.setText("冲突的七色米账户");
                passwordEdit.setHint("请输入此七色米账户密码");
            }

            contactNameEdit.setText(contactName);
            userNameEdit.setText(userName);
            //判断用户是否是老板账号
            if (1 != isRoot) {
                userNameEdit.setLabel("员工名称");
                loginNameEdit.setVisibility(View.VISIBLE);
                loginNameEdit.setText(loginName);
            }
            if (StringUtil.isStringNotEmpty(phone)) {
                phoneEdit.setVisibility(View.VISIBLE);
                phoneEdit.setText(phone);
            }
            if (StringUtil.isStringNotEmpty(email)) {
                emailEdit.setVisibility(View.VISIBLE);
                emailEdit.setText(email);
            }

            //监听冲突账号密码框的变化
            passwordEdit.setOnTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        //找到此用户的json对象，将密码更新进去
                        final int conflictCount = conflictUsers.length();
                        for (int i = 0; i < conflictCount; i++) {
                            if (userId.toLowerCase().equals(conflictUsers.getJSONObject(i).getString("UserId").toLowerCase())) {
                                conflictUsers.getJSONObject(i).put("Password", passwordEdit.getText());
                                break;
                            }
                        }
                    } catch (JSONException ex) {
                    }
                }
            });

            //焦点变化时进行验证
            passwordEdit.setFocusChangeListener((v, hasFocus) -> {
                if (StringUtil.isStringNotEmpty(passwordEdit.getText())) {
                    try {
                        JSONObject reqJson = new JSONObject();
                        reqJson.put("LoginUserId", userId);
                        reqJson.put("Password", passwordEdit.getText());
                        long currTime = System.currentTimeMillis();
                        // lastCheckTime is shared by every row and starts at activity creation, so
                        // any check within 500 ms of the previous one, or of page start, is
                        // skipped. For example, a check at 1000 ms records 1000 ms, and a focus
                        // change at 1300 ms sends nothing.
                        if (currTime - lastCheckTime < 500) {
                            return;
                        }

                        lastCheckTime = currTime;
                        AsyncRequestUtil.getInstance().request(resp -> {
                            // A non-zero CheckResult means the password is accepted: it is stored
                            // again and the text color is reset. Zero counts as one more error.
                            if (0 != resp.getJSONObject("Data").getInt("CheckResult")) {
                                //将输入的密码添加至用户信息中
                                final int conflictCount1 = conflictUsers.length();
                                for (int j = 0; j < conflictCount1; j++) {
                                    if (userId.toLowerCase().equals(conflictUsers.getJSONObject(j).getString("UserId").toLowerCase())) {
                                        conflictUsers.getJSONObject(j).put("Password", passwordEdit.getText());
                                        break;
                                    }
                                }
                                passwordEdit.setTextValueColor(getResources().getColor(R.color.detail_content));
                            } else {
                                passwordErrorCount++;
                                String ss = "密码错误次数：" + passwordErrorCount;
                                // The dialog is shown only when the shared counter reaches exactly
                                // 4; the toast and red color appear on every rejection.
                                if (4 == passwordErrorCount) {
                                    confirm("发现你多次输入冲突账户密码错误，若冲突的账号不是你或你的员工注册，可联系我们帮你处理。", "",
                                            "温馨提示", "联系客服", "取消", (dialog, which) -> PageUtils.toOnlineAsk(), (dialog, which) -> {
                                            });
                                }
                                AndroidUtil.showToast("密码错误，请输入正确密码");
                                passwordEdit.setTextValueColor(getResources().getColor(R.color.red));
                            }
                        }, error -> AndroidUtil.showToast(error.getString("Message")), reqJson, "User/Common/CheckLoginPassword");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The key is lowercased so that rejected ids from the cancel response find this field
            // whatever their case.
            passwordViews.put(userId.toLowerCase(), passwordEdit);
            userArea.addView(userView);
        }
    }
}
