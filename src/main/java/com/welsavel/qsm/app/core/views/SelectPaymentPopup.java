/*
 * Full-screen popup for choosing how to collect a payment amount. payChannel selects one of two
 * layouts, and the QR, barcode, close and remember rows all share the caller's single click
 * listener, which must tell them apart by view id. The amount is shown in an AmtView with a
 * dedicated color. The remember flag starts from the HasPayRecore preference, rememberToggle flips
 * both the flag and its icon, and getIsRemember reports the flag; this class only reads the
 * preference.
 */
package com.welsavel.qsm.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.welsavel.qsm.app.core.common.APPConstants;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.AmtView;

public class SelectPaymentPopup extends PopupWindow {
    private Activity activity;
    private View view;
    private ImageView rememberIcon;
    private boolean remember = false;
    private SharedPreferences prefs = null;

    @SuppressWarnings("deprecation")
    public SelectPaymentPopup(final Activity context, View.OnClickListener onClickListener, String payChannel, String money) {
        super(context);
        // The preferences file is named by APPConstants.SharedPreferences_URL and opened in
        // private mode.
        this.prefs = context.getSharedPreferences(APPConstants.SharedPreferences_URL, Context.MODE_PRIVATE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // payChannel must be non-null: "1" selects the first layout, and any other value,
        // including an empty string, selects the second.
        if (payChannel.equals("1")) {
            // Inflated without a parent because the popup itself becomes the container through
            // setContentView.
            view = inflater.inflate(R.layout.select_payment_alipay_popup_window, null);
        } else {
            view = inflater.inflate(R.layout.select_payment_weixin_popup_window, null);
        }

        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // The activity supplies the resources for the amount color below.
        this.activity = context;

        view.findViewById(R.id.ll_qr).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_bar).setOnClickListener(onClickListener);
        view.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
        view.findViewById(R.id.ll_remember).setOnClickListener(onClickListener);

        AmtView money_amt = ((AmtView) view.findViewById(R.id.money));
        money_amt.setAmt(money, this.activity.getResources().getColor(R.color.select_payment_popup_money));
        // The amount text size is set after setAmt.
        money_amt.setAmtTextSize(24);

        rememberIcon = ((ImageView) view.findViewById(R.id.iv_remember));

        // When the key is missing it defaults to false, which leaves remember false and the icon
        // as the layout defines it.
        if (prefs.getBoolean("HasPayRecore", false)) {
            rememberIcon.setImageResource(R.drawable.on);
            remember = true;
        }
    }

    /**
     * 切换是否记住设置
     */
    public void rememberToggle() {
        // The icon is set from the state before the flip, so it ends up matching the new value of
        // remember.
        if (this.remember == true) {
            rememberIcon.setImageResource(R.drawable.off);
        } else {
            rememberIcon.setImageResource(R.drawable.on);
        }

        this.remember = !this.remember;
    }

    /**
     * 是否记住
     */
    public boolean getIsRemember() {
        return remember;
    }

}
