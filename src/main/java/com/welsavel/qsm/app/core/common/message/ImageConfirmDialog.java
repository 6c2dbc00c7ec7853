/*
 * A modal dialog that shows an image, a main line and a secondary line of text, and two buttons,
 * with its views wired by ButterKnife in the constructor. Callers fill it through the setters
 * after construction and then show it. Each button runs the caller's listener and then dismisses
 * the dialog.
 */
package com.welsavel.qsm.app.core.common.message;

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

import com.welsavel.qsm.wise.seller.R;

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
        // Inflated with a null parent because setContentView attaches the view to the dialog
        // window below.
        View inflate = getLayoutInflater().inflate(R.layout.dialog_image_confirm, null);
        // Lookups use the inflated view, not the window, so binding works before setContentView;
        // every setter depends on these fields being filled here.
        ButterKnife.bind(this, inflate);
        // requestWindowFeature must run before setContentView, so these two calls cannot swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(inflate);
        // By default neither back press nor an outside touch closes the dialog; MessageUtil
        // overrides both.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setMainMsg(String mainInfo) {
        this.tvMainInfo.setText(mainInfo);
    }

    public void setSecondaryMsg(String secondaryInfo) {
        this.tvSecondaryInfo.setText(secondaryInfo);
    }

    public void setImageSrc(int src) {
        this.ivImage.setImageResource(src);
    }

    public void setLeftOnClickListener(View.OnClickListener onClickListener) {
        // A null listener is allowed, and the button then only dismisses the dialog.
        this.btnLeft.setOnClickListener(v -> {if (onClickListener != null) {
            onClickListener.onClick(v);
        }
            dismiss();
        });
    }

    public void setRightOnClickListener(View.OnClickListener onClickListener) {
        this.btnRight.setOnClickListener(v -> {if (onClickListener != null) {
            onClickListener.onClick(v);
        }
            dismiss();
        });
    }

    public void setLeftText(String leftText) {
        this.btnLeft.setText(leftText);
    }

    public void setRightText(String rightText) {
        this.btnRight.setText(rightText);
    }

}
