/*
 * Top bar view that inflates its layout into itself. It swaps the bar colour and QR icon between
 * the index style and the common style. It also exposes click hooks for the right-hand area and
 * the first (slide-menu) area.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbedor.wise.seller.R;

public class CommonMainTopBarView extends RelativeLayout{
    //上下文
    private Context context;

    /**
     * This constructor inflates nothing, so the ids the setters look up do not exist in this view.
     */
    public CommonMainTopBarView(Context context) {
        super(context);
    }

    public CommonMainTopBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        // The cast requires an Activity context; any other context throws ClassCastException here.
        Activity act = (Activity) context;
        final LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.common_mian_top_bar, this, true);
    }
    /**
     * When isIndex is true, the bar uses main_bg_1 with the white QR icon. Otherwise it uses
     * main_common_bg with the regular icon.
     */
    public void setBackground(boolean isIndex) {
        if(isIndex) {
            findViewById(R.id.rl_top).setBackgroundResource(R.color.main_bg_1);
            ((ImageView)findViewById(R.id.iv_code)).setImageResource(R.drawable.common_main_top_qrcode_white_icon);
        }else {
            findViewById(R.id.rl_top).setBackgroundResource(R.color.main_common_bg);
            ((ImageView)findViewById(R.id.iv_code)).setImageResource(R.drawable.common_main_top_qrcode_icon);
        }
    }

    public void setRightIconListener(OnClickListener listener) {
        findViewById(R.id.ll_right).setOnClickListener(listener);
    }

    public void setSlideMenuOnClickListener(OnClickListener listener) {
        findViewById(R.id.ll_first).setOnClickListener(listener);

    }


}
