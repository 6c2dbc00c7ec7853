/*
 * Lets a user check an account name or phone number and then routes them by the server's answer.
 * Typing enables the next button, and clicking it sends the trimmed text to LoginBusiness. The
 * reply comes back through handle, which passes a successful account check to handleCheckResult.
 * That method tests the Data fields in a fixed order: UserStatus, IsConflict, IsRegisterZHSM, then
 * State. The WXNickName, WXHeadImgUrl and WXUnionId extras from the launching Intent are forwarded
 * to the password or verification-code screen, and this activity then finishes.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the next button only; the back button uses a method reference
 * instead.
 */
public class WXBindAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Clickable and bright only while the account field holds at least one character.
     */
    private TextView nextButton;
    private JoYinEditText accountInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxbind_account);

        initData();
        initView();
    }

    private void initView() {
        // Uses the same color resource as setSystemBarStyle, so the page and the status bar match.
        findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(BusiUtil.getBgRes()));
        findViewById(R.id.rl_back).setOnClickListener(this::onBackClicked);
        initNextButton();
        initAccountInput();
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void initNextButton() {
        nextButton = (TextView) findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);

        // This must come after setOnClickListener, because Android's setOnClickListener makes the
        // view clickable again.
        nextButton.setClickable(false);
    }

    private void initAccountInput() {
        TextView accountLabel = (TextView) findViewById(R.id.tv_account_label);

        accountInput = (JoYinEditText) findViewById(R.id.et_account);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tests the raw length, so input of only spaces also enables the button. For
                // example, "   " has length 3, but checkAccount would then send an empty string.
                if (s.toString().length() > 0) {
                    nextButton.setClickable(true);
                    nextButton.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    nextButton.setClickable(false);
                    // This is white at alpha 0x66, about 40% opacity, and marks the disabled
                    // state.
                    nextButton.setTextColor(Color.parseColor("#66FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                checkAccount();
                break;
        }
    }

    private void checkAccount() {
        // The account is trimmed here. handleCheckResult reads the field again and trims it too.
        String account = accountInput.getText().toString().trim();
        // handle picks up the reply by its action name, ACT_CHECK_ACCOUNT_IS_EXIST.
        new LoginBusiness(this).checkAccountIsExist(account);
    }

    @Override
    public void handle(Object msg, MessageType messageType) {
        try {
            if (msg instanceof BusinessData) {
                BusinessData msgInfo = (BusinessData) msg;
                JSONObject jsonObject = msgInfo.getData();
                // For any action, a false RP_IsSuccess shows the server's RP_Message in a dialog,
                // so both branches below run only on success.
                if (jsonObject.getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(msgInfo.getActionName())) {
                        handleCheckResult(jsonObject);

                    } else if (RegisterBusiness.ACT_RegisterYzm.equals(msgInfo.getActionName())) {
                        // ACT_RegisterYzm is the verification-code request sent from the State 3
                        // branch, so on success the code screen opens with an empty image code.
                        openVerificationCode("");
                    }
                } else {
                    sendMessageToActivity(jsonObject.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            // A missing or mistyped key anywhere in the reply ends up here, and the user sees
            // nothing.
            e.printStackTrace();
        }
    }


    /**
     * Runs its checks in order, and the first match wins. For example, Data holding UserStatus 2
     * and IsConflict true shows only the status dialog. A required key that is missing, such as
     * IsRoot or State, throws an exception up to handle.
     */
    private void handleCheckResult(JSONObject jsonObject) throws JSONException {
        // A missing UserStatus is treated like 0, so the code falls through to the later checks.
        if (jsonObject.getJSONObject("Data").has("UserStatus") && jsonObject.getJSONObject("Data").getInt("UserStatus") != 0) {
            String productName = "进销存";
            // Product type 51 only changes the product label in the dialog text.
            if (51 == BusiUtil.getProductType()) {
                productName = "ERP";
            }
            // A root user (IsRoot 1) is told to open the product; anyone else is told to ask the
            // administrator, whose ContactCode appears in the message.
            if (1 == jsonObject.getJSONObject("Data").getInt("IsRoot")) {
                baseAct.alert("您的账号尚未开通七色米" + productName + "，请前往七色米SCRM网页端进行开通。",
                        "开通七色米" + productName + "后，系统将赠送你14天免费试用期。",
                        "开通七色米" + productName,
                        "知道了",
                        (dialog, which) -> {
                            onOpenAccountDialogOk(dialog, which);
                        },
                        1
                );
            } else {
                String contactCode = jsonObject.getJSONObject("Data").getString("ContactCode");
                baseAct.alert("您的账号尚未激活七色米" + productName + "，请联系企业管理员（" + contactCode + "）进行激活。",
                        "",
                        "激活七色米" + productName,
                        "知道了",
                        (dialog, which) -> {
                            onActivateDialogOk(dialog, which);
                        },
                        1
                );
            }
        } else if (jsonObject.getJSONObject("Data").has("IsConflict") && jsonObject.getJSONObject("Data").getBoolean("IsConflict")) {
            // The first button opens cancellation with CancleType 2 and the QSMUserId, and the
            // second with CancleType 1 and the ZHSMUserId.
            confirm("你是智慧商贸老客，又尝鲜注册了七色米。为了保证你软件运行正常及数据准确，你可以选择保留智慧商贸的数据或七色米的数据，之后七色米与智慧商贸将数据互通。",
                    "",
                    "温馨提示",
                    "保留智慧商贸",
                    "保留七色米",
                    (dialog, which) -> {
                        openCancelUserForQsm(jsonObject, dialog, which);
                    },
                    (dialog, which) -> {
                        openCancelUserForZhsm(jsonObject, dialog, which);
                    },
                    0);
        } else if (jsonObject.getJSONObject("Data").has("IsRegisterZHSM") && jsonObject.getJSONObject("Data").getBoolean("IsRegisterZHSM")){
            alert("此手机号在智慧商贸已注册，暂不可重复注册七色米账号。", "手机号已在智慧商贸注册",
                    "知道了", (DialogInterface.OnClickListener)(dialog, which) -> {
                        onRegisteredDialogOk(dialog, which);
                    }, true);
        } else {
            // State is read before the IsBindWX check, so a reply without State throws even when
            // IsBindWX would have stopped the flow.
            int state = jsonObject.getJSONObject("Data").getInt("State");
            // An account already bound elsewhere only gets a toast, and nothing else happens.
            if (jsonObject.getJSONObject("Data").has("IsBindWX") && jsonObject.getJSONObject("Data").getBoolean("IsBindWX")){
                AndroidUtil.showToastMessage(WXBindAccountActivity.this, "该手机号/用户名已绑定其他微信账号", 1);
                return;
            }
            String account = accountInput.getText().toString().trim();
            // For State 3, a valid mobile number asks for a registration code, and its success
            // reply opens openVerificationCode through handle. Any other input gets a hint to
            // enter a proper user name or phone number.
            if (state == 3) {
                if (CommonUtil.checkMobileNum(account)) {
                    RegisterBusiness register = new RegisterBusiness(this);
                    register.getRegisterVericode(account);
                } else {
                    alert("绑定老用户，请输入正确的用户名；\n注册新用户，请输入正确的手机号。",
                            "知道了",
                            (dialog, which) -> {
                                dismissDialog(dialog, which);
                            });
                }
            } else if (state == 1) {
                // State 1 goes to password entry with the forwarded extras. Calling finish removes
                // this screen from the back stack.
                InputPasswordActivity.launchActivityForWXBind(this, account, getIntent().getStringExtra("WXNickName"),
                        getIntent().getStringExtra("WXHeadImgUrl"), getIntent().getStringExtra("WXUnionId"));
                this.finish();
            } else if (state == 2) {
                // State 2 shows the server's message, and the download button opens the store page
                // through openDownloadUrl.
                confirm(jsonObject.getString(BusinessData.RP_Message),
                        "下载安装",
                        "知道了",
                        (dialog, which) -> {
                            openDownloadUrl(dialog, which);
                        },
                        (dialog, which) -> {
                            onDownloadClick(dialog, which);
                        });
            }
        }
    }

    /**
     * If a Data key is missing, the exception skips only the remaining putExtra calls, and the
     * activity still starts. For example, if QSMUserId is absent, ConflictContactId is set but
     * ConflictUserId is not.
     */
    private void openCancelUserForQsm(JSONObject jsonObject, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(baseContext, CancleUserActivity.class);
        intent.putExtra("CancleType", 2);
        try {
            intent.putExtra("ConflictContactId",jsonObject.getJSONObject("Data").getString("ConflictContactId"));
            intent.putExtra("ConflictUserId",jsonObject.getJSONObject("Data").getString("QSMUserId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);

    }

    /**
     * This mirrors openCancelUserForQsm, but uses CancleType 1 and takes ConflictUserId from
     * ZHSMUserId.
     */
    private void openCancelUserForZhsm(JSONObject jsonObject, DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(baseContext, CancleUserActivity.class);
        intent.putExtra("CancleType", 1);
        try {
            intent.putExtra("ConflictContactId",jsonObject.getJSONObject("Data").getString("ConflictContactId"));
            intent.putExtra("ConflictUserId",jsonObject.getJSONObject("Data").getString("ZHSMUserId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void onDownloadClick(DialogInterface dialog, int which) {
    }

    private void openDownloadUrl(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        // With ACTION_VIEW on an https Uri, the system chooses a browser or other handler to open
        // the download page.
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = null;
        // Picks which of the two download pages to open based on BusiUtil.isZHSMApp.
        if (BusiUtil.isZHSMApp()) {
            contentUrl = Uri.parse("https://download-one.example/");
        } else {
            contentUrl = Uri.parse("https://download-two.example/");
        }
        intent.setData(contentUrl);
        startActivity(intent);
    }

    private static void onRegisteredDialogOk(DialogInterface dialog, int which) {
    }

    private static void onActivateDialogOk(DialogInterface dialog, int which) {
    }

    private static void onOpenAccountDialogOk(DialogInterface dialog, int which) {
    }

    private void openVerificationCode(String imageCode) {
        // Reads the field's current trimmed text again instead of using a stored value.
        VerificationCodeActivity.launchActivityForBandWX(this, accountInput.getText().toString().trim(), imageCode,
                getIntent().getStringExtra("WXNickName"),
                getIntent().getStringExtra("WXHeadImgUrl"),
                getIntent().getStringExtra("WXUnionId"));
        this.finish();
    }

    @Override
    public void setSystemBarStyle() {
        super.setSystemBarStyle();
        // setStatusBarColor exists only from API 21, and it takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(BusiUtil.getBgRes()));
            View decor = getWindow().getDecorView();
            // setSystemUiVisibility replaces the whole flag set, so any visibility flags set
            // earlier, such as by the super call, are cleared.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private void initData() {
    }
}
