/*
 * Top bar that inflates mian_top_bar and offers toggles for a second area and two red dots, plus
 * click listeners for its left and right areas. Only the two-argument constructor inflates the
 * layout that the other methods look up. That constructor needs an Activity context because it
 * casts the context.
 */
package com.welsavel.qsm.wise.seller.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.bean.UserLoginInfo;
import com.welsavel.qsm.app.core.common.BusiUtil;
import com.welsavel.qsm.wise.seller.R;

public class MainTopBarView extends RelativeLayout {
    private Context context;
    private Activity activity;

    public MainTopBarView(Context context) {
        super(context);
    }

    public MainTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        activity = (Activity) this.context;
        LayoutInflater.from(context).inflate(R.layout.mian_top_bar, this, true);

    }
    public void setBarcodeVisiable(boolean isShow){
        if(isShow){
            findViewById(R.id.ll_second).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_second).setVisibility(View.GONE);
        }
    }
    public void setRedDotVisibility(boolean isShow){
        if(isShow){
            findViewById(R.id.tips_red_dot).setVisibility(View.VISIBLE);
        }else{
            // Passing false hides the dot only when the per-user preference Main_Logo_Is_Click_
            // plus the lowercased user id is true. If the preference is unset it defaults to
            // false, and the dot stays visible.
            boolean mLogoIsClick = (boolean) BusiUtil.getSharedPreferencesValue(BaseActivity.baseContext, "Main_Logo_Is_Click_"+ UserLoginInfo.getInstances().getUserId().toLowerCase(),false);
            if(!mLogoIsClick){
                findViewById(R.id.tips_red_dot).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.tips_red_dot).setVisibility(View.GONE);
            }
        }
    }

    public void setRedDotRightVisibility(boolean isShow) {
        if(isShow){
            findViewById(R.id.tips_red_dot1).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.tips_red_dot1).setVisibility(View.GONE);
        }
    }
    public void setSlideMenuOnClickListener(OnClickListener onClickListener) {

        findViewById(R.id.ll_first).setOnClickListener(onClickListener);

    }
    public void setRightIconListener(OnClickListener onClickListener){
        findViewById(R.id.ll_right).setOnClickListener(onClickListener);
    }


}
