/*
 * Dialog used while scanning serial numbers. The constructor inflates sn_dialog and finds the
 * continue and finish buttons, the number and tip labels, and a close icon. Callers then fill the
 * number with setSnNumber and the tip with refreshTip or showScannedCount, and attach their own
 * handlers for continue, finish and close through the three setters. Tip colors come from the
 * resources of the static BaseActivity.baseAct, so that activity must be set before either tip
 * method runs.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;

/**
 * 输序列号对话框
 */
public class SnScanDialog extends Dialog {

    private Button continueScanButton;
    private Button finishScanButton;
    private TextView snNumberText;
    private TextView tipText;
    private ImageView closeButton;

    public SnScanDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // The context is cast to Activity to get its inflater, so any other kind of context throws
        // ClassCastException.
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View inputSearchView = inflater.inflate(R.layout.sn_dialog, null);
        // The layout is inflated with no parent and attached here. The findViewById calls below
        // search the dialog's content, so they must come after this line.
        setContentView(inputSearchView);
        continueScanButton = (Button) this.findViewById(R.id.btn_continue_scan);
        finishScanButton = (Button) this.findViewById(R.id.btn_finish_scan);
        snNumberText = (TextView) this.findViewById(R.id.tv_sn_number);
        tipText = (TextView) this.findViewById(R.id.tv_tip);
        closeButton = (ImageView) this.findViewById(R.id.iv_close);
    }

    public void setSnNumber(String snNumber) {
        snNumberText.setText(snNumber);
    }

    /**
     * surplusSnNumber is the count still needed. For example, 3 shows the continue button and a
     * three-part tip with the 3 in list_item_money_text between two form_value pieces. Zero or a
     * negative value hides continue and shows one form_value message.
     */
    public void refreshTip(int surplusSnNumber) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (surplusSnNumber > 0) { //不够数量
            continueScanButton.setVisibility(View.VISIBLE);
            SpannableString ss1 = new SpannableString("还需继续扫描");
            SpannableString ss2 = new SpannableString(surplusSnNumber + "");
            SpannableString ss3 = new SpannableString("个序列号");
            // Each span covers its whole piece, and the pieces keep their colors when appended to
            // the builder.
            ss1.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                    ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss2.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.list_item_money_text)), 0,
                    ss2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss3.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                    ss3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            builder.append(ss1).append(ss2).append(ss3);
        } else { //够数量
            continueScanButton.setVisibility(View.GONE);
            SpannableString ss3 = new SpannableString("序列号已足够，请点击结束");
            ss3.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                    ss3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(ss3);
        }

        tipText.setText(builder);
    }

    /**
     * Reports how many have been scanned rather than how many remain. Unlike refreshTip, it always
     * shows the continue button whatever the count.
     */
    public void showScannedCount(int currentNumber) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        continueScanButton.setVisibility(View.VISIBLE);
        SpannableString ss1 = new SpannableString("已扫描");
        SpannableString ss2 = new SpannableString(currentNumber + "");
        SpannableString ss3 = new SpannableString("个序列号");
        ss1.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.list_item_money_text)), 0,
                ss2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                ss3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        builder.append(ss1).append(ss2).append(ss3);
        tipText.setText(builder);
    }

    /**
     * Each setter replaces the view's previous listener. The dialog never dismisses itself on
     * these clicks, so the handlers must close it when needed.
     */
    public void setContinueScanListener(View.OnClickListener listener) {
        continueScanButton.setOnClickListener(listener);
    }

    public void setFinishScanListener(View.OnClickListener listener) {
        finishScanButton.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
