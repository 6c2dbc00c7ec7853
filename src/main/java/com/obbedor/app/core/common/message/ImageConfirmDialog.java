/*
 * Shows a modal dialog with an image, a main and a secondary message, and two buttons. The
 * constructor inflates the layout, fills the five view fields from it through ButterKnife and
 * makes the dialog non-cancelable. Callers then set the texts and image through the setters. Each
 * button runs the caller's click handler, if there is one, and then dismisses the dialog.
 */
package com.obbedor.app.core.common.message;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obbedor.wise.seller.R;

/**
 * @ClassName: ImageConfirmDialog
 * @Description:带图片的confirm弹框
 */

public class ImageConfirmDialog extends Dialog {
    @BindView(R.id.iv_image)
    ImageView ivImage;
    @BindView(R.id.tv_main_info)
    TextView tvMainInfo;
    @BindView(R.id.tv_secondary_info)
    TextView tvSecondaryInfo;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    public ImageConfirmDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // The view fields stay null until ButterKnife.bind runs, so every setter depends on this
        // step having happened in the constructor.
        View view = getLayoutInflater().inflate(R.layout.dialog_image_confirm,null);
        ButterKnife.bind(this,view);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // Both cancel flags start as false; MessageUtil overrides them afterwards with its own
        // cancelable argument.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    public void setMainMsg(String msg){
        tvMainInfo.setText(msg);
    }
    public void setSecondaryMsg(String msg){
        tvSecondaryInfo.setText(msg);
    }
    public void setImageSrc(int resId){
        ivImage.setImageResource(resId);
    }

    public void setLeftOnClickListener(View.OnClickListener onClickListener){
        // The caller's listener runs while the dialog is still showing, and dismiss follows. A
        // null listener makes the button only dismiss.
        btnLeft.setOnClickListener(v->dismissAfterLeftClick(onClickListener,v));
    }
    private void dismissAfterRightClick(View.OnClickListener onClickListener, View v){
        if (onClickListener!=null){
            onClickListener.onClick(v);
        }
        dismiss();
    }
    public void setRightOnClickListener(View.OnClickListener onClickListener){
        btnRight.setOnClickListener(v->dismissAfterRightClick(onClickListener,v));
    }
    private void dismissAfterLeftClick(View.OnClickListener onClickListener, View v){
        if (onClickListener!=null){
            onClickListener.onClick(v);
        }
        dismiss();
    }
    public void setLeftText(String text){
        btnLeft.setText(text);
    }
    public void setRightText(String text) {
        btnRight.setText(text);
    }
}
