/*
 * Asks for an account name, checks it with the server, and routes the user to the next step of
 * binding the WX identity that the launching Intent carries in its WXNickName, WXHeadImgUrl and
 * WXUnionId extras. Typing enables the next button, and a click sends checkAccountIsExist through
 * LoginBusiness. The reply arrives asynchronously in handle(), which dispatches on the action
 * name. handleAccountCheckResult() tests the reply's Data object in a fixed order and stops at the
 * first match. Its outcomes include the password page, a registration-code request whose success
 * also returns through handle() and opens the verification-code page, or a download prompt.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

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

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonUtil;
import com.obbedor.app.core.common.MessageType;
import com.obbedor.app.core.views.JoYinEditText;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.CancleUserActivity;
import com.obbedor.wise.seller.business.LoginBusiness;
import com.obbedor.wise.seller.business.RegisterBusiness;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信绑定账号名称页
 */
public class WXBindAccountNewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The field is read again and trimmed whenever a request or the next page needs the account,
     * so later edits change what is sent.
     */
    private JoYinEditText accountInput;
    /**
     * The button is enabled only while the input holds non-blank text; the text watcher switches
     * its clickability and styling together.
     */
    private TextView nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxbind_account_new);
        initData();
        initUI();
    }

    @Override
    public void setSystemBarStyle() {
        super.setSystemBarStyle();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, and
        // both exist only from API 21, which is why the guard is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(BusiUtil.getBgRes()));
        }
    }

    private void initData() {

    }

    private void initUI() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The button is looked up before the watcher is attached, so nextButton is already
        // assigned when the first text change arrives.
        initNextButton();
        initAccountTextWatcher();
    }

    private void initAccountTextWatcher() {
        accountInput = findViewById(R.id.et_account);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Whitespace-only input leaves the button disabled, since checkAccount() trims the
                // account.
                if (s.toString().trim().length() > 0) {
                    nextButton.setClickable(true);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.bg_ellipse_purple_new));
                    nextButton.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    nextButton.setClickable(false);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.bg_ellipse_purple_new_unable));
                    // #66FFFFFF is white at alpha 0x66 (102 of 255, about 40%), which gives the
                    // dimmed disabled look.
                    nextButton.setTextColor(Color.parseColor("#66FFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void initNextButton() {
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        // This must follow setOnClickListener, which makes the view clickable on Android; swapping
        // the two would leave the button live with an empty input.
        nextButton.setClickable(false);
    }

    private void goToVerificationCode(String signalId) {
        // This is reached only after a successful registration-code request. The account is
        // re-read from the field, the signal id is always empty, and the WX extras are forwarded
        // unchanged.
        VerificationCodeNewActivity.launchActivityForBandWX(WXBindAccountNewActivity.this, accountInput.getText().toString().trim(), signalId,
                getIntent().getStringExtra("WXNickName"),
                getIntent().getStringExtra("WXHeadImgUrl"),
                getIntent().getStringExtra("WXUnionId"));
        finish();
    }

    private void checkAccount() {
        String account = accountInput.getText().toString().trim();
        LoginBusiness loginBusiness = new LoginBusiness(this);
        // The result is not returned here; it arrives later in handle() under the action name
        // ACT_CHECK_ACCOUNT_IS_EXIST.
        loginBusiness.checkAccountIsExist(account);
    }

    @Override
    public void handle(Object message, MessageType messageType) {
        try {
            if (message instanceof BusinessData) {
                BusinessData baseMsg = (BusinessData) message;
                JSONObject jsonObject = baseMsg.getData();

                // A failed reply for any action shows its RP_Message in a dialog instead of being
                // dispatched.
                if (jsonObject.getBoolean(BusinessData.RP_IsSuccess)) {
                    if ("ACT_CHECK_ACCOUNT_IS_EXIST".equals(baseMsg.getActionName())) {
                        handleAccountCheckResult(jsonObject);
                    } else if (RegisterBusiness.ACT_RegisterYzm.equals(baseMsg.getActionName())) {
                        // This is the success reply for the getRegisterVericode request issued for
                        // State 3 accounts.
                        goToVerificationCode("");
                    }
                } else {
                    sendMessageToActivity(jsonObject.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);
                }
            }
        } catch (JSONException e) {
            // Missing or mistyped JSON fields, including those read in handleAccountCheckResult,
            // end here with only a stack trace and no feedback to the user.
            e.printStackTrace();
        }
    }

    private void handleAccountCheckResult(JSONObject jsonObject) throws JSONException {
        // Each check returns when it matches. A missing UserStatus, or a value of 0, passes on to
        // the conflict check.
        if ((jsonObject.getJSONObject("Data").has("UserStatus") && jsonObject.getJSONObject("Data").getInt("UserStatus")!=0)) {
            String name ="";
            // The product label in both messages depends on whether getProductType() returns 51.
            if (51 == BusiUtil.getProductType()){
                name = "ERP";
            }else {
                name = "进销存";
            }
            // IsRoot must be present, or getInt throws and handle() catches the exception. Both
            // dialogs have empty listeners and only inform the user.
            if (1 == jsonObject.getJSONObject("Data").getInt("IsRoot")) {
                baseAct.alert("您的账号尚未开通晨光" + name + "，请前往晨光SCRM网页端进行开通。",
                        "开通晨光"+name+"后，系统将赠送你14天免费试用期。",
                        "开通晨光"+name, "知道了", (dialogInterface, i1) -> {

                        }, 1);
            } else {
                String contactCode = jsonObject.getJSONObject("Data").getString("ContactCode");
                baseAct.alert("您的账号尚未激活晨光" + name + "，请联系企业管理员（" + contactCode + "）进行激活。", "",
                        "激活晨光"+name, "知道了", (dialogInterface, i1) -> {

                        }, 1);
            }
            return;

        }

        if (jsonObject.getJSONObject("Data").has("IsConflict") && jsonObject.getJSONObject("Data").getBoolean("IsConflict")){
            // The first listener sends CancleType 2 with QSMUserId as ConflictUserId, and the
            // second sends CancleType 1 with ZHSMUserId; both pass ConflictContactId.
            confirm("你是远航老客，又尝鲜注册了晨光。为了保证你软件运行正常及数据准确，你可以选择保留远航的数据或晨光的数据，之后晨光与远航将数据互通。",
                    "","温馨提示","保留远航","保留晨光",
                    (dialogInterface, i) -> {
                        Intent intent = new Intent();
                        intent.setClass(baseContext,CancleUserActivity.class);
                        intent.putExtra("CancleType",2);
                        // If either field is missing, the exception is caught and
                        // CancleUserActivity still starts with only CancleType set.
                        try {
                            intent.putExtra("ConflictContactId",jsonObject.getJSONObject("Data").getString("ConflictContactId"));
                            intent.putExtra("ConflictUserId",jsonObject.getJSONObject("Data").getString("QSMUserId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    },(dialogInterface, i) -> {
                        Intent intent = new Intent();
                        intent.setClass(baseContext,CancleUserActivity.class);
                        intent.putExtra("CancleType",1);
                        try {
                            intent.putExtra("ConflictContactId",jsonObject.getJSONObject("Data").getString("ConflictContactId"));
                            intent.putExtra("ConflictUserId",jsonObject.getJSONObject("Data").getString("ZHSMUserId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent);
                    },0);
            return;
        }

        if (jsonObject.getJSONObject("Data").has("IsRegisterZHSM") &&  jsonObject.getJSONObject("Data").getBoolean("IsRegisterZHSM")){
            alert("此手机号在远航已注册，暂不可重复注册晨光账号。","手机号已在远航注册","知道了",(dialogInterface, i) -> {

            },true);
            return;
        }

        // State is read before the IsBindWX check, so a reply without State throws here and the
        // bind check is never reached.
        int userState = jsonObject.getJSONObject("Data").getInt("State");
        if (jsonObject.getJSONObject("Data").has("IsBindWX") && jsonObject.getJSONObject("Data").getBoolean("IsBindWX")){
            AndroidUtil.showToastMessage(this, "该手机号/用户名已绑定其他微信账号", 1);
            return;
        }

        String info = accountInput.getText().toString().trim();
        // State 3 requests a registration code, 1 opens password entry and 2 shows a download
        // prompt; any other value does nothing.
        if (userState == 3) {
            // Only input that passes checkMobileNum gets a code, so a user name with State 3 is
            // rejected by a toast.
            if (CommonUtil.checkMobileNum(info)) {
              RegisterBusiness business = new RegisterBusiness(this);
              business.getRegisterVericode(info);
            }else{
                AndroidUtil.showToast("请输入正确的手机号/用户名");
            }
        } else if (userState == 1) {
            InputPasswordNewActivity.launchActivityForWXBind(WXBindAccountNewActivity.this, info,
                    getIntent().getStringExtra("WXNickName"),
                    getIntent().getStringExtra("WXHeadImgUrl"),
                    getIntent().getStringExtra("WXUnionId"));
            finish();
        } else if (userState == 2) {
            confirm(jsonObject.getString(BusinessData.RP_Message), "下载安装", "知道了", (dialogInterface, i) -> {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                // The download address depends on BusiUtil.isZHSMApp(), and the page opens in
                // whichever app handles ACTION_VIEW for that URI.
                Uri uri = BusiUtil.isZHSMApp() ? Uri.parse("https://xz.yuanhang.example/") : Uri.parse("https://xz.chenguang.example/");
                intent.setData(uri);
                startActivity(intent);
            }, (dialogInterface, i) -> {

            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_next:
                // A click reaches this case only with non-blank input, because the button is
                // unclickable otherwise.
                checkAccount();
                break;
            default:
                break;
        }
    }
}
