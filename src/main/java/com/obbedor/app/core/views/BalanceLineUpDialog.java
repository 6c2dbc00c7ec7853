/*
 * Shows a queue prompt for the balance-closing flow and can swap itself into a
 * password-confirmation form. The constructor inflates balance_line_up_dialog, keeps that root in
 * originalView and caches its title, content, button and waiting-time views. setDialog switches
 * between the queue question and the already-queued panel, and the other setters fill in text.
 * toCheckPassword replaces the content with confirm_login_dialog and hands the typed password to a
 * CheckPasswordInterface. changeToOriginalView puts the first layout back, which the cancel button
 * does after dismissing.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.app.core.common.StringUtil;
import com.obbedor.wise.seller.R;

public class BalanceLineUpDialog extends Dialog
{
    private LinearLayout lineUpLayout;
    private LinearLayout balancingLayout;

    private TextView alertTitleView;
    private TextView alertContentView;
    private TextView cancelBtnView;
    private TextView confirmBtnView;
    private TextView waitingTimeView;

    private Activity activity;
    /**
     * Root of the queue layout, kept so the dialog can return to it after the password form has
     * replaced the content view.
     */
    private View originalView;

    public BalanceLineUpDialog(Context context) {
        super(context, R.style.CustomProgressDialog);

        activity = (Activity)context;
        LayoutInflater inflater = activity.getLayoutInflater();
        originalView = inflater.inflate(R.layout.balance_line_up_dialog, null);
        this.setContentView(originalView);

        alertTitleView= (TextView) this.findViewById(R.id.alert_title);
        alertContentView = (TextView) this.findViewById(R.id.alert_content);
        cancelBtnView = (TextView) this.findViewById(R.id.alert_btn_no);
        confirmBtnView = (TextView) this.findViewById(R.id.alert_btn_yes);
        lineUpLayout = (LinearLayout) findViewById(R.id.blance_line_up);
        balancingLayout = (LinearLayout) findViewById(R.id.balanc_ing);
        waitingTimeView = (TextView) this.findViewById(R.id.waiting_time);

        getWindow().getAttributes().gravity = Gravity.CENTER;

    }

    public void setleftBtnClickListener(View.OnClickListener l)
    {
        cancelBtnView.setOnClickListener(l);
    }

    public void setrightBtnClickListener(View.OnClickListener l)
    {
        confirmBtnView.setOnClickListener(l);
    }

    /**
     * Type "1" shows the queued panel with a red cancel-queue label. Any other value shows the
     * line-up question with the normal cancel colour. Both branches set the confirm label, and
     * dialogType must be non-null.
     */
    public void setDialog(String dialogType) {
        if(dialogType.equals("1")) {
            lineUpLayout.setVisibility(View.GONE);
            balancingLayout.setVisibility(View.VISIBLE);
            cancelBtnView.setText("取消排队");
            cancelBtnView.setTextColor(alertContentView.getResources().getColor(R.color.btn_red));
            confirmBtnView.setText("确认");
        } else {
            lineUpLayout.setVisibility(View.VISIBLE);
            balancingLayout.setVisibility(View.GONE);
            cancelBtnView.setText("取消");
            confirmBtnView.setText("确认");
            cancelBtnView.setTextColor(alertContentView.getResources().getColor(R.color.dialog_title));
        }
    }

    public void setDialogStyle(String alertTitle ,String alertContent , String cancelBtn , String confirmBtn)
    {
        alertTitleView.setText(alertTitle);
        alertContentView.setText(alertContent);
        cancelBtnView.setText(cancelBtn);
        confirmBtnView.setText(confirmBtn);
    }

    public void setWaiting_time(String estimate_time) {
        waitingTimeView.setText("预计还需："+estimate_time);
    }

    /**
     * Embeds the caller's estimate string, unchanged, inside a fixed question asking whether to
     * continue queuing.
     */
    public void setalertcontent(String estimate_time) {
        alertContentView.setText("当前结存人数过多，需要进行排队，排队预计耗时 " + estimate_time + ", 是否继续？");
    }
    /**
     * After this call the dialog shows only the password form, and the cached alert views belong
     * to the detached queue layout until changeToOriginalView runs.
     */
    public void toCheckPassword(CheckPasswordInterface cpi) {
        LayoutInflater lof = activity.getLayoutInflater();
        final View view = lof.inflate(R.layout.confirm_login_dialog, null);
        this.setContentView(view);
        final EditText passwordEdit = (EditText) findViewById(R.id.et_password);
        final TextView confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(v -> onConfirmPasswordClick(cpi, passwordEdit, v));

        // setOnClickListener marks a view clickable, so the confirm button is made inert again
        // here. It stays that way until the field receives text.
        confirmView.setClickable(false);
        confirmView.setFocusable(false);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-evaluated on every edit. Confirm becomes clickable with the highlight colour
                // once the field holds any text, and reverts to the muted colour when the field is
                // emptied.
                boolean isEnable = StringUtil.isStringNotEmpty(charSequence.toString());
                confirmView.setClickable(isEnable);
                confirmView.setFocusable(isEnable);
                confirmView.setTextColor(activity.getResources()
                        .getColor(isEnable ? R.color.btn_select_color :  R.color.list_item_bottom));
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> onCancelClick(v));

    }
    public void changeToOriginalView() {
        if (originalView != null) {
            this.setContentView(originalView);
        }
    }
    /**
     * Passes the raw field text to the callback without dismissing the dialog or restoring the
     * queue layout, so the callback decides what happens next.
     */
    static final void onConfirmPasswordClick(CheckPasswordInterface cpi,EditText passwdEdit, View v) {
        cpi.checkPassword(passwdEdit.getText().toString());
    }
    /**
     * Dismisses first and then restores originalView, so the next show() displays the queue layout
     * rather than the password form.
     */
    final void onCancelClick(View v) {
        dismiss();
        changeToOriginalView();
    }
    public static interface CheckPasswordInterface {
        void checkPassword(String message);
    }
}
