/*
 * Shows a dialog with a generated code image and a text field, where the user types the code and
 * then confirms or cancels. The constructor and refreshCode both draw a new bitmap through the
 * VerificationCode singleton and then store its code in lower case, so the stored text is read
 * right after each image is made. Confirming compares the input with that text, passes a match on
 * to the hosting InputPasswordActivity, and closes the dialog either way. createDialog builds the
 * instance, keeps it in a static field and sizes its window.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.activity.login.InputPasswordActivity;
import com.welsavel.qsm.wise.seller.appwidget.VerificationCode;

public class VeriCodeDialog extends Dialog {

    private ImageView codeImage;
    private EditText veriCodeEdit;
    private TextView btnYes, btnNo;
    private String code = "";

    private static VeriCodeDialog currentDialog;

    public VeriCodeDialog(Context context, int theme) {
        super(context, theme);
        // The context must be an Activity so its inflater can load the layout, and confirmCode
        // later casts the same context to InputPasswordActivity.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.veri_code_dialog, null);
        setContentView(view);
        veriCodeEdit = (EditText) findViewById(R.id.veri_code);
        codeImage = (ImageView) findViewById(R.id.veri_code_img);
        btnNo = (TextView) findViewById(R.id.alert_btn_no);
        btnYes = (TextView) findViewById(R.id.alert_btn_yes);
        codeImage.setImageBitmap(VerificationCode.getInstance().createBitmap());
        // Tapping the image swaps in a fresh image and code, so the user can get a new one without
        // reopening the dialog.
        codeImage.setOnClickListener(v -> refreshCode(v));
        // The comparison in confirmCode ignores case, so the typed text may match this
        // lower-cased form in either case.
        code = VerificationCode.getInstance().getCode().toLowerCase();
        btnYes.setOnClickListener(v -> confirmCode(context,v));
        btnNo.setOnClickListener(v -> dismissDialog(v));
    }

    private void refreshCode(View view){
        codeImage.setImageBitmap(VerificationCode.getInstance().createBitmap());
        code = VerificationCode.getInstance().getCode().toLowerCase();
    }

    private void confirmCode(final Context context,View view){
        if (veriCodeEdit.getText().toString().equalsIgnoreCase(code)){
            ((InputPasswordActivity)context).onClickTvConfirm();
        }else {
            AndroidUtil.showToastMessage(context, "验证码错误", Toast.LENGTH_SHORT);
        }
        // The dialog is dismissed after both a match and a mismatch, so a wrong entry needs a new
        // dialog before the user can try again.
        this.dismiss();
    }

    private void dismissDialog(View view){
        this.dismiss();
    }

    public static VeriCodeDialog createDialog(Context context) {
        currentDialog = new VeriCodeDialog(context, R.style.CustomProgressDialog);
        currentDialog.getWindow().getAttributes().gravity = Gravity.TOP;
        // Width and height are both taken from the screen width, which makes a square. On a
        // 1080-pixel-wide screen, 1080 / 10 = 108, and 108 * 7 = 756.
        currentDialog.getWindow().getAttributes().width = ((AndroidUtil.getScreenWidth(BaseActivity
                .baseAct) / 10) * 7);
        currentDialog.getWindow().getAttributes().height = ((AndroidUtil.getScreenWidth(BaseActivity
                .baseAct) / 10) * 7);
        return currentDialog;
    }

}
