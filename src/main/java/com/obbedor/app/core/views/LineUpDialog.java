/*
 * Shows a centered dialog built from the balance_line_up_dialog layout, whose buttons, texts and
 * two alternative panels are set by callers. The dialog can swap its content to a password prompt
 * and back. The constructor inflates the layout once and keeps it in rootView, so restoreLayout
 * can put it back after showPasswordConfirm has replaced the content. setQueueState switches
 * between lineUpLayout and balancingLayout and relabels the buttons; setContent, setWaitingTime
 * and setQueueMessage only change text.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedor.wise.seller.R;

public class LineUpDialog extends Dialog{

    private TextView title, content, cancelButton,confirmButton,waitingTime;
    private LinearLayout lineUpLayout, balancingLayout;
    private View rootView;
    Activity activity;

    /**
     * Receives the text entered in the password prompt. The callback is handed to
     * PasswordConfirmClickListener together with the password field.
     */
    public interface PasswordCallback {
        void onPasswordEntered(String password);
    }

    public LineUpDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity)context;
        rootView = activity.getLayoutInflater().inflate(R.layout.balance_line_up_dialog,null);
        setContentView(rootView);
        title = (TextView)findViewById(R.id.alert_title);
        content = (TextView)findViewById(R.id.alert_content);
        cancelButton = (TextView)findViewById(R.id.alert_btn_no);
        confirmButton = (TextView)findViewById(R.id.alert_btn_yes);
       lineUpLayout = (LinearLayout)findViewById(R.id.blance_line_up);
        balancingLayout = (LinearLayout)findViewById(R.id.balanc_ing);
        waitingTime = (TextView)findViewById(R.id.waiting_time);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
    }

    public void setCancelListener(View.OnClickListener onClickListener){
        cancelButton.setOnClickListener(onClickListener);
    }

    public void setConfirmListener(View.OnClickListener confirmListener){
        confirmButton.setOnClickListener(confirmListener);
    }


    public void setQueueState(String queueState){
        // Only "1" shows balancingLayout and the red cancel label. Any other value, including
        // empty, shows lineUpLayout. A null queueState throws NullPointerException.
        if(queueState.equals("1")){
            lineUpLayout.setVisibility(View.GONE);
            balancingLayout.setVisibility(View.VISIBLE);
            cancelButton.setText("取消排队");
            cancelButton.setTextColor(content.getResources().getColor(R.color.btn_red));
            confirmButton.setText("确认");
        }else {
            lineUpLayout.setVisibility(View.VISIBLE);
            balancingLayout.setVisibility(View.GONE);
            cancelButton.setText("取消");
            confirmButton.setText("确认");
            cancelButton.setTextColor(content.getResources().getColor(R.color.dialog_title));
        }
    }

    public void setContent(String title, String content, String leftButton, String rightButton){
        this.title.setText(title);
        this.content.setText(content);
        this.cancelButton.setText(leftButton);
        confirmButton.setText(rightButton);
    }

    public void setWaitingTime(String waitingTime){
        this.waitingTime.setText("预计还需：" + waitingTime);
    }

    public void setQueueMessage(String waitingTime){
        content.setText("当前结存人数过多，需要进行排队，排队预计耗时 "+ waitingTime+", 是否继续？");
    }

    public void showPasswordConfirm(final PasswordCallback callback) {
        // This replaces the whole content view, so the views found in the constructor are no
        // longer shown until restoreLayout runs. Changes made to them in the meantime will not be
        // visible.
        setContentView(activity.getLayoutInflater().inflate(R.layout.confirm_login_dialog, null));

        final EditText etPassword = (EditText) findViewById(R.id.et_password);
        final TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        tvConfirm.setOnClickListener(new PasswordConfirmClickListener(this,callback,etPassword));
        // The confirm view starts unclickable and unfocusable. It is then handed to the
        // ButtonStateTextWatcher attached to the password field.
        tvConfirm.setClickable(false);
        tvConfirm.setFocusable(false);

        etPassword.addTextChangedListener(new ButtonStateTextWatcher(this, tvConfirm));
        findViewById(R.id.tv_cancel).setOnClickListener(new DismissClickListener(this));
    }

    public void restoreLayout() {
        // rootView is the layout inflated in the constructor. Setting it again brings back those
        // same views with the texts and listeners they already had.
        if (rootView != null) {
            setContentView(rootView);
        }
    }
}
