/*
 * Shows a scan-progress dialog for serial numbers. The constructor inflates the layout and looks
 * up the views. Callers then set the current serial with setNowSN and fill the tip line with
 * either setRestSn (remaining count) or setInputtedSn (scanned count). They also attach click
 * handlers for the continue, finish and close controls. The passed Context is cast to Activity, so
 * it must be one. The tip colors are read through the static BaseActivity.baseAct, which must be
 * set before any tip method runs.
 */
package com.obbedor.app.core.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.wise.seller.R;

public class SNDialog extends Dialog {

    private Button continueScanButton;

    private Button finishScanButton;

    private TextView snNumberText;

    private TextView tipText;

    private ImageView closeImage;

    public SNDialog(Context context) {

        super(context, R.style.CustomProgressDialog);

        Activity activity = (Activity) context;

        // Inflated without a parent; the dialog's content view takes it over on the next line, and
        // the findViewById lookups below only find views after that.
        View snView = activity.getLayoutInflater().inflate(R.layout.sn_dialog, null);

        setContentView(snView);

        continueScanButton = (Button) findViewById(R.id.btn_continue_scan);
        finishScanButton = (Button) findViewById(R.id.btn_finish_scan);
        snNumberText = (TextView) findViewById(R.id.tv_sn_number);
        tipText = (TextView) findViewById(R.id.tv_tip);
        closeImage = (ImageView) findViewById(R.id.iv_close);
    }

    public void setNowSN(String sn) {
        snNumberText.setText(sn);

    }

    /**
     * Three cases drive the tip and the continue button. Above zero, e.g. 3, the button is shown
     * and the tip reads the prefix, then "3" in the highlight color, then the suffix. Exactly -1
     * leaves the builder empty, clearing the tip, and does not touch the button. Zero or any other
     * negative value hides the button and shows the prompt that enough serials were scanned.
     */
    public void setRestSn(int restSnNumber) {
        SpannableStringBuilder s = new SpannableStringBuilder();
        if (restSnNumber > 0) {// 还需要继续扫描
            continueScanButton.setVisibility(View.VISIBLE); // 继续扫码button必须显示
            SpannableString s1 = new SpannableString("还需继续扫描");
            SpannableString s2 = new SpannableString(restSnNumber + "");
            SpannableString s3 = new SpannableString("个序列号");
            // Each piece gets its own color span over its full length before the pieces are
            // joined, so only the number takes the highlight color.
            s1.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                    s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s2.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.list_item_money_text)),
                    0, s2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s3.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                    s3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s.append(s1).append(s2).append(s3);
        } else if (-1 != restSnNumber) { // -1 时提示为空
            continueScanButton.setVisibility(View.GONE); // 继续扫码button不显示
            SpannableString s1 = new SpannableString("序列号已足够，请点击结束");
            s1.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                    s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            s.append(s1);
        }

        tipText.setText(s);


    }

    /**
     * Unlike setRestSn there is no branch: the continue button is always shown and the tip counts
     * the scanned serials. For example, 5 gives the prefix, "5" in the highlight color, then the
     * suffix; zero or negative values are shown as they are.
     */
    public void setInputtedSn(int inputNum) {


        SpannableStringBuilder s = new SpannableStringBuilder();
        continueScanButton.setVisibility(View.VISIBLE); // 继续扫码button必须显示
        SpannableString s1 = new SpannableString("已扫描");
        SpannableString s2 = new SpannableString(inputNum + "");
        SpannableString s3 = new SpannableString("个序列号");
        s1.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                s1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s2.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.list_item_money_text)),
                0, s2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s3.setSpan(new ForegroundColorSpan(BaseActivity.baseAct.getResources().getColor(R.color.form_value)), 0,
                s3.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        s.append(s1).append(s2).append(s3);


        tipText.setText(s);
    }

    /**
     * The dialog registers no handlers of its own, so whatever these three controls do, including
     * dismissing the dialog, comes from the listeners passed here.
     */
    public void setBtnContinueScanOnClickListener(View.OnClickListener l) {
        continueScanButton.setOnClickListener(l);
    }

    public void setBtnFinishScanOnClickListener(View.OnClickListener l) {
        finishScanButton.setOnClickListener(l);
    }

    public void setIvCloseOnClickListener(View.OnClickListener l) {
        closeImage.setOnClickListener(l);
    }
}
