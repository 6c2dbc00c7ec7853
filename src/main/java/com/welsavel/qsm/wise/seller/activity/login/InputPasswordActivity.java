/*
 * Collects a password for one of eight flows, chosen by the integer launch type in the intent, and
 * turns it into the matching server request: registration, password reset, account login, WX
 * register or bind, or ERP activation. Static launch methods pack the account, verification code
 * and WX profile extras. onCreate reads them, and each init step shows, hides or relabels views by
 * launch type. Confirm validates the input and starts a business call whose reply comes back
 * through handle, which chains follow-up steps such as logging in after registration. ERP
 * activation instead polls progress once a second, through a Timer posting to a Handler, until the
 * server reports 100, then logs in.
 */
package com.welsavel.qsm.wise.seller.activity.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.kwai.monitor.log.TurboAgent;
import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.BusinessData;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.app.core.common.CommonBusiness;
import com.welsavel.qsm.app.core.common.CommonUtil;
import com.welsavel.qsm.app.core.common.MessageType;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.app.core.common.net.AsyncRequestUtil;
import com.welsavel.qsm.app.core.task.CheckNetTask;
import com.welsavel.qsm.app.core.views.JoYinEditText;
import com.welsavel.qsm.app.core.views.TitleBarView;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.event.LoginEvent;
import com.welsavel.qsm.wise.seller.activity.register.PrivacyActivity;
import com.welsavel.qsm.wise.seller.activity.register.UseTipActivity;
import com.welsavel.qsm.wise.seller.business.ForgetPasswordBusiness;
import com.welsavel.qsm.wise.seller.business.LoginBusiness;
import com.welsavel.qsm.wise.seller.business.RegisterBusiness;
import com.welsavel.qsm.wise.seller.views.VeriCodeDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class InputPasswordActivity extends BaseActivity implements View.OnClickListener {
    private JoYinEditText passwordInput;
    private TextView confirmButton;
    private TextView forgetTextView;
    private TextView passwordLabel;
    /**
     * Beyond the listed values, 6 and 8 also arrive from the launchers; showAlertIfPasswordError
     * rewrites 6 to 5 during setup, so the listeners afterwards see 5 for an auto-login launch.
     */
    private int launchType;//1 注册 2 忘记密码 3 微信手机号码注册 4 微信手机号码绑定 5 账号登录
    /**
     * Tracks the eye-toggle state and starts hidden, matching the password input type the toggle
     * switches back to.
     */
    private boolean passwordVisible = false;
    private String account;
    private String verificationCode;
    public static boolean isAgree = false;// 是否提示协议
    /**
     * Static, and cleared each time the agreement row is set up, so every visit needs a fresh
     * tick.
     */
    public static boolean isSelect = false; // 是否点击选择
    /**
     * Created only from onClick, once failCount has reached 3.
     */
    private VeriCodeDialog veriCodeDialog;
    private EditText recommendInput;
    private ImageView selectIcon;
    /**
     * Only incremented, and only when a phone-login reply fails with the wrong-credentials
     * message; at 3 or more, confirm shows the verification-code dialog instead of submitting.
     */
    private int failCount = 0;
    /**
     * Set by onErpActiveSuccess and sent with every progress poll; empty until activation has
     * succeeded.
     */
    private String redisKey = "";
    /**
     * Progress dialog for ERP activation; stays null until onErpActiveSuccess builds it, which is
     * why onErpActiveError checks it first.
     */
    Dialog synDialog = null;

    /**
     * Type 1 carries the verification code so registerPhone can submit it; the page log is written
     * before the screen starts.
     */
    public static void launchActivityForRegister(Activity act, String account, String verificationCode) {
        new CommonBusiness(baseAct).savePageLog("MP004"); //页面提交日志请求

        Intent intent = new Intent(act, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 1);
        act.startActivity(intent);
    }

    public static void launchActivityForForget(Activity act, String account, String verificationCode) {
        Intent intent = new Intent(act, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 2);
        act.startActivity(intent);
    }

    /**
     * Type 3 also carries the WX nickname, head image URL and union id, which registerPhoneAndWx
     * sends and handle later stores as the last login profile.
     */
    public static void launchActivityForWXRegister(Activity act, String account, String verificationCode, String nickName, String headImgUrl, String unionId) {
        Intent intent = new Intent(act, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 3);
        intent.putExtra("WXNickName", nickName);
        intent.putExtra("WXHeadImgUrl", headImgUrl);
        intent.putExtra("WXUnionId", unionId);
        act.startActivity(intent);
    }

    /**
     * Type 4 carries no verification code: the existing password alone is checked before the WX
     * profile is bound.
     */
    public static void launchActivityForWXBind(Activity act, String account, String nickName, String headImgUrl, String unionId) {
        Intent intent = new Intent(act, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 4);
        intent.putExtra("WXNickName", nickName);
        intent.putExtra("WXHeadImgUrl", headImgUrl);
        intent.putExtra("WXUnionId", unionId);
        act.startActivity(intent);
    }

    public static void launchActivityForLogin(Activity act, String account) {
        Intent intent = new Intent(act, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 5);
        act.startActivity(intent);
    }

    /**
     * Type 6 makes the screen show a wrong-password alert and then behave exactly as type 5.
     */
    public static void launchActivityForAutoLogin(Activity act, String account) {
        Intent intent = new Intent(act, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 6);
        act.startActivity(intent);
    }

    /**
     * Type 7 carries both the code, for the reset, and the WX extras, because after a successful
     * reset handle logs in through phoneLoginWithWx.
     */
    public static void launchActivityForWXBindForget(Activity act, String account, String verificationCode, String nickName, String headImgUrl, String unionId) {
        Intent intent = new Intent(act, InputPasswordActivity.class);
        intent.putExtra("VerificationCode", verificationCode);
        intent.putExtra("Account", account);
        intent.putExtra("WXNickName", nickName);
        intent.putExtra("WXHeadImgUrl", headImgUrl);
        intent.putExtra("WXUnionId", unionId);
        intent.putExtra("LaunchType", 7);
        act.startActivity(intent);
    }

    /**
     * IsFromSplash is read only by onBackClick, to decide whether back reopens the login selection
     * screen.
     */
    public static void launchActivityForERPActive(Activity act, String account, boolean isFromSplash) {
        Intent intent = new Intent(act, InputPasswordActivity.class);
        intent.putExtra("Account", account);
        intent.putExtra("LaunchType", 8);
        intent.putExtra("IsFromSplash", isFromSplash);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_password);
        // Must run before initViews, because every init step branches on launchType.
        this.readIntent();
        this.initViews();
    }

    private void readIntent() {
        // A missing extra defaults to 1, so a bare intent behaves as registration.
        this.launchType = this.getIntent().getIntExtra("LaunchType", 1);
        //页面提交日志请求
        new CommonBusiness(baseAct).savePageLog("MP006");

        this.account = this.getIntent().getStringExtra("Account");
        this.verificationCode = this.getIntent().getStringExtra("VerificationCode");
    }

    private void initViews() {
        this.setPageBackground();
        // Runs before the title bar and confirm button are set up, so a type 6 launch is already 5
        // and those steps label the screen as a login.
        this.showAlertIfPasswordError();
        this.initTitleBar();
        this.initConfirmButton();
        this.initPasswordInput();
        this.initForgetPassword();
        this.initRecommendWatcher();
        this.initBindInfo();
    }

    private void setPageBackground() {
        // The theme color comes from BusiUtil.getBgRes; the password watcher calls this again each
        // time it enables confirm.
        findViewById(R.id.main_layout).setBackgroundColor(getResources().getColor(BusiUtil.getBgRes()));//换肤
    }

    private void showAlertIfPasswordError() {
        if (launchType == 6) {
            alert("密码错误，请确认密码后重新登录");
            launchType = 5;
        }
    }

    @Override
    public void setSystemBarStyle() {
        super.setSystemBarStyle();
        // Setting the status-bar color needs Lollipop or later; older devices keep the base class
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(BusiUtil.getBgRes())); //修改状态栏背景色
            // setSystemUiVisibility replaces the whole flag set, leaving only the
            // light-navigation-bar flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private void initRecommendWatcher() {
        TextView recommendLabel = (TextView) findViewById(R.id.tv_recommend_label);
        recommendInput = (EditText) findViewById(R.id.et_recommend);
        recommendInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label is shown only while the referral field has text; INVISIBLE keeps its
                // space so the layout does not shift.
                if (s.toString().length() > 0) {
                    recommendLabel.setVisibility(View.VISIBLE);
                } else {
                    recommendLabel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initBindInfo() {
        // Only WX register, WX bind and ERP activation show the bind-info block; each gets its own
        // heading and tip.
        if (this.launchType == 3 || this.launchType == 4 || this.launchType == 8) {
            TextView bindInfoTextView = (TextView) findViewById(R.id.tv_bind_info);
            TextView bindTipTextView = (TextView) findViewById(R.id.tv_bind_tip);
            findViewById(R.id.ll_bind_info).setVisibility(View.VISIBLE);

            // Types 4 and 8 check an existing password, so the length label and the input tip row
            // are hidden.
            if (this.launchType == 4) {
                //微信手机号码绑定
                bindInfoTextView.setText(this.account + "已是老用户");
                bindTipTextView.setText("请输入密码验证 后续可使用微信直接登录产品");
                //edit hint
                JoYinEditText editText = findViewById(R.id.etPassword);
                editText.setHint("输入密码");
                //set label visibility
                findViewById(R.id.tv_password_label).setVisibility(View.GONE);
                findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
            } else if (this.launchType == 3) {
                bindInfoTextView.setText("设置密码");
                bindTipTextView.setText("后续可使用手机号与该密码登录产品");
            } else if (this.launchType == 8) {
                bindInfoTextView.setText("激活七色米ERP");
                bindTipTextView.setText("请输入七色米SCRM的密码进行激活");
                //edit hint
                JoYinEditText editText = findViewById(R.id.etPassword);
                editText.setHint("输入密码");
                //set label visibility
                findViewById(R.id.tv_password_label).setVisibility(View.GONE);
                findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
            }
        }
    }

    private void initForgetPassword() {
        // The forget link appears only for account login and WX bind, the flows that check an
        // existing password; its tap goes to onClick.
        if (this.launchType == 5 || this.launchType == 4) {
            this.forgetTextView = (TextView) findViewById(R.id.tv_forget_password);
            this.forgetTextView.setOnClickListener(this);
            this.forgetTextView.setVisibility(View.VISIBLE);
            findViewById(R.id.line_forget_password).setVisibility(View.VISIBLE);
        }
    }

    private void initConfirmButton() {
        this.confirmButton = (TextView) findViewById(R.id.tv_confirm);
        this.confirmButton.setOnClickListener(this);
        // Stays disabled until the password watcher sees enough characters.
        this.confirmButton.setClickable(false);
        // Launch types not listed here, such as 6 (already turned into 5), keep the text from the
        // layout.
        if (this.launchType == 1 || this.launchType == 2 || this.launchType == 3 || this.launchType == 4 || this.launchType == 7) {
            this.confirmButton.setText("立即进入");
        } else if (this.launchType == 5) {
            this.confirmButton.setText("登录");
        } else if (this.launchType == 8) {
            confirmButton.setText("立即激活");
        }

        //是否显示隐私政策和用户协议
        if (this.launchType == 1 || this.launchType == 3) {
            findViewById(R.id.ll_clause).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_use_tip).setOnClickListener((v) -> {
                openUseTip(v);
            });
            findViewById(R.id.tv_use_tip1).setOnClickListener((v) -> {
                openPrivacy(v);
            });
            isSelect = false;
            selectIcon = findViewById(R.id.iv_isSelect);
            selectIcon.setOnClickListener((v) -> {
                toggleSelect(v);
            });
        } else {
            findViewById(R.id.ll_clause).setVisibility(View.GONE);
        }
    }

    private void openUseTip(View v) {
        startActivity(new Intent(baseContext, UseTipActivity.class));
    }

    private void openPrivacy(View v) {
        startActivity(new Intent(baseContext, PrivacyActivity.class));
    }

    /**
     * The icon follows the static flag, which starts unticked on each visit.
     */
    private void toggleSelect(View v) {
        isSelect = !isSelect;
        if (isSelect) {
            selectIcon.setImageResource(R.drawable.check_blue_s);
        } else {
            selectIcon.setImageResource(R.drawable.check_blue_n);
        }
    }

    private void initPasswordInput() {
        this.passwordLabel = (TextView) findViewById(R.id.tv_password_label);
        if (this.launchType == 5) {
            this.passwordLabel.setText("账号密码");
        }

        TextView hasInputCount = (TextView) findViewById(R.id.tv_has_input);
        ImageView passwordVisibleButton = (ImageView) findViewById(R.id.ivShowPassword);

        // The lambda reads passwordInput, which is assigned further down; this works because it
        // runs only on a later tap.
        passwordVisibleButton.setOnClickListener((view) -> {
            // Changing the input type moves the caret, so its position is saved here and restored
            // after the switch.
            int currentIndex = this.passwordInput.getSelectionStart();
            if (this.passwordVisible) {
                this.passwordVisible = false;
                passwordVisibleButton.setImageResource(R.drawable.hide_password_order);
                this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                this.passwordVisible = true;
                passwordVisibleButton.setImageResource(R.drawable.show_password_order);
                this.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            Selection.setSelection(this.passwordInput.getText(), currentIndex);
        });

        this.passwordInput = (JoYinEditText) findViewById(R.id.etPassword);
        this.passwordInput.requestFocus(); //获取焦点
        // Focus plus an implicit keyboard request lets the user type at once.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.passwordInput, InputMethodManager.SHOW_IMPLICIT);
        // Only types 1, 2 and 7 get the input filter; the other flows accept any characters in
        // this field.
        if (this.launchType == 1 || this.launchType == 2 || this.launchType == 7) {
            this.passwordInput.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
                return filterInput(source, start, end, dest, dstart, dend);
            }});
        }

        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Except for login, input over 20 characters is cut. For example, pasting 25
                // characters calls setText with the first 20, which re-enters this watcher; that
                // inner pass sets "20/20" and the button state. The outer pass then places the
                // caret at 20 and turns the counter red.
                if (s.length() > 20 && launchType != 5 && launchType != 6) {
                    passwordInput.setText(s.toString().substring(0, 20));
                    Selection.setSelection(passwordInput.getText(), 20);
                    hasInputCount.setTextColor(Color.parseColor("#ccFF0000"));
                    return;
                }

                hasInputCount.setTextColor(Color.parseColor("#aaffffff"));
                // The counter always shows length out of 20, even for login, where no cap applies;
                // for login the tip row holding it is hidden.
                hasInputCount.setText(s.length() + "/20");
                if (s.length() > 0) {
                    // ERP activation enables confirm for any non-empty password. The other flows
                    // need at least 6 characters: with 5 the button stays dimmed and unclickable,
                    // with 6 it turns white and clickable.
                    if (8 == launchType) {
                        confirmButton.setClickable(true);
                        setPageBackground();
                        confirmButton.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        if (launchType != 4 && launchType != 8) {
                            passwordLabel.setVisibility(View.VISIBLE);
                        }
                        if (s.length() >= 6) {
                            confirmButton.setClickable(true);
                            setPageBackground();
                            confirmButton.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            confirmButton.setClickable(false);
                            confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                        }
                    }
                } else {
                    // Clearing the field disables confirm again for every flow.
                    confirmButton.setClickable(false);
                    confirmButton.setTextColor(Color.parseColor("#66FFFFFF"));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Login hides the length-tip row.
        if (this.launchType == 5) {
            findViewById(R.id.rl_password_input_tip).setVisibility(View.GONE);
        }
    }

    /**
     * Under the InputFilter contract, returning null keeps the typed chunk and returning an empty
     * string drops the whole chunk. A chunk is dropped when it is exactly one space, or when
     * CommonUtil does not report it free of Chinese.
     */
    private static CharSequence filterInput(CharSequence source, int sstart, int end, Spanned dest, int dstart, int dend) {
        // 拒绝空格和含中文的输入
        if (!" ".contentEquals(source) && CommonUtil.notContainsChinese(source.toString())) {
            return null;
        }
        return "";
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.titleBar);

        // Registration flows get a title plus a friend-recommend button. Types 2 and 7 share the
        // reset title. Type 8 gets no title from this method.
        if (this.launchType == 1 || this.launchType == 3) {
            titleBar.setTitle(this.launchType == 1 ? "注册" : "绑定账号");
            titleBar.setBtnRightFour("朋友推荐", (v) -> {
                this.onFriendRecommend(v);
            }, "朋友推荐");
        } else if (this.launchType == 2 || this.launchType == 7) {
            titleBar.setTitle("重置密码");
        } else if (this.launchType == 4) {
            titleBar.setTitle("绑定账号");
        } else if (this.launchType == 5) {
            titleBar.setTitle("登录");
        }

        // The inline recommend link and the title-bar button both reveal the referral row; only
        // the button also writes a page log.
        if (this.launchType == 1 || this.launchType == 3) {
            View recommend = findViewById(R.id.tv_recommend);
            recommend.setVisibility(View.VISIBLE);
            recommend.setOnClickListener((v) -> {
                this.showRecommend(v);
            });
        }

        // Back goes through onBackClick, which handles the IsFromSplash case.
        findViewById(R.id.iv_back).setOnClickListener((v) -> {
            this.onBackClick(v);
        });
    }

    private void onFriendRecommend(View v) {
        new CommonBusiness(baseAct).savePageLog("MB00402");
        findViewById(R.id.tv_recommend_label).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);
    }

    private void showRecommend(View v) {
        findViewById(R.id.tv_recommend_label).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_recommend).setVisibility(View.VISIBLE);
    }

    private void onBackClick(View v) {
        // Only the ERP launcher sets IsFromSplash; when it is true, LoginSelectActivity is started
        // before this screen finishes.
        if (this.getIntent().getBooleanExtra("IsFromSplash", false)) {
            Intent intent = new Intent();
            intent.setClass(baseContext, LoginSelectActivity.class);
            baseAct.startActivity(intent);
        }
        this.finish();
    }

    /**
     * Receives replies from the business objects built with this activity, chooses a branch by
     * action name, and on success chains the next step of the flow. On failure, a
     * wrong-credentials login only raises failCount; any other failure shows the server message as
     * a dialog.
     */
    @Override
    public void handle(Object dataObj, MessageType messageType) {
        try {
            if (dataObj instanceof BusinessData) {
                BusinessData busiData = (BusinessData) dataObj;
                JSONObject busiResponse = busiData.getData();
                // Read when the reply arrives, so any later request sends the field's current
                // content.
                String password = this.passwordInput.getText().toString().trim();
                if (busiResponse.getBoolean(BusinessData.RP_IsSuccess)) {
                    if (RegisterBusiness.ACT_RegisterSubmitPhone.equals(busiData.getActionName())) { //快手和抖音注册埋点
                        // Registration events go to the GameReportHelper and TurboAgent SDKs, and
                        // only when both the channel name and the app id match the listed values.
                        if ("抖音".equals(AndroidUtil.getChannelName(baseContext)) && ("2".equals(BusiUtil.getAppId()) || "22".equals(BusiUtil.getAppId()))) {
                            GameReportHelper.onEventRegister("wechat", true);
                        }

                        if ("快手".equals(AndroidUtil.getChannelName(baseContext)) && ("2".equals(BusiUtil.getAppId()) || "22".equals(BusiUtil.getAppId()))) {
                            TurboAgent.onRegister();
                        }

                        //页面提交日志请求
                        new CommonBusiness(baseAct).savePageLog("MT006");
                        // 上传数据到growingio服务器
                        if (1 == launchType) {
                            AndroidUtil.insertGrowingLog("10000"); // 注册登录
                        } else if (3 == launchType) {
                            AndroidUtil.insertGrowingLog("10002"); // 注册登录
                        }

                        // After registration succeeds, a phone-login request follows with the same
                        // password.
                        this.sendLoginRequest(password);
                    } else if (LoginBusiness.ACT_PhoneLogin.equals(busiData.getActionName())) {
                        // BalanceState comes from the base class and is cleared on every
                        // successful login.
                        BalanceState = "";//清空代收款使用权限

                        // WX flows store the WX profile extras with the last login type; every
                        // other flow stores the plain account type.
                        if (launchType == 3 || launchType == 4) {
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "WXLogin");
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginWXNickName", this.getIntent().getStringExtra("WXNickName"));
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginWXHeadImgUrl", this.getIntent().getStringExtra("WXHeadImgUrl"));
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginWXUnionId", this.getIntent().getStringExtra("WXUnionId"));
                        } else {
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "Account");
                        }

                        // 上传数据到growingio服务器
                        //页面提交日志请求
                        new CommonBusiness(baseAct).savePageLog("MT001");
                        AndroidUtil.insertGrowingLog("10004"); // 登陆
                        // Type 8 overwrites the LastLoginType written just above with its own
                        // value. The else governs only the next statement, so the other types set
                        // LastLoginTypeForView instead.
                        if (8 == launchType) {
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginType", "SCRMOpen");
                        } else
                            BusiUtil.setSharedPreferencesValue(baseContext, "LastLoginTypeForView", "AccountLogin");

                        // The last executeLogin argument is true only for types 1 and 3 when the
                        // product type is not 3. For example, type 1 with product type 2 gives
                        // true, type 1 with product type 3 gives false, and type 5 always gives
                        // false.
                        if (3 == BusiUtil.getProductType() || (!(launchType == 1 || launchType == 3))) {
                            LoginUtil.executeLogin(this, busiResponse, this.account.trim(), password, false);
                        } else {
                            LoginUtil.executeLogin(this, busiResponse, this.account.trim(), password, true);
                        }
                    } else if (ForgetPasswordBusiness.ACT_FindPhoneSendSms.equals(busiData.getActionName())) {
                        // Once the SMS is sent, the code-entry screen opens, with the WX extras
                        // passed along for type 4, and this screen closes.
                        if (this.launchType == 4) {
                            VerificationCodeActivity.launchActivityForBandWXForgetPassword(this, this.account, "", this.getIntent().getStringExtra("WXNickName"), this.getIntent().getStringExtra("WXHeadImgUrl"), this.getIntent().getStringExtra("WXUnionId"));
                        } else {
                            VerificationCodeActivity.launchActivityForForgetPassword(this, this.account, "");
                        }
                        this.finish();
                    } else if (ForgetPasswordBusiness.ACT_SetNewPasswordBySms.equals(busiData.getActionName())) {
                        AndroidUtil.showToastMessage(this, "重置密码成功", Toast.LENGTH_LONG);
                        // Type 2 posts a LoginEvent carrying the account and the new password on
                        // EventBus, then finishes. Type 7 stays open and logs in with the WX
                        // extras.
                        if (this.launchType == 2) {
                            EventBus.getDefault().post(new LoginEvent(this.account, password));
                            this.finish();
                        } else if (this.launchType == 7) {
                            this.phoneLoginWithWx(password);
                        }
                    }
                } else {
                    String message = busiResponse.getString(BusinessData.RP_Message);
                    // Only a login failure whose message contains the wrong-credentials text
                    // raises failCount and shows a toast; every other failure is sent to the
                    // activity as a dialog.
                    if (LoginBusiness.ACT_PhoneLogin.equals(busiData.getActionName()) && message.contains("用户名或密码错误")) {
                        this.failCount++;
                        AndroidUtil.showToastMessage(this, "用户名与密码不匹配", Toast.LENGTH_LONG);
                    } else {
                        this.sendMessageToActivity(message, MessageType.SHOW_DIALOG);
                    }
                }
            }
        } catch (JSONException e) {
            // A reply missing an expected field is only printed, and the screen stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            // Each launch type writes its own page code before any check, so the click is logged
            // even if submission is refused below.
            if (1 == launchType) {
                new CommonBusiness(baseAct).savePageLog("MB00602"); //注册
            } else if (2 == launchType) {
                new CommonBusiness(baseAct).savePageLog("MB00603"); //忘记密码
            } else if (3 == launchType) {
                new CommonBusiness(baseAct).savePageLog("MB00604"); //微信手机号码注册
            } else if (4 == launchType) {
                new CommonBusiness(baseAct).savePageLog("MB00605"); //微信手机号码绑定
            } else if (5 == launchType) {
                new CommonBusiness(baseAct).savePageLog("MB00606"); //账号登录
            } else if (6 == launchType) {
                new CommonBusiness(baseAct).savePageLog("MB00607"); //自动登录
            } else if (7 == launchType) {
                new CommonBusiness(baseAct).savePageLog("MB00608"); //微信绑定账号忘记密码
            } else if (8 == launchType) {
                new CommonBusiness(baseAct).savePageLog("MB00609"); //激活七色米ERP
            }
            //判断是否勾选了相关协议
            if (1 == launchType || 3 == launchType) {
                if (!isSelect) {
                    AndroidUtil.showToast("请阅读并勾选同意相关隐私协议");
                    return;
                }
            }
            // From the third wrong-credentials reply on, confirm opens the verification-code
            // dialog instead of submitting.
            if (this.failCount >= 3) {
                this.veriCodeDialog = VeriCodeDialog.createDialog(this);
                this.veriCodeDialog.show();
            } else {
                this.onClickTvConfirm();
            }
        } else if (id == R.id.tv_forget_password) {
            new CommonBusiness(baseAct).savePageLog("MB00601");
            this.onForgetPassword();
        }
    }

    private void onForgetPassword() {
        // The reply comes back through handle as ACT_FindPhoneSendSms, which opens the code-entry
        // screen.
        ForgetPasswordBusiness business = new ForgetPasswordBusiness(this);
        try {
            business.findPhoneSendSms(this.account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onClickTvConfirm() {
        // trim() drops leading and trailing spaces before validation and before sending.
        String password = this.passwordInput.getText().toString().trim();
        //校验网络
        new CheckNetTask().execute("登录时检查网络");

        // Types 1, 2, 7 and 8 must pass CommonUtil.checkPassword; types 3, 4 and 5 send the
        // password without that check. Type 6 never reaches here, because it was turned into 5
        // earlier.
        if (this.launchType == 1) {
            if (!CommonUtil.checkPassword(password)) {
                AndroidUtil.showToastMessage(this, "密码仅允许输入字母、数字、特殊字符", Toast.LENGTH_LONG);
                return;
            }
            this.registerPhone(password);
        } else if (this.launchType == 2 || this.launchType == 7) {
            if (!CommonUtil.checkPassword(password)) {
                AndroidUtil.showToastMessage(this, "密码仅允许输入字母、数字、特殊字符", Toast.LENGTH_LONG);
                return;
            }
            this.resetPassword(password);
        } else if (this.launchType == 3) {
            //微信手机号码注册
            this.registerPhoneAndWx(password);
        } else if (this.launchType == 4) {
            //微信手机号码绑定
            this.phoneLoginWithWx(password);
        } else if (this.launchType == 5) {
            this.sendLoginRequest(password);
        } else if (this.launchType == 8) {
            //激活七色米ERP
            if (!CommonUtil.checkPassword(password)) {
                AndroidUtil.showToastMessage(this, "请输入七色米SCRM登录密码", Toast.LENGTH_LONG);
                return;
            }
            // Unlike the other flows, the activation reply skips handle and goes straight to
            // onErpActiveSuccess or onErpActiveError.
            JSONObject params = new JSONObject();
            try {
                params.put("UserLoginName", account);
                params.put("Password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //请求服务器
            AsyncRequestUtil.getInstance().request(
                    this::onErpActiveSuccess,
                    this::onErpActiveError,
                    params, "User/ErpActive/ActiveErpData"
            );
        }
    }

    private void onErpActiveSuccess(JSONObject result) throws JSONException {
        try {
            // Dialog failures are only printed, so polling still starts when the dialog cannot be
            // built.
            synDialog = AndroidUtil.initDialogForSyn(R.layout.syn_dialog, baseAct);
            synDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A reply without Data or RedisKey throws before any polling is scheduled.
        this.redisKey = result.getJSONObject("Data").getString("RedisKey");
        // A TimerTask can be scheduled only once, so each activation success cancels the previous
        // task and schedules a fresh one.
        timerTask.cancel();
        timerTask = newPollTask();
        // Zero delay with a 1000 ms period runs the first poll at once, then one every second: at
        // 0 s, 1 s, 2 s and so on.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Each run only posts message 1 to handler, so the progress request is started on the
     * handler's looper rather than on the Timer thread.
     */
    private TimerTask newPollTask() {
        return new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer ends its thread and all its tasks, and removing handler messages
        // drops polls already queued, so no request starts after the screen is gone.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void onErpActiveError(JSONObject result) throws JSONException {
        // Shows the server message and closes the progress dialog if it was created.
        AndroidUtil.showToast(result.getString("Message"));
        if (synDialog != null) {
            synDialog.dismiss();
        }
    }


    private void registerPhone(String password) {
        String recommend = recommendInput.getText().toString();
        // The referral field is optional; when filled, it must pass the mobile-number or email
        // check, or focus returns to it and nothing is sent.
        if (StringUtil.isStringNotEmpty(recommend)) {
            if (!CommonUtil.checkMobileNum(recommend) && !CommonUtil.checkEmail(recommend)) {
                AndroidUtil.showToastMessage(this, "推荐人账户错误", Toast.LENGTH_LONG);
                recommendInput.requestFocus();
                return;
            }
        }

        RegisterBusiness business = new RegisterBusiness(this);
        try {
            business.registerSubmitPhone(this.account, "-1", password, password, this.verificationCode, "", "", "", recommendInput.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on confirm by type 4 and by type 7 after a successful reset; it sends the trimmed
     * account, the device id and the three WX extras.
     */
    private void phoneLoginWithWx(String password) {
        try {
            String deviceUID = AndroidUtil.getDeviceId(this);
            LoginBusiness business = new LoginBusiness(this);
            business.phoneLogin(this.account.trim(), password, 1, deviceUID, this.getIntent().getStringExtra("WXNickName"), this.getIntent().getStringExtra("WXHeadImgUrl"), this.getIntent().getStringExtra("WXUnionId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void registerPhoneAndWx(String password) {
        // Sends the verification code from the intent and the referral text without the referral
        // check registerPhone applies.
        RegisterBusiness business = new RegisterBusiness(this);
        try {
            business.registerSubmitPhoneAndWX(this.account, "-1", password, password, this.verificationCode, "", "", "", recommendInput.getText().toString(), this.getIntent().getStringExtra("WXNickName"), this.getIntent().getStringExtra("WXHeadImgUrl"), this.getIntent().getStringExtra("WXUnionId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void resetPassword(String password) {
        try {
            ForgetPasswordBusiness business = new ForgetPasswordBusiness(this);
            // Sends the account, the code from the intent and the new password; the reply comes
            // back through handle.
            business.SetNewPasswordBySms(this.account, this.verificationCode, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on confirm for type 5, after registration succeeds, and when activation progress
     * reaches 100; the device id goes with every request.
     */
    public void sendLoginRequest(String password) {
        try {
            String deviceUID = AndroidUtil.getDeviceId(this);
            LoginBusiness business = new LoginBusiness(this);
            business.phoneLogin(this.account.trim(), password, 1, deviceUID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每隔一秒发送一次请求，获取激活进度
     * 进度达到100时停止轮询并发起登录
     * 请求出错时关闭对话框
     */
    private final Timer timer = new Timer();
    /**
     * Only ever cancelled and replaced before scheduling, so its body matches the task newPollTask
     * builds.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. Each
     * message, whatever its what value, starts one progress request with the current redisKey, and
     * the replies go to the two methods below.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("RedisKey", redisKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AsyncRequestUtil.getInstance().request(
                    this::onProcessResult,
                    this::onProcessError,
                    jsonObject, "User/ErpActive/GetActiveProcess"
            );
            // The base handleMessage call comes after the request has been started.
            super.handleMessage(msg);
        }

        private void onProcessResult(JSONObject result) throws JSONException {
            // Only a value of exactly 100 stops polling; for example, 40 or 99 leaves the timer
            // running, and the next tick asks again one second later.
            int process = result.getJSONObject("Data").getInt("Process");
            //判断是否成功
            if (100 == process) {
                // Cancels the whole Timer rather than only the task, closes the dialog and logs in
                // with the field's current password.
                timer.cancel();
                synDialog.dismiss();
                sendLoginRequest(passwordInput.getText().toString().trim());
            }
        }

        private void onProcessError(JSONObject jsonObject) throws JSONException {
            // Cancels only the current task, which stops the polls; the Timer itself lives on
            // until onDestroy cancels it.
            timerTask.cancel();
            synDialog.dismiss();
        }
    };
}
