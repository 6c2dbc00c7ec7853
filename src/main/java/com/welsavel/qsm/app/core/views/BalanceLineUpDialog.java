/*
 * A dialog for a queued balancing flow that shows either a queue-waiting panel or a
 * balancing-in-progress panel, with button texts and listeners supplied by the caller.
 * toCheckPassword replaces the whole content view with a password layout and passes the typed text
 * to a CheckPasswordInterface. The originally inflated view is kept so that changeToOriginalView
 * can put it back. Because the same view objects are restored, the fields and listeners set on
 * them are still in place after a round trip through the password layout.
 */
package com.welsavel.qsm.app.core.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;

public class BalanceLineUpDialog extends Dialog {

    // 上下文
    private Activity activity;
    // 标题
    private TextView title;
    // 左侧按钮
    private TextView leftBtn;
    // 右侧按钮
    private TextView rightBtn;
    // 正文
    private TextView content;
    // 进行排队
    private LinearLayout line_up_layout;
    // 等待时间
    private TextView line_up_time;
    // 正在结存
    private LinearLayout balanc_ing_layout;

    // 对话框的原始View
    private View originalView;

    @SuppressLint("InflateParams")
    public BalanceLineUpDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // The cast requires the context to be an Activity, which is later used for inflating and
        // for resources.
        this.activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Kept in a field because toCheckPassword replaces the content view, and this object is
        // what gets restored.
        originalView = inflater.inflate(R.layout.balance_line_up_dialog, null);
        setContentView(originalView);
        title = (TextView) findViewById(R.id.alert_title);
        content = (TextView) findViewById(R.id.alert_content);
        leftBtn = (TextView) findViewById(R.id.alert_btn_no);
        rightBtn = (TextView) findViewById(R.id.alert_btn_yes);
        line_up_layout = (LinearLayout) findViewById(R.id.blance_line_up);
        balanc_ing_layout = (LinearLayout) findViewById(R.id.balanc_ing);
        line_up_time = (TextView) findViewById(R.id.waiting_time);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
    }

    /**
     * 设置左侧按钮点击事件
     */
    public void setleftBtnClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮点击事件
     */
    public void setrightBtnClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    /**
     * 设置对话框样式
     *
     * @param istNum 0:进行排队，1：正在结存
     */
    public void setDialog(String istNum) {

        // istNum must not be null. "1" shows the in-progress panel with a red "取消排队" left button.
        // Any other value, including "0", shows the queue panel. That branch also resets the left
        // button's color, so reusing the dialog after "1" does not leave it red.
        if (istNum.equals("1")) {
            line_up_layout.setVisibility(View.GONE);
            balanc_ing_layout.setVisibility(View.VISIBLE);
            leftBtn.setText("取消排队");
            leftBtn.setTextColor(content.getResources().getColor(R.color.btn_red));
            rightBtn.setText("确认");
        } else {
            line_up_layout.setVisibility(View.VISIBLE);
            balanc_ing_layout.setVisibility(View.GONE);
            leftBtn.setText("取消");
            rightBtn.setText("确认");
            leftBtn.setTextColor(content.getResources().getColor(R.color.dialog_title));
        }
    }

    /**
     * 设置对话框样式
     *
     * @param title    标题(结存排队)
     * @param content  提示内容（当前结存人数过多，需要进行排队，排队预计耗时，是否继续？）
     * @param leftBtn  左侧按钮文字（取消）
     * @param rightBtn 右侧按钮文字（确认）
     */
    public void setDialogStyle(String title, String content, String leftBtn, String rightBtn) {
        this.title.setText(title);
        this.content.setText(content);
        this.leftBtn.setText(leftBtn);
        this.rightBtn.setText(rightBtn);
    }

    /**
     * 设置排队耗时内容
     *
     * @param time 预计耗时“3分钟”
     */
    public void setWaiting_time(String time) {
        // For example, "3分钟" is shown as "预计还需：3分钟".
        this.line_up_time.setText("预计还需：" + time);
    }

    /**
     * 设置提示内容
     *
     * @param time 预计耗时，动态显示
     */
    public void setalertcontent(String time) {
        String data = "当前结存人数过多，需要进行排队，排队预计耗时 ";
        // For example, time "3分钟" gives text ending in "排队预计耗时 3分钟, 是否继续？".
        this.content.setText(data + time + ", 是否继续？");
    }


    /**
     * 设置验证密码等布局
     */
    public void toCheckPassword(CheckPasswordInterface cpi) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // From here on, findViewById searches the password layout, while the title, content and
        // button fields still point at the original views.
        setContentView(inflater.inflate(R.layout.confirm_login_dialog, null));
        EditText et_password = (EditText) findViewById(R.id.et_password);
        TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(v -> verifyPassword(cpi, et_password, v));
        // This has to come after setOnClickListener, which makes the view clickable again; confirm
        // stays disabled until some text is typed.
        tv_confirm.setClickable(false);
        tv_confirm.setFocusable(false);

        et_password.requestFocus();
        // The input method service is taken from the static BaseActivity.baseContext rather than
        // from this dialog's activity.
        InputMethodManager imm = (InputMethodManager) BaseActivity.baseContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_password, 0);
        et_password.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit re-checks the text, so clearing the field disables confirm and
                // restores the inactive color.
                boolean bool = StringUtil.isStringNotEmpty(s.toString());
                tv_confirm.setClickable(bool);
                tv_confirm.setFocusable(bool);
                int color = bool ? R.color.btn_select_color : R.color.list_item_bottom;
                tv_confirm.setTextColor(activity.getResources().getColor(color));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(v -> cancelCheckPassword(v));
    }

    /**
     * 验证密码
     */
    private static void verifyPassword(CheckPasswordInterface cpi, EditText et_password, View v) {
        // Only the raw text is handed over; the dialog neither dismisses itself nor restores its
        // layout on confirm, so the callback must do whatever comes next.
        cpi.checkPassword(et_password.getText().toString());
    }

    /**
     * 取消验证密码
     */
    private void cancelCheckPassword(View v) {
        // The dialog is dismissed first and the original layout restored after, so the next show
        // displays the queue view and not the password form.
        this.dismiss();
        changeToOriginalView();
    }


    /**
     * 转换为原始View
     */
    public void changeToOriginalView() {
        if (originalView != null) {
            setContentView(originalView);
        }
    }


    public interface CheckPasswordInterface {
        /**
         * 验证密码
         */
        void checkPassword(String password);
    }
}
