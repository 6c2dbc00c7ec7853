/*
 * Gates entry to login and registration behind two consents, both stored in shared preferences: a
 * ticked checkbox ("IsSelect") and acceptance of the service agreement and privacy policy
 * ("IsAgree"). onCreate restores both flags and shows the agreement dialog at once if acceptance
 * is missing. login and register each stop with a toast until the box is ticked. If acceptance is
 * still missing, they record which action was waiting and show the dialog. Accepting writes
 * "IsAgree" and calls the same method again, so it passes the check and continues. Declining opens
 * a second confirm dialog whose refuse button exits the app.
 */
package com.welsavel.qsm.wise.seller.activity.loginregister;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.commonsdk.UMConfigure;
import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.bean.BusinessData;
import com.obbedor.app.core.common.AndroidUtil;
import com.obbedor.app.core.common.BusiUtil;
import com.obbedor.app.core.common.CommonBusiness;
import com.obbedor.app.core.common.MessageType;
import com.welsavel.qsm.app.core.utils.ByteDanceUtil;
import com.welsavel.qsm.app.core.utils.MdidUtil;
import com.obbedor.app.core.views.ExchangeServiceDialog;
import com.obbedor.wise.seller.JoyinWiseApplication;
import com.obbedor.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.register.PrivacyActivity;
import com.obbedor.wise.seller.activity.register.UseTipActivity;
import com.obbedor.wise.seller.h5.YYOtherWebView;
import com.obbedor.wise.seller.h5.YYWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**用户登录或注册选择页面
 * 未同意服务协议隐私政策时提示用户阅读
 */
public class LoginOrRegisterSelectActivity extends BaseActivity {
    private ImageView selectIcon;//是否选择同意相关协议 icon
    /**
     * Public and static, so the value is shared by every instance and readable from other classes;
     * onCreate reloads it from the "IsSelect" preference each time the page is built.
     */
    public static boolean isSelect = false;
    /**
     * Cached copy of the "IsAgree" preference; login and register re-read the preference instead
     * of trusting this field, so a write made by a dialog takes effect at once.
     */
    public static boolean isAgree = false; //是否同意 相关服务协议用户协议
    //标识当前点注册还是登录
    private boolean pendingRegister = false;
    private boolean pendingLogin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_or_register_select);

        selectIcon = findViewById(R.id.iv_isSelect);
        //获取服务协议隐私政策是否同意状态 默认为false
        isAgree = BusiUtil.getSharedPreferencesValue(this, "IsAgree", false);
        isSelect = BusiUtil.getSharedPreferencesValue(this, "IsSelect", false);
        // Only the ticked image is set here; when unticked the icon keeps whatever image the
        // layout declares.
        if(isSelect)
            selectIcon.setImageResource(R.drawable.check_white_radis_s);

        //选择相关协议
        selectIcon.setOnClickListener((view) -> {
            // Toggles the flag, swaps the icon to match and persists the new value so a later
            // onCreate restores it.
            isSelect = !isSelect;
            if (isSelect)
                selectIcon.setImageResource(R.drawable.check_white_radis_s);
            else
                selectIcon.setImageResource(R.drawable.check_white_radis_n);

            BusiUtil.setSharedPreferencesValue(baseContext, "IsSelect", isSelect);
        });
        new CommonBusiness(baseAct).savePageLog("MP001");  //保存访问页面记录
        // Must run after isAgree is loaded above, because initListeners uses it to decide whether
        // to show the agreement dialog straight away.
        initListeners();
        // Built once here and reused by every changeServer call.
        serviceDialog = new ExchangeServiceDialog(this);
    }

    private void initListeners() {
        findViewById(R.id.tv_use_tip).setOnClickListener((view) -> {
            new CommonBusiness(baseAct).savePageLog("MB00103");  //保存访问页面记录
            Intent intent = new Intent(baseContext, UseTipActivity.class);
            startActivity(intent);
        });
        findViewById(R.id.tv_use_tip1).setOnClickListener((view) -> {
            new CommonBusiness(baseAct).savePageLog("MB00104");  //保存访问页面记录
            Intent intent = new Intent(baseContext, PrivacyActivity.class);
            intent.putExtra("PageType", 1);
            startActivity(intent);
        });
        // Shown with both pending flags false, so accepting here only stores the agreement and
        // closes the dialog; the confirm dialog's accept also ticks the checkbox.
        if (!isAgree) {
            showUseTipDialog();
        }
    }

    private ExchangeServiceDialog serviceDialog;

    /**
     * 切换服务器
     */
    public void changeServer(View view) {
        new CommonBusiness(baseAct).savePageLog("MB00105");  //保存访问页面记录
        serviceDialog.show();
        // Called after show on every opening, so the dialog's check icon state is refreshed each
        // time it appears.
        serviceDialog.setCheckIconState();
    }


    /**
     * 重写业务层抽象方法
     */
    @Override
    public void handle(Object data, MessageType messageType) {
        try{
            if (data instanceof BusinessData) {
                BusinessData businessData = (BusinessData) data;
                JSONObject result = businessData.getData();
                // A successful response needs no action on this page; only failures are shown, as
                // a dialog carrying the server's message.
                if (result.getBoolean(BusinessData.RP_IsSuccess)) {

                } else {
                    sendMessageToActivity(result.getString(BusinessData.RP_Message), MessageType.SHOW_DIALOG);

                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


    }

    /**
     * 跳转到登录页面
     * @param view
     */
    public void login(View view) {
        // The tick check comes first: with the box unticked nothing else runs, not even the
        // agreement dialog.
        if(!isSelect){
            AndroidUtil.showToast("请阅读并勾选同意相关隐私协议");
            return;
        }

        //获取是否需要同意协议状态 默认为false
        isAgree = BusiUtil.getSharedPreferencesValue(this, "IsAgree", false);
       if(!isAgree){
           pendingLogin = true;
           showUseTipDialog();
           return;
       }
//获取oaid
        UMConfigure.getOaid(baseContext, oaid -> {
            JoyinWiseApplication.setOaid(oaid);
        });
        MdidUtil.initMdid(baseContext,()->{

        });
        // 初始化字节跳动
        ByteDanceUtil.init(this);
        // 获取是否首次启动的信息 默认为true
        boolean isFirstUse = BusiUtil.getSharedPreferencesValue(baseContext, JoyinWiseApplication.AppIsFirstUse_Key, true);
        if (isFirstUse) {
            YYWebView.clear();
            YYWebView.getInstance(baseContext);

            YYOtherWebView.clear();
            YYOtherWebView.getInstance(baseContext);
        }
        startLoginActivity();
    }

    /**
     *跳转到注册页面
     */
    public void register(View view) {
        // Unlike login, the page log is written before the checks, so it is recorded even when the
        // tap is rejected, and again when an accept button re-enters this method.
        new CommonBusiness(baseAct).savePageLog("MB00102");  //保存访问页面记录
        if(!isSelect){
            AndroidUtil.showToast("请阅读并勾选同意相关隐私协议");
            return;
        }
        //获取是否需要同意协议状态 默认为false
         isAgree = BusiUtil.getSharedPreferencesValue(this, "IsAgree", false);
        // Same gate as login: record the pending action, show the dialog, and let its accept
        // button call register again after storing the agreement.
        if(!isAgree) {
           pendingRegister = true;
           showUseTipDialog();
            return;
        }
        //获取oaid
        UMConfigure.getOaid(baseContext, oaid -> {
            JoyinWiseApplication.setOaid(oaid);
        });
        MdidUtil.initMdid(baseContext,()->{
        });
        // 初始化字节跳动
        ByteDanceUtil.init(this);

        // 获取是否首次启动的信息 默认为true
        boolean isFirstUse = BusiUtil.getSharedPreferencesValue(baseContext, JoyinWiseApplication.AppIsFirstUse_Key, true);
        if (isFirstUse) {
            YYWebView.clear();
            YYWebView.getInstance(baseContext);

            YYOtherWebView.clear();
            YYOtherWebView.getInstance(baseContext);
        }
        startRegisterActivity();
    }


    /**
     * 登录或注册前的提示弹窗
     */
    public void showUseTipDialog() {
        // Builds a fresh dialog on each call; it cannot be dismissed by back or an outside tap, so
        // the user must press one of its two buttons.
        View view = baseAct.getLayoutInflater().inflate(
                R.layout.use_tip_dialog_new, null);
        final Dialog dialog = new Dialog(baseAct, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        //服务协议和隐私政策的文字颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#0176ff"));//服务协议
        // One colour span per link; each is attached to both text builders below.
        ForegroundColorSpan colorPolicy = new ForegroundColorSpan(Color.parseColor("#0176ff"));//隐私政策

        // 构建用户协议和隐私政策
        TextView userDocumentTextView = view.findViewById(R.id.tv_btn_1);
        String userDocumentText = "请你务必审慎阅读、充分理解《服务协议》和《隐私政策》各条款，包括但不限于：为了向你提供软件服务，我们需要收集你的手机号、设备号等个人信息，来确认你的身份。";
        SpannableStringBuilder spannableDocument = new SpannableStringBuilder(userDocumentText);
        // Offsets 13 to 19 cover 《服务协议》 including brackets (characters 13 through 18), and 20 to
        // 26 cover 《隐私政策》; these numbers must move if the sentence changes.
        spannableDocument.setSpan(colorSpan, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableDocument.setSpan(colorPolicy, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 添加点击事件
        spannableDocument.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseContext, UseTipActivity.class);
                baseAct.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Opens the privacy page with PageType 1, the same extra the tv_use_tip1 link sends.
        spannableDocument.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseContext, PrivacyActivity.class);
                intent.putExtra("PageType", 1);
                baseAct.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the text
        // would only show the colours.
        userDocumentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        userDocumentTextView.setText(spannableDocument);

        // 设置用户协议和隐私政策文档链接以及点击事件
        TextView policyTextView = view.findViewById(R.id.tv_btn_2);
        String policyText = "你可以阅读《服务协议》和《隐私政策》了解详细信息。";
        SpannableStringBuilder spannablePolicy = new SpannableStringBuilder(policyText);
        // In this shorter sentence the same links sit at 5 to 11 and 12 to 18, e.g. the 《 opening
        // 《服务协议》 is the sixth character, index 5.
        spannablePolicy.setSpan(colorSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannablePolicy.setSpan(colorPolicy, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannablePolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseContext, UseTipActivity.class);
                baseAct.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannablePolicy.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(baseContext, PrivacyActivity.class);
                intent.putExtra("PageType", 1);
                baseAct.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        policyTextView.setText(spannablePolicy);

        TextView btn_no = view.findViewById(R.id.alert_btn_no);
        //不同意，弹出确认弹窗
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining opens the confirm dialog before closing this one, giving a second
                // chance instead of exiting directly.
                showConfirmDialog();
                dialog.dismiss();
            }
        });


        TextView btn_yes = view.findViewById(R.id.alert_btn_yes);
        //同意并继续
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is stored before re-entering register or login, since both re-read
                // "IsAgree" and would otherwise show this dialog again.
                BusiUtil.setSharedPreferencesValue(baseContext, "IsAgree", true);
                // Register takes precedence if both pending flags are set; with neither set the
                // dialog just closes.
                if (pendingRegister) {
                    register(v);
                } else if (pendingLogin) {
                    login(v);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 跳转到登录页面
     */
    private void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(this, LoginNewActivity.class);
        startActivity(intent);
    }
    /**
     * 跳转到注册页面
     */
    private void startRegisterActivity() {
        Intent intent = new Intent();
        intent.setClass(this, RegisterNewActivity.class);
        startActivity(intent);
    }

    /**
     * Second-chance dialog with the same non-cancelable set-up: refusing exits the app, and
     * accepting behaves like the first dialog's accept, except that with no pending action it also
     * ticks the checkbox.
     */
    private void showConfirmDialog() {
        View view = baseAct.getLayoutInflater().inflate(
                R.layout.use_confirm_dialog, null);
        final Dialog dialog = new Dialog(baseAct, R.style.dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        TextView btn_no = view.findViewById(R.id.alert_btn_no);
        //退出
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp();
            }
        });


        TextView btn_yes = view.findViewById(R.id.alert_btn_yes);
        //同意并继续
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusiUtil.setSharedPreferencesValue(baseContext, "IsAgree", true);
                if (pendingRegister) {
                    register(v);
                } else if (pendingLogin) {
                    login(v);
                } else {
                    // With no action waiting, the checkbox is ticked in memory, in preferences and
                    // on screen, so a following login or register tap passes both checks.
                    isSelect = true;
                    BusiUtil.setSharedPreferencesValue(LoginOrRegisterSelectActivity.this, "IsSelect", true);
                    selectIcon.setImageResource(R.drawable.check_white_radis_s);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Brings the home screen forward, finishes every activity held in the inherited activityList,
     * then ends the process with System.exit(0).
     */
    private void exitApp() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        baseAct.startActivity(intent);
        for (int i = 0; i < activityList.size(); i++) {
            activityList.get(i).finish();
        }
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on this page leaves the app instead of returning to an earlier screen; because
        // exitApp ends in System.exit, the super call is reached only for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Resets the inherited login_flag each time the page returns to the foreground.
        login_flag = false;
    }
}
