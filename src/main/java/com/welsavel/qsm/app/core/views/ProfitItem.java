/*
 * A report row combining a label, an amount and a horizontal bar whose width reflects a fraction.
 * setAllData fills the percent text, the formatted amount and a colored bar for profit lists.
 * setBusiStateDate restyles the same layout for a business-state summary, routing the amount
 * through an AmtView and showing the bar only on request. Both read the screen width through the
 * static BaseActivity.baseAct and scale the bar to the screen width minus 50 px.
 */
package com.welsavel.qsm.app.core.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsavel.qsm.app.core.activity.BaseActivity;
import com.welsavel.qsm.app.core.common.AndroidUtil;
import com.welsavel.qsm.app.core.common.StringUtil;
import com.welsavel.qsm.wise.seller.R;
import com.welsavel.qsm.wise.seller.views.AmtView;

public class ProfitItem extends RelativeLayout {

    private Context context = null;

    public ProfitItem(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.profit_item, this, true);
    }

    public ProfitItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.profit_item, this, true);
    }


    /**
     * percent is a fraction string, not a percentage: "0.25" is shown as 25% after multiplying by
     * 100. An empty string counts as zero, giving a zero-width bar. isBlue picks the blue or the
     * yellow/orange drawables, isfirstLine hides the top line, and isOrder hides both the percent
     * text and the bar.
     */
    public void setAllData(String label, String percent, String amt, boolean isBlue, boolean isfirstLine, boolean isOrder) {
        TextView labelText = (TextView) findViewById(R.id.label);
        TextView percentText = (TextView) findViewById(R.id.percent);
        TextView amtText = (TextView) findViewById(R.id.amt);
        ImageView percentImg = (ImageView) findViewById(R.id.percent_img);
        labelText.setText(label);
        double percentDouble = 0;
        if (StringUtil.isStringNotEmpty(percent)) {
            percentDouble = StringUtil.doubleStrToDouble(percent);
        }
        percentText.setText(StringUtil.doubleStrToStr("" + (StringUtil.mul(percentDouble, 100.0))) + "%");
        amtText.setText(StringUtil.parseMoneyView(amt, BaseActivity.MoneyDecimalDigits));

        int screenWidth = AndroidUtil.getScreenWidth(BaseActivity.baseAct);
        RelativeLayout.LayoutParams lp = (LayoutParams) percentImg.getLayoutParams();

        // Width in pixels from the fraction. For example, a 1080 px screen and 0.25 give (1080 -
        // 50) * 0.25 = 257.5, truncated to 257.
        lp.width = (int) ((screenWidth - 50) * percentDouble);
        percentImg.setLayoutParams(lp);
        if (isBlue) {
            // Only an exact value of 1, a full bar, uses the drawable without left-only rounding;
            // any partial value uses the left-rounded one.
            if (percentDouble == 1) {
                percentImg.setBackgroundResource(R.drawable.blue_bar);
            } else {
                percentImg.setBackgroundResource(R.drawable.blue_bar_left_round);
            }
        } else {
            if (percentDouble == 1) {
                percentImg.setBackgroundResource(R.drawable.orange_bg);
            } else {
                percentImg.setBackgroundResource(R.drawable.yellow_bar_left_round);
            }
        }
        LinearLayout first_line = (LinearLayout) findViewById(R.id.first_line);
        if (isfirstLine) {
            first_line.setVisibility(View.GONE);
        } else {
            first_line.setVisibility(View.VISIBLE);
        }
        // When isOrder is false these views are not set visible again, so they keep whatever
        // visibility they already have.
        if (isOrder) {
            percentText.setVisibility(View.GONE);
            findViewById(R.id.percent_img_ll).setVisibility(View.GONE);
        }
    }

    /**
     * 经营状况的设置数据
     *
     * @param isBlue  是否显示进度条
     */
    public void setBusiStateDate(String label, String percent, String amt, boolean isBlue) {

        // Always hides the percent text, the plain amount view and the top line. The amount goes
        // to the AmtView at size 18 in the secondary text color, and the label takes the report
        // name color.
        TextView labelText = (TextView) findViewById(R.id.label);
        labelText.setTextColor(getResources().getColor(R.color.report_state_nametext));
        TextView percentText = (TextView) findViewById(R.id.percent);
        percentText.setVisibility(View.GONE);
        TextView amtText = (TextView) findViewById(R.id.amt);
        AmtView accountamt = (AmtView) findViewById(R.id.account_amt);
        accountamt.setAmtTextSize(18);
        amtText.setVisibility(View.GONE);// 经营状况,只调用自定义的accountamt的AmtView
        ImageView percentImg = (ImageView) findViewById(R.id.percent_img);
        labelText.setText(label);
        LinearLayout first_line = (LinearLayout) findViewById(R.id.first_line);
        first_line.setVisibility(View.GONE);
        // Parsed the same way as in setAllData, but used only when isBlue is true.
        double percentDouble = 0;
        if (StringUtil.isStringNotEmpty(percent)) {
            percentDouble = StringUtil.doubleStrToDouble(percent);
        }

        accountamt.setAmt(amt, getResources().getColor(R.color.text_color_two));

        RelativeLayout per_img_ll = (RelativeLayout) findViewById(R.id.percent_img_ll);
        // The bar container is shown or hidden on every call; the bar uses the same width formula
        // as setAllData with only the blue drawables.
        if (isBlue) {
            per_img_ll.setVisibility(View.VISIBLE);
            int screenWidth = AndroidUtil.getScreenWidth(BaseActivity.baseAct);
            RelativeLayout.LayoutParams lp = (LayoutParams) percentImg.getLayoutParams();

            lp.width = (int) ((screenWidth - 50) * percentDouble);
            percentImg.setLayoutParams(lp);

            if (percentDouble == 1) {
                percentImg.setBackgroundResource(R.drawable.blue_bar);
            } else {
                percentImg.setBackgroundResource(R.drawable.blue_bar_left_round);
            }
        } else {
            per_img_ll.setVisibility(View.GONE);
        }
    }
}
